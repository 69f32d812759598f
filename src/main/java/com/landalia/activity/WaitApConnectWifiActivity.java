/*
 * Waits for a device being added through its access-point network to report back over UDP, then
 * saves it as a contact and closes. initData reads the target device id, AP name, password and
 * mode from the intent and starts the UDPHelper listener once; the Handler set in listen() drops
 * messages for other devices, stores the matching one and finishes. The LoadingView animation
 * serves as the timeout: when it reaches full percent a failure broadcast is sent instead. The
 * user can also declare success by hand, open help text, or leave through a confirm dialog;
 * onDestroy stops the listener.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.ipc.R;
import com.calrezo.widget.swipeback.CloseActivityClass;
import com.jaeger.library.StatusBarUtil;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.LoadingView;
import com.landalia.widget.PromptDialog;
import com.p2p.core.P2PHandler;

public class WaitApConnectWifiActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    ImageView back_btn;
    LoadingView load_view;
    Button bt_listen;
    TextView tx_not_listen;
    /**
     * One dialog field is shared by the back button and the hardware back key, so a dialog already
     * showing from either path blocks a second one.
     */
    ConfirmOrCancelDialog backDialg;


    String deviceId;
    String apWifiName;
    String ssidName;
    String ssidPwd;
    int ssidType;
    String devicePwd;
    /**
     * Defaults to 1 when the extra is absent; only the value 2 makes the timeout path open
     * NetworkModeActivity.
     */
    int connectType;
    // 是否是切换网络
    boolean isSwitchNetWork = false;

    UDPHelper mHelper;
    /**
     * Set once the helper is created so that initData, which runs again from onNewIntent, never
     * opens a second listener; nothing resets it to false.
     */
    private boolean isListen = false;

    @Override
    public int getActivityInfo_2() {
        return 93;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        // Lets the wait screen show over the lock screen, dismiss the keyguard, turn the display
        // on and keep it on for the whole wait.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wait_ap_connect_wifi);
        StatusBarUtil.setTranslucent(this, 50);
        CloseActivityClass.add(this);
        context = this;
        // Extras are read and listening begins before the views exist; this is safe because the
        // callback Handler is created on the main thread, so its messages run only after onCreate
        // returns and load_view has been assigned.
        initData();
        initUI();
    }

    void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        apWifiName = getIntent().getStringExtra("apWifiName");
        ssidName = getIntent().getStringExtra("ssidName");
        ssidPwd = getIntent().getStringExtra("ssidPwd");
        // -1 marks a missing security type.
        ssidType = getIntent().getIntExtra("ssidType", -1);
        devicePwd = getIntent().getStringExtra("devicePwd");
        connectType = getIntent().getIntExtra("connectType", 1);
        // The current field value is the default, so a later intent without this extra keeps the
        // earlier setting rather than resetting it to false.
        isSwitchNetWork = getIntent().getBooleanExtra("isSwitchNetWork", isSwitchNetWork);

        if (!isListen) {
            // The callback is registered by listen() before StartListen is called, so a reply
            // cannot reach a helper with no handler set.
            mHelper = new UDPHelper(context, 9988);
            listen();
            mHelper.StartListen();
            isListen = true;
        }


    }

    public void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        load_view = (LoadingView) findViewById(R.id.load_view);
        bt_listen = (Button) findViewById(R.id.bt_listen);
        tx_not_listen = (TextView) findViewById(R.id.tx_not_listen);
        back_btn.setOnClickListener(this);
        bt_listen.setOnClickListener(this);
        tx_not_listen.setOnClickListener(this);


        // Underlines the help link text.
        tx_not_listen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        load_view.setPercentListener(mPercentListener);

        // The Handler is bound to the main looper; the progress animation starts 500 ms after
        // setup.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load_view.startLoadingAnimal();
            }
        }, 500);
    }

    /**
     * Timeout path: runs when the loading bar fills without a matching UDP reply having finished
     * the activity first, and broadcasts the failure action.
     */
    LoadingView.PercentListener mPercentListener = new LoadingView.PercentListener() {
        @Override
        public void onFullPercent() {
            T.showShort(context, R.string.other_was_checking);
            Intent intent = new Intent();
            intent.setAction("com.calrezo.RADAR_SET_WIFI_FAILED");
            sendBroadcast(intent);

            // Only in mode 2 and outside a network switch does the user get sent on to pick a
            // network mode; otherwise the screen just closes.
            if (connectType == 2 && !isSwitchNetWork) {
                Intent i = new Intent(context, NetworkModeActivity.class);
                i.putExtra("connectType", connectType);
                startActivity(i);

            }
            finish();
        }
    };

    // UDP监听传回的设备信息
    void listen() {
        // Handles what 2 as a device reply and what 1 as a port bind failure; any other code is
        // ignored.
        mHelper.setCallBack(new Handler() {

            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 2:
                        String contactId;
                        String frag;
                        String ipFlag;
                        String ip;
                        int type, subType;
                        Bundle bd = msg.getData();
                        contactId = bd.getString("contactId");
                        // Replies from other devices on the same network are ignored, and
                        // listening continues.
                        if (!deviceId.equals(contactId)) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.calrezo.RADAR_SET_WIFI_SUCCESS");
                        sendBroadcast(intent);
                        if (mHelper != null) {
                            // Stops listening at the first matching reply so the contact is saved
                            // only once.
                            mHelper.StopListen();
                        }

                        load_view.setPercent(100);

                        frag = bd.getString("frag");
                        ipFlag = bd.getString("ipFlag");
                        ip = bd.getString("ip");
                        type = bd.getInt("type", 0);
                        subType = bd.getInt("subType", 0);
                        // An existing contact only gets its passwords refreshed; a new one takes
                        // its id as its name and the type and subtype from the reply, each
                        // defaulting to 0 when absent.
                        Contact contact = FList.getInstance().isContact(contactId);
                        if (contact != null) {
                            contact.userPassword = devicePwd;
                            // Both the plain password and the value derived from it by
                            // EntryPassword are kept on the contact.
                            contact.contactPassword = P2PHandler.getInstance().EntryPassword(devicePwd);
                            FList.getInstance().update(contact);
                        } else {
                            contact = new Contact();
                            contact.contactId = contactId;
                            contact.contactName = contactId;
                            contact.activeUser = NpcCommon.mThreeNum;
                            contact.contactType = type;
                            contact.subType = subType;
                            contact.userPassword = devicePwd;
                            contact.contactPassword = P2PHandler.getInstance().EntryPassword(devicePwd);
                            FList.getInstance().insert(contact);
                        }
                        // The AP entry is removed both from stored data, keyed by AP name, and
                        // from the in-memory list, keyed by device id, so it no longer appears as
                        // an AP device.
                        DataManager.deleteApdeviceByApName(context, apWifiName);
                        FList.getInstance().deleteApDevice(deviceId);
                        T.showShort(context, R.string.add_success);
                        finish();
                        break;
                    case 1:
                        // The bind error ends the attempt at once with the same failure broadcast
                        // as the timeout, without the network-mode redirect.
                        Log.d("my", "HANDLER_MESSAGE_BIND_ERROR");
                        T.showShort(context, R.string.port_is_occupied);
                        intent = new Intent();
                        intent.setAction("com.calrezo.RADAR_SET_WIFI_FAILED");
                        sendBroadcast(intent);
                        finish();
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            if (backDialg != null && backDialg.isShowing()) {
                return;
            }

            // Same exit dialog as the back key, but built with explicit text colour selectors.
            backDialg = new ConfirmOrCancelDialog(context, ConfirmOrCancelDialog.SELECTOR_BLUE_TEXT, ConfirmOrCancelDialog.SELECTOR_GARY_TEXT);
            backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
            backDialg.setTextYes(getResources().getString(R.string.exit));
            backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));

            backDialg.setOnYesClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Confirming exit broadcasts the exit action for other screens of the add
                    // flow, then closes.
                    intent.setAction("com.calrezo.EXIT_ADD_DEVICE");
                    sendBroadcast(intent);
                    finish();
                }
            });

            backDialg.setOnNoClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialg.dismiss();
                }
            });

            backDialg.show();
        } else if (v.getId() == R.id.bt_listen) {

            // Manual success: the user states the device connected without a UDP reply, so the
            // same contact save and AP cleanup run, with the listener left to onDestroy.
            Intent intent = new Intent();
            intent.setAction("com.calrezo.RADAR_SET_WIFI_SUCCESS");
            sendBroadcast(intent);

            Contact contact = FList.getInstance().isContact(deviceId);
            if (contact != null) {
                contact.userPassword = devicePwd;
                contact.contactPassword = P2PHandler.getInstance().EntryPassword(devicePwd);
                FList.getInstance().update(contact);
            } else {
                contact = new Contact();
                // Unlike the UDP path, no type, subtype or active user is set here, since no reply
                // carried them.
                contact.contactId = contact.contactName = deviceId;
                contact.userPassword = devicePwd;
                contact.contactPassword = P2PHandler.getInstance().EntryPassword(devicePwd);
                FList.getInstance().insert(contact);
            }
            DataManager.deleteApdeviceByApName(context, apWifiName);
            FList.getInstance().deleteApDevice(deviceId);
            T.showShort(context, R.string.add_success);
            finish();
        } else if (v.getId() == R.id.tx_not_listen) {
            PromptDialog dialog = new PromptDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_hear_connect_success, null);
            // The reason text is prefixed with "2." to number it within the inflated help layout.
            String temp = "2." + getResources().getString(R.string.wifi_fail_reason4);
            TextView tx_not_hear2 = (TextView) view.findViewById(R.id.tx_not_hear2);
            tx_not_hear2.setText(temp);
            dialog.setTitle(context.getResources().getString(R.string.no_hear_connect_success));
            dialog.addView(view);
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the listener whether the screen closed by success, failure, timeout or exit.
        if (mHelper != null) {
            mHelper.StopListen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new extras; the listener is not recreated, but its
        // callback reads the fields, so it will match the new deviceId.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("dxsUDP", "onResume");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is intercepted; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (backDialg != null && backDialg.isShowing()) {
                return true;
            }

            // Default-styled variant of the back-button dialog with the same title, labels and
            // actions.
            backDialg = new ConfirmOrCancelDialog(context);
            backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
            backDialg.setTextYes(getResources().getString(R.string.exit));
            backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));

            backDialg.setOnYesClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("com.calrezo.EXIT_ADD_DEVICE");
                    sendBroadcast(intent);
                    finish();
                }
            });

            backDialg.setOnNoClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialg.dismiss();
                }
            });

            backDialg.show();

            return true; // 关键在返回true 屏蔽Activity按下返回键时结束本身的方法
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
