/*
 * Feeds spoken orders to GwActionMatchUtils.matchActions and records which callback methods it
 * invokes. The callback is a dynamic proxy that appends each invoked method's name, so a test
 * asserts the exact sequence of calls. Devices and scenes are tied to gateway GW-VOICE. Each call
 * goes through match, which resets the record first.
 */
package com.calrezo.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The gateway's voice parser: in Chinese mode an order acts on the device, scene or gateway whose
 * name it holds (the longest name wins), else on the device-type keywords; "打开" and "关闭" are
 * the on and off words.
 */
@RunWith(RobolectricTestRunner.class)
public class GwActionMatchUtilsTest {

    private final List<String> calls = new ArrayList<>();
    private final XlinkDevice gateway = new XlinkDevice();
    /**
     * One proxy implements every callback method: it records the method name and returns null.
     */
    private final GwActionMatchUtils.MatchActionCallback callback = (GwActionMatchUtils.MatchActionCallback) Proxy.newProxyInstance(
            GwActionMatchUtils.MatchActionCallback.class.getClassLoader(),
            new Class<?>[]{GwActionMatchUtils.MatchActionCallback.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    calls.add(method.getName());
                    return null;
                }
            });

    @Before
    public void setUp() {
        // Scenes registered under this MAC can be matched; the gateway name is set as well.
        gateway.setDeviceMac("GW-VOICE");
        gateway.setDeviceName("Home gateway");
    }

    @Test
    public void anOrderNamingADeviceActsOnThatDevice() {
        List<SubDevice> devices = Arrays.asList(device(68, "Desk plug"), device(3, "Hall&^$Porch"));
        // A type-68 device named in the order is switched on through the EPlug callback.
        assertEquals(Collections.singletonList("onMatchActionPowerOnEPlug"), match(true, "打开Desk plug", devices));
        // "Porch" is the second way name of the type-3 device; turning it off calls the
        // right-switch callback.
        assertEquals(Collections.singletonList("onMatchActionPowerOffTwoOnOffRightSwitch"), match(true, "关闭Porch", devices));
    }

    @Test
    public void theLongestNameInTheOrderWins() {
        // "Lamp" is contained in "Lamp plug", so both names occur in the order.
        List<SubDevice> devices = Arrays.asList(device(2, "Lamp"), device(68, "Lamp plug"));
        // The longer name wins, so the type-68 device is acted on and not the type-2 one.
        assertEquals(Collections.singletonList("onMatchActionPowerOnEPlug"), match(true, "打开Lamp plug", devices));
    }

    @Test
    public void aSceneNameRunsTheScene() {
        Scene scene = new Gson().fromJson("{\"PL\":{\"2.1.1.2.0\":{\"SD\":3,\"name\":\"Movie night\"}}}", Scene.class);
        scene.setGatewayMac("GW-VOICE");
        // The device list is empty, so only the scene registered under GW-VOICE can match "Movie
        // night".
        SceneManage.getInstance().addScene(scene);
        assertEquals(Collections.singletonList("onMatchActionExecScene"), match(true, "Movie night", Collections.<SubDevice>emptyList()));
    }

    @Test
    public void withoutANameTheTypeKeywordsDecide() {
        List<SubDevice> none = Collections.emptyList();
        // With no devices to name, keywords in the order choose the callback: all lights, a single
        // light, wall plug or out-away.
        assertEquals(Collections.singletonList("onMatchActionPowerOnAllLight"), match(true, "gateway turn on all lights", none));
        assertEquals(Collections.singletonList("onMatchActionPowerOffLight"), match(true, "gateway turn off the light", none));
        assertEquals(Collections.singletonList("onMatchActionPowerOnMetopePlug"), match(true, "打开Wall plug", none));
        assertEquals(Collections.singletonList("onMatchActionOutAlarm"), match(true, "gateway Out away", none));
    }

    @Test
    public void onlyChineseModeMatchesAndAnEmptyOrderIsNoMatch() {
        List<SubDevice> devices = Collections.singletonList(device(68, "Desk plug"));
        // Outside Chinese mode no callback fires at all, not even onNoMatchAction.
        assertEquals(Collections.<String>emptyList(), match(false, "打开Desk plug", devices));
        assertEquals(Collections.singletonList("onNoMatchAction"), match(true, "", devices));
        // A device name without an on or off word is still no match.
        assertEquals(Collections.singletonList("onNoMatchAction"), match(true, "Desk plug", devices));
    }

    private List<String> match(boolean chinese, String order, List<SubDevice> devices) {
        // Clears the calls left by a previous match in the same test.
        calls.clear();
        GwActionMatchUtils.matchActions(chinese, order, callback, devices, gateway);
        // Returns a copy, so later calls cannot change a result already taken.
        return new ArrayList<>(calls);
    }

    /**
     * Sets only the gateway MAC, type and name; zigbee MAC and index are left unset.
     */
    private static SubDevice device(int type, String name) {
        SubDevice device = new SubDevice();
        device.setDeviceMac("GW-VOICE");
        device.setDeviceType(type);
        device.setDeviceName(name);
        return device;
    }
}
