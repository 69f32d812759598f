/*
 * Checks the push service screen opened from the drawer against a push record seeded in the
 * cloud's hm_push collection. The test waits for the e-mail count to show, taps the e-mail text to
 * switch the channel on, then taps the toggle to switch it off. Each time it waits for both the
 * POST to the mailbox endpoint and the change to the record's status. pushLeft is shared with the
 * order and recharge tests to seed the record. status reads it under the cloud's lock because the
 * cloud changes that same object.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.requests;
import static com.calrezo.Screens.started;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calrezo.Await;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/**
 * The push service as the drawer opens it: each channel's status and what is left on it from the
 * NB-IoT cloud, and its switch. Outside Chinese only the e-mail channel is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
    }

    @Test
    public void theMailChannelShowsWhatIsLeftAndSwitchesOnAndOff() throws Exception {
        // Kept so the test can watch the cloud rewrite its mailbox status.
        final JSONObject push = pushLeft(cloud, 5);
        MainActivity main = AccountScreens.signIn();
        AccountScreens.serviceFetchedHmToken();
        final PushSettingActivity channels = fromDrawer(main, R.id.tv_main_push, PushSettingActivity.class);
        assertEquals(main.getString(R.string.title_push_sever), text(channels, R.id.title_bar_title));
        // The phone and SMS channels stay hidden in this run; only the mail container is visible.
        assertEquals(View.GONE, channels.findViewById(R.id.container_setting_phone_push).getVisibility());
        assertEquals(View.GONE, channels.findViewById(R.id.container_setting_sms_push).getVisibility());
        assertEquals(View.VISIBLE, channels.findViewById(R.id.container_setting_mail_push).getVisibility());
        // The count arrives asynchronously; the seeded 5 renders as "5 left".
        Await.until(() -> "5 left".equals(text(channels, R.id.txt_mail_push_num)));

        tap(channels.findViewById(R.id.txt_setting_mail_push));
        // Switching on posts status 1; the test then waits until the cloud has written it into the
        // record.
        assertEquals("1", awaitRequest(cloud, "POST", "/hm/push/mailbox").params.get("status"));
        Await.until(() -> status(push) == 1);

        tap(channels.findViewById(R.id.toggle_setting_mail_push));
        Await.until(() -> requests(cloud, "POST", "/hm/push/mailbox").size() == 2);
        // The second mailbox POST, index 1, carries status 0 for switching off.
        assertEquals("0", requests(cloud, "POST", "/hm/push/mailbox").get(1).params.get("status"));
        Await.until(() -> status(push) == 0);

        // The recharge button must start RechargeActivity.
        tap(channels.findViewById(R.id.btn_recharge));
        started(channels, RechargeActivity.class);
    }

    /** The user's push record on the NB-IoT cloud: all off, with left e-mails left. */
    static JSONObject pushLeft(CloudServer cloud, int left) throws Exception {
        // Every channel starts with status 0, and only the mailbox count takes the argument, so
        // pushLeft(cloud, 0) seeds a record with nothing left.
        JSONObject push = new JSONObject().put("user", "" + ME)
                .put("pushPhoneStatus", 0).put("pushPhoneNumber", 0)
                .put("pushSmsStatus", 0).put("pushSmsNumber", 0)
                .put("pushMailboxStatus", 0).put("pushMailboxNumber", left);
        // Added under the cloud's lock, which status also takes.
        synchronized (cloud) {
            cloud.collection("hm_push").put(push);
        }
        return push;
    }

    /**
     * Reads the mailbox status the cloud writes into the seeded object; optInt gives 0 while the
     * key is missing.
     */
    private int status(JSONObject push) {
        synchronized (cloud) {
            return push.optInt("pushMailboxStatus");
        }
    }
}
