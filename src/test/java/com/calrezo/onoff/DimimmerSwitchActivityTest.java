/*
 * Drives the dimmer switch screen through OnOffTestBase's helpers. Each test registers sub-devices
 * under the test's gateway and opens DimimmerSwitchActivity with the dimmer's tile intent. It then
 * follows the chooser that the screen starts. The first test checks the write the screen sends and
 * the light screen that the gateway's acceptance leads to. The second checks that the chooser
 * starts on the light already bound.
 */
package com.calrezo.onoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrezo.baselibrary.mode.SubDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The dimmer switch (type 16; a tile's long press opens DimimmerSwitchActivity): the user binds
 * a light through ChooseWirelessSwitchBindActivity, and once the gateway reports the binding the
 * screen hands over to the light's control screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DimimmerSwitchActivityTest extends OnOffTestBase {

    @Test
    public void aChosenLightIsBoundAndItsControlScreenOpens() throws Exception {
        // The three candidates have types 1, 11 and 2, so only Ceiling should survive the
        // chooser's filter.
        subDevice("00124B0000E1", 5, 1, "Ceiling");
        subDevice("00124B0000E2", 6, 11, "Reading");
        subDevice("00124B0000E3", 7, 2, "Lamp");
        SubDevice dimmer = subDevice("00124B0000E4", 3, 16, "Dimmer");
        // With ZX at -1 the screen shows the not-bound label, as the next assertion checks.
        dimmer.setZX(-1);
        DimimmerSwitchActivity screen = open(DimimmerSwitchActivity.class, dimmer);
        assertEquals(screen.getString(R.string.txt_dimimmer_switch_no_bind), text(screen, R.id.txt_bind_device));

        click(screen.findViewById(R.id.btn_bind_device));
        ChooseWirelessSwitchBindActivity chooser = follow(screen, ChooseWirelessSwitchBindActivity.class);
        List<TextView> rows = rows((RecyclerView) chooser.findViewById(R.id.recycler_bind_device));
        // A dimmer switch drives RGB lights (types 1 and 12) only.
        assertEquals(Arrays.asList("Ceiling"), texts(rows));
        // Selecting the single row, index 5, is what makes the write carry ZX 5: the chooser hands
        // back the chosen light's index and the screen writes it under the dimmer's control key.
        rows.get(0).performClick();
        chooser.findViewById(R.id.btn_bind_ok).performClick();
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver a finished screen's result by itself, so returnResult
        // passes it back before the write is checked.
        returnResult(screen, chooser);
        assertEquals("{\"ZX\":5}", lastWrite(controlKey(dimmer)).toString());

        // RC 1 with ZX 5 as the state is the acceptance that makes the screen finish, start the
        // light's screen and store ZX 5 on the dimmer.
        gatewayReplies(controlKey(dimmer), 1, new JSONObject().put("ZX", 5));
        await(() -> screen.isFinishing());
        Intent light = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.calrezo.rgb.RGBControlActivity", light.getComponent().getClassName());
        // The light screen receives the dimmer's own zigbee MAC, not the light's.
        assertEquals(dimmer.getZigbeeMac(), light.getStringExtra("zigbee-mac"));
        assertEquals(5, dimmer.getZX());
    }

    @Test
    public void aBoundLightIsShownAndTheChooserStartsOnIt() throws Exception {
        subDevice("00124B0000F1", 5, 1, "Ceiling");
        subDevice("00124B0000F2", 8, 12, "Strip");
        SubDevice dimmer = subDevice("00124B0000F3", 3, 16, "Dimmer");
        // ZX 8 matches the Strip's index, so the label shows that light's name.
        dimmer.setZX(8);
        DimimmerSwitchActivity screen = open(DimimmerSwitchActivity.class, dimmer);
        assertEquals("Strip", text(screen, R.id.txt_bind_device));

        click(screen.findViewById(R.id.btn_bind_device));
        ChooseWirelessSwitchBindActivity chooser = follow(screen, ChooseWirelessSwitchBindActivity.class);
        List<TextView> rows = rows((RecyclerView) chooser.findViewById(R.id.recycler_bind_device));
        // Both the type 1 and the type 12 light are listed.
        assertEquals(2, rows.size());
        // No row is clicked: because the chooser starts on the bound light, OK alone returns index
        // 8.
        chooser.findViewById(R.id.btn_bind_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(8, shadowOf(chooser).getResultIntent().getIntExtra("deviceIndex", 0));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
