package com.calrezo.gas.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Blurred background for a screen opened over another: execute snapshots the current activity and
 * blurs the snapshot off the main thread; the next activity calls
 * withAlpha(..).withFilterColor(..).setBackground(this) to use it as its window background, the
 * filter colour showing through the partly transparent blur.
 */
public class BlurBehind {

    /** The snapshot is shrunk by this factor before blurring, which also softens it. */
    private static final int SCALE = 4;
    private static final int RADIUS = 6;

    private static BlurBehind instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap blurred;
    private int alpha = 255;
    private int filterColor;
    private boolean hasFilterColor;

    public static synchronized BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    /** Snapshots the activity's window, blurs it, then calls the listener on the main thread. */
    public void execute(Activity activity, final OnBlurCompleteListener listener) {
        View decor = activity.getWindow().getDecorView();
        final Bitmap snapshot;
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            snapshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(snapshot));
        } else {
            snapshot = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = snapshot == null ? null : blur(snapshot);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        blurred = result;
                        if (listener != null) {
                            listener.onBlurComplete();
                        }
                    }
                });
            }
        }, "blur-behind").start();
    }

    /** Opacity (0-255) of the blurred snapshot in the background. */
    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Colour drawn under the blurred snapshot. */
    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        this.hasFilterColor = true;
        return this;
    }

    /** Makes the blurred snapshot (over the filter colour) the activity's window background. */
    public void setBackground(Activity activity) {
        Drawable background;
        if (blurred != null) {
            BitmapDrawable image = new BitmapDrawable(activity.getResources(), blurred);
            image.setAlpha(alpha);
            background = hasFilterColor
                    ? new LayerDrawable(new Drawable[]{new ColorDrawable(filterColor), image})
                    : image;
        } else {
            background = new ColorDrawable(hasFilterColor ? filterColor : 0);
        }
        activity.getWindow().setBackgroundDrawable(background);
    }

    private static Bitmap blur(Bitmap source) {
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        boxBlur(pixels, pass, width, height, true);
        boxBlur(pass, pixels, width, height, false);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One box blur pass of RADIUS along rows (horizontal) or columns. */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
