/*
 * Builds automation check beans with CheckListBeanUtils setters and asserts the text
 * checkListToString renders for them. The gateway is a plain XlinkDevice with MAC GW1. The
 * sub-device cache holds one type-50 device at index 4, which the switch check refers to.
 */
package com.calrezo.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.smarthome.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Automation checks: each builder's bean, rendered by checkListToString, names what was built.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckListBeanUtilsTest {

    private final XlinkDevice gateway = new XlinkDevice();

    @Before
    public void setUp() {
        // The cache is static, so it is emptied before seeding this test's device.
        SubDeviceManage.deviceMap.clear();
        gateway.setDeviceMac("GW1");
        SubDevice fourWay = new SubDevice();
        fourWay.setDeviceMac("GW1");
        fourWay.setZigbeeMac("Z4");
        fourWay.setIndex(4);
        fourWay.setDeviceType(50);
        // Cached without the database path; setSwCheckList(4, 1) below finds this device by its
        // index.
        SubDeviceManage.getInstance().addDeviceNoSycn(fourWay);
    }

    @Test
    public void builtChecksRenderAsWhatWasBuilt() {
        // A switch check on index 4 with value 1 is expected to render as the at-home text.
        assertEquals(text(R.string.gateway_at_home),
                CheckListBeanUtils.checkListToString(CheckListBeanUtils.setSwCheckList(4, 1), gateway));
        assertEquals(text(R.string.gateway_rgb_off),
                CheckListBeanUtils.checkListToString(CheckListBeanUtils.setLOGatewayCheckList(0, false), gateway));
        // Month, day, hour and minute are zero-padded. With a final argument of 0 the window shows
        // both dates: 3, 1, 8, 0 becomes 03-01 08:00 and 3, 2, 18, 30 becomes 03-02 18:30.
        assertEquals("03-01 08:00--03-02 18:30",
                CheckListBeanUtils.checkListToString(CheckListBeanUtils.setTimeCheckList(3, 1, 8, 0, 3, 2, 18, 30, 0), gateway));
    }

    @Test
    public void aRepeatedWindowShowsItsDaysAndOnlyTheHours() {
        // With 0x7F as the last argument, the dates are dropped and the every-day text is followed
        // by the hours alone.
        assertEquals(text(R.string.utils_every_day) + " 08:00--18:30",
                CheckListBeanUtils.checkListToString(CheckListBeanUtils.setTimeCheckList(3, 1, 8, 0, 3, 2, 18, 30, 0x7F), gateway));
    }

    private static String text(int id) {
        return MyApplication.getMyApplication().getString(id);
    }
}
