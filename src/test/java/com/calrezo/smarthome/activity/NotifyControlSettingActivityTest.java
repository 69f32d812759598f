/*
 * Exercises the notification-shortcut settings end to end, with the alarm gateway seeded on the
 * CloudServer and the background service started. The test walks from the drawer to the shortcut
 * picker, adds two of the gateway's offered shortcuts and saves. It then checks the cloud request,
 * the list NotifyControlSettingManage keeps and the foreground notification's remote view. The
 * kept settings live in a singleton, so setUp and tearDown both empty it. offered and offer read
 * the gateway's nested option list from the device list's first row after forcing a layout.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.layOut;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.MessageActivityTest.gateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.NotifyControlSettingManage;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.calrezo.smarthome.CalrezoServer;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudServer;

/**
 * The notification-bar shortcuts from the settings: the alarm gateway's shortcuts are picked,
 * saved as the user's "notice" property on the cloud and kept for the notification bar, which the
 * background service then redraws with them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyControlSettingActivityTest {

    /**
     * Cloud returned by AccountScreens.reset; the gateway is seeded on it and the save request is
     * read back from it.
     */
    private CloudServer cloud;
    /**
     * Set only once the test starts the service; while it is null, tearDown has nothing to
     * destroy.
     */
    private ServiceController<CalrezoServer> service;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
        // The singleton manager outlives a test, so it is emptied first to keep earlier picks out
        // of the selected list.
        NotifyControlSettingManage.getInstance().resetNotifyControlSettings(new ArrayList<NotifyControlSetting>());
        gateway(cloud);
    }

    @After
    public void tearDown() throws Exception {
        NotifyControlSettingManage.getInstance().resetNotifyControlSettings(new ArrayList<NotifyControlSetting>());
        AccountScreens.close();
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void twoShortcutsOfTheGatewayArePickedAndSaved() throws Exception {
        MainActivity main = AccountScreens.signIn();
        service = HomeSession.startService(main);
        // The picker lists the gateway only once DeviceManage knows it, so the test waits until
        // the service has loaded it.
        Await.until(() -> DeviceManage.getInstance().getDevice(MessageActivityTest.GATEWAY_MAC) != null);
        SettingActivity settings = fromDrawer(main, R.id.tv_main_settings, SettingActivity.class);
        tap(settings.findViewById(R.id.noti_control_setting));
        NotifyControlSettingActivity shortcuts = follow(settings, NotifyControlSettingActivity.class);

        RecyclerView selected = (RecyclerView) shortcuts.findViewById(R.id.recycler_selected_notify_controls);
        RecyclerView devices = (RecyclerView) shortcuts.findViewById(R.id.recycler_select_notify_controls);
        assertEquals(Arrays.asList("Hall gateway"), rowTexts(devices, R.id.txt_notify_control_device_name));
        // Shortcut labels carry a leading space, so the expected texts are built the same way from
        // the string resources.
        String atHome = " " + main.getString(R.string.gateway_at_home);
        String disarm = " " + main.getString(R.string.Disarm);
        // Six options before any pick; each add moves one into the selected list, which leaves
        // four after two adds.
        assertEquals(6, offered(devices).size());
        assertTrue(offered(devices).containsAll(Arrays.asList(atHome, disarm)));

        tap(offer(devices, atHome).findViewById(R.id.img_notify_control_add));
        tap(offer(devices, disarm).findViewById(R.id.img_notify_control_add));
        // Selected shortcuts keep the order in which they were tapped.
        assertEquals(Arrays.asList(atHome, disarm), rowTexts(selected, R.id.txt_notify_control1));
        assertEquals(4, offered(devices).size());

        tap(shortcuts.findViewById(R.id.title_tv_Right));
        // Save sends a PUT of the user's property whose notice field is a JSON array held as a
        // string, hence the second parse.
        CloudServer.Request saved = awaitRequest(cloud, "PUT", "/v2/user/" + ME + "/property");
        JSONArray notice = new JSONArray(new JSONObject(saved.body).getString("notice"));
        assertEquals(2, notice.length());
        // The kept list is read only after the screen finishes, so it reflects the save.
        Await.until(shortcuts::isFinishing);
        List<NotifyControlSetting> kept = NotifyControlSettingManage.getInstance().getSettings();
        assertEquals(2, kept.size());
        // Control types follow the tap order: the at-home shortcut is type 0 and disarm is type 2.
        assertEquals(0, kept.get(0).getControlType());
        assertEquals(2, kept.get(1).getControlType());
        assertEquals(MessageActivityTest.GATEWAY_MAC, kept.get(0).getDeviceMac());

        // The notification bar's remote shows them.
        shadowOf(Looper.getMainLooper()).idle();
        Notification bar = shadowOf(service.get()).getLastForegroundNotification();
        // The RemoteViews is inflated into a throwaway FrameLayout so the text views it sets can
        // be read.
        View remote = bar.contentView.apply(main.getApplication(), new FrameLayout(main.getApplication()));
        // Bar slots 1 and 2 follow the selection order.
        assertEquals(atHome, ((TextView) remote.findViewById(R.id.txt_noti_control1)).getText().toString());
        assertEquals(disarm, ((TextView) remote.findViewById(R.id.txt_noti_control2)).getText().toString());
    }

    /** The shortcuts the gateway's row still offers. */
    static List<String> offered(RecyclerView devices) {
        // Forces a layout so the row and its nested list have child views before they are read.
        layOut(devices);
        // Only the first device row is read, which works because the list holds the single
        // gateway.
        RecyclerView options = (RecyclerView) devices.getChildAt(0).findViewById(R.id.recycler_select_device_notify_controls);
        return rowTexts(options, R.id.txt_notify_control1);
    }

    /**
     * Returns the option row whose label equals name, from the same nested list offered reads, so
     * its add button can be tapped.
     */
    static android.view.View offer(RecyclerView devices, String name) {
        layOut(devices);
        RecyclerView options = (RecyclerView) devices.getChildAt(0).findViewById(R.id.recycler_select_device_notify_controls);
        return AddDeviceSteps.row(options, R.id.txt_notify_control1, name);
    }
}
