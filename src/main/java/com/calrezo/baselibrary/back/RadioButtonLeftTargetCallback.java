/*
 * A Glide target that puts a loaded image into the left compound drawable of a RadioButton and
 * keeps its top, right and bottom drawables. When needSave is set, it also stores the image under
 * its URL in the shared DrawableIconUtils cache. On failure it drops that cache entry and shows
 * the error drawable, if one is given.
 */
package com.calrezo.baselibrary.back;

import android.support.annotation.Nullable;
import android.widget.RadioButton;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.DrawableIconUtils;

/**
 * The type parameter is named Drawable, so the Android drawable type is written in full throughout
 * this class.
 */
public class RadioButtonLeftTargetCallback<Drawable> extends SimpleTarget<android.graphics.drawable.Drawable> {
    private RadioButton radioButton;
    private  String imgUrl;
    private boolean needSave;

    public RadioButtonLeftTargetCallback(RadioButton radioButton, String imgUrl, boolean needSave) {
        this.radioButton = radioButton;
        this.imgUrl = imgUrl;
        this.needSave = needSave;
    }

    @Override
    public void onResourceReady(android.graphics.drawable.Drawable resource, Transition<? super android.graphics.drawable.Drawable> transition) {
        if (resource != null) {
            // needSave controls only storing; a null resource is neither cached nor shown.
            if(needSave) {
                DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, resource);
            }
            if (radioButton != null) {
                // The array is ordered left, top, right, bottom, so slot 0 is replaced and the
                // other three are passed back unchanged; any exception is logged, not rethrown.
                android.graphics.drawable.Drawable[] drawables = radioButton.getCompoundDrawables();
                try {
                    drawables[0] = resource;
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            drawables[2], drawables[3]);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        // The cache entry is removed whether or not needSave was set.
        DrawableIconUtils.getInstance().removeDrawableIcon(imgUrl);
        if (errorDrawable != null) {
            if (radioButton != null) {
                android.graphics.drawable.Drawable[] drawables = radioButton.getCompoundDrawables();
                try {
                    drawables[0] = errorDrawable;
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            drawables[2], drawables[3]);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        }
    }
}
