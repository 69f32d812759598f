package com.calrezo.baselibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities of a flow (such as the remote-controller set-up wizard) so that a
 * later screen can close the earlier ones by class. An activity registers itself with
 * addActivity and leaves with removeActivity.
 */
public class CacheActivity {

    private static final List<Activity> activityList = new ArrayList<>();

    private CacheActivity() {
    }

    public static void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** Finishes and forgets every kept activity of exactly this class. */
    public static void finishSingleActivityByClass(Class<?> cls) {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
