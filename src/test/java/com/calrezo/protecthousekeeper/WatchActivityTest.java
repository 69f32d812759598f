/*
 * Robolectric tests that open WatchActivity for one watch against a CloudServer seeded in setUp,
 * then read views in its HealthFragment and StepCountFragment. Data comes in asynchronously, so
 * each test uses Await.until to wait for one field before asserting the rest, which the same load
 * is expected to have filled. Both tests also check the requests the screen sent and, in the
 * second, the command pushed to the watch. ID, MAC, ADDRESS and the static helpers fragment and
 * text are package-visible so WatchHistoryTest can reuse them.
 */
package com.calrezo.protecthousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.LatLng;
import com.calrezo.baselibrary.utils.MapNaviUtils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.protecthousekeeper.dialog.ResetStepsTargetDialogFragment;
import com.calrezo.protecthousekeeper.fragment.HealthFragment;
import com.calrezo.protecthousekeeper.fragment.StepCountFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.CloudServer;

/**
 * The watch's dashboard, opened as its device tile opens it: the health page (heart rate, blood
 * pressure, where it is, measure now) and the step page (today's steps against the target the
 * user sets).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

    /**
     * The screen is opened by MAC, but the cloud requests and the stored step target are keyed by
     * this id, written as a string ("" + ID).
     */
    static final int ID = 9;
    static final String MAC = "860000000009999";
    static final String ADDRESS = "1 Chang'an Avenue, Dongcheng, Beijing";

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test keeps its request log empty at the start, which the get(0)
        // lookups below rely on.
        server = NbWatchCloud.start();
        NbWatchCloud.device(server, ID, MAC, "Grandpa's watch", 10024);
        // The test expects these readings as shown: "72", "118/76" joined from systolic and
        // diastolic, and "4200". The location values are strings, and createtime is in seconds.
        NbWatchCloud.report(server, ID, new JSONObject().put("heartrate", 72).put("systolic", 118)
                .put("diastolic", 76).put("step", 4200)
                .put("location", new JSONObject().put("lat", "39.908").put("lng", "116.397").put("createtime", "1700000000")));
        // Reverse geocoding in the screen resolves to ADDRESS; only the first argument is
        // asserted.
        GeoCoder.setAddress(ADDRESS, "Chang'an Avenue");
    }

    @Test
    public void theDashboardShowsTheReadingsAndWhereTheWatchIs() throws Exception {
        final WatchActivity watch = Screens.open(WatchActivity.class, NbWatchCloud.deviceIntent(WatchActivity.class, MAC));
        final View health = fragment(watch, HealthFragment.class).getView();
        final View steps = fragment(watch, StepCountFragment.class).getView();
        Await.until(() -> "72".equals(text(health, R.id.txt_watch_heart_rate)));
        assertEquals("118/76", text(health, R.id.txt_watch_blood_pressure));
        assertEquals("4200", text(steps, R.id.txt_watch_steps));
        // No target has been stored for this watch yet, so the unset text is expected, not a
        // number.
        assertEquals(watch.getString(R.string.txt_watch_target_steps_unset), text(steps, R.id.txt_watch_target_steps));
        assertEquals("Grandpa's watch", text(watch.findViewById(R.id.title_bar), R.id.title_bar_title));
        assertEquals("" + ID, NbWatchCloud.requests(server, "/hm/device/point").get(0).params.get("deviceId"));

        // the address of the reported position (GCJ-02, asked in BD-09) on both pages
        Await.until(() -> ADDRESS.equals(text(health, R.id.txt_watch_health_location)));
        assertEquals(ADDRESS, text(steps, R.id.txt_watch_step_location));
        // The report gives a GCJ-02 point, and the geocoder must be asked in BD-09, so the
        // expected point is converted with the same helper and compared to within 1e-9.
        LatLng bd = MapNaviUtils.GCJ02ToBD09(new LatLng(39.908, 116.397));
        assertEquals(bd.latitude, GeoCoder.getLastAsked().latitude, 1e-9);
        assertEquals(bd.longitude, GeoCoder.getLastAsked().longitude, 1e-9);
    }

    @Test
    public void measureNowAsksTheWatchAndTheStepTargetIsKeptPerWatch() throws Exception {
        final WatchActivity watch = Screens.open(WatchActivity.class, NbWatchCloud.deviceIntent(WatchActivity.class, MAC));
        final View health = fragment(watch, HealthFragment.class).getView();
        final View steps = fragment(watch, StepCountFragment.class).getView();
        // This waits on steps rather than heart rate because the step target checks at the end
        // compare progress against 4200.
        Await.until(() -> "4200".equals(text(steps, R.id.txt_watch_steps)));

        health.findViewById(R.id.txt_watch_check).performClick();
        // The success toast comes only after the check request returns, so the request log is read
        // after it.
        Await.until(() -> watch.getString(R.string.gpio_success).equals(ShadowToast.getTextOfLatestToast()));
        List<CloudServer.Request> check = NbWatchCloud.requests(server, "/hm/watch/check");
        assertEquals(1, check.size());
        assertEquals(MAC, check.get(0).params.get("mac"));
        // The cloud records the command for the watch with its mac and method "check".
        JSONObject command = NbWatchCloud.commands(server).get(0);
        assertEquals(MAC, command.getString("mac"));
        assertEquals("check", command.getString("method"));

        steps.findViewById(R.id.txt_watch_set_target).performClick();
        // Idling the main looper lets the dialog fragment be attached before it is looked up.
        ShadowLooper.idleMainLooper();
        ResetStepsTargetDialogFragment dialog = fragment(watch, ResetStepsTargetDialogFragment.class);
        View content = dialog.getView();
        ((EditText) content.findViewById(R.id.edit_target_steps)).setText("8000");
        content.findViewById(R.id.txt_target_steps_ok).performClick();
        ShadowLooper.idleMainLooper();

        // The target is stored per watch under the device id; 0 is the default if nothing was
        // saved.
        assertEquals(8000, SettingTool.getInstance(watch).getWatchTargetSteps("" + ID, 0));
        assertEquals(watch.getString(R.string.txt_watch_target_steps, 8000), text(steps, R.id.txt_watch_target_steps));
        ProgressBar progress = (ProgressBar) steps.findViewById(R.id.progress_watch_steps);
        // The bar's max becomes the target and its progress the steps: 4200 of 8000.
        assertEquals(8000, progress.getMax());
        assertEquals(4200, progress.getProgress());
    }

    /**
     * Returns the first fragment of the given type attached to the activity. If there is none,
     * assertNotNull on null always throws an AssertionError naming the type, so the final return
     * is there only to satisfy the compiler.
     */
    static <T extends Fragment> T fragment(WatchActivity watch, Class<T> type) {
        for (Fragment fragment : watch.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        assertNotNull("no " + type.getSimpleName(), null);
        return null;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
