package com.calrezo.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calrezo.baselibrary.BaseActivity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.p2p.core.P2PHandler;

/**
 * Wi-Fi configuration of a camera: once the user says the camera is ready (reset, waiting for a
 * Wi-Fi), the phone sends it the Wi-Fi ("ssidname", "wifiPwd", auth mode "type", the phone's
 * address "LocalIp") and listens for the announce of the camera that joined it. The first
 * announce adds the camera (by its id; one already in the list keeps its name and password) and
 * ends the adding; after WAIT_TIME without one, the user is offered the other ways to add it.
 */
public class DeviceReadyActivity extends BaseActivity implements View.OnClickListener {

    /** The UDP port cameras announce themselves on once they joined the Wi-Fi. */
    public static final int ANNOUNCE_PORT = 9988;
    private static final long WAIT_TIME = 100 * 1000;

    private String ssid;
    private String wifiPwd;
    private byte authMode;
    private int localIp;
    private UDPHelper udpHelper;
    private final Handler handler = new Handler();

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            stopConfig();
            T.showShort(DeviceReadyActivity.this, R.string.other_was_checking);
            sendBroadcast(new Intent("com.calrezo.RADAR_SET_WIFI_FAILED"));
            Intent intent = new Intent(DeviceReadyActivity.this, NetworkModeActivity.class);
            intent.putExtra("connectType", 0);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ipc_activity_device_ready);
        setTitle(getString(R.string.configure_camera));
        ssid = getIntent().getStringExtra("ssidname");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        authMode = getIntent().getByteExtra("type", (byte) 0);
        localIp = getIntent().getIntExtra("LocalIp", 0);
        findViewById(R.id.btn_device_ready).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        stopConfig();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (udpHelper != null) {
            return;
        }
        findViewById(R.id.btn_device_ready).setVisibility(View.GONE);
        findViewById(R.id.ll_waiting).setVisibility(View.VISIBLE);
        udpHelper = new UDPHelper(this, ANNOUNCE_PORT);
        udpHelper.setCallBack(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (udpHelper == null) {
                    return;
                }
                if (msg.what == UDPHelper.HANDLER_MESSAGE_RECEIVE_MSG) {
                    added(msg.getData());
                } else if (msg.what == UDPHelper.HANDLER_MESSAGE_BIND_ERROR) {
                    stopConfig();
                    T.showShort(DeviceReadyActivity.this, R.string.port_is_occupied);
                    sendBroadcast(new Intent("com.calrezo.RADAR_SET_WIFI_FAILED"));
                    finish();
                }
            }
        });
        udpHelper.StartListen();
        P2PHandler.getInstance().startSmartLink(ssid, wifiPwd, authMode, localIp);
        handler.postDelayed(timeOut, WAIT_TIME);
    }

    private void added(Bundle announce) {
        stopConfig();
        String contactId = announce.getString("contactId");
        if (FList.getInstance().isContact(contactId) == null) {
            Contact contact = new Contact();
            contact.contactId = contactId;
            contact.contactName = contactId;
            contact.activeUser = NpcCommon.mThreeNum;
            contact.contactType = announce.getInt("type");
            contact.subType = announce.getInt("subType");
            FList.getInstance().insert(contact);
        }
        sendBroadcast(new Intent("com.calrezo.RADAR_SET_WIFI_SUCCESS"));
        T.showShort(this, R.string.add_success);
        finish();
    }

    private void stopConfig() {
        handler.removeCallbacks(timeOut);
        if (udpHelper != null) {
            udpHelper.StopListen();
            udpHelper = null;
            P2PHandler.getInstance().stopSmartLink();
        }
    }
}
