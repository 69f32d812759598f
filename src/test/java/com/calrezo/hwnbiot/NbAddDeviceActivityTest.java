/*
 * Drives the add-device flow end to end against a freshly reset cloud server. setUp opens
 * MainActivity, starts CalrezoServer with it, and waits for the service's first device-list
 * request. The test opens NbAddDeviceActivity and follows its hand-off to NbManuallyAddActivity
 * for a result. It then passes that result back by hand and checks the register and subscribe
 * requests and the records they left on the server. tearDown closes the main activity first and
 * then destroys the service.
 */
package com.calrezo.hwnbiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.smarthome.CalrezoServer;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.smarthome.fragment.RoomFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.CloudServer;

/**
 * Adding an NB gas detector by its serial number typed in, once signed in from the launcher with
 * the background service running: the add screen opened as the device type picker opens it (only
 * "type"), the manual entry, then registration and subscription in the cloud, and the new
 * device's tile in the room grid.
 */
@RunWith(RobolectricTestRunner.class)
public class NbAddDeviceActivityTest {

    /**
     * Returned by HomeSession.reset(); the test reads the requests and collections recorded on it.
     */
    private CloudServer server;
    private ActivityController<MainActivity> main;
    private ServiceController<CalrezoServer> service;

    @Before
    public void setUp() throws Exception {
        server = HomeSession.reset();
        main = HomeSession.openMain();
        service = HomeSession.startService(main.get());
        // The service has listed the user's NB devices (none yet).
        Await.until(() -> !NbWatchCloud.requests(server, "/hm/device/list").isEmpty());
        AddDeviceSteps.finishRequests();
    }

    @After
    public void tearDown() {
        HomeSession.close(main);
        // Destroyed after main is closed, the reverse of the order used in setUp.
        service.destroy();
    }

    @Test
    public void aSerialNumberTypedInRegistersTheDeviceAndSubscribesTheUser() throws Exception {
        // AddDeviceChooseActivity: bundle.putInt("type", 3001), startActivityForName(..NbAddDeviceActivity, bundle)
        Bundle bundle = new Bundle();
        // Only "type" is put, so no serial or name arrives with the intent; the title then reads
        // the QR_Subscribe text checked below.
        bundle.putInt("type", 3001);
        Intent intent = new Intent(BaseApplication.getMyApplication(), NbAddDeviceActivity.class).putExtras(bundle);
        NbAddDeviceActivity add = Screens.open(NbAddDeviceActivity.class, intent);
        assertEquals(add.getString(R.string.QR_Subscribe), ((TextView) add.findViewById(R.id.txt_add_new_device)).getText().toString());

        add.findViewById(R.id.txt_add_online_device).performClick();
        // The online-entry button starts NbManuallyAddActivity for a result, so the shadow only
        // records the intent instead of launching it; the test opens that screen itself from the
        // same intent.
        ShadowActivity.IntentForResult entry = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(NbManuallyAddActivity.class.getName(), entry.intent.getComponent().getClassName());
        NbManuallyAddActivity manual = Screens.open(NbManuallyAddActivity.class, entry.intent);

        // no serial number: refused
        manual.findViewById(R.id.title_tv_Right).performClick();
        // An empty serial is refused with a toast and the screen stays open; the name field is
        // empty here too.
        assertEquals(manual.getString(R.string.tips_nb_sn_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(manual.isFinishing());

        ((EditText) manual.findViewById(R.id.edit_nb_sn)).setText("866000000012345");
        ((EditText) manual.findViewById(R.id.edit_nb_name)).setText("Kitchen gas");
        manual.findViewById(R.id.title_tv_Right).performClick();
        // With both fields filled the screen finishes with RESULT_OK, and its result intent
        // carries the typed entry back to the add screen.
        assertTrue(manual.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());

        // Robolectric does not pass results between activities on its own, so the result is
        // delivered to the add screen by hand, paired with the original intent; registration then
        // runs asynchronously, hence the wait for the add screen to finish.
        shadowOf(add).receiveResult(entry.intent, Activity.RESULT_OK, shadowOf(manual).getResultIntent());
        Await.until(add::isFinishing);

        // Exactly one register call: a repeated request would make the size 2. productId "10017"
        // is what type 3001 is expected to become, and mac carries the typed serial.
        List<CloudServer.Request> register = NbWatchCloud.requests(server, "/hm/device/register");
        assertEquals(1, register.size());
        assertEquals("10017", register.get(0).params.get("productId")); // type 3001
        assertEquals("866000000012345", register.get(0).params.get("mac"));
        assertEquals("Kitchen gas", register.get(0).params.get("name"));

        JSONObject device;
        // Collections are read under the server's lock so the read does not overlap requests the
        // app may still be sending.
        synchronized (server) {
            // The first stored device is the one just registered, since the service listed none
            // after the reset.
            device = server.collection("hm_devices").getJSONObject(0);
        }
        List<CloudServer.Request> subscribe = NbWatchCloud.requests(server, "/hm/device/subscribe");
        assertEquals(1, subscribe.size());
        // Subscribe must name the id the server assigned at registration, so it can only be sent
        // after the register reply.
        assertEquals(device.getString("id"), subscribe.get(0).params.get("deviceId"));
        JSONObject subscription;
        synchronized (server) {
            subscription = server.collection("hm_subscriptions").getJSONObject(0);
        }
        // The subscription belongs to NbWatchCloud.USER and stores the user as a string, while
        // deviceId stays a number.
        assertEquals("" + NbWatchCloud.USER, subscription.getString("user"));
        assertEquals(device.getInt("id"), subscription.getInt("deviceId"));

        // The tile shows up asynchronously, so the test polls the grid's row texts for the typed
        // name instead of checking once.
        RecyclerView grid = RoomFragment.getInstance().getView().findViewById(R.id.recycler_device);
        Await.until(() -> AddDeviceSteps.rowTexts(grid, R.id.tv_txt).contains("Kitchen gas"));
    }
}
