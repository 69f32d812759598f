/*
 * Looks up each title-bar, pager and tab view by id inside a root view, checks its type, and
 * stores it in the matching field of the activity. The one-argument constructor uses the window's
 * decor view as that root. The return and more views also get debounced click listeners that call
 * the activity's onViewClicked. Those two views are kept here so unbind can detach their
 * listeners. unbind clears every field the constructor set and may run only once.
 */
package com.calrezo.smarthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrezo.smarthome.R;
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;

/**
 * Binds AddDeviceChooseActivity's title bar, pager and tabs, and sends the return and "more"
 * clicks to onViewClicked.
 */
public class AddDeviceChooseActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. A null value means the bindings have already
     * been cleared.
     */
    private AddDeviceChooseActivity target;
    /**
     * Kept only so unbind can remove the listener set on it.
     */
    private View titleBarReturnView;
    /**
     * Kept only so unbind can remove the listener set on it.
     */
    private View titleBarMoreView;

    @UiThread
    public AddDeviceChooseActivity_ViewBinding(AddDeviceChooseActivity target) {
        // Binds against the whole window, so the ids must be present in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddDeviceChooseActivity_ViewBinding(final AddDeviceChooseActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing. The description string, naming both the
        // field and the handler, is what that error message reports.
        view = Utils.findRequiredView(source, R.id.title_bar_return, "field 'titleBarReturn' and method 'onViewClicked'");
        target.titleBarReturn = Utils.castView(view, R.id.title_bar_return, "field 'titleBarReturn'", ImageView.class);
        titleBarReturnView = view;
        // DebouncingOnClickListener drops clicks that follow another one in quick succession, so a
        // fast double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining views are found and type-checked in one call each and get no listeners.
        target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
        target.titleBarTitleSpinner = Utils.findRequiredViewAsType(source, R.id.title_bar_title_spinner, "field 'titleBarTitleSpinner'", MaterialSpinner.class);
        target.titleBarNew = Utils.findRequiredViewAsType(source, R.id.title_bar_new, "field 'titleBarNew'", ImageView.class);
        target.indicatorNew = Utils.findRequiredViewAsType(source, R.id.indicator_new, "field 'indicatorNew'", DragIndicatorView.class);
        view = Utils.findRequiredView(source, R.id.title_bar_more, "field 'titleBarMore' and method 'onViewClicked'");
        target.titleBarMore = Utils.castView(view, R.id.title_bar_more, "field 'titleBarMore'", ImageView.class);
        titleBarMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleBarRedpoint = Utils.findRequiredViewAsType(source, R.id.title_bar_redpoint, "field 'titleBarRedpoint'", ImageView.class);
        target.subTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.sub_title_bar_title, "field 'subTitleBarTitle'", TextView.class);
        target.titleTvRight = Utils.findRequiredViewAsType(source, R.id.title_tv_Right, "field 'titleTvRight'", TextView.class);
        target.titleBarShare = Utils.findRequiredViewAsType(source, R.id.title_bar_share, "field 'titleBarShare'", ImageView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", DachshundTabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDeviceChooseActivity target = this.target;
        // A second unbind throws an exception instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call hits the check above.
        this.target = null;

        target.titleBarReturn = null;
        target.titleBarTitle = null;
        target.titleBarTitleSpinner = null;
        target.titleBarNew = null;
        target.indicatorNew = null;
        target.titleBarMore = null;
        target.titleBarRedpoint = null;
        target.subTitleBarTitle = null;
        target.titleTvRight = null;
        target.titleBarShare = null;
        target.titleBar = null;
        target.viewPager = null;
        target.tabLayout = null;

        // Listeners are detached before the view references are dropped, so the views no longer
        // call into the activity.
        titleBarReturnView.setOnClickListener(null);
        titleBarReturnView = null;
        titleBarMoreView.setOnClickListener(null);
        titleBarMoreView = null;
    }
}
