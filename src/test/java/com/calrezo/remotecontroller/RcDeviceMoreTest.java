/*
 * Walks one saved remote through its settings screen in a fixed order: rename, room, diary,
 * delete. Every step reuses the menu RecyclerView of the single RCvDeviceMoreActivity opened from
 * the remote screen. Later steps look the remote up by the same MAC and OBJ. Delete comes last
 * because it removes the record the other steps read. Cloud state is read under the server's lock,
 * and asynchronous results are awaited through RcDeviceManage or the controller's last command.
 */
package com.calrezo.remotecontroller;

import static com.calrezo.remotecontroller.RcTests.clickRow;
import static com.calrezo.remotecontroller.RcTests.idle;
import static com.calrezo.remotecontroller.RcTests.key;
import static com.calrezo.remotecontroller.RcTests.lastCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.devicecommon.DeviceDiaryActivity;
import com.calrezo.remotecontroller.activity.OwnedRcRoomActivity;
import com.calrezo.remotecontroller.activity.RCTControlActivity;
import com.calrezo.remotecontroller.activity.RCvDeviceMoreActivity;
import com.calrezo.remotecontroller.activity.RemoteListActivity;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.edittext.ClearEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * The settings of a saved remote (RCvDeviceMoreActivity, the remote screen's more button):
 * renaming it in the cloud, placing it in a room, opening the Wi-Fi remote's diary and deleting
 * it from the cloud and the gateway, which closes the remote screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RcDeviceMoreTest {

    /**
     * MAC and OBJ identify the remote both in the cloud record and in
     * RcDeviceManage.getRcDevice(MAC, OBJ).
     */
    private static final String MAC = "RC-MORE";
    private static final String OBJ = "tv-1";

    @Test
    public void aRemoteIsRenamedPlacedInARoomItsDiaryOpenedAndItIsDeleted() throws Exception {
        final CloudServer cloud = RcTests.signedInCloud();
        RcTests.controller(MAC, 100);
        // Saved with type 1 and a single POWER key; this one record is why the remote list is
        // awaited at a count of 1.
        RcTests.savedRemote(cloud, MAC, OBJ, "TV", 1, 0, Collections.singletonList(key("k1", "POWER", "TV-POWER")));
        // With the kitchen as the home's only room, the room list still shows 2 rows, and row 1 is
        // the one that places the remote in room-kitchen.
        Room kitchen = new Room("Kitchen", "bg_1");
        kitchen.setObjectId("room-kitchen");
        RoomManage.getInstance().setHome(Arrays.asList(kitchen));

        final RemoteListActivity list = Screens.open(RemoteListActivity.class, RcTests.deviceIntent(MAC));
        final RecyclerView remotes = list.findViewById(R.id.recycler_remotes);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remotes.getAdapter().getItemCount() == 1;
            }
        });
        clickRow(remotes, 0);
        RCTControlActivity remote = RcTests.next(list, RCTControlActivity.class);
        remote.findViewById(R.id.title_bar_more).performClick();
        final RCvDeviceMoreActivity more = RcTests.next(remote, RCvDeviceMoreActivity.class);
        final RecyclerView menu = more.findViewById(R.id.recycler_device);
        // Common problem, manual, name, room, diary, delete.
        assertEquals(6, menu.getAdapter().getItemCount());

        // Rename: the cloud record and the cached remote get the new name, shown in the row.
        clickRow(menu, 2);
        // Menu row 2, the name row, opens an MDDialog; its positive button submits the text set in
        // edit0.
        Dialog nameDialog = Screens.dialog(MDDialog.class);
        ((ClearEditText) nameDialog.findViewById(R.id.edit0)).setText("Den TV");
        nameDialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        // The rename is awaited in the cache. The checks after it show the cloud record renamed by
        // exactly one PUT to the remote's record path.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Den TV".equals(RcDeviceManage.getInstance().getRcDevice(MAC, OBJ).getName());
            }
        });
        synchronized (cloud) {
            assertEquals("Den TV", cloud.collection("data_RemoteDevices").getJSONObject(0).getString("name"));
        }
        assertEquals(1, RcTests.requests(cloud, "PUT", "/v2/data/RemoteDevices/" + OBJ));
        // row runs the looper and lays the list out again before reading, so the right-hand text
        // comes from the refreshed adapter.
        assertEquals("Den TV", ((TextView) RcTests.row(menu, 2).findViewById(R.id.tv_Right)).getText().toString());

        // Room: the remote is placed in the kitchen through a RoomDevice record.
        clickRow(menu, 3);
        // The room screen is started from the settings screen, so next reads it from the intents
        // that more started.
        final OwnedRcRoomActivity rooms = RcTests.next(more, OwnedRcRoomActivity.class);
        final RecyclerView roomList = rooms.findViewById(R.id.recycler_device);
        assertEquals(2, roomList.getAdapter().getItemCount());
        clickRow(roomList, 1);
        // Placement is complete once the cached remote's room id becomes room-kitchen. The
        // RoomDevice record then ties the room, the controller MAC and the remote objectId
        // together, and its own objectId is kept on the remote as its room-device id.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "room-kitchen".equals(RcDeviceManage.getInstance().getRcDevice(MAC, OBJ).getRoomID());
            }
        });
        JSONObject placed;
        synchronized (cloud) {
            placed = cloud.collection("data_RoomDevice").getJSONObject(0);
        }
        assertEquals("room-kitchen", placed.getString("room_id"));
        assertEquals(MAC, placed.getString("device_id"));
        assertEquals(OBJ, placed.getString("subdevice_id"));
        assertEquals(placed.getString("objectId"), RcDeviceManage.getInstance().getRcDevice(MAC, OBJ).getRoomDeviceId());
        // Only the row of the room the remote is in shows the arrow.
        assertEquals(View.VISIBLE, RcTests.row(roomList, 1).findViewById(R.id.image_arrow_right).getVisibility());
        assertEquals(View.GONE, RcTests.row(roomList, 0).findViewById(R.id.image_arrow_right).getVisibility());

        // Diary: the Wi-Fi remote's diary.
        clickRow(menu, 4);
        // The diary intent carries isdevice and the controller MAC as device-mac, the same extras
        // as deviceIntent, so it opens the controller's diary rather than one for the remote.
        Intent diary = shadowOf(more).getNextStartedActivity();
        assertEquals(DeviceDiaryActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(MAC, diary.getStringExtra("device-mac"));
        assertTrue(diary.getBooleanExtra("isdevice", false));
        // The diary screen must stay open when it is created with that intent.
        assertTrue(!Screens.open(DeviceDiaryActivity.class, diary).isFinishing());

        // Delete: gone from the cloud, the gateway and the cache; the remote screen closes.
        clickRow(menu, 5);
        // Delete first asks in an AlertDialog; nothing is removed until its positive button is
        // tapped.
        AlertDialog confirm = Screens.dialog(AlertDialog.class);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is awaited at the gateway through a payload key made of the send key, OBJ and
        // the suffix .254. lastCommand returns null before any command, hence the null check.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject command = lastCommand(MAC);
                return command != null && command.getJSONObject("PL").has("2.1.1.255.3.30." + OBJ + ".254");
            }
        });
        synchronized (cloud) {
            // By then the cloud table is empty and the cache lookup returns null.
            assertEquals(0, cloud.collection("data_RemoteDevices").length());
        }
        assertNull(RcDeviceManage.getInstance().getRcDevice(MAC, OBJ));
        assertTrue(more.isFinishing());
        // Deleting closes both the settings screen and the remote screen behind it.
        assertTrue(remote.isFinishing());
    }
}
