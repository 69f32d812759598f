/*
 * Checks rules kept in the device settings screens under Robolectric: which rows MoreMenuActivity
 * offers for each sub-device kind and for a Wi-Fi device, how a two-way switch's joined name is
 * split and rejoined, how CheckFirmwareUpgradeActivity.compareVersions orders versions, and what
 * the blackout memory and occupancy dialogs send. Each test builds devices through DeviceScreens,
 * opens a screen with its extras and acts on a row or dialog. It then snapshots the gateway's last
 * sent bytes, waits for a different command and decrypts it to check its PL payload. Replies fed
 * back through DeviceScreens.reply drive the screen's update.
 */
package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.devicecommon.DeviceScreens.awaitCommand;
import static com.calrezo.devicecommon.DeviceScreens.extras;
import static com.calrezo.devicecommon.DeviceScreens.lastCommand;
import static com.calrezo.devicecommon.DeviceScreens.sentBytes;
import static com.calrezo.devicecommon.SoundAndLightTest.checked;
import static com.calrezo.devicecommon.SoundAndLightTest.controlKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.widget.dialog.MDDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the settings screens rest on: which rows a device's settings offer, how a multi-way
 * switch keeps one name per way, how firmware versions compare, how the one-value settings read
 * and write their key, and what the occupancy sensor's light level and count-down dialogs send.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommonRulesTest {

    /**
     * MAC of the gateway made fresh in setUp; every sub-device of a test is registered under it.
     */
    private String mac;

    @Before
    public void setUp() {
        // Clears both device managers and sets the signed-in user before anything is added, so
        // rows left by earlier tests do not show.
        DeviceScreens.reset();
        // A new MAC each time, because the managers are static and keep devices across tests;
        // reusing one would mix in other tests' sub-devices.
        mac = DeviceScreens.newMac();
        DeviceScreens.device(mac, 770, 11);
    }

    /**
     * Rows are compared by their localized labels read through getString, so the checks hold in
     * whatever locale the test runs.
     */
    @Test
    public void theSettingsRowsFollowTheDeviceTypeAndEachWayOfASwitchKeepsItsName() throws Exception {
        DeviceScreens.subDevice(mac, "Z-SIREN", 23, 1, "Siren");
        DeviceScreens.subDevice(mac, "Z-SHOCK", 28, 2, "Safe");
        DeviceScreens.subDevice(mac, "Z-PIR", 19, 3, "Hall motion");
        // The two ways' names are stored as one string joined by "&^$", so "Hall&^$Bed" splits
        // into "Hall" for the left way and "Bed" for the right.
        SubDevice twoWay = DeviceScreens.subDevice(mac, "Z-2WAY", 3, 4, "Hall&^$Bed");
        String wifiMac = DeviceScreens.newMac();
        DeviceScreens.device(wifiMac, 1042, 31);

        List<String> siren = rows(extras(mac, "Z-SIREN"));
        // Opened only to read string resources for the row labels.
        MoreMenuActivity any = open(MoreMenuActivity.class, extras(mac, "Z-SIREN"));
        assertTrue(siren.contains(any.getString(R.string.devicecommon_Alarm_Device_Setting)));
        assertTrue(siren.contains(any.getString(R.string.devicecommon_device_diary)));
        assertFalse(siren.contains(any.getString(R.string.Device_sharing)));
        assertFalse(siren.contains(any.getString(R.string.Check_firmware_upgrade)));
        assertTrue(rows(extras(mac, "Z-SHOCK")).contains(any.getString(R.string.shock_set_alarm_level)));
        // Motion sensors keep no diary of their own.
        assertFalse(rows(extras(mac, "Z-PIR")).contains(any.getString(R.string.devicecommon_device_diary)));
        // A null zigbee MAC makes extras set is-sub to false, so the menu treats the target as the
        // Wi-Fi device itself and is expected to offer sharing, firmware check and device id rows.
        List<String> wifi = rows(extras(wifiMac, null));
        assertTrue(wifi.containsAll(Arrays.asList(any.getString(R.string.Device_sharing),
                any.getString(R.string.Check_firmware_upgrade), any.getString(R.string.deviceid))));

        // A two-way switch names each way; renaming the right way keeps the left one.
        MoreMenuActivity more = open(MoreMenuActivity.class, extras(mac, "Z-2WAY"));
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recycler_device);
        List<String> right = rowTexts(list, R.id.tv_Right);
        assertTrue(right.containsAll(Arrays.asList("Hall", "Bed")));
        // Tapping the right way's rename row opens an MDDialog; the text put in its edit0 field
        // replaces only the second part of the joined name.
        tapRow(list, R.id.tv_Left, more.getString(R.string.devicecommon_Right_onoff_name));
        Dialog dialog = Screens.dialog(MDDialog.class);
        ((EditText) dialog.findViewById(R.id.edit0)).setText("Porch");
        // The snapshot is taken before the click so awaitCommand waits for the rename command
        // rather than returning whatever was sent last.
        byte[] before = sentBytes(mac);
        dialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        JSONObject rename = awaitCommand(mac, before);
        // The rename key ends in the sub-device's index 4; the left part is kept, so "Hall&^$Bed"
        // becomes "Hall&^$Porch".
        assertEquals("Hall&^$Porch", rename.getJSONObject("PL").getJSONObject("2.1.1.0.254.4").getString("name"));
        // The sub-device object keeps its index after the rename.
        assertEquals(4, twoWay.getIndex());
    }

    /**
     * The test expects compareVersions to compare part by part as numbers: 10 beats 2, so 1.10 is
     * newer than 1.2 although it sorts lower as text; 2 against 3 decides 1.2.3 against 1.3; 2.0
     * equals 2; a leading V does not block the comparison; any version beats an empty one.
     */
    @Test
    public void firmwareVersionsCompareByTheirNumbers() {
        assertTrue(CheckFirmwareUpgradeActivity.compareVersions("1.10", "1.2") > 0);
        assertTrue(CheckFirmwareUpgradeActivity.compareVersions("1.2.3", "1.3") < 0);
        assertEquals(0, CheckFirmwareUpgradeActivity.compareVersions("2.0", "2"));
        assertTrue(CheckFirmwareUpgradeActivity.compareVersions("V1.5", "1.4") > 0);
        assertTrue(CheckFirmwareUpgradeActivity.compareVersions("1.0", "") > 0);
    }

    /**
     * On opening, the blackout memory screen reads the plug's control key. It is expected to check
     * the row matching the reported PM value and to write a new PM when another row is tapped.
     */
    @Test
    public void aOneValueSettingReadsItsKeyAndWritesTheChosenValue() throws Exception {
        SubDevice plug = DeviceScreens.subDevice(mac, "Z-PLUG", 67, 8, "Plug");
        BlackoutMemorySettingActivity screen = open(BlackoutMemorySettingActivity.class, extras(mac, "Z-PLUG"));
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_option_setting);
        // controlKey, from SoundAndLightTest, gives the key this sub-device's settings are read
        // and written under.
        String key = controlKey(plug);
        // The screen's opening read is the last command sent; its OID list names the key being
        // read.
        JSONObject read = lastCommand(mac);
        assertEquals(key, read.getJSONObject("PL").getJSONArray("OID").getString(0));
        // The reply reuses the read's SN so it answers that request; PM 0 is expected to check the
        // off row.
        DeviceScreens.reply(mac, read.getInt("SN"), 1, key, new JSONObject().put("OF", 1).put("PM", 0));
        final String off = screen.getString(R.string.devicecommon_blackout_memory_off);
        final String restore = screen.getString(R.string.devicecommon_blackout_memory_restore);
        // The reply comes back through the pipe, so the check polls until the list updates instead
        // of asserting at once.
        Await.until(() -> checked(rows, off));

        byte[] before = sentBytes(mac);
        // Tapping restore is expected to write PM 2 under the same key.
        tapRow(rows, R.id.tv_Left, restore);
        JSONObject command = awaitCommand(mac, before);
        assertEquals(2, command.getJSONObject("PL").getJSONObject(key).getInt("PM"));
        DeviceScreens.reply(mac, command.getInt("SN"), 1, key, new JSONObject().put("PM", 2));
        // After the device confirms PM 2, restore is checked and off is cleared, so only one of
        // the two rows is checked.
        Await.until(() -> checked(rows, restore));
        assertFalse(checked(rows, off));
    }

    /**
     * The sensor's stored values seed the dialogs: rgblevel 40 shows on the seek bar, and a
     * duration of 90 seconds splits into 1 minute and 30 seconds on the pickers.
     */
    @Test
    public void anOccupancySensorsLightLevelAndCountDownArePickedInDialogsAndSent() throws Exception {
        SubDevice sensor = DeviceScreens.subDevice(mac, "Z-OCC", 29, 12, "Stairs");
        sensor.setRgblevel(40);
        sensor.setDuration(90);
        MoreMenuActivity more = open(MoreMenuActivity.class, extras(mac, "Z-OCC"));
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recycler_device);
        String key = controlKey(sensor);

        tapRow(list, R.id.tv_Left, more.getString(R.string.occupancy_light_level_setting));
        // Each dialog is a DialogFragment found by its tag.
        Dialog level = dialogOf(more, "LightLevelSettingDialogFragment");
        SeekBar seek = (SeekBar) level.findViewById(R.id.seek_light_level);
        assertEquals(40, seek.getProgress());
        seek.setProgress(75);
        byte[] before = sentBytes(mac);
        level.findViewById(R.id.btn_ok).performClick();
        // The seek bar's progress is sent unchanged as LVL, 75 here.
        assertEquals(75, awaitCommand(mac, before).getJSONObject("PL").getJSONObject(key).getInt("LVL"));

        tapRow(list, R.id.tv_Left, more.getString(R.string.occupancy_countdown_time));
        Dialog countDown = dialogOf(more, "CountDownTimeSettingDialogFragment");
        NumberPicker minutes = (NumberPicker) countDown.findViewById(R.id.picker_minute);
        NumberPicker seconds = (NumberPicker) countDown.findViewById(R.id.picker_second);
        assertEquals(1, minutes.getValue());
        assertEquals(30, seconds.getValue());
        minutes.setValue(2);
        seconds.setValue(5);
        before = sentBytes(mac);
        countDown.findViewById(R.id.btn_ok).performClick();
        // The pickers are joined back into seconds: 2 × 60 + 5 = 125, sent as DT.
        assertEquals(125, awaitCommand(mac, before).getJSONObject("PL").getJSONObject(key).getInt("DT"));
    }

    /** The dialog of the dialog fragment shown with this tag. */
    private static Dialog dialogOf(MoreMenuActivity more, String tag) {
        // Runs pending main-looper tasks so the transaction that shows the dialog has committed
        // before the lookup; otherwise findFragmentByTag could still return null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) more.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment != null && fragment.getDialog() != null);
        return fragment.getDialog();
    }

    /** The left texts of the settings rows of the device the extras name. */
    private static List<String> rows(android.content.Intent extras) {
        // Opens a new MoreMenuActivity on each call.
        MoreMenuActivity more = open(MoreMenuActivity.class, extras);
        return rowTexts((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left);
    }
}
