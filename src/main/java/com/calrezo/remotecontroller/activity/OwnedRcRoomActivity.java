/*
 * Shows the home's rooms so the user can choose which room the current device belongs to, then
 * sends that choice to the server and updates the local device records. onCreate runs three steps
 * in order. initView finds the views, creates the shared moreMenuList and, for device type 100,
 * loads rcDevice from the intent extras. initMenuData fills the list with a default-room row
 * followed by one row per room, marking the current room. initEven sets up the title bar, the row
 * adapter and the click handler, which posts a RoomDevice JSON to the "RoomDevice" resource and,
 * on success, writes the returned room and record IDs into the matching device before rebuilding
 * the list.
 */
package com.calrezo.remotecontroller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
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
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.GlideCircleTransform;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.modle.RcDevice;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The device, subDevice and isSub fields used throughout are not declared here, so they come from
 * GwBaseActivity or its ancestors; together they choose among the gateway, remote-control and
 * sub-device cases.
 */
public class OwnedRcRoomActivity extends GwBaseActivity {

    private FamiliarRecyclerView recyclerDevice;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;

    /**
     * Assigned only in initEven, so it is still null when onCreate first calls initMenuData.
     */
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    /**
     * One list shared by initMenuData and the adapter: initMenuData clears and refills it in
     * place, so a refresh only needs notifyDataSetChanged. After each rebuild, index 0 holds the
     * default-room row.
     */
    private List<MoreMenu> moreMenuList;
    /**
     * Read from the is-vdevice extra only when the device type is 100. When true, the room choice
     * applies to rcDevice instead of the gateway.
     */
    private boolean isVdevice = false;
    /**
     * Looked up in initView from the gateway MAC and the objID extra. It is read only on the
     * type-100 path when isVdevice is set.
     */
    private RcDevice rcDevice;

    /**
     * Incoming device data is ignored on this screen.
     */
    @Override
    public void deviceData(String data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_menu);
        // The order matters: initView creates moreMenuList and rcDevice, which initMenuData reads,
        // and initMenuData fills the list before initEven hands it to the adapter.
        initView();
        initMenuData();
        initEven();

        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
    }

    /**
     * Left empty; every click on this screen goes to a listener set in initEven.
     */
    @Override
    public void onClickListener(View view) {

    }

    private void initEven() {
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen offers no more or share actions, so both title-bar icons are hidden.
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(getString(R.string.Owned_room));

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Binds each row by position from moreMenuList. The check icon appears only on rows whose
        // isVRightImage is true, which is the device's current room or the default row.
        mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_owned_room, moreMenuList) {
            @Override
            public void onBindViewHolder(ViewHolder item, int position) {
                MoreMenu moreMenu = moreMenuList.get(position);
                ImageView imageArrowRight = (ImageView) item.findView(R.id.image_arrow_right);
                TextView tvLeft = (TextView) item.findView(R.id.tv_Left);
                ImageView imageReduce = (ImageView) item.findView(R.id.image_reduce);
                tvLeft.setText(moreMenu.getLeftText());
                imageArrowRight.setImageResource(R.drawable.common_check_icon_selected);
                imageArrowRight.setVisibility(moreMenu.isVRightImage() ? View.VISIBLE : View.GONE);

                // res serves only as the placeholder. When a row has no room URL, url stays an
                // empty string and Glide is given that.
                int res = R.drawable.main_room;
                String url = "";
                if (!SmartHomeUtils.isEmptyString(moreMenu.getRoomUrl())) {
                    // Preset background keys map to server images; anything else is used as the URL itself
                    switch (moreMenu.getRoomUrl()) {
                        case "bg_1":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_1.png";
                            break;
                        case "bg_2":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_2.png";
                            break;
                        case "bg_3":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_3.png";
                            break;
                        case "bg_4":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_4.png";
                            break;
                        case "bg_5":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_5.png";
                            break;
                        case "bg_6":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_6.png";
                            break;
                        case "bg_7":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_7.png";
                            break;
                        case "bg_8":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_8.png";
                            break;
                        case "bg_9":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_9.png";
                            break;
                        case "bg_10":
                            url = "http://assets.example/miscellaneous/roombg/room_bg_10.png";
                            break;
                        default:
                            url = moreMenu.getRoomUrl();
                            break;
                    }
                }
                // Crops to fill the view, shows the room placeholder while loading, applies
                // GlideCircleTransform with argument 10, and caches the transformed resource on
                // disk.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(res)
                        .transform(new GlideCircleTransform(BaseApplication.getMyApplication(),10))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full
                // image loads.
                Glide.with(OwnedRcRoomActivity.this).load(url).thumbnail(0.1f).apply(requestOptions).into(imageReduce);
            }
        };
        recyclerDevice.setAdapter(mAdapter);
        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                // The default row at index 0 is built without setRoomID, so clicking it sends
                // whatever room ID a MoreMenu holds by default.
                final  String RoomId =moreMenuList.get(position).getRoomID();
                // The HUD stays up until dismissHUMProgress is called in one of the two callbacks.
                showHUDProgress(getString(R.string.gateway_Send_in));
                // The strategy is registered for serialization only. Fields with @Expose whose
                // deserialize flag is true, and any int or Integer fields, are left out of the
                // request JSON; fromJson on the response uses Gson's normal rules.
                final Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose annotation = f.getAnnotation(Expose.class);
                        return annotation != null && annotation.deserialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return clazz == Integer.TYPE || clazz == Integer.class;
                    }
                }).create();
                String json;
                // There are three request shapes. A type-100 gateway with isVdevice sends
                // rcDevice's objectId as the third RoomDevice argument, any other non-sub device
                // sends an empty string, and a sub device sends its getZigbeeMac value.
                if (!isSub) {
                    if (device.getDeviceType() == 100) {
                        if (isVdevice) {
                            json=gson.toJson(new RoomDevice(RoomId,device.getDeviceMac(),rcDevice.getObjectId()));
                        }else {
                            json=gson.toJson(new RoomDevice(RoomId,device.getDeviceMac(),""));
                        }
                    }else {
                        json=gson.toJson(new RoomDevice(RoomId,device.getDeviceMac(),""));
                    }
                    BaseApplication.getLogger().json(json);
                    // Posts the JSON to the RoomDevice resource; the callbacks decide whether any
                    // local state changes.
                    HttpManage.getInstance().postData(BaseApplication.getMyApplication(),
                            json, "RoomDevice", new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    BaseApplication.getLogger().e("msg:"+error.getMsg()+"\tcode:"+error.getCode());
                                    // On failure nothing local is updated and the list is not
                                    // rebuilt, so the check mark stays where it was.
                                    XlinkUtils.shortErrTips(error.getCode());
                                    dismissHUMProgress();
                                }

                                @Override
                                public void onSuccess(int statusCode, String responseString) {
                                    BaseApplication.getLogger().json(responseString);
                                    // The response is parsed back into a RoomDevice. Its
                                    // device_id, subdevice_id, room_id and objectId choose which
                                    // local record is updated and what values it gets.
                                    RoomDevice roomDevice =gson.fromJson(responseString,RoomDevice.class);
                                    // If the response has no device_id, no local store is touched,
                                    // but the HUD is dismissed and the list is still rebuilt.
                                    if (!SmartHomeUtils.isEmptyString(roomDevice.getDevice_id())){
                                        XlinkDevice xlinkDevice= DeviceManage.getInstance().getDevice(roomDevice.getDevice_id());
                                        if (!SmartHomeUtils.isEmptyString(roomDevice.getSubdevice_id())){
                                            // This branch follows the screen's device type, not
                                            // the response. Type 100 updates the RcDevice found
                                            // under the gateway MAC and subdevice_id; any other
                                            // type updates the SubDevice found under device_id and
                                            // subdevice_id.
                                            if (device.getDeviceType() == 100) {
                                                // This local rcDevice shadows the field of the same
                                                // name.
                                                RcDevice rcDevice = RcDeviceManage.getInstance().getRcDevice(
                                                        xlinkDevice.getDeviceMac(),roomDevice.getSubdevice_id());
                                                rcDevice.setRoomID(roomDevice.getRoom_id());
                                                rcDevice.setRoomDeviceId(roomDevice.getObjectId());
                                                RcDeviceManage.getInstance().addRcDevice(rcDevice);
                                            }else {
                                                SubDevice subDevice= SubDeviceManage.getInstance().getDevice(
                                                        roomDevice.getDevice_id(),roomDevice.getSubdevice_id());
                                                subDevice.setRoomID(roomDevice.getRoom_id());
                                                subDevice.setRoomDeviceId(roomDevice.getObjectId());
                                                SubDeviceManage.getInstance().addDeviceSync(subDevice);
                                            }
                                        }else {
                                            // With no subdevice_id, the room was assigned to the
                                            // gateway itself, so its XlinkDevice record gets the
                                            // room ID and record ID.
                                            xlinkDevice.setRoomID(roomDevice.getRoom_id());
                                            xlinkDevice.setRoomDeviceId(roomDevice.getObjectId());
                                            DeviceManage.getInstance().addDevice(xlinkDevice);
                                        }
                                    }
                                    dismissHUMProgress();
                                    // Rebuilds the rows from the current room IDs of device,
                                    // rcDevice or subDevice so that the check mark reflects the
                                    // stored room.
                                    initMenuData();
                                }
                            });
                }else {
                    // On the sub-device path the request always carries subDevice's getZigbeeMac
                    // value. The response is handled as in the non-sub branch.
                    json=gson.toJson(new RoomDevice(RoomId,device.getDeviceMac(),subDevice.getZigbeeMac()));
                    HttpManage.getInstance().postData(BaseApplication.getMyApplication(),
                            json, "RoomDevice", new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    BaseApplication.getLogger().e("msg:"+error.getMsg()+"\tcode:"+error.getCode());
                                    XlinkUtils.shortErrTips(error.getCode());
                                    dismissHUMProgress();
                                }

                                @Override
                                public void onSuccess(int statusCode, String responseString) {
                                    BaseApplication.getLogger().json(responseString);
                                    RoomDevice roomDevice =gson.fromJson(responseString,RoomDevice.class);

                                    if (!SmartHomeUtils.isEmptyString(roomDevice.getDevice_id())){
                                        XlinkDevice xlinkDevice= DeviceManage.getInstance().getDevice(roomDevice.getDevice_id());
                                        if (!SmartHomeUtils.isEmptyString(roomDevice.getSubdevice_id())){
                                            // This uses the same device-type test as the non-sub
                                            // branch, so a sub device under a type-100 gateway is
                                            // updated through RcDeviceManage.
                                            if (device.getDeviceType() == 100) {
                                                RcDevice rcDevice = RcDeviceManage.getInstance().getRcDevice(
                                                        xlinkDevice.getDeviceMac(),roomDevice.getSubdevice_id());
                                                rcDevice.setRoomID(roomDevice.getRoom_id());
                                                rcDevice.setRoomDeviceId(roomDevice.getObjectId());
                                                RcDeviceManage.getInstance().addRcDevice(rcDevice);
                                            }else {
                                                SubDevice subDevice= SubDeviceManage.getInstance().getDevice(
                                                        roomDevice.getDevice_id(),roomDevice.getSubdevice_id());
                                                subDevice.setRoomID(roomDevice.getRoom_id());
                                                subDevice.setRoomDeviceId(roomDevice.getObjectId());
                                                SubDeviceManage.getInstance().addDeviceSync(subDevice);
                                            }
                                        }else {
                                            xlinkDevice.setRoomID(roomDevice.getRoom_id());
                                            xlinkDevice.setRoomDeviceId(roomDevice.getObjectId());
                                            DeviceManage.getInstance().addDevice(xlinkDevice);
                                        }
                                    }
                                    dismissHUMProgress();
                                    initMenuData();
                                }
                            });
                }

            }
        });
    }


    /**
     * Rebuilds moreMenuList from RoomManage's rooms. The room ID to compare comes from rcDevice
     * for type 100 with isVdevice, from subDevice when isSub, and from device otherwise. For
     * example, a current room ID "r2" with rooms r1 and r2 gives Default unchecked, r1 unchecked,
     * r2 checked. An empty ID, or one that matches no room, checks Default instead.
     */
    private void initMenuData() {
        moreMenuList.clear();

        List<Room> roomList = RoomManage.getInstance().getHome();
        // Set once any room's objectId equals the current room ID; it decides whether the default
        // row is checked.
        boolean hasRoom=false;
        for (Room room:roomList){
            if (!isSub) {
                if(device.getDeviceType() == 100) {
                    if (isVdevice) {
                        // An empty room ID leaves every room row unchecked.
                        if (SmartHomeUtils.isEmptyString(rcDevice.getRoomID())) {
                            MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                            subMenu.setRoomID(room.getObjectId());
                            subMenu.setRoomUrl(room.getRoom_bg_url());
                            moreMenuList.add(subMenu);
                        } else {
                            if (rcDevice.getRoomID().equals(room.getObjectId())) {
                                hasRoom = true;

                                MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", true);
                                subMenu.setRoomID(room.getObjectId());
                                subMenu.setRoomUrl(room.getRoom_bg_url());
                                moreMenuList.add(subMenu);
                            } else {
                                MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                                subMenu.setRoomID(room.getObjectId());
                                subMenu.setRoomUrl(room.getRoom_bg_url());
                                moreMenuList.add(subMenu);
                            }
                        }
                    } else {
                        // A type-100 gateway without isVdevice is matched on the gateway's own
                        // room ID.
                        if (SmartHomeUtils.isEmptyString(device.getRoomID())) {
                            MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                            subMenu.setRoomID(room.getObjectId());
                            subMenu.setRoomUrl(room.getRoom_bg_url());
                            moreMenuList.add(subMenu);
                        } else {
                            if (device.getRoomID().equals(room.getObjectId())) {
                                hasRoom = true;

                                MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", true);
                                subMenu.setRoomID(room.getObjectId());
                                subMenu.setRoomUrl(room.getRoom_bg_url());
                                moreMenuList.add(subMenu);
                            } else {
                                MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                                subMenu.setRoomID(room.getObjectId());
                                subMenu.setRoomUrl(room.getRoom_bg_url());
                                moreMenuList.add(subMenu);
                            }
                        }
                    }
                }else {
                    // Gateways of any other type also compare their own room ID.
                    if (SmartHomeUtils.isEmptyString(device.getRoomID())) {
                        MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                        subMenu.setRoomID(room.getObjectId());
                        subMenu.setRoomUrl(room.getRoom_bg_url());
                        moreMenuList.add(subMenu);
                    } else {
                        if (device.getRoomID().equals(room.getObjectId())) {
                            hasRoom = true;

                            MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", true);
                            subMenu.setRoomID(room.getObjectId());
                            subMenu.setRoomUrl(room.getRoom_bg_url());
                            moreMenuList.add(subMenu);
                        } else {
                            MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                            subMenu.setRoomID(room.getObjectId());
                            subMenu.setRoomUrl(room.getRoom_bg_url());
                            moreMenuList.add(subMenu);
                        }
                    }
                }
            }else {
                // Sub devices are matched on their own room ID, whatever the gateway type.
                if (SmartHomeUtils.isEmptyString(subDevice.getRoomID())) {
                    MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                    subMenu.setRoomID(room.getObjectId());
                    subMenu.setRoomUrl(room.getRoom_bg_url());
                    moreMenuList.add(subMenu);
                } else {
                    if (subDevice.getRoomID().equals(room.getObjectId())) {
                        hasRoom = true;

                        MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", true);
                        subMenu.setRoomID(room.getObjectId());
                        subMenu.setRoomUrl(room.getRoom_bg_url());
                        moreMenuList.add(subMenu);
                    } else {
                        MoreMenu subMenu = new MoreMenu(room.getRoom_name(), "", false);
                        subMenu.setRoomID(room.getObjectId());
                        subMenu.setRoomUrl(room.getRoom_bg_url());
                        moreMenuList.add(subMenu);
                    }
                }
            }
        }
        // The default row is inserted first and has no room ID or background URL. It is checked
        // exactly when no room row is.
        if (!hasRoom){
            moreMenuList.add(0,new MoreMenu(getString(R.string.Default_room), "", true));

        }else {
            moreMenuList.add(0,new MoreMenu(getString(R.string.Default_room), "", false));
        }

        // On the first call from onCreate mAdapter is still null, so this throws and the empty
        // catch swallows it. The adapter created afterwards in initEven already receives the
        // filled list.
        try {
            mAdapter.notifyDataSetChanged();
        }catch (Exception e){
        }
    }

    private void initView() {
        recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        // Created here because initMenuData and the adapter both use this same instance.
        moreMenuList = new ArrayList<>();

        // Only type 100 reads extras. The intent must carry extras on this path, since bundle is
        // used without a check, and rcDevice is looked up from objID whether or not is-vdevice is
        // set.
        if(device.getDeviceType() == 100) {
            Bundle bundle = getIntent().getExtras();
            isVdevice = bundle.getBoolean("is-vdevice", false);
            rcDevice= RcDeviceManage.getInstance().getRcDevice(device.getDeviceMac(), bundle.getString("objID"));
        }
    }


}
