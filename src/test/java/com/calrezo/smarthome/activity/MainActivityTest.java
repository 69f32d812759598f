/*
 * Tests the home screen reached the way the app reaches it. openMain signs in through
 * SplashActivity with a saved account and builds MainActivity from the intent it starts. Gateway
 * tests also start CalrezoServer, answer the gateway's key request, and answer its sub-device
 * listing through HomeSession. Every frame the app sends the gateway is caught by a player set in
 * setUp, decrypted with KEY and kept in sentToGateway, so awaitSent can find commands by OID. The
 * grid is read by laying out the window and reading each tile's tv_txt. awaitGrid moves the clock
 * forward at each check, so the home tab's refresh throttle lets refreshes through.
 */
package com.calrezo.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.hwnbiot.NbMoreActivity;
import com.calrezo.smarthome.CalrezoServer;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.fragment.RoomFragment;
import com.calrezo.widget.dialog.MDDialog;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The home screen as the app reaches it: SplashActivity signs in with the stand-in's account and
 * opens MainActivity, whose home tab fetches the devices the cloud serves and whose room tab
 * shows them as tiles; the background service plays its part (it parses the gateway's replies).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * The user the cloud devices are registered to and whose id fills the homes' user_list and the
     * NB subscriptions.
     */
    private static final int USER_ID = 1001;
    /** The xlink cloud products of a gateway (type 770) and a metering plug (type 1042). */
    private static final String GATEWAY_PRODUCT = "03020000a1c2e3f403020000a1c2e3f4";
    private static final String PLUG_PRODUCT = "04120000a1c2e3f404120000a1c2e3f4";
    private static final String GATEWAY_MAC = "ACCF23A1B2C3";
    /**
     * The key the gateway hands over in HomeSession.keyAnswer; frames to and from the gateway are
     * decrypted and encrypted with it.
     */
    private static final String KEY = HomeSession.KEY;

    private CloudServer cloud;
    /**
     * Held so tearDown can destroy what the test opened; both stay null in tests that open
     * neither.
     */
    private ActivityController<MainActivity> controller;
    private ServiceController<CalrezoServer> service;
    private MainActivity main;
    /** The commands the app sent the gateway once it had its key, decrypted. */
    private final List<JSONObject> sentToGateway = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        cloud = HomeSession.reset();
        // Sees every frame the app sends any device; frames starting with "{" are plain JSON, like
        // the key request read in signInAndGatewayKey, and are not decrypted.
        XlinkAgent.getInstance().setDevicePlayer((device, data) -> {
            String text = new String(data, UTF_8);
            if (GATEWAY_MAC.equals(device.getMacAddress()) && !text.startsWith("{")) {
                try {
                    sentToGateway.add(new JSONObject(AES128Utils.HmDecrypt(text, KEY)));
                } catch (Exception e) {
                    // A gateway frame that fails to decrypt fails the test instead of being
                    // dropped.
                    throw new AssertionError(e);
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the player so frames sent after this test are not recorded into this list.
        XlinkAgent.getInstance().setDevicePlayer(null);
        if (controller != null) {
            // Ends the activity in lifecycle order, pause then stop then destroy.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        AddDeviceSteps.settleRequests();
    }

    // ---- the app's route ---------------------------------------------------------------------

    @Test
    public void theRoomGridShowsTheDevicesTheCloudServes() throws Exception {
        cloudDevice(1, GATEWAY_MAC, GATEWAY_PRODUCT, "Hall gateway");
        cloudDevice(2, "ACCF23D4E5F6", PLUG_PRODUCT, "Desk plug");
        openMain();
        // The grid is checked through awaitGrid, so the clock moves on while the devices load.
        awaitGrid(() -> tileNames().containsAll(Arrays.asList("Hall gateway", "Desk plug")));
        // Exactly the two cloud devices, with no other tile.
        assertEquals(2, tileNames().size());
        // The gateway's type, 770, comes from the product it was registered with.
        assertEquals(770, DeviceManage.getInstance().getDevice(GATEWAY_MAC).getDeviceType());
        // The drawer's user name is the one the signed-in account has.
        assertEquals("Demo", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void theHomesEntryOffersTheUsersHomesThatTheCloudListsAndOpensThePickedOne() throws Exception {
        // h1 and h2 list the user as a member; h3 lists nobody, so only two homes are offered.
        JSONArray member = new JSONArray().put(new JSONObject().put("user_id", USER_ID).put("role", 2));
        XlinkCloudRoutes.add(cloud, "homes", new JSONObject().put("id", "h1").put("name", "Our home")
                .put("creator", 1002).put("user_list", member));
        XlinkCloudRoutes.add(cloud, "homes", new JSONObject().put("id", "h2").put("name", "Anna's flat")
                .put("creator", 1002).put("user_list", member));
        XlinkCloudRoutes.add(cloud, "homes", new JSONObject().put("id", "h3").put("name", "Ben's house")
                .put("creator", 1003).put("user_list", new JSONArray()));
        openMain();
        Await.until(() -> HomeManage.getInstance().getHome().size() == 2);
        main.findViewById(R.id.tv_main_homes).performClick();
        // The homes entry shows a list dialog, which Screens.dialog finds.
        ListView names = Screens.dialog(AlertDialog.class).getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            offered.add(names.getAdapter().getItem(i).toString());
        }
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("Our home", "Anna's flat")) && offered.size() == 2);
        // Clicks by position, found from the names, since their order is not asserted.
        names.performItemClick(null, offered.indexOf("Anna's flat"), 0);
        Intent homes = shadowOf(main).getNextStartedActivity();
        assertEquals(com.calrezo.home.HomeManaActivity.class.getName(), homes.getComponent().getClassName());
        // The picked home is passed to the home screen as "home_id".
        assertEquals("h2", homes.getStringExtra("home_id"));
    }

    @Test
    public void theServiceListsTheNbDevicesAndTheirTilesOpenTheirScreens() throws Exception {
        // Three NB devices exist but the user subscribes to only ids 9 and 11, so two tiles are
        // expected.
        synchronized (cloud) {
            cloud.collection("hm_devices").put(new JSONObject().put("id", 9).put("mac", "860000000009999")
                    .put("name", "Grandpa's watch").put("productId", 10024));
            cloud.collection("hm_devices").put(new JSONObject().put("id", 10).put("mac", "860000000010000")
                    .put("name", "Anna's watch").put("productId", 10024));
            cloud.collection("hm_devices").put(new JSONObject().put("id", 11).put("mac", "860000000011111")
                    .put("name", "Hall smoke").put("productId", 10016));
            cloud.collection("hm_subscriptions").put(new JSONObject().put("user", "" + USER_ID).put("deviceId", 9));
            cloud.collection("hm_subscriptions").put(new JSONObject().put("user", "" + USER_ID).put("deviceId", 11));
        }
        openMain();
        // The NB devices are listed by the service, so it must run for their tiles to show.
        startServiceAsAsked();
        awaitGrid(() -> tileNames().containsAll(Arrays.asList("Grandpa's watch", "Hall smoke")));
        assertEquals(2, tileNames().size());
        // A long click on the watch's tile starts the watch screen with its mac as "device-mac".
        tile("Grandpa's watch").performLongClick();
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals("com.calrezo.protecthousekeeper.WatchActivity", watch.getComponent().getClassName());
        assertEquals("860000000009999", watch.getStringExtra("device-mac"));

        // An NB smoke detector (type 3000) has no screen of its own: its tile opens its settings.
        tile("Hall smoke").performLongClick();
        // The smoke detector's tile starts NbMoreActivity instead, which is built from that intent
        // to check the name it shows.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(NbMoreActivity.class.getName(), settings.getComponent().getClassName());
        NbMoreActivity more = Robolectric.buildActivity(NbMoreActivity.class, settings).setup().get();
        assertEquals("Hall smoke", ((TextView) more.findViewById(R.id.txt_nb_more_name)).getText().toString());
    }

    @Test
    public void anotherGatewaysKeyLeavesTheHomesGatewayChosen() throws Exception {
        cloudDevice(1, GATEWAY_MAC, GATEWAY_PRODUCT, "Hall gateway");
        cloudDevice(2, "ACCF23000770", GATEWAY_PRODUCT, "Attic gateway");
        // Both gateways are in the cloud; only the hall gateway's key is requested and answered
        // here.
        signInAndGatewayKey();
        // The hall gateway is the one shown as the home's gateway.
        assertEquals("Hall gateway", ((TextView) main.findViewById(R.id.tv_gateway_name)).getText().toString());
        // The attic gateway's key comes last; the home's gateway stays the one the app sends to.
        XlinkAgent.getInstance().deliverPipeData(new XDevice("ACCF23000770"), HomeSession.keyAnswer(GATEWAY_PRODUCT).getBytes(UTF_8));
        // The home's gateway lists its sub-device after that.
        listSubDevice(new JSONObject().put("ZX", 5).put("ZM", "00124B0001").put("ZN", "Porch").put("ZT", 3), "Porch");
        // After another gateway's key answer and the sub-device listing, getXLinkDevice is still
        // the hall gateway.
        assertEquals(GATEWAY_MAC, MainActivity.getXLinkDevice().getDeviceMac());
    }

    @Test
    public void aTapSwitchesTheDeviceAndTheGatewaysReplyUpdatesTheTile() throws Exception {
        // One sub-device of type 3 named "Hall&^$Porch", listed by the gateway; it shows as two
        // tiles, "Hall" and "Porch".
        openMainWithGatewayListing(new JSONObject().put("ZX", 5).put("ZM", "00124B0001").put("ZN", "Hall&^$Porch").put("ZT", 3), "Porch");

        View porch = tile("Porch");
        // The tile reads power off before any tap.
        assertEquals(main.getString(R.string.devicecommon_Power_off), state(porch));
        porch.performClick();
        // The tap's command is the gateway's last frame, decrypted with KEY.
        String sent = new String(XlinkAgent.getInstance().getLastSentData(GATEWAY_MAC), UTF_8);
        JSONObject command = new JSONObject(AES128Utils.HmDecrypt(sent, KEY));
        // The command carries CID 30011 and a single PL entry whose key is the OID.
        assertEquals(30011, command.getInt("CID"));
        JSONObject pl = command.getJSONObject("PL");
        String oid = pl.keys().next();
        // Only the OID's prefix and its ".5.32" end are checked.
        assertTrue(oid, oid.startsWith("2.1.1.0.") && oid.endsWith(".5.32"));
        // OF2 is set to 1 for the Porch tile, the second of the two names.
        assertEquals(1, pl.getJSONObject(oid).getInt("OF2"));
        // The tile's spinner shows while the command awaits the gateway's reply.
        assertEquals(View.VISIBLE, tile("Porch").findViewById(R.id.progress_ss).getVisibility());

        // The gateway answers with CID 30012, RC 1 and the same OID with OF2 at 1, encrypted with
        // KEY.
        gatewaySends(AES128Utils.HmEncrypt(new JSONObject().put("CID", 30012).put("RC", 1)
                .put("PL", new JSONObject().put(oid, new JSONObject().put("OF2", 1))).toString(), KEY));
        // The reply, handled asynchronously, turns Porch's tile to power on.
        Await.until(() -> main.getString(R.string.devicecommon_Power_on).equals(state(tile("Porch"))));
        // The reply also hides the spinner.
        assertEquals(View.GONE, tile("Porch").findViewById(R.id.progress_ss).getVisibility());
        // Hall's tile stays off, so the reply changed only the second name's state.
        assertEquals(main.getString(R.string.devicecommon_Power_off), state(tile("Hall")));
    }

    @Test
    public void aSubDeviceRenamedFromItsMenuShowsItsNewNameInTheGrid() throws Exception {
        // A type-17 sub-device named "Door" is listed and its tile awaited.
        openMainWithGatewayListing(new JSONObject().put("ZX", 5).put("ZM", "00124B0001").put("ZN", "Door").put("ZT", 17), "Door");
        // The service's first list of the NB devices (3 s after it starts) redraws the grid too.
        Await.until(() -> !NbWatchCloud.requests(cloud, "/hm/device/list").isEmpty());
        // Finishes the requests under way before the rename starts.
        AddDeviceSteps.finishRequests();

        // The sub-device's screen opens its menu with its extras; the gateway confirms the name,
        // and the service has the grid redraw with it.
        MoreMenuActivity more = Screens.open(MoreMenuActivity.class, new Intent().putExtra("isdevice", true)
                .putExtra("is-sub", true).putExtra("device-mac", GATEWAY_MAC).putExtra("zigbee-mac", "00124B0001"));
        // Taps the menu row whose left text is the modify-name string, which opens a name dialog.
        AddDeviceSteps.tapRow((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left, more.getString(R.string.Modify_name));
        Dialog nameDialog = Screens.dialog(MDDialog.class);
        ((EditText) nameDialog.findViewById(R.id.edit0)).setText("Front door");
        // Confirming sends the gateway a rename, found next by its OID.
        nameDialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        JSONObject rename = awaitSent("2.1.1.0.254.5");
        // The gateway's reply carries back the rename command's SN, with CID 30012, RC 1 and the
        // new name under the same OID.
        gatewaySends(AES128Utils.HmEncrypt(new JSONObject().put("SN", rename.getInt("SN")).put("CID", 30012).put("RC", 1)
                .put("PL", new JSONObject().put("2.1.1.0.254.5", new JSONObject().put("name", "Front door"))).toString(), KEY));
        // The grid shows the new name once the reply is handled.
        Await.until(() -> tileNames().contains("Front door"));
    }

    @Test
    public void pullingTheGridDownFetchesTheDevicesAgain() throws Exception {
        cloudDevice(1, GATEWAY_MAC, GATEWAY_PRODUCT, "Hall gateway");
        openMain();
        awaitGrid(() -> tileNames().contains("Hall gateway"));
        // Counts the device fetches made so far, so the pull's own fetch can be told apart.
        int fetches = subscribeRequests();

        cloudDevice(2, "ACCF23D4E5F6", PLUG_PRODUCT, "Desk plug");
        // The plug is added to the cloud only now, so it shows only if the pull fetched again.
        pullDown();
        awaitGrid(() -> tileNames().contains("Desk plug"));
        // The pull made exactly one more fetch.
        assertEquals(fetches + 1, subscribeRequests());
    }

    // ---- the rules the grid rests on ---------------------------------------------------------

    @Test
    public void aRoomShowsOnlyItsDevicesAndTheAddTile() throws Exception {
        cloudDevice(1, GATEWAY_MAC, GATEWAY_PRODUCT, "Hall gateway");
        cloudDevice(2, "ACCF23D4E5F6", PLUG_PRODUCT, "Desk plug");
        // A Kitchen room links the plug directly and the gateway's sub-device 00124B0002 through
        // subdevice_id; the gateway itself is not linked.
        XlinkCloudRoutes.add(cloud, "data_Room", new JSONObject().put("objectId", "room-k").put("room_name", "Kitchen"));
        XlinkCloudRoutes.add(cloud, "data_RoomDevice", new JSONObject().put("objectId", "link-1")
                .put("room_id", "room-k").put("device_id", "ACCF23D4E5F6"));
        XlinkCloudRoutes.add(cloud, "data_RoomDevice", new JSONObject().put("objectId", "link-2")
                .put("room_id", "room-k").put("device_id", GATEWAY_MAC).put("subdevice_id", "00124B0002"));
        // Saving the room id under "home-room" opens the room tab on the Kitchen room.
        Hawk.put("home-room", "room-k");
        signInAndGatewayKey();
        String addTile = main.getString(R.string.add_device_to_room);
        // Before the gateway lists its sub-devices, the room shows only the plug and the add tile.
        awaitGrid(() -> tileNames().equals(Arrays.asList("Desk plug", addTile)));
        // The gateway lists Lamp and Fan; only Fan is linked to the room.
        HomeSession.subDevices(GATEWAY_MAC, new JSONObject().put("ZX", 5).put("ZM", "00124B0001").put("ZN", "Lamp").put("ZT", 2),
                new JSONObject().put("ZX", 6).put("ZM", "00124B0002").put("ZN", "Fan").put("ZT", 2));
        // Fan joins the room's tiles in either order with the plug, and the add tile stays last.
        awaitGrid(() -> tileNames().equals(Arrays.asList("Desk plug", "Fan", addTile))
                || tileNames().equals(Arrays.asList("Fan", "Desk plug", addTile)));
        assertEquals("Kitchen", ((TextView) roomView().findViewById(R.id.title_bar_title)).getText().toString());
        // The room's title and the stored room both carry the name the cloud gave it.
        assertEquals("Kitchen", RoomManage.getInstance().getHome("room-k").getRoom_name());
    }

    @Test
    public void multiWaySubDevicesGetATilePerWay() throws Exception {
        cloudDevice(1, GATEWAY_MAC, GATEWAY_PRODUCT, "Hall gateway");
        subDevice("00124B0001", 1, 2, "Lamp");
        subDevice("00124B0002", 2, 3, "Left&^$Right");
        subDevice("00124B0003", 3, 4, "A&^$B&^$C");
        subDevice("00124B0004", 4, 10, "Four-way");
        openMain();
        // Eleven tiles: the gateway, Lamp, Left and Right, A, B and C, plus four for the type-10
        // sub-device, 1 + 1 + 2 + 3 + 4 = 11.
        awaitGrid(() -> tileNames().size() == 11);
        List<String> names = tileNames();
        for (String name : Arrays.asList("Hall gateway", "Lamp", "Left", "Right", "A", "B", "C",
                main.getString(R.string.tittle_first_way_light_control),
                main.getString(R.string.tittle_fourth_way_light_control))) {
            assertTrue(name + " in " + names, names.contains(name));
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private void cloudDevice(int id, String mac, String productId, String name) throws Exception {
        // Registers the device to USER_ID, the account openMain signs in with.
        XlinkCloudRoutes.addDevice(cloud, USER_ID, new JSONObject().put("id", id).put("mac", mac)
                .put("product_id", productId).put("name", name).put("is_online", true));
    }

    /** A sub-device of the gateway, as the gateway's sub-device list leaves it in SubDeviceManage. */
    private static void subDevice(String zigbeeMac, int index, int type, String name) {
        SubDevice device = new SubDevice();
        device.setDeviceMac(GATEWAY_MAC);
        device.setZigbeeMac(zigbeeMac);
        device.setIndex(index);
        device.setDeviceType(type);
        device.setDeviceName(name);
        device.setOnlineStatus(true);
        // addDevice stores the sub-device before sign-in, so the first grid already holds it.
        SubDeviceManage.getInstance().addDevice(device);
    }

    /** Signs in from the launcher with the saved account, then opens what it opens. */
    private void openMain() throws Exception {
        // The saved account and password SplashActivity reads to sign in.
        Hawk.put("MY_ACCOUNT", "demo@example.com");
        Hawk.put("MY_PASSWORD", "demo1234");
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash screen finishes once it has started the next screen.
        Await.until(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash screen's intent, so it gets the extras the app
        // passes.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
    }

    /** MainActivity asked for the background service; it starts as Android would start it. */
    private void startServiceAsAsked() {
        service = HomeSession.startService(main);
    }

    private void gatewaySends(String data) {
        // Delivers data as if the gateway sent it over its pipe.
        XlinkAgent.getInstance().deliverPipeData(new XDevice(GATEWAY_MAC), data.getBytes(UTF_8));
    }

    /**
     * Signs in with the gateway in the cloud and the service running. The gateway has no key yet:
     * the app asked for it, and the gateway's answer holds it. Once the key is stored, the app
     * asks the gateway for its basics, its sub-devices and their states; the gateway lists the
     * sub-device, reachable, whose tile then shows.
     */
    private void openMainWithGatewayListing(JSONObject subDevice, String tile) throws Exception {
        cloudDevice(1, GATEWAY_MAC, GATEWAY_PRODUCT, "Hall gateway");
        signInAndGatewayKey();
        listSubDevice(subDevice, tile);
    }

    private void signInAndGatewayKey() throws Exception {
        openMain();
        startServiceAsAsked();
        // Waits until the hall gateway's name shows and the last frame to it is the key request, a
        // plain JSON read of OID "2.1.1.1.1".
        awaitGrid(() -> "Hall gateway".equals(((TextView) main.findViewById(R.id.tv_gateway_name)).getText().toString())
                && XlinkAgent.getInstance().getLastSentData(GATEWAY_MAC) != null && new String(XlinkAgent.getInstance().getLastSentData(GATEWAY_MAC), UTF_8).contains("\"2.1.1.1.1\""));
        JSONObject keyRequest = new JSONObject(new String(XlinkAgent.getInstance().getLastSentData(GATEWAY_MAC), UTF_8));
        // The key request names OID "2.1.1.1.1" first in its PL.OID array.
        assertEquals("2.1.1.1.1", keyRequest.getJSONObject("PL").getJSONArray("OID").getString(0));
        // The answer gives the app KEY; frames sent after it are encrypted and land in
        // sentToGateway.
        gatewaySends(HomeSession.keyAnswer(GATEWAY_PRODUCT));
        awaitSent("2.1.1.255.0.1");
        // OID "2.1.1.0.252" is what listSubDevice answers with the sub-devices' states.
        awaitSent("2.1.1.0.252");
    }

    private void listSubDevice(JSONObject subDevice, String tile) throws Exception {
        // A state entry with the sub-device's ZX and an empty SS.
        JSONObject state = new JSONObject().put("ZX", subDevice.getInt("ZX")).put("SS", new JSONObject());
        HomeSession.subDevices(GATEWAY_MAC, subDevice);
        // A CID 30021 answer to "2.1.1.0.252" whose DEV array holds that state entry.
        HomeSession.sends(GATEWAY_MAC, new JSONObject().put("CID", 30021).put("RC", 1).put("PL", new JSONObject()
                .put("2.1.1.0.252", new JSONObject().put("DEV", new JSONArray().put(state)))));
        awaitGrid(() -> tileNames().contains(tile));
    }

    /** Waits until the app has sent the gateway a command (a read or a write) of this OID. */
    private JSONObject awaitSent(String oid) throws Exception {
        // Looks the command up again after the wait and returns the first frame that matches.
        Await.until(() -> sent(oid) != null);
        return sent(oid);
    }

    /**
     * A write names the OID as a PL key, and a read lists it in PL.OID. The quotes keep
     * "2.1.1.0.25" from matching the read of "2.1.1.0.252".
     */
    private JSONObject sent(String oid) throws Exception {
        for (JSONObject command : sentToGateway) {
            JSONObject pl = command.getJSONObject("PL");
            if (pl.has(oid) || pl.optJSONArray("OID") != null && pl.getJSONArray("OID").toString().contains("\"" + oid + "\"")) {
                return command;
            }
        }
        return null;
    }

    private View roomView() {
        return RoomFragment.getInstance().getView();
    }

    /** The room grid's tiles, laid out as on a phone screen. */
    private List<View> tiles() {
        // Lays the whole window out at 1080 by 4000 px so the grid creates a child view for each
        // tile it shows.
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        RecyclerView grid = (RecyclerView) roomView().findViewById(R.id.recycler_device);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(grid.getChildAt(i));
        }
        return tiles;
    }

    /**
     * Waits for the grid. The home tab drops a refresh that comes within a second of the last one,
     * and the answers that each ask for one come apart in use; here the clock stands still while
     * the test waits, so it moves on a second at each look.
     */
    private static void awaitGrid(Callable<Boolean> condition) throws Exception {
        Await.until(() -> {
            // Moves the clock 1100 ms, past the one-second gap, before each check, so the next
            // refresh is not dropped.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
            return condition.call();
        });
    }

    private List<String> tileNames() {
        List<String> names = new ArrayList<>();
        for (View tile : tiles()) {
            names.add(((TextView) tile.findViewById(R.id.tv_txt)).getText().toString());
        }
        return names;
    }

    private View tile(String name) {
        for (View tile : tiles()) {
            if (name.equals(((TextView) tile.findViewById(R.id.tv_txt)).getText().toString())) {
                return tile;
            }
        }
        // The failure lists the names found, to show what the grid held instead.
        throw new AssertionError("no tile " + name + " in " + tileNames());
    }

    private static String state(View tile) {
        return ((TextView) tile.findViewById(R.id.tv_state)).getText().toString();
    }

    /**
     * Counts the GET requests whose path ends in "/subscribe/devices", the device fetch; the count
     * is taken under the cloud's lock.
     */
    private int subscribeRequests() {
        int count = 0;
        synchronized (cloud) {
            Iterator<CloudServer.Request> requests = cloud.received.iterator();
            while (requests.hasNext()) {
                CloudServer.Request request = requests.next();
                if (request.method.equals("GET") && request.path.endsWith("/subscribe/devices")) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Drags the grid down by 600 px and lets go, as a finger does: the spinner starts. The widget
     * calls its refresh listener once the spinner's settle animation ends, which Robolectric does
     * not play, so the test makes that call.
     */
    private void pullDown() {
        // Called for its layout, which gives the swipe layout its size before touches are sent.
        tiles();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) roomView().findViewById(R.id.swipeLayout);
        long down = SystemClock.uptimeMillis();
        // Down at y 100, moves every 50 px from 150 to 700, up at 700: a 600 px drag in eleven
        // moves.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 700; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, 500, 700, 0));
        // The spinner must be running after the release; the refresh call below stands in for the
        // animation's end.
        assertTrue(swipe.isRefreshing());
        RoomFragment.getInstance().onRefresh();
    }
}
