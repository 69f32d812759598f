/*
 * The last step of adding sub-devices: it lists the default room and the home's rooms, and moves
 * every sub-device in SubNewAddDeviceManage's list to the room that is tapped. A row with a room
 * id goes through setRoom, which posts one batch of "RoomDevice" records and writes the answered
 * rooms onto the stored sub-devices. The default row, an empty list and the back button go
 * straight to done, which empties the new-device list and closes the screen. Only a cloud error or
 * a record that cannot be built leaves the screen open.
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
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.manage.SubNewAddDeviceManage;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.RoomDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.jaeger.library.StatusBarUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The last step of adding sub-devices to a gateway (standard extras of the gateway): the room
 * the newly added sub-devices (SubNewAddDeviceManage) go to. The default room keeps them where
 * they are; another room posts one "RoomDevice" record per new sub-device in one batch and stores
 * the answered rooms on the sub-devices. Either way the new-device list is emptied and the
 * screen closes.
 */
public class ChoiceRoomActivity extends GwBaseActivity {

    private FamiliarRecyclerView recyclerDevice;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarShare;

    /**
     * The adapter and the click listener share moreMenuList, so a click position indexes the same
     * rows that were drawn.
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
        titleBarTitle.setText(R.string.devicecommon_choice_room);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        moreMenuList = new ArrayList<>();
        List<Room> rooms = RoomManage.getInstance().getHome();
        // Rooms are sorted by name. String.valueOf turns a null name into "null", so the
        // comparator does not throw on it. The sort works on the list RoomManage returned.
        Collections.sort(rooms, new Comparator<Room>() {
            @Override
            public int compare(Room r1, Room r2) {
                return String.valueOf(r1.getRoom_name()).compareTo(String.valueOf(r2.getRoom_name()));
            }
        });
        // The default row gets no room id through setRoomID, unlike the rooms added after it.
        moreMenuList.add(new MoreMenu(getString(R.string.Default_room), "", true));
        for (Room room : rooms) {
            MoreMenu menu = new MoreMenu(room.getRoom_name(), "", true);
            menu.setRoomID(room.getObjectId());
            moreMenuList.add(menu);
        }
        mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu moreMenu = moreMenuList.get(position);
                ImageView imageArrowRight = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView tvLeft = (TextView) holder.findView(R.id.tv_Left);
                TextView tvRight = (TextView) holder.findView(R.id.tv_Right);
                tvLeft.setText(moreMenu.getLeftText());
                tvRight.setText(moreMenu.getRightText());
                // Every row here is built with the right-image flag true, so each row shows its
                // arrow.
                imageArrowRight.setVisibility(moreMenu.isVRightImage() ? View.VISIBLE : View.GONE);
            }
        };
        recyclerDevice.setAdapter(mAdapter);
        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                String roomId = moreMenuList.get(position).getRoomID();
                // With no room id nothing is posted, and the new devices only leave the list,
                // staying in their current room.
                if (SmartHomeUtils.isEmptyString(roomId)) {
                    done();
                } else {
                    setRoom(roomId);
                }
            }
        });
    }

    /** Posts one "RoomDevice" record per new sub-device. */
    private void setRoom(String roomId) {
        List<SubDevice> newDevices = SubNewAddDeviceManage.getInstance().getDevices();
        // With no new sub-devices there is nothing to post, so the screen just closes.
        if (SmartHomeUtils.isEmptyList(newDevices)) {
            done();
            return;
        }
        JSONArray records = new JSONArray();
        try {
            // One record per device: the room id, the gateway MAC as device_id and the Zigbee MAC
            // as subdevice_id. For example, three new sensors give an array of three objects sent
            // in one request.
            for (SubDevice subDevice : newDevices) {
                records.put(new JSONObject()
                        .put("room_id", roomId)
                        .put("device_id", subDevice.getDeviceMac())
                        .put("subdevice_id", subDevice.getZigbeeMac()));
            }
        } catch (JSONException e) {
            // If a record cannot be built, nothing is sent and the screen stays open.
            BaseApplication.getLogger().e(e);
            return;
        }
        showHUDProgress(getString(R.string.gateway_Send_in));
        HttpManage.getInstance().postDataList(BaseApplication.getMyApplication(), records.toString(), "RoomDevice",
                new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        // On error the new-device list is kept and the screen stays, so another
                        // room can be tapped.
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
                        try {
                            // The answer is read as an array of stored records. Each record is
                            // matched back to a stored sub-device by gateway MAC and Zigbee MAC,
                            // and records with no match are skipped.
                            JSONArray stored = new JSONArray(response);
                            for (int i = 0; i < stored.length(); i++) {
                                RoomDevice roomDevice = Convert.fromJson(stored.getJSONObject(i).toString(), RoomDevice.class);
                                SubDevice subDevice = SubDeviceManage.getInstance().getDevice(roomDevice.getDevice_id(), roomDevice.getSubdevice_id());
                                if (subDevice != null) {
                                    // The room and the record's objectId are stored on the
                                    // sub-device, then saved with addDeviceSync.
                                    subDevice.setRoomID(roomDevice.getRoom_id());
                                    subDevice.setRoomDeviceId(roomDevice.getObjectId());
                                    SubDeviceManage.getInstance().addDeviceSync(subDevice);
                                }
                            }
                        } catch (JSONException e) {
                            // An answer that cannot be parsed is only logged; the broadcast and
                            // done still follow, so the screen closes after any successful post.
                            BaseApplication.getLogger().e(e);
                        }
                        // "change-device-room-id" tells listening screens that rooms have changed.
                        sendBroadcast(new Intent("change-device-room-id"));
                        done();
                    }
                });
    }

    /** Empties the new-device list and closes the screen. */
    private void done() {
        // The loop runs over a copy, so removeDevice can change the list getDevices returned
        // without disturbing the loop. Each entry is removed by its gateway MAC and Zigbee MAC.
        for (SubDevice subDevice : new ArrayList<>(SubNewAddDeviceManage.getInstance().getDevices())) {
            SubNewAddDeviceManage.getInstance().removeDevice(subDevice.getDeviceMac(), subDevice.getZigbeeMac());
        }
        finish();
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.title_bar_return) {
            // Going back also runs done, so leaving this step empties the new-device list too.
            done();
        }
    }
}
