/*
 * Relays the P2P SDK's call callbacks to the rest of the app. Each of the four callbacks logs its
 * arguments and sends an application-wide broadcast whose action names the event. Every broadcast
 * carries the camera id under "contactId", so receivers such as the live view's can drop events
 * for other cameras before reading the rest.
 */
package com.landalia;

import android.content.Intent;

import com.calrezo.baselibrary.BaseApplication;
import com.p2p.core.P2PInterface.IP2P;

/**
 * The P2P SDK's call listener: turns each event of a monitor call into the app's broadcast.
 */
public class P2PListener implements IP2P {

    @Override
    public void vCalling(boolean isOutCall, String threeNumber, int type) {
        BaseApplication.getLogger().e("isOutCall:" + isOutCall + "\tthreeNumber:" + threeNumber + "\ttype:" + type);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.P2P_CALLING");
        intent.putExtra("isOutCall", isOutCall);
        // The SDK's threeNumber goes under the same "contactId" key the other events use, so one
        // filter fits all four.
        intent.putExtra("contactId", threeNumber);
        intent.putExtra("type", type);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vReject(String deviceId, int reasonCode) {
        BaseApplication.getLogger().e("deviceId:" + deviceId + "\treasonCode:" + reasonCode);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.P2P_REJECT");
        intent.putExtra("contactId", deviceId);
        // ApMonitorActivity handles this as the end of the call: it blocks the controls and stops
        // talking.
        intent.putExtra("reason_code", reasonCode);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vAccept(String deviceId, int type, int state) {
        BaseApplication.getLogger().e("deviceId:" + deviceId + "\ttype:" + type + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.P2P_ACCEPT");
        intent.putExtra("contactId", deviceId);
        intent.putExtra("type", type);
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vConnectReady(String deviceId) {
        BaseApplication.getLogger().e("deviceId:" + deviceId);
        Intent intent = new Intent();
        // The live view treats this event as the point where its controls may be used.
        intent.setAction("com.calrezo.P2P_READY");
        intent.putExtra("contactId", deviceId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }
}
