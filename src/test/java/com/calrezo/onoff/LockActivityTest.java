/*
 * Checks the door lock screens against the test's gateway. The first test covers a whole visit: it
 * adds a user, unlocks with a typed password and reads the report naming that user. The second
 * saves the remote-unlock password. The third runs each way of opening through the label, checks
 * the more menu's extras, and checks PasswordActivity's refusals. Commands are read back decrypted
 * from the base class's list, and replies are pushed in with gatewayReplies or gatewaySends.
 */
package com.calrezo.onoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.datacom.aes.AES128Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The door lock (type 70; a tile's long press opens LockActivity): unlocking with the password
 * (PasswordActivity), the user list (UserIdentitySettingsActivity with ChoiceUserIdentityActivity,
 * both opened from the more menu) that names who opened the door, and the remote unlock password
 * (RemoteUnlockSettinsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest extends OnOffTestBase {

    @Test
    public void theLockIsOpenedWithItsPasswordAndTheReportNamesTheUser() throws Exception {
        // Index 11 goes into the control key that both the command and the report are addressed
        // to.
        SubDevice lock = subDevice("00124B0005A1B2C3", 11, 70, "Front door");
        LockActivity screen = open(LockActivity.class, lock);
        // Before any report, the lock reads Close.
        assertEquals(screen.getString(R.string.Close), text(screen, R.id.tv_info));

        // Users: user 3 is Anna, who opens remotely (the more menu passes the lock's extras).
        UserIdentitySettingsActivity users = open(UserIdentitySettingsActivity.class, lock);
        // This button opens the screen for adding one user.
        click(users.findViewById(R.id.btn_ll_wifi_list));
        ChoiceUserIdentityActivity user = follow(users, ChoiceUserIdentityActivity.class);
        ((EditText) user.findViewById(R.id.edit_user_id)).setText("3");
        ((EditText) user.findViewById(R.id.edit_user_nikename)).setText("Anna");
        // Choosing remote stores the remote-unlock label as lockType, which the report's label
        // later joins to the nickname.
        user.findViewById(R.id.rb_lock_type_remote).performClick();
        user.findViewById(R.id.btn_user_ok).performClick();
        returnResult(users, user);
        final RecyclerView list = (RecyclerView) users.findViewById(R.id.recycler_user);
        // The list fills only after the returned result is processed, so the test waits for its
        // single row.
        await(() -> list.getAdapter().getItemCount() == 1);
        // The title bar's right button saves the list onto the lock; idle lets that run before
        // getUserList is read.
        click(users.findViewById(R.id.title_tv_Right));
        idle();
        // The user list is kept as a JSON array string with userId, nikeName and lockType fields.
        JSONObject anna = new JSONArray(lock.getUserList()).getJSONObject(0);
        assertEquals("3", anna.getString("userId"));
        assertEquals("Anna", anna.getString("nikeName"));
        assertEquals(screen.getString(R.string.devicecommon_The_remote_unlock), anna.getString("lockType"));

        // Unlock: the password goes out encrypted with the lock's MAC tail and the command's SN.
        click(screen.findViewById(R.id.btn_unlock));
        PasswordActivity password = follow(screen, PasswordActivity.class);
        ((EditText) password.findViewById(R.id.edit_lock_password)).setText("123456");
        click(password.findViewById(R.id.btn_unlock));
        JSONObject command = lastCommand();
        JSONObject open = command.getJSONObject("PL").getJSONObject(controlKey(lock));
        assertEquals(1, open.getInt("OF"));
        // The key is the lock MAC's last six characters followed by this command's SN, so the SN
        // must be read from the same command.
        assertEquals("123456", AES128Utils.HmDecrypt(open.getString("PWD"), "A1B2C3" + command.getInt("SN")));

        // The lock reports that user 3 opened it from the app.
        gatewayReplies(controlKey(lock), 1, new JSONObject().put("OF", 1).put("OT", 4).put("UID", 3));
        // RC 1 closes the password screen. OT 4 with UID 3 makes LockActivity look up user 3 and
        // show Anna followed by the remote-unlock label.
        await(() -> password.isFinishing());
        String expected = "Anna" + screen.getString(R.string.devicecommon_The_remote_unlock);
        await(() -> expected.equals(text(screen, R.id.tv_info)));
    }

    @Test
    public void theRemoteUnlockPasswordIsSavedOnTheLock() throws Exception {
        SubDevice lock = subDevice("00124B0005A1B2C4", 12, 70, "Back door");
        RemoteUnlockSettinsActivity settings = open(RemoteUnlockSettinsActivity.class, lock);
        ((EditText) settings.findViewById(R.id.edit_remote_unlock_password)).setText("2580");
        click(settings.findViewById(R.id.btn_save_remote_unlock));
        // The write carries only the PWS field under the lock's key.
        assertEquals("{\"PWS\":\"2580\"}", lastWrite(controlKey(lock)).toString());

        // A null state still sends an empty entry under the key. RC 1 alone makes the settings
        // screen finish and store 2580 on the device.
        gatewayReplies(controlKey(lock), 1, null);
        await(() -> settings.isFinishing());
        assertEquals("2580", lock.getPWS());
    }

    /** LockActivity's label for each way of opening, and PasswordActivity's refusals. */
    @Test
    public void theLabelFollowsTheWayTheLockWasOpened() throws Exception {
        SubDevice lock = subDevice("00124B0005A1B2C5", 13, 70, "Side door");
        LockActivity screen = open(LockActivity.class, lock);
        // Each pair holds an OT code and the label string it should produce; codes 0, 2, 3 and 4
        // are covered.
        int[][] ways = {{0, R.string.onoff_Password_unlock}, {2, R.string.onoff_Fingerprint_unlocking},
                {3, R.string.onoff_Access_lock}, {4, R.string.devicecommon_The_remote_unlock}};
        for (final int[] way : ways) {
            // Each report arrives unprompted as a 40000 message rather than as a reply to a write.
            gatewaySends(new JSONObject().put("CID", 40000).put("PL", new JSONObject()
                    .put(controlKey(lock), new JSONObject().put("OF", 1).put("OT", way[0]))));
            await(() -> screen.getString(way[1]).equals(text(screen, R.id.tv_info)));
        }

        // The more menu (remote unlock and user settings) gets the lock's extras.
        click(screen.findViewById(R.id.title_bar_more));
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.calrezo.devicecommon.MoreMenuActivity", more.getComponent().getClassName());
        assertEquals(lock.getZigbeeMac(), more.getStringExtra("zigbee-mac"));
        assertEquals(mac, more.getStringExtra("device-mac"));

        click(screen.findViewById(R.id.btn_unlock));
        PasswordActivity password = follow(screen, PasswordActivity.class);
        // With the field still empty, the tap must send nothing and must show the enter-password
        // toast.
        int sent = commands.size();
        click(password.findViewById(R.id.btn_unlock));
        assertEquals(sent, commands.size());
        assertEquals(password.getString(R.string.onoff_enter_lock_password), ShadowToast.getTextOfLatestToast());

        ((EditText) password.findViewById(R.id.edit_lock_password)).setText("000000");
        click(password.findViewById(R.id.btn_unlock));
        // A non-empty password sends exactly one command.
        assertEquals(sent + 1, commands.size());
        // A wrong password: the lock refuses (RC 0) and the screen stays for another try.
        gatewayReplies(controlKey(lock), 0, null);
        // RC 0 shows the generic operator error toast.
        await(() -> password.getString(R.string.operator_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing());
    }

    /**
     * Reads a TextView's current text as a plain string.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
