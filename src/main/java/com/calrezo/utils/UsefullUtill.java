package com.calrezo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.calrezo.baselibrary.BaseApplication;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Small helpers used all over the app: lenient number parsing (a value that does not parse
 * gives 0 or the given default), number formatting, JSON through Gson, a click guard, hex dumps
 * for logs, dp conversion and a few bitmap/photo helpers.
 */
public class UsefullUtill {

    private static final Gson gson = new Gson();

    /** Time of the last accepted click per key, for judgeClick. */
    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();

    private UsefullUtill() {
    }

    // ---- numbers ------------------------------------------------------------------------------

    public static int stringToInt(String str) {
        return stringToInt(str, 0);
    }

    /**
     * The text as an int, or def when it is null or not a number. A decimal such as "77.0" or
     * "23.67" is cut to its whole part.
     */
    public static int stringToInt(String str, int def) {
        if (str == null) {
            return def;
        }
        String s = str.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e1) {
                return def;
            }
        }
    }

    public static long stringToLong(String str) {
        if (str == null) {
            return 0L;
        }
        String s = str.trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e1) {
                return 0L;
            }
        }
    }

    public static float stringToFloat(String str) {
        if (str == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static double stringToDouble(String str) {
        return stringToDouble(str, 0d);
    }

    /** The text as a double, or def when it is null or not a number. */
    public static double stringToDouble(String str, double def) {
        if (str == null) {
            return def;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The value with two decimals, rounded half up, e.g. 2.5 gives "2.50". */
    public static String numFormat(double value) {
        return numFormat(value, 2);
    }

    /** The value with the given number of decimals, rounded half up. */
    public static String numFormat(double value, int decimals) {
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Whether version is the same as or newer than target, comparing dotted numbers part by part
     * ("1.10.0" is newer than "1.6.0"; a missing part counts as 0; letters such as a leading
     * "V" are ignored). A null or empty version is not new.
     */
    public static boolean compareVersionIsNew(String version, String target) {
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        String[] current = version.trim().split("\\.");
        String[] wanted = target.trim().split("\\.");
        int length = Math.max(current.length, wanted.length);
        for (int i = 0; i < length; i++) {
            int c = i < current.length ? versionPart(current[i]) : 0;
            int w = i < wanted.length ? versionPart(wanted[i]) : 0;
            if (c != w) {
                return c > w;
            }
        }
        return true;
    }

    private static int versionPart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : stringToInt(digits);
    }

    // ---- JSON ---------------------------------------------------------------------------------

    public static String getJSONStr(Object object) {
        return gson.toJson(object);
    }

    /** The JSON text parsed into cls, or null when the text is empty or does not fit. */
    public static <T> T getModelFromJSONStr(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
            return null;
        }
    }

    // ---- clicks -------------------------------------------------------------------------------

    /**
     * Click guard: true when the click may go ahead, false when it comes less than interval ms
     * after the last accepted click with the same key (callers then log "点击过快" and drop it).
     */
    public static synchronized boolean judgeClick(int key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        if (last != null && now - last < interval) {
            return false;
        }
        lastClickTimes.put(key, now);
        return true;
    }

    // ---- log helpers --------------------------------------------------------------------------

    /** The bytes as upper-case hex pairs separated by spaces, e.g. "0A FF 10". */
    public static String bytesToHxString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /** The ints in hex separated by spaces, e.g. "0x1 0xFF". */
    public static String intsToHxString(int[] ints) {
        if (ints == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ints.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append("0x").append(Integer.toHexString(ints[i]).toUpperCase());
        }
        return builder.toString();
    }

    public static String stringsToString(String[] strings) {
        return Arrays.toString(strings);
    }

    // ---- views and images ---------------------------------------------------------------------

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Gives the placeholder view at the top of a screen the height of the status bar, so content
     * starts below it when the status bar is translucent (API 19 and up); below that it is 0.
     */
    public static void headerViewHeightAdjust(Activity activity, View headerView) {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                height = activity.getResources().getDimensionPixelSize(resId);
            }
        }
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    /** The bitmap cut to the largest centred circle; url names the image in the log. */
    public static Bitmap toRoundBitmap(Bitmap bitmap, String url) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (bitmap.getWidth() != bitmap.getHeight()) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        BaseApplication.getLogger().d("round bitmap " + size + "px: " + url);
        return output;
    }

    /** Compresses the photo in the background (Luban); the listener gets the smaller file. */
    public static void photoCompress(Context context, File file, OnCompressListener listener) {
        Luban.with(context).load(file).setCompressListener(listener).launch();
    }
}
