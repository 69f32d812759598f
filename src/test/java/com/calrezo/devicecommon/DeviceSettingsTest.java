package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.devicecommon.DeviceScreens.awaitCommand;
import static com.calrezo.devicecommon.DeviceScreens.awaitRequest;
import static com.calrezo.devicecommon.DeviceScreens.extras;
import static com.calrezo.devicecommon.DeviceScreens.sentBytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.manage.SubNewAddDeviceManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.MLAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The settings of MoreMenuActivity and the pages it opens, per kind of target: a sub-device's
 * rename, icon and delete go to its gateway as commands and take effect with the gateway's reply;
 * a Wi-Fi device's rename, icon, room, share, firmware check and delete are cloud calls.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Before
    public void setUp() {
        // Clears the managers and sets the user; each test then makes its own MAC.
        DeviceScreens.reset();
    }

    @Test
    public void aSubDeviceIsRenamedGivenAnIconAndDeletedThroughItsGateway() throws Exception {
        String mac = DeviceScreens.newMac();
        DeviceScreens.device(mac, 770, 11);
        SubDevice door = DeviceScreens.subDevice(mac, "Z-DOOR", 17, 5, "Door");
        // Set by the listener, so the test can see that the menu reported the deletion.
        final AtomicBoolean deleted = new AtomicBoolean();
        // The menu holds the listener weakly, as the device screen that sets it keeps it.
        MoreMenuActivity.OnDeviceDeleteListener listener = new MoreMenuActivity.OnDeviceDeleteListener() {
            @Override
            public void onDeviceDelete() {
                deleted.set(true);
            }
        };
        // Registered through the static setter before the menu opens.
        MoreMenuActivity.setOnDeviceDeleteListener(listener);
        MoreMenuActivity more = open(MoreMenuActivity.class, extras(mac, "Z-DOOR"));
        final RecyclerView rows = (RecyclerView) more.findViewById(R.id.recycler_device);
        // The current name shows in the right column of the rename row.
        assertTrue(rowTexts(rows, R.id.tv_Right).contains("Door"));

        // Rename: the name goes to the gateway and shows once the gateway confirms it.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.Modify_name));
        Dialog nameDialog = Screens.dialog(MDDialog.class);
        ((EditText) nameDialog.findViewById(R.id.edit0)).setText("  Front door ");
        byte[] before = sentBytes(mac);
        nameDialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        JSONObject rename = awaitCommand(mac, before);
        // The rename key ends in the door's index 5, and the reply must name the same key.
        assertEquals("Front door", rename.getJSONObject("PL").getJSONObject("2.1.1.0.254.5").getString("name"));
        // Answered with the command's own SN so the screen can match the reply to its request.
        DeviceScreens.reply(mac, rename.getInt("SN"), 1, "2.1.1.0.254.5", new JSONObject().put("name", "Front door"));
        Await.until(() -> rowTexts(rows, R.id.tv_Right).contains("Front door"));
        assertEquals("Front door", SubDeviceManage.getInstance().getDevice(mac, "Z-DOOR").getDeviceName());

        // Icon: the icon page opens with the same extras; the chosen icon is set by the gateway's RD.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.txt_device_icons));
        // The icon page is started with the menu's extras and opened with that same intent.
        Intent iconIntent = AddDeviceSteps.started(more, DeviceIconSettingActivity.class);
        assertEquals(DeviceIconSettingActivity.class.getName(), iconIntent.getComponent().getClassName());
        DeviceIconSettingActivity icons = open(DeviceIconSettingActivity.class, iconIntent);
        RecyclerView iconRows = (RecyclerView) icons.findViewById(R.id.recycler_device_icon);
        AddDeviceSteps.layOut(iconRows);
        // This sub-device type shows two icon rows; tapping the second sends RD "3" under a key
        // that also ends in the index.
        assertEquals(2, iconRows.getChildCount());
        before = sentBytes(mac);
        iconRows.getChildAt(1).performClick();
        JSONObject icon = awaitCommand(mac, before);
        assertEquals("3", icon.getJSONObject("PL").getJSONObject("2.1.1.0.253.5").getString("RD"));
        DeviceScreens.reply(mac, icon.getInt("SN"), 1, "2.1.1.0.253.5", new JSONObject().put("RD", "3"));
        // The model takes the icon from the reply; the checkbox is read only after relaying out
        // the rows.
        Await.until(() -> door.getIconNumber() == 3);
        AddDeviceSteps.layOut(iconRows);
        assertTrue(((CheckBox) iconRows.getChildAt(1).findViewById(R.id.cbx_device_icon)).isChecked());

        // Delete: confirmed, sent, and done when the gateway answers.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.Delete_device));
        Dialog confirm = Screens.dialog(MLAlertDialog.class);
        before = sentBytes(mac);
        confirm.findViewById(R.id.widget_ml_dialog_positive).performClick();
        JSONObject delete = awaitCommand(mac, before);
        assertTrue(delete.getJSONObject("PL").has("2.1.1.0.255.5"));
        // Sending the delete does not yet remove the sub-device; it stays in the manager until the
        // gateway answers.
        assertTrue(SubDeviceManage.getInstance().getDevice(mac, "Z-DOOR") != null);
        DeviceScreens.reply(mac, delete.getInt("SN"), 1, "2.1.1.0.255.5", new JSONObject());
        // On the reply the menu finishes, drops the sub-device and calls the listener.
        Await.until(more::isFinishing);
        assertNull(SubDeviceManage.getInstance().getDevice(mac, "Z-DOOR"));
        assertTrue(deleted.get());
        // Keeps the listener strongly referenced to the end, since the menu holds it weakly and a
        // collected listener could not set the flag.
        assertNotNull(listener);
    }

    @Test
    public void aWifiDeviceIsRenamedGivenAnIconARoomSharedCheckedAndDeletedInTheCloud() throws Exception {
        CloudServer cloud = DeviceScreens.signIn();
        String mac = DeviceScreens.newMac();
        final XlinkDevice plug = DeviceScreens.device(mac, 1042, 31);
        plug.setIconNumber(2);
        // Registers the plug in the cloud under cloud id 31 with firmware 1.2, the version the
        // upgrade check starts from.
        XlinkCloudRoutes.addDevice(cloud, DeviceScreens.USER_ID, new JSONObject().put("id", 31).put("mac", mac)
                .put("product_id", DeviceScreens.PRODUCT_ID).put("name", "Device 31").put("firmware_version", "1.2"));
        // A newer firmware 1.10 for the product; its description holds one text per language, and
        // the page is expected to show the US one.
        XlinkCloudRoutes.add(cloud, "firmwares", new JSONObject().put("product_id", DeviceScreens.PRODUCT_ID)
                .put("version", "1.10").put("description", "{\"CN\":\"启动更快\",\"US\":\"Starts faster\"}"));
        List<Room> rooms = new ArrayList<>();
        rooms.add(room("r-kitchen", "Kitchen"));
        rooms.add(room("r-hall", "Hall"));
        // Rooms are added Kitchen first, yet the page is expected to list Hall first, after the
        // default room.
        RoomManage.getInstance().setHome(rooms);

        // Built through a controller so the menu can later be paused and resumed.
        ActivityController<MoreMenuActivity> controller = Robolectric.buildActivity(MoreMenuActivity.class, extras(mac, null)).setup();
        MoreMenuActivity more = controller.get();
        final RecyclerView rows = (RecyclerView) more.findViewById(R.id.recycler_device);

        // Rename.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.Modify_name));
        Dialog nameDialog = Screens.dialog(MDDialog.class);
        ((EditText) nameDialog.findViewById(R.id.edit0)).setText("Hall plug");
        nameDialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        // The rename is a PUT on the product's device path with cloud id 31.
        CloudServer.Request rename = awaitRequest(cloud, "PUT", "/v2/product/" + DeviceScreens.PRODUCT_ID + "/device/31");
        assertEquals("Hall plug", rename.json().getString("name"));
        Await.until(() -> rowTexts(rows, R.id.tv_Right).contains("Hall plug"));
        assertEquals("Hall plug", DeviceManage.getInstance().getDevice(mac).getDeviceName());

        // Icon.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.txt_device_icons));
        DeviceIconSettingActivity icons = open(DeviceIconSettingActivity.class, AddDeviceSteps.started(more, DeviceIconSettingActivity.class));
        RecyclerView iconRows = (RecyclerView) icons.findViewById(R.id.recycler_device_icon);
        AddDeviceSteps.layOut(iconRows);
        iconRows.getChildAt(0).performClick();
        // The first icon row sends icon_number 1, replacing the plug's 2.
        CloudServer.Request icon = awaitRequest(cloud, "POST", "/v2/product/" + DeviceScreens.PRODUCT_ID + "/v_device/31/property");
        assertEquals(1, icon.json().getInt("icon_number"));
        Await.until(() -> plug.getIconNumber() == 1);

        // Room: the page lists the default room and the home's rooms; the choice is a RoomDevice record.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.Owned_room));
        OwnedRoomActivity owned = open(OwnedRoomActivity.class, AddDeviceSteps.started(more, OwnedRoomActivity.class));
        RecyclerView roomRows = (RecyclerView) owned.findViewById(R.id.recycler_device);
        assertEquals(Arrays.asList(more.getString(R.string.Default_room), "Hall", "Kitchen"), rowTexts(roomRows, R.id.tv_Left));
        tapRow(roomRows, R.id.tv_Left, "Kitchen");
        // The room choice is stored as a RoomDevice record whose device_id is the MAC, not the
        // cloud id.
        CloudServer.Request room = awaitRequest(cloud, "POST", "/v2/data/RoomDevice");
        assertEquals("r-kitchen", room.json().getString("room_id"));
        assertEquals(mac, room.json().getString("device_id"));
        Await.until(() -> "r-kitchen".equals(plug.getRoomID()));
        // The room name is checked on the menu only after a pause and resume.
        controller.pause().resume();
        assertTrue(rowTexts(rows, R.id.tv_Right).contains("Kitchen"));

        // Share: the invitation goes to the cloud and the device's shares list it.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.Device_sharing));
        ShareDeviceActivity share = open(ShareDeviceActivity.class, AddDeviceSteps.started(more, ShareDeviceActivity.class));
        ((EditText) share.findViewById(R.id.edit_share_account)).setText("demo@example.com");
        share.findViewById(R.id.btn_share_device).performClick();
        // The invitation carries the cloud id and the typed account.
        CloudServer.Request invite = awaitRequest(cloud, "POST", "/v2/share/device");
        assertEquals(31, invite.json().getInt("device_id"));
        assertEquals("demo@example.com", invite.json().getString("user"));
        final RecyclerView shareRows = (RecyclerView) share.findViewById(R.id.recycler_share_list);
        Await.until(() -> rowTexts(shareRows, R.id.tv_Left).contains("demo@example.com"));
        // The new share is listed as pending.
        assertEquals(share.getString(R.string.devicecommon_share_state_pending), rowTexts(shareRows, R.id.tv_Right).get(0));

        // Firmware: 1.10 is newer than 1.2; the upgrade is told to the cloud and sent to the plug.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.Check_firmware_upgrade));
        Intent firmwareIntent = AddDeviceSteps.started(more, CheckFirmwareUpgradeActivity.class);
        // The menu marks a Wi-Fi upgrade through this extra.
        assertEquals("wifi", firmwareIntent.getStringExtra("device-up-type"));
        final CheckFirmwareUpgradeActivity firmware = open(CheckFirmwareUpgradeActivity.class, firmwareIntent);
        final TextView newest = (TextView) firmware.findViewById(R.id.txt_newest_version);
        // Comparing part by part as numbers, 1.10 is newer than 1.2, so the page offers it as the
        // newest version.
        Await.until(() -> newest.getText().toString().equals(firmware.getString(R.string.devicecommon_newest_version, "1.10")));
        assertEquals("Starts faster", ((TextView) firmware.findViewById(R.id.txt_version_description)).getText().toString());
        byte[] before = sentBytes(mac);
        // The upgrade goes to the cloud with the new version and also as a command to the plug
        // under key 2.1.1.6.1 with UT 2.
        firmware.findViewById(R.id.btn_upgrade).performClick();
        assertEquals("1.10", awaitRequest(cloud, "POST", "/v2/upgrade/device").json().getString("version"));
        JSONObject upgrade = awaitCommand(mac, before);
        assertEquals(2, upgrade.getJSONObject("PL").getJSONObject("2.1.1.6.1").getInt("UT"));
        DeviceScreens.reply(mac, upgrade.getInt("SN"), 1, "2.1.1.6.1", new JSONObject().put("RT", 1));
        // A reply with RT 1 is expected to turn the text into the latest-firmware message.
        Await.until(() -> newest.getText().toString().equals(firmware.getString(R.string.devicecommon_firmware_is_latest)));

        // Delete: the device is unsubscribed and leaves the app.
        tapRow(rows, R.id.tv_Left, more.getString(R.string.Delete_device));
        Screens.dialog(MLAlertDialog.class).findViewById(R.id.widget_ml_dialog_positive).performClick();
        // Deletion posts to the signed-in user's unsubscribe path with cloud id 31.
        CloudServer.Request unsubscribe = awaitRequest(cloud, "POST", "/v2/user/" + DeviceScreens.USER_ID + "/unsubscribe");
        assertEquals(31, unsubscribe.json().getInt("device_id"));
        Await.until(more::isFinishing);
        // Once the menu finishes, the plug is gone from DeviceManage.
        assertNull(DeviceManage.getInstance().getDevice(mac));
    }

    @Test
    public void newSubDevicesGoToTheRoomChosenAfterTheyAreNamed() throws Exception {
        CloudServer cloud = DeviceScreens.signIn();
        String mac = DeviceScreens.newMac();
        DeviceScreens.device(mac, 770, 11);
        // Both new sub-devices are also put in SubNewAddDeviceManage, the list whose members the
        // room page assigns.
        SubDevice door = DeviceScreens.subDevice(mac, "Z-NEW1", 17, 1, "Door");
        SubDevice pir = DeviceScreens.subDevice(mac, "Z-NEW2", 19, 2, "Motion");
        SubNewAddDeviceManage.getInstance().addDevice(door);
        SubNewAddDeviceManage.getInstance().addDevice(pir);
        List<Room> rooms = new ArrayList<>();
        rooms.add(room("r-hall", "Hall"));
        RoomManage.getInstance().setHome(rooms);

        // As DevicesNameChangeActivity moves on: with its own extras, those of the gateway.
        Intent gateway = new Intent().putExtra("isdevice", true).putExtra("is-sub", true).putExtra("device-mac", mac);
        ChoiceRoomActivity choice = open(ChoiceRoomActivity.class, gateway);
        RecyclerView rows = (RecyclerView) choice.findViewById(R.id.recycler_device);
        assertEquals(Arrays.asList(choice.getString(R.string.Default_room), "Hall"), rowTexts(rows, R.id.tv_Left));
        tapRow(rows, R.id.tv_Left, "Hall");
        // One batch request holds a RoomDevice record for each new sub-device, two here.
        JSONArray records = new JSONArray(awaitRequest(cloud, "POST", "/v2/data/RoomDevice/batch").body);
        assertEquals(2, records.length());
        assertEquals("r-hall", records.getJSONObject(0).getString("room_id"));
        Await.until(choice::isFinishing);
        assertEquals("r-hall", door.getRoomID());
        assertEquals("r-hall", pir.getRoomID());
        // The new-device list is emptied once the rooms are set.
        assertTrue(SubNewAddDeviceManage.getInstance().getDevices().isEmpty());
    }

    /**
     * Builds a room with a fixed background name and the given object id, which the RoomDevice
     * records carry as room_id.
     */
    private static Room room(String id, String name) {
        Room room = new Room(name, "bg_1");
        room.setObjectId(id);
        return room;
    }
}
