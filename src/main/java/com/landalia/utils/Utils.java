package com.landalia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.calrezo.baselibrary.BaseApplication;
import com.landalia.data.Contact;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the camera screens.
 */
public class Utils {

    /** Clicks closer together than this (ms) count as a double click. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /** The colour of the second part of getTwoColorSizeStyleString, and its size relative to the first. */
    private static final int SECOND_PART_COLOR = Color.parseColor("#FF9800");
    private static final float SECOND_PART_SIZE = 0.8f;

    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    /**
     * The eight bits of b as 0/1 values: bit 0 first when lowBitFirst, else bit 7 first.
     */
    public static int[] getByteBinnery(byte b, boolean lowBitFirst) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            int bit = (b >> i) & 1;
            bits[lowBitFirst ? i : 7 - i] = bit;
        }
        return bits;
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Pixels to dp. */
    public static float px2dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Whether a Wi-Fi of this frequency (MHz) is on the 5 GHz band (4900 MHz and up). */
    public static boolean is5GWifi(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /** Whether the phone's location service is on (the Wi-Fi scan needs it from Android 6). */
    public static boolean isOPen(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }

    /** Opens the location settings. */
    public static void toGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** first, followed by second in the accent colour and a smaller size. */
    public static CharSequence getTwoColorSizeStyleString(String first, String second) {
        SpannableStringBuilder text = new SpannableStringBuilder(first);
        int start = text.length();
        text.append(second);
        text.setSpan(new ForegroundColorSpan(SECOND_PART_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(SECOND_PART_SIZE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The file a recording of the camera goes to: in the camera account's record folder
     * (LocalRecUtils.getRecordDir), named by the camera's id and the time.
     *
     * @throws NoSuchFieldException when the phone has no storage for records
     */
    public static String getVideoRecodeName(String threeNum, Contact contact) throws NoSuchFieldException {
        File dir = LocalRecUtils.getRecordDir(threeNum);
        if (dir == null) {
            throw new NoSuchFieldException("no storage for records");
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return new File(dir, contact.contactId + "_" + time + LocalRecUtils.VIDEO_SUFFIX).getAbsolutePath();
    }

    /**
     * Lets the phone's gallery know the file: a picture (type 0) or a video (type 1). Nothing
     * happens for a file that does not exist.
     */
    public static void saveImgToGallery(String path, int type) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        intent.putExtra("type", type);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /** True when this click follows the previous one within FAST_CLICK_INTERVAL ms. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
