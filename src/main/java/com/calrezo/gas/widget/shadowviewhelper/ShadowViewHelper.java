package com.calrezo.gas.widget.shadowviewhelper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives a view a rounded background of one colour with a glow (shadow) round it. The background
 * is inset by the shadow radius inside the view's bounds, so the glow fits in the view.
 */
public class ShadowViewHelper {

    /**
     * @param color background colour
     * @param rx    corner radius across, px
     * @param ry    corner radius down, px
     */
    public static void bindShadowHelper(ShadowProperty shadowProperty, View view, int color, float rx, float ry) {
        // Shadow layers on shapes are drawn by the software pipeline.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(shadowProperty, color, rx, ry));
    }

    private static class ShadowDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int inset;
        private final float rx;
        private final float ry;

        ShadowDrawable(ShadowProperty property, int color, float rx, float ry) {
            this.inset = property.getShadowRadius();
            this.rx = rx;
            this.ry = ry;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(property.getShadowRadius(), 0, 0, property.getShadowColor());
        }

        @Override
        public void draw(Canvas canvas) {
            rect.set(getBounds());
            rect.inset(inset, inset);
            canvas.drawRoundRect(rect, rx, ry, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
