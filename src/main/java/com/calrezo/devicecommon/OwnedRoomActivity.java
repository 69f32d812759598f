/*
 * Shows the rooms a device or sub-device can belong to and moves it to the room that is tapped.
 * onCreate checks the device from the extras, then initMenuData builds the rows with the device's
 * current room checked. A tap runs setRoom, which posts one "RoomDevice" record. On success, the
 * answered room and record id are written to the sub-device or device and stored through its
 * manager, and initMenuData runs again so the check moves. moreMenuList is refilled in place, so
 * the adapter keeps the same list object.
 */
package com.calrezo.devicecommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.RoomDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.jaeger.library.StatusBarUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The room a device or sub-device (the standard extras) belongs to: the default room and the
 * home's rooms, the device's own checked. Tapping a room posts a "RoomDevice" record for the
 * device to the cloud (no room id for the default room); the answer's room and record id are
 * stored on the device, the list is redrawn and "change-device-room-id" tells the home screen.
 */
public class OwnedRoomActivity extends GwBaseActivity {

    private FamiliarRecyclerView recyclerDevice;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarShare;

    /**
     * The adapter is built once in onCreate over moreMenuList; initMenuData refills that list and
     * notifies the adapter.
     */
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    private List<MoreMenu> moreMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.Owned_room);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Both checks finish before the list is built, so later code can rely on device being set
        // and, when isSub is true, on subDevice being set.
        if (device == null) {
            BaseApplication.sendDeviceSyncErrBroadcast();
            finish();
            return;
        }
        if (isSub && subDevice == null) {
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            finish();
            return;
        }
        moreMenuList = new ArrayList<>();
        mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu moreMenu = moreMenuList.get(position);
                ImageView imageArrowRight = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView tvLeft = (TextView) holder.findView(R.id.tv_Left);
                TextView tvRight = (TextView) holder.findView(R.id.tv_Right);
                tvLeft.setText(moreMenu.getLeftText());
                tvRight.setText(moreMenu.getRightText());
                // Every row gets the check icon, but it is visible only on the row built with the
                // owned flag.
                imageArrowRight.setImageResource(R.drawable.common_check_icon_selected);
                imageArrowRight.setVisibility(moreMenu.isVRightImage() ? View.VISIBLE : View.GONE);
            }
        };
        recyclerDevice.setAdapter(mAdapter);
        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                setRoom(moreMenuList.get(position).getRoomID());
            }
        });
        initMenuData();
    }

    /** The default room first, then the home's rooms by name; the device's room is checked. */
    private void initMenuData() {
        // A sub-device's own room is used when isSub is true; otherwise the device's room is used.
        String roomId = isSub ? subDevice.getRoomID() : device.getRoomID();
        List<Room> rooms = RoomManage.getInstance().getHome();
        Collections.sort(rooms, new Comparator<Room>() {
            @Override
            public int compare(Room r1, Room r2) {
                return String.valueOf(r1.getRoom_name()).compareTo(String.valueOf(r2.getRoom_name()));
            }
        });
        moreMenuList.clear();
        boolean hasRoom = false;
        for (Room room : rooms) {
            // A room with no objectId never matches, even when the device's room id is also null.
            boolean owned = room.getObjectId() != null && room.getObjectId().equals(roomId);
            // Remembers whether any listed room is the device's, which decides whether the default
            // row is checked.
            hasRoom |= owned;
            MoreMenu menu = new MoreMenu(room.getRoom_name(), "", owned);
            menu.setRoomID(room.getObjectId());
            menu.setRoomUrl(room.getRoom_bg_url());
            moreMenuList.add(menu);
        }
        // The default row is put first after the loop and is checked only when no room matched.
        // For example, a room id that points at a deleted room, or a null id, checks the default
        // row.
        moreMenuList.add(0, new MoreMenu(getString(R.string.Default_room), "", !hasRoom));
        mAdapter.notifyDataSetChanged();
    }

    /** Posts the device's "RoomDevice" record; roomId null puts it in the default room. */
    private void setRoom(String roomId) {
        JSONObject record = new JSONObject();
        try {
            // A null roomId is not stored, because org.json's put removes the key for a null
            // value; the record then has no "room_id".
            record.put("room_id", roomId);
            record.put("device_id", device.getDeviceMac());
            // A device that is not a sub-device sends an empty subdevice_id.
            record.put("subdevice_id", isSub ? subDevice.getZigbeeMac() : "");
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
            return;
        }
        BaseApplication.getLogger().json(record.toString());
        showHUDProgress(getString(R.string.gateway_Send_in));
        HttpManage.getInstance().postData(BaseApplication.getMyApplication(), record.toString(), "RoomDevice",
                new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        // On error nothing changes locally: the old check stays, and a tip shows
                        // the error code when there is one.
                        dismissHUMProgress();
                        if (error != null) {
                            BaseApplication.getLogger().e("msg:" + error.getMsg() + "\tcode:" + error.getCode());
                            XlinkUtils.shortErrTips(error.getCode());
                        }
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        dismissHUMProgress();
                        BaseApplication.getLogger().json(response);
                        RoomDevice roomDevice = Convert.fromJson(response, RoomDevice.class);
                        // An answer that does not parse or has no device_id leaves the device and
                        // the list unchanged.
                        if (roomDevice == null || SmartHomeUtils.isEmptyString(roomDevice.getDevice_id())) {
                            return;
                        }
                        // The room id from the answer is stored, not roomId, so the local value
                        // follows what the cloud recorded. objectId is kept as the device's
                        // RoomDevice record id.
                        if (isSub) {
                            subDevice.setRoomID(roomDevice.getRoom_id());
                            subDevice.setRoomDeviceId(roomDevice.getObjectId());
                            SubDeviceManage.getInstance().addDeviceSync(subDevice);
                        } else {
                            device.setRoomID(roomDevice.getRoom_id());
                            device.setRoomDeviceId(roomDevice.getObjectId());
                            DeviceManage.getInstance().addDevice(device);
                        }
                        // The broadcast tells other screens of the move, and the list is rebuilt
                        // so the check moves to the new room.
                        sendBroadcast(new Intent("change-device-room-id"));
                        initMenuData();
                    }
                });
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.title_bar_return) {
            finish();
        }
    }
}
