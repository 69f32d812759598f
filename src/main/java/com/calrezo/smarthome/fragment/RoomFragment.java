/*
 * Shows the devices of one room, or of the whole home when no room is chosen, as a grid of tiles,
 * and lets the user toggle them, open their detail pages and add devices to the room.
 * refreshDevice gathers rows into listMainList from the device, sub-device, network-device and
 * contact sources, sorts them and hands them to the adapter through handler message 6.
 * setViewHolder turns each ListMain row into icon, name and state text with the help of
 * typeToState and typeToStateImage. Broadcasts either redraw single tiles through the holder map,
 * which is keyed by row key, or queue a full rebuild with message 2. The isRun flag, which the
 * lifecycle callbacks set and clear, decides whether broadcasts are acted on at all. Taps send
 * toggle commands through MainActivity and mark the row pending until a state update redraws it.
 */
package com.calrezo.smarthome.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.skydoves.ElasticAction;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.DeviceUpDateManage;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.ColorTempLightSet;
import com.calrezo.baselibrary.mode.EPlugSet;
import com.calrezo.baselibrary.mode.FourLightSet;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.OnOffSet;
import com.calrezo.baselibrary.mode.PlugSet;
import com.calrezo.baselibrary.mode.RGBSet;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.RoomDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.gas.widget.BlurBehind;
import com.calrezo.gas.widget.OnBlurCompleteListener;
import com.calrezo.greendao.SettingTool;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.activity.ChoiceDeviceToHomeActivity;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.smarthome.activity.MainChoiceRoomActivity;
import com.calrezo.smarthome.activity.RoomMoreActivity;
import com.calrezo.smarthome.adapter.MainChoiceRoonAdapter;
import com.calrezo.smarthome.modle.ChoiceDevice;
import com.calrezo.smarthome.modle.ListMain;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.ViewUtils;
import com.calrezo.widget.button.FButton;
import com.calrezo.widget.layout.PileLayout;
import com.calrezo.widget.popwindow.CommonPopupWindow;
import com.calrezo.widget.progressbar.ProgressWheel;
import com.calrezo.widget.progressbar.RoundProgressBar;
import com.calrezo.wifimetrtingplugin.json.WifiMetrtingPluginJson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for three things: swipe-to-refresh goes to onRefresh, the title-bar
 * buttons and the bottom button go to onClick, and AdapterView item clicks go to onItemClick,
 * which only closes the room popup.
 */
public class RoomFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The only message mHandler acts on. Each delivery re-reads MainActivity.getHasNewMessage()
     * and shows or hides the new-message dot. Every sender removes any queued copy before sending,
     * so a burst of changes collapses into one update.
     */
    private static final int MSG_MESSAGE_NEW_STATE_CHANGE = 0x2716;
    /**
     * Request code used to start ChoiceDeviceToHomeActivity, both from the add tile and from the
     * bottom button. onActivityResult handles only this code.
     */
    private static final int REQUEST_RESET_ROOM = 1000;
    /**
     * Shared instance returned by getInstance. setInstanceNull and onDestroy clear it, and the
     * next getInstance call then builds a new fragment.
     */
    private static RoomFragment fragment;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView titleBarTitle;
    private TextView subTitleBarTitle;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    /**
     * Dot that mHandler shows or hides from MainActivity.getHasNewMessage().
     */
    private View newMessage;
    private SwipeRefreshLayout swipeLayout;
    private FamiliarRecyclerView recyclerDevice;
    private MainActivity mainActivity;
    /**
     * Adapter over listMainList, created in initWidget. refreshDevice changes the list but tells
     * the adapter only through message 6; the tap handlers notify it directly after marking a row
     * pending.
     */
    private FamiliarEasyAdapter<ListMain> mAdapter;
    /**
     * Rows shown by the grid, in display order. refreshDevice clears and refills it. When
     * seleRoomId names a room other than "1", its last entry is the add-device tile, and the click
     * handlers and setViewHolder detect that tile by its index alone.
     */
    private List<ListMain> listMainList = new ArrayList<>();
    /**
     * Maps a row key to the holder that last bound that row; onBindViewHolder fills it. Holders
     * are recycled, so an entry may point at a holder that now shows another row, and
     * updateDeviceView checks for this before redrawing.
     */
    private HashMap<String, FamiliarEasyAdapter.ViewHolder> holdersMap = new HashMap<>();
    private CommonPopupWindow popupWindow;
    private FButton btnBottom;
    /**
     * Gate for mBroadcastReceiver: while it is false, every broadcast is ignored. It starts true.
     * onViewCreated, onResume for the current fragment, showing the fragment and any tile tap set
     * it true. onPause, hiding the fragment and onDestroy set it false.
     */
    private boolean isRun = true;
    /**
     * Room whose devices refreshDevice lists. It is read from the Hawk key "home-room" in onResume
     * and onHiddenChanged. An empty or null value lists devices without a room filter.
     */
    private String RoomID;
    private View viewTopLine;
    /**
     * Container whose background shows the room picture, or the main_room drawable by default.
     */
    private LinearLayout llRoomBg;
    private TextView tvRoomName;
    /**
     * Popup last built by showCardCondition or showLaunchCondition. Each show reassigns it, and
     * onItemClick and the room list's listeners dismiss it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Root view inflated on the first onCreateView call. Every later call returns this same
     * hierarchy for as long as the instance lives.
     */
    private View view;
    /**
     * Room that the add-device actions target. refreshDevice sets it to RoomID when the room has a
     * non-empty name or is unknown to RoomManage, and to "" when RoomID is empty; the room list
     * popup sets it directly. An empty value or "1" disables both the add tile and the bottom
     * button.
     */
    private String seleRoomId;
    /**
     * Last background value used for the room picture. refreshDevice compares it with the room's
     * stored value to decide whether to ask Glide again.
     */
    private String imageUrl = "";

    /**
     * Handler for the new-message dot. initDevice also passes it to
     * SmartHomeUtils.subscribeToDevice, but only what == MSG_MESSAGE_NEW_STATE_CHANGE is handled
     * here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_MESSAGE_NEW_STATE_CHANGE) {
                newMessage.setVisibility(MainActivity.getHasNewMessage() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };


    /**
     * Queue for list work. Code 1 stops the refresh spinner, 2 rebuilds the rows with
     * refreshDevice, 3 reloads subscriptions with initDevice, 5 goes to checkDeviceUp and 6
     * publishes a finished rebuild. The no-argument Handler constructor binds to the looper of the
     * thread that builds the fragment, so queued work runs on that thread and not on the callback
     * threads that post it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    swipeLayout.setRefreshing(false);
                    break;
                case 2:
                    refreshDevice();
                    break;
                case 3:
                    //初始化设备信息
                    initDevice();
                    break;
                case 5:
                    checkDeviceUp((XlinkDevice) msg.obj);
                    break;
                // Sent at the end of refreshDevice. Besides redrawing the whole grid, it closes
                // MainActivity's progress HUD and stops the spinner. Removing message 1 drops the
                // 2-second fallback that onRefresh queued, so a late message 1 cannot fire after
                // the list is already up to date.
                case 6:
                    BaseApplication.getLogger().e("notifyDataSetChanged:" + System.currentTimeMillis());
                    ((MainActivity) getActivity()).dismissHUMProgress();
                    mAdapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                    handler.removeMessages(1);
                    break;
            }

        }
    };
    private boolean isRegisterBroadcast = false;
    /**
     * Routes device broadcasts. Actions that name one known device redraw just that device's tiles
     * and return. Name changes, room changes, removals, gateway selection, progress updates and
     * any device that cannot be matched fall through to the full rebuild with message 2 at the
     * end. A new-message change only refreshes the dot, and any other action returns without
     * effect.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            BaseApplication.getLogger().i("isrun:" + isRun);

            if (isRun) {
                if (action.equals("data-subdevice")) {
                    //子设备
                    BaseApplication.getLogger().i("接收广播");
                    String type = intent.getStringExtra("data_subdevice_type");
                    String deviceMac = intent.getStringExtra("device-mac");
                    // An empty type skips this whole block and reaches the rebuild below. So do a
                    // gateway mac unknown to DeviceManage and an empty ZigBee mac.
                    if (!TextUtils.isEmpty(type)) {
                        // A typed update without a gateway mac cannot be matched to any tile, so
                        // the whole list is rebuilt instead.
                        if (TextUtils.isEmpty(deviceMac)) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(deviceMac);
                        if (xlinkDevice != null) {
                            String zigBeeMac = intent.getStringExtra("zigbee-mac");
                            if (!TextUtils.isEmpty(zigBeeMac)) {
                                SubDevice subDevice = SubDeviceManage.getInstance()
                                        .getDevice(deviceMac, zigBeeMac);
                                // A sub device that SubDeviceManage does not know redraws only the
                                // gateway's own tile. A known one redraws its endpoint tiles
                                // through the overload that checks the update type.
                                if (subDevice == null) {
                                    onDeviceStateChange(xlinkDevice);
                                } else {
                                    //更新对应的子设备
                                    onDeviceStateChange(type, xlinkDevice, subDevice);
                                }
                                return;
                            }
                        }
                    }
                } else if (action.equals("change-device-name")) {
                    //修改名字
                    BaseApplication.getLogger().i("修改名字");
                    ((MainActivity) getActivity()).dismissHUMProgress();
                } else if (action.equals("change-device-room-id") || action.equals("remove-device")
                        || action.equals("data-seledevice_gw")) {
                    ((MainActivity) getActivity()).dismissHUMProgress();
                } else if (action.equals("data_xlinkdevice")) {
                    //主设备
                    BaseApplication.getLogger().i("控制其他wifi设备");
                    ((MainActivity) getActivity()).dismissHUMProgress();
                    final String deviceMac = intent.getStringExtra("device-mac");
                    if (!TextUtils.isEmpty(deviceMac)) {
                        XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(deviceMac);
                        if (xlinkDevice != null) {
                            //主设备更新
                            onDeviceStateChange(xlinkDevice);
                            return;
                        }
                    }
                } else if (intent.getAction().equals(".new_message_state_change")) {
                    mHandler.removeMessages(MSG_MESSAGE_NEW_STATE_CHANGE);
                    mHandler.sendEmptyMessage(MSG_MESSAGE_NEW_STATE_CHANGE);
                    return;
                } else if (!Constant.BROADCAST_ACTION_UPDATE_PROGRESS_DEVICE.equals(intent.getAction())) {
                    return;
                }
                handler.sendEmptyMessage(2);
            }
        }
    };

    private void checkDeviceUp(XlinkDevice xlinkDevice) {
    }


    /**
     * Opens a detail page through SmartHomeUtils.onClickDevice. It passes subDevice when isSub is
     * true and xlinkDevice otherwise, so the caller must fill the matching argument.
     */
    private void deviceOnLongClick(View view, boolean isSub, XlinkDevice xlinkDevice, SubDevice subDevice) {
        if (isSub)
            SmartHomeUtils.onClickDevice(getActivity(), subDevice);
        else
            SmartHomeUtils.onClickDevice(getActivity(), xlinkDevice);
    }

    /**
     * Lazy shared instance. It creates a fragment only when the static field is null, which
     * happens on first use or after setInstanceNull or onDestroy; otherwise it returns the cached
     * one.
     */
    public static RoomFragment getInstance() {
        if (fragment == null) {
            fragment = new RoomFragment();
        }
        return fragment;
    }


    /**
     * Fetches the subscribed device list from the server and subscribes to each entry through
     * SmartHomeUtils.subscribeToDevice. Gateways of type 770 or 771 also become MainActivity's
     * current device and are sent a property query at once. A request error is only logged. A
     * JSONException stops the loop and skips both the event and the rebuild. Pull-to-refresh
     * reaches this method through message 3.
     */
    private void initDevice() {
        HttpManage.getInstance().getSubscribe(MyApplication.getMyApplication(), new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                MyApplication.getLogger().e("获取订阅设备出错:" + error.getMsg() + "\t" + error.getCode());
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                MyApplication.getLogger().json(response);
                try {
                    JSONArray array = (new JSONObject(response)).getJSONArray("list");
                    int deviceSize = array.length();
                    XlinkDevice xlinkDevice;
                    if (deviceSize > 0) {
                        for (int i = 0; i < deviceSize; i++) {
                            xlinkDevice = SmartHomeUtils.subscribeToDevice(array.getJSONObject(i).toString(), mHandler);
                            if (xlinkDevice.getDeviceType() == 770 || xlinkDevice.getDeviceType() == 771) {
                                // The device has already been subscribed at this point. A detached
                                // fragment has no MainActivity to query through, so the gateway
                                // steps are skipped for this entry.
                                if (getActivity() == null) continue;
                                ((MainActivity) getActivity()).setDevice(xlinkDevice);
                                ((MainActivity) getActivity()).isDevice = true;
                                String des = "";
                                BaseApplication.getLogger().i("AESKEY:" + xlinkDevice.getAesKey());
                                if (SmartHomeUtils.isEmptyString(xlinkDevice.getAesKey())) {
                                    List<String> getOids = new ArrayList<>();
                                    getOids.add("2.1.1.1.1");
                                    des = CalrezoCom.getOID(SmartPlug.mgetSN(), 0, getOids);
                                    BaseApplication.getLogger().json(des);
                                    ((MainActivity) getActivity()).sendData(des, false);
                                } else {
                                    List<String> getOids = new ArrayList<>();
                                    getOids.add("2.1.1.0");
                                    getOids.add("2.1.1.0.252");
                                    des = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, getOids);
                                    BaseApplication.getLogger().json(des);
                                    ((MainActivity) getActivity()).sendData(des, false);
                                }
                            }
                        }
                    }
                    // Posted only after every device in the response has been subscribed. It also
                    // runs for an empty list; the rebuild only while the fragment is attached.
                    EventBus.getDefault().post("event_refresh_device");
                    if (getActivity() != null) {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Binds the title bar, grid and swipe views from the inflated root. It installs the click,
     * long-press and refresh listeners and creates mAdapter over listMainList. It runs in
     * onViewCreated before the first message 2 is queued, so every view that refreshDevice and
     * setViewHolder touch is set by the time that message is handled.
     */
    private void initWidget(View view) {
        //标题
        btnBottom = (FButton) view.findViewById(R.id.btn_bottom);
        titleBar = (FrameLayout) view.findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) view.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) view.findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) view.findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) view.findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) view.findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) view.findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) view.findViewById(R.id.title_bar_share);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        recyclerDevice = (FamiliarRecyclerView) view.findViewById(R.id.recycler_device);
        viewTopLine = view.findViewById(R.id.view_top_line);
        llRoomBg = (LinearLayout) view.findViewById(R.id.ll_room_bg);
        tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
        newMessage = view.findViewById(R.id.indicator_new);

        //标题设置
        titleBarReturn.setImageResource(R.mipmap.home_menu);
        titleBarMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
        titleBarTitle.setVisibility(View.VISIBLE);
        titleBarTitleSpinner.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.VISIBLE);
        titleBarTitle.setText("" + getResources().getString(R.string.Room));
        titleBarTitle.setTextColor(getResources().getColor(R.color.class_V));
        btnBottom.setOnClickListener(this);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        titleBar.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));

        // Builds the drop-down arrow shown beside the title. The decoded bitmap is tinted with
        // class_V and drawn through a 1.5x scale matrix, so a 24 by 24 source becomes 36 by 36.
        // The width and height read here are passed as the full crop rectangle.
        Bitmap drawable = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.homedrop);
        Matrix matrix = new Matrix();
        matrix.postScale(1.5f, 1.5f);
        int width = drawable.getWidth();
        int height = drawable.getHeight();
        drawable = XlinkUtils.tintBitmap(drawable, getResources().getColor(R.color.class_V));
        drawable = Bitmap.createBitmap(drawable, 0, 0, width, height, matrix, true);
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(drawable);

        titleBarTitle.setText("" + getResources().getString(R.string.Default_room));
        titleBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, bitmapDrawable, null);
        // Tapping the title first blurs the screen behind it. Only once the blur completes does it
        // open MainChoiceRoomActivity, with no transition animation.
        titleBarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlurBehind.getInstance()
                        .execute(getActivity(), new OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete() {
                                Intent intent = new Intent(getActivity(), MainChoiceRoomActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                        });
            }
        });

        // Each bind tags the item view with its ListMain and records the holder under the row key
        // before drawing. updateDeviceView depends on both: it finds the holder by key and checks
        // the tag.
        mAdapter = new FamiliarEasyAdapter<ListMain>(getActivity(), R.layout.item_room_grid_device, listMainList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                ListMain main = listMainList.get(position);
                holder.itemView.setTag(main);
                holdersMap.put(main.getKey(), holder);
                setViewHolder(main, holder, position);
            }
        };
        recyclerDevice.setAdapter(mAdapter);
        // A short press dispatches on the tile kind. The add tile opens the device chooser.
        // Sub-device tiles toggle their endpoint. A main device of type 1042 toggles its relay.
        // Any other main tile does nothing on a short press.
        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                // Guards against stale positions that the list view can report while listMainList
                // is being rebuilt.
                if (position < 0 || position >= listMainList.size()) {
                    return;
                }
                // Re-enables broadcast handling on any tap, so the state reply to the command sent
                // below gets drawn.
                isRun = true;
                // Plays a 400 ms press animation that scales the tile to 90 percent.
                ElasticAction.doAction(view, 400, 0.9f, 0.9f);
                ListMain main = listMainList.get(position);

                // The add tile, found only by being last while seleRoomId is set and not "1". The
                // chosen devices come back in onActivityResult under REQUEST_RESET_ROOM.
                if (!SmartHomeUtils.isEmptyString(seleRoomId) && !seleRoomId.equals("1") && position == listMainList.size() - 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is-sub", false);
                    bundle.putString("seleRoomId", seleRoomId);
                    Intent intent = new Intent(mainActivity, ChoiceDeviceToHomeActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_RESET_ROOM);
                    return;
                }

                if (main.isSub()) {
                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(main.getDeviceMac(), main.getSubMac());
                    onClickDevice(getActivity(), subDevice, main.getDeviceEP(), main, position);
                } else {
                    XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(main.getDeviceMac());
                    if (xlinkDevice != null && xlinkDevice.getDeviceType() == 1042) {
                        // An offline device (state 0) only shows a tip, and no command is sent.
                        if (xlinkDevice.getDeviceState() == 0) {
                            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                                    getResources().getString(R.string.device_offline_operation_failed),
                                    2, null);
                        } else {
                            MainActivity.setXLinkDevice(xlinkDevice);
                            String cmd = "";
                            // A relay state of 0 sends an on command; any other value sends an off
                            // command.
                            if (xlinkDevice.getRelayOnoff() == 0) {
                                cmd = WifiMetrtingPluginJson.jsonOnOffControl(true);
                            } else {
                                cmd = WifiMetrtingPluginJson.jsonOnOffControl(false);
                            }
                            if (!TextUtils.isEmpty(cmd)) {
                                BaseApplication.getLogger().e(cmd);
                                ((MainActivity) getActivity()).sendData(cmd, ((MainActivity) getActivity()).sendPipeListener);
                                // Marks the row pending and redraws the grid. setViewHolder then
                                // shows the progress wheel instead of the state icon until a state
                                // broadcast reaches updateDeviceView, which clears the mark.
                                main.setView(true);
                                listMainList.remove(position);
                                listMainList.add(position, main);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                BaseApplication.getLogger().e("json cmd is empty");
                            }
                        }
                    }
                }
            }
        });
        // A long press opens a detail page. It returns false for out-of-range positions and for
        // the add tile, leaving those presses unconsumed; every other tile returns true.
        recyclerDevice.setOnItemLongClickListener(new FamiliarRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(FamiliarRecyclerView parent, View view, int position) {
                if (position >= listMainList.size() || position < 0) {
                    return false;
                }
                ListMain main = listMainList.get(position);
                if (!SmartHomeUtils.isEmptyString(seleRoomId) && !seleRoomId.equals("1") && position == listMainList.size() - 1) {
                    return false;
                }
                XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(main.getDeviceMac());

                if (main.isSub()) {
                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(main.getDeviceMac(), main.getSubMac());
                    deviceOnLongClick(view, main.isSub(), xlinkDevice, subDevice);
                } else {
                    // Contact rows are passed on as a new XlinkDevice of type 2049. Its name and
                    // state come from the contact, and its mac field holds the contact serialized
                    // by UsefullUtill.getJSONStr.
                    if (main.getContact() != null) {
                        Contact contact = main.getContact();
                        xlinkDevice = new XlinkDevice();
                        xlinkDevice.setDeviceType(2049);
                        xlinkDevice.setDeviceName(contact.getContactName());
                        xlinkDevice.setDeviceState(contact.onLineState);
                        xlinkDevice.setDeviceMac(UsefullUtill.getJSONStr(contact));
                    }
                    // Network-device rows get a new XlinkDevice as well. Its type is mapped from
                    // the product id, its state is 1 when online and 0 otherwise, and its mac is
                    // the base's mac. The name is set only when non-empty.
                    if (main.getHmDeviceBase() != null) {
                        HmDeviceBase base = main.getHmDeviceBase();
                        xlinkDevice = new XlinkDevice();
                        xlinkDevice.setDeviceType(SmartHomeUtils.getNbPidToType(base.getProductId()));
                        if (!SmartHomeUtils.isEmptyString(base.getName())) {
                            xlinkDevice.setDeviceName(base.getName());
                        }
                        if (base.isOnline()) {
                            xlinkDevice.setDeviceState(1);
                        } else {
                            xlinkDevice.setDeviceState(0);
                        }
                        xlinkDevice.setDeviceMac(base.getMac());
                    }
                    deviceOnLongClick(view, main.isSub(), xlinkDevice, null);
                }
                return true;
            }
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.fbutton_color_nephritis));
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setDistanceToTriggerSync(100);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeLayout.setProgressViewEndTarget(false, 200);// 设定下拉圆圈的结束位置

    }

    /**
     * Redraws every tile of a sub device, one key per endpoint, matching the tiles refreshDevice
     * creates: four for type 10, three for type 4 and two for types 3 and 67. Any other type uses
     * suffix 0. A key is type, gateway mac and ZigBee mac joined by underscores, with the endpoint
     * appended directly. Type 3 on gateway AA with ZigBee mac BB gives the keys 3_AA_BB1 and
     * 3_AA_BB2.
     */
    private void onDeviceStateChange(SubDevice subDevice) {
        // 按端点刷新子设备条目
        switch (subDevice.getDeviceType()) {
            case 10:
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "1");
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "2");
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "3");
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "4");
                break;
            case 3:
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "1");
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "2");
                break;
            case 4:
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "1");
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "2");
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "3");
                break;
            case 67:
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "1");
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"
                        + subDevice.getZigbeeMac() + "" + "2");
                break;
            default:
                updateDeviceView(subDevice.getDeviceType() + "_"
                        + subDevice.getDeviceMac() + "_"+ subDevice.getZigbeeMac() + "" + "0");
                break;
        }
    }

    /**
     * A main device has a single tile, keyed type_mac_0; type 1042 with mac AA gives 1042_AA_0.
     */
    private void onDeviceStateChange(XlinkDevice xlinkDevice) {
        //刷新主设备条目
        updateDeviceView(xlinkDevice.getDeviceType() + "_"+ xlinkDevice.getDeviceMac() + "_" + "0");

    }

    /**
     * Applies a sub-device update unless the gateway is type 771. A type 771 gateway accepts only
     * updates whose type equals data_subdevice_type_ss, and any other type value leaves its tiles
     * as they were.
     */
    private void onDeviceStateChange(String type, XlinkDevice xlinkDevice, SubDevice subDevice) {
        BaseApplication.getLogger().e("data_subdevice_type:" + type);
        if (xlinkDevice.getDeviceType() != 771 || type.equals("data_subdevice_type_ss")) {
            onDeviceStateChange(subDevice);
        }
    }


    /**
     * Rebuilds listMainList and queues message 6 to redraw. Rows are added in this order: main
     * devices, network devices, contacts (when the gateway account is logged in), then sub devices
     * of the selected gateway expanded per endpoint. The list is then sorted, the title and
     * background updated and the add tile appended last. With RoomID set, only that room's devices
     * and sub devices are taken, and the method returns before adding anything when the fragment
     * has no activity.
     */
    private void refreshDevice() {
        listMainList.clear();
        List<SubDevice> listSubDevice = null;
        List<XlinkDevice> deviceList = null;
        if (!TextUtils.isEmpty(RoomID)) {
            if (((MainActivity) getActivity()) == null) return;
            //获取基本设备
            deviceList = new ArrayList<>(DeviceManage.getInstance()
                    .getDevices(this.RoomID));
            // Sub devices come only from the gateway selected in MainActivity; with none selected,
            // no sub-device tiles are added.
            if (MainActivity.getSelectedGateway() != null) {
                listSubDevice = new ArrayList<>();
                listSubDevice.addAll(SubDeviceManage.getInstance().getGwDevices(MainActivity.getSelectedGateway().getDeviceMac(), this.RoomID));
            }
        } else {
            if (MainActivity.getSelectedGateway() != null) {
                listSubDevice = new ArrayList<>();
                listSubDevice.addAll(SubDeviceManage.getInstance().getGwDevices(MainActivity.getSelectedGateway().getDeviceMac()));
            }
            //获取基本设备
            deviceList = new ArrayList<>(DeviceManage.getInstance()
                    .getDevices());
        }

        //基本设备
        if (!SmartHomeUtils.isEmptyList(deviceList)) {
            for (XlinkDevice d : deviceList) {
                if (d != null) {
                    // A main device counts as online when its state is above 0, and this flag
                    // feeds the sort below.
                    listMainList.add(new ListMain(d.getDeviceMac(), "", false, d.getDeviceType(), (d.getDeviceState() > 0)));
                }
            }

        }
        if (SmartHomeUtils.isEmptyString(RoomID)) {
            List<HmDeviceBase> listWIFIDevice = new ArrayList<>(HmDeviceBaseManage.getInstance().getHmDeviceBase());
            for (HmDeviceBase d : listWIFIDevice) {
                if (d != null) {
                    listMainList.add(new ListMain(d));
                }
            }

        } else {
            List<HmDeviceBase> listWIFIDevice = new ArrayList<>(HmDeviceBaseManage.getInstance().getDevices(RoomID));
            for (HmDeviceBase d : listWIFIDevice) {
                if (d != null) {
                    listMainList.add(new ListMain(d));
                }
            }
        }

        // Contacts are added only after the gateway account login has succeeded. They are filtered
        // by the room id stored under "home-room" in Hawk, and all contacts are added when nothing
        // is stored. A failure on one entry is logged and the loop moves on to the next.
        if (BaseApplication.GW_ACCOUNT_LOGIN_SUCCEED) {
            BaseApplication.getLogger().e("Contact size:" + FList.getInstance().size());
            if (FList.getInstance().size() > 0) {
                String roomID = Hawk.get("home-room", "");
                for (int n = 0; n < FList.getInstance().size(); n++) {
                    try {
                        if (FList.getInstance().get(n) != null) {
                            Contact contact = FList.getInstance().get(n);
                            if (!TextUtils.isEmpty(roomID)) {
                                if (roomID.equals(contact.roomID)) {
                                    listMainList.add(new ListMain(contact));
                                }
                            } else {
                                listMainList.add(new ListMain(contact));
                            }
                        }
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e.getMessage());
                    }
                }
            }
        }

        // Multi-endpoint sub devices become one tile per endpoint, sharing the gateway mac and
        // ZigBee mac. Type 10 gives endpoints 1 to 4, types 3 and 67 give 1 and 2, and type 4
        // gives 1 to 3. Every other type gets one tile with no endpoint set. A gateway holding one
        // type 4 device and one type 17 device therefore adds four tiles.
        if (!SmartHomeUtils.isEmptyList(listSubDevice)) {
            for (SubDevice d : listSubDevice) {
                switch (d.getDeviceType()) {
                    case 10: {
                        ListMain main1 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main1.setDeviceEP(1);
                        listMainList.add(main1);
                        ListMain main2 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main2.setDeviceEP(2);
                        listMainList.add(main2);
                        ListMain main3 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main3.setDeviceEP(3);
                        listMainList.add(main3);
                        ListMain main4 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main4.setDeviceEP(4);
                        listMainList.add(main4);
                        break;
                    }
                    case 3:
                    case 67: {
                        ListMain main1 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main1.setDeviceEP(1);
                        listMainList.add(main1);
                        ListMain main2 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main2.setDeviceEP(2);
                        listMainList.add(main2);
                        break;
                    }
                    case 4: {
                        ListMain main1 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main1.setDeviceEP(1);
                        listMainList.add(main1);
                        ListMain main2 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main2.setDeviceEP(2);
                        listMainList.add(main2);
                        ListMain main3 = new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus());
                        main3.setDeviceEP(3);
                        listMainList.add(main3);
                        break;
                    }
                    default:
                        listMainList.add(new ListMain(d.getDeviceMac(), d.getZigbeeMac(), true, d.getDeviceType(), d.isOnlineStatus()));
                        break;
                }
            }
        }
        BaseApplication.getLogger().e("array sort:" + System.currentTimeMillis());
        // Order comes from SmartHomeUtils.deviceCompare on type, online flag and mac.
        // Collections.sort is stable, so rows that compare equal keep their insertion order, for
        // example the endpoint tiles 1, 2, 3 of one sub device.
        Collections.sort(listMainList, new Comparator<ListMain>() {
            @Override
            public int compare(ListMain listMain, ListMain t1) {
                return SmartHomeUtils.deviceCompare(
                        listMain.getDeviceType(), t1.getDeviceType(),
                        listMain.isOnline(),
                        t1.isOnline(),
                        listMain.getDeviceMac(),
                        t1.getDeviceMac()
                );
            }
        });
        BaseApplication.getLogger().e("array sort:" + System.currentTimeMillis());
        // The title and background follow RoomID. A known room shows its name and picture. An id
        // unknown to RoomManage shows the default room name and picture. No id shows the default
        // and sets seleRoomId to "", so no add tile is appended.
        if (!TextUtils.isEmpty(RoomID)) {
            Room currentRoom = RoomManage.getInstance().getHome(RoomID);
            if (currentRoom != null) {
                // A room with an empty name leaves seleRoomId as it was.
                if (!SmartHomeUtils.isEmptyString(currentRoom.getRoom_name())) {
                    titleBarTitle.setText(currentRoom.getRoom_name());
                    seleRoomId = RoomID;
                }
                if (SmartHomeUtils.isEmptyString(currentRoom.getRoom_bg_url())) {
                    llRoomBg.setBackgroundResource(R.drawable.main_room);
                } else if (!(!TextUtils.isEmpty(imageUrl) && imageUrl.equals(currentRoom.getRoom_bg_url()))) {
                    imageUrl = currentRoom.getRoom_bg_url();
                    switch (currentRoom.getRoom_bg_url()) {
                        case "bg_1":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_1.png";
                            break;
                        case "bg_2":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_2.png";
                            break;
                        case "bg_3":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_3.png";
                            break;
                        case "bg_4":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_4.png";
                            break;
                        case "bg_5":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_5.png";
                            break;
                        case "bg_6":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_6.png";
                            break;
                        case "bg_7":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_7.png";
                            break;
                        case "bg_8":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_8.png";
                            break;
                        case "bg_9":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_9.png";
                            break;
                        case "bg_10":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_10.png";
                            break;
                    }

                    // The drawable is applied in onResourceReady, and the previous background
                    // stays until then.
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                    llRoomBg.setBackgroundDrawable(drawable);
                                }
                            });
                }

            } else {
                // An id unknown to RoomManage still becomes seleRoomId, so the add tile and the
                // bottom button target it.
                titleBarTitle.setText("" + getResources().getString(R.string.Default_room));
                seleRoomId = RoomID;
                llRoomBg.setBackgroundResource(R.drawable.main_room);
            }
        } else {
            titleBarTitle.setText("" + getResources().getString(R.string.Default_room));
            seleRoomId = "";
            llRoomBg.setBackgroundResource(R.drawable.main_room);
        }

        // The add-device tile is a placeholder of type 88888 with empty macs. It is appended after
        // the sort, and after seleRoomId is set for this room, so it is always the last row. Every
        // "position == listMainList.size() - 1" check in this class relies on that.
        if (!SmartHomeUtils.isEmptyString(seleRoomId) && !seleRoomId.equals("1")) {
            listMainList.add(new ListMain("", "", true, 88888, true));
        }

        // The redraw is queued, not done here, so the adapter is notified in a separate handler
        // message after this rebuild returns.
        handler.sendEmptyMessage(6);
        BaseApplication.getLogger().e("refreshDevice:" + System.currentTimeMillis());
    }

    /**
     * Drops the shared instance so the next getInstance call builds a new fragment; the current
     * instance keeps running.
     */
    public static void setInstanceNull() {
        fragment = null;
    }


    /**
     * Draws one tile. It first resets the icon and the update bar, then handles the add tile,
     * network-device rows, and finally sub-device or main-device rows. Sub rows get a name chosen
     * by endpoint, an icon, state text and a state image, then offline styling from the sub device
     * and again from its gateway. Main rows may show update progress instead of the icon and
     * format a reading by type. position is used only to spot the add tile, and updateDeviceView
     * passes -1.
     */
    private void setViewHolder(ListMain listMain, FamiliarEasyAdapter.ViewHolder holder, int position) {
        ImageView imageIcon = (ImageView) holder.findView(R.id.image_icon);
        TextView tvName = (TextView) holder.findView(R.id.tv_txt);
        TextView tvState = (TextView) holder.findView(R.id.tv_state);
        RelativeLayout layoutBG = (RelativeLayout) holder.findView(R.id.ll_recycs);
        ImageView imageSS = (ImageView) holder.findView(R.id.image_ss);
        final ProgressWheel progressSS = (ProgressWheel) holder.findView(R.id.progress_ss);
        final RoundProgressBar progressBar = (RoundProgressBar) holder.findView(R.id.progressbar_device_update);
        imageIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The add tile gets the add picture and label, an empty state and no state icon, then
        // returns.
        if (!SmartHomeUtils.isEmptyString(seleRoomId) && !seleRoomId.equals("1") && position == listMainList.size() - 1) {
            layoutBG.setBackgroundResource(R.drawable.selector_text_bgs);
            tvState.setText("");
            imageIcon.setImageResource(R.drawable.home_add_pre);
            tvName.setTextColor(getResources().getColor(R.color.condition_device_name_color));
            tvName.setText(R.string.add_device_to_room);
            imageSS.setVisibility(View.GONE);
            return;
        }
        imageSS.setVisibility(View.GONE);
        // Network-device rows draw only the icon, the name and the online or offline text, then
        // return. They never show a state image or the progress wheel.
        if (listMain.getHmDeviceBase() != null) {
            SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageIcon, SmartHomeUtils.getNbPidToType(listMain.getHmDeviceBase().getProductId()), 1, R.drawable.bg_custom_layout_send);
            tvName.setText(listMain.getHmDeviceBase().getName());
            imageSS.setVisibility(View.GONE);
            if (listMain.getHmDeviceBase().isOnline()) {
                tvState.setText(getActivity().getResources().getString(R.string.online));
                tvName.setTextColor(getResources().getColor(R.color.condition_device_name_color));
                tvState.setTextColor(getResources().getColor(R.color.condition_device_name_color));
            } else {
                tvState.setText(getActivity().getResources().getString(R.string.offline));
                tvState.setTextColor(getResources().getColor(R.color.class_U));
                tvName.setTextColor(getResources().getColor(R.color.class_U));
            }
            return;
        }
        // The gateway or main device is looked up for every non-network row. For sub rows it
        // decides the final offline styling further down.
        XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(listMain.getDeviceMac());
        if (listMain.isSub()) {
            SubDevice subDevice = SubDeviceManage.getInstance().getDevice(listMain.getDeviceMac(), listMain.getSubMac());
            if (subDevice == null) {
                return;
            }
            switch (subDevice.getDeviceType()) {
                case 10:// 四路
                    String title = BaseApplication.getMyApplication().getString(R.string.tittle_first_way_light_control);
                    String title2 = BaseApplication.getMyApplication().getString(R.string.tittle_second_way_light_control);
                    String title3 = BaseApplication.getMyApplication().getString(R.string.tittle_third_way_light_control);
                    String title4 = BaseApplication.getMyApplication().getString(R.string.tittle_fourth_way_light_control);

                    if (subDevice != null) {
                        // Type 10 names come from getSplitName, but only when it yields at least
                        // four parts; otherwise the four default way titles are used.
                        String[] arrs = subDevice.getSplitName();
                        if (arrs.length >= 4) {
                            title = arrs[0];
                            title2 = arrs[1];
                            title3 = arrs[2];
                            title4 = arrs[3];
                        }
                    }

                    if (listMain.getDeviceEP() == 1) {
                        tvName.setText(title);
                    } else if (listMain.getDeviceEP() == 2) {
                        tvName.setText(title2);
                    } else if (listMain.getDeviceEP() == 3) {
                        tvName.setText(title3);
                    } else if (listMain.getDeviceEP() == 4) {
                        tvName.setText(title4);
                    }
                    break;
                case 3:// 两路
                    final String twoWayName = subDevice.getDeviceName();
                    // Endpoint names are stored in one string, joined by the literal separator
                    // &^$, which is escaped here for the regex. "Lamp&^$Fan" gives Lamp for
                    // endpoint 1 and Fan for endpoint 2. "Lamp" alone leaves endpoint 2 blank. A
                    // name of just &^$ splits into no parts, so the full name is shown.
                    String[] twoWayParts = twoWayName.split("\\&\\^\\$");

                    if (twoWayParts.length > 1) {
                        if (listMain.getDeviceEP() == 1) {
                            tvName.setText(twoWayParts[0]);
                        } else if (listMain.getDeviceEP() == 2) {
                            tvName.setText(twoWayParts[1]);
                        }
                    } else if (twoWayParts.length > 0) {
                        if (listMain.getDeviceEP() == 1) {
                            tvName.setText(twoWayParts[0]);
                        } else if (listMain.getDeviceEP() == 2) {
                            tvName.setText("");
                        }
                    } else {
                        tvName.setText(subDevice.getDeviceName());
                    }

                    break;
                case 4:// 三路
                    final String threeWayName = subDevice.getDeviceName();
                    // Same scheme for three endpoints. "A&^$B" names endpoints 1 and 2 and leaves
                    // endpoint 3 blank; with no separator, endpoints 2 and 3 are both blank.
                    String[] threeWayParts = threeWayName.split("\\&\\^\\$");

                    if (threeWayParts.length > 2) {
                        if (listMain.getDeviceEP() == 1) {
                            tvName.setText(threeWayParts[0]);
                        } else if (listMain.getDeviceEP() == 2) {
                            tvName.setText(threeWayParts[1]);
                        } else if (listMain.getDeviceEP() == 3) {
                            tvName.setText(threeWayParts[2]);
                        }
                    } else if (threeWayParts.length > 1) {
                        if (listMain.getDeviceEP() == 1) {
                            tvName.setText(threeWayParts[0]);
                        } else if (listMain.getDeviceEP() == 2) {
                            tvName.setText(threeWayParts[1]);
                        } else if (listMain.getDeviceEP() == 3) {
                            tvName.setText("");
                        }
                    } else if (threeWayParts.length > 0) {
                        if (listMain.getDeviceEP() == 1) {
                            tvName.setText(threeWayParts[0]);
                        } else if (listMain.getDeviceEP() == 2 || listMain.getDeviceEP() == 3) {
                            tvName.setText("");
                        }
                    } else {
                        tvName.setText(subDevice.getDeviceName());
                    }

                    break;

                default:
                    tvName.setText(subDevice.getDeviceName());
                    break;
            }

            SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageIcon, subDevice.getDeviceType(), subDevice.getIconNumber(), R.drawable.bg_custom_layout_send);
            tvState.setText(typeToState(getActivity(), null, subDevice, true, subDevice.getDeviceType(), true, listMain.getDeviceEP()));

            // A nonzero image becomes the state icon, or the progress wheel takes its place while
            // the row is pending (isView). A result of 0 means the type has no state icon.
            int imageState = typeToStateImage(getActivity(), null, subDevice, true, subDevice.getDeviceType(), listMain.isSub(), listMain.getDeviceEP());
            if (imageState != 0) {
                imageSS.setImageResource(imageState);
                imageSS.setVisibility(View.VISIBLE);
                if (!listMain.isView()) {
                    progressSS.setVisibility(View.GONE);
                    imageSS.setVisibility(View.VISIBLE);
                } else {
                    progressSS.setVisibility(View.VISIBLE);
                    imageSS.setVisibility(View.GONE);
                }
            } else {
                imageSS.setVisibility(View.GONE);
            }
            // An offline sub device overrides the state text with the offline label and hides both
            // the icon and the wheel. Only the online path sets the tile background.
            if (!subDevice.isOnlineStatus()) {
                tvState.setText(getActivity().getResources().getString(R.string.offline));
                tvState.setTextColor(getResources().getColor(R.color.class_U));
                tvName.setTextColor(getResources().getColor(R.color.class_U));
                progressSS.setVisibility(View.GONE);
                imageSS.setVisibility(View.GONE);
            } else {
                layoutBG.setBackgroundResource(R.drawable.selector_text_bgs);
                tvState.setTextColor(getResources().getColor(R.color.class_D));
                tvName.setTextColor(getResources().getColor(R.color.condition_device_name_color));
            }

            // An online sub device is still drawn offline when its gateway's state is 0. This also
            // hides the state icon and the wheel.
            if (xlinkDevice == null) return;
            if (xlinkDevice.getDeviceState() == 0) {
                tvState.setText(getActivity().getResources().getString(R.string.offline));
                tvState.setTextColor(getResources().getColor(R.color.class_U));
                tvName.setTextColor(getResources().getColor(R.color.class_U));
                progressSS.setVisibility(View.GONE);
                imageSS.setVisibility(View.GONE);
            }
        } else {
            // A main row unknown to DeviceManage is drawn only when it carries a contact, which
            // becomes a type 2049 XlinkDevice as in the long-press handler; otherwise the method
            // returns.
            if (xlinkDevice == null) {
                if (listMain.getContact() != null) {
                    Contact contact = listMain.getContact();
                    xlinkDevice = new XlinkDevice();
                    xlinkDevice.setDeviceType(2049);
                    xlinkDevice.setDeviceName(contact.getContactName());
                    xlinkDevice.setDeviceState(contact.onLineState);
                    xlinkDevice.setDeviceMac(UsefullUtill.getJSONStr(contact));
                } else {
                    return;
                }
            }
            SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageIcon, xlinkDevice.getDeviceType(), xlinkDevice.getIconNumber(), R.drawable.bg_custom_layout_send);

            // While DeviceUpDateManage tracks an update for this mac, a round progress bar
            // replaces the icon, set to the use time divided by 5, so 250 shows 50. At 500 or more
            // the update is dropped and a timeout tip is shown, and the icon stays visible.
            if (DeviceUpDateManage.getInstance().checkUpdate(xlinkDevice.getDeviceMac())) {
                int deviceProgress = DeviceUpDateManage.getInstance().getUpdateUseTime(xlinkDevice.getDeviceMac());
                if (deviceProgress >= 500) {
                    DeviceUpDateManage.getInstance().removeUpdate(xlinkDevice.getDeviceMac());
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.txt_device_update_time_out),
                            3, null);
                } else {
                    imageIcon.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(deviceProgress / 5);
                }
            }

            int imageState = typeToStateImage(getActivity(), xlinkDevice, null, false, xlinkDevice.getDeviceType(), listMain.isSub(), 0);
            if (imageState != 0) {
                imageSS.setImageResource(imageState);
                imageSS.setVisibility(View.VISIBLE);
                if (!listMain.isView()) {
                    progressSS.setVisibility(View.GONE);
                    imageSS.setVisibility(View.VISIBLE);
                } else {
                    progressSS.setVisibility(View.VISIBLE);
                    imageSS.setVisibility(View.GONE);
                }
            } else {
                imageSS.setVisibility(View.GONE);
            }
            tvName.setText(xlinkDevice.getDeviceName());

            if (xlinkDevice.getDeviceState() != 0) {

                tvState.setText(getActivity().getResources().getString(R.string.online));
                String readingWithUnit = "";
                SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());
                switch (xlinkDevice.getDeviceType()) {
                    // The reading gets a C or F unit suffix chosen by the setting_temp_company
                    // setting, where "on", the default, picks cCompany. A reading of exactly 0
                    // shows only the online text.
                    case 100:
                        if ("on".equals(settingTool.getSettingValue(
                                "setting_temp_company",
                                "on"))) {
                            //c
                            readingWithUnit = xlinkDevice.getPower()
                                    + BaseApplication.getMyApplication()
                                    .getString(R.string.cCompany);
                        } else {
                            //f
                            readingWithUnit = xlinkDevice.getPower()
                                    + BaseApplication.getMyApplication()
                                    .getString(R.string.fCompany);
                        }
                        tvState.setText(readingWithUnit);
                        if (xlinkDevice.getPower() == 0) {
                            tvState.setText(getActivity().getResources().getString(R.string.online));
                        }

                        break;
                    case 1042:
                        // Power is stored in hundredths of a watt, so 12345 shows 123.45 W. A
                        // value of 150000 gives 1500, which is 1000 or more, so it is shown as
                        // numFormat(1.5) kW. With the relay off the text always reads 0 W.
                        if (xlinkDevice.getRelayOnoff() == 1) {
                            float power = xlinkDevice.getPower() / 100.0f;
                            if (power < 1000) {
                                tvState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.devicecommon_Power_on)
                                        + "\n" + getString(R.string.txt_power) + power
                                        + BaseApplication.getMyApplication().getString(R.string.power_company_w));
                            } else {
                                tvState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.devicecommon_Power_on)
                                        + "\n" + getString(R.string.txt_power) + UsefullUtill.numFormat(power / 1000.0f)
                                        + BaseApplication.getMyApplication().getString(R.string.power_company_kw));
                            }
                        } else {
                            tvState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.devicecommon_Power_off)
                                    + "\n" + getString(R.string.txt_power) + "0"
                                    + BaseApplication.getMyApplication().getString(R.string.power_company_w));
                        }
                        break;
                    case 1043:
                        // Reading bands: at most 50, above 50 up to 100, up to 150, up to 200, up
                        // to 300, and above 300. Each band picks an environment label; a reading
                        // of 120 falls in the third band and shows the TOVC_S string.
                        if (xlinkDevice.getPower() <= 50) {
                            tvState.setText(BaseApplication.getMyApplication().getString(R.string.indoorenvironment) + ":" + BaseApplication.getMyApplication().getString(R.string.excellent));
                        } else if (xlinkDevice.getPower() > 50 && xlinkDevice.getPower() <= 100) {
                            tvState.setText(BaseApplication.getMyApplication().getString(R.string.indoorenvironment) + ":" + BaseApplication.getMyApplication().getString(R.string.good));
                        } else if (xlinkDevice.getPower() > 100 && xlinkDevice.getPower() <= 150) {
                            tvState.setText(BaseApplication.getMyApplication().getString(R.string.indoorenvironment) + ":" + BaseApplication.getMyApplication().getString(R.string.TOVC_S));
                        } else if (xlinkDevice.getPower() > 150 && xlinkDevice.getPower() <= 200) {
                            tvState.setText(BaseApplication.getMyApplication().getString(R.string.indoorenvironment) + ":" + BaseApplication.getMyApplication().getString(R.string.Moderatelypolluted));
                        } else if (xlinkDevice.getPower() > 200 && xlinkDevice.getPower() <= 300) {
                            tvState.setText(BaseApplication.getMyApplication().getString(R.string.indoorenvironment) + ":" + BaseApplication.getMyApplication().getString(R.string.TOVC_H));
                        } else if (xlinkDevice.getPower() > 300) {
                            tvState.setText(BaseApplication.getMyApplication().getString(R.string.indoorenvironment) + ":" + BaseApplication.getMyApplication().getString(R.string.Seriouspollution));
                        }
                        break;
                    case 1044:
                        // Alarm level 0, 1 or 2 picks the gas label, followed by the reading in
                        // ppm on a second line. Any other level keeps the plain online text.
                        switch (xlinkDevice.getAlarmVoice()) {
                            case 0:
                                tvState.setText(BaseApplication.getMyApplication().getString(R.string.Gas_Normal) + "\n" + xlinkDevice.getPower() + "ppm");
                                break;
                            case 1:
                                tvState.setText(BaseApplication.getMyApplication().getString(R.string.Gas_Slight) + "\n" + xlinkDevice.getPower() + "ppm");
                                break;
                            case 2:
                                tvState.setText(BaseApplication.getMyApplication().getString(R.string.Gas_Serious) + "\n" + xlinkDevice.getPower() + "ppm");
                                break;
                            default:
                                break;
                        }
                        break;
                    // Other online types keep the online text and return early, with the same
                    // colours the cases above get after the switch.
                    default:
                        layoutBG.setBackgroundResource(R.drawable.selector_text_bgs);
                        tvState.setTextColor(getResources().getColor(R.color.class_D));
                        tvName.setTextColor(getResources().getColor(R.color.condition_device_name_color));
                        return;
                }

                layoutBG.setBackgroundResource(R.drawable.selector_text_bgs);
                tvState.setTextColor(getResources().getColor(R.color.class_D));
                tvName.setTextColor(getResources().getColor(R.color.condition_device_name_color));

            } else {
                // An offline main device shows the offline label in class_U and hides both the
                // state icon and the wheel.
                tvState.setText(getActivity().getResources().getString(R.string.offline));
                tvState.setTextColor(getResources().getColor(R.color.class_U));
                tvName.setTextColor(getResources().getColor(R.color.class_U));
                progressSS.setVisibility(View.GONE);
                imageSS.setVisibility(View.GONE);
            }
        }


    }

    /**
     * The arrow is rotated 180 degrees (then scaled) while the popup is open and redrawn upright
     * on dismiss. arrow, width and height are final so the dismiss listener can reuse them.
     * postRotate(360) on dismiss leaves the orientation unchanged.
     */
    private void showCardCondition(List<Room> conditions) {
        final Bitmap arrow = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.homedrop);
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        matrix.postScale(1.5f, 1.5f);
        final int width = arrow.getWidth();
        final int height = arrow.getHeight();
        Bitmap rotated = XlinkUtils.tintBitmap(arrow, getResources().getColor(R.color.class_V));
        rotated = Bitmap.createBitmap(rotated, 0, 0, width, height, matrix, true);
        titleBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(rotated), null);

        // Room choices are shown by a PileLayout fed by MainChoiceRoonAdapter. Unlike
        // showLaunchCondition, no item listener is installed here.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.activity_choice_room, null);
        PileLayout layout = (PileLayout) contentView.findViewById(R.id.pileLayout);
        layout.setAdapter(new MainChoiceRoonAdapter(getActivity(), conditions));

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int contentHeight = ViewUtils.getViewMeasuredHeight(contentView);
        MyApplication.getLogger().i("contentview height=" + contentHeight);
        MyApplication.getLogger().i("fromYDelta=" + (-contentHeight - 50));

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Matrix matrix = new Matrix();
                matrix.postScale(1.5f, 1.5f);
                matrix.postRotate(360);
                Bitmap upright = XlinkUtils.tintBitmap(arrow, getResources().getColor(R.color.class_V));
                upright = Bitmap.createBitmap(upright, 0, 0, width, height, matrix, true);
                titleBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(upright), null);
            }
        });

        //适配API24
        if (Build.VERSION.SDK_INT == 24) {
            // On API level 24 only, the popup height is set to the distance from the bottom of
            // viewTopLine to the bottom of the screen, for example 1920 − 210 = 1710 pixels,
            // before it is shown.
            Rect rect = new Rect();
            viewTopLine.getGlobalVisibleRect(rect);
            mPopupWindow.setHeight(viewTopLine.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        mPopupWindow.showAsDropDown(viewTopLine);
    }


    /**
     * Shows the room list as a drop-down under the top line, with the same arrow flip as
     * showCardCondition. Picking a room makes it the target of the add actions, stores it under
     * "home-room" in Hawk, updates the title and background and queues a rebuild. Tapping the
     * filler area below the list closes the popup.
     */
    private void showLaunchCondition(final List<Room> conditions) {
        final Bitmap arrow = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.homedrop);
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        matrix.postScale(1.5f, 1.5f);
        final int width = arrow.getWidth();
        final int height = arrow.getHeight();
        Bitmap rotated = XlinkUtils.tintBitmap(arrow, getResources().getColor(R.color.class_V));
        rotated = Bitmap.createBitmap(rotated, 0, 0, width, height, matrix, true);
        titleBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(rotated), null);

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_launch_condition, null);

        View viewFill = contentView.findViewById(R.id.view_fill);
        FamiliarRecyclerView recyclerView = (FamiliarRecyclerView) contentView.findViewById(R.id.recycler_conditions);
        BaseApplication.getLogger().e("conditions:" + conditions.toString());
        recyclerView.setAdapter(new FamiliarEasyAdapter<Room>(getActivity(), R.layout.item_condition, conditions) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                TextView tvLaunchName = (TextView) holder.findView(R.id.txt_launch_condition);
                tvLaunchName.setText(conditions.get(position).getRoom_name());
            }
        });
        recyclerView.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                // Order matters: seleRoomId and the title change before the popup is dismissed,
                // and the dismiss listener then restores the arrow.
                Room room = conditions.get(position);
                MyApplication.getLogger().i(room.getRoom_name());
                seleRoomId = room.getObjectId();
                titleBarTitle.setText(room.getRoom_name());
                mPopupWindow.dismiss();
                Hawk.put("home-room", room.getObjectId());
                // An empty stored value restores the default picture. For a preset key, bg_1 to
                // bg_10, imageUrl is set to the mapped address, and refreshDevice later compares
                // that against the stored value. The Glide request is built from
                // room.getRoom_bg_url(), with center crop, the main_room placeholder and disk
                // caching of the decoded resource.
                if (SmartHomeUtils.isEmptyString(room.getRoom_bg_url())) {
                    llRoomBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_room));
                } else {
                    switch (room.getRoom_bg_url()) {
                        case "bg_1":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_1.png";
                            break;
                        case "bg_2":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_2.png";

                            break;
                        case "bg_3":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_3.png";

                            break;
                        case "bg_4":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_4.png";

                            break;
                        case "bg_5":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_5.png";

                            break;
                        case "bg_6":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_6.png";

                            break;
                        case "bg_7":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_7.png";

                            break;
                        case "bg_8":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_8.png";

                            break;
                        case "bg_9":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_9.png";

                            break;
                        case "bg_10":
                            imageUrl = "http://io.vendor.example:8080/miscellaneous/roombg/room_bg_10.png";

                            break;
                    }

                    RequestOptions options = new RequestOptions().centerCrop()
                            .placeholder(R.drawable.main_room).priority(Priority.NORMAL)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                    Glide.with(getActivity())
                            .load(room.getRoom_bg_url())
                            .apply(options)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                    llRoomBg.setBackgroundDrawable(drawable);
                                }
                            });

                }

                // Queues a rebuild. refreshDevice filters by RoomID, which onResume and
                // onHiddenChanged reload from the "home-room" value stored above.
                handler.sendEmptyMessage(2);
            }
        });

        // A focusable popup spanning the full width. Outside touches are enabled so that tapping
        // elsewhere dismisses it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int contentHeight = ViewUtils.getViewMeasuredHeight(contentView);
        MyApplication.getLogger().i("contentview height=" + contentHeight);
        MyApplication.getLogger().i("fromYDelta=" + (-contentHeight - 50));

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Matrix matrix = new Matrix();
                matrix.postScale(1.5f, 1.5f);
                matrix.postRotate(360);
                Bitmap upright = XlinkUtils.tintBitmap(arrow, getResources().getColor(R.color.class_V));
                upright = Bitmap.createBitmap(upright, 0, 0, width, height, matrix, true);
                titleBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(upright), null);
            }
        });

        //适配API24
        if (Build.VERSION.SDK_INT == 24) {
            // Same API 24 height rule as in showCardCondition: from the bottom of viewTopLine to
            // the bottom of the screen.
            Rect rect = new Rect();
            viewTopLine.getGlobalVisibleRect(rect);
            mPopupWindow.setHeight(viewTopLine.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }

        mPopupWindow.showAsDropDown(viewTopLine);

        // The filler view, wired after the popup is shown, closes it on tap, and the dismiss
        // listener then restores the arrow.
        viewFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Redraws one tile in place without rebuilding the list. The holder registered under key is
     * redrawn only if its tagged row still has that key; if the holder was recycled to another
     * row, only a log line is written. The tagged row's pending flag is cleared first, which hides
     * the progress wheel on redraw.
     */
    private void updateDeviceView(String key) {
        BaseApplication.getLogger().e("key:" + key);
        FamiliarEasyAdapter.ViewHolder holder = holdersMap.get(key);
        if (holder != null && holder.itemView.getTag() != null && holder.itemView.getTag() instanceof ListMain) {
            ListMain listMain = (ListMain) holder.itemView.getTag();
            listMain.setView(false);
            if (key.equals(listMain.getKey())) {
                setViewHolder(listMain, holder, -1);
            } else {
                BaseApplication.getLogger().e("holder view has reset data");
            }
        }

    }

    /**
     * Handles the devices chosen in ChoiceDeviceToHomeActivity for seleRoomId. The addRoom extra
     * is a JSON array of ChoiceDevice. Each entry becomes a RoomDevice link, all links are posted
     * in one request to the RoomDevice collection, and the links the server returns are written
     * into the local managers before a rebuild. Results other than RESULT_OK, a null intent and
     * other request codes only reach the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (null != data) {


                switch (requestCode) {
                    case REQUEST_RESET_ROOM:
                        mainActivity.showHUDProgress();
                        String list = data.getStringExtra("addRoom");
                        BaseApplication.getLogger().i("roomList:" + list);
                        try {
                            // The exclusion strategy applies to serialization only. toJson leaves
                            // out every field annotated with @Expose whose deserialize flag is
                            // true, and every field of type int or Integer. fromJson, which parses
                            // ChoiceDevice and RoomDevice here, is not affected.
                            Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                                @Override
                                public boolean shouldSkipField(FieldAttributes f) {
                                    Expose annotation = f.getAnnotation(Expose.class);
                                    return annotation != null && annotation.deserialize();
                                }

                                @Override
                                public boolean shouldSkipClass(Class<?> clazz) {
                                    return (clazz == int.class || clazz == Integer.class);
                                }
                            })
                                    .create();

                            JSONArray jsonArray = new JSONArray();

                            JSONArray array = new JSONArray(list);
                            for (int k = 0; k < array.length(); k++) {
                                ChoiceDevice choiceDevice = gson.fromJson(array.getJSONObject(k).toString(), ChoiceDevice.class);
                                // Link fields by kind. A non-sub choice with isIpc gives the
                                // device id "GWIPC" plus the contact id, with no sub id, so
                                // contact 42 becomes GWIPC42. Any other non-sub choice gives the
                                // main device mac. A sub choice gives its gateway mac and ZigBee
                                // mac.
                                String js = gson.toJson(!choiceDevice.isSub() ?
                                        (choiceDevice.isIpc() ? new RoomDevice(seleRoomId, "GWIPC" + choiceDevice.getContact().contactId, null) :
                                                new RoomDevice(seleRoomId, choiceDevice.getXlinkDevice().getDeviceMac(), null))
                                        : new RoomDevice(seleRoomId, choiceDevice.getSubDevice().getDeviceMac(), choiceDevice.getSubDevice().getZigbeeMac()));

                                JSONObject roomDeviceObject = null;
                                try {
                                    roomDeviceObject = new JSONObject(js);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // If js cannot be parsed, roomDeviceObject stays null and is still put into
                                // the array.
                                jsonArray.put(roomDeviceObject);
                            }

                            // All links go out in one postDataList call. On error the server code
                            // is shown as a tip and the HUD is closed, and no rebuild follows.
                            HttpManage.getInstance().postDataList(MyApplication.getMyApplication(),
                                    jsonArray.toString(), "RoomDevice", new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            MyApplication.getLogger().e("msg:" + error.getMsg() + "\tcode:" + error.getCode());
                                            XlinkUtils.shortTips(MyApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
                                            mainActivity.dismissHUMProgress();
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, String response) {
                                            MyApplication.getLogger().json(response);
                                            try {
                                                JSONArray jsonArray = new JSONArray(response);
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    RoomDevice roomDevice = gson.fromJson(jsonArray.getJSONObject(i).toString(), RoomDevice.class);
                                                    // Each returned link is written back to the local
                                                    // managers: sub devices and main devices get the
                                                    // room and link ids, and camera ids have the "GWIPC"
                                                    // prefix removed before FList is updated. Other
                                                    // entries whose device is unknown locally are skipped.
                                                    if (!SmartHomeUtils.isEmptyString(roomDevice.getDevice_id())) {
                                                        XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(roomDevice.getDevice_id());
                                                        if (xlinkDevice != null || roomDevice.getDevice_id().contains("GWIPC")) {
                                                            if (!SmartHomeUtils.isEmptyString(roomDevice.getSubdevice_id())) {
                                                                SubDevice subDevice = SubDeviceManage.getInstance().getDevice(roomDevice.getDevice_id(), roomDevice.getSubdevice_id());
                                                                if (subDevice != null) {
                                                                    subDevice.setRoomID(roomDevice.getRoom_id());
                                                                    subDevice.setRoomDeviceId(roomDevice.getObjectId());
                                                                    SubDeviceManage.getInstance().addDeviceSync(subDevice);
                                                                }

                                                            } else {
                                                                if (roomDevice.getDevice_id().contains("GWIPC")) {
                                                                    String ipcId = roomDevice.getDevice_id().replace("GWIPC", "");
                                                                    FList.getInstance().sycnRoomDevice(ipcId, roomDevice.getRoom_id(), roomDevice.getObjectId());
                                                                } else {
                                                                    xlinkDevice.setRoomID(roomDevice.getRoom_id());
                                                                    xlinkDevice.setRoomDeviceId(roomDevice.getObjectId());
                                                                    BaseApplication.getLogger().i("修改设备属性");
                                                                    DeviceManage.getInstance().addDevice(xlinkDevice);
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The HUD is closed and the rebuild queued on every
                                            // success response, even when parsing the returned
                                            // links failed part way.
                                            mainActivity.dismissHUMProgress();
                                            handler.sendEmptyMessage(2);
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyApplication.getLogger().json(list);
                        break;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers mBroadcastReceiver on the host activity for the eight actions it handles, until
     * onDestroy unregisters it. isRegisterBroadcast is set before the call, and any exception from
     * registerReceiver is swallowed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 设备状态改变广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data-subdevice");
        intentFilter.addAction("change-device-name");
        intentFilter.addAction("change-device-room-id");
        intentFilter.addAction("remove-device");
        intentFilter.addAction("data_xlinkdevice");
        intentFilter.addAction(".new_message_state_change");
        intentFilter.addAction("data-seledevice_gw");
        intentFilter.addAction(Constant.BROADCAST_ACTION_UPDATE_PROGRESS_DEVICE);
        try {
            isRegisterBroadcast = true;
            activity.registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * The bottom button runs the same add flow as the add tile, but shows a tip instead when
     * seleRoomId is empty or "1". The left title button opens MainActivity's drawers, and the
     * right one opens RoomMoreActivity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_bottom) {
            //Add  Device
            if (SmartHomeUtils.isEmptyString(seleRoomId) || seleRoomId.equals("1")) {
                XlinkUtils.shortTips(getActivity(), getString(R.string.moren_room_not_add_device),
                        3, null);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("is-sub", false);
            bundle.putString("seleRoomId", seleRoomId);
            Intent intent = new Intent(mainActivity, ChoiceDeviceToHomeActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_RESET_ROOM);
        } else if (id == R.id.title_bar_return) {
            ((MainActivity) getActivity()).openDrawers();
        } else if (id == R.id.title_bar_more) {
            openActivity(RoomMoreActivity.class);
        }
    }

    /**
     * Sends one toggle command for a sub-device tile and marks the tile pending. The pending flag
     * is cleared first, so a null device leaves it clear. Each controllable type shows a tip for
     * an offline device, makes the gateway MainActivity's XLink device, flips the tapped channel
     * and wraps it with CalrezoCom.setSubData using the device index. Types without a case return
     * without sending anything.
     */
    public void onClickDevice(Context context, SubDevice subDevice, int ep, ListMain listMain, int position) {
        listMain.setView(false);
        if (subDevice == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdevice", true);
        bundle.putString("device-mac", subDevice.getDeviceMac());
        bundle.putBoolean("is-sub", true);
        bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
        BaseApplication.getLogger().i("点击设备类型：" + subDevice.getDeviceType());
        String cmd = "";
        switch (subDevice.getDeviceType()) {
            case 1:
            case 12:
                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                RGBSet rgbSet = new RGBSet();
                // Toggle rule shared by the cases below: a current value of 0 sends 1, and any
                // other value sends 0.
                if (subDevice.getRgbOnoff() == 0) {
                    rgbSet.setOnoff(1);
                } else {
                    rgbSet.setOnoff(0);
                }
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getRGBSeting(rgbSet));
                break;
            case 2:
                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                OnOffSet oneWaySet = new OnOffSet();
                if (subDevice.getOnoff1() == 0) {
                    oneWaySet.setOnoff1(1);
                } else {
                    oneWaySet.setOnoff1(0);
                }
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getOnOffSeting(oneWaySet));
                break;
            case 3:
                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                OnOffSet twoWaySet = new OnOffSet();
                if (ep == 1) {
                    if (subDevice.getOnoff1() == 0) {
                        twoWaySet.setOnoff1(1);
                    } else {
                        twoWaySet.setOnoff1(0);
                    }
                } else if (ep == 2) {
                    if (subDevice.getOnoff2() == 0) {
                        twoWaySet.setOnoff2(1);
                    } else {
                        twoWaySet.setOnoff2(0);
                    }
                }
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getOnOffSeting(twoWaySet));
                break;

            case 4:
                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                OnOffSet onOffSet = new OnOffSet();
                if (ep == 1) {
                    if (subDevice.getOnoff1() == 0) {
                        onOffSet.setOnoff1(1);
                    } else {
                        onOffSet.setOnoff1(0);
                    }
                } else if (ep == 2) {
                    if (subDevice.getOnoff2() == 0) {
                        onOffSet.setOnoff2(1);
                    } else {
                        onOffSet.setOnoff2(0);
                    }
                } else if (ep == 3) {
                    if (subDevice.getOnoff3() == 0) {
                        onOffSet.setOnoff3(1);
                    } else {
                        onOffSet.setOnoff3(0);
                    }
                }
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getOnOffSeting(onOffSet));
                break;
            case 10:// 四路

                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                FourLightSet fourLightSet = new FourLightSet();
                // A four-slot list in which -1 leaves a channel alone; only the tapped endpoint's
                // slot is set, to 1 when that channel is off and 0 otherwise. Endpoint 1 reads
                // getDeviceOnoff and endpoints 2 to 4 read getOnoff1 to getOnoff3, as in
                // typeToState. Endpoint 3 with getOnoff2 of 0 gives [-1, -1, 1, -1].
                List<Integer> onOffs = new ArrayList<>();
                onOffs.add(0, -1);
                onOffs.add(1, -1);
                onOffs.add(2, -1);
                onOffs.add(3, -1);
                if (ep == 1) {

                    onOffs.remove(0);
                    onOffs.add(0, 0);
                    if (subDevice.getDeviceOnoff() == 0) {
                        onOffs.remove(0);
                        onOffs.add(0, 1);
                    }
                } else if (ep == 2) {
                    onOffs.remove(1);
                    onOffs.add(1, 0);
                    if (subDevice.getOnoff1() == 0) {
                        onOffs.remove(1);
                        onOffs.add(1, 1);
                    }
                } else if (ep == 3) {
                    onOffs.remove(2);
                    onOffs.add(2, 0);
                    if (subDevice.getOnoff2() == 0) {
                        onOffs.remove(2);
                        onOffs.add(2, 1);
                    }
                } else if (ep == 4) {
                    onOffs.remove(3);
                    onOffs.add(3, 0);
                    if (subDevice.getOnoff3() == 0) {
                        onOffs.remove(3);
                        onOffs.add(3, 1);
                    }
                }

                fourLightSet.setOFL(onOffs);
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getFourLightSeting(fourLightSet));
                break;
            case 11:// 色温灯
                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
                if (subDevice.getDeviceOnoff() == 0) {
                    colorTempLightSet.setOF(1);
                } else {
                    colorTempLightSet.setOF(0);
                }
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getColorTempSeting(colorTempLightSet));
                break;
            case 68:
            case 71:
                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                EPlugSet ePlugSet = new EPlugSet();
                if (subDevice.getRelayOnoff() == 0) {
                    ePlugSet.setRelayonoff(1);
                } else {
                    ePlugSet.setRelayonoff(0);
                }
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getEPlugSeting(ePlugSet));
                break;
            case 67:

                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                            getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }
                MainActivity.setXLinkDevice(DeviceManage.getInstance().getDevice(subDevice.getDeviceMac()));
                PlugSet plugSet = new PlugSet();
                // Endpoint 1 toggles the relay, and any other endpoint toggles the USB output.
                if (ep == 1) {
                    if (subDevice.getRelayOnoff() == 0) {
                        plugSet.setRelayonoff(1);
                    } else {
                        plugSet.setRelayonoff(0);
                    }
                } else {
                    if (subDevice.getUsbOnoff() == 0) {
                        plugSet.setUsbonoff(1);
                    } else {
                        plugSet.setUsbonoff(0);
                    }
                }
                cmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "",
                        CalrezoCom.getPlugSeting(plugSet));
                break;
            default:
                // 不可控制的设备
                return;
        }
        BaseApplication.getLogger().json(cmd);

        ((MainActivity) getActivity()).sendData(cmd, ((MainActivity) getActivity()).sendPipeListener);
        // After sending, the row is marked pending and put back at its index, and the whole grid
        // is redrawn. The tile then shows the progress wheel until updateDeviceView clears the
        // mark.
        listMain.setView(true);
        listMainList.remove(position);
        listMainList.add(position, listMain);
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Inflates with a null parent only the first time; later calls return the cached view, and
     * onViewCreated still runs initWidget on it each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_room, null);
        }
        return view;
    }

    /**
     * Unregisters the receiver through getActivity(), clears the shared instance and the
     * MainActivity reference, drops every queued handler message, and sets isRun false last.
     */
    @Override
    public void onDestroy() {
        if (isRegisterBroadcast)
            getActivity().unregisterReceiver(mBroadcastReceiver);
        mainActivity = null;
        fragment = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        isRun = false;
        BaseApplication.getLogger().i("isrun" + isRun);
    }

    /**
     * Hiding drops a queued rebuild and stops broadcast handling. Showing reloads RoomID from
     * "home-room" when present, queues a rebuild, resumes broadcasts and refreshes the new-message
     * dot.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            handler.removeMessages(2);
            isRun = false;
            BaseApplication.getLogger().i("相当于调用了onPause" + hidden);
        } else {
            BaseApplication.getLogger().i("相当于调用了onResume" + hidden);
            if (Hawk.contains("home-room")) {
                RoomID = Hawk.get("home-room");
            }

            handler.sendEmptyMessage(2);
            isRun = true;
            mHandler.removeMessages(MSG_MESSAGE_NEW_STATE_CHANGE);
            mHandler.sendEmptyMessage(MSG_MESSAGE_NEW_STATE_CHANGE);
        }
    }

    /**
     * AdapterView item clicks only close the room popup, and only when one has been created.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPopupWindow != null) mPopupWindow.dismiss();
    }

    /**
     * Drops a queued rebuild and stops broadcast handling while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getLogger().i("onPause");
        handler.removeMessages(2);
        isRun = false;
    }

    /**
     * Reloads subscriptions through message 3. It also queues message 1 for 2000 ms later, so the
     * spinner stops even when no rebuild finishes; message 6 removes that fallback when a rebuild
     * completes first.
     */
    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Only when MainActivity reports this as the current fragment does it queue a rebuild, reload
     * RoomID and enable broadcasts. The rebuild runs after RoomID is reloaded, because the message
     * is handled only after this method returns. The new-message dot is refreshed in every case.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.getCurrentFrag() == RoomFragment.this) {
            handler.sendEmptyMessage(2);
            MyApplication.getLogger().i("onResume");
            if (Hawk.contains("home-room")) {
                RoomID = Hawk.get("home-room");
            }
            isRun = true;
        }
        mHandler.removeMessages(MSG_MESSAGE_NEW_STATE_CHANGE);
        mHandler.sendEmptyMessage(MSG_MESSAGE_NEW_STATE_CHANGE);
    }

    /**
     * Caches the host activity, binds the views, then queues the first rebuild and enables
     * broadcast handling.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        initWidget(view);
        handler.sendEmptyMessage(2);
        isRun = true;
    }

    /**
     * Returns the state text for a tile, or "" when the type or state value has no case. With
     * isSub true it reads only subDevice, and ep picks the channel for multi-endpoint types. With
     * isSub false only type 100 gives text, read from xlinkDevice, which must then be non-null.
     */
    public String typeToState(Context context, XlinkDevice xlinkDevice, SubDevice subDevice, boolean isSub, int type, boolean isTittle, int ep) {
        String state = "";
        if (isSub) {
            switch (type) {
                case 1:
                case 12:
                    if (subDevice.getRgbOnoff() == 1) {
                        state = context.getResources().getString(R.string.rgb_light_on);
                    } else {
                        state = context.getResources().getString(R.string.rgb_light_off);
                    }
                    break;
                case 2:
                    if (subDevice.getOnoff1() == 1) {
                        state = context.getResources().getString(R.string.devicecommon_Power_on);
                    } else {
                        state = context.getResources().getString(R.string.devicecommon_Power_off);
                    }
                    break;
                case 3:
                    if (ep == 1) {
                        if (subDevice.getOnoff1() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    } else if (ep == 2) {
                        if (subDevice.getOnoff2() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    }
                    break;
                case 4:
                    if (ep == 1) {
                        if (subDevice.getOnoff1() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    } else if (ep == 2) {
                        if (subDevice.getOnoff2() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    } else if (ep == 3) {
                        if (subDevice.getOnoff3() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    }
                    break;
                // Type 10 maps endpoint 1 to getDeviceOnoff and endpoints 2 to 4 to getOnoff1 to
                // getOnoff3. So the field number is one behind the endpoint, unlike types 3 and 4.
                case 10:
                    if (ep == 1) {
                        if (subDevice.getDeviceOnoff() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    } else if (ep == 2) {
                        if (subDevice.getOnoff1() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    } else if (ep == 3) {
                        if (subDevice.getOnoff2() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    } else if (ep == 4) {
                        if (subDevice.getOnoff3() == 1) {
                            state = context.getResources().getString(R.string.devicecommon_Power_on);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_off);
                        }
                    }
                    break;
                case 11:
                    if (subDevice.getDeviceOnoff() == 1) {
                        state = context.getResources().getString(R.string.rgb_light_on);
                    } else {
                        state = context.getResources().getString(R.string.rgb_light_off);
                    }
                    break;
                // For these sensor types getDeviceOnoff holds 0 to 3, and each value maps to a
                // string formatted with an empty argument and trimmed. Values outside 0 to 3 leave
                // "". Types 20, 22 and 24 reuse the type 18 strings for values 2 and 3.
                case 17:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_17), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_17), "").trim();
                            break;
                        case 2:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_DEVRESUME_17), "").trim();
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_ALARM_17), "").trim();
                            break;
                    }
                    break;
                case 18:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_18), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_18), "").trim();
                            break;
                        case 2:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_DEVRESUME_18), "").trim();
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_ALARM_18), "").trim();
                            break;
                    }
                    break;
                // Type 19 has no strings of its own for values 2 and 3. It adds the
                // device_dismantled line under its resume or alarm text instead.
                case 19:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_19), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_19), "").trim();
                            break;
                        case 2:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_19), "").trim()
                                    + "\n" + getString(R.string.device_dismantled);
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_19), "").trim()
                                    + "\n" + getString(R.string.device_dismantled);
                            break;
                    }
                    break;
                case 20:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_20), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_20), "").trim();
                            break;
                        case 2:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_DEVRESUME_18), "").trim();
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_ALARM_18), "").trim();
                            break;
                    }
                    break;
                case 21:// 温湿度
                    // Temperature and humidity are parsed from strings and rounded by adding 0.5
                    // and truncating, so "23.6" shows 24. For "-1.7" the sum is -1.2, which
                    // truncates toward zero to -1. Empty strings count as 0. The unit setting
                    // switches only the C or F suffix, and the number is shown as parsed.
                    int tempt = 0;
                    if (!TextUtils.isEmpty(subDevice.getTemp())) {
                        tempt = (int) (Double.parseDouble(subDevice.getTemp()) + 0.5);
                    }
                    int himity = 0;
                    if (!TextUtils.isEmpty(subDevice.getHumidity())) {
                        himity = (int) (Double.parseDouble(subDevice.getHumidity()) + 0.5);
                    }
                    if ("on".equals(SettingTool.getInstance(BaseApplication.getMyApplication()).getSettingValue("setting_temp_company", "on"))) {
                        state = tempt + BaseApplication.getMyApplication().getString(R.string.cCompany) + "   " + himity + BaseApplication.getMyApplication().getString(R.string.hCompany);
                    } else {
                        state = tempt + BaseApplication.getMyApplication().getString(R.string.fCompany) + "   " + himity + BaseApplication.getMyApplication().getString(R.string.hCompany);
                    }
                    break;
                case 22:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_22), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_22), "").trim();
                            break;
                        case 2:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_DEVRESUME_18), "").trim();
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_ALARM_18), "").trim();
                            break;
                    }
                    break;
                // Type 23 reads getDeviceOnoff here. Its icon in typeToStateImage is chosen from
                // getRelayOnoff instead.
                case 23://声光报警器
                    if (subDevice.getDeviceOnoff() == 1) {
                        state = context.getResources().getString(
                                R.string.sound_and_light_alarm_activated);
                    } else {
                        state = context.getResources().getString(
                                R.string.sound_and_light_alarm_inactivated);
                    }
                    break;
                case 24:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_24), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_24), "").trim();
                            break;
                        case 2:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_DEVRESUME_18), "").trim();
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_ALARM_18), "").trim();
                            break;
                    }
                    break;
                case 28:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_28), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_28), "").trim();
                            break;
                        case 2:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_DEVRESUME_28), "").trim();
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.TAMPER_ALARM_28), "").trim();
                            break;
                    }
                    break;
                // Type 49 value 0 gives empty text, and only value 1 gives the alarm string.
                case 49:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = "";
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_49), "").trim();
                            break;
                    }
                    break;
                // Value 3 reuses the type 49 alarm string after the three mode labels for 0, 1 and
                // 2.
                case 50:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = context.getResources().getString(R.string.Disarm);
                            break;
                        case 1:
                            state = context.getResources().getString(R.string.OutAway);
                            break;
                        case 2:
                            state = context.getResources().getString(R.string.gateway_at_home);
                            break;
                        case 3:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_49), "").trim();
                            break;
                    }
                    break;
                case 67:
                    if (ep == 1) {
                        if (subDevice.getRelayOnoff() == 1) {
                            state = context.getResources().getString(R.string.PN);
                        } else {
                            state = context.getResources().getString(R.string.PF);
                        }
                    } else if (ep == 2) {
                        if (subDevice.getUsbOnoff() == 1) {
                            state = context.getResources().getString(R.string.UN);
                        } else {
                            state = context.getResources().getString(R.string.UF);
                        }
                    }
                    break;
                case 68:
                case 71:
                    if (subDevice.getRelayOnoff() == 1) {

                        // Power is stored in tenths of a watt, so 4567 shows 456.7 W. A value of
                        // 12000 gives 1200, which is shown as numFormat(1.2) kW. A raw 0 prints as
                        // 0.0.
                        float power = subDevice.getPower() / 10.0f;
                        if (power < 1000) {

                            state = context.getResources().getString(R.string.devicecommon_Power_on) + "\n" + getString(R.string.txt_power)
                                    + (subDevice.getPower() == 0 ? 0.0f : power) + BaseApplication.getMyApplication().getString(R.string.power_company_w);
                        } else {
                            state = context.getResources().getString(R.string.devicecommon_Power_on) + "\n" + getString(R.string.txt_power)
                                    + UsefullUtill.numFormat((power / 1000.0f)) + BaseApplication.getMyApplication().getString(R.string.power_company_kw);
                        }
                    } else {
                        state = context.getResources().getString(R.string.devicecommon_Power_off) + "\n" + getString(R.string.txt_power)
                                + "0" + BaseApplication.getMyApplication().getString(R.string.power_company_w);
                    }
                    break;
                case 69:
                    // A getMA value that is neither 0 nor Integer.MAX_VALUE is appended as a
                    // percentage after the alarm text, so 35 gives the text followed by 35%. In
                    // both branches, getDeviceOnoff of 2 appends the pause text.
                    if (subDevice.getMA() == 0) {
                        state = String.format(BaseApplication.getMyApplication().getResources()
                                .getString(R.string.ALRM_RESUME_17), "").trim();
                    } else {
                        state = String.format(BaseApplication.getMyApplication().getResources()
                                .getString(R.string.ALRMING_17), "").trim();
                        if (subDevice.getMA() != Integer.MAX_VALUE && subDevice.getMA() != 0) {
                            state = state + subDevice.getMA() + "%";
                        }
                    }

                    if (subDevice.getDeviceOnoff() == 2) {
                        state = state + context.getResources().getString(R.string.pause);
                    }
                    break;
                case 70:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRM_RESUME_17), "").trim();
                            break;
                        case 1:
                            state = String.format(BaseApplication.getMyApplication().getResources()
                                    .getString(R.string.ALRMING_17), "").trim();
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // For main devices only type 100 yields text: the reading with a C or F suffix chosen
            // by the same setting as in setViewHolder.
            if (type == 100) {
                if ("on".equals(SettingTool.getInstance(BaseApplication.getMyApplication()).getSettingValue("setting_temp_company", "on"))) {
                    state = xlinkDevice.getPower() + BaseApplication.getMyApplication().getString(R.string.cCompany);
                } else {
                    state = xlinkDevice.getPower() + BaseApplication.getMyApplication().getString(R.string.fCompany);
                }
            }
        }
        if (isTittle) {
            state = "" + state;
        }
        return state;
    }


    /**
     * Returns the drawable id for a tile's state icon, or 0 when there is none, which
     * setViewHolder treats as hide. Sub devices read the same fields per type and endpoint as
     * typeToState, so the switch icons match the on/off text. Among main devices only type 1042
     * gets an icon, and only while online.
     */
    public int typeToStateImage(Context context, XlinkDevice xlinkDevice, SubDevice subDevice, boolean isSub, int type, boolean isTittle, int ep) {
        int image = 0;
        if (isSub) {
            switch (type) {
                case 1:
                case 12:
                    if (subDevice.getRgbOnoff() == 1) {
                        image = R.drawable.switch_open;
                    } else {
                        image = R.drawable.switch_close;
                    }
                    break;
                case 2:
                    if (subDevice.getOnoff1() == 1) {
                        image = R.drawable.switch_open;
                    } else {
                        image = R.drawable.switch_close;
                    }
                    break;
                case 3:
                    if (ep == 1) {
                        if (subDevice.getOnoff1() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    } else if (ep == 2) {
                        if (subDevice.getOnoff2() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    }
                    break;
                case 4:
                    if (ep == 1) {
                        if (subDevice.getOnoff1() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    } else if (ep == 2) {
                        if (subDevice.getOnoff2() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    } else if (ep == 3) {
                        if (subDevice.getOnoff3() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    }
                    break;
                case 10:
                    if (ep == 1) {
                        if (subDevice.getDeviceOnoff() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    } else if (ep == 2) {
                        if (subDevice.getOnoff1() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    } else if (ep == 3) {
                        if (subDevice.getOnoff2() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    } else if (ep == 4) {
                        if (subDevice.getOnoff3() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    }
                    break;
                case 11:
                    if (subDevice.getDeviceOnoff() == 1) {
                        image = R.drawable.switch_open;
                    } else {
                        image = R.drawable.switch_close;
                    }
                    break;
                // For the sensor types, values 0 and 2 pick the normal picture and 1 and 3 the
                // triggered one, pairing with the texts in typeToState.
                case 17:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                        case 2:
                            image = R.drawable.diary_door_closer;
                            break;
                        case 1:
                        case 3:
                            image = R.drawable.diary_door_open;
                            break;
                    }
                    break;
                case 18:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                        case 2:
                            image = R.drawable.diary_wl;
                            break;
                        case 1:
                        case 3:
                            image = R.drawable.diary_wl_leak;
                            break;
                    }
                    break;
                case 19:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                        case 2:
                            image = R.drawable.diary_hs1ms;
                            break;
                        case 1:
                        case 3:
                            image = R.drawable.diary_hs1ms_man;
                            break;
                    }
                    break;
                case 20:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                        case 2:
                            image = R.drawable.diary_hs1sa;
                            break;
                        case 1:
                        case 3:
                            image = R.drawable.diary_hs1sa_smoke;
                            break;
                    }
                    break;
                case 22:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                        case 2:
                            image = R.drawable.diary_hs1cg;
                            break;
                        case 1:
                        case 3:
                            image = R.drawable.diary_hs1cg_smoke;
                            break;
                    }
                    break;
                case 23:
                    // A relay state of 1 gives the SOS picture. Any other value leaves 0, so no
                    // icon is shown.
                    if (subDevice.getRelayOnoff() == 1) {
                        image = R.drawable.diary_sos;
                    }
                    break;
                case 24:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                        case 2:
                            image = R.drawable.diary_hs1ca;
                            break;
                        case 1:
                        case 3:
                            image = R.drawable.diary_hs1ca_co;
                            break;
                    }
                    break;
                case 49:
                    switch (subDevice.getDeviceOnoff()) {
                        case 1:
                            image = R.drawable.diary_sos;
                            break;
                    }
                    break;
                case 50:
                    switch (subDevice.getDeviceOnoff()) {
                        case 0:
                            image = R.drawable.diary_chefang;
                            break;
                        case 1:
                            image = R.drawable.diary_waichubufang;
                            break;
                        case 2:
                            image = R.drawable.diary_zaijiabufang;
                            break;
                        case 3:
                            image = R.drawable.diary_sos;
                            break;
                    }
                    break;
                case 67:
                    if (ep == 1) {
                        if (subDevice.getRelayOnoff() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    } else if (ep == 2) {
                        if (subDevice.getUsbOnoff() == 1) {
                            image = R.drawable.switch_open;
                        } else {
                            image = R.drawable.switch_close;
                        }
                    }
                    break;
                case 68:
                case 71:
                    if (subDevice.getRelayOnoff() == 1) {
                        image = R.drawable.switch_open;
                    } else {
                        image = R.drawable.switch_close;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                // Type 1042 gets an icon only while its state is nonzero. A relay value of 0 shows
                // the closed switch, and any other value the open one.
                case 1042:
                    if (xlinkDevice.getDeviceState() != 0) {
                        if (xlinkDevice.getRelayOnoff() == 0) {
                            image = R.drawable.switch_close;
                        } else {
                            image = R.drawable.switch_open;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        return image;
    }
}
