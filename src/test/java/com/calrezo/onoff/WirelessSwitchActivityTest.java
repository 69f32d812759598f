/*
 * Tests WirelessSwitchActivity for a type-13 remote next to switch sub-devices whose names list
 * their ways separated by "&^$". Binding runs from a key click to
 * ChooseWirelessSwitchBindActivity, whose chosen row returns a device index and a way that the
 * remote writes as ZX plus the key number. A bound key then writes OFL, a five-slot array in which
 * the slots not being switched hold -1. Gateway replies, not the writes, redraw a key's label and
 * icon. The last test opens the chooser directly to see which device types it lists for a given
 * binding type.
 */
package com.calrezo.onoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.widget.dialog.MLAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The wireless switch (type 13; a tile's long press opens WirelessSwitchActivity): a key that is
 * not bound opens ChooseWirelessSwitchBindActivity, the chosen way of a 1/2/3-way switch is
 * written as the key's ZX, and a bound key toggles that way (OFL).
 */
@RunWith(RobolectricTestRunner.class)
public class WirelessSwitchActivityTest extends OnOffTestBase {

    @Test
    public void aKeyIsBoundToASwitchWayAndThenTogglesIt() throws Exception {
        // Splitting "Hall&^$Porch" on the separator gives this type-3 device two ways, and "Lamp"
        // gives one, which adds up to the three rows asserted below.
        subDevice("00124B000101", 7, 3, "Hall&^$Porch");
        subDevice("00124B000102", 8, 2, "Lamp");
        SubDevice remote = subDevice("00124B000103", 9, 13, "Remote");
        WirelessSwitchActivity screen = open(WirelessSwitchActivity.class, remote);
        // A key with no binding shows the connected string instead of a device name.
        assertEquals(screen.getString(R.string.connected), text(screen, R.id.txt_wireless_switch_1));

        click(screen.findViewById(R.id.container_wireless_switch1));
        ChooseWirelessSwitchBindActivity chooser = follow(screen, ChooseWirelessSwitchBindActivity.class);
        List<TextView> rows = rows((RecyclerView) chooser.findViewById(R.id.recycler_bind_device));
        // One row per way: the two-way switch gives its two way names.
        assertEquals(3, rows.size());
        assertTrue(texts(rows).containsAll(Arrays.asList("Hall", "Porch", "Lamp")));
        rows.get(texts(rows).indexOf("Porch")).performClick();
        chooser.findViewById(R.id.btn_bind_ok).performClick();
        returnResult(screen, chooser);
        // Porch is the second way of sub-device 7, so key 1's field becomes ZX1 holding [7,2]:
        // device index first, then way.
        assertEquals("{\"ZX1\":[7,2]}", lastWrite(controlKey(remote)).toString());

        gatewayReplies(controlKey(remote), 1, new JSONObject().put("ZX1", new JSONArray("[7,2]")));
        await(() -> "Porch".equals(text(screen, R.id.txt_wireless_switch_1)));
        // Once bound, the key shows the way's name and starts with the off icon.
        assertEquals(R.drawable.icon_wireless_switch_off, imageOf(screen, R.id.img_wireless_switch_1));

        // The bound key now switches the porch way on.
        click(screen.findViewById(R.id.container_wireless_switch1));
        // The first click asks for on because the key is drawn off; only slot 1 holds a value and
        // the other four hold -1.
        assertEquals("{\"OFL\":[1,-1,-1,-1,-1]}", lastWrite(controlKey(remote)).toString());
        // The reply names the output OF1 rather than OFL, and it flips key 1's icon to on, so the
        // next click sends 0.
        gatewayReplies(controlKey(remote), 1, new JSONObject().put("OF1", 1));
        await(() -> imageOf(screen, R.id.img_wireless_switch_1) == R.drawable.icon_wireless_switch_on);

        // ... and off again.
        click(screen.findViewById(R.id.container_wireless_switch1));
        assertEquals("{\"OFL\":[0,-1,-1,-1,-1]}", lastWrite(controlKey(remote)).toString());
    }

    /** checkDeviceBind, the all key, and editing or deleting a key's binding. */
    @Test
    public void onlyAWayTheSwitchHasCountsAsBound() throws Exception {
        subDevice("00124B000201", 7, 3, "Hall&^$Porch");
        subDevice("00124B000202", 8, 2, "Lamp");
        SubDevice remote = subDevice("00124B000203", 9, 13, "Remote");
        remote.setZX1("[8,1]");   // the one-way switch's only way: bound
        remote.setZX2("[8,2]");   // a one-way switch has no second way
        remote.setZX3("[7,3]");   // a two-way switch has no third way
        remote.setZX4("[99,1]");  // no such sub-device
        WirelessSwitchActivity screen = open(WirelessSwitchActivity.class, remote);
        // Only ZX1 resolves to an existing way, so key 1 shows the lamp's name and key 2 falls
        // back to the connected text.
        assertEquals("Lamp", text(screen, R.id.txt_wireless_switch_1));
        assertEquals(screen.getString(R.string.connected), text(screen, R.id.txt_wireless_switch_2));

        // Keys 2 to 4 point at a way the device lacks or a device that is absent, so each click
        // must open the chooser and write nothing.
        for (int key : new int[]{R.id.container_wireless_switch2, R.id.container_wireless_switch3, R.id.container_wireless_switch4}) {
            int sent = commands.size();
            click(screen.findViewById(key));
            assertEquals(ChooseWirelessSwitchBindActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals(sent, commands.size());
        }

        // Bound key 1 toggles instead of opening the chooser; the loop already took the three
        // earlier starts, so null means no new start.
        click(screen.findViewById(R.id.container_wireless_switch1));
        assertEquals("{\"OFL\":[1,-1,-1,-1,-1]}", lastWrite(controlKey(remote)).toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(screen.findViewById(R.id.txt_wireless_switch_all));
        // The all key uses the fifth OFL slot and leaves the four key slots at -1.
        assertEquals("{\"OFL\":[-1,-1,-1,-1,1]}", lastWrite(controlKey(remote)).toString());

        // Long press: edit opens the chooser on the key's binding, delete writes [0,0].
        screen.findViewById(R.id.container_wireless_switch1).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_container).getVisibility());
        click(screen.findViewById(R.id.txt_edit));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // Edit hands the chooser the current binding, device 8 and way 1, so pressing OK with no
        // new choice returns that same device.
        assertEquals(8, edit.getIntExtra("deviceIndex", 0));
        assertEquals(1, edit.getIntExtra("switchIndex", 0));
        ChooseWirelessSwitchBindActivity chooser = open(ChooseWirelessSwitchBindActivity.class, edit);
        rows((RecyclerView) chooser.findViewById(R.id.recycler_bind_device));
        chooser.findViewById(R.id.btn_bind_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(8, shadowOf(chooser).getResultIntent().getIntExtra("deviceIndex", 0));

        screen.findViewById(R.id.container_wireless_switch1).performLongClick();
        click(screen.findViewById(R.id.txt_delete));
        Dialog dialog = Screens.dialog(MLAlertDialog.class);
        dialog.findViewById(R.id.widget_ml_dialog_positive).performClick();
        // After the dialog is confirmed, delete writes [0,0] to clear key 1.
        assertEquals("{\"ZX1\":[0,0]}", lastWrite(controlKey(remote)).toString());
    }

    @Test
    public void theChooserListsTheDevicesOfTheBindingKind() {
        subDevice("00124B000301", 1, 1, "Rgb");
        subDevice("00124B000302", 2, 12, "Rgbw");
        subDevice("00124B000303", 3, 11, "Warm");
        subDevice("00124B000304", 4, 4, "A&^$B&^$C");
        // With binding type 29 the chooser lists the devices of types 1, 12 and 11 and leaves out
        // the type-4 device, as the three-row count shows.
        Intent occupancy = new Intent().putExtra("device-mac", mac).putExtra("type", 29)
                .putExtra("deviceIndex", 3).putExtra("switchIndex", 1);
        ChooseWirelessSwitchBindActivity chooser = open(ChooseWirelessSwitchBindActivity.class, occupancy);
        List<TextView> rows = rows((RecyclerView) chooser.findViewById(R.id.recycler_bind_device));
        assertEquals(3, rows.size());
        assertTrue(texts(rows).containsAll(Arrays.asList("Rgb", "Rgbw", "Warm")));

        // Without a type extra the chooser lists switch ways instead, so the three-way device
        // yields one row per name in order.
        Intent key = new Intent().putExtra("device-mac", mac).putExtra("deviceIndex", 0).putExtra("switchIndex", 0);
        chooser = open(ChooseWirelessSwitchBindActivity.class, key);
        assertEquals(Arrays.asList("A", "B", "C"), texts(rows((RecyclerView) chooser.findViewById(R.id.recycler_bind_device))));
        // Nothing chosen: OK returns nothing.
        chooser.findViewById(R.id.btn_bind_ok).performClick();
        // The screen stays open when no row was chosen.
        assertFalse(chooser.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int imageOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
