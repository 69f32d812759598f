package com.calrezo.widget.swipeback;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities of a flow so they can all be closed at once, for example when the app
 * restarts itself after a language change.
 */
public class CloseActivityClass {

    private static final List<Activity> activityList = new ArrayList<>();

    private CloseActivityClass() {
    }

    /** Remembers an activity (once) until {@link #exitClient(Activity)} closes it. */
    public static void add(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Finishes every remembered activity that is still open and forgets them all. The caller
     * finishes itself.
     */
    public static void exitClient(Activity caller) {
        for (Activity activity : activityList) {
            if (activity != caller && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
