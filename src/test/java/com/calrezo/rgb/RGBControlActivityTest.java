/*
 * Drives RGBControlActivity under Robolectric against a GatewayPlayer with its service. Each test
 * builds an RGB sub-device, opens the screen and checks the JSON written under the OID made from
 * the device's type and index. It then plays the light's 30012 reply and waits until the stored
 * device and the views follow it. The third test opens the screen from a type-16 sub-device whose
 * ZX points at the light, and expects the light's name and OID to be used.
 */
package com.calrezo.rgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.widget.TouchHelper;
import com.calrezo.widget.holocolorpicker.ColorPickerView;
import com.calrezo.widget.holocolorpicker.OpacityBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The RGB light (types 1 and 12), opened as the device list opens it: the colour picked on the
 * ring goes to the light as R, G and B, the switch as OF, and the light's answer, stored by the
 * service, is drawn on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RGBControlActivityTest {

    /**
     * Made fresh in setUp and stopped in tearDown, so each test starts with only the devices it
     * creates.
     */
    private GatewayPlayer gateway;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.gatewayWithService();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theRingsColourGoesToTheLightAndItsAnswerIsDrawn() throws Exception {
        // Type 1 at index 5 gives the OID "2.1.1.0.0.1.5.32".
        final SubDevice light = gateway.subDevice("00158D0000C1", 5, 1);
        light.setRgbOnoff(1);
        light.setRgblevel(100);
        // The light starts on, at level 100, with only blue at 255, which the ring is expected to
        // draw as opaque blue, 0xff0000ff.
        light.setB(255);
        RGBControlActivity screen = Robolectric.buildActivity(RGBControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        String oid = "2.1.1.0.0.1.5.32";
        // The screen reads the light's values as soon as it opens.
        assertTrue(gateway.wasRead(oid));
        final ColorPickerView ring = (ColorPickerView) screen.findViewById(R.id.colorPickerView);
        assertEquals(0xff0000ff, ring.getColor());

        // A touch on the ring at 3 o'clock is pure red.
        float density = screen.getResources().getDisplayMetrics().density;
        // The touch lands 14 dp inside the ring's right edge, at half its height.
        float x = ring.getWidth() - 14 * density;
        float y = ring.getHeight() / 2f;
        TouchHelper.touch(ring, MotionEvent.ACTION_DOWN, x, y);
        // The colour is written once the touch ends with ACTION_UP after ACTION_DOWN.
        TouchHelper.touch(ring, MotionEvent.ACTION_UP, x, y);
        JSONObject colour = gateway.lastWrite(oid);
        assertEquals(255, colour.getInt("R"));
        assertEquals(0, colour.getInt("G"));
        assertEquals(0, colour.getInt("B"));
        // A colour write carries only R, G and B; the switch state OF is sent only by the power
        // control.
        assertFalse(colour.has("OF"));

        // The light reports red at 40 %.
        gateway.sends(GatewayPlayer.reply(4, 30012, oid, new JSONObject().put("R", 255).put("G", 0).put("B", 0).put("LE", 40)));
        final OpacityBar bar = (OpacityBar) screen.findViewById(R.id.opacitybar);
        // Level 40 becomes alpha 40 * 255 / 100 = 10200 / 100 = 102 with integer division. Waiting
        // on the bar means the reply has been handled.
        Await.until(() -> Color.alpha(bar.getColor()) == 40 * 255 / 100);
        assertEquals(255, light.getR());
        assertEquals(0, light.getB());
        // The stored 255, 0, 0 is drawn as opaque red on the ring.
        assertEquals(0xffff0000, ring.getColor());

        screen.findViewById(R.id.img_brightness_max).performClick();
        // The brightness button sends LE, here 100, under the same OID.
        assertEquals(100, gateway.lastWrite(oid).getInt("LE"));
    }

    @Test
    public void theSwitchTurnsTheLightOffAndItsAnswerShowsIt() throws Exception {
        // Type 12 at index 7 gives the OID "2.1.1.0.0.12.7.32".
        final SubDevice light = gateway.subDevice("00158D0000C2", 7, 12);
        light.setRgbOnoff(1);
        RGBControlActivity screen = Robolectric.buildActivity(RGBControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        String oid = "2.1.1.0.0.12.7.32";
        screen.findViewById(R.id.txt_rgb_power_onoff).performClick();
        // The light starts on, so the switch sends OF 0.
        assertEquals(0, gateway.lastWrite(oid).getInt("OF"));

        gateway.sends(GatewayPlayer.reply(5, 30012, oid, new JSONObject().put("OF", 0)));
        final TextView state = (TextView) screen.findViewById(R.id.txt_rgb_on_off_state);
        final String off = screen.getString(R.string.rgb_on_off_state_off);
        // The state text changes only after the reply is stored, so the test waits for it before
        // reading the stored flag.
        Await.until(() -> off.equals(state.getText().toString()));
        assertEquals(0, light.getRgbOnoff());

        // A light that is off takes no colour.
        int writes = gateway.writes().size();
        screen.findViewById(R.id.img_brightness_max).performClick();
        assertEquals(writes, gateway.writes().size());
    }

    @Test
    public void fromADimmerSwitchTheScreenControlsTheBoundLight() throws Exception {
        SubDevice light = gateway.subDevice("00158D0000C3", 9, 1);
        light.setRgbOnoff(1);
        // The type-16 device's ZX is 9, the light's index, which the screen follows to reach the
        // light.
        SubDevice dimmer = gateway.subDevice("00158D0000C4", 10, 16);
        dimmer.setZX(9);
        RGBControlActivity screen = Robolectric.buildActivity(RGBControlActivity.class,
                gateway.screenIntent(dimmer)).setup().get();
        // The title shows the light's name, not the dimmer's.
        assertEquals(light.getDeviceName(), ((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString());
        screen.findViewById(R.id.txt_rgb_power_onoff).performClick();
        // The switch command goes to the light's OID (type 1, index 9), not to one built from the
        // dimmer's type 16 and index 10.
        assertEquals(0, gateway.lastWrite("2.1.1.0.0.1.9.32").getInt("OF"));
    }
}
