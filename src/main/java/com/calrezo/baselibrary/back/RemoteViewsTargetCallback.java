/*
 * A Glide target that draws a loaded image into one view of a RemoteViews and always caches the
 * image under its URL. The drawable is turned into a bitmap first because the image is set with
 * setImageViewBitmap. On failure it removes the cache entry and shows the error drawable, if any.
 */
package com.calrezo.baselibrary.back;

import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrezo.baselibrary.utils.DrawableIconUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

public class RemoteViewsTargetCallback<Drawable> extends SimpleTarget<android.graphics.drawable.Drawable> {

    private RemoteViews remoteViews;
    private String imgUrl;
    private int viewId;

    public RemoteViewsTargetCallback(RemoteViews remoteViews,String imgUrl, int viewId) {

        this.remoteViews = remoteViews;
        this.imgUrl = imgUrl;
        this.viewId = viewId;
    }

    @Override
    public void onResourceReady(android.graphics.drawable.Drawable resource, Transition<? super android.graphics.drawable.Drawable> transition) {
        if (resource != null) {
            // There is no needSave flag here: every non-null image is cached.
            DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, resource);
            if(this.remoteViews != null) {
                this.remoteViews.setImageViewBitmap(viewId,SmartHomeUtils.drawableToBitmap(resource));
            }
        }
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        // The entry is removed even when remoteViews or the error drawable is null.
        DrawableIconUtils.getInstance().removeDrawableIcon(imgUrl);
        if (remoteViews != null && errorDrawable != null) {
            this.remoteViews.setImageViewBitmap(viewId,SmartHomeUtils.drawableToBitmap(errorDrawable));
        }
    }
}
