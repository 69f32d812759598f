/*
 * A Glide target that sets a loaded image as the left compound drawable of a TextView and leaves
 * the other three sides as they are. It stores the image under its URL in DrawableIconUtils when
 * needSave is set. On failure it removes that cache entry and shows the error drawable, if one is
 * given.
 */
package com.calrezo.baselibrary.back;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.DrawableIconUtils;

/**
 * Drawable here is the class's own type parameter, which is why the Android drawable type is
 * written out in full.
 */
public class TextLeftTargetCallback<Drawable> extends SimpleTarget<android.graphics.drawable.Drawable> {
    private TextView txtView;
    private  String imgUrl;
    private boolean needSave;

    public TextLeftTargetCallback(TextView txtView, String imgUrl, boolean needSave) {
        this.txtView = txtView;
        this.imgUrl = imgUrl;
        this.needSave = needSave;
    }

    @Override
    public void onResourceReady(android.graphics.drawable.Drawable resource, Transition<? super android.graphics.drawable.Drawable> transition) {
        if (resource != null) {
            if(needSave) {
                DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, resource);
            }
            if (txtView != null) {
                // The array is ordered left, top, right, bottom; slot 0 is replaced and all four
                // are set back at their intrinsic sizes, with any exception logged.
                android.graphics.drawable.Drawable[] drawables = txtView.getCompoundDrawables();
                try {
                    drawables[0] = resource;
                    txtView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            drawables[2], drawables[3]);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        // The entry is removed even when needSave was false.
        DrawableIconUtils.getInstance().removeDrawableIcon(imgUrl);
        if (errorDrawable != null) {
            if (txtView != null) {
                android.graphics.drawable.Drawable[] drawables = txtView.getCompoundDrawables();
                try {
                    drawables[0] = errorDrawable;
                    txtView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            drawables[2], drawables[3]);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        }
    }
}
