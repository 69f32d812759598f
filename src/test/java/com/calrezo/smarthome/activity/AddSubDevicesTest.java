/*
 * Adds two Zigbee sub-devices under a 770 gateway, from the picker through to a room. The picker
 * finds the gateway and passes its MAC to the guide; the guide opens permit join, and a
 * GatewayPlayer both records what the app writes and plays the gateway's join reports. Pending new
 * devices are held in SubNewAddDeviceManage until a room is chosen, which empties that list. The
 * test steps through each screen in turn, reading each Intent from the screen before it.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.layOut;
import static com.calrezo.AddDeviceSteps.started;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.Screens.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.manage.SubNewAddDeviceManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.ChoiceRoomActivity;
import com.calrezo.devicecommon.DevicesNameChangeActivity;
import com.calrezo.devicecommon.SubScanDeviceActivity;
import com.calrezo.smarthome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudServer;

/**
 * Zigbee sub-devices added to the gateway from the add-device picker: after the guide the app
 * opens the gateway's Zigbee network (permit join), the gateway reports each device that joins,
 * done closes the network, and the new devices are named and put in a room.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSubDevicesTest {

    /**
     * The path whose last write carries "JN": 1 when permit join opens, 0 once done is tapped.
     */
    private static final String JOIN = "2.1.1.0.1";

    private GatewayPlayer gateway;
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // The gateway is started before signing in, so the picker has a gateway to attach the
        // sub-device to.
        gateway = GatewayPlayer.device(770);
        // Leftover pending devices are removed one by one, by gateway MAC and Zigbee MAC. The test
        // waits for a count of exactly 2 and expects 0 at the end, so any leftovers would break
        // both checks.
        for (SubDevice added : SubNewAddDeviceManage.getInstance().getDevices()) {
            SubNewAddDeviceManage.getInstance().removeDevice(added.getDeviceMac(), added.getZigbeeMac());
        }
        cloud = AddDeviceSteps.signIn();
        // The one room the room screen can offer. Its object id is what the cloud records must
        // carry as "room_id".
        Room living = new Room("Living room", "bg_1");
        living.setObjectId("room-living");
        RoomManage.getInstance().setHome(Collections.singletonList(living));
    }

    @After
    public void tearDown() {
        // Stops the gateway that setUp started for each test.
        gateway.stop();
    }

    @Test
    public void joinedSubDevicesAreNamedAndPutInARoom() throws Exception {
        AddDeviceChooseActivity chooser = open(AddDeviceChooseActivity.class, new Intent());
        layOut(chooser.getWindow().getDecorView());
        // Type 17 is tapped in the sub-device grid, and the guide must receive is-sub and the
        // gateway's MAC.
        tapRow((RecyclerView) chooser.findViewById(R.id.recycler_sub_device), R.id.tv_txt, SmartHomeUtils.typeToNikeName(true, 17));
        Intent guideIntent = started(chooser, ConfigurationWizardActivity.class);
        assertTrue(guideIntent.getBooleanExtra("is-sub", false));
        assertEquals(gateway.mac, guideIntent.getStringExtra("device-mac"));

        ConfigurationWizardActivity guide = open(ConfigurationWizardActivity.class, guideIntent);
        assertEquals("http://guide.example:8080/steps/device_door_en.html",
                shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl());
        guide.findViewById(R.id.tv_checkbox).performClick();
        guide.findViewById(R.id.btn_next).performClick();

        // Permit join: the gateway's Zigbee network opens, and it reports the devices that join.
        SubScanDeviceActivity scan = open(SubScanDeviceActivity.class, started(guide, SubScanDeviceActivity.class));
        // The join screen asks the gateway to open its network as soon as it is set up.
        assertEquals(1, gateway.lastWrite(JOIN).getInt("JN"));
        // Each report gives a Zigbee MAC, a name, an index and a type. The app keeps them as new
        // devices and in SubDeviceManage under the gateway's MAC.
        gateway.sends(joined("00124B0001A1B2C3", "Door sensor", 5, 17));
        gateway.sends(joined("00124B0001D4E5F6", "Motion sensor", 6, 19));
        Await.until(() -> SubNewAddDeviceManage.getInstance().getDevices().size() == 2);
        assertEquals(17, SubDeviceManage.getInstance().getDevice(gateway.mac, "00124B0001A1B2C3").getDeviceType());

        // Done closes the network and goes on to naming them.
        scan.findViewById(R.id.btn_ok).performClick();
        // The main looper is idled so the close write and the start of the naming screen both run
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent namesIntent = started(scan, DevicesNameChangeActivity.class);
        assertEquals(0, gateway.lastWrite(JOIN).getInt("JN"));

        DevicesNameChangeActivity names = open(DevicesNameChangeActivity.class, namesIntent);
        ListView rows = (ListView) names.findViewById(R.id.list_devices);
        // Laid out first so that the ListView has child rows to read.
        layOut(names.getWindow().getDecorView());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((EditText) rows.getChildAt(i).findViewById(R.id.edit_device_name)).getText().toString());
        }
        // The names the gateway reported are prefilled, in the order the devices joined.
        assertEquals(java.util.Arrays.asList("Door sensor", "Motion sensor"), shown);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_device_name)).setText("Front door");
        ((EditText) rows.getChildAt(1).findViewById(R.id.edit_device_name)).setText("Hall motion");
        // Each name is written to a path ending in the device's index: "Front door" goes to .5
        // because the door sensor joined with index 5, and "Hall motion" to .6.
        names.findViewById(R.id.btn_complete).performClick();
        assertEquals("Front door", gateway.lastWrite("2.1.1.0.254.5").getString("name"));
        assertEquals("Hall motion", gateway.lastWrite("2.1.1.0.254.6").getString("name"));
        // One second of looper time passes so the naming screen can start the room screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Their room: one record per new device goes to the cloud, and the devices keep the room.
        final ChoiceRoomActivity rooms = open(ChoiceRoomActivity.class, started(names, ChoiceRoomActivity.class));
        // The room is picked by its label, which produces one batch POST with a record per new
        // device, 2 here.
        tapRow((RecyclerView) rooms.findViewById(R.id.recycler_device), R.id.tv_Left, "Living room");
        Await.until(rooms::isFinishing);
        JSONArray records = new JSONArray(requests(cloud, "POST", "/v2/data/RoomDevice/batch").get(0).body);
        assertEquals(2, records.length());
        assertEquals("room-living", records.getJSONObject(0).getString("room_id"));
        // Waits until the second device holds the room id. Its name, given on the naming screen,
        // must still be kept, and the pending list must now be empty.
        Await.until(() -> "room-living".equals(SubDeviceManage.getInstance().getDevice(gateway.mac, "00124B0001D4E5F6").getRoomID()));
        assertEquals("Front door", SubDeviceManage.getInstance().getDevice(gateway.mac, "00124B0001A1B2C3").getDeviceName());
        assertEquals(0, SubNewAddDeviceManage.getInstance().getDevices().size());
    }

    /** The gateway's report of a device that joined its Zigbee network. */
    private static JSONObject joined(String zigbeeMac, String name, int index, int type) throws Exception {
        // The report is built as the gateway sends it: "ZX" is the index that later appears in the
        // name write path, and "ZT" the type the test checks.
        return new JSONObject().put("SN", 0).put("CID", 40000).put("PL", new JSONObject().put("AddSub",
                new JSONObject().put("ZM", zigbeeMac).put("ZN", name).put("RD", "1").put("ZX", index).put("ZT", type)));
    }
}
