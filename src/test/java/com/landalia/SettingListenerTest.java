/*
 * Tests SettingListener by handing replies to its ISetting callbacks through
 * P2PHandler.deliverSetting, then reading what the app did from Robolectric's shadow of the
 * application: the broadcasts it sent, the next activity it started, and the Contact that FList
 * holds for CAMERA. Each test gets a fresh CameraSteps in setUp, and tearDown calls its
 * closeScreens. The find helper picks a broadcast out by its action, so neither the order of the
 * replies nor other broadcasts in the list matter.
 */
package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * SettingListener: the cameras' replies, delivered through the P2P SDK, become the app's
 * broadcasts with the values the reply carried, and the replies about a camera's state update
 * its contact in FList.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingListenerTest {

    /**
     * Taken from CameraSteps, so the contactId the listener reports can be compared with the
     * camera that setUp put in the account's list.
     */
    private static final String CAMERA = CameraSteps.CAMERA;

    private CameraSteps steps;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app's SettingListener, registered once the camera account connected, with our
        // camera in the account's list.
        steps = new CameraSteps(true);
        app = steps.app;
    }

    @After
    public void tearDown() {
        // Runs after every test, including one that failed an assertion.
        steps.closeScreens();
    }

    @Test
    public void ackAndResultRepliesAreBroadcastWithTheirValues() {
        // Both replies go in one delivery, and each is then looked up by its own action.
        P2PHandler.getInstance().deliverSetting(new P2PHandler.SettingReply() {
            @Override
            public void deliver(P2PInterface.ISetting setting) {
                // Only the second argument is checked: it must come back as the "result" extra,
                // 9998. The first argument, 17, is never asserted.
                setting.ACK_vRetSetDevicePassword(17, 9998);
                // The arguments map to the extras in order: CAMERA to "contactId", 1 to "result"
                // and 45 to "value".
                setting.vRetDoDeviceUpdate(CAMERA, 1, 45);
            }
        });

        // Holds every intent the application has broadcast, in the order it was sent, so each
        // reply is located by its action.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent ack = find(broadcasts, "com.calrezo.ACK_RET_SET_DEVICE_PASSWORD");
        assertEquals(9998, ack.getIntExtra("result", -1));
        Intent update = find(broadcasts, "com.calrezo.RET_DO_DEVICE_UPDATE");
        assertEquals(CAMERA, update.getStringExtra("contactId"));
        assertEquals(1, update.getIntExtra("result", -1));
        assertEquals(45, update.getIntExtra("value", -1));
    }

    @Test
    public void stateRepliesUpdateTheCameraInFListAndAreBroadcast() {
        P2PHandler.getInstance().deliverSetting(new P2PHandler.SettingReply() {
            @Override
            public void deliver(P2PInterface.ISetting setting) {
                // 9999 is the camera's answer that it is now armed (defence state 3).
                setting.ACK_vRetSetRemoteDefence(CAMERA, 3, 9999);
                setting.vRetCheckDeviceUpdate(CAMERA, 1, "13.0.1", "13.0.5");
                setting.vRetDeviceType(CAMERA, 7, 2);
            }
        });

        // The replies must change the Contact object that FList holds, because the test reads it
        // after the delivery. Defence state 3 comes from the ack, upgVersion comes from the second
        // version string ("13.0.5", not the current "13.0.1"), and type 7 with subtype 2 comes
        // from vRetDeviceType.
        Contact contact = FList.getInstance().isContact(CAMERA);
        assertEquals(3, contact.defenceState);
        assertEquals("13.0.5", contact.upgVersion);
        assertEquals(7, contact.contactType);
        assertEquals(2, contact.subType);

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The defence ack is broadcast under the GET action, not an ACK action, and carries the
        // state (3) rather than the 9999 result.
        Intent defence = find(broadcasts, "com.calrezo.RET_GET_REMOTE_DEFENCE");
        assertEquals(CAMERA, defence.getStringExtra("contactId"));
        assertEquals(3, defence.getIntExtra("state", -1));
        Intent check = find(broadcasts, "com.calrezo.RET_CHECK_DEVICE_UPDATE");
        assertEquals(CAMERA, check.getStringExtra("contactId"));
        assertEquals("13.0.1", check.getStringExtra("cur_version"));
        assertEquals("13.0.5", check.getStringExtra("upg_version"));
        // Unlike the other broadcasts, this one names the camera under the "id" extra instead of
        // "contactId".
        Intent type = find(broadcasts, "com.calrezo.RET_DEVICE_TYPE");
        assertEquals(CAMERA, type.getStringExtra("id"));
    }

    @Test
    public void aDoorCallIsRecordedAndOpensTheAlarmScreen_aDisconnectIsOnlyBroadcast() {
        // The command text is sent as these strings' bytes, with the length passed separately.
        final byte[] call = "anerfa:call".getBytes();
        final byte[] disconnect = "anerfa:disconnect".getBytes();
        P2PHandler.getInstance().deliverSetting(new P2PHandler.SettingReply() {
            @Override
            public void deliver(P2PInterface.ISetting setting) {
                // 5123456 is passed as the first argument, and the alarm intent must carry it back
                // as "alarm_id", with "alarm_type" 13.
                setting.vRetCustomCmd(5123456, call.length, call);
            }
        });

        assertNotNull(find(shadowOf(app).getBroadcastIntents(), "com.calrezo.REFRESH_ALARM_RECORD"));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the null check at
        // the end sees only activities started after this point, that is, by the disconnect.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmWithPictrueActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(5123456, alarm.getIntExtra("alarm_id", -1));
        assertEquals(13, alarm.getIntExtra("alarm_type", -1));

        P2PHandler.getInstance().deliverSetting(new P2PHandler.SettingReply() {
            @Override
            public void deliver(P2PInterface.ISetting setting) {
                setting.vRetCustomCmd(5123456, disconnect.length, disconnect);
            }
        });

        // The list still holds the broadcasts from the call, but find matches by action, so they
        // are skipped.
        Intent closed = find(shadowOf(app).getBroadcastIntents(), "com.calrezo.RET_CUSTOM_CMD_DISCONNECT");
        assertEquals(CAMERA, closed.getStringExtra("contactId"));
        // The disconnect must start no activity; a second alarm screen would make this non-null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Returns the first intent with the action, so a later broadcast with the same action is never
     * checked. If none matches, it throws AssertionError so that JUnit reports a failure listing
     * every broadcast sent.
     */
    private static Intent find(List<Intent> intents, String action) {
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no broadcast " + action + " in " + intents);
    }
}
