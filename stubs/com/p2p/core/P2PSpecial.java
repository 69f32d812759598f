// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): the camera cloud is
// not rebuilt. HttpSend.readDevice answers with the devices a run has put in with setDevices, as
// the cloud lists the cameras bound to the account.
package com.p2p.core;

import android.os.Handler;
import android.os.Looper;

import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.subscribers.SubscriberListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's requests to the camera cloud.
 */
public class P2PSpecial {

    /**
     * The camera cloud's HTTP requests.
     */
    public static class HttpSend {

        private static HttpSend instance;
        private static final List<DeviceSync> devices = new ArrayList<>();

        public static synchronized HttpSend getInstance() {
            if (instance == null) {
                instance = new HttpSend();
            }
            return instance;
        }

        /** The cameras the cloud holds for the account; a run sets them. */
        public static void setDevices(List<DeviceSync> list) {
            synchronized (devices) {
                devices.clear();
                devices.addAll(list);
            }
        }

        /**
         * Reads the account's cameras, at most pageSize of them from pageIndex on. The listener
         * gets onStart at once, then the result on the main thread with error code "0".
         */
        public void readDevice(String modifyTime, int pageSize, int pageIndex, String deviceId,
                               final SubscriberListener<LoadDeviceResult> listener) {
            listener.onStart();
            final LoadDeviceResult result = new LoadDeviceResult();
            List<DeviceSync> page = new ArrayList<>();
            synchronized (devices) {
                for (int i = pageIndex * pageSize; i < devices.size() && page.size() < pageSize; i++) {
                    page.add(devices.get(i));
                }
            }
            result.setError_code("0");
            result.setDevices(page);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNext(result);
                }
            });
        }
    }
}
