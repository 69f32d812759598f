package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.Screens.started;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.smarthome.R;
import com.calrezo.utils.Time;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The message centre as the drawer opens it: a row per category with its count of new messages,
 * "mark all read", and a category row opening that category's list; and the main screen's red dot,
 * lit when a message comes.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    static final String GATEWAY_PRODUCT = "03020000a1c2e3f403020000a1c2e3f4";
    static final String GATEWAY_MAC = "ACCF23A1B2C3";

    private CloudServer cloud;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
        gateway(cloud);
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
    }

    @Test
    public void theCentreCountsEachCategoryMarksAllReadAndOpensACategory() throws Exception {
        // Anna's device share and home invitation to the user wait when the user signs in.
        MessageCategoriesTest.share(cloud, "s1", 7, 2000L);
        MessageCategoriesTest.home(cloud, "h1", "Our home");
        MessageCategoriesTest.invitation(cloud, "i1", "h1", "Our home", "2024-05-02T10:00:00.000Z");
        main = AccountScreens.signInWithService();
        record("gcm notification", "ALRMING_17", "2024-05-01T10:00:00.000Z");
        record("gcm notification", "ALRMING_17", "2024-05-02T10:00:00.000Z");
        record("gcm notification", "LOW_POWER_17", "2024-05-03T10:00:00.000Z");
        Await.until(() -> DeviceManage.getInstance().getDevice(GATEWAY_MAC) != null);
        awaitStored(3);
        // The share and invitation lists that the service asked for at its start have come.
        AddDeviceSteps.finishRequests();

        MessageActivity centre = fromDrawer(main, R.id.tv_main_messages, MessageActivity.class);
        assertEquals(main.getString(R.string.tittle_message_center), text(centre, R.id.title_bar_title));
        final RecyclerView rows = AccountScreens.list(centre.findViewById(R.id.recycler_diary));
        String alarms = main.getString(R.string.message_name_alarm);
        String lowPower = main.getString(R.string.message_name_low_power);
        Await.until(() -> "New messages: 2".equals(state(rows, alarms)) && "New messages: 1".equals(state(rows, lowPower)));
        assertEquals("New messages: 1", state(rows, main.getString(R.string.Device_sharing)));
        assertEquals("New messages: 1", state(rows, main.getString(R.string.message_name_home_share)));
        assertEquals(Arrays.asList(main.getString(R.string.Device_sharing), main.getString(R.string.message_name_home_share),
                alarms, lowPower, main.getString(R.string.message_name_device_state), main.getString(R.string.Scene),
                main.getString(R.string.system_msg), main.getString(R.string.message_name_other)),
                rowTexts(rows, R.id.txt_message_name));

        // Mark all read: the records are read here and on the cloud.
        tap(centre.findViewById(R.id.title_tv_Right));
        CloudServer.Request read = awaitRequest(cloud, "POST", "/v2/message/read");
        JSONArray ids = new JSONObject(read.body).getJSONArray("message_ids");
        assertEquals(3, ids.length());
        Await.until(() -> "No new messages".equals(state(rows, alarms)) && "No new messages".equals(state(rows, lowPower)));
        assertEquals(0, DataSupport.where("isRead = 0").count(DataDevice.class));

        tap(row(rows, R.id.txt_message_name, alarms));
        Intent next = started(centre, MessageActivity.class);
        assertEquals(MessageActivity.TYPE_MESSAGE_ALARM, next.getIntExtra("message_type", -1));

        // The low-battery category's row tells the device and its low battery.
        tap(row(rows, R.id.txt_message_name, lowPower));
        final RecyclerView lowPowerRows = AccountScreens.list(follow(centre, MessageActivity.class).findViewById(R.id.recycler_diary));
        Await.until(() -> rowTexts(lowPowerRows, R.id.txt_alarm).size() == 1);
        assertEquals("Hall gateway   Low battery", rowTexts(lowPowerRows, R.id.txt_alarm).get(0));
    }

    @Test
    public void aMessageThatComesWhileTheMainScreenIsShownLightsTheRedDot() throws Exception {
        main = AccountScreens.signInWithService();
        Await.until(() -> DeviceManage.getInstance().getDevice(GATEWAY_MAC) != null);
        final View dot = main.findViewById(R.id.indicator_new);
        assertEquals(View.INVISIBLE, dot.getVisibility());

        record("gcm notification", "ALRMING_17", "2024-05-01T10:00:00.000Z");
        Await.until(() -> dot.getVisibility() == View.VISIBLE);
    }

    /** The gateway of the user, as the cloud serves it and the home tab caches it. */
    static void gateway(CloudServer cloud) throws Exception {
        XlinkCloudRoutes.addDevice(cloud, ME, new JSONObject().put("id", 1).put("mac", GATEWAY_MAC)
                .put("product_id", GATEWAY_PRODUCT).put("name", "Hall gateway").put("is_online", true));
    }

    /**
     * An alarm that the gateway (cloud id 1) reports at createDate: the cloud keeps it as a
     * message, which the background service fetches and stores. The body key names the alarm (its
     * last part the device type). Returns the message's id.
     */
    static String record(String alertName, String bodyLocKey, String createDate) throws Exception {
        JSONObject value = new JSONObject().put("notification", new JSONObject().put("title", "Hall gateway")
                .put("body_loc_key", bodyLocKey));
        return XlinkCloudRoutes.report(CloudServer.start(), 1, alertName, value,
                Time.UTCDateStringDate(createDate).getTime()).getString("id");
    }

    /** Waits until the service has stored count messages of the user. */
    static void awaitStored(final int count) throws Exception {
        Await.until(() -> DataSupport.where("userid = ?", "" + ME).count(DataDevice.class) == count);
    }

    /** The state shown on the category row named name. */
    static String state(RecyclerView rows, String name) {
        List<String> names = rowTexts(rows, R.id.txt_message_name);
        int index = names.indexOf(name);
        return index < 0 ? null : rowTexts(rows, R.id.txt_message_state).get(index);
    }
}
