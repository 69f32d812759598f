/*
 * Builds automation trigger beans with ConListBeanUtils setters and asserts what conListToString
 * renders against gateway GW1. Two sub-devices are cached first: a type-3 device at index 5 whose
 * name holds two way names, and a type-26 device at index 7 for air readings. Triggers on unknown
 * devices, or with no gateway, render as empty text.
 */
package com.calrezo.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.smarthome.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Automation triggers: each builder's bean, rendered by conListToString, names what was built.
 */
@RunWith(RobolectricTestRunner.class)
public class ConListBeanUtilsTest {

    private final XlinkDevice gateway = new XlinkDevice();

    @Before
    public void setUp() {
        SubDeviceManage.deviceMap.clear();
        gateway.setDeviceMac("GW1");
        // The name holds two way names split by "&^$"; way 1 renders as "Porch".
        subDevice(5, 3, "Hall&^$Porch");
        subDevice(7, 26, "Air box");
    }

    @Test
    public void builtTriggersRenderAsWhatWasBuilt() {
        // Way 1 of device 5, switched on, renders as the way name, a space, then the power-on
        // text.
        assertEquals("Porch " + text(R.string.devicecommon_Power_on),
                ConListBeanUtils.conListToString(ConListBeanUtils.setOnoffConList(5, 1, true), gateway));
        assertEquals(text(R.string.OutAway),
                ConListBeanUtils.conListToString(ConListBeanUtils.setAlarmGatewayConList(0, 1), gateway));
        // With a repeat mask of 0, month 3, day 5 at 18:00 renders as the zero-padded date and
        // time.
        assertEquals("03-05 18:00",
                ConListBeanUtils.conListToString(ConListBeanUtils.setTimeConList(3, 5, 18, 0, 0), gateway));
    }

    @Test
    public void aOneOffTimeShowsItsDateAndARepeatedOneItsWeekdays() {
        // The 0x80 bit alone still renders the one-off date.
        assertEquals("12-31 07:05",
                ConListBeanUtils.conListToString(ConListBeanUtils.setTimeConList(12, 31, 7, 5, 0x80), gateway));
        // Mask 0x05 has bits 0 and 2 set, which render as Monday then Wednesday, space-separated,
        // before the time.
        assertEquals(text(R.string.utils_week_mon) + " " + text(R.string.utils_week_wed) + " 07:05",
                ConListBeanUtils.conListToString(ConListBeanUtils.setTimeConList(12, 31, 7, 5, 0x05), gateway));
    }

    @Test
    public void anAirReadingIsAboveOrBelowAsCDSays() {
        ConListBean above = ConListBeanUtils.setAirConList(7, 0, 28);
        // CD is set after building; 3 is expected to render as the temperature-above text.
        above.setCD(3);
        ConListBean below = ConListBeanUtils.setAirConList(7, 1, 40);
        // CD 4 with humidity renders the humidity-below text; each reading follows a tab and
        // carries its own unit.
        below.setCD(4);
        assertEquals(text(R.string.temp_up) + "\t28" + text(R.string.cCompany), ConListBeanUtils.conListToString(above, gateway));
        assertEquals(text(R.string.hum_low) + "\t40" + text(R.string.hCompany), ConListBeanUtils.conListToString(below, gateway));
    }

    @Test
    public void aTriggerOnAnUnknownDeviceOrWithoutGatewayIsEmpty() {
        // Index 9 is not cached, so the trigger renders as empty text.
        assertEquals("", ConListBeanUtils.conListToString(ConListBeanUtils.setOnoffConList(9, 0, true), gateway));
        // A null gateway gives empty text even for a time trigger, which names no device.
        assertEquals("", ConListBeanUtils.conListToString(ConListBeanUtils.setTimeConList(3, 5, 18, 0, 0), null));
    }

    /**
     * Caches the device under GW1, with a zigbee MAC derived from its index, without going through
     * the database.
     */
    private static void subDevice(int index, int type, String name) {
        SubDevice device = new SubDevice();
        device.setDeviceMac("GW1");
        device.setZigbeeMac("Z" + index);
        device.setIndex(index);
        device.setDeviceType(type);
        device.setDeviceName(name);
        SubDeviceManage.getInstance().addDeviceNoSycn(device);
    }

    private static String text(int id) {
        return MyApplication.getMyApplication().getString(id);
    }
}
