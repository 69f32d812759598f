/*
 * Builds scene action beans with ExecListUtils setters and asserts what execListToString renders
 * for a given device type. No gateway or device cache is involved; the type passed first chooses
 * the rendering.
 */
package com.calrezo.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.smarthome.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scene actions: each builder's bean, rendered by execListToString for its device type, names
 * what was built.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecListUtilsTest {

    @Test
    public void builtSceneActionsRenderAsWhatWasBuilt() {
        // For type 3, way 1 switched on renders as the power-on text followed by the second-switch
        // label.
        assertEquals(text(R.string.devicecommon_Power_on) + text(R.string.second_switch),
                ExecListUtils.execListToString(3, ExecListUtils.setOnOffState(5, 1, true)));
        // For type 769, arm mode 0 renders as the disarm text.
        assertEquals(text(R.string.Disarm), ExecListUtils.execListToString(769, ExecListUtils.setGatwayArm(0, 0)));
        assertEquals(text(R.string.plugin_on_usb_off), ExecListUtils.execListToString(67, ExecListUtils.setUsbPluginOffOn(5, 2, true, false)));
    }

    @Test
    public void aLightsLevelAndColourShowOnlyWhenItIsOn() {
        // The level is set after building. While on/off stays unset, the whole light renders as
        // empty text.
        ExecListBean light = ExecListUtils.setRGBLightColor(5, 51000, 0, 2550);
        light.getSE().setLevel(128);
        assertEquals("", ExecListUtils.execListToString(1, light));
        light.getSE().setOnoff(1);
        // Once on, the text joins three parts with " | ": the on text, level 128 shown as 50%, and
        // the colour shown as hex #c8000a.
        assertEquals(text(R.string.rgb_on) + " | " + text(R.string.rgb_color_255) + ":50% | " + text(R.string.rgb_color_65535) + ":#c8000a",
                ExecListUtils.execListToString(1, light));
    }

    private static String text(int id) {
        return MyApplication.getMyApplication().getString(id);
    }
}
