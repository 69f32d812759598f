package com.calrezo.baselibrary.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Debouncing of clicks and repeated requests: a call that comes within the interval after the
 * last accepted one is reported as too fast.
 */
public class AntiShake {

    private static final long CLICK_INTERVAL = 500;
    private static final long CHECK_INTERVAL = 1000;

    private static AntiShake instance;
    private static Long lastClickTime;

    private final Map<String, Long> lastCheckTimes = new HashMap<>();

    private AntiShake() {
    }

    public static synchronized AntiShake getInstance() {
        if (instance == null) {
            instance = new AntiShake();
        }
        return instance;
    }

    /** True when this click follows the last accepted click within 500 ms. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != null && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True when the action named by key was accepted less than a second ago. */
    public synchronized boolean check(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastCheckTimes.get(key);
        if (last != null && now - last < CHECK_INTERVAL) {
            return true;
        }
        lastCheckTimes.put(key, now);
        return false;
    }
}
