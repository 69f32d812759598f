/*
 * Connects MoreLanguageActivity's annotated view fields to the views in its layout and sends
 * return-button clicks to onViewClicked. unbind undoes all of it and can run only once.
 */
package com.calrezo.smarthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.calrezo.smarthome.R;

public class MoreLanguageActivity_ViewBinding implements Unbinder {
    private MoreLanguageActivity target;
    private View titleBarReturnView;

    @UiThread
    public MoreLanguageActivity_ViewBinding(MoreLanguageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MoreLanguageActivity_ViewBinding(final MoreLanguageActivity target, View source) {
        this.target = target;

        // Throws if an id is missing or its view has another type; the quoted text names the field
        // in that error.
        target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
        target.recyclerDevice = Utils.findRequiredViewAsType(source, R.id.recycler_device, "field 'recyclerDevice'", FamiliarRecyclerView.class);
        target.titleBarShare = Utils.findRequiredViewAsType(source, R.id.title_bar_share, "field 'titleBarShare'", ImageView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.title_bar_return, "method 'onViewClicked'");
        titleBarReturnView = view;
        // A debouncing listener drops a repeat tap that comes before the previous click is
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreLanguageActivity target = this.target;
        // A second unbind throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarTitle = null;
        target.recyclerDevice = null;
        target.titleBarShare = null;
        target.titleBar = null;

        // Removes the click listener so the view no longer holds a reference back to the activity.
        titleBarReturnView.setOnClickListener(null);
        titleBarReturnView = null;
    }
}
