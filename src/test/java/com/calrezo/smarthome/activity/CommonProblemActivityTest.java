/*
 * Checks the page the CommonProblemActivity screen loads into its web view, and its title, for two
 * ways in. The first way opens the FAQ from the settings. The second opens a door sensor's product
 * manual from that device's menu. Both screens are reached by tapping the entry and following the
 * intent the previous screen started.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.open;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static com.calrezo.smarthome.activity.MessageActivityTest.gateway;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The FAQ page from the settings, and a device's manual from the device's settings menu: the page
 * the screen loads and its title.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonProblemActivityTest {

    @Before
    public void setUp() throws Exception {
        // Sets up the cloud that AccountScreens.reset returns with the gateway from
        // MessageActivityTest, which the door sensor below hangs under.
        gateway(AccountScreens.reset());
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
    }

    @Test
    public void theFaqAndADoorSensorsManualLoadTheirPages() throws Exception {
        // Signs in and opens the settings from the main screen's drawer.
        MainActivity main = AccountScreens.signIn();
        SettingActivity settings = fromDrawer(main, R.id.tv_main_settings, SettingActivity.class);
        tap(settings.findViewById(R.id.txt_common_problem));
        CommonProblemActivity faq = follow(settings, CommonProblemActivity.class);
        // From the settings, the title is the common-problem string.
        assertEquals(main.getString(R.string.Common_problem), text(faq, R.id.title_bar_title));
        // The FAQ page is a fixed address, read from the web view's last loaded URL.
        assertEquals("http://m.acmetech.example/appfaq/appfaq.html",
                shadowOf((WebView) faq.findViewById(R.id.web_common_problem)).getLastLoadedUrl());

        // A door sensor (type 17) of the third series, from its settings menu.
        Await.until(() -> DeviceManage.getInstance().getDevice(MessageActivityTest.GATEWAY_MAC) != null);
        // The sensor is added only once the gateway is known to DeviceManage, so it has a parent
        // device.
        SubDevice sensor = new SubDevice();
        sensor.setDeviceMac(MessageActivityTest.GATEWAY_MAC);
        sensor.setZigbeeMac("00124B00AA01");
        sensor.setDeviceType(17);
        // Index 1 and icon number 3 are kept with the sensor's type 17, as the series noted above.
        sensor.setIndex(1);
        sensor.setIconNumber(3);
        sensor.setDeviceName("Front door");
        sensor.setOnlineStatus(true);
        SubDeviceManage.getInstance().addDevice(sensor);
        // The same extras a sub-device's screen passes to its menu: a device, a sub-device, its
        // gateway's mac and its zigbee mac.
        Intent deviceScreen = new Intent().putExtra("isdevice", true).putExtra("device-mac", MessageActivityTest.GATEWAY_MAC)
                .putExtra("is-sub", true).putExtra("zigbee-mac", "00124B00AA01");
        MoreMenuActivity menu = open(MoreMenuActivity.class, deviceScreen.setClass(main, MoreMenuActivity.class));
        RecyclerView rows = (RecyclerView) menu.findViewById(R.id.recycler_device);
        // Taps the menu row whose left text is the product-manual string.
        tap(row(rows, R.id.tv_Left, main.getString(R.string.Product_manual)));
        CommonProblemActivity manual = follow(menu, CommonProblemActivity.class);
        // The same screen class now shows the product-manual title instead of the FAQ one.
        assertEquals(main.getString(R.string.Product_manual), text(manual, R.id.title_bar_title));
        // The manual's address is the one for this sensor, loaded into the same web view as the
        // FAQ.
        assertEquals("http://io.acmetech.example:8080/miscellaneous/productManuals/HS3DS_EN.html",
                shadowOf((WebView) manual.findViewById(R.id.web_common_problem)).getLastLoadedUrl());
    }
}
