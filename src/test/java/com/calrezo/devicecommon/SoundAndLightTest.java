/*
 * Exercises the siren's two screens, with the gateway and sub-devices created directly through
 * DeviceScreens rather than through a sign-in. One test picks a duration row and checks the write
 * and what the reply changes. The other reads the siren's links and walks the device picker and
 * then the alarm-state picker, handing each result intent back by hand. It then checks that the
 * write sent on Done carries both the existing link and the new one. The two static helpers, which
 * build the control key and read a row's mark, are also used by ShockAlarmLevelSettingTest.
 */
package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.devicecommon.DeviceScreens.awaitCommand;
import static com.calrezo.devicecommon.DeviceScreens.extras;
import static com.calrezo.devicecommon.DeviceScreens.lastCommand;
import static com.calrezo.devicecommon.DeviceScreens.sentBytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The siren (type 23): its alarm duration, set on its own screen, and the sensors whose alarms
 * sound it, set from its settings through the device and alarm-state pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundAndLightTest {

    /**
     * A fresh gateway address for each test, so state stored by one test cannot match the next.
     */
    private String mac;

    @Before
    public void setUp() {
        DeviceScreens.reset();
        mac = DeviceScreens.newMac();
        // Each test starts with reset and registers the gateway under the new address before any
        // sub-device is added.
        DeviceScreens.device(mac, 770, 11);
    }

    @Test
    public void theSirensAlarmDurationIsSetAndConfirmedByTheGateway() throws Exception {
        // After the gateway address come the sub-device's address, type 23, index 2 and name; the
        // index becomes part of the control key.
        SubDevice siren = DeviceScreens.subDevice(mac, "Z-SIREN", 23, 2, "Siren");
        // Set before the screen opens, so the 30-second row is the one marked at first.
        siren.setDuration(30);
        SoundAndLightAlarmActivity screen = open(SoundAndLightAlarmActivity.class, extras(mac, "Z-SIREN"));
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_device);
        final String seconds = screen.getString(R.string.second);
        // Rows come in the order 0, 30, 60, 90, 120 seconds, each label being the number followed
        // by the localized unit.
        assertEquals(Arrays.asList("0" + seconds, "30" + seconds, "60" + seconds, "90" + seconds, "120" + seconds),
                rowTexts(rows, R.id.tv_Left));
        assertTrue(checked(rows, "30" + seconds));

        // Taken before the tap, so the duration write is told apart from the commands sent while
        // the screen opened.
        byte[] before = sentBytes(mac);
        tapRow(rows, R.id.tv_Left, "90" + seconds);
        JSONObject command = awaitCommand(mac, before);
        String key = controlKey(siren);
        assertEquals(90, command.getJSONObject("PL").getJSONObject(key).getInt("DT"));
        DeviceScreens.reply(mac, command.getInt("SN"), 1, key, new JSONObject().put("DT", 90));
        Await.until(() -> checked(rows, "90" + seconds));
        // The SubDevice's duration becomes 90 only after the reply arrives.
        assertEquals(90, siren.getDuration());
        assertTrue(!checked(rows, "30" + seconds));
    }

    @Test
    public void aSensorIsLinkedToTheSirenThroughTheDeviceAndStatePickers() throws Exception {
        SubDevice siren = DeviceScreens.subDevice(mac, "Z-SIREN", 23, 2, "Siren");
        // The door (type 17, index 4) and the motion sensor (type 19, index 6) are the rows the
        // picker is expected to list; the plug (type 67) is not.
        DeviceScreens.subDevice(mac, "Z-DOOR", 17, 4, "Door");
        DeviceScreens.subDevice(mac, "Z-PIR", 19, 6, "Hall motion");
        DeviceScreens.subDevice(mac, "Z-PLUG", 67, 7, "Plug");

        MoreMenuActivity more = open(MoreMenuActivity.class, extras(mac, "Z-SIREN"));
        tapRow((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left,
                more.getString(R.string.devicecommon_Alarm_Device_Setting));
        SoundAndLightDeviceSettingActivity setting = open(SoundAndLightDeviceSettingActivity.class,
                AddDeviceSteps.started(more, SoundAndLightDeviceSettingActivity.class));
        // The link values share the control key's path, with .41 in place of the final .32; for
        // the siren at index 2 that is 2.1.1.0.y1.y2.2.41.
        String linkKey = controlKey(siren).replace(".32", ".41");
        JSONObject read = lastCommand(mac);
        assertEquals(linkKey, read.getJSONObject("PL").getJSONArray("OID").getString(0));
        // The gateway answers: the door sounds the siren when opened (bit 0).
        DeviceScreens.reply(mac, read.getInt("SN"), 1, linkKey, new JSONObject().put("EB", 1)
                .put("DS", new JSONArray().put(new JSONObject().put("ZX", 4).put("ZS", 1))));
        final RecyclerView linked = (RecyclerView) setting.findViewById(R.id.recycler_device);
        Await.until(() -> rowTexts(linked, R.id.device_name).contains("Door"));
        // The expected text comes from the same helper the screen uses, called for type 17 and
        // state 1.
        assertEquals(SmartHomeUtils.getSoundAlarmName(setting, 17, 1), rowTexts(linked, R.id.device_state).get(0));

        // Add: the device picker leaves out the siren and the plug, and marks the door as linked.
        setting.findViewById(R.id.fab_add).performClick();
        ShadowActivity.IntentForResult pickDevice = DeviceScreens.startedForResult(setting, ChoiceDeviceActivity.class);
        ChoiceDeviceActivity devices = open(ChoiceDeviceActivity.class, pickDevice.intent);
        RecyclerView deviceRows = (RecyclerView) devices.findViewById(R.id.recycler_device);
        assertEquals(new HashSet<>(Arrays.asList("Door", "Hall motion")), new HashSet<>(rowTexts(deviceRows, R.id.txt_device_name)));
        // Started intents are cleared, so the null check after the door tap sees only what that
        // tap started.
        DeviceScreens.clearStarted(devices);
        tapRow(deviceRows, R.id.txt_device_name, "Door");
        // Tapping the already linked door starts no state picker.
        assertEquals(null, shadowOf(devices).getNextStartedActivityForResult());
        tapRow(deviceRows, R.id.txt_device_name, "Hall motion");
        ShadowActivity.IntentForResult pickState = DeviceScreens.startedForResult(devices, ChoiceAlarmTypeActivity.class);
        // The state picker gets the motion sensor's type, 19, as device-up-type.
        assertEquals(19, pickState.intent.getIntExtra("device-up-type", 0));

        ChoiceAlarmTypeActivity states = open(ChoiceAlarmTypeActivity.class, pickState.intent);
        RecyclerView stateRows = (RecyclerView) states.findViewById(R.id.recycler_device);
        // The first state row's label is taken as it is, whatever the locale, and that row is
        // selected.
        String motion = rowTexts(stateRows, R.id.txt_device_exec).get(0);
        tapRow(stateRows, R.id.txt_device_exec, motion);
        states.findViewById(R.id.title_tv_Right).performClick();
        // The title button returns state 1 under the extra Cloice_Alarm; the same value reaches
        // the gateway as ZS.
        assertEquals(1, shadowOf(states).getResultIntent().getIntExtra("Cloice_Alarm", 0));

        // Results are not passed between these screens unless the test does it, so each picker's
        // result intent is handed to its caller by hand, innermost first.
        shadowOf(devices).receiveResult(pickState.intent, Activity.RESULT_OK, shadowOf(states).getResultIntent());
        assertTrue(devices.isFinishing());
        // Once it has a state, the device picker finishes and returns the chosen sensor's address.
        assertEquals("Z-PIR", shadowOf(devices).getResultIntent().getStringExtra("zigbee-mac"));
        shadowOf(setting).receiveResult(pickDevice.intent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        assertEquals(new HashSet<>(Arrays.asList("Door", "Hall motion")), new HashSet<>(rowTexts(linked, R.id.device_name)));

        // Done: both links go to the gateway, and its reply closes the screen.
        byte[] before = sentBytes(mac);
        setting.findViewById(R.id.title_tv_Right).performClick();
        JSONObject command = awaitCommand(mac, before);
        JSONObject links = command.getJSONObject("PL").getJSONObject(linkKey);
        assertEquals(1, links.getInt("EB"));
        JSONArray ds = links.getJSONArray("DS");
        // Both the door linked earlier and the added motion sensor are sent, each as ZX (index)
        // and ZS (state): 4:1 for the door and 6:1 for the motion sensor. Their order in DS is not
        // checked, so the pairs are compared as a set.
        assertEquals(2, ds.length());
        HashSet<String> pairs = new HashSet<>();
        for (int i = 0; i < ds.length(); i++) {
            pairs.add(ds.getJSONObject(i).getInt("ZX") + ":" + ds.getJSONObject(i).getInt("ZS"));
        }
        assertEquals(new HashSet<>(Arrays.asList("4:1", "6:1")), pairs);
        // Sending the written links back as the reply is what makes the screen finish.
        DeviceScreens.reply(mac, command.getInt("SN"), 1, linkKey, links);
        Await.until(setting::isFinishing);
    }

    /** The key of the sub-device's control values, "2.1.1.0.y1.y2.index.32". */
    static String controlKey(SubDevice device) {
        // For the siren of type 23 at index 2 this gives 2.1.1.0.y1.y2.2.32, with y1 and y2 taken
        // from SmartHomeUtils for type 23.
        return "2.1.1.0." + SmartHomeUtils.typeToY1(device.getDeviceType()) + "." + SmartHomeUtils.typeToY2(device.getDeviceType())
                + "." + device.getIndex() + ".32";
    }

    /** Whether the row with this label shows its check mark. */
    static boolean checked(RecyclerView rows, String label) {
        // A mark counts as shown only when it is VISIBLE, so both INVISIBLE and GONE read as
        // unchecked.
        return row(rows, R.id.tv_Left, label).findViewById(R.id.image_arrow_right).getVisibility() == View.VISIBLE;
    }
}
