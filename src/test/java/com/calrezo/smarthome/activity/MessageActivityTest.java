package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.Screens.started;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The message centre as the drawer opens it: a row per category with its count of new messages,
 * "mark all read", and a category row opening that category's list.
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
        main = AccountScreens.signIn();
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
    }

    @Test
    public void theCentreCountsEachCategoryMarksAllReadAndOpensACategory() throws Exception {
        record("m1", "gcm notification", "ALRMING_17", "2024-05-01T10:00:00.000Z");
        record("m2", "gcm notification", "ALRMING_17", "2024-05-02T10:00:00.000Z");
        record("m3", "gcm notification", "LOW_POWER_17", "2024-05-03T10:00:00.000Z");
        Await.until(() -> DeviceManage.getInstance().getDevice(GATEWAY_MAC) != null);

        MessageActivity centre = fromDrawer(main, R.id.tv_main_messages, MessageActivity.class);
        assertEquals(main.getString(R.string.tittle_message_center), text(centre, R.id.title_bar_title));
        final RecyclerView rows = AccountScreens.list(centre.findViewById(R.id.recycler_diary));
        String alarms = main.getString(R.string.message_name_alarm);
        String lowPower = main.getString(R.string.message_name_low_power);
        Await.until(() -> "New messages: 2".equals(state(rows, alarms)) && "New messages: 1".equals(state(rows, lowPower)));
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
    }

    /** The gateway of the user, as the cloud serves it and the home tab caches it. */
    static void gateway(CloudServer cloud) throws Exception {
        XlinkCloudRoutes.addDevice(cloud, ME, new JSONObject().put("id", 1).put("mac", GATEWAY_MAC)
                .put("product_id", GATEWAY_PRODUCT).put("name", "Hall gateway").put("is_online", true));
    }

    /**
     * A message of the gateway, as the background service keeps it once the cloud has sent it
     * (the cloud keeps it too); the body key names the alarm (its last part the device type).
     */
    static DataDevice record(String id, String alertName, String bodyLocKey, String createDate) throws Exception {
        DataDevice record = new DataDevice();
        record.setMessageID(id);
        record.setUserId("" + ME);
        record.setDeviceId("1");
        record.setDeviceMac(GATEWAY_MAC);
        record.setAlertName(alertName);
        record.setBodyLocKey(bodyLocKey);
        record.setAlertValue(new JSONObject().put("notification", new JSONObject().put("title", "Hall gateway")
                .put("body_loc_key", bodyLocKey)).toString());
        record.setCreateDate(createDate);
        record.setDate(com.calrezo.utils.Time.UTCDateStringDate(createDate));
        record.save();
        XlinkCloudRoutes.add(CloudServer.start(), "messages", new JSONObject().put("id", id).put("from", "1")
                .put("alert_name", alertName).put("alert_value", record.getAlertValue())
                .put("create_date", createDate).put("is_read", false));
        return record;
    }

    /** The state shown on the category row named name. */
    static String state(RecyclerView rows, String name) {
        List<String> names = rowTexts(rows, R.id.txt_message_name);
        int index = names.indexOf(name);
        return index < 0 ? null : rowTexts(rows, R.id.txt_message_state).get(index);
    }
}
