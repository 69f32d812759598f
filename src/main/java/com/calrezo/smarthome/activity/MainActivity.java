package com.calrezo.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.DiaryManage;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.smarthome.CalrezoServer;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.fragment.HomeFragment;
import com.calrezo.smarthome.fragment.IntegratedServiceFragment;
import com.calrezo.smarthome.fragment.RoomFragment;
import com.orhanobut.hawk.Hawk;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

/**
 * The home screen that SplashActivity opens once signed in. A drawer shows the signed-in user;
 * the bottom bar switches between three tabs: the room's device grid (RoomFragment), the
 * integrated services (IntegratedServiceFragment) and the home with its gateway and scenes
 * (HomeFragment). It starts the background service CalrezoServer.
 * <p>
 * It is also the pipe of its tabs: setXLinkDevice (or setDevice) chooses the device, and sendData
 * encrypts a command with that device's AES key and hands it to the xlink agent. The device's
 * replies come back as CalrezoServer's broadcasts.
 */
public class MainActivity extends BaseActivity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** The OID that asks a device for its AES key. */
    private static final String OID_AES_KEY = "2.1.1.1.1";
    private static final String TAG_ROOM = "room";
    private static final String TAG_SERVICE = "service";
    private static final String TAG_HOME = "home";

    /** The device that sendData sends to. */
    private static XlinkDevice xlinkDevice;
    /** The MAC of the gateway whose sub-devices the home lists, once one is picked. */
    private static String selectedGatewayMac;
    private static Fragment currentFrag;
    private static boolean hasNewMessage;

    /** Whether a device has been chosen for the pipe. */
    public static boolean isDevice;

    /**
     * The result of each send: a failure makes the device lists redraw ("data-subdevice" without
     * a type), so a tile waiting for its reply stops waiting; code 5 (the account does not
     * subscribe to the device) also carries data_xlinkdevice, as on the device screens.
     */
    public SendPipeListener sendPipeListener = new SendPipeListener() {
        @Override
        public void onSendLocalPipeData(XDevice xDevice, int code, int messageId) {
            if (code == 0) {
                BaseApplication.getLogger().i("sent pipe data, msgId:" + messageId);
                return;
            }
            BaseApplication.getLogger().e("pipe data to " + xDevice.getMacAddress() + " failed, code:" + code);
            Intent intent = new Intent("data-subdevice");
            intent.putExtra("device-mac", xDevice.getMacAddress());
            if (code == 5) {
                intent.putExtra("data_xlinkdevice", true);
            }
            sendBroadcast(intent);
        }
    };

    /** The service has stored new messages: the red dot is worked out again. */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNewMessage();
        }
    };

    private DrawerLayout drawerLayout;
    private ImageView ivUserHead;
    private TextView tvUserName;
    private TextView tvUserAccount;
    private Fragment roomFragment;
    private Fragment serviceFragment;
    private Fragment homeFragment;

    /**
     * The gateway whose sub-devices the home lists: the first cached gateway (type 769, 770 or
     * 771), kept while it stays cached; null without one.
     */
    public static XlinkDevice getSelectedGateway() {
        XlinkDevice selected = DeviceManage.getInstance().getDevice(selectedGatewayMac);
        if (selected != null) {
            return selected;
        }
        for (XlinkDevice device : DeviceManage.getInstance().getDevices()) {
            if (isGateway(device.getDeviceType())) {
                selectedGatewayMac = device.getDeviceMac();
                return device;
            }
        }
        return null;
    }

    private static boolean isGateway(int deviceType) {
        return deviceType == 769 || deviceType == 770 || deviceType == 771;
    }

    public static void setXLinkDevice(XlinkDevice device) {
        xlinkDevice = device;
    }

    /** The device that sendData sends to. */
    public static XlinkDevice getXLinkDevice() {
        return xlinkDevice;
    }

    public static void setIsDevice(boolean device) {
        isDevice = device;
    }

    /** Whether the user has unread messages (the red dot on the tabs' menu button). */
    public static boolean getHasNewMessage() {
        return hasNewMessage;
    }

    /** The tab on show. */
    public static Fragment getCurrentFrag() {
        return currentFrag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ivUserHead = (ImageView) findViewById(R.id.iv_user_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserAccount = (TextView) findViewById(R.id.tv_user_account);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_main_tab);
        // The drawer's add-device entry: the add-device picker.
        findViewById(R.id.tv_main_add_device).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                openActivity(AddDeviceChooseActivity.class);
            }
        });
        // The drawer's voice control entry: the voice control of the gateway that the home lists.
        findViewById(R.id.tv_main_voice_control).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                XlinkDevice gateway = getSelectedGateway();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isdevice", gateway != null);
                bundle.putString("device-mac", gateway == null ? null : gateway.getDeviceMac());
                openActivity(MainVoiceControlActivity.class, bundle);
            }
        });
        // The drawer's homes entry: the home kept in HomeManage (the home screen reports a missing
        // one); with more than one, the user picks it by name.
        findViewById(R.id.tv_main_homes).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                final List<Home> homes = HomeManage.getInstance().getHome();
                if (homes.size() <= 1) {
                    openHome(homes.isEmpty() ? null : homes.get(0).getId());
                    return;
                }
                String[] names = new String[homes.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = homes.get(i).getName();
                }
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.main_drawer_homes)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openHome(homes.get(which).getId());
                            }
                        })
                        .show();
            }
        });
        // The drawer's message centre, settings and push service entries.
        android.view.View.OnClickListener drawerEntries = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                openActivity(v.getId() == R.id.tv_main_messages ? MessageActivity.class
                        : v.getId() == R.id.tv_main_settings ? SettingActivity.class : PushSettingActivity.class);
            }
        };
        findViewById(R.id.tv_main_messages).setOnClickListener(drawerEntries);
        findViewById(R.id.tv_main_settings).setOnClickListener(drawerEntries);
        findViewById(R.id.tv_main_push).setOnClickListener(drawerEntries);

        initFragments();
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_main_room) {
                    switchFragment(roomFragment);
                } else if (checkedId == R.id.rb_main_service) {
                    switchFragment(serviceFragment);
                } else if (checkedId == R.id.rb_main_home) {
                    switchFragment(homeFragment);
                }
            }
        });

        registerReceiver(newMessageReceiver, new IntentFilter("new_message"));
        startService(new Intent(this, CalrezoServer.class));
        showUser();
        loadUser();
    }

    /**
     * Adds the three tabs and shows the room's; after a restart the fragment manager has them
     * already.
     */
    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        roomFragment = manager.findFragmentByTag(TAG_ROOM);
        serviceFragment = manager.findFragmentByTag(TAG_SERVICE);
        homeFragment = manager.findFragmentByTag(TAG_HOME);
        FragmentTransaction transaction = manager.beginTransaction();
        if (roomFragment == null) {
            roomFragment = RoomFragment.getInstance();
            transaction.add(R.id.fl_main_content, roomFragment, TAG_ROOM);
        }
        if (serviceFragment == null) {
            serviceFragment = new IntegratedServiceFragment();
            transaction.add(R.id.fl_main_content, serviceFragment, TAG_SERVICE);
        }
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.fl_main_content, homeFragment, TAG_HOME);
        }
        currentFrag = roomFragment;
        transaction.hide(serviceFragment).hide(homeFragment).show(roomFragment).commit();
    }

    /** Opens the home's screen. */
    private void openHome(String homeId) {
        Bundle bundle = new Bundle();
        bundle.putString("home_id", homeId);
        openActivity(com.calrezo.home.HomeManaActivity.class, bundle);
    }

    /** Shows the tab and hides the one on show; currentFrag changes first, as the tabs read it. */
    private void switchFragment(Fragment target) {
        if (target == currentFrag) {
            return;
        }
        Fragment shown = currentFrag;
        currentFrag = target;
        getSupportFragmentManager().beginTransaction().hide(shown).show(target).commit();
    }

    /** The drawer's head: the user's nickname (else the account), the account and the avatar. */
    private void showUser() {
        UserInfo userInfo = BaseApplication.getMyApplication().getUserInfo();
        String account = userInfo.getEmail();
        if (SmartHomeUtils.isEmptyString(account)) {
            account = userInfo.getPhone();
        }
        if (SmartHomeUtils.isEmptyString(account)) {
            account = Hawk.get("MY_ACCOUNT", "");
        }
        tvUserName.setText(SmartHomeUtils.isEmptyString(userInfo.getNickname()) ? account : userInfo.getNickname());
        tvUserAccount.setText(account);
        if (!SmartHomeUtils.isEmptyString(userInfo.getAvatar())) {
            SmartHomeUtils.loadImage(this, ivUserHead, userInfo.getAvatar(), R.drawable.main_user_head, true, true);
        }
    }

    /**
     * Asks the cloud for the signed-in user, keeps it (in Hawk too, as the service reads it from
     * there) and tells the service, which then syncs the member messages.
     */
    private void loadUser() {
        HttpManage.getInstance().getUserInfo(this, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                BaseApplication.getLogger().e("user info:" + error.getMsg() + "\t" + error.getCode());
            }

            @Override
            public void onSuccess(int code, String response) {
                UserInfo userInfo = Convert.fromJson(response, UserInfo.class);
                if (userInfo == null) {
                    return;
                }
                BaseApplication.getMyApplication().setUserInfo(userInfo);
                Hawk.put("UserInfo", userInfo);
                if (!isFinishing()) {
                    showUser();
                }
                sendBroadcast(new Intent("login_get_user_info_succeed"));
                loadHomes(userInfo.getId() + "");
            }
        });
    }

    /** Asks the cloud for the user's homes and keeps them in HomeManage, which the home screens read. */
    private void loadHomes(String userId) {
        HttpManage.getInstance().getUserHomeList(this, userId, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                BaseApplication.getLogger().e("homes:" + error.getMsg() + "\t" + error.getCode());
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONArray list = new JSONObject(response).optJSONArray("list");
                    HomeManage.getInstance().clearHome();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        HomeManage.getInstance().addHome(Convert.fromJson(list.getString(i), Home.class));
                    }
                } catch (JSONException e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNewMessage();
    }

    /**
     * Counts the user's unread messages of the cached devices; when that turns the red dot on or
     * off, the tabs hear of it through ".new_message_state_change".
     */
    private void refreshNewMessage() {
        final String userId = "" + BaseApplication.getMyApplication().getUserInfo().getId();
        final List<XlinkDevice> devices = new ArrayList<>(DeviceManage.getInstance().getDevices());
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                boolean unread = !devices.isEmpty()
                        && DiaryManage.getInstance().getMessageNotReadCount(userId, devices) > 0;
                if (unread != hasNewMessage) {
                    hasNewMessage = unread;
                    BaseApplication.getMyApplication().sendBroadcast(new Intent(".new_message_state_change"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(newMessageReceiver);
        currentFrag = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void openDrawers() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** Chooses the device that sendData sends to. */
    public void setDevice(XlinkDevice device) {
        xlinkDevice = device;
    }

    /**
     * Whether the pipe reaches the chosen device: it gets an SDK handle from its MAC when it has
     * none, and it is reachable while the cloud reports it online.
     */
    public boolean connectDevice() {
        XlinkDevice device = xlinkDevice;
        if (!isDevice || device == null) {
            return false;
        }
        if (device.getxDevice() == null) {
            device.setxDevice(new XDevice(device.getDeviceMac()));
        }
        return device.getDeviceState() != 0;
    }

    /** Sends the command to the chosen device; showTips false keeps a failure silent. */
    public void sendData(String json, boolean showTips) {
        send(json, null, showTips);
    }

    /** Sends the command to the chosen device; the listener gets the SDK's result. */
    public void sendData(String json, SendPipeListener listener) {
        send(json, listener, true);
    }

    /**
     * Encrypts the command with the device's AES key and hands it to the xlink agent. A device
     * without a key gets the key request instead, in plain text; once CalrezoServer has stored
     * the key from the reply, commands go out.
     */
    private void send(String json, SendPipeListener listener, boolean showTips) {
        XlinkDevice device = xlinkDevice;
        if (device == null) {
            BaseApplication.getLogger().e("no device to send to");
            sendFailed(showTips);
            return;
        }
        if (device.getxDevice() == null) {
            device.setxDevice(new XDevice(device.getDeviceMac()));
        }
        String payload;
        if (SmartHomeUtils.isEmptyString(device.getAesKey())) {
            List<String> oids = new ArrayList<>();
            oids.add(OID_AES_KEY);
            payload = CalrezoCom.getOID(SmartPlug.mgetSN(), 0, oids);
        } else {
            try {
                payload = AES128Utils.HmEncrypt(json, device.getAesKey());
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
                sendFailed(showTips);
                return;
            }
        }
        int result = XlinkAgent.getInstance().sendPipeData(device.getxDevice(), payload.getBytes(UTF_8),
                listener != null ? listener : sendPipeListener);
        if (result < 0) {
            sendFailed(showTips);
        }
    }

    private void sendFailed(boolean showTips) {
        if (showTips) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.base_send_failed), 2, null);
        }
    }
}
