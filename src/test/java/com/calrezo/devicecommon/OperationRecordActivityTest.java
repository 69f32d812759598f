/*
 * Drives the app from the main screen through the gateway's screen and a lock's screen to the
 * alarm-records screen. One message is put in the cloud before the main screen opens. The stored
 * copy of that message is awaited, and the gateway's records list must then show it as a single
 * dated row. The lock's title button is checked only through the intent it starts, whose extras
 * carry both the lock's and the gateway's addresses.
 */
package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.gateway.GwActivity;
import com.calrezo.onoff.LockActivity;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * A device's alarm records (OperationRecordActivity), as a user reaches them from the sign-in:
 * the gateway's screen lists the alarm that the cloud holds for it, and the lock's screen opens
 * the lock's own records.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationRecordActivityTest {

    /**
     * The gateway's address; it is also expected back as the device-mac extra of the lock's
     * records intent.
     */
    private static final String MAC = "ACCF23A1B2C3";
    /**
     * The lock's sub-device address, given as ZM below and expected back as the zigbee-mac extra.
     */
    private static final String LOCK = "00124B0005A1B2C7";

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Runs after every test, also after a failed one, so the main screen controller the test
        // opened is handed back to the session.
        HomeSession.close(main);
    }

    @Test
    public void theGatewaysAlarmsAreListedAndTheLockOpensItsOwn() throws Exception {
        CloudServer cloud = HomeSession.reset();
        // Added before the main screen opens, so the message with id m-1 is already in the cloud
        // when the app first asks for messages.
        XlinkCloudRoutes.add(cloud, "messages", new JSONObject().put("id", "m-1").put("from", 1)
                .put("create_date", "2026-12-17T12:00:00.000Z").put("is_read", false)
                .put("alert_name", "gcm notification").put("alert_value", "{\"MT\":1}"));
        main = HomeSession.openMainWith(cloud, MAC, HomeSession.GATEWAY_PRODUCT, "Hall gateway");
        // The lock is listed under the gateway after the main screen is open; ZN is the tile name
        // that the long press below looks for.
        HomeSession.subDevices(MAC, new JSONObject().put("ZX", 11).put("ZM", LOCK).put("ZN", "Front door").put("ZT", 70));

        // The service's message poll keeps the alarm.
        Await.until(() -> DataSupport.where("messageID = ?", "m-1").count(DataDevice.class) == 1);
        GwActivity gateway = HomeSession.longPress(main.get(), "Hall gateway", GwActivity.class);
        // Lets the gateway screen's delayed work run for 1000 ms before its title button is used.
        Screens.later(1000);
        gateway.findViewById(R.id.title_tv_Right).performClick();
        OperationRecordActivity records = Screens.follow(gateway, OperationRecordActivity.class);
        RecyclerView list = ((FamiliarRefreshRecyclerView) records.findViewById(R.id.recycler_diary)).getFamiliarRecyclerView();
        // The list fills asynchronously, so the test waits for exactly one row before reading it;
        // the row shows only the day part of the message's create_date, not the time.
        Await.until(() -> rowTexts(list, R.id.tv_date_pTime).size() == 1);
        assertEquals("2026-12-17", rowTexts(list, R.id.tv_date_pTime).get(0));

        LockActivity lock = HomeSession.longPress(main.get(), "Front door", LockActivity.class);
        Screens.later(1000);
        lock.findViewById(R.id.title_tv_Right).performClick();
        // The lock's records screen is never opened; only the intent it would start is read, to
        // see which device the records belong to.
        Intent own = AddDeviceSteps.started(lock, OperationRecordActivity.class);
        assertEquals(LOCK, own.getStringExtra("zigbee-mac"));
        assertEquals(MAC, own.getStringExtra("device-mac"));
    }
}
