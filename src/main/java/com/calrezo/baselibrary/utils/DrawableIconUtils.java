package com.calrezo.baselibrary.utils;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the icons loaded from URLs, keyed by URL. The Glide targets in
 * com.calrezo.baselibrary.back put an icon here once it has loaded and remove it when a load
 * fails; SmartHomeUtils shows a cached icon at once instead of loading it again.
 */
public class DrawableIconUtils {

    private static DrawableIconUtils instance;

    private final Map<String, Drawable> drawableIcons = Collections.synchronizedMap(new HashMap<String, Drawable>());

    public static synchronized DrawableIconUtils getInstance() {
        if (instance == null) {
            instance = new DrawableIconUtils();
        }
        return instance;
    }

    private DrawableIconUtils() {
    }

    /**
     * Caches the icon of a URL, replacing the one cached before.
     */
    public void putDrawableIcon(String url, Drawable drawable) {
        drawableIcons.put(url, drawable);
    }

    /**
     * The cached icon of a URL, or null when none is cached.
     */
    public Drawable getDrawableIcon(String url) {
        return drawableIcons.get(url);
    }

    public void removeDrawableIcon(String url) {
        drawableIcons.remove(url);
    }
}
