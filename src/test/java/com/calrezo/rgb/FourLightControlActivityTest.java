/*
 * Drives FourLightControlActivity under Robolectric against a GatewayPlayer that runs the service.
 * Each test builds a type-10 sub-device, opens the screen with the intent the player builds, acts
 * on its views and reads the JSON the screen wrote under the light's OID. It then plays a 30012
 * reply from the light and waits until both the stored SubDevice and the views show it. The first
 * test covers one way's colour and brightness; the second covers the all-ways power toggle.
 */
package com.calrezo.rgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerView;
import com.calrezo.widget.holocolorpicker.OpacityBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The four-way light (type 10), opened as the device list opens it: a way's colour from the
 * palette and its brightness go to the gateway as CWL and LEL lists (-1 for the ways left
 * alone), and the light's answer, stored by the service, is drawn on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FourLightControlActivityTest {

    /** The screen's palette, in order. */
    public static final int[] COLORS = {-16371, -12227, -7936, -6615, -5556, -2304, -4496, -3180, -2120, -1061};

    /**
     * A fresh player for each test, made in setUp and stopped in tearDown, so no device or write
     * carries over between tests.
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
    public void aWaysColourAndLevelGoToTheLightAndItsAnswerIsDrawn() throws Exception {
        // Index 3 and type 10 are the values that the OID at the oid line carries, as "10.3" in
        // "2.1.1.0.0.10.3.32".
        final SubDevice light = gateway.subDevice("00158D0000A1", 3, 10);
        light.setDeviceOnoff(1);
        // Marks the device and its first onoff flag as on, so the state text checked at the end is
        // expected to read "on" after the reply.
        light.setOnoff1(1);
        final FourLightControlActivity screen = Robolectric.buildActivity(FourLightControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        String oid = "2.1.1.0.0.10.3.32";
        // The screen asks for the light's values when it opens.
        assertTrue(gateway.wasRead(oid));

        // Picks the second way, so the writes below carry a value only in the list's second
        // position.
        screen.findViewById(R.id.rdo_second_way_light_control).performClick();
        // Runs the work the radio click posted to the main looper, so the way is selected before
        // the swatch is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Swatch 2 is row 2 / 5 = 0, cell 2 % 5 = 2. The write carries that palette index, 2, not
        // the colour value, with -1 in the other three ways.
        swatch(screen, 2).performClick();
        assertEquals("[-1,2,-1,-1]", gateway.lastWrite(oid).getJSONArray("CWL").toString());

        // The maximum-brightness button writes 100 into LEL at the selected way's position, again
        // with -1 for the rest.
        screen.findViewById(R.id.img_brightness_max).performClick();
        assertEquals("[-1,100,-1,-1]", gateway.lastWrite(oid).getJSONArray("LEL").toString());

        // The light reports the second way at colour level 2 and brightness 60.
        gateway.sends(GatewayPlayer.reply(1, 30012, oid, new JSONObject()
                .put("CWL", new JSONArray("[-1,2,-1,-1]")).put("LEL", new JSONArray("[-1,60,-1,-1]"))));
        final OpacityBar bar = (OpacityBar) screen.findViewById(R.id.opacitybar);
        // Waits on the opacity bar because the reply is handled off the test thread. Brightness 60
        // becomes alpha 60 * 255 / 100 = 15300 / 100 = 153 with integer division.
        Await.until(() -> Color.alpha(bar.getColor()) == 60 * 255 / 100);
        // The -1 entries of the reply are expected to be stored as 0.
        assertEquals("[0,60,0,0]", light.getLEL());
        assertEquals("[0,2,0,0]", light.getCWL());
        // The stored colour level 2 is drawn as the palette's third colour, COLORS[2].
        assertEquals(COLORS[2], ((ColorPickerView) screen.findViewById(R.id.colorPickerView)).getColor());
        assertEquals(screen.getString(R.string.rgb_on_off_state_on),
                ((TextView) screen.findViewById(R.id.txt_rgb_on_off_state)).getText().toString());
    }

    @Test
    public void theAllWaysToggleSwitchesEveryWayAndTheAnswerTurnsTheLightOff() throws Exception {
        // Index 4 gives the OID "2.1.1.0.0.10.4.32" used below.
        final SubDevice light = gateway.subDevice("00158D0000A2", 4, 10);
        light.setDeviceOnoff(1);
        // The device and all three numbered onoff flags start on, so the reply must clear each of
        // them for the wait below to end.
        light.setOnoff1(1);
        light.setOnoff2(1);
        light.setOnoff3(1);
        FourLightControlActivity screen = Robolectric.buildActivity(FourLightControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        String oid = "2.1.1.0.0.10.4.32";

        screen.findViewById(R.id.rdo_all_way_light_control).performClick();
        // Lets the all-ways selection take effect before the power toggle is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.txt_all_rgb_power_onoff).performClick();
        // With the ways on, the toggle writes OFL as 0 for all four ways.
        assertEquals("[0,0,0,0]", gateway.lastWrite(oid).getJSONArray("OFL").toString());

        gateway.sends(GatewayPlayer.reply(2, 30012, oid, new JSONObject().put("OFL", new JSONArray("[0,0,0,0]"))));
        // Waits until the reply has turned off the device flag and all three way flags; the state
        // text is checked only after that.
        Await.until(() -> light.getDeviceOnoff() == 0 && light.getOnoff1() == 0
                && light.getOnoff2() == 0 && light.getOnoff3() == 0);
        assertEquals(screen.getString(R.string.rgb_on_off_state_off),
                ((TextView) screen.findViewById(R.id.txt_rgb_on_off_state)).getText().toString());
    }

    /** The palette's cell for colour i: two rows of five. */
    public static android.view.View swatch(android.app.Activity screen, int i) {
        ColorPickerPalette palette = (ColorPickerPalette) screen.findViewById(R.id.color_picker);
        // Picks the row first, then the cell. For example, i = 7 gives row 7 / 5 = 1 and cell 7 %
        // 5 = 2. Any i from 0 to 9 fits the ten colours.
        return ((LinearLayout) palette.getChildAt(i / 5)).getChildAt(i % 5);
    }
}
