package com.calrezo.air;

import static com.calrezo.Screens.open;
import static com.calrezo.air.AirGasScreens.message;
import static com.calrezo.air.AirGasScreens.readOids;
import static com.calrezo.air.AirGasScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The air screen as SmartHomeUtils.onClickDevice opens it (standard extras) for the Wi-Fi air box
 * 1043 and for the Zigbee air sub-device 26: what it asks the device for, and the readings it
 * draws from the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class Air2ActivityTest {

    private GatewayPlayer device;

    @Before
    public void setUp() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        Air2Activity.istmpec = 1;
    }

    @After
    public void tearDown() {
        if (device != null) {
            device.stop();
        }
    }

    @Test
    public void theWifiBoxShowsItsReadingsInTheUnitItReports() throws Exception {
        device = GatewayPlayer.device(1043);
        final Air2Activity screen = open(Air2Activity.class, device.screenIntent(null));
        // The last stored reading (none yet) is drawn first; then settings and readings are asked.
        Await.until(() -> "0".equals(text(screen, R.id.pm25)));
        assertTrue(device.wasRead("2.1.1.255.5.1"));
        assertTrue(device.wasRead("2.1.1.255.5.8"));

        device.sends(message(30022, 1, "2.1.1.255.5.8", reading()));
        Await.until(() -> "80".equals(text(screen, R.id.pm25)));
        assertEquals("95", text(screen, R.id.pm10));
        assertEquals("0.085", text(screen, R.id.chco));
        assertEquals("25", text(screen, R.id.temp));
        assertEquals("°C", text(screen, R.id.t_tempc));
        assertEquals("40", text(screen, R.id.hum));
        assertEquals("90%", text(screen, R.id.bateery));
        // PM2.5 80 is polluted.
        assertEquals("Seriously polluted", text(screen, R.id.airtips));

        // The box reports Fahrenheit: the next reading shows 25 °C as 77 °F.
        device.sends(message(30022, 1, "2.1.1.255.5.1", new JSONObject().put("istmpec", 0)));
        device.sends(message(30022, 1, "2.1.1.255.5.8", reading()));
        Await.until(() -> "77".equals(text(screen, R.id.temp)));
        assertEquals("°F", text(screen, R.id.t_tempc));
    }

    @Test
    public void theZigbeeSubDeviceShowsItsStateAndTheGatewaysUpdates() throws Exception {
        device = GatewayPlayer.device(770).startService();
        SubDevice air = device.subDevice("Z-AIR-26", 3, 26);
        air.setPM25("30");
        air.setPM10("20");
        air.setCHCO("120");
        air.setAQI("40");
        air.setTOVC("0");
        air.setTemp("21");
        air.setHumidity("55");
        air.setBatteryPercent(80);
        air.setB(0);
        air.setKwm(1);

        final Air2Activity screen = open(Air2Activity.class, device.screenIntent(air));
        Await.until(() -> "30".equals(text(screen, R.id.pm25)));
        assertEquals("0.12", text(screen, R.id.chco));
        assertEquals("21", text(screen, R.id.temp));
        assertEquals("55", text(screen, R.id.hum));
        assertEquals("80%", text(screen, R.id.bateery));
        // Formaldehyde 120 is polluted.
        assertEquals("Seriously polluted", text(screen, R.id.airtips));
        assertEquals("Sub 3", text(screen, R.id.hd_title));

        // It asks the gateway for the sub-device's control values and state.
        String key = "2.1.1.0." + SmartHomeUtils.typeToY1(26) + "." + SmartHomeUtils.typeToY2(26) + ".3";
        JSONObject read = AirGasScreens.awaitCommand(device, 0);
        assertEquals(Arrays.asList(key + ".32", key), readOids(read));

        // The gateway reports a new reading; the app stores it and the screen redraws.
        device.sends(message(30022, 1, key + ".32", new JSONObject().put("SE",
                new JSONObject().put("PM25", 160).put("CHCO", 50).put("TP", "23").put("HY", "50"))));
        Await.until(() -> "160".equals(text(screen, R.id.pm25)));
        assertEquals("23", text(screen, R.id.temp));
        assertEquals("Moderately polluted", text(screen, R.id.airtips));
    }

    /** A reading of the box: PM2.5 80, PM10 95, formaldehyde 85, 25 °C, 40 %, battery 90 %. */
    static JSONObject reading() throws Exception {
        return new JSONObject().put("AQI", 60).put("PM25", 80).put("PM10", 95).put("CHCO", 85)
                .put("TVOC", 1).put("TP", "25").put("HY", "40").put("BA", "90").put("BP", 0);
    }
}
