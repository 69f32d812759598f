/*
 * Tests for the device-to-room picker, run under Robolectric. The first test follows the whole
 * path. The cloud serves two devices and the sub-device manager holds two sub-devices. The main
 * screen opens on an empty room, and the room tab's bottom button starts the picker. The two
 * checked rows are posted in one batch, and the room tab lists them once the main screen comes
 * back. The search tests build the picker directly through open(), which fills DeviceManage and
 * SubDeviceManage itself, and read rows through list(), which forces a layout so the RecyclerView
 * has children to read.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.fragment.RoomFragment;
import com.orhanobut.hawk.Hawk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.xlink.wifi.sdk.XDevice;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * Putting devices into a room, opened from the room tab of the room it shows: the devices that
 * are in no room are listed, the checked ones are posted to the cloud as RoomDevice records, and
 * the records the cloud answers place the devices in the room, whose tab then shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDeviceToHomeActivityTest {

    /**
     * The room id the picker receives; every posted record must carry it as room_id.
     */
    private static final String ROOM = "r-kitchen";
    /**
     * Both a cloud device's mac and the device_mac of every sub-device built below, so a
     * sub-device's record carries it as device_id.
     */
    private static final String GATEWAY = "ACCF23A1B2C3";
    private static final String PLUG = "ACCF23D4E5F6";
    /** The xlink cloud products of a gateway (type 770) and a metering plug (type 1042). */
    private static final String GATEWAY_PRODUCT = "03020000a1c2e3f403020000a1c2e3f4";
    private static final String PLUG_PRODUCT = "04120000a1c2e3f404120000a1c2e3f4";

    /**
     * Handed back by HomeSession.reset; the tests read posted requests and stored collections from
     * it.
     */
    private CloudServer cloud;
    /**
     * Set only by the first test, so tearDown closes the main screen only when it was opened.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // A fresh cloud for each test; every test adds its devices after this.
        cloud = HomeSession.reset();
    }

    @After
    public void tearDown() {
        if (main != null) {
            HomeSession.close(main);
        }
    }

    @Test
    public void theCheckedDevicesArePostedAndThenShowInTheRoom() throws Exception {
        // Both devices are registered to the session user, so the main screen's fetch returns
        // them; the wait below expects a device count of 2.
        cloudDevice(1, GATEWAY, GATEWAY_PRODUCT, "Hall gateway");
        cloudDevice(2, PLUG, PLUG_PRODUCT, "Desk plug");
        // Two type-2 sub-devices of the gateway; only Lamp gets checked, so only its zigbee mac
        // appears as a subdevice_id.
        SubDeviceManage.getInstance().addDevice(subDevice("00124B0001", "Lamp", 2));
        SubDeviceManage.getInstance().addDevice(subDevice("00124B0002", "Fan", 2));
        HomeSession.cloudRoom(cloud, ROOM, "Kitchen", "");
        // Saving the room id under "home-room" makes the room tab open on this room.
        Hawk.put("home-room", ROOM);
        main = HomeSession.openMain();
        final MainActivity home = main.get();
        final String addTile = home.getString(R.string.add_device_to_room);
        // The room starts empty, so only the add tile shows; waiting for both devices too keeps
        // the picker from opening with a partial list.
        Await.until(() -> tiles(home).equals(Collections.singletonList(addTile)) && DeviceManage.getInstance().getDevices().size() == 2);

        RoomFragment.getInstance().getView().findViewById(R.id.btn_bottom).performClick();
        // The room tab starts the picker for a result; its intent is reused below, so the picker
        // gets the extras the app really sends.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceDeviceToHomeActivity.class.getName(), opened.getComponent().getClassName());
        // Pauses and stops the main screen as Android does when another activity covers it;
        // restart().resume() later is what brings the tiles back up to date.
        main.pause().stop();
        ChoiceDeviceToHomeActivity picker = Robolectric.buildActivity(ChoiceDeviceToHomeActivity.class, opened).setup().visible().get();
        // All four are in no room, so all are listed; the order is not part of the rule, hence
        // sorted.
        assertEquals(Arrays.asList("Desk plug", "Fan", "Hall gateway", "Lamp"), sorted(rows(picker)));

        tap(picker, "Desk plug");
        tap(picker, "Lamp");
        // The title bar's right button saves; the picker finishing marks the save done, so the
        // request is read only after that.
        picker.findViewById(R.id.title_tv_Right).performClick();
        Await.until(picker::isFinishing);

        // One record per checked row, the plug at index 0 and the sub-device at 1; a sub-device's
        // record names its gateway as device_id and adds its own zigbee mac as subdevice_id.
        JSONArray sent = new JSONArray(batch().body);
        assertEquals(2, sent.length());
        assertEquals(new JSONObject().put("room_id", ROOM).put("device_id", PLUG).toString(),
                sent.getJSONObject(0).toString());
        assertEquals(new JSONObject().put("room_id", ROOM).put("device_id", GATEWAY)
                .put("subdevice_id", "00124B0001").toString(), sent.getJSONObject(1).toString());
        // The cloud keeps both records; each stored objectId must become the matching device's
        // roomDeviceId, which is what places a device in the room.
        JSONArray stored = cloud.collection("data_RoomDevice");
        assertEquals(2, stored.length());
        assertEquals(stored.getJSONObject(0).getString("objectId"), DeviceManage.getInstance().getDevice(PLUG).getRoomDeviceId());
        assertEquals(stored.getJSONObject(1).getString("objectId"),
                SubDeviceManage.getInstance().getDevice(GATEWAY, "00124B0001").getRoomDeviceId());

        // Back on the main screen, the tab must show exactly the two picked devices plus the add
        // tile, in any order.
        main.restart().resume();
        Await.until(() -> sorted(tiles(home)).equals(sorted(Arrays.asList("Desk plug", "Lamp", addTile))));
    }

    // ---- the search filter --------------------------------------------------------------------

    @Test
    public void theSearchKeepsRowsWhoseShownNameHoldsTheText() {
        ChoiceDeviceToHomeActivity screen = open();
        search(screen, "plug");
        // "Bedroom plug" also holds "plug" but is in room r-bed, so it is never listed and the
        // search leaves one row.
        assertEquals(Collections.singletonList("Kitchen plug"), rows(screen));
        // Per-way names are searched as shown, joined with "|".
        search(screen, "Porch");
        assertEquals(Collections.singletonList("Hall|Porch"), rows(screen));
        // Clearing and searching again gives the same single row, so each search filters the full
        // list rather than the last result.
        search(screen, "");
        search(screen, "Porch");
        assertEquals(Collections.singletonList("Hall|Porch"), rows(screen));
    }

    @Test
    public void aCheckedRowThatTheSearchHidesIsStillSaved() throws Exception {
        ChoiceDeviceToHomeActivity screen = open();
        // Checks Kitchen plug, then hides it with a search that leaves only Desk lamp.
        tap(screen, "Kitchen plug");
        search(screen, "Desk");
        assertEquals(Collections.singletonList("Desk lamp"), rows(screen));
        screen.findViewById(R.id.title_tv_Right).performClick();
        // The save posts asynchronously, so the test waits for the batch before reading it.
        Await.until(() -> !requests(cloud, "POST", "/v2/data/RoomDevice/batch").isEmpty());
        // Only the plug is sent: the hidden checked row still counts, and Desk lamp, shown but
        // unchecked, does not.
        assertEquals(new JSONArray().put(new JSONObject().put("room_id", ROOM).put("device_id", PLUG)).toString(),
                new JSONArray(batch().body).toString());
    }

    @Test
    public void theSearchIsCaseSensitiveAndAnEmptyFieldBringsBackEveryRowUnchecked() {
        ChoiceDeviceToHomeActivity screen = open();
        // Lower-case "desk" does not match "Desk lamp", so nothing is listed.
        search(screen, "desk");
        assertEquals(Collections.emptyList(), rows(screen));
        search(screen, "");
        // Gateway is checked after the field was emptied, so the next step shows whether another
        // search clears that check.
        tap(screen, "Gateway");
        // A field of two spaces lists all four rows, as an empty one does, and leaves Gateway
        // unchecked.
        search(screen, "  ");
        assertEquals(4, rows(screen).size());
        assertFalse(checked(screen, "Gateway"));
    }

    /**
     * Opens the picker with the extras that the room tab sends, over these devices: a gateway
     * with two sub-devices (one of them two-way), a plug and a plug that is in another room.
     */
    private static ChoiceDeviceToHomeActivity open() {
        device(GATEWAY, "Gateway", 770, "");
        device(PLUG, "Kitchen plug", 1042, "");
        // Its room r-bed differs from ROOM, which keeps it out of the list and leaves four rows.
        device("ACCF23778899", "Bedroom plug", 1042, "r-bed");
        SubDeviceManage.getInstance().addDeviceNoSycn(subDevice("00124B0001", "Desk lamp", 1));
        // Stored as one type-3 sub-device named "Hall&^$Porch"; the search test shows it as the
        // single row "Hall|Porch".
        SubDeviceManage.getInstance().addDeviceNoSycn(subDevice("00124B0002", "Hall&^$Porch", 3));
        Bundle bundle = new Bundle();
        bundle.putBoolean("is-sub", false);
        bundle.putString("seleRoomId", ROOM);
        Intent intent = new Intent().putExtras(bundle);
        return Robolectric.buildActivity(ChoiceDeviceToHomeActivity.class, intent).setup().visible().get();
    }

    private static XlinkDevice device(String mac, String name, int type, String room) {
        XlinkDevice device = new XlinkDevice();
        device.setDeviceMac(mac);
        // Each device carries an XDevice built from the same mac.
        device.setxDevice(new XDevice(mac));
        device.setDeviceName(name);
        device.setDeviceType(type);
        // An empty room id means the device is in no room, so the picker lists it.
        device.setRoomID(room);
        DeviceManage.getInstance().addDevice(device);
        return device;
    }

    private static SubDevice subDevice(String zigbeeMac, String name, int type) {
        SubDevice device = new SubDevice();
        // Every sub-device made here belongs to GATEWAY.
        device.setDeviceMac(GATEWAY);
        device.setZigbeeMac(zigbeeMac);
        device.setDeviceName(name);
        device.setDeviceType(type);
        device.setOnlineStatus(true);
        return device;
    }

    private void cloudDevice(int id, String mac, String productId, String name) throws Exception {
        // Registers the device to the session user so the main screen's device fetch returns it.
        XlinkCloudRoutes.addDevice(cloud, HomeSession.USER_ID, new JSONObject().put("id", id).put("mac", mac)
                .put("product_id", productId).put("name", name).put("is_online", true));
    }

    /** The request that put the devices into the room. */
    private CloudServer.Request batch() {
        // Scans received under the cloud's lock and returns the first matching POST; a later batch
        // would not be seen.
        synchronized (cloud) {
            for (CloudServer.Request request : cloud.received) {
                if (request.method.equals("POST") && request.path.equals("/v2/data/RoomDevice/batch")) {
                    return request;
                }
            }
        }
        // Fails the test when the picker never posted.
        throw new AssertionError("no RoomDevice records posted");
    }

    /** The names on the room tab's tiles. */
    private static List<String> tiles(MainActivity home) {
        // HomeSession.layOut lays the main screen out first, so the grid has child views to read.
        HomeSession.layOut(home);
        RecyclerView grid = RoomFragment.getInstance().getView().findViewById(R.id.recycler_device);
        List<String> names = new ArrayList<>();
        // Reads only the grid's attached children, that is the tiles laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_txt)).getText().toString());
        }
        return names;
    }

    private static void search(ChoiceDeviceToHomeActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.edit_device_search)).setText(text);
        // Runs the main looper's pending tasks so the filter set off by the text change has been
        // applied before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(ChoiceDeviceToHomeActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_device);
        // Measures and lays the list out at 480 by 2000 px; without a layout the RecyclerView has
        // no children and every lookup would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The names of the rows shown, top to bottom. */
    private static List<String> rows(ChoiceDeviceToHomeActivity screen) {
        RecyclerView list = list(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    private static View row(ChoiceDeviceToHomeActivity screen, String name) {
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                return row;
            }
        }
        // A missing row fails the test here, naming the row sought.
        throw new AssertionError("no row " + name);
    }

    private static void tap(ChoiceDeviceToHomeActivity screen, String name) {
        row(screen, name).performClick();
        // The row must show as checked after the tap.
        assertTrue(checked(screen, name));
    }

    private static boolean checked(ChoiceDeviceToHomeActivity screen, String name) {
        // A row counts as checked when its image_arrow_right view is visible.
        return row(screen, name).findViewById(R.id.image_arrow_right).getVisibility() == View.VISIBLE;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy, leaving the list read from the views unchanged.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }
}
