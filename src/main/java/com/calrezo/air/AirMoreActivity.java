/*
 * Shows a device's "more" settings screen as a list of labelled rows, for either a directly
 * connected device or a sub-device reached through a gateway. The rows are built by initMenuData
 * from the cached device and subDevice objects and from the language and temperature-unit fields.
 * onResume draws the rows, then asks the device (or the gateway, for a sub-device) for current
 * settings. deviceData parses each reply into those fields and posts MSG_INIT_DATA; the handler
 * then rebuilds the list. The broadcast receiver posts the same message when names or sub-device
 * state change. A row tap is matched by its label text, then opens another screen, sends a gateway
 * command or calls the HTTP API.
 */
package com.calrezo.air;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.AirDetector;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.AqiSet;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.CheckFirmwareUpgradeActivity;
import com.calrezo.devicecommon.DeviceDiaryActivity;
import com.calrezo.devicecommon.DeviceIconSettingActivity;
import com.calrezo.devicecommon.OwnedRoomActivity;
import com.calrezo.devicecommon.ShareDeviceActivity;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AirMoreActivity extends GwBaseActivity {

    /**
     * Message code the handler uses to run initMenuData on the main thread. The broadcast
     * receiver, deviceData and the rename callback post it.
     */
    private static final int MSG_INIT_DATA = 10000;

    private FamiliarRecyclerView recyclerDevice;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    private List<MoreMenu> moreMenuList;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    /**
     * Integer.MAX_VALUE means no reply has set this value yet. For istmpec, initMenuData shows an
     * empty right-hand text while it still holds that value.
     */
    private int beepsoundonoff = Integer.MAX_VALUE;
    private int betimer = Integer.MAX_VALUE;
    private int lightcolour = Integer.MAX_VALUE;
    private int lightcoonff = Integer.MAX_VALUE;
    /**
     * The device language code from the latest settings reply. Empty until one arrives; the menu
     * shows "CN" as the CN string and any other non-empty code as the US string.
     */
    private String language = "";
    private int istmpec = Integer.MAX_VALUE;

    private static final int REQUEST_SET_LANGUAGE = 1000;

    /**
     * Set only after registerReceiver succeeds, so onDestroy does not unregister a receiver that
     * onCreate never registered. That happens when onCreate finishes early because device is null,
     * and unregistering would throw IllegalArgumentException.
     */
    private boolean isRegisterBroadcast = false;
    /**
     * Handles the two actions registered in onCreate. It ends by posting MSG_INIT_DATA, so the
     * list is rebuilt on the handler rather than inside onReceive.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // Hides the progress HUD before the checks below, so it is dismissed even when the
                // broadcast is about some other device.
                case "data-subdevice": {
                    BaseApplication.getLogger().i("接收修改状态广播!");
                    dismissHUMProgress();
                    if (subDevice == null) {
                        return;
                    }
                    // Virtual devices have no gateway-side record, so state broadcasts are ignored
                    // for them.
                    if (isVirtualDevice) {
                        return;
                    }

                    // If the gateway's copy of this sub-device is gone, the screen closes and a
                    // sync-error broadcast goes out instead of a refresh.
                    SubDevice subDevice2 = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getIndex());
                    if (subDevice2 == null) {
                        finish();
                        BaseApplication.sendSubdeviceSyncErrBroadcast();
                        break;
                    }
                    // A missing extra gives null, and equals(null) returns false, so such a
                    // broadcast counts as another device's and is ignored.
                    String device_mac2 = intent.getStringExtra("device-mac");
                    String IEEE_mac = intent.getStringExtra("zigbee-mac");
                    // This block has no break, so a matching broadcast falls through into the
                    // "change-device-name" case and posts the rebuild message.
                    if (!subDevice.getDeviceMac().equals(device_mac2) || !subDevice.getZigbeeMac().equals(IEEE_mac)) {
                        BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                        return;
                    }
                }
                case "change-device-name":
                    handler.sendEmptyMessage(MSG_INIT_DATA);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch the adapter and views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    // Dismisses any HUD still showing from a command, then redraws the rows from
                    // the current fields.
                    dismissHUMProgress();
                    initMenuData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClickListener(View v) {

    }

    /**
     * Requires a non-null device. Without one the activity finishes before any view is inflated,
     * which also keeps later code from touching uninitialised views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        // initView must run before initEven, because initEven uses the views and the moreMenuList
        // that initView creates. initMenuData in turn needs the adapter that initEven builds.
        setContentView(R.layout.activity_airmore);
        initView();
        initEven();

        // Listens for name changes and sub-device state updates while the activity is alive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("change-device-name");
        filter.addAction("data-subdevice");
        isRegisterBroadcast = true;
        registerReceiver(mBroadcastReceiver, filter);

        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

    }

    /**
     * Unregisters the receiver and drops pending rebuild messages, so no queued initMenuData runs
     * against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterBroadcast) {
            unregisterReceiver(mBroadcastReceiver);
        }
        handler.removeMessages(MSG_INIT_DATA);
    }

    /**
     * Runs on every return to the screen, so edits made on child screens show up at once from the
     * cache; the reply then refreshes the values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Draws rows from cached data first, so the list is not empty while waiting for the
        // device's reply.
        initMenuData();
        // A directly connected device gets a settings request tagged with the user's id and
        // nickname, and the HUD stays up until a reply or broadcast dismisses it.
        if (isSub == false) {
            String jsonCmd = AirDetector.getAirSetting("" + BaseApplication.getMyApplication().getUserInfo().getId(), BaseApplication.getMyApplication().getUserInfo().getNickname());
            BaseApplication.getLogger().v("jsonCmd" + jsonCmd);
            sendData(jsonCmd);
            showHUDProgress();
        } else {
            List<String> OidList = new ArrayList<>();
            // Fills the OID template by plain string replacement. For example, typeToY1 giving 3,
            // typeToY2 giving 5 and index 2 produce "2.1.1.0.3.5.2.32". The sub-device query shows
            // no HUD.
            OidList.add("2.1.1.0.y1.y2.index.32".replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType())).replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType())).replace("index", "" + subDevice.getIndex()));
            String jsonCmd = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, OidList);
            BaseApplication.getLogger().json(jsonCmd);
            sendData(jsonCmd);
        }

    }

    /**
     * Tries three readings of a reply in a fixed order. The first is a sub-device name under key
     * 254. If that fails, it checks for a key-255 entry that means the sub-device is gone. It then
     * reads device settings under the 2.1.1.255.5.x keys.
     */
    @Override
    public void deviceData(String dataString) {
        BaseApplication.getLogger().e("dataString:" + dataString);
        // Empty or null payloads are ignored and leave every field as it was.
        if(TextUtils.isEmpty(dataString)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // Reads PL -> "2.1.1.0.254.<index>" -> name. With index 2 the key is "2.1.1.0.254.2".
            // Any failure here, such as a missing key or a non-object value, moves on to the catch
            // block.
            String aqiname = jsonObject.getJSONObject("PL").getJSONObject("2.1.1.0.254.index".replace("index", "" + subDevice.getIndex())).getString("name");
            // Stores the new name in the sub-device registry before redrawing, so the Modify name
            // row and other screens see the same value.
            subDevice.setDeviceName(aqiname);
            SubDeviceManage.getInstance().addDevice(subDevice);
            initMenuData();
            dismissHUMProgress();
        } catch (Exception e) {
            try {
                JSONObject jsonObject = new JSONObject(dataString);
                // Key 255 for this index marks the sub-device as removed. When present, it is
                // dropped from the registry and both this screen and Air2Activity close.
                jsonObject.getJSONObject("PL").getJSONObject("2.1.1.0.255.index".replace("index", "" + subDevice.getIndex()));
                SubDeviceManage.getInstance().removeDevice(subDevice);
                dismissHUMProgress();
                finish();
                Air2Activity.finishAirActivity();
            } catch (Exception e2) {
                BaseApplication.getLogger().e(e2);
            }
            // Runs even after the removal branch above, because settings can arrive in the same
            // reply.
            try {
                JSONObject jsonObject22 = new JSONObject(dataString);
                if (jsonObject22.has("PL") == false) {
                    return;
                }
                JSONObject jsonObjectData = jsonObject22.getJSONObject("PL");
                // A settings object under "2.1.1.255.5.1" may hold any subset of the fields.
                // Fields it lacks keep their previous values, which may still be
                // Integer.MAX_VALUE.
                if(jsonObjectData.has("2.1.1.255.5.1")==true) {
                    JSONObject jsonObjectSetting = jsonObjectData.getJSONObject("2.1.1.255.5.1");
                    if(jsonObjectSetting.has("beepsoundonoff")==true) {
                        beepsoundonoff=jsonObjectSetting.getInt("beepsoundonoff");
                    }
                    if(jsonObjectSetting.has("betimer")==true) {
                        betimer=jsonObjectSetting.getInt("betimer");
                    }
                    if(jsonObjectSetting.has("lightcolour")==true) {
                        lightcolour=jsonObjectSetting.getInt("lightcolour");
                    }
                    if(jsonObjectSetting.has("lightcoonff")==true) {
                        lightcoonff=jsonObjectSetting.getInt("lightcoonff");
                    }
                    if(jsonObjectSetting.has("language")==true) {
                        language=jsonObjectSetting.getString("language");
                    }
                    if(jsonObjectSetting.has("istmpec")==true) {
                        istmpec=jsonObjectSetting.getInt("istmpec");
                    }

                    // Redraws through the handler, not directly, so all menu rebuilds go through
                    // the same main-thread path.
                    handler.sendEmptyMessage(MSG_INIT_DATA);
                }
                // Language can also arrive on its own as a plain string under "2.1.1.255.5.3", for
                // example after a change on the language screen.
                if(jsonObjectData.has("2.1.1.255.5.3")==true){
                    language=jsonObjectData.getString("2.1.1.255.5.3");
                    handler.sendEmptyMessage(MSG_INIT_DATA);
                }
                // The temperature unit can arrive alone as an int under "2.1.1.255.5.7". As
                // initMenuData shows, 0 gives the fCompany label and any other known value gives
                // cCompany.
                if(jsonObjectData.has("2.1.1.255.5.7")==true){
                    istmpec=jsonObjectData.getInt("2.1.1.255.5.7");
                    handler.sendEmptyMessage(MSG_INIT_DATA);
                }
            } catch (JSONException e1) {
                BaseApplication.getLogger().e(e1);
            }
        }

    }

    /**
     * Sets up the title bar, binds moreMenuList to the adapter and routes row taps. moreMenuList
     * must already exist, because the adapter is built around it.
     */
    private void initEven() {

        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.more);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));


        // Binds each row from moreMenuList by position. The arrow comes from isVRightImage, and
        // the red indicator dot appears only on the diary and firmware rows.
        mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu moreMenu = moreMenuList.get(position);
                ImageView image_arrow_right = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView tv_Left = (TextView) holder.findView(R.id.tv_Left);
                TextView tv_Right = (TextView) holder.findView(R.id.tv_Right);
                View indicator = holder.findView(R.id.indicator);

                tv_Left.setText(moreMenu.getLeftText());
                tv_Right.setText(moreMenu.getRightText());

                if (moreMenu.isVRightImage()) {
                    image_arrow_right.setVisibility(View.VISIBLE);
                } else {
                    image_arrow_right.setVisibility(View.GONE);
                }
                // Rows are recycled, so the dot is hidden first and then shown only where a flag
                // asks for it; otherwise a dot could carry over to another row.
                indicator.setVisibility(View.GONE);
                // The diary dot follows device.isNews(), which the diary tap clears.
                if (getString(R.string.devicecommon_device_diary).equals(moreMenu.getLeftText())) {
                    if (device != null) {
                        if (device.isNews() == true) {
                            indicator.setVisibility(View.VISIBLE);
                        } else {
                            indicator.setVisibility(View.GONE);
                        }
                    }
                }
                // The firmware dot follows device.isupdevice(), which the firmware tap clears.
                if (device != null && getString(R.string.Check_firmware_upgrade).equals(moreMenu.getLeftText())) {
                    if (device.isupdevice() == true) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                }
            }
        };

        recyclerDevice.setAdapter(mAdapter);
        // Rows differ between sub-device and direct-device lists, so a tap is identified by the
        // row's left text compared with localized strings, not by its position.
        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {

                // Drops taps that judgeClick rejects as rapid repeats, keyed on this layout id
                // with 200 as the interval argument.
                if (!UsefullUtill.judgeClick(R.layout.activity_airmore, 200))//判断是否多次点击
                {
                    BaseApplication.getLogger().e("点击过快！");
                    return;
                }

                // Guards against positions outside the current list, which can change when a
                // rebuild runs between layout and tap.
                if (position >= moreMenuList.size()) {
                    return;
                }
                if (position < 0) {
                    return;
                }

                MoreMenu moreMenu = moreMenuList.get(position);
                if (moreMenu == null) {
                    return;
                }
                BaseApplication.getLogger().i("点击：" + moreMenu.getLeftText());

                // Opens the FAQ web page by class name. This row exists only in the two package
                // names checked in initMenuData.
                if (getString(R.string.Common_problem).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Common_problem));
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBVIEW_URL", "FAQ");
                    startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity", bundle);
                } else if (getString(R.string.Product_manual).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Product_manual));
                    // The manual page gets the device type and icon number so it can choose the
                    // right manual.
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBVIEW_URL", "ProductManuals");
                    if (device != null) {
                        bundle.putInt("type", device.getDeviceType());
                        bundle.putInt("icon_number", device.getIconNumber());
                    }
                    startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity", bundle);

                } else if (getString(R.string.devicecommon_device_diary).equals(moreMenu.getLeftText())) {
                    // Opening the diary clears the device's news flag and saves the device first,
                    // so the red dot is gone when the list is next bound.
                    BaseApplication.getLogger().e(getString(R.string.devicecommon_device_diary));
                    if (device == null) {
                        return;
                    }
                    if (device.isNews() == true) {
                        device.setNews(false);
                        DeviceManage.getInstance().addDevice(device);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("device-mac", device.getDeviceMac());
                    intent.putExtra("isdevice", true);
                    if (isSub) {
                        intent.putExtra("is-sub", true);
                        intent.putExtra("zigbee-mac", subDevice.getZigbeeMac());
                    }
                    intent.setClass(AirMoreActivity.this, DeviceDiaryActivity.class);
                    startActivity(intent);

                } else if (getString(R.string.temphumalarmset).equals(moreMenu.getLeftText())) {
                    // Like the other settings rows, this refuses to open while getDeviceState() is
                    // 0 and shows an offline tip instead.
                    BaseApplication.getLogger().e(getString(R.string.temphumalarmset));
                    if (device.getDeviceState() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("device-mac", device.getDeviceMac());
                    intent.putExtra("isdevice", true);
                    // Passes the current unit value, which may still be Integer.MAX_VALUE if no
                    // reply has set it.
                    intent.putExtra("istmpec", istmpec);

                    // Sub-devices open the alarm screen named by class string with this activity's
                    // own incoming extras, then return before AirTHPAlarmActivity2 is reached.
                    if (isSub) {
                        intent.putExtra("is-sub", true);
                        intent.putExtra("zigbee-mac", subDevice.getZigbeeMac());
                        startActivityForName("com.calrezo.temphum.TempHumAlarmSettingActivity", getIntent().getExtras());
                        return;
                    }

                    intent.setClass(AirMoreActivity.this, AirTHPAlarmActivity2.class);
                    startActivity(intent);
                } else if (getString(R.string.gateway_Device_language).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.gateway_Device_language));
                    if (device.getDeviceState() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                        return;
                    }
                    Intent intent = new Intent();
                    // Hands the current language code to the language screen, which may be empty
                    // if no reply has arrived yet.
                    intent.putExtra("language", language);
                    intent.putExtra("device-mac", device.getDeviceMac());
                    intent.putExtra("isdevice", true);
                    if (isSub) {
                        intent.putExtra("is-sub", true);
                        intent.putExtra("zigbee-mac", subDevice.getZigbeeMac());
                    }
                    intent.setClass(AirMoreActivity.this, AirLanguageActivity.class);
                    startActivity(intent);
                } else if (getString(R.string.temp_unit).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.temp_unit));

                    if (device.getDeviceState() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                        return;
                    }
                    Intent intent = new Intent();
                    // Passes the unit value with the device identity; sub-devices also get the
                    // is-sub flag and ZigBee MAC.
                    intent.putExtra("istmpec", istmpec);
                    intent.putExtra("device-mac", device.getDeviceMac());
                    intent.putExtra("isdevice", true);
                    if (isSub) {
                        intent.putExtra("is-sub", true);
                        intent.putExtra("zigbee-mac", subDevice.getZigbeeMac());
                    }
                    intent.setClass(AirMoreActivity.this, AirTempCompany.class);
                    startActivity(intent);
                } else if (getString(R.string.setting_show_detail_message).equals(moreMenu.getLeftText())) {

                    // The message describes the opposite of the current state. When getWf4() is 1
                    // the dialog offers to close the mode, otherwise to open it.
                    MLAlertDialog.Builder builder = new MLAlertDialog.Builder(AirMoreActivity.this);
                    builder.setMessage(subDevice.getWf4() == 1 ? getString(R.string.air_air_close_determined_model) : getString(R.string.air_open_determined_model));
                    builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // For a sub-device the command goes through the gateway device, so an
                            // offline or missing gateway stops it before any HUD is shown.
                            if (isSub == true) {
                                if (device == null || device.getDeviceState() == 0) {
                                    XlinkUtils.shortTips(AirMoreActivity.this, getString(R.string.gateway_offline_delete_subdevice_fail), 3, null);
                                    return;
                                }
                            }
                            showHUDProgress(getString(R.string.gateway_Send_in));

                            AqiSet aqiSet = new AqiSet();

                            // Sends the flipped state: getWf4() of 1 sends DE 0, and any other
                            // value sends DE 1.
                            int wf = 1;
                            if (subDevice.getWf4() == 1) {
                                wf = 0;
                            }
                            aqiSet.setDE(wf);

                            // Wraps the AqiSet payload in a sub-device set command addressed by
                            // gateway serial, device type and index.
                            String jsonCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), "" + subDevice.getIndex(), CalrezoCom.getAqiSeting(aqiSet));
                            BaseApplication.getLogger().json(jsonCmd);

                            sendData(jsonCmd, null);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create();
                    builder.show();

                } else if (getString(R.string.Owned_room).equals(moreMenu.getLeftText())) {
                    // Sends the device MAC, and for sub-devices also the ZigBee MAC, so the room
                    // screen can find the record to move.
                    BaseApplication.getLogger().e(getString(R.string.Owned_room));
                    if (device.getDeviceState() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                        return;
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isdevice", true);
                    bundle2.putString("device-mac", device.getDeviceMac());
                    if (isSub) {
                        bundle2.putBoolean("is-sub", true);
                        bundle2.putString("zigbee-mac", subDevice.getZigbeeMac());
                    }
                    openActivity(OwnedRoomActivity.class, bundle2);
                } else if (getString(R.string.Modify_name).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Modify_name));
                    if (device.getDeviceState() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                        return;
                    }
                    // The dialog starts with the current name from the row's right text. Blank
                    // input, once trimmed, is rejected with a tip and nothing is sent.
                    showChangeNameDialog(moreMenu.getLeftText(), "", moreMenu.getRightText(), new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(View view, View viewById) {
                            ClearEditText clearEditText = (ClearEditText) viewById.findViewById(R.id.edit0);
                            String deviceName = clearEditText.getText().toString().trim();
                            if (SmartHomeUtils.isEmptyString(deviceName)) {
                                XlinkUtils.shortTips(AirMoreActivity.this, getString(R.string.name_isempty), 3, null);
                                return;
                            }
                            showHUDProgress(getString(R.string.gateway_Send_in));
                            // Sub-device names are set with a gateway command, so no local state
                            // changes here. A direct device is renamed through the HTTP API
                            // instead.
                            if (isSub == true && subDevice != null) {
                                String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, subDevice.getIndex(), deviceName);
                                BaseApplication.getLogger().json(jsonCmd);
                                sendData(jsonCmd);
                            } else {
                                HttpManage.getInstance().setDevicename(BaseApplication.getMyApplication(), device.getProductId(), device.getDeviceId(), deviceName, new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error) {
                                        dismissHUMProgress();
                                        XlinkUtils.shortErrTips(error.getCode());
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        dismissHUMProgress();
                                        // Only after the server accepts does the cached device
                                        // take the new name, get saved and have its rows rebuilt;
                                        // on error the old name stays.
                                        device.setDeviceName(deviceName);
                                        DeviceManage.getInstance().addDevice(device);
                                        handler.sendEmptyMessage(MSG_INIT_DATA);
                                    }
                                });
                            }

                        }
                    });
                } else if (getString(R.string.Device_sharing).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Device_sharing));
                    // Sharing is offered only for direct devices, so the bundle carries just the
                    // device MAC.
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isdevice", true);
                    bundle2.putString("device-mac", device.getDeviceMac());
                    openActivity(ShareDeviceActivity.class, bundle2);

                } else if (getString(R.string.Check_firmware_upgrade).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Check_firmware_upgrade));
                    // Needs a device that is not offline, matching the checks on the other rows,
                    // before the upgrade screen opens.
                    if (device != null && device.getDeviceState() != 0) {
                    } else {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                        return;
                    }
                    // Clears the upgrade flag and saves it, so the firmware row's dot is hidden
                    // when the list is next bound.
                    if (device.isupdevice() == true) {
                        device.setIsupdevice(false);
                        DeviceManage.getInstance().addDevice(device);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isdevice", true);
                    bundle2.putString("device-up-type", "wifi");
                    bundle2.putString("device-mac", device.getDeviceMac());
                    if (isSub) {
                        bundle2.putBoolean("is-sub", true);
                        bundle2.putString("zigbee-mac", subDevice.getZigbeeMac());
                    }
                    openActivity(CheckFirmwareUpgradeActivity.class, bundle2);
                } else if (getString(R.string.Delete_device).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Delete_device));

                    // Asks for confirmation, titled with the sub-device or device name depending
                    // on isSub.
                    MLAlertDialog.Builder builder = new MLAlertDialog.Builder(AirMoreActivity.this);

                    builder.setTitle(isSub ? subDevice.getDeviceName() : device.getDeviceName());
                    builder.setMessage(getString(R.string.gateway_Make_sure_the_device_is_deleted));
                    builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For a sub-device the delete is sent through the gateway, so an
                            // offline or missing gateway aborts before the HUD appears.
                            if (isSub == true) {
                                if (device == null || device.getDeviceState() == 0) {
                                    XlinkUtils.shortTips(AirMoreActivity.this, getString(R.string.gateway_offline_delete_subdevice_fail), 3, null);
                                    return;
                                }
                            }
                            showHUDProgress(getString(R.string.gateway_Deleting));
                            // A sub-device delete is only sent to the gateway here; the local
                            // record is removed when deviceData sees the key-255 entry.
                            if (isSub == true && subDevice != null && device != null) {
                                String jsonCmd = CalrezoCom.deleteSubDevice(SmartPlug.mgetSN(), 1, subDevice.getIndex());
                                BaseApplication.getLogger().json(jsonCmd);
                                sendData(jsonCmd);
                            } else {
                                // A direct device is unsubscribed through the HTTP API. Only on
                                // success is it removed from DeviceManage and are both device
                                // screens closed.
                                HttpManage.getInstance().unsubscribe(AirMoreActivity.this, device.getDeviceId(), new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error) {
                                        dismissHUMProgress();
                                        XlinkUtils.shortErrTips(error.getCode());
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        DeviceManage.getInstance().removeDevice(device.getDeviceMac());
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.gateway_Delete_successfully), 1, null);
                                        dismissHUMProgress();
                                        finish();
                                        Air2Activity.finishAirActivity();
                                    }
                                });
                            }

                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create();
                    builder.show();
                } else if (getString(R.string.txt_feed_back).endsWith(moreMenu.getLeftText())) {
                    startActivityForName("com.calrezo.smarthome.activity.FeedBackActivity",
                            getIntent().getExtras());
                } else if (BaseApplication.getMyApplication().getString(R.string.txt_device_icons).equals(moreMenu.getLeftText())) {
                    // Opens the icon settings screen with this activity's incoming extras, which
                    // identify the device.
                    openActivity(DeviceIconSettingActivity.class, getIntent().getExtras());
                }
            }
        });
    }

    /**
     * Looks up the title bar and list views and creates the empty moreMenuList that initEven hands
     * to the adapter.
     */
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
        moreMenuList = new ArrayList<>();
    }

    /**
     * Rebuilds every row from scratch on each call. The right-hand values come from device or
     * subDevice and from the language and istmpec fields.
     */
    private void initMenuData() {

        String strRoom = "";
        // A sub-device with its own room ID shows that room, or the default name if the room is
        // unknown. Otherwise the parent device's room ID is used, so a sub-device without one
        // shows the gateway device's room.
        if (isSub && subDevice != null && !SmartHomeUtils.isEmptyString(subDevice.getRoomID())) {
            Room room = RoomManage.getInstance().getHome(subDevice.getRoomID());
            if (room == null) {
                strRoom = getString(R.string.Default_room);
            } else {
                strRoom = room.getRoom_name();
            }
        } else {
            if (device == null || SmartHomeUtils.isEmptyString(device.getRoomID())) {
                strRoom = getString(R.string.Default_room);
            } else {
                Room room = RoomManage.getInstance().getHome(device.getRoomID());
                if (room == null) {
                    strRoom = getString(R.string.Default_room);
                } else {
                    strRoom = room.getRoom_name();
                }
            }
        }

        // For sub-devices the cached language and unit override whatever deviceData stored, so
        // those rows always show the sub-device's saved values.
        if (isSub) {
            language = subDevice.getLG();
            istmpec=subDevice.getKwm();
        }

        // The list is cleared and refilled in the same object the adapter was built with, so
        // notifyDataSetChanged at the end is enough to redraw it.
        moreMenuList.clear();
        // The FAQ row is added only for these two application package names; every other build
        // starts the list at the product manual.
        if ("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName()) ||
                "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())) {
            moreMenuList.add(new MoreMenu(getString(R.string.Common_problem), "", true));
        }
        moreMenuList.add(new MoreMenu(getString(R.string.Product_manual), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_device_diary), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.temphumalarmset), "", true));
        // An empty code shows no text, "CN" shows the CN label, and any other code shows the US
        // label.
        moreMenuList.add(new MoreMenu(getString(R.string.gateway_Device_language), TextUtils.isEmpty(language) ? "" : (language.equals("CN") ? getString(R.string.CN) : getString(R.string.US)), true));
        // Unknown (Integer.MAX_VALUE) shows nothing, 0 shows fCompany, and any other value such as
        // 1 shows cCompany.
        moreMenuList.add(new MoreMenu(getString(R.string.temp_unit),istmpec==Integer.MAX_VALUE ? "" : (istmpec==0?getString(R.string.fCompany):getString(R.string.cCompany)),true));

        // The detail-message toggle appears only for sub-devices whose wf4 value is known. 1 shows
        // "open" and any other value shows "close", matching the toggle on tap.
        if (isSub && subDevice.getWf4() != Integer.MAX_VALUE) {
            BaseApplication.getLogger().d("这个有数据:" + subDevice.getWf4());
            if (subDevice.getWf4() == 1) {
                moreMenuList.add(new MoreMenu(getString(R.string.setting_show_detail_message), getString(R.string.open), true));
            } else {
                moreMenuList.add(new MoreMenu(getString(R.string.setting_show_detail_message), getString(R.string.close), true));
            }
        }

        moreMenuList.add(new MoreMenu(getString(R.string.txt_device_icons), "", true));

        moreMenuList.add(new MoreMenu(getString(R.string.Owned_room), strRoom, true));
        // Sub-devices get a fixed row set ending in read-only MAC, battery and optional version
        // rows. Direct devices instead get sharing, firmware and device-id rows.
        if (isSub) {
            moreMenuList.add(new MoreMenu(getString(R.string.Modify_name), subDevice.getDeviceName(), true));
            moreMenuList.add(new MoreMenu(getString(R.string.txt_feed_back), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.Delete_device), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.device_mac_address), subDevice.getZigbeeMac(), false));
            // An unknown battery level (Integer.MAX_VALUE) is shown as "0%" rather than the raw
            // value.
            moreMenuList.add(new MoreMenu(getString(R.string.residual_electricity), "" + (subDevice.getBatteryPercent() == Integer.MAX_VALUE ? 0 : subDevice.getBatteryPercent()) + "%", false));

            // The version row is added only when the sub-device reports a non-empty ZigBee
            // software version.
            if (isSub == true && subDevice != null && !SmartHomeUtils.isEmptyString(subDevice.getZigbeeSoftwareVersion())) {
                moreMenuList.add(new MoreMenu(getString(R.string.strUpgradeDialogVersionLabel), "" + subDevice.getZigbeeSoftwareVersion(), false));
            }
        } else {
            // Uses device, which onCreate guarantees is non-null, for the name, MAC and id shown
            // on direct-device rows.
            moreMenuList.add(new MoreMenu(getString(R.string.Modify_name), device.getDeviceName(), true));
            moreMenuList.add(new MoreMenu(getString(R.string.Device_sharing), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.Check_firmware_upgrade), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.txt_feed_back), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.Delete_device), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.device_mac_address), device.getDeviceMac(), false));
            moreMenuList.add(new MoreMenu(getString(R.string.deviceid), "" + device.getDeviceId(), false));
        }
        // Required after refilling the list in place; without it the RecyclerView keeps drawing
        // the old rows.
        mAdapter.notifyDataSetChanged();
    }
}
