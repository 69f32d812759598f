package com.calrezo.baselibrary.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

/**
 * Small UI helpers used across the screens: short toasts (shown through the application context
 * on the main thread, whatever thread asks), the light status bar and bitmap tinting.
 */
public class XlinkUtils {

    /** Kinds of tip for shortTips, as the callers number them. */
    private static final int TIP_INFO = 1;
    private static final int TIP_ERROR = 2;
    private static final int TIP_SUCCEED = 3;

    private XlinkUtils() {
    }

    /** Dark status bar icons on a light status bar (Android 6 and later). */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The text of a cloud error code, as a tip. */
    public static void shortErrTips(int code) {
        shortErrTips(SmartHomeUtils.showHttpCode(code));
    }

    public static void shortErrTips(String text) {
        shortTips(BaseApplication.getMyApplication(), text, TIP_ERROR, null);
    }

    public static void shortInfoTips(String text) {
        shortTips(BaseApplication.getMyApplication(), text, TIP_INFO, null);
    }

    public static void shortSucceedTips(String text) {
        shortTips(BaseApplication.getMyApplication(), text, TIP_SUCCEED, null);
    }

    /**
     * A short toast of text. type is 1 (information), 2 (error, also logged as one) or 3
     * (success); icon, when given, is drawn left of the text.
     */
    public static void shortTips(Context context, final String text, int type, final Drawable icon) {
        if (type == TIP_ERROR) {
            BaseApplication.getLogger().e(text);
        } else {
            BaseApplication.getLogger().i(text);
        }
        final Context app = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
                if (icon != null && toast.getView() != null) {
                    TextView message = (TextView) toast.getView().findViewById(android.R.id.message);
                    if (message != null) {
                        message.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    }
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** A copy of the bitmap with every opaque pixel painted in color, keeping its alpha. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }
}
