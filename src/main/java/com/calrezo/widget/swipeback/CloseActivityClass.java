package com.calrezo.widget.swipeback;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities of a flow so they can all be closed at once, for example when the app
 * restarts itself after a language change.
 */
public class CloseActivityClass {

    private static final List<WeakReference<Activity>> activityList = new ArrayList<>();

    private CloseActivityClass() {
    }

    /** Remembers an activity (once, weakly) until {@link #exitClient(Activity)} closes it. */
    public static void add(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activityList.iterator(); it.hasNext(); ) {
            Activity known = it.next().get();
            if (known == null) {
                it.remove();
            } else if (known == activity) {
                return;
            }
        }
        activityList.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every remembered activity that is still open and forgets them all. The caller
     * finishes itself.
     */
    public static void exitClient(Activity caller) {
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            if (activity != null && activity != caller && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
