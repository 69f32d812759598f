/*
 * Three tests seed the cloud, sign in through AccountScreens and open a category with
 * openCategory, then tap rows and buttons and check both the screen and the cloud's collections.
 * Alarm records come from MessageActivityTest.record, and the background service started by
 * signInWithService fetches and stores them. The invitation and share tests use signIn alone.
 * Cloud changes are checked through find and messageIds, which read collections while holding the
 * cloud's monitor, and local changes through LitePal counts of DataDevice. home, invitation and
 * share are static so the message centre test can seed the same records.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.smarthome.activity.AccountScreens.ANNA;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.confirm;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static com.calrezo.smarthome.activity.MessageActivityTest.awaitStored;
import static com.calrezo.smarthome.activity.MessageActivityTest.gateway;
import static com.calrezo.smarthome.activity.MessageActivityTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.smarthome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * A category of the message centre, opened from its row: alarm records are marked read on the
 * cloud and deleted there and here; home invitations and device shares to the user are accepted
 * or declined, and a share is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCategoriesTest {

    private CloudServer cloud;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
        // Every test gets the gateway with cloud id 1, the device that record's alarms name.
        gateway(cloud);
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
    }

    @Test
    public void alarmsAreReadOnOpeningAndDeletedWhenTickedOff() throws Exception {
        // Records made before sign-in are fetched by the service when it starts.
        String m1 = record("gcm notification", "ALRMING_17", "2024-05-01T10:00:00.000Z");
        String m2 = record("gcm notification", "ALRMING_17", "2024-05-02T10:00:00.000Z");
        main = AccountScreens.signInWithService();
        Await.until(() -> DeviceManage.getInstance().getDevice(MessageActivityTest.GATEWAY_MAC) != null);
        // Both must be in the local store before the category can list them.
        awaitStored(2);

        MessageActivity alarms = openCategory(R.string.message_name_alarm);
        assertEquals(main.getString(R.string.message_name_alarm), text(alarms, R.id.title_bar_title));
        final RecyclerView rows = AccountScreens.list(alarms.findViewById(R.id.recycler_diary));
        Await.until(() -> rowTexts(rows, R.id.txt_alarm).size() == 2);
        assertTrue(rowTexts(rows, R.id.txt_alarm).get(0).startsWith("Hall gateway"));
        // Opening the category marks its records read on the cloud, newest first: m2 is dated
        // later than m1, so it comes first in message_ids.
        JSONArray read = new JSONObject(awaitRequest(cloud, "POST", "/v2/message/read").body).getJSONArray("message_ids");
        assertEquals(Arrays.asList(m2, m1), Arrays.asList(read.getString(0), read.getString(1)));
        // The local records are marked read as well.
        Await.until(() -> DataSupport.where("isRead = 0").count(DataDevice.class) == 0);

        // Edit, tick the newest, delete it.
        tap(alarms.findViewById(R.id.title_tv_Right));
        // Row 0 is the newest record, m2, as the read order above shows.
        tap(rows.getChildAt(0));
        tap(alarms.findViewById(R.id.message_del));
        // Deleting asks for confirmation, and nothing is sent until it is given.
        confirm();
        JSONArray deleted = new JSONObject(awaitRequest(cloud, "POST", "/v2/message/delete").body).getJSONArray("message_ids");
        assertEquals(m2, deleted.getString(0));
        Await.until(() -> rowTexts(rows, R.id.txt_alarm).size() == 1);
        // The cloud keeps only m1, and below, the local record of m2 is gone too.
        assertEquals(Collections.singletonList(m1), messageIds(cloud));
        assertEquals(0, DataSupport.where("messageID = ?", m2).count(DataDevice.class));
    }

    @Test
    public void homeInvitationsAreAcceptedOrDeclined() throws Exception {
        home(cloud, "h1", "Our home");
        home(cloud, "h2", "Lake house");
        invitation(cloud, "i1", "h1", "Our home", "2024-05-02T10:00:00.000Z");
        invitation(cloud, "i2", "h2", "Lake house", "2024-05-01T10:00:00.000Z");
        // Invitations are listed without the background service, so this test signs in without it.
        main = AccountScreens.signIn();

        MessageActivity invitations = openCategory(R.string.message_name_home_share);
        final RecyclerView rows = AccountScreens.list(invitations.findViewById(R.id.recycler_diary));
        String first = "User " + ANNA + " invited you to join the home Our home";
        String second = "User " + ANNA + " invited you to join the home Lake house";
        // Rows come newest first: i1 is dated later than i2, so it is listed first.
        Await.until(() -> Arrays.asList(first, second).equals(rowTexts(rows, R.id.txt_message_device_share)));

        tap(row(rows, R.id.txt_message_device_share, first).findViewById(R.id.btn_accept));
        awaitRequest(cloud, "POST", "/v2/home/h1/user_accept");
        Await.until(() -> main.getString(R.string.acceptshare).equals(state(rows, first)));
        // On the cloud, accepting sets the invitation's status to 1 and adds the user to h1's
        // user_list; declining sets status 2 below.
        assertEquals(1, find(cloud, "home_invitations", "id", "i1").getInt("status"));
        // Checks the serialized list for the user id pair instead of parsing each member.
        assertTrue(find(cloud, "homes", "id", "h1").getJSONArray("user_list").toString().contains("\"user_id\":" + ME));

        tap(row(rows, R.id.txt_message_device_share, second).findViewById(R.id.btn_refuse));
        awaitRequest(cloud, "POST", "/v2/home/h2/user_deny");
        Await.until(() -> main.getString(R.string.deny).equals(state(rows, second)));
        assertEquals(2, find(cloud, "home_invitations", "id", "i2").getInt("status"));
    }

    @Test
    public void deviceSharesAreAcceptedDeclinedAndDeleted() throws Exception {
        share(cloud, "s1", 7, 2000L);
        share(cloud, "s2", 8, 1000L);
        main = AccountScreens.signIn();

        MessageActivity shares = openCategory(R.string.Device_sharing);
        final RecyclerView rows = AccountScreens.list(shares.findViewById(R.id.recycler_diary));
        String shared = "Anna shared a device with you";
        Await.until(() -> rowTexts(rows, R.id.txt_message_device_share).size() == 2);
        assertEquals(Arrays.asList(shared, shared), rowTexts(rows, R.id.txt_message_device_share));
        // The first row shows device 7, whose gen_date 2000 is later than s2's 1000, so shares are
        // listed newest first.
        assertTrue(rowTexts(rows, R.id.txt_message_device_share_info).get(0).contains(":7 "));

        tap(rows.getChildAt(0).findViewById(R.id.btn_accept));
        awaitRequest(cloud, "POST", "/v2/share/device/accept");
        Await.until(() -> main.getString(R.string.acceptshare).equals(rowTexts(rows, R.id.txt_message_state).get(0)));
        assertEquals("accept", find(cloud, "shares", "invite_code", "s1").getString("state"));
        // Accepting also subscribes the user to device 7 on the cloud.
        assertEquals("" + ME, find(cloud, "subscriptions", "device_id", "7").optString("user_id"));

        tap(rows.getChildAt(1).findViewById(R.id.btn_refuse));
        awaitRequest(cloud, "POST", "/v2/share/device/deny");
        Await.until(() -> main.getString(R.string.deny).equals(rowTexts(rows, R.id.txt_message_state).get(1)));
        assertEquals("deny", find(cloud, "shares", "invite_code", "s2").getString("state"));

        // Edit, tick the declined share, delete it.
        tap(shares.findViewById(R.id.title_tv_Right));
        // Row 1 is s2, the share declined just above.
        tap(rows.getChildAt(1));
        tap(shares.findViewById(R.id.message_del));
        confirm();
        // A share is deleted by DELETE with its code in the path, whereas alarms are deleted by a
        // POST of ids.
        awaitRequest(cloud, "DELETE", "/v2/share/device/delete/s2");
        Await.until(() -> rowTexts(rows, R.id.txt_message_device_share).size() == 1);
        // find returns null once the share's record is gone.
        assertEquals(null, find(cloud, "shares", "invite_code", "s2"));
    }

    /** Opens the message centre from the drawer and the category of that name from it. */
    private MessageActivity openCategory(int name) throws Exception {
        // The centre fills its list asynchronously, so openCategory waits for the label row before
        // tapping it; follow returns the activity that the tap started.
        MessageActivity centre = fromDrawer(main, R.id.tv_main_messages, MessageActivity.class);
        final RecyclerView categories = AccountScreens.list(centre.findViewById(R.id.recycler_diary));
        final String label = main.getString(name);
        Await.until(() -> rowTexts(categories, R.id.txt_message_name).contains(label));
        tap(row(categories, R.id.txt_message_name, label));
        return follow(centre, MessageActivity.class);
    }

    static void home(CloudServer cloud, String id, String name) throws Exception {
        // The inviting account creates the home and is its only member, with role 0.
        XlinkCloudRoutes.add(cloud, "homes", new JSONObject().put("id", id).put("name", name).put("creator", ANNA)
                .put("user_list", new JSONArray().put(new JSONObject().put("user_id", ANNA).put("role", 0))));
    }

    /** Anna's invitation of the user to a home, waiting for an answer. */
    static void invitation(CloudServer cloud, String id, String homeId, String homeName, String time) throws Exception {
        // Status 0 means waiting; the tests expect accept to set it to 1 and deny to set it to 2.
        XlinkCloudRoutes.add(cloud, "home_invitations", new JSONObject().put("id", id).put("home_id", homeId)
                .put("home_name", homeName).put("inviter", ANNA).put("invitee", ME)
                .put("invitee_account", "demo@example.com").put("role", 2).put("mode", 0).put("status", 0)
                .put("create_time", time));
    }

    /** Anna's share of her device with the user, waiting for an answer. */
    static void share(CloudServer cloud, String code, int deviceId, long genDate) throws Exception {
        // The device the share names; its mac appends the id, e.g. 7 gives ACCF23000007.
        XlinkCloudRoutes.add(cloud, "devices", new JSONObject().put("id", deviceId).put("mac", "ACCF2300000" + deviceId)
                .put("product_id", "04120000a1c2e3f404120000a1c2e3f4").put("name", "Plug " + deviceId).put("is_online", true));
        // Each share starts pending; answering it changes state to accept or deny.
        XlinkCloudRoutes.add(cloud, "shares", new JSONObject().put("invite_code", code).put("device_id", deviceId)
                .put("from_id", ANNA).put("from_name", "Anna").put("user_id", ME).put("to_name", "demo@example.com")
                .put("state", "pending").put("gen_date", genDate));
    }

    /** The state shown on the row whose text is text. */
    private static String state(RecyclerView rows, String text) {
        View row = row(rows, R.id.txt_message_device_share, text);
        View state = row.findViewById(R.id.txt_message_state);
        // Null while the state view is hidden, so a wait comparing with equals keeps waiting until
        // a state shows.
        return state.getVisibility() == View.VISIBLE ? ((android.widget.TextView) state).getText().toString() : null;
    }

    private static JSONObject find(CloudServer cloud, String collection, String key, String value) throws Exception {
        // Holds the cloud's monitor while scanning, so the read does not interleave with other
        // code that locks on the cloud.
        synchronized (cloud) {
            JSONArray records = cloud.collection(collection);
            for (int i = 0; i < records.length(); i++) {
                // optString gives an empty string for a missing key, so such records never match;
                // the first match wins.
                if (value.equals(records.getJSONObject(i).optString(key))) {
                    return records.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static java.util.List<String> messageIds(CloudServer cloud) throws Exception {
        java.util.List<String> ids = new java.util.ArrayList<>();
        synchronized (cloud) {
            JSONArray messages = cloud.collection("messages");
            for (int i = 0; i < messages.length(); i++) {
                // Ids come in the collection's order.
                ids.add(messages.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }
}
