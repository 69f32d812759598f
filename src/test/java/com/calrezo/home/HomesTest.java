/*
 * Drives the home screens end to end under Robolectric. Each test signs in through
 * HomeScreens.signIn, seeds the CloudServer with homes, messages, devices and properties, taps
 * through the screens, then checks the requests the server received, its stored collections,
 * HomeManage and the views. A screen started for a result is taken with startedForResult, opened
 * with Screens.open, and its result is handed back with answer. Most taps follow later(300) so the
 * click guard of the previous tap has passed. Loads and saves finish asynchronously, so checks
 * wait with Await.until. Where a request repeats in one test, cloud.received is cleared first so
 * awaitRequest finds the new one.
 */
package com.calrezo.home;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.Screens.follow;
import static com.calrezo.Screens.later;
import static com.calrezo.Screens.started;
import static com.calrezo.home.HomeScreens.ANNA;
import static com.calrezo.home.HomeScreens.GAS_PRODUCT;
import static com.calrezo.home.HomeScreens.HOME_ID;
import static com.calrezo.home.HomeScreens.ME;
import static com.calrezo.home.HomeScreens.PLUG_PRODUCT;
import static com.calrezo.home.HomeScreens.answer;
import static com.calrezo.home.HomeScreens.awaitRequest;
import static com.calrezo.home.HomeScreens.cloudHome;
import static com.calrezo.home.HomeScreens.confirm;
import static com.calrezo.home.HomeScreens.home;
import static com.calrezo.home.HomeScreens.homeMessage;
import static com.calrezo.home.HomeScreens.openHomes;
import static com.calrezo.home.HomeScreens.openSettings;
import static com.calrezo.home.HomeScreens.pickNextYear;
import static com.calrezo.home.HomeScreens.startedForResult;
import static com.calrezo.home.HomeScreens.tapRow;
import static com.calrezo.home.HomeScreens.text;
import static com.calrezo.home.HomeScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.widget.UCropView.WeiChatCropActivity;
import com.calrezo.widget.dialog.MDDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The homes as a signed-in user reaches them: the main screen's drawer opens the homes screen
 * (members and shared devices), whose "more" button leads to the home's settings (name, photo,
 * location, message board, members, devices, leaving or deleting the home), all against the
 * cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomesTest {

    /**
     * The same server that signIn waited on; tests seed it and read back what it received and
     * stored.
     */
    private CloudServer cloud;
    /**
     * The main screen from signIn; every test opens the homes screen from its drawer, and tearDown
     * closes it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // signIn must run first: it resets the session and HomeManage and waits until the main
        // screen's first load has replaced the app's homes. Homes that a test adds after this are
        // therefore kept.
        main = HomeScreens.signIn();
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        // Clears the phone fix that the location test sets, so the next test starts without one.
        LocationClient.setLocation(null);
        // Clears the geocoder's address for the same reason.
        GeoCoder.setAddress(null, null);
        HomeSession.close(main);
    }

    @Test
    public void aHomeShowsItsMembersAndSharedDevices() throws Exception {
        // The member varargs are pairs of user id and role: ME with role 0 and ANNA with role 2.
        // The assertions below show these as "Super admin" and "Member", with ME as the creator.
        home(cloud, HOME_ID, "Our home", ME, ME, 0, ANNA, 2);
        // Puts both devices into the home before the screen opens, so its first load already lists
        // them.
        sharedDevices();
        // Message m1 is by ANNA and m2 is by ME. Only m1 must show on ANNA's message screen at the
        // end of this test.
        homeMessage(cloud, "m1", "Dinner", "At seven", ANNA, "2024-05-01T10:00:00.000Z");
        homeMessage(cloud, "m2", "Keys", "Under the mat", ME, "2024-05-02T10:00:00.000Z");
        // Properties are keyed by home id. The icon and location set here are what HomeManage must
        // hold once the screen has asked for them.
        XlinkCloudRoutes.add(cloud, "home_properties", new JSONObject().put("key", HOME_ID).put("property", new JSONObject()
                .put("home_icon", new JSONObject().put("name", "download_url").put("value", cloud.baseUrl() + "/icons/h1.png"))
                .put("location", new JSONObject().put("name", "location").put("value", "Harbour Road"))));

        // The drawer's homes entry opens HomeManaActivity on the only home in HomeManage.
        final HomeManaActivity homes = openHomes(main.get());
        assertEquals("Our home", text(homes.getWindow().getDecorView(), R.id.txt_home_name));
        assertEquals("Members: 2", text(homes.getWindow().getDecorView(), R.id.txt_member_total));
        final RecyclerView members = (RecyclerView) homes.findViewById(R.id.recycler_home_member);
        // Member names come in after the screen shows, so this waits for them. The order follows
        // the home's user_list, so the creator comes first.
        Await.until(() -> Arrays.asList("Demo", "Anna").equals(rowTexts(members, R.id.txt_member_account)));
        assertEquals(Arrays.asList("Super admin", "Member"), rowTexts(members, R.id.txt_member_type));
        // The screen looks up the other member's public info, which is where the name "Anna" comes
        // from.
        awaitRequest(cloud, "GET", "/v2/user/" + ANNA + "/open_info");

        // The plug (type 1042) ranks above the gas detector (1044).
        final RecyclerView devices = (RecyclerView) homes.findViewById(R.id.recycler_shared_devices);
        // Both devices are listed even though the gas detector was added to the cloud first.
        Await.until(() -> Arrays.asList("Kitchen plug", "Gas detector").equals(rowTexts(devices, R.id.txt_shared_device_name)));
        assertEquals("Shared devices: 2", text(homes.getWindow().getDecorView(), R.id.txt_share_devices_total));
        // The owner column shows each device's MAC, in the same order as the names.
        assertEquals(Arrays.asList("ACCF23000042", "ACCF23000044"), rowTexts(devices, R.id.txt_shared_device_owner_name));
        // The photo and location come with the properties, asked for just after the screen shows.
        later(300);
        // Waits for the icon URL because the properties request goes out only after the screen
        // shows.
        Await.until(() -> (cloud.baseUrl() + "/icons/h1.png").equals(HomeManage.getInstance().getHomeIconUrl(HOME_ID)));
        assertEquals("Harbour Road", HomeManage.getInstance().getHomeLocation(HOME_ID));

        // A shared device opens its own screen.
        later(300);
        // The tap goes to the name view inside the row, which is the view that opens the device.
        row(devices, R.id.txt_shared_device_name, "Kitchen plug").findViewById(R.id.txt_shared_device_name).performClick();
        // started checks that the plug's own activity was started from the homes screen.
        Intent plug = started(homes, com.calrezo.wifimetrtingplugin.WifiMetrtingPluginActivity.class);
        // The device screen gets the MAC of the row tapped, ACCF23000042 for the plug.
        assertEquals("ACCF23000042", plug.getStringExtra("device-mac"));

        // Tapping oneself opens nothing; tapping another member shows that member's messages.
        later(300);
        row(members, R.id.txt_member_account, "Demo").findViewById(R.id.txt_member_account).performClick();
        // Tapping the signed-in user's own row starts no activity.
        assertNull(shadowOf(homes).peekNextStartedActivity());
        later(300);
        // This tap is on the member's icon rather than the name; either one opens the member's
        // messages.
        row(members, R.id.txt_member_account, "Anna").findViewById(R.id.img_member_icon).performClick();
        final MemberMessageActivity messages = follow(homes, MemberMessageActivity.class);
        // The messages screen uses the member's name as its title.
        assertEquals("Anna", messages.getTitle().toString());
        final RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycler_member_message);
        // Only "Dinner" appears, because m2 was written by ME and this screen lists ANNA's
        // messages alone.
        Await.until(() -> Collections.singletonList("Dinner").equals(rowTexts(list, R.id.txt_tittle)));
        assertEquals(Collections.singletonList("At seven"), rowTexts(list, R.id.txt_content));
    }

    @Test
    public void aHomeIsRenamedAndGetsAPhotoAndALocation() throws Exception {
        home(cloud, HOME_ID, "Our home", ME, ME, 0, ANNA, 2);
        // The "more" button on the homes screen leads to the home's settings, a menu list of
        // labelled rows.
        HomeMoreActivity settings = openSettings(openHomes(main.get()));
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.recycler_home_setting);

        // The "Home name" row opens an MDDialog whose edit0 field takes the new name.
        tapRow(menu, "Home name");
        ((EditText) Screens.dialog(MDDialog.class).findViewById(R.id.edit0)).setText("Beach house");
        Screens.dialog(MDDialog.class).findViewById(R.id.widget_md_dialog_positive).performClick();
        // The rename is sent as a PUT on the home, with the new name in its body.
        assertEquals("Beach house", awaitRequest(cloud, "PUT", "/v2/home/" + HOME_ID).json().getString("name"));
        // HomeManage updates only after the server answers, so this waits for the change.
        Await.until(() -> "Beach house".equals(HomeManage.getInstance().getHome(HOME_ID).getName()));
        // The menu row shows the new name in its right-hand text.
        assertEquals("Beach house", text(row(menu, R.id.tv_Left, "Home name"), R.id.tv_Right));
        // The server's stored record is renamed as well.
        assertEquals("Beach house", cloudHome(cloud, HOME_ID).getString("name"));

        // The photo: picked from the gallery, compressed, cropped, uploaded, then kept as the home's icon.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both storage permissions are granted just above, so the photo row goes straight to its
        // source dialog.
        tapRow(menu, "Home photo");
        // The dialog is found by the Button it holds; its local-photo button starts the gallery
        // pick.
        Screens.dialogHolding(Button.class).findViewById(R.id.btn_local_photo).performClick();
        // startedForResult skips any earlier starts and returns the ACTION_PICK intent.
        Intent pick = startedForResult(settings, Intent.ACTION_PICK);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 400 by 300 PNG on disk stands as the picked picture, so the app can read and
        // compress it.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Quality 100 has no effect on a PNG, which is lossless; the file only needs to
            // decode.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick as the gallery would, with the file's URI as the result data.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final HomeMoreActivity more = settings;
        // The crop screen starts only after the picture has been compressed, so this waits for
        // that start.
        Await.until(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent cropRequest = startedForResult(settings, WeiChatCropActivity.class.getName());
        // Opens the crop screen with the very intent the settings screen sent, so its extras
        // match.
        WeiChatCropActivity crop = Screens.open(WeiChatCropActivity.class, cropRequest);
        crop.findViewById(R.id.widget_crop_done).performClick();
        // Hands the crop result back to the settings screen with the original request, which
        // triggers the upload.
        answer(settings, cropRequest, crop);
        // The file upload comes before the property PUT, whose icon value is the uploaded file's
        // download URL.
        awaitRequest(cloud, "POST", "/v2/xfile/upload");
        // home_icon is an object with name and value, the same form that was seeded in the first
        // test.
        JSONObject photo = awaitRequest(cloud, "PUT", "/v2/home/" + HOME_ID + "/property").json();
        String url = photo.getJSONObject("home_icon").getString("value");
        assertTrue(url.startsWith(cloud.baseUrl() + "/v2/xfile/download/"));
        assertEquals(url, HomeManage.getInstance().getHomeIconUrl(HOME_ID));
        // The toast comes after the save finishes, so it is awaited and not read at once.
        Await.until(() -> "Home photo saved".equals(toast()));

        // The location: the phone's fix, named by the map's geocoder, saved as the home's property.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        // Sets a fix of 22.54 latitude and 113.95 longitude. The saved Lat and Lon below must
        // equal these to within 1e-6.
        BDLocation fix = new BDLocation();
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        LocationClient.setLocation(fix);
        // The second argument is the short name shown on the location screen and saved as
        // "location".
        GeoCoder.setAddress("88 Harbour Road, Shenzhen", "Harbour Road");
        tapRow(menu, "Home location");
        final HomeLocationChooseActivity location = follow(settings, HomeLocationChooseActivity.class);
        // The centre label waits for the geocoder's short name.
        Await.until(() -> "Harbour Road".equals(text(location.getWindow().getDecorView(), R.id.txt_center)));
        // The location screen uses the home's current name as its title, which shows the rename
        // earlier in this test.
        assertEquals("Beach house", location.getTitle().toString());
        // The photo already sent a PUT to the same property path. Clearing the received requests
        // makes awaitRequest return the location's PUT and not that one.
        cloud.received.clear();
        // The title bar's right button saves the location.
        location.findViewById(R.id.title_tv_Right).performClick();
        // The PUT carries the location, Lat and Lon. Lat and Lon are sent as strings, so they are
        // parsed before comparing.
        JSONObject saved = awaitRequest(cloud, "PUT", "/v2/home/" + HOME_ID + "/property").json();
        assertEquals("Harbour Road", saved.getJSONObject("location").getString("value"));
        assertEquals(22.54, Double.parseDouble(saved.getJSONObject("Lat").getString("value")), 1e-6);
        assertEquals(113.95, Double.parseDouble(saved.getJSONObject("Lon").getString("value")), 1e-6);
        // The photo URL is sent again with the location, so saving the location keeps the icon.
        assertEquals(url, saved.getJSONObject("home_icon").getString("value"));
        // The screen closes itself after the save.
        Await.until(location::isFinishing);
        assertEquals("Harbour Road", HomeManage.getInstance().getHomeLocation(HOME_ID));
        // HomeManage holds the latitude as a number, matching the fix set above.
        assertEquals(22.54, HomeManage.getInstance().getHomeLat(HOME_ID), 1e-6);
    }

    @Test
    public void theHomeMessageBoardTakesAndDropsMessages() throws Exception {
        home(cloud, HOME_ID, "Our home", ME, ME, 0, ANNA, 2);
        homeMessage(cloud, "m1", "Dinner", "At seven", ANNA, "2024-05-01T10:00:00.000Z");
        homeMessage(cloud, "m2", "Keys", "Under the mat", ME, "2024-05-02T10:00:00.000Z");
        HomeManaActivity homes = openHomes(main.get());
        // Waits until HomeManage knows ANNA's name, because the message board labels each message
        // with its author's name.
        Await.until(() -> "Anna".equals(HomeManage.getInstance().getMemberName("" + ANNA)));
        HomeMoreActivity settings = openSettings(homes);
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.recycler_home_setting);

        tapRow(menu, "Send message");
        HomeSendMessageActivity send = follow(settings, HomeSendMessageActivity.class);
        // Submitting with both fields empty sends nothing and only shows a toast.
        send.findViewById(R.id.title_tv_Right).performClick();
        assertEquals("Enter a title and a message", toast());
        ((EditText) send.findViewById(R.id.edit_home_message_title)).setText("Groceries");
        ((EditText) send.findViewById(R.id.edit_home_message_content)).setText("Milk and bread");
        send.findViewById(R.id.title_tv_Right).performClick();
        // The message is posted to the home's message path with title and content.
        JSONObject posted = awaitRequest(cloud, "POST", "/v2/home/" + HOME_ID + "/message").json();
        assertEquals("Groceries", posted.getString("title"));
        assertEquals("Milk and bread", posted.getString("content"));
        // The send screen closes once the post is done.
        Await.until(send::isFinishing);

        // The board, newest first; the home's creator may delete anyone's message.
        tapRow(menu, "Messages");
        final HomeMessageActivity board = follow(settings, HomeMessageActivity.class);
        // The board's list sits inside a refresh wrapper, so rows are read from the inner
        // RecyclerView.
        final RecyclerView list = ((cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView)
                board.findViewById(R.id.recycler_diary)).getFamiliarRecyclerView();
        // Newest first: the just-posted "Groceries", then m2 "Keys", then m1 "Dinner", whose
        // create_time is earlier than m2's.
        Await.until(() -> Arrays.asList("Groceries", "Keys", "Dinner").equals(rowTexts(list, R.id.txt_tittle)));
        // Each message's time line ends with the author's name, here ANNA's for m1.
        assertTrue(text(row(list, R.id.txt_tittle, "Dinner"), R.id.txt_time).endsWith("Anna"));
        // The title bar's right button switches the board into edit mode, which shows the delete
        // control.
        board.findViewById(R.id.title_tv_Right).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.message_del).getVisibility());
        // Tapping a row in edit mode selects it for deletion.
        row(list, R.id.txt_tittle, "Dinner").performClick();
        board.findViewById(R.id.message_del).performClick();
        confirm();
        // Only the selected message, m1, is deleted on the server.
        awaitRequest(cloud, "DELETE", "/v2/home/" + HOME_ID + "/message/m1");
        Await.until(() -> Arrays.asList("Groceries", "Keys").equals(rowTexts(list, R.id.txt_tittle)));
        // The server is left with m2 and the newly posted message.
        assertEquals(2, cloud.collection("home_messages").length());
    }

    @Test
    public void aMemberIsInvitedAndAnotherGetsANewRoleAndEndTime() throws Exception {
        home(cloud, HOME_ID, "Our home", ME, ME, 0, ANNA, 2);
        HomeManaActivity homes = openHomes(main.get());
        Await.until(() -> "Anna".equals(HomeManage.getInstance().getMemberName("" + ANNA)));
        HomeMoreActivity settings = openSettings(homes);
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.recycler_home_setting);
        tapRow(menu, "Members");
        MemberManageActivity manage = follow(settings, MemberManageActivity.class);

        // Invite: account, role (picked on its own screen) and end time.
        manage.findViewById(R.id.title_tv_Right).performClick();
        HomeAddMemberActivity add = follow(manage, HomeAddMemberActivity.class);
        // A short wait lets the new screen finish setting up before its fields are filled.
        later(10);
        ((EditText) add.findViewById(R.id.edit_invitation_member_account)).setText("friend@example.com");
        add.findViewById(R.id.txt_invitation_member_type).performClick();
        Intent typeRequest = startedForResult(add, HomeSelectMemberTypeActivity.class.getName());
        // The role screen is told that the user is the home's creator, because ME created this
        // home.
        assertTrue(typeRequest.getBooleanExtra("is_creator", false));
        HomeSelectMemberTypeActivity types = Screens.open(HomeSelectMemberTypeActivity.class, typeRequest);
        RecyclerView typeList = (RecyclerView) types.findViewById(R.id.recycler_member_types);
        // The creator is offered three roles, and "Super admin" is not among them.
        assertEquals(Arrays.asList("Admin", "Member", "Visitor"), rowTexts(typeList, R.id.txt_could_share_device_name));
        row(typeList, R.id.txt_could_share_device_name, "Admin").findViewById(R.id.txt_could_share_device_name).performClick();
        // Choosing a role finishes the role screen right away.
        assertTrue(types.isFinishing());
        // Hands the picked role back to the invite screen, which then shows it.
        answer(add, typeRequest, types);
        assertEquals("Admin", text(add.getWindow().getDecorView(), R.id.txt_invitation_member_type_info));
        add.findViewById(R.id.txt_home_member_add_set_invitation_end_time).performClick();
        // The end time is set one year on from the current time.
        pickNextYear();
        assertEquals(View.VISIBLE, add.findViewById(R.id.txt_invitation_member_end_time).getVisibility());
        add.findViewById(R.id.title_tv_Right).performClick();
        // The invitation is sent by account, the address typed above.
        JSONObject invitation = awaitRequest(cloud, "POST", "/v2/home/" + HOME_ID + "/invite").json();
        assertEquals("friend@example.com", invitation.getString("account"));
        // "Admin" is sent as role "1".
        assertEquals("1", invitation.getString("role"));
        assertEquals("0", invitation.getString("mode"));
        // For example, if the current year is Y, the expire_time must start with "Y+1-".
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertTrue(invitation.getString("expire_time").startsWith(nextYear + "-"));
        // The invite screen closes after sending.
        Await.until(add::isFinishing);

        // Anna becomes a visitor until next year: the member's settings, then a new invitation by user id.
        cloud.received.clear();
        RecyclerView members = (RecyclerView) manage.findViewById(R.id.recycler_members);
        // The signed-in user's own row has no remove button.
        assertEquals(View.GONE, row(members, R.id.txt_manage_member_name, "Demo").findViewById(R.id.txt_manage_member_remove).getVisibility());
        row(members, R.id.txt_manage_member_name, "Anna").performClick();
        Intent settingRequest = startedForResult(manage, HomeMemberSettingActivity.class.getName());
        // The member screen gets ANNA's current role, 2, and her id as a string.
        assertEquals(2, settingRequest.getIntExtra("member_type", -1));
        assertEquals("" + ANNA, settingRequest.getStringExtra("user_id"));
        HomeMemberSettingActivity setting = Screens.open(HomeMemberSettingActivity.class, settingRequest);
        RecyclerView roles = (RecyclerView) setting.findViewById(R.id.recycler_member_types);
        row(roles, R.id.txt_could_share_device_name, "Visitor").findViewById(R.id.txt_could_share_device_name).performClick();
        setting.findViewById(R.id.txt_home_member_add_set_invitation_end_time).performClick();
        pickNextYear();
        setting.findViewById(R.id.title_tv_Right).performClick();
        // The invitation below is awaited only after the result is handed back to the member list.
        answer(manage, settingRequest, setting);
        JSONObject role = awaitRequest(cloud, "POST", "/v2/home/" + HOME_ID + "/invite").json();
        assertEquals("" + ANNA, role.getString("account"));
        // "Visitor" is sent as role "3".
        assertEquals("3", role.getString("role"));
        assertTrue(role.getString("expire_time").startsWith(nextYear + "-"));
        Await.until(() -> "Member settings sent".equals(toast()));
        // Index 1 is the second stored invitation; the first is the account invite above.
        JSONObject stored = cloud.collection("home_invitations").getJSONObject(1);
        // The invitee is stored as ANNA's numeric user id.
        assertEquals(ANNA, stored.getInt("invitee"));
    }

    @Test
    public void membersAreRemovedAndTheHomesDevicesListed() throws Exception {
        home(cloud, HOME_ID, "Our home", ME, ME, 0, ANNA, 2);
        sharedDevices();
        HomeManaActivity homes = openHomes(main.get());
        Await.until(() -> "Anna".equals(HomeManage.getInstance().getMemberName("" + ANNA)));
        HomeMoreActivity settings = openSettings(homes);
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.recycler_home_setting);

        tapRow(menu, "Members");
        MemberManageActivity manage = follow(settings, MemberManageActivity.class);
        final RecyclerView members = (RecyclerView) manage.findViewById(R.id.recycler_members);
        // The member list shows the same roles as the homes screen: 0 as "Super admin" and 2 as
        // "Member".
        assertEquals(Arrays.asList("Super admin", "Member"), rowTexts(members, R.id.txt_manage_member_role));
        // Removal starts from ANNA's own row and waits for confirmation in a dialog.
        row(members, R.id.txt_manage_member_name, "Anna").findViewById(R.id.txt_manage_member_remove).performClick();
        confirm();
        awaitRequest(cloud, "DELETE", "/v2/home/" + HOME_ID + "/user/" + ANNA);
        Await.until(() -> Collections.singletonList("Demo").equals(rowTexts(members, R.id.txt_manage_member_name)));
        // HomeManage's home and the server's record each keep one user, the signed-in creator.
        assertEquals(1, HomeManage.getInstance().getHome(HOME_ID).getUser_list().size());
        assertEquals(1, cloudHome(cloud, HOME_ID).getJSONArray("user_list").length());
        assertEquals("Member removed", toast());

        tapRow(menu, "Devices");
        HomeDeviceManageActivity devices = follow(settings, HomeDeviceManageActivity.class);
        final RecyclerView list = (RecyclerView) devices.findViewById(R.id.recycler_home_devices);
        // The devices screen lists the gas detector first, the reverse of the homes screen's
        // order.
        Await.until(() -> Arrays.asList("Gas detector", "Kitchen plug").equals(rowTexts(list, R.id.txt_shared_device_name)));
        assertEquals("Shared devices: 2", text(devices.getWindow().getDecorView(), R.id.txt_home_devices_total));
        row(list, R.id.txt_shared_device_name, "Gas detector").findViewById(R.id.txt_shared_device_name).performClick();
        // The gas detector opens its own screen and gets its MAC.
        Intent gas = started(devices, com.calrezo.gas.activity.SecondGasActivity.class);
        assertEquals("ACCF23000044", gas.getStringExtra("device-mac"));
    }

    @Test
    public void theCreatorDeletesAHomeAndAMemberLeavesOne() throws Exception {
        home(cloud, HOME_ID, "Our home", ME, ME, 0, ANNA, 2);
        HomeManaActivity homes = openHomes(main.get());
        HomeMoreActivity settings = openSettings(homes);
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.recycler_home_setting);
        // The home's creator sees "Delete home" and no "Leave home" row.
        assertFalse(rowTexts(menu, R.id.tv_Left).contains("Leave home"));
        tapRow(menu, "Delete home");
        confirm();
        awaitRequest(cloud, "DELETE", "/v2/home/" + HOME_ID);
        // After the delete, the settings screen closes.
        Await.until(settings::isFinishing);
        // The homes screen closes too, since the home it showed is gone.
        assertTrue(homes.isFinishing());
        assertNull(HomeManage.getInstance().getHome(HOME_ID));
        assertNull(cloudHome(cloud, HOME_ID));

        // Anna's home, where the user is a member: it can only be left.
        home(cloud, "h2", "Anna's home", ANNA, ANNA, 0, ME, 2);
        // With h1 deleted, h2 is the home that the reopened homes screen and its settings show.
        homes = openHomes(main.get());
        settings = openSettings(homes);
        menu = (RecyclerView) settings.findViewById(R.id.recycler_home_setting);
        // As a member with role 2, the user gets "Leave home" and no "Delete home".
        assertFalse(rowTexts(menu, R.id.tv_Left).contains("Delete home"));
        tapRow(menu, "Leave home");
        confirm();
        // Leaving removes the signed-in user from h2 on the server.
        awaitRequest(cloud, "DELETE", "/v2/home/h2/user/" + ME);
        Await.until(settings::isFinishing);
        assertNull(HomeManage.getInstance().getHome("h2"));
        // h2 still exists on the server, with only ANNA left in its user list.
        assertEquals(1, cloudHome(cloud, "h2").getJSONArray("user_list").length());
    }

    /** A plug and a gas detector shared into the home. */
    private void sharedDevices() throws Exception {
        // The gas detector's id and the last digits of its MAC both match the 44 in the tests'
        // expected values.
        XlinkCloudRoutes.add(cloud, "home_devices", new JSONObject().put("home_id", HOME_ID).put("id", 44)
                .put("mac", "ACCF23000044").put("product_id", GAS_PRODUCT).put("name", "Gas detector"));
        // The plug, with id 42, is added second but ranks first on the homes screen.
        XlinkCloudRoutes.add(cloud, "home_devices", new JSONObject().put("home_id", HOME_ID).put("id", 42)
                .put("mac", "ACCF23000042").put("product_id", PLUG_PRODUCT).put("name", "Kitchen plug"));
    }
}
