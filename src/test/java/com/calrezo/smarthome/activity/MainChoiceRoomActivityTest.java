/*
 * Tests drive the room chooser through Robolectric. The first test seeds the cloud with two rooms
 * and with the gateway linked to one of them, then opens the main screen and taps the room tab's
 * title. It builds the chooser from the intent that main started, taps a card, and checks the
 * stored Hawk key and the room tab once main is restarted. The other tests set RoomManage's home
 * rooms directly and open the chooser with a bare intent. The helpers read the children of the
 * card pile: names reverses their order into adapter order, and cardNamed finds one card by its
 * name text.
 */
package com.calrezo.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.fragment.RoomFragment;
import com.orhanobut.hawk.Hawk;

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

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The room chooser, opened from the room tab's title: one card per room of the home after the
 * default room, and the picked room's id kept under Hawk "home-room", which the room tab shows
 * once it is back (its devices, then the add-device tile).
 */
@RunWith(RobolectricTestRunner.class)
public class MainChoiceRoomActivityTest {

    /**
     * Fresh cloud from HomeSession.reset for each test; the seeding calls write to it before the
     * main screen opens.
     */
    private CloudServer cloud;
    /**
     * Set only by the first test, so the tests that open just the chooser leave it null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        cloud = HomeSession.reset();
    }

    @After
    public void tearDown() {
        // Main is closed only when a test opened it.
        if (main != null) {
            HomeSession.close(main);
        }
    }

    @Test
    public void choosingARoomStoresItAndTheRoomTabShowsIt() throws Exception {
        // These two cloud rooms become the chooser's cards after the default room.
        HomeSession.cloudRoom(cloud, "r-living", "Living room", "bg_3");
        HomeSession.cloudRoom(cloud, "r-bed", "Bedroom", "");
        MessageActivityTest.gateway(cloud);
        // Links the gateway to the bedroom, so the bedroom's grid is expected to list it.
        XlinkCloudRoutes.add(cloud, "data_RoomDevice", new JSONObject().put("objectId", "link-1")
                .put("room_id", "r-bed").put("device_id", MessageActivityTest.GATEWAY_MAC));
        main = HomeSession.openMain();
        final MainActivity home = main.get();
        // Waits for both loads, two home rooms and the gateway's room id r-bed, because asserting
        // earlier would see partly filled managers.
        Await.until(() -> RoomManage.getInstance().getHome().size() == 2 && DeviceManage.getInstance()
                .getDevice(MessageActivityTest.GATEWAY_MAC) != null && "r-bed".equals(DeviceManage.getInstance()
                .getDevice(MessageActivityTest.GATEWAY_MAC).getRoomID()));
        AddDeviceSteps.finishRequests();
        HomeSession.layOut(home);
        final TextView title = RoomFragment.getInstance().getView().findViewById(R.id.title_bar_title);
        // Before any choice the title shows the default room's name.
        assertEquals(home.getString(R.string.Default_room), title.getText().toString());

        title.performClick();
        // The click starts the chooser through the activity's shadow, so the test waits until a
        // started intent is recorded before taking it.
        Await.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainChoiceRoomActivity.class.getName(), opened.getComponent().getClassName());
        // Pausing and stopping main plays the chooser covering it; restart and resume below play
        // the return.
        main.pause().stop();
        MainChoiceRoomActivity chooser = Robolectric.buildActivity(MainChoiceRoomActivity.class, opened).setup().get();
        // The default room must come first and the rest are sorted, e.g. a pile reading Default,
        // Living room, Bedroom becomes Default, Bedroom, Living room.
        assertEquals(Arrays.asList(home.getString(R.string.Default_room), "Bedroom", "Living room"), sortedAfterFirst(names(chooser)));

        cardNamed(chooser, "Bedroom").performClick();
        // The tapped card's objectId is what is stored, and the chooser finishes itself.
        assertEquals("r-bed", Hawk.get("home-room"));
        assertTrue(chooser.isFinishing());
        // The room tab reads the stored id only after main comes back, hence the wait on the
        // title.
        main.restart().resume();
        Await.until(() -> "Bedroom".equals(title.getText().toString()));
        RecyclerView grid = RoomFragment.getInstance().getView().findViewById(R.id.recycler_device);
        // The linked gateway comes first and the add-device tile comes last.
        assertEquals(Arrays.asList("Hall gateway", home.getString(R.string.add_device_to_room)),
                AddDeviceSteps.rowTexts(grid, R.id.tv_txt));
    }

    // ---- the rules the chooser rests on -------------------------------------------------------

    @Test
    public void theDefaultRoomComesFirstAndIsStoredAsOne() {
        RoomManage.getInstance().setHome(Arrays.asList(room("r-living", "Living room"), room("r-bed", "Bedroom")));
        MainChoiceRoomActivity chooser = openChooser();
        assertEquals(chooser.getString(R.string.Default_room), names(chooser).get(0));
        cardNamed(chooser, chooser.getString(R.string.Default_room)).performClick();
        // The default room is stored as the string "1", not as the objectId of any home room.
        assertEquals("1", Hawk.get("home-room"));
        // The default room is the chooser's own: the home's rooms stay as they were.
        assertEquals(2, RoomManage.getInstance().getHome().size());
    }

    @Test
    public void tappingTheBackdropClosesWithoutAChoice() {
        RoomManage.getInstance().setHome(Arrays.asList(room("r-living", "Living room")));
        // A choice stored beforehand lets the test show that the backdrop leaves it unchanged.
        Hawk.put("home-room", "r-living");
        MainChoiceRoomActivity chooser = openChooser();
        // ll_choice_room is the backdrop behind the pile; tapping it finishes without storing.
        chooser.findViewById(R.id.ll_choice_room).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals("r-living", Hawk.get("home-room"));
    }

    /** Opens the chooser with the intent that the room tab's title sends. */
    private static MainChoiceRoomActivity openChooser() {
        Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        MainChoiceRoomActivity chooser = Robolectric.buildActivity(MainChoiceRoomActivity.class, intent).setup().get();
        // The chooser must not finish itself while it is set up with this intent.
        assertFalse(chooser.isFinishing());
        return chooser;
    }

    private static Room room(String objectId, String name) {
        Room room = new Room(name, "");
        room.setObjectId(objectId);
        return room;
    }

    /** The room names on the cards, in the adapter's order (the pile adds the last card first). */
    private static List<String> names(MainChoiceRoomActivity chooser) {
        ViewGroup pile = chooser.findViewById(R.id.pileLayout);
        List<String> names = new ArrayList<>();
        // Walks from the last child to the first because the pile adds the last card first, so the
        // result is in adapter order.
        for (int i = pile.getChildCount() - 1; i >= 0; i--) {
            names.add(((TextView) pile.getChildAt(i).findViewById(R.id.tv_room_name)).getText().toString());
        }
        return names;
    }

    /** The first name, then the others sorted (the home's rooms come in no set order). */
    private static List<String> sortedAfterFirst(List<String> names) {
        // Needs at least one name; with exactly one, rest is empty. It copies the sublist so that
        // sorting leaves the caller's list alone.
        List<String> rest = new ArrayList<>(names.subList(1, names.size()));
        Collections.sort(rest);
        rest.add(0, names.get(0));
        return rest;
    }

    private static View cardNamed(MainChoiceRoomActivity chooser, String name) {
        ViewGroup pile = chooser.findViewById(R.id.pileLayout);
        for (int i = 0; i < pile.getChildCount(); i++) {
            View card = pile.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.tv_room_name)).getText().toString())) {
                return card;
            }
        }
        // The message lists the names that were present, to show why the lookup failed.
        throw new AssertionError("no card " + name + " in " + names(chooser));
    }
}
