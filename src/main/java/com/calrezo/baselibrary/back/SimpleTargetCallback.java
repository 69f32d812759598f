/*
 * A Glide target that shows a loaded image on a view only if the view's tag under the key
 * R.drawable.bg_custom_layout_send still equals this request's URL, so a view reused for another
 * URL keeps its newer image. ImageViews get the image as their content, optionally made round, and
 * other views get it as their background. With needSave, the image is stored in DrawableIconUtils
 * under the URL, and for round images the rounded version is stored. Failures remove that entry
 * and show the error drawable the same way.
 */
package com.calrezo.baselibrary.back;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.utils.DrawableIconUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.UsefullUtill;

import java.lang.ref.WeakReference;

public class SimpleTargetCallback<Drawable> extends SimpleTarget<android.graphics.drawable.Drawable> {
    /**
     * Held weakly so a pending load does not keep the view alive; once the view is collected,
     * get() returns null and the exception that follows is caught and logged.
     */
    private WeakReference<View> view;
    private boolean round;
    private String imgUrl;
    private boolean needSave;

    public SimpleTargetCallback(View view,String imgUrl, boolean needSave,boolean round) {

        this.view = new WeakReference<>(view);
        this.imgUrl = imgUrl;
        this.needSave = needSave;
        this.round = round;
    }

    @Override
    public void onResourceReady(android.graphics.drawable.Drawable resource, Transition<? super android.graphics.drawable.Drawable> transition) {

        try {
            // The original image is cached before the tag check, so it is stored even when the
            // view no longer expects it.
            if (needSave) {

                DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, resource);
            }
            // The tag holds the URL the view currently expects; a missing tag or a different URL
            // means this result is stale, and it is dropped.
            if (view.get().getTag(R.drawable.bg_custom_layout_send) == null ||
                    !view.get().getTag(R.drawable.bg_custom_layout_send).equals(imgUrl)) {
                BaseApplication.getLogger().d("重新给view设置过图标了");
                return;
            }
            if (resource != null) {
                if (view.get() instanceof ImageView) {
                    ((ImageView) view.get()).clearColorFilter();
                    if (round){
                        // The tag string is passed to toRoundBitmap along with the bitmap, and the
                        // rounded drawable then replaces the unrounded one cached above.
                        Bitmap bitmap = UsefullUtill.toRoundBitmap(SmartHomeUtils.drawableToBitmap(resource), view.get().getTag(R.drawable.bg_custom_layout_send).toString());
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        ((ImageView) view.get()).setImageDrawable(drawable);
                        if(needSave) {
                            DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, drawable);
                        }
                    }
                    else {
                        ((ImageView) view.get()).setImageDrawable(resource);
                    }
                } else {
                    view.get().setBackground(resource);
                }
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        try {
            DrawableIconUtils.getInstance().removeDrawableIcon(imgUrl);
            if (view.get().getTag(R.drawable.bg_custom_layout_send) == null ||
                    !view.get().getTag(R.drawable.bg_custom_layout_send).equals(imgUrl)) {
                BaseApplication.getLogger().d("重新给view设置过图标了");
                return;
            }
            if (errorDrawable != null) {
                if (view.get() instanceof ImageView) {
                    if (round) {
                        // The error drawable is made circular with RoundedBitmapDrawable instead
                        // of toRoundBitmap, and that version is cached when needSave is set.
                        RoundedBitmapDrawable squaredRoundedBitmapDrawable =  RoundedBitmapDrawableFactory.create(BaseApplication.getMyApplication().getResources(), SmartHomeUtils.drawableToBitmap(errorDrawable));
                        squaredRoundedBitmapDrawable.setCircular(true);
                        ((ImageView) view.get()).setImageDrawable(squaredRoundedBitmapDrawable);
                        if(needSave) {
                            DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, squaredRoundedBitmapDrawable);
                        }
                    }else {
                        ((ImageView) view.get()).setImageDrawable(errorDrawable);
                    }
                }else {
                    view.get().setBackground(errorDrawable);
                }
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
