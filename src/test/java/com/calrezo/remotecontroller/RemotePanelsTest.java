package com.calrezo.remotecontroller;

import static com.calrezo.remotecontroller.RcTests.awaitCode;
import static com.calrezo.remotecontroller.RcTests.clickRow;
import static com.calrezo.remotecontroller.RcTests.idle;
import static com.calrezo.remotecontroller.RcTests.key;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.remotecontroller.activity.RCTControlActivity;
import com.calrezo.remotecontroller.activity.RemoteListActivity;
import com.calrezo.remotecontroller.modle.SupportedKey;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * Each kind of saved remote opens, from the remote list, in the panel of its kind with the keys
 * that kind offers, and each key sends the remote's code for it to the gateway (ON as switching
 * on, OFF as switching off, any other key as 2). The air-conditioner panel of the second template
 * sends the code of the state each of its keys sets.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePanelsTest {

    /**
     * One MAC is shared by the controller, every saved remote and every awaitCode check, so all
     * commands are read from one gateway.
     */
    private static final String MAC = "RC-PANELS";

    /** Kind, then the keys of its panel in their order. */
    private static final Object[][] PANELS = {
            {1, "POWER", "INPUT", "MUTE", "VOL+", "VOL-", "CH+", "CH-", "UP", "DOWN", "LEFT", "RIGHT", "OK", "MENU", "BACK", "HOME"},
            {10, "POWER", "MUTE", "HOME", "VOL+", "VOL-", "CH+", "CH-", "UP", "DOWN", "LEFT", "RIGHT", "OK", "MENU", "BACK"},
            {12, "POWER", "MUTE", "GUIDE", "VOL+", "VOL-", "CH+", "CH-", "UP", "DOWN", "LEFT", "RIGHT", "OK", "MENU", "BACK"},
            {11, "POWER", "HOME", "MUTE", "VOL+", "VOL-", "UP", "DOWN", "LEFT", "RIGHT", "OK", "MENU", "BACK"},
            {5, "POWER", "EJECT", "MUTE", "PLAY", "PAUSE", "STOP", "SKIP-", "SKIP+", "REW", "FF", "UP", "DOWN", "LEFT", "RIGHT", "OK", "MENU", "VOL+", "VOL-"},
            {2, "POWER", "EJECT", "REC", "PLAY", "PAUSE", "STOP", "REW", "FF", "CH+", "CH-"},
            {7, "POWER", "EJECT", "PLAY", "PAUSE", "STOP", "SKIP-", "SKIP+", "VOL+", "VOL-"},
            {6, "POWER", "INPUT", "MUTE", "VOL+", "VOL-", "PLAY", "PAUSE", "STOP", "SKIP-", "SKIP+"},
            {72, "POWER", "INPUT", "MUTE", "VOL+", "VOL-", "PLAY", "PAUSE", "SKIP-", "SKIP+"},
            {36, "POWER", "INPUT", "MENU", "UP", "DOWN", "LEFT", "RIGHT", "OK", "BACK", "VOL+", "VOL-", "ZOOM+", "ZOOM-"},
            {68, "POWER", "SPEED", "SWING", "MODE", "TIMER"},
            {76, "POWER", "TEMP+", "TEMP-", "MODE", "SWING", "TIMER"},
            {73, "POWER", "SPEED", "MODE", "TIMER"},
            {75, "POWER", "SPEED", "MODE", "TIMER"},
            {74, "POWER", "SPEED", "MODE", "TIMER"},
            {25, "POWER", "ON", "OFF", "BRIGHT+", "BRIGHT-"},
            {8, "PLAY", "LIGHT"},
            {9, "INPUT", "SURROUND"},
            {99, "FAN 1", "FAN 2", "LAMP"},
    };

    @Test
    public void everyPanelSendsTheCodeOfEachOfItsKeys() throws Exception {
        CloudServer cloud = RcTests.signedInCloud();
        // Registers the gateway with DeviceManage, together with the AES key that
        // RcTests.lastCommand decrypts with.
        RcTests.controller(MAC, 100);
        for (int i = 0; i < PANELS.length; i++) {
            int type = (Integer) PANELS[i][0];
            List<SupportedKey> keys = new ArrayList<>();
            // Index 0 holds the kind, so labels start at 1; for kind 1, POWER becomes key "k1"
            // with code "1-POWER".
            for (int k = 1; k < PANELS[i].length; k++) {
                keys.add(key("k" + k, (String) PANELS[i][k], type + "-" + PANELS[i][k]));
            }
            // The objectId "obj-" plus the kind is what the OD field of each sent command is
            // checked against; names run "P00" to "P18".
            RcTests.savedRemote(cloud, MAC, "obj-" + type, String.format("P%02d", i), type, 0, keys);
        }
        // The air-conditioner keys carry a whole state instead of a label; the OFF key leaves
        // mode, temperature, fan and swing null.
        List<SupportedKey> acKeys = new ArrayList<>();
        acKeys.add(ac("off", "OFF", null, null, null, null, "AC2-OFF"));
        acKeys.add(ac("c25", "ON", "COOL", "25", "AUTO", "OFF", "AC2-COOL-25"));
        acKeys.add(ac("c26", "ON", "COOL", "26", "AUTO", "OFF", "AC2-COOL-26"));
        acKeys.add(ac("h26", "ON", "HEAT", "26", "AUTO", "OFF", "AC2-HEAT-26"));
        acKeys.add(ac("h26l", "ON", "HEAT", "26", "LOW", "OFF", "AC2-HEAT-26-LOW"));
        acKeys.add(ac("h26ls", "ON", "HEAT", "26", "LOW", "ON", "AC2-HEAT-26-LOW-SWING"));
        acKeys.add(ac("h25ls", "ON", "HEAT", "25", "LOW", "ON", "AC2-HEAT-25-LOW-SWING"));
        // Saved with kind 0 and template 1, and opened from row PANELS.length, after the 19 kinded
        // remotes.
        RcTests.savedRemote(cloud, MAC, "obj-ac", "P99 A/C", 0, 1, acKeys);

        final RemoteListActivity list = Screens.open(RemoteListActivity.class, RcTests.deviceIntent(MAC));
        final RecyclerView remotes = list.findViewById(R.id.recycler_remotes);
        // The list fills from the cloud asynchronously, so the test waits for all 20 rows before
        // tapping any.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remotes.getAdapter().getItemCount() == PANELS.length + 1;
            }
        });

        for (int i = 0; i < PANELS.length; i++) {
            int type = (Integer) PANELS[i][0];
            ActivityController<RCTControlActivity> controller = openRemote(list, remotes, i);
            GridLayout grid = controller.get().findViewById(R.id.grid_rc_keys);
            List<String> shown = new ArrayList<>();
            // Each grid child's tag holds its label, so comparing tags in order checks both which
            // keys are shown and their order.
            for (int k = 0; k < grid.getChildCount(); k++) {
                shown.add((String) grid.getChildAt(k).getTag());
            }
            // subList(1, ...) drops the kind, leaving the expected labels in panel order.
            List<Object> expected = Arrays.asList(PANELS[i]).subList(1, PANELS[i].length);
            assertEquals("keys of kind " + type, expected, shown);
            for (int k = 0; k < grid.getChildCount(); k++) {
                String label = shown.get(k);
                grid.getChildAt(k).performClick();
                // Every code differs across keys and kinds, so a command left over from the
                // previous tap can never satisfy this wait.
                JSONObject sent = awaitCode(MAC, type + "-" + label);
                assertEquals("obj-" + type, sent.getString("OD"));
                // Only kind 25 has ON and OFF keys; there ON must give OF 1 and OFF must give 0,
                // and every other label gives 2.
                assertEquals(label, "ON".equals(label) ? 1 : "OFF".equals(label) ? 0 : 2, sent.getInt("OF"));
            }
            // The screen is torn down before the next one is opened, so taps only ever reach the
            // panel being checked.
            controller.pause().stop().destroy();
        }

        ActivityController<RCTControlActivity> controller = openRemote(list, remotes, PANELS.length);
        View panel = controller.get().findViewById(R.id.mFrameLayout);
        TextView state = panel.findViewById(R.id.tv_ac_state);
        assertEquals("25 °C, Cool, auto fan, no swing", state.getText().toString());
        // The panel starts switched on, so the first POWER sends the OFF code with OF 0, and the
        // second sends the stored state back with OF 1.
        press(panel, "POWER");
        assertEquals(0, awaitCode(MAC, "AC2-OFF").getInt("OF"));
        press(panel, "POWER");
        assertEquals(1, awaitCode(MAC, "AC2-COOL-25").getInt("OF"));
        // Each press changes one field: 25 to 26, COOL to HEAT, AUTO fan to LOW, swing OFF to ON,
        // then 26 back to 25, ending on AC2-HEAT-25-LOW-SWING.
        press(panel, "TEMP+");
        awaitCode(MAC, "AC2-COOL-26");
        press(panel, "MODE");
        awaitCode(MAC, "AC2-HEAT-26");
        press(panel, "FAN");
        awaitCode(MAC, "AC2-HEAT-26-LOW");
        press(panel, "SWING");
        awaitCode(MAC, "AC2-HEAT-26-LOW-SWING");
        press(panel, "TEMP-");
        assertEquals("obj-ac", awaitCode(MAC, "AC2-HEAT-25-LOW-SWING").getString("OD"));
        assertEquals("25 °C, Heat, low fan, swing", state.getText().toString());
    }

    /**
     * Taps the row, takes the intent the list started, and builds the control screen with setup(),
     * then idles so work it posts runs before the grid is read.
     */
    private static ActivityController<RCTControlActivity> openRemote(RemoteListActivity list, RecyclerView remotes,
                                                                     int position) {
        clickRow(remotes, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<RCTControlActivity> controller = Robolectric.buildActivity(RCTControlActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * The key is looked up by tag inside the panel; idling then runs the work the click posted.
     */
    private static void press(View panel, String key) {
        panel.findViewWithTag(key).performClick();
        idle();
    }

    /**
     * Builds an air-conditioner key marked with setAC and given no 7-key label, so the panel
     * chooses it by the state fields alone.
     */
    private static SupportedKey ac(String name, String power, String mode, String temp, String fan, String swing,
                                   String code) {
        SupportedKey key = new SupportedKey();
        key.setKey(name);
        key.setAC(true);
        key.setStPower(power);
        key.setStMode(mode);
        key.setStTemp(temp);
        key.setStFan(fan);
        key.setStSwing(swing);
        key.setIrData(code);
        return key;
    }
}
