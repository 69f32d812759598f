package com.calrezo.gateway;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.started;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The gateway's night light, opened from the gateway's screen: how long it stays on, which door
 * and motion sensors turn it on, and its brightness, as the gateway reports and takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class GwNightLightTimeActivityTest {

    private static final String BASIC = "2.1.1.255.0.1";
    private static final String NIGHT_LIGHT = "2.1.1.255.0.1.1";

    private GatewayPlayer gateway;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.device(770);
        gateway.subDevice("Z-DOOR", 4, 17).setDeviceName("Front door");
        gateway.subDevice("Z-PIR", 6, 19).setDeviceName("Hall");
        gateway.subDevice("Z-PLUG", 7, 67).setDeviceName("Lamp plug");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theNightLightsTimeSensorsAndBrightnessGoToTheGateway() throws Exception {
        GwActivity gw = open(GwActivity.class, gateway.screenIntent(null));
        gw.findViewById(R.id.tv_gw_night_light).performClick();
        final GwNightLightTimeActivity screen = open(GwNightLightTimeActivity.class, started(gw, GwNightLightTimeActivity.class));

        // It reads the night light; the gateway has it on for 2 minutes, turned on by the door.
        assertTrue(gateway.wasRead(NIGHT_LIGHT));
        // (replies arrive in order: the time shown means both are in)
        gateway.sends(GatewayPlayer.reply(1, 30022, NIGHT_LIGHT, new JSONObject().put("EB", 1).put("DS", new JSONArray().put(4))));
        gateway.sends(GatewayPlayer.reply(2, 30022, BASIC, new JSONObject().put("lgtimer", 120)));
        final RecyclerView times = (RecyclerView) screen.findViewById(R.id.recycler_device);
        final String minutes = screen.getString(R.string.minite);
        Await.until(() -> checked(times, "2" + minutes));
        assertEquals(Arrays.asList("1" + minutes, "2" + minutes, "3" + minutes, "4" + minutes),
                rowTexts(times, R.id.tv_Left).subList(0, 4));
        final RecyclerView sensors = (RecyclerView) screen.findViewById(R.id.recycler_devices);
        Await.until(() -> new HashSet<>(rowTexts(sensors, R.id.device_state)).equals(new HashSet<>(Arrays.asList("Front door", "Hall"))));
        assertEquals(2, rowTexts(sensors, R.id.device_state).size());

        // The brightness buttons set the light level at once.
        screen.findViewById(R.id.image_brightness_max).performClick();
        assertEquals(100, gateway.lastWrite(BASIC).getInt("gwlightlevel"));

        // 3 minutes, and the hall sensor too; done sends the time, then the sensors.
        tapRow(times, R.id.tv_Left, "3" + minutes);
        assertTrue(checked(times, "3" + minutes));
        row(sensors, R.id.device_state, "Hall").findViewById(R.id.toggle_cloth_enable).performClick();
        screen.findViewById(R.id.title_tv_Right).performClick();
        assertEquals(180, gateway.lastWrite(BASIC).getInt("lgtimer"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        JSONObject sent = gateway.lastWrite(NIGHT_LIGHT);
        assertEquals(1, sent.getInt("EB"));
        JSONArray ds = sent.getJSONArray("DS");
        assertEquals(new HashSet<>(Arrays.asList(4, 6)), new HashSet<>(Arrays.asList(ds.getInt(0), ds.getInt(1))));
        assertEquals(2, ds.length());

        // The gateway confirms the sensors, and the screen closes.
        gateway.sends(GatewayPlayer.reply(3, 30012, NIGHT_LIGHT, sent));
        Await.until(screen::isFinishing);
    }

    @Test
    public void doneWithoutAPickKeepsTheGatewaysTime() throws Exception {
        GwActivity gw = open(GwActivity.class, gateway.screenIntent(null));
        gw.findViewById(R.id.tv_gw_night_light).performClick();
        final GwNightLightTimeActivity screen = open(GwNightLightTimeActivity.class, started(gw, GwNightLightTimeActivity.class));
        gateway.sends(GatewayPlayer.reply(2, 30022, BASIC, new JSONObject().put("lgtimer", 180)));
        final RecyclerView times = (RecyclerView) screen.findViewById(R.id.recycler_device);
        Await.until(() -> checked(times, "3" + screen.getString(R.string.minite)));

        screen.findViewById(R.id.title_tv_Right).performClick();
        assertEquals(180, gateway.lastWrite(BASIC).getInt("lgtimer"));
    }

    /** Whether the row with this label shows its check mark. */
    private static boolean checked(RecyclerView rows, String label) {
        return row(rows, R.id.tv_Left, label).findViewById(R.id.image_arrow_right).getVisibility() == View.VISIBLE;
    }
}
