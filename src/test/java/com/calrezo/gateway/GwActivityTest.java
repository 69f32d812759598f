package com.calrezo.gateway;

import static com.calrezo.AddDeviceSteps.layOut;
import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.started;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The gateway's own screen, opened as a gateway tile's long press opens it: it reads the
 * gateway's basic settings and ring count, and sets the arm mode, the light and its level, and
 * plays and stops a ring, each as a basic-settings write whose reply the screen shows; its
 * settings open the night light and network screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GwActivityTest {

    private static final String BASIC = "2.1.1.255.0.1";

    private GatewayPlayer gateway;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.device(770);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theGatewaysArmModesLightAndRingsAreSetFromItsScreen() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SmartHomeUtils.onClickDevice(home, gateway.device);
        Intent intent = started(home, GwActivity.class);
        assertEquals(gateway.mac, intent.getStringExtra("device-mac"));
        final GwActivity screen = open(GwActivity.class, intent);

        // It reads the basic settings and the gateway's information; the gateway answers.
        assertTrue(gateway.wasRead(BASIC));
        assertTrue(gateway.wasRead("2.1.1.1"));
        int readSn = gateway.commands().get(gateway.commands().size() - 1).getInt("SN");
        gateway.sends(new JSONObject().put("SN", readSn).put("CID", 30022).put("RC", 1).put("PL", new JSONObject()
                .put(BASIC, new JSONObject().put("AT", 0).put("gwlightonoff", 0).put("gwlightlevel", 30))
                .put("2.1.1.1", new JSONObject().put("RN", 3).put("WSV", "1.0.2"))));
        final RecyclerView rings = (RecyclerView) screen.findViewById(R.id.recycler_gw_rings);
        final String ring = screen.getString(R.string.txt_link_ring);
        Await.until(() -> rowTexts(rings, R.id.tv_Left).equals(Arrays.asList(ring + 1, ring + 2, ring + 3)));
        assertTrue(screen.findViewById(R.id.tv_gw_disarm).isSelected());
        assertEquals(30, ((SeekBar) screen.findViewById(R.id.seek_gw_light_level)).getProgress());

        // At home: AT 2; the screen shows it once the gateway confirms.
        screen.findViewById(R.id.tv_gw_arm_home).performClick();
        assertEquals(2, gateway.lastWrite(BASIC).getInt("AT"));
        assertFalse(screen.findViewById(R.id.tv_gw_arm_home).isSelected());
        answer(new JSONObject().put("AT", 2), 1);
        Await.until(() -> screen.findViewById(R.id.tv_gw_arm_home).isSelected());
        assertEquals(2, gateway.device.getArmtype());

        // Away, refused by the gateway: the screen keeps "at home".
        screen.findViewById(R.id.tv_gw_arm_away).performClick();
        assertEquals(1, gateway.lastWrite(BASIC).getInt("AT"));
        answer(new JSONObject().put("AT", 1), 0);
        Await.until(() -> screen.getString(R.string.base_set_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.tv_gw_arm_home).isSelected());
        assertFalse(screen.findViewById(R.id.tv_gw_arm_away).isSelected());
        assertEquals(2, gateway.device.getArmtype());

        // The light on, then its level by a tap at 80% of the bar.
        screen.findViewById(R.id.toggle_gw_light).performClick();
        assertEquals(1, gateway.lastWrite(BASIC).getInt("gwlightonoff"));
        answer(new JSONObject().put("gwlightonoff", 1), 1);
        Await.until(() -> gateway.device.getGwlightonoff() == 1);
        SeekBar level = (SeekBar) screen.findViewById(R.id.seek_gw_light_level);
        layOut(screen.getWindow().getDecorView());
        tap(level, 0.8f);
        int chosen = level.getProgress();
        assertTrue("level " + chosen, chosen > 60 && chosen < 100);
        assertEquals(chosen, gateway.lastWrite(BASIC).getInt("gwlightlevel"));
        answer(new JSONObject().put("gwlightlevel", chosen), 1);
        Await.until(() -> gateway.device.getGwlightlevel() == chosen);

        // Ring 2 plays and is checked; stop silences the gateway.
        tapRow(rings, R.id.tv_Left, ring + 2);
        assertEquals(2, gateway.lastWrite(BASIC).getInt("ringnumber"));
        assertEquals(View.VISIBLE, row(rings, R.id.tv_Left, ring + 2).findViewById(R.id.image_arrow_right).getVisibility());
        screen.findViewById(R.id.tv_gw_ring_stop).performClick();
        assertEquals(1, gateway.lastWrite(BASIC).getInt("MU"));
        assertEquals(View.GONE, row(rings, R.id.tv_Left, ring + 2).findViewById(R.id.image_arrow_right).getVisibility());

        // Its settings: the night light time and the network screens, for this gateway.
        screen.findViewById(R.id.tv_gw_night_light).performClick();
        Intent nightLight = started(screen, GwNightLightTimeActivity.class);
        assertEquals(gateway.mac, nightLight.getStringExtra("device-mac"));
        assertTrue(nightLight.getBooleanExtra("isdevice", false));
        screen.findViewById(R.id.tv_gw_network).performClick();
        assertEquals(gateway.mac, started(screen, NetworkSettingsActivity.class).getStringExtra("device-mac"));
    }

    /** The gateway answers the last write with these basic settings and this result code. */
    private void answer(JSONObject basic, int rc) throws Exception {
        int sn = gateway.writes().get(gateway.writes().size() - 1).getInt("SN");
        gateway.sends(new JSONObject().put("SN", sn).put("CID", 30012).put("RC", rc)
                .put("PL", new JSONObject().put(BASIC, basic)));
    }

    /** A finger's tap on the bar at this fraction of its width. */
    private static void tap(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
