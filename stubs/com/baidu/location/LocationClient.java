// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
// location client. The device's position is what a run sets through setLocation; a started client
// hands it to its listeners on the main thread when it starts and each time a run sets a new one.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device while started and tells the registered listeners each fix.
 */
public class LocationClient {

    private static final List<LocationClient> started = new CopyOnWriteArrayList<>();
    private static BDLocation location;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    /**
     * Stand-in only: the device's position from now on (null: no fix yet); started clients hear it.
     */
    public static void setLocation(BDLocation fix) {
        synchronized (LocationClient.class) {
            location = fix;
        }
        for (LocationClient client : started) {
            client.deliver();
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started.contains(this)) {
            started.add(this);
        }
        deliver();
    }

    public void stop() {
        started.remove(this);
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started.contains(this);
    }

    private void deliver() {
        final BDLocation fix;
        synchronized (LocationClient.class) {
            fix = location;
        }
        if (fix == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
