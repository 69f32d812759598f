package com.landalia.thread;

import android.content.Context;

import com.landalia.global.FList;
import com.p2p.core.P2PHandler;

/**
 * The camera side's background thread: while it is open and the camera account is connected, it
 * asks the P2P network every STATUS_INTERVAL ms for the online state of the cameras in FList. The
 * answers come back through SettingListener.vRetGetFriendStatus.
 */
public class MainThread {

    private static final long STATUS_INTERVAL = 30 * 1000;

    private static MainThread instance;
    private static volatile boolean isOpenThread;

    private Thread thread;

    public static synchronized MainThread getInstance(Context context) {
        if (instance == null) {
            instance = new MainThread();
        }
        return instance;
    }

    private MainThread() {
    }

    /** Opens (true) or pauses (false) the status requests of the running thread. */
    public static void setOpenThread(boolean open) {
        isOpenThread = open;
    }

    /** Starts the thread; does nothing while it runs. */
    public synchronized void go() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    if (isOpenThread && P2PHandler.getInstance().isConnected()) {
                        String[] ids = FList.getInstance().getContactIds();
                        if (ids.length > 0) {
                            P2PHandler.getInstance().getFriendStatus(ids);
                        }
                    }
                    try {
                        Thread.sleep(STATUS_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "camera-main-thread");
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the thread; go starts a new one. */
    public synchronized void kill() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
