package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.later;
import static com.calrezo.Screens.requests;
import static com.calrezo.Screens.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.smarthome.CalrezoServer;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.widget.dialog.MLAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;

/**
 * The account's screens as the app reaches them: signed in from the launcher with the stand-in's
 * account, the main screen's drawer opens the message centre, the settings and the push service,
 * and each screen opens the next the way the app does. Every screen opened is closed by close().
 */
final class AccountScreens {

    static final int ME = HomeSession.USER_ID;
    static final int ANNA = 1002;

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static ServiceController<CalrezoServer> service;

    private AccountScreens() {
    }

    /** Empties the cloud stand-in and what the app keeps between screens. */
    static CloudServer reset() throws Exception {
        return HomeSession.reset();
    }

    /**
     * Signs in and opens the main screen; returns once the user's profile (with the e-mail
     * address and phone number) has come.
     */
    static MainActivity signIn() throws Exception {
        ActivityController<MainActivity> main = HomeSession.openMain();
        opened.add(main);
        Await.until(() -> {
            UserInfo user = BaseApplication.getMyApplication().getUserInfo();
            return user != null && user.getId() == ME && user.getEmail() != null && !user.getEmail().isEmpty();
        });
        return main.get();
    }

    /**
     * Signs in, opens the main screen and starts the background service that it asks for, as
     * Android would; close() stops it.
     */
    static MainActivity signInWithService() throws Exception {
        MainActivity main = signIn();
        Intent asked = shadowOf(main.getApplication()).getNextStartedService();
        service = Robolectric.buildService(CalrezoServer.class, asked).create().startCommand(0, 1);
        return main;
    }

    /**
     * The NB-IoT cloud's token, which the background service fetches for the signed-in user: the
     * stand-in hands out the xlink token itself.
     */
    static void serviceFetchedHmToken() {
        HmHttpManage.setAccessToken(MyApplication.getMyApplication().getAccessToken());
    }

    /** Taps a drawer entry of the main screen and opens the screen it starts. */
    static <T extends Activity> T fromDrawer(MainActivity main, int entry, Class<T> screen) {
        later(300);
        main.findViewById(entry).performClick();
        return follow(main, screen);
    }

    /** Opens the screen that from started last, checking that it is screen. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes every screen opened, the last first. */
    static void close() throws Exception {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (controller.get() instanceof MainActivity) {
                HomeSession.close(castMain(controller));
            } else {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        if (service != null) {
            service.destroy();
            service = null;
        }
        AddDeviceSteps.settleRequests();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<MainActivity> castMain(ActivityController<?> controller) {
        return (ActivityController<MainActivity>) controller;
    }

    /** Taps a view after the click guard of the last tap. */
    static void tap(View view) {
        later(300);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first list under root, depth first. */
    static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the positive button of the confirmation dialog on show. */
    static void confirm() {
        Screens.dialog(MLAlertDialog.class).findViewById(R.id.widget_ml_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the first request with this method and path. */
    static CloudServer.Request awaitRequest(final CloudServer cloud, final String method, final String path) throws Exception {
        final AtomicReference<CloudServer.Request> found = new AtomicReference<>();
        Await.until(() -> {
            List<CloudServer.Request> all = requests(cloud, method, path);
            if (!all.isEmpty()) {
                found.set(all.get(0));
            }
            return found.get() != null;
        });
        return found.get();
    }
}
