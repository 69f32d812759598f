package com.calrezo.rgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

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
 * The colour-temperature light (type 11), opened as the device list opens it: brightness goes
 * out as LE and a palette colour as the colour temperature WY between the light's lowest (G) and
 * highest (B) temperature; the light's answer, stored by the service, is drawn on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorTempLightControlActivityTest {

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
    public void levelAndTemperatureGoToTheLightAndItsAnswerIsDrawn() throws Exception {
        final SubDevice light = gateway.subDevice("00158D0000B1", 2, 11);
        light.setDeviceOnoff(1);
        light.setG(2700);
        light.setB(6500);
        light.setR(2700);
        light.setRgblevel(100);
        ColorTempLightControlActivity screen = Robolectric.buildActivity(ColorTempLightControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        String oid = "2.1.1.0.0.11.2.32";
        assertTrue(gateway.wasRead(oid));

        screen.findViewById(R.id.img_brightness_min).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, gateway.lastWrite(oid).getInt("LE"));
        // A touch in the middle of the bar is opacity 128, half brightness.
        OpacityBar levelBar = (OpacityBar) screen.findViewById(R.id.opacitybar);
        TouchHelper.touch(levelBar, MotionEvent.ACTION_DOWN, levelBar.getWidth() / 2f, levelBar.getHeight() / 2f);
        TouchHelper.touch(levelBar, MotionEvent.ACTION_UP, levelBar.getWidth() / 2f, levelBar.getHeight() / 2f);
        JSONObject level = gateway.lastWrite(oid);
        assertEquals(50, level.getInt("LE"));
        assertFalse(level.has("WY"));

        // The warmest and the coldest palette colours are the light's two ends.
        FourLightControlActivityTest.swatch(screen, 9).performClick();
        assertEquals(6500, gateway.lastWrite(oid).getInt("WY"));
        FourLightControlActivityTest.swatch(screen, 0).performClick();
        assertEquals(2700, gateway.lastWrite(oid).getInt("WY"));

        // The light answers with 4811 K (palette colour 5) at 40 %.
        gateway.sends(GatewayPlayer.reply(3, 30012, oid, new JSONObject().put("WY", 4811).put("LE", 40)));
        final OpacityBar bar = (OpacityBar) screen.findViewById(R.id.opacitybar);
        Await.until(() -> Color.alpha(bar.getColor()) == 40 * 255 / 100);
        assertEquals(4811, light.getR());
        assertEquals(FourLightControlActivityTest.COLORS[5], ((ColorPickerView) screen.findViewById(R.id.colorPickerView)).getColor());
    }

    @Test
    public void aLightThatIsOffGetsNoLevel() throws Exception {
        SubDevice light = gateway.subDevice("00158D0000B2", 6, 11);
        light.setDeviceOnoff(0);
        ColorTempLightControlActivity screen = Robolectric.buildActivity(ColorTempLightControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        screen.findViewById(R.id.img_brightness_max).performClick();
        // ButterKnife takes the next click only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, gateway.lastWrite("2.1.1.0.0.11.6.32"));

        screen.findViewById(R.id.txt_rgb_power_onoff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gateway.lastWrite("2.1.1.0.0.11.6.32").getInt("OF"));
    }
}
