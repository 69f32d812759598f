package com.calrezo.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.smarthome.activity.SplashActivity;
import com.calrezo.smarthome.fragment.RoomFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The main screen as the app reaches it, for the tests of the screens it opens: the stand-in's
 * account signed in from the launcher, MainActivity opened with the intent the launcher sends,
 * and the home's rooms kept in the cloud stand-in (table "Room"), which the home tab reads into
 * RoomManage.
 */
public final class HomeSession {

    public static final int USER_ID = 1001;
    public static final String PHONE = "13800000000";

    private HomeSession() {
    }

    /** Empties the cloud stand-in and what the app keeps between screens. */
    public static CloudServer reset() {
        AddDeviceSteps.forgetEarlierTests();
        CloudServer cloud = CloudServer.start();
        cloud.reset();
        DeviceManage.getInstance().clearAllDevice();
        HmDeviceBaseManage.getInstance().clearHmDeviceBase();
        SubDeviceManage.deviceMap.clear();
        SubDeviceManage.listSycn.clear();
        RoomManage.getInstance().setHome(new ArrayList<Room>());
        RoomFragment.setInstanceNull();
        MainActivity.setXLinkDevice(null);
        MainActivity.setIsDevice(false);
        return cloud;
    }

    /** A room record of the home in the cloud. */
    public static void cloudRoom(CloudServer cloud, String objectId, String name, String background) throws Exception {
        XlinkCloudRoutes.add(cloud, "data_Room", new JSONObject().put("objectId", objectId)
                .put("room_name", name).put("room_bg_url", background));
    }

    /** Signs in from SplashActivity as a user does, and opens the main screen it then opens. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.et_account)).setText("demo@example.com");
        ((EditText) splash.findViewById(R.id.et_password)).setText("demo1234");
        splash.findViewById(R.id.btn_sign_in).performClick();
        Await.until(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Starts the background service that MainActivity asked for, as Android would start it. */
    public static ServiceController<CalrezoServer> startService(MainActivity main) {
        Intent asked = shadowOf(main.getApplication()).getNextStartedService();
        if (asked == null || !CalrezoServer.class.getName().equals(asked.getComponent().getClassName())) {
            throw new AssertionError("expected CalrezoServer to start, got " + asked);
        }
        return Robolectric.buildService(CalrezoServer.class, asked).create().startCommand(0, 1);
    }

    public static void close(ActivityController<MainActivity> main) {
        main.pause().stop().destroy();
        AddDeviceSteps.settleRequests();
    }

    /** Lays the main screen out as on a phone, so that its lists have their rows. */
    public static void layOut(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
    }
}
