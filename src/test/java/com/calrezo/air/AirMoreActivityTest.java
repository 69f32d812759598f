/*
 * Drives the air box's settings screens against a GatewayPlayer that records reads and writes by
 * OID and can send answers. Each test opens Air2Activity, taps through to AirMoreActivity and
 * checks that a row follows the box's answer. Every setting step keeps one order: tap a row,
 * follow the screen it launches, click a choice, wait for the written value with awaitWrite, then
 * answer with device.sends so the screen can confirm. tearDown stops the device of each test, so
 * every test must assign device first.
 */
package com.calrezo.air;

import static com.calrezo.Screens.follow;
import static com.calrezo.Screens.open;
import static com.calrezo.air.AirGasScreens.awaitWrite;
import static com.calrezo.air.AirGasScreens.message;
import static com.calrezo.air.AirGasScreens.rowValue;
import static com.calrezo.air.AirGasScreens.tapRow;
import static com.calrezo.air.AirGasScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.widget.dialog.MLAlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The air box's settings page, opened from the air screen's "more" button: the settings it reads
 * from the box, and the command of each setting: language, temperature unit (°C/°F), the
 * temperature and humidity alarm, and the Zigbee box's detailed (AQI) display.
 */
@RunWith(RobolectricTestRunner.class)
public class AirMoreActivityTest {

    private GatewayPlayer device;

    @Before
    public void setUp() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        // istmpec is static and would keep a value from an earlier test, so each test starts at 1;
        // the box's own report of 0 below is what turns the unit row to °F.
        Air2Activity.istmpec = 1;
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void eachSettingOfTheWifiBoxSendsItsCommand() throws Exception {
        device = GatewayPlayer.device(1043);
        Air2Activity screen = open(Air2Activity.class, device.screenIntent(null));
        AirMoreActivity more = openMore(screen);
        final RecyclerView menu = (RecyclerView) more.findViewById(R.id.recycler_device);
        // The settings page reads this OID from the box on opening, and its rows fill only after
        // the answer below.
        assertTrue(device.wasRead("2.1.1.255.5.1"));

        // Language "CN" and istmpec 0 in this answer are what the rows must show, as Chinese and
        // °F.
        device.sends(message(30022, 1, "2.1.1.255.5.1", new JSONObject().put("beepsoundonoff", 1)
                .put("lightcoonff", 1).put("lightcolour", 2).put("betimer", 30).put("language", "CN").put("istmpec", 0)));
        // The answer is handled asynchronously, so the row is polled, not asserted at once.
        Await.until(() -> "Chinese".equals(rowValue(menu, "Device language")));
        assertEquals("°F", rowValue(menu, "Temperature unit"));

        // Language: the box is switched to English.
        tapRow(menu, "Device language");
        AirLanguageActivity language = follow(more, AirLanguageActivity.class);
        assertEquals(View.VISIBLE, language.findViewById(R.id.choice_first_check).getVisibility());
        language.findViewById(R.id.choice_second).performClick();
        // Clicking the second choice writes "US"; the check mark moves only after the box answers.
        assertEquals("US", awaitWrite(device, "2.1.1.255.5.3"));
        device.sends(message(30012, 1, "2.1.1.255.5.3", "US"));
        Await.until(() -> language.findViewById(R.id.choice_second_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, language.findViewById(R.id.choice_first_check).getVisibility());
        // The settings page updates its own row from the same answer without being reopened.
        Await.until(() -> "English".equals(rowValue(menu, "Device language")));

        // Temperature unit: from °F back to °C.
        tapRow(menu, "Temperature unit");
        AirTempCompany unit = follow(more, AirTempCompany.class);
        // °F (istmpec 0) is marked as the second choice; clicking the first writes 1, and the
        // answer turns the row to °C.
        assertEquals(View.VISIBLE, unit.findViewById(R.id.choice_second_check).getVisibility());
        unit.findViewById(R.id.choice_first).performClick();
        assertEquals(1, awaitWrite(device, "2.1.1.255.5.7"));
        device.sends(message(30012, 1, "2.1.1.255.5.7", 1));
        Await.until(() -> unit.findViewById(R.id.choice_first_check).getVisibility() == View.VISIBLE);
        Await.until(() -> "°C".equals(rowValue(menu, "Temperature unit")));

        // Temperature and humidity alarm: the limits are read, then each toggle writes them all.
        tapRow(menu, "Temperature and humidity alarm");
        final AirTHPAlarmActivity2 alarm = follow(more, AirTHPAlarmActivity2.class);
        // The alarm screen reads the limits first; this answer gives temperature 30/10, humidity
        // 70/30 and only the lower humidity check on.
        assertTrue(device.wasRead("2.1.1.255.5.31"));
        device.sends(message(30022, 1, "2.1.1.255.5.31", new JSONObject().put("t_ckup", 30).put("t_cklow", 10)
                .put("h_ckup", 70).put("h_cklow", 30).put("t_ckvalid_up", 0).put("t_ckvalid_low", 0)
                .put("h_ckvalid_up", 0).put("h_ckvalid_low", 1)));
        // Each limit is shown as " :" plus value and unit, so t_ckup 30 becomes " :30°C" and
        // h_cklow 30 becomes " :30%".
        Await.until(() -> " :30°C".equals(text(alarm, R.id.t_temp_up)));
        assertEquals(" :30%", text(alarm, R.id.t_hum_low));
        alarm.findViewById(R.id.temp_up_togb).performClick();
        // The toggle rewrites the whole object: t_ckvalid_up goes from 0 to 1, while the limits
        // and the already set h_ckvalid_low stay as read.
        JSONObject written = (JSONObject) awaitWrite(device, "2.1.1.255.5.31");
        assertEquals(1, written.getInt("t_ckvalid_up"));
        assertEquals(30, written.getInt("t_ckup"));
        assertEquals(10, written.getInt("t_cklow"));
        assertEquals(1, written.getInt("h_ckvalid_low"));
        device.sends(message(30012, 1, "2.1.1.255.5.31", 1));
        Await.until(() -> "Set successfully".equals(AirGasScreens.toast()));
    }

    @Test
    public void theZigbeeBoxSwitchesItsDetailedDisplayAndLanguage() throws Exception {
        device = GatewayPlayer.device(770);
        // A sub-device of type 26 with number 4; its wf4 0 and LG "CN" are what the rows show
        // before any change.
        SubDevice air = device.subDevice("Z-AIR-27", 4, 26);
        air.setWf4(0);
        air.setLG("CN");
        Air2Activity screen = open(Air2Activity.class, device.screenIntent(air));
        AirMoreActivity more = openMore(screen);
        RecyclerView menu = (RecyclerView) more.findViewById(R.id.recycler_device);
        // Both settings of this sub-device are written to one OID, built from type 26's two parts
        // and the number 4.
        String key = "2.1.1.0." + SmartHomeUtils.typeToY1(26) + "." + SmartHomeUtils.typeToY2(26) + ".4.32";
        assertEquals("Close", rowValue(menu, "Detailed display"));
        assertEquals("Chinese", rowValue(menu, "Device language"));

        tapRow(menu, "Detailed display");
        // The display setting is written only after the confirm dialog's positive button, and DE 1
        // turns on what the row showed as "Close".
        Screens.dialog(MLAlertDialog.class).findViewById(R.id.widget_ml_dialog_positive).performClick();
        assertEquals(1, ((JSONObject) awaitWrite(device, key)).getInt("DE"));

        tapRow(menu, "Device language");
        final AirLanguageActivity language = follow(more, AirLanguageActivity.class);
        language.findViewById(R.id.choice_second).performClick();
        // The language goes to the same OID as the display setting, so the last write to it is
        // polled for LG "US".
        Await.until(() -> "US".equals(((JSONObject) AirGasScreens.lastWriteValue(device, key)).optString("LG")));
        // The answer nests the language under SE; after it the check mark moves and the SubDevice
        // itself holds "US".
        device.sends(message(30012, 1, key, new JSONObject().put("SE", new JSONObject().put("LG", "US"))));
        Await.until(() -> language.findViewById(R.id.choice_second_check).getVisibility() == View.VISIBLE);
        assertEquals("US", air.getLG());
    }

    /** Taps the air screen's "more" button, which acts on release. */
    private static AirMoreActivity openMore(Air2Activity screen) {
        View more = screen.findViewById(R.id.zigbee_ok);
        long time = SystemClock.uptimeMillis();
        // Both events carry the same down time; the up comes 50 ms later at the same point, so the
        // pair forms one tap.
        more.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        more.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return follow(screen, AirMoreActivity.class);
    }
}
