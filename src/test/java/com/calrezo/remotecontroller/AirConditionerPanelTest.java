package com.calrezo.remotecontroller;

import static com.calrezo.remotecontroller.RcTests.awaitCode;
import static com.calrezo.remotecontroller.RcTests.clickRow;
import static com.calrezo.remotecontroller.RcTests.idle;
import static com.calrezo.remotecontroller.RcTests.lastCommand;
import static com.calrezo.remotecontroller.RcTests.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.remotecontroller.activity.RCTControlActivity;
import com.calrezo.remotecontroller.activity.RemoteListActivity;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.modle.SupportedKey;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import standin.cloud.CloudServer;

/**
 * The air-conditioner panel of a saved remote (AirConditionerOneFragment), reached from the
 * sign-in through the IR remote's tile: power, modes, the temperature arc and its +/- steps, fan
 * speed and swing each send the code of the state they set, a mode the air conditioner lacks
 * sends nothing, and the timer goes to the gateway with the codes of its start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class AirConditionerPanelTest {

    private static final String MAC = "ACCF23000100";
    private static final String OBJ = "ac-1";

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        HomeSession.close(main);
    }

    @Test
    public void powerModeTemperatureFanSwingAndTimerSendTheirCodes() throws Exception {
        CloudServer cloud = HomeSession.reset();
        RcDeviceManage.getInstance().clearRcDevice();
        SupportedKeyManage.getInstance().clearSupportedKey();
        List<SupportedKey> keys = new ArrayList<>();
        keys.add(ac("off", "OFF", null, null, null, null, "AC-OFF"));
        keys.add(ac("cool25", "ON", "COOL", "25", "AUTO", "OFF", "AC-COOL-25"));
        keys.add(ac("cool26", "ON", "COOL", "26", "AUTO", "OFF", "AC-COOL-26"));
        keys.add(ac("cool25swing", "ON", "COOL", "25", "AUTO", "ON", "AC-COOL-25-SWING"));
        keys.add(ac("cool23", "ON", "COOL", "23", "AUTO", "OFF", "AC-COOL-23"));
        keys.add(ac("heat23", "ON", "HEAT", "23", "AUTO", "OFF", "AC-HEAT-23"));
        keys.add(ac("heat23low", "ON", "HEAT", "23", "LOW", "OFF", "AC-HEAT-23-LOW"));
        keys.add(ac("heat23lowswing", "ON", "HEAT", "23", "LOW", "ON", "AC-HEAT-23-LOW-SWING"));
        RcTests.savedRemote(cloud, MAC, OBJ, "Bedroom A/C", 0, 0, keys);
        main = HomeSession.openMainWith(cloud, MAC, HomeSession.REMOTE_PRODUCT, "Bedroom IR");

        final RemoteListActivity list = HomeSession.longPress(main.get(), "Bedroom IR", RemoteListActivity.class);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) list.findViewById(R.id.recycler_remotes)).getAdapter().getItemCount() == 1;
            }
        });
        clickRow((RecyclerView) list.findViewById(R.id.recycler_remotes), 0);
        RCTControlActivity remote = RcTests.next(list, RCTControlActivity.class);
        idle();

        // Opening asks the gateway for the remote's timer; its answer is kept for the timer key.
        assertEquals("2.1.1.255.3.30." + OBJ, lastCommand(MAC).getJSONObject("PL").getJSONArray("OID").getString(0));
        deliver("{\"CID\":30005,\"RC\":1,\"PL\":{\"2.1.1.255.3.30." + OBJ + "\":{\"TS\":[6,1,7,30],\"TE\":[6,1,8,0],\"WF\":129}}}");
        idle();

        click(remote, R.id.ll_power);
        assertEquals(0, awaitCode(MAC, "AC-OFF").getInt("OF"));
        click(remote, R.id.ll_power);
        JSONObject on = awaitCode(MAC, "AC-COOL-25");
        assertEquals(1, on.getInt("OF"));
        assertEquals(OBJ, on.getString("OD"));
        assertEquals(3, on.getInt("zip"));

        pause();
        View arc = remote.findViewById(R.id.seekArcs);
        // Laid out again as after the panel's first paint, which shows the arc's +/- controls.
        arc.requestLayout();
        idle();
        assertTrue(arc.getWidth() > 0);
        int width = remote.getResources().getDimensionPixelSize(R.dimen.rc_air_arc_width);
        int radius = arc.getHeight() / 2 - width / 2;
        int centerX = arc.getWidth() + radius / 2 - width / 2;
        // "+" steps one degree up from the temperature shown: 26 °C. It stands at the arc's top,
        // half a line of its text below the edge (a line is 2 px under Robolectric).
        touch(arc, MotionEvent.ACTION_DOWN, centerX - radius / 2 - radius / 4, 1);
        touch(arc, MotionEvent.ACTION_UP, centerX - radius / 2 - radius / 4, 1);
        awaitCode(MAC, "AC-COOL-26");

        // A touch on the arc's leftmost point sets 23 °C (progress 60 of 120), sent on release.
        pause();
        float x = centerX - radius;
        float y = arc.getHeight() / 2;
        touch(arc, MotionEvent.ACTION_DOWN, x, y);
        touch(arc, MotionEvent.ACTION_UP, x, y);
        awaitCode(MAC, "AC-COOL-23");

        click(remote, R.id.ll_heating);
        awaitCode(MAC, "AC-HEAT-23");
        click(remote, R.id.ll_quantity);
        awaitCode(MAC, "AC-HEAT-23-LOW");
        click(remote, R.id.ll_swing);
        awaitCode(MAC, "AC-HEAT-23-LOW-SWING");

        // This air conditioner has no auto mode: nothing is sent.
        click(remote, R.id.ll_auto);
        assertEquals(remote.getString(R.string.air_condition_not_support_auto), ShadowToast.getTextOfLatestToast());
        assertEquals("AC-HEAT-23-LOW-SWING", lastCommand(MAC).getJSONObject("PL").getJSONObject("2.1.1.255.3.30").getString("code"));

        // The timer opens with the gateway's timer and goes back to it with its start and end codes.
        click(remote, R.id.ll_timing);
        ShadowActivity.IntentForResult editor = shadowOf(remote).getNextStartedActivityForResult();
        assertEquals(TimerActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(100, editor.intent.getIntExtra("deviceType", 0));
        assertEquals(129, editor.intent.getIntExtra("wf", 0));
        assertEquals(7, editor.intent.getIntExtra("sh", 0));
        assertEquals(30, editor.intent.getIntExtra("sm", 0));
        TimerActivity timer = Screens.open(TimerActivity.class, editor.intent);
        timer.findViewById(R.id.title_tv_Right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());
        shadowOf(remote).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(timer).getResultIntent());
        idle();
        JSONObject set = lastCommand(MAC).getJSONObject("PL").getJSONObject("2.1.1.255.3.30");
        assertEquals(OBJ, set.getString("OD"));
        assertEquals("AC-COOL-25-SWING", set.getString("CODES"));
        assertEquals("AC-OFF", set.getString("CODEE"));
        assertEquals(7, set.getJSONArray("TS").getInt(2));
        assertEquals(30, set.getJSONArray("TS").getInt(3));
        assertEquals(8, set.getJSONArray("TE").getInt(2));
        assertEquals(shadowOf(timer).getResultIntent().getIntExtra("weekFalg", -1), set.getInt("WF"));
        deliver("{\"CID\":30005,\"RC\":1,\"PL\":{\"2.1.1.255.3.30\":{\"SC\":1}}}");
        // The screen gets the reply once the service has read it.
        Await.until(() -> {
            idle();
            return remote.getString(R.string.set_wifi_success).equals(ShadowToast.getTextOfLatestToast());
        });
    }

    private static SupportedKey ac(String name, String power, String mode, String temp, String fan, String swing,
                                   String code) {
        SupportedKey key = new SupportedKey();
        key.setKey(name);
        key.setAC(true);
        key.setStPower(power);
        key.setStMode(mode);
        key.setStTemp(temp);
        key.setStFan(fan);
        key.setStSwing(swing);
        key.setIrData(code);
        return key;
    }

    private static void click(Activity screen, int id) {
        pause();
        screen.findViewById(id).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void deliver(String reply) throws Exception {
        XlinkAgent.getInstance().deliverPipeData(new XDevice(MAC),
                AES128Utils.HmEncrypt(reply, RcTests.KEY).getBytes(Charset.forName("UTF-8")));
    }
}
