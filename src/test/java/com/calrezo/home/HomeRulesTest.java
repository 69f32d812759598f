/*
 * Checks the rules the home package's screens rest on, under Robolectric. These are
 * MemberManageActivity.canManage on members built from JSON, the roles
 * HomeSelectMemberTypeActivity lists for given extras, HomeMemberTypesAdapter's selection, and the
 * offsets of LineDecoration and MemberDecoration. They also cover HomeDeviceAdapter's binding
 * against DeviceManage's device cache, the MessagesFixtures sample chat data and the loading view
 * demo. Each test builds its own input. tearDown empties DeviceManage after each test because the
 * shared-device test adds a device to that shared instance.
 */
package com.calrezo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.HomeDevice;
import com.calrezo.baselibrary.mode.MemberType;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.home.adapter.HomeDeviceAdapter;
import com.calrezo.home.adapter.HomeMemberTypesAdapter;
import com.calrezo.home.model.Dialog;
import com.calrezo.home.model.Message;
import com.calrezo.home.model.MessagesFixtures;
import com.calrezo.home.model.User;
import com.calrezo.utils.UsefullUtill;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The rules the home screens rest on: who may manage which member, which roles may be granted,
 * the list decorations, the shared-device rows and the sample chat data.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * The home creator's user id, passed as the first argument of canManage; the creator's member
     * entry has role 0.
     */
    private static final int CREATOR = 1001;

    @After
    public void tearDown() {
        DeviceManage.getInstance().clearAllDevice();
    }

    @Test
    public void membersAreManagedByTheCreatorAndByHigherRoles() {
        // Roles run from 0 to 3, and a lower number ranks higher: admin (1) manages member (2) but
        // not super admin (0).
        Home.UserListBean creator = member(CREATOR, 0);
        Home.UserListBean superAdmin = member(1002, 0);
        Home.UserListBean admin = member(1003, 1);
        Home.UserListBean plain = member(1004, 2);
        Home.UserListBean visitor = member(1005, 3);

        // The creator manages everyone but himself.
        assertTrue(MemberManageActivity.canManage(CREATOR, CREATOR, creator, superAdmin));
        // The arguments are the creator's id, the acting user's id, the acting member and the
        // target member.
        assertTrue(MemberManageActivity.canManage(CREATOR, CREATOR, creator, visitor));
        // Managing oneself is refused even for the creator.
        assertFalse(MemberManageActivity.canManage(CREATOR, CREATOR, creator, creator));
        // Nobody manages the creator or himself.
        assertFalse(MemberManageActivity.canManage(CREATOR, 1002, superAdmin, creator));
        assertFalse(MemberManageActivity.canManage(CREATOR, 1003, admin, admin));
        // Admins manage lower roles only; members and visitors manage nobody.
        assertTrue(MemberManageActivity.canManage(CREATOR, 1002, superAdmin, admin));
        assertTrue(MemberManageActivity.canManage(CREATOR, 1003, admin, plain));
        assertFalse(MemberManageActivity.canManage(CREATOR, 1003, admin, superAdmin));
        // Member (2) over visitor (3) is refused although visitor ranks lower, so outranking alone
        // does not grant management.
        assertFalse(MemberManageActivity.canManage(CREATOR, 1004, plain, visitor));
        // A user not in the home manages nobody.
        assertFalse(MemberManageActivity.canManage(CREATOR, 1006, null, visitor));
    }

    @Test
    public void onlyTheCreatorOrASuperAdminMayGrantAdmin() {
        // Admin is offered to role 0, and to the creator even with role 2; role 1 without the
        // creator flag gets only Member and Visitor. The chosen role -1 means none is chosen yet.
        assertEquals(Arrays.asList("Member", "Visitor"), offeredRoles(1, false, -1));
        assertEquals(Arrays.asList("Admin", "Member", "Visitor"), offeredRoles(0, false, -1));
        assertEquals(Arrays.asList("Admin", "Member", "Visitor"), offeredRoles(2, true, -1));

        // The role chosen so far carries the check mark.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSelectMemberTypeActivity.class)
                .putExtra("member_type", MemberType.visitor.getType()).putExtra("member_type_owner", 1).putExtra("is_creator", false);
        // Opened with Visitor as the chosen role, so only the Visitor row shows the check mark.
        HomeSelectMemberTypeActivity types = Screens.open(HomeSelectMemberTypeActivity.class, intent);
        RecyclerView list = (RecyclerView) types.findViewById(R.id.recycler_member_types);
        // Unchecked rows hide their mark as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, AddDeviceSteps.row(list, R.id.txt_could_share_device_name, "Member")
                .findViewById(R.id.img_member_type_selected).getVisibility());
        assertEquals(View.VISIBLE, AddDeviceSteps.row(list, R.id.txt_could_share_device_name, "Visitor")
                .findViewById(R.id.img_member_type_selected).getVisibility());
    }

    @Test
    public void theSelectedRoleMovesWithTheAdapter() {
        // The third argument, the listener, is left null because no click is made.
        HomeMemberTypesAdapter adapter = new HomeMemberTypesAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(MemberType.member, MemberType.visitor)), null);
        // No role is selected until setSelectedMemberType is called.
        assertNull(adapter.getSelectedMemberType());
        adapter.setSelectedMemberType(MemberType.member);
        assertSame(MemberType.member, adapter.getSelectedMemberType());
        // setHomeDevices replaces the list rather than appending to it: three items, not five.
        adapter.setHomeDevices(Arrays.asList(MemberType.admin, MemberType.member, MemberType.visitor));
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void listsLeaveOnePixelUnderEachRow() {
        // Both decorations give each row a 1-pixel bottom offset and nothing on the other sides.
        Rect line = new Rect();
        View row = new View(RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        new LineDecoration().getItemOffsets(line, row, list, new RecyclerView.State());
        assertEquals(new Rect(0, 0, 0, 1), line);
        Rect cell = new Rect();
        new MemberDecoration().getItemOffsets(cell, row, list, new RecyclerView.State());
        assertEquals(new Rect(0, 0, 0, 1), cell);
    }

    @Test
    public void aSharedDeviceRowNamesTheDeviceAndShowsItsMac() throws Exception {
        // Put in DeviceManage's cache so that the first row finds it by MAC; tearDown removes it.
        XlinkDevice plug = new XlinkDevice();
        plug.setDeviceMac("ACCF23000042");
        plug.setDeviceType(1042);
        plug.setDeviceName("Kitchen plug");
        DeviceManage.getInstance().addDevice(plug);
        List<HomeDevice> devices = new ArrayList<>();
        // The first entry matches the cached device's MAC, so its product_id "x" does not affect
        // its name; the second matches nothing in the cache.
        devices.add(UsefullUtill.getModelFromJSONStr("{\"mac\":\"ACCF23000042\",\"product_id\":\"x\"}", HomeDevice.class));
        devices.add(UsefullUtill.getModelFromJSONStr("{\"mac\":\"ACCF23000044\",\"product_id\":\"04140000a1c2e3f404140000a1c2e3f4\"}", HomeDevice.class));
        HomeDeviceAdapter adapter = new HomeDeviceAdapter(RuntimeEnvironment.getApplication(), devices, null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        HomeDeviceAdapter.ViewHolder cached = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(cached, 0);
        assertEquals("Kitchen plug", ((TextView) cached.itemView.findViewById(R.id.txt_shared_device_name)).getText().toString());
        // The owner text view's tag is the bound HomeDevice itself.
        assertSame(devices.get(0), cached.itemView.findViewById(R.id.txt_shared_device_owner_name).getTag());

        // A device not cached is named after its product's type.
        HomeDeviceAdapter.ViewHolder unknown = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(unknown, 1);
        // With no cached device, the name comes from typeToNikeName for type 1044, the type this
        // product id resolves to, and the owner text shows the MAC.
        assertEquals(com.calrezo.baselibrary.utils.SmartHomeUtils.typeToNikeName(false, 1044),
                ((TextView) unknown.itemView.findViewById(R.id.txt_shared_device_name)).getText().toString());
        assertEquals("ACCF23000044", ((TextView) unknown.itemView.findViewById(R.id.txt_shared_device_owner_name)).getText().toString());
    }

    @Test
    public void sampleChatMessagesSpanTenDaysBack() {
        // A fixed start time makes the message times exact, so they can be compared with
        // assertEquals.
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.JUNE, 30, 12, 0, 0);
        List<Message> messages = MessagesFixtures.getMessages(start.getTime());
        // The first message is one day before the start and the last 82 days before it.
        assertTrue(messages.size() >= 10 && messages.size() <= 50);
        Calendar newest = Calendar.getInstance();
        newest.setTime(start.getTime());
        newest.add(Calendar.DATE, -1);
        assertEquals(newest.getTime(), messages.get(0).getCreatedAt());
        Calendar oldest = Calendar.getInstance();
        oldest.setTime(start.getTime());
        oldest.add(Calendar.DATE, -82);
        assertEquals(oldest.getTime(), messages.get(messages.size() - 1).getCreatedAt());
        for (Message message : messages) {
            // Every message belongs to user "0" or "1" and has an id.
            assertTrue(Arrays.asList("0", "1").contains(message.getUser().getId()));
            assertNotNull(message.getId());
        }
        // The first message of each even day is an image, without text.
        assertNull(messages.get(0).getText());

        // The voice duration falls in [30, 230).
        Message voice = MessagesFixtures.getVoiceMessage();
        assertTrue(voice.getVoice().getDuration() >= 30 && voice.getVoice().getDuration() < 230);
        assertEquals("Hello", MessagesFixtures.getTextMessage("Hello").getText());

        ArrayList<User> users = new ArrayList<>();
        // The users list is filled after construction; assertSame shows the dialog keeps that same
        // list, so the later add is seen.
        Dialog dialog = new Dialog("d1", "Home", null, users, voice, 2);
        users.add(voice.getUser());
        assertSame(users, dialog.getUsers());
        assertEquals(1, dialog.getUsers().size());
        Message text = MessagesFixtures.getTextMessage();
        dialog.setLastMessage(text);
        assertSame(text, dialog.getLastMessage());
        // getTextMessage() stamps the message with the current time, checked to within 60 s.
        assertTrue(new Date().getTime() - text.getCreatedAt().getTime() < 60000);
    }

    @Test
    public void theLoadingDemoCyclesThroughItsStatesOnTaps() {
        HomeManageActivity demo = Screens.open(HomeManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeManageActivity.class));
        com.qintong.library.InsLoadingView view = (com.qintong.library.InsLoadingView) demo.findViewById(R.id.loading_view);
        // Setting UNCLICKED first gives a known start; each tap then moves to LOADING, then
        // CLICKED, then back to UNCLICKED.
        view.setStatus(com.qintong.library.InsLoadingView.Status.UNCLICKED);
        view.performClick();
        assertEquals(com.qintong.library.InsLoadingView.Status.LOADING, view.getStatus());
        view.performClick();
        assertEquals(com.qintong.library.InsLoadingView.Status.CLICKED, view.getStatus());
        view.performClick();
        assertEquals(com.qintong.library.InsLoadingView.Status.UNCLICKED, view.getStatus());
        // A long press is taken and changes nothing.
        assertTrue(view.performLongClick());
        assertEquals(com.qintong.library.InsLoadingView.Status.UNCLICKED, view.getStatus());
    }

    private static List<String> offeredRoles(int myRole, boolean creator, int chosen) {
        // The acting user's role goes in member_type_owner and the preselected role in
        // member_type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSelectMemberTypeActivity.class)
                .putExtra("member_type", chosen).putExtra("member_type_owner", myRole).putExtra("is_creator", creator);
        HomeSelectMemberTypeActivity types = Screens.open(HomeSelectMemberTypeActivity.class, intent);
        return AddDeviceSteps.rowTexts((RecyclerView) types.findViewById(R.id.recycler_member_types), R.id.txt_could_share_device_name);
    }

    private static Home.UserListBean member(int userId, int role) {
        // Builds a member from JSON holding only user_id and role, the two fields canManage is
        // given here.
        return UsefullUtill.getModelFromJSONStr("{\"user_id\":" + userId + ",\"role\":" + role + "}", Home.UserListBean.class);
    }
}
