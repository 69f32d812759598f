package com.calrezo.home;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.Screens.follow;
import static com.calrezo.Screens.later;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The home screens as the app reaches them: signed in from the launcher, the main screen's drawer
 * opens the homes screen, whose "more" button leads to the home's settings and on. The homes are
 * kept in the cloud stand-in and in HomeManage, as the app has them once loaded.
 */
final class HomeScreens {

    static final int ME = HomeSession.USER_ID;
    static final int ANNA = 1002;
    static final String HOME_ID = "h1";
    static final String PLUG_PRODUCT = "04120000a1c2e3f404120000a1c2e3f4";
    static final String GAS_PRODUCT = "04140000a1c2e3f404140000a1c2e3f4";

    private HomeScreens() {
    }

    /** Empties the cloud and the app's homes, signs in and opens the main screen. */
    static ActivityController<MainActivity> signIn() throws Exception {
        HomeSession.reset();
        Field instance = HomeManage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The main screen replaces HomeManage's homes with the cloud's once signed in; a home kept
        // before that goes then, so the tests' homes are added after it.
        final Home placeholder = UsefullUtill.getModelFromJSONStr("{\"id\":\"placeholder\"}", Home.class);
        HomeManage.getInstance().addHome(placeholder);
        ActivityController<MainActivity> main = HomeSession.openMain();
        Await.until(() -> BaseApplication.getMyApplication().getUserInfo() != null
                && BaseApplication.getMyApplication().getUserInfo().getId() == ME);
        Await.until(() -> HomeManage.getInstance().getHome("placeholder") == null);
        HomeManage.getInstance().removeHome(placeholder);
        // The home tab asks for the user's devices once its view is made, and handles the answer
        // on the app's worker pool, where it drops the cached devices that the user does not
        // subscribe to: the home screens cache the home's devices after that. A task handed to an
        // idle worker shows as running only once that worker wakes, so the pool is found idle twice.
        awaitRequest(CloudServer.start(), "GET", "/v2/user/" + ME + "/subscribe/devices");
        AddDeviceSteps.settleRequests();
        final ThreadPoolExecutor workers = (ThreadPoolExecutor) SmartHomeUtils.getExecutorService();
        final AtomicInteger idleChecks = new AtomicInteger();
        Await.until(() -> {
            if (workers.getActiveCount() > 0) {
                idleChecks.set(0);
                return false;
            }
            return idleChecks.incrementAndGet() > 1;
        });
        return main;
    }

    /**
     * A home in the cloud and in HomeManage; members holds pairs of user id and role.
     */
    static Home home(CloudServer cloud, String id, String name, int creator, int... members) throws Exception {
        JSONArray users = new JSONArray();
        for (int i = 0; i < members.length; i += 2) {
            users.put(new JSONObject().put("user_id", members[i]).put("role", members[i + 1]));
        }
        JSONObject record = new JSONObject().put("id", id).put("name", name).put("creator", creator).put("user_list", users);
        XlinkCloudRoutes.add(cloud, "homes", record);
        Home home = UsefullUtill.getModelFromJSONStr(record.toString(), Home.class);
        HomeManage.getInstance().addHome(home);
        return home;
    }

    /** The stand-in's record of the home. */
    static JSONObject cloudHome(CloudServer cloud, String id) throws Exception {
        JSONArray homes = cloud.collection("homes");
        for (int i = 0; i < homes.length(); i++) {
            if (id.equals(homes.getJSONObject(i).optString("id"))) {
                return homes.getJSONObject(i);
            }
        }
        return null;
    }

    static void homeMessage(CloudServer cloud, String id, String title, String content, int creator, String time) throws Exception {
        XlinkCloudRoutes.add(cloud, "home_messages", new JSONObject().put("id", id).put("home_id", HOME_ID)
                .put("title", title).put("content", content).put("creator", "" + creator).put("create_time", time));
    }

    /** Opens the homes screen from the main screen's drawer. */
    static HomeManaActivity openHomes(MainActivity main) {
        main.findViewById(com.calrezo.smarthome.R.id.tv_main_homes).performClick();
        return follow(main, HomeManaActivity.class);
    }

    /** The homes screen's "more" button: the home's settings. */
    static HomeMoreActivity openSettings(HomeManaActivity homes) {
        later(300);
        homes.findViewById(R.id.title_bar_more).performClick();
        return follow(homes, HomeMoreActivity.class);
    }

    /**
     * The intent with which from started a screen for a result, found by the screen's class name
     * or the intent's action; the starts before it are dropped.
     */
    static Intent startedForResult(Activity from, String classOrAction) {
        while (true) {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next == null) {
                throw new AssertionError("expected " + classOrAction + " to start for a result");
            }
            Intent intent = next.intent;
            if (next.requestCode >= 0 && (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName()))) {
                Intent started;
                do {
                    started = shadowOf(from).getNextStartedActivity();
                } while (started != null && !started.filterEquals(intent));
                return intent;
            }
        }
    }

    /** Hands the result that screen finished with back to from, which started it with request. */
    static void answer(Activity from, Intent request, Activity screen) {
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the settings row labelled left, after the click guard of the last tap. */
    static void tapRow(RecyclerView list, String left) {
        later(300);
        row(list, R.id.tv_Left, left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first request received with this method and path (the query left out). */
    static CloudServer.Request awaitRequest(final CloudServer cloud, final String method, final String path) throws Exception {
        final AtomicReference<CloudServer.Request> found = new AtomicReference<>();
        Await.until(() -> {
            synchronized (cloud) {
                for (CloudServer.Request request : cloud.received) {
                    if (request.method.equals(method) && request.path.equals(path)) {
                        found.set(request);
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get();
    }

    /** Taps the positive button of the confirmation dialog on show. */
    static void confirm() {
        Screens.dialog(MLAlertDialog.class).findViewById(R.id.widget_ml_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the year wheel of the time picker on show one year on and submits it. */
    static void pickNextYear() {
        Dialog picker = Screens.dialogHolding(NumberPicker.class);
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        NumberPicker year = null;
        View submit = null;
        for (View view : views) {
            if (view instanceof NumberPicker && year == null) {
                year = (NumberPicker) view;
            } else if (view instanceof TextView && "Submit".equals(((TextView) view).getText().toString())) {
                submit = view;
            }
        }
        year.setValue(year.getValue() + 1);
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
