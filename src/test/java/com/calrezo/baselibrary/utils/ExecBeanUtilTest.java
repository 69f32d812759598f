/*
 * Builds automation action beans with ExecBeanUtil setters and asserts what execToString renders
 * against gateway GW-EXEC. One type-4 sub-device at index 5 carries three way names, and a scene
 * is added to SceneManage for the scene action. Unknown scenes and unknown arm modes render as
 * fallback texts.
 */
package com.calrezo.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.smarthome.MyApplication;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Automation actions: each builder's bean, rendered by execToString, names what was built.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecBeanUtilTest {

    private final XlinkDevice gateway = new XlinkDevice();

    @Before
    public void setUp() {
        SubDeviceManage.deviceMap.clear();
        // The gateway MAC is specific to this class; the cached device and the scene are tied to
        // it.
        gateway.setDeviceMac("GW-EXEC");
        SubDevice threeWay = new SubDevice();
        threeWay.setDeviceMac("GW-EXEC");
        threeWay.setZigbeeMac("Z5");
        threeWay.setIndex(5);
        threeWay.setDeviceType(4);
        // The three way names, split by "&^$", are what the on/off actions list.
        threeWay.setDeviceName("Hall&^$Porch&^$Stairs");
        SubDeviceManage.getInstance().addDeviceNoSycn(threeWay);
    }

    @Test
    public void builtActionsRenderAsWhatWasBuilt() {
        String on = text(R.string.devicecommon_Power_on);
        // A way argument of 3 lists all three ways, each preceded by the power-on text and joined
        // by commas.
        assertEquals(on + "Hall," + on + "Porch," + on + "Stairs",
                ExecBeanUtil.execToString(ExecBeanUtil.setOnOffState(5, 3, true), gateway));
        assertEquals(text(R.string.OutAway), ExecBeanUtil.execToString(ExecBeanUtil.setGatwayArm(0, 1), gateway));
        // The scene must be registered under this gateway before scene 7 can be rendered by name.
        SceneManage.getInstance().addScene(scene("GW-EXEC", 7, "Movie night"));
        assertEquals("Movie night", ExecBeanUtil.execToString(ExecBeanUtil.setScenExec(7), gateway));
    }

    @Test
    public void wayFourSwitchesTheFirstTwoWays() {
        String off = text(R.string.devicecommon_Power_off);
        // A way argument of 4 lists only Hall and Porch, each preceded by the power-off text.
        assertEquals(off + "Hall," + off + "Porch",
                ExecBeanUtil.execToString(ExecBeanUtil.setOnOffState(5, 4, false), gateway));
    }

    @Test
    public void anUnknownSceneOrArmModeFallsBack() {
        // Scene 8 was never added, so the not-known text is shown.
        assertEquals(text(R.string.not_know), ExecBeanUtil.execToString(ExecBeanUtil.setScenExec(8), gateway));
        // Arm mode 5 falls back to the at-home text.
        assertEquals(text(R.string.gateway_at_home), ExecBeanUtil.execToString(ExecBeanUtil.setGatwayArm(0, 5), gateway));
    }

    /** A scene as the gateway reports it. */
    private static Scene scene(String gatewayMac, int sceneId, String name) {
        // Parses a payload whose "2.1.1.2.0" entry carries the scene id in SD and the name. The
        // gateway MAC is set afterwards, since this payload does not hold it.
        Scene scene = new Gson().fromJson("{\"PL\":{\"2.1.1.2.0\":{\"SD\":" + sceneId + ",\"name\":\"" + name + "\"}}}", Scene.class);
        scene.setGatewayMac(gatewayMac);
        return scene;
    }

    private static String text(int id) {
        return MyApplication.getMyApplication().getString(id);
    }
}
