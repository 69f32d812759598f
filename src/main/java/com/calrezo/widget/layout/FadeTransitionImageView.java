/*
 * Shows each value as a centre-cropped image loaded with Glide and fades a view by its offset.
 * Opacity falls linearly with the offset's size: 0 is opaque, ±0.5 is half transparent and ±1 is
 * invisible.
 */
package com.calrezo.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image that cross-fades to the next picture. Values are image addresses loaded with Glide.
 */
public class FadeTransitionImageView extends TransitionLayout {

    public FadeTransitionImageView(Context context) {
        this(context, null);
    }

    public FadeTransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createChild() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    protected void bind(View view, String value) {
        Glide.with(getContext()).load(value).into((ImageView) view);
    }

    @Override
    protected void place(View view, float offset) {
        // The sign is ignored, so both directions fade alike.
        view.setAlpha(1f - Math.abs(offset));
    }
}
