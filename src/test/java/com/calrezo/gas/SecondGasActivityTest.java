/*
 * Drives the gas detector's screen under Robolectric and checks both what it shows and what it
 * sends. Each test opens SecondGasActivity, or once the temperature alarm page, with the
 * GatewayPlayer device's screen intent. It then feeds JSON frames built by status, reading and
 * message, and checks the texts on the GasMainFragment and GasManipulatorFragment pages together
 * with the reads and writes the screen sends. Replies are handled asynchronously, so every check
 * after a send first waits with Await.until. setUp clears earlier test state and makes a fresh
 * type-1044 device, and tearDown stops it, closing the signed-in session only when a test opened
 * one.
 */
package com.calrezo.gas;

import static com.calrezo.Screens.later;
import static com.calrezo.Screens.open;
import static com.calrezo.air.AirGasScreens.awaitCommand;
import static com.calrezo.air.AirGasScreens.awaitWrite;
import static com.calrezo.air.AirGasScreens.message;
import static com.calrezo.air.AirGasScreens.readOids;
import static com.calrezo.air.AirGasScreens.text;
import static com.calrezo.air.AirGasScreens.toast;
import static com.calrezo.air.AirGasScreens.writes;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.air.AirGasScreens;
import com.calrezo.gas.activity.GasTempAlarmActivity;
import com.calrezo.gas.activity.SecondGasActivity;
import com.calrezo.gas.fragment.GasMainFragment;
import com.calrezo.gas.fragment.GasManipulatorFragment;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.widget.dialog.widget.NormalDialog;
import com.calrezo.widget.togglebutton.ToggleButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The Wi-Fi gas detector 1044 as SmartHomeUtils.onClickDevice opens it (SecondGasActivity with
 * the standard extras): its reading, self-check, valve, warm-up and temperature alarm, with the
 * commands the detector gets and its replies.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondGasActivityTest {

    /**
     * These dotted keys name the detector's data points: reply frames carry them as keys of PL,
     * and the screen's reads and writes list them, so every check on a command matches against
     * these strings.
     */
    static final String BASIC = "2.1.1.255.4.1";
    static final String VALVE = "2.1.1.255.4.4";
    static final String READING = "2.1.1.255.4.5";
    static final String SELF_CHECK = "2.1.1.255.4.6";
    static final String TEMP_ALARM = "2.1.1.255.4.31";

    /** A Wi-Fi gas detector of the account, as the cloud lists it. */
    private static final String MAC = "ACCF23000044";
    /**
     * Passed with MAC to HomeSession.openMainWith so the signed-in account lists this detector;
     * HomeRulesTest uses the same product id and expects it to be named as type 1044.
     */
    private static final String PRODUCT = "04140000a1c2e3f404140000a1c2e3f4";

    /**
     * Made fresh in setUp and stopped in tearDown; tests that open the screen directly talk to it
     * through sends, writes and awaitWrite.
     */
    private GatewayPlayer device;
    /**
     * Set only by the sign-in test; the other tests leave it null, which tearDown checks before
     * closing a session.
     */
    private ActivityController<MainActivity> signedIn;

    @Before
    public void setUp() throws Exception {
        // Runs before the device is made so that state left by earlier tests does not reach this
        // one.
        AddDeviceSteps.forgetEarlierTests();
        device = GatewayPlayer.device(1044);
    }

    @After
    public void tearDown() {
        if (signedIn != null) {
            HomeSession.close(signedIn);
        }
        device.stop();
    }

    @Test
    public void theDetectorShowsItsReadingAndValveState() throws Exception {
        // Signed in from the launcher, with the detector in the account; it answers its key
        // request at sign-in, and its tile opens its screen.
        signedIn = HomeSession.openMainWith(HomeSession.reset(), MAC, PRODUCT, "Gas detector");
        // The long press on the tile opens SecondGasActivity and returns it, so the fragments
        // below can be looked up on it.
        SecondGasActivity screen = HomeSession.longPress(signedIn.get(), "Gas detector", SecondGasActivity.class);
        // Waits until the screen's read reaches the session, then requires exactly BASIC and
        // READING in that order.
        Await.until(() -> HomeSession.lastCommand(MAC).toString().contains(BASIC));
        assertEquals(Arrays.asList(BASIC, READING), readOids(HomeSession.lastCommand(MAC)));

        // status(0, 12, 0) means valve flag 0, 12 ppm and alarm level 0, which the screen shows as
        // "12", "Normal" and "Valve closed".
        HomeSession.sends(MAC, status(0, 12, 0));
        final View main = main(screen).getView();
        Await.until(() -> "12".equals(text(main, R.id.tv_gasData)));
        assertEquals("Normal", text(main, R.id.txt_gas_state));
        assertEquals("Valve closed", text(main, R.id.txt_valve_state));
        // Both pages take the valve state from the same frame, so the valve page must agree with
        // the main page.
        assertEquals("Valve closed", text(valve(screen).getView(), R.id.txt_valve_state));
        assertEquals("Gas detector", text(main, R.id.title_bar_title));
    }

    @Test
    public void holdingTheRingRunsTheSelfCheck() throws Exception {
        // Opened straight from the device's intent without a sign-in, so signedIn stays null for
        // tearDown.
        SecondGasActivity screen = open(SecondGasActivity.class, device.screenIntent(null));
        device.sends(status(0, 12, 0));
        final View main = main(screen).getView();
        Await.until(() -> "12".equals(text(main, R.id.tv_gasData)));

        // The ring fills while it is held (about 4 s); a full ring sends the self-check.
        View ring = main.findViewById(R.id.circleProgress_gas);
        // The same down time is given to the up event below, so the two events form one gesture.
        long time = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Lets 250 ms of the hold pass before waiting for the self-checking text.
        later(250);
        Await.until(() -> "Self-checking…".equals(text(main, R.id.tv_gasTemp)));
        // The self-check write must already be out while the finger is still down, carrying the
        // value 1.
        assertEquals(1, awaitWrite(device, SELF_CHECK));
        ring.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        // The detector's reply to that write (result code 1, value 0), after which the screen
        // reports a pass and restores its hint text and reading.
        device.sends(message(30012, 1, SELF_CHECK, 0));
        Await.until(() -> "Self-check passed".equals(text(main, R.id.txt_device_state)));
        assertEquals("Hold to self-check", text(main, R.id.tv_gasTemp));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_gasData).getVisibility());
    }

    @Test
    public void theValveOpensAndClosesButNotDuringASeriousLeak() throws Exception {
        SecondGasActivity screen = open(SecondGasActivity.class, device.screenIntent(null));
        final View valve = valve(screen).getView();
        final View main = main(screen).getView();
        // 800 ppm at alarm level 2 is shown as "Serious leak", the state in which the valve page
        // refuses to open.
        device.sends(status(0, 800, 2));
        Await.until(() -> "Serious leak".equals(text(main, R.id.txt_gas_state)));

        // The refusal happens in the app: a toast is shown and no VALVE write goes out, hence the
        // count of 0.
        confirmValve(valve);
        Await.until(() -> "The valve cannot be opened during a serious leak".equals(toast()));
        assertEquals(0, writes(device, VALVE));

        // A READING-only frame at 10 ppm and level 0 clears the leak state without resending the
        // basic data.
        device.sends(message(30022, 1, READING, reading(10, 0)));
        Await.until(() -> "Normal".equals(text(main, R.id.txt_gas_state)));
        confirmValve(valve);
        // With the leak cleared the same tap and confirm now send one VALVE write, with the value
        // 1.
        assertEquals(1, awaitWrite(device, VALVE));
        // Only this reply moves both pages to "Valve opening"; the write alone does not change the
        // texts.
        device.sends(message(30012, 1, VALVE, 1));
        Await.until(() -> "Valve opening".equals(text(valve, R.id.txt_valve_state)));
        assertEquals("Valve opening", text(main, R.id.txt_valve_state));

        // The valve is now taken as open, so the same button closes it.
        confirmValve(valve);
        // The second write's value 0 shows the button sends the opposite of the state it last took
        // from the detector.
        Await.until(() -> writes(device, VALVE) == 2);
        assertEquals(0, AirGasScreens.lastWriteValue(device, VALVE));
    }

    @Test
    public void theDetectorWarmsUpAndItsTemperatureAlarmIsSet() throws Exception {
        SecondGasActivity screen = open(SecondGasActivity.class, device.screenIntent(null));
        // Waits until the screen has sent a command, so the reply below has a request to answer.
        awaitCommand(device, 0);
        // Result code 10000 with empty data on a BASIC reply is what the screen answers with the
        // warming-up toast.
        device.sends(message(30022, 10000, BASIC, new JSONObject()));
        Await.until(() -> "The gas sensor is warming up, please wait".equals(toast()));

        // The alarm page, with the extras GasMoreActivity opens it with.
        final GasTempAlarmActivity alarm = open(GasTempAlarmActivity.class, device.screenIntent(null));
        // The alarm page reads TEMP_ALARM when it opens; the reply gives a limit of 65 with its
        // flag 0, so the toggle starts off.
        Await.until(() -> device.wasRead(TEMP_ALARM));
        assertEquals("Temperature alarm setting", text(alarm, R.id.title_bar_title));
        device.sends(message(30022, 1, TEMP_ALARM, new JSONObject().put("t_ckup", 65).put("t_ckvalid_up", 0)));
        final ToggleButton toggle = (ToggleButton) alarm.findViewById(R.id.temp_up_togb);
        Await.until(() -> !isOn(toggle));

        // The click writes the same limit back with t_ckvalid_up set to 1.
        toggle.performClick();
        JSONObject set = (JSONObject) awaitWrite(device, TEMP_ALARM);
        assertEquals(65, set.getInt("t_ckup"));
        assertEquals(1, set.getInt("t_ckvalid_up"));
        // Still warming up: the detector refuses, and the toggle goes back.
        device.sends(message(30012, 10000, TEMP_ALARM, 0));
        Await.until(() -> !isOn(toggle));
        assertEquals("The gas sensor is warming up, please wait", toast());

        // The second click sends a second write; result code 1 on its reply keeps the toggle on
        // and shows the saved toast.
        toggle.performClick();
        Await.until(() -> writes(device, TEMP_ALARM) == 2);
        device.sends(message(30012, 1, TEMP_ALARM, 1));
        Await.until(() -> "Alarm setting saved".equals(toast()));
        assertEquals(true, isOn(toggle));
    }

    /** The detector's basic data and reading: valve state, gas ppm and alarm level. */
    static JSONObject status(int handonoff, int gas, int alarm) throws Exception {
        // Builds one read reply holding both BASIC and READING in PL; handonoff drives the valve
        // texts, and SN, CID and RC are fixed.
        JSONObject pl = new JSONObject()
                .put(BASIC, new JSONObject().put("language", "CN").put("handonoff", handonoff).put("beepsoundlevel", 1))
                .put(READING, reading(gas, alarm));
        return new JSONObject().put("SN", 1).put("CID", 30022).put("RC", 1).put("PL", pl);
    }

    static JSONObject reading(int gas, int alarm) throws Exception {
        // TP is fixed at 2500; only GAS and GASAlarm vary between the tests.
        return new JSONObject().put("GAS", gas).put("GASAlarm", alarm).put("TP", 2500);
    }

    /** Taps the valve button and confirms the dialog it asks with. */
    private static void confirmValve(View valve) {
        // Lets 300 ms pass before the tap and 10 ms after the confirm, so the screen handles the
        // dialog's result before the caller checks.
        later(300);
        valve.findViewById(R.id.txt_manipulator_controller).performClick();
        // The valve tap asks with a NormalDialog; its right button confirms.
        Screens.dialog(NormalDialog.class).findViewById(R.id.widget_alert_btn_right).performClick();
        later(10);
    }

    /**
     * Returns the first GasMainFragment among the activity's fragments; a missing page fails the
     * test with an AssertionError instead of a null.
     */
    static GasMainFragment main(SecondGasActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GasMainFragment) {
                return (GasMainFragment) fragment;
            }
        }
        throw new AssertionError("no main page");
    }

    static GasManipulatorFragment valve(SecondGasActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GasManipulatorFragment) {
                return (GasManipulatorFragment) fragment;
            }
        }
        throw new AssertionError("no valve page");
    }

    /**
     * Reads the toggle's private toggleOn field by reflection; renaming that field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    static boolean isOn(ToggleButton toggle) throws Exception {
        Field on = ToggleButton.class.getDeclaredField("toggleOn");
        on.setAccessible(true);
        return on.getBoolean(toggle);
    }
}
