/*
 * Binds RoomNameRecommendedActivity's fields to views found by id in a given root, and wires the
 * return icon's click to onViewClicked. The constructor fills every field and installs the click
 * listener; unbind reverses both and can run only once. The target and the return view are the
 * state the two share.
 */
package com.calrezo.smarthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrezo.smarthome.R;
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.edittext.ClearEditText;
import com.calrezo.widget.flexbox.widget.TagFlowLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Each instance serves one activity; after unbind it holds no reference to it.
 */
public class RoomNameRecommendedActivity_ViewBinding implements Unbinder {
  private RoomNameRecommendedActivity target;

  /**
   * Kept only so that unbind can detach the click listener from this same view.
   */
  private View titleBarReturnView;

  @UiThread
  public RoomNameRecommendedActivity_ViewBinding(RoomNameRecommendedActivity target) {
    // Searches from the window's decor view, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomNameRecommendedActivity_ViewBinding(final RoomNameRecommendedActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the description string names the field and the method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.title_bar_return, "field 'titleBarReturn' and method 'onViewClicked'");
    // Checks that the found view is an ImageView before assigning it, failing with the field name
    // if not.
    target.titleBarReturn = Utils.castView(view, R.id.title_bar_return, "field 'titleBarReturn'", ImageView.class);
    titleBarReturnView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding to the
    // activity's onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The remaining fields are looked up and type-checked in one call each; none of them gets a
    // listener.
    target.indicatorNew = Utils.findRequiredViewAsType(source, R.id.indicator_new, "field 'indicatorNew'", DragIndicatorView.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.titleBarTitleSpinner = Utils.findRequiredViewAsType(source, R.id.title_bar_title_spinner, "field 'titleBarTitleSpinner'", MaterialSpinner.class);
    target.subTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.sub_title_bar_title, "field 'subTitleBarTitle'", TextView.class);
    target.titleBarMore = Utils.findRequiredViewAsType(source, R.id.title_bar_more, "field 'titleBarMore'", ImageView.class);
    target.titleBarRedpoint = Utils.findRequiredViewAsType(source, R.id.title_bar_redpoint, "field 'titleBarRedpoint'", ImageView.class);
    target.titleTvRight = Utils.findRequiredViewAsType(source, R.id.title_tv_Right, "field 'titleTvRight'", TextView.class);
    target.titleBarShare = Utils.findRequiredViewAsType(source, R.id.title_bar_share, "field 'titleBarShare'", ImageView.class);
    target.titleBarNew = Utils.findRequiredViewAsType(source, R.id.title_bar_new, "field 'titleBarNew'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", ClearEditText.class);
    target.txtLockTypeTips = Utils.findRequiredViewAsType(source, R.id.txt_lock_type_tips, "field 'txtLockTypeTips'", TextView.class);
    target.txtLockType = Utils.findRequiredViewAsType(source, R.id.txt_lock_type, "field 'txtLockType'", TextView.class);
    target.txtNikeName = Utils.findRequiredViewAsType(source, R.id.txt_nike_name, "field 'txtNikeName'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", TagFlowLayout.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'llUser'", LinearLayout.class);
    target.llUserType = Utils.findRequiredViewAsType(source, R.id.ll_user_type, "field 'llUserType'", LinearLayout.class);
    target.llUserName = Utils.findRequiredViewAsType(source, R.id.ll_user_name, "field 'llUserName'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomNameRecommendedActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first; the local copy is still used to clear the fields.
    this.target = null;

    target.titleBarReturn = null;
    target.indicatorNew = null;
    target.titleBarTitle = null;
    target.titleBarTitleSpinner = null;
    target.subTitleBarTitle = null;
    target.titleBarMore = null;
    target.titleBarRedpoint = null;
    target.titleTvRight = null;
    target.titleBarShare = null;
    target.titleBarNew = null;
    target.titleBar = null;
    target.etName = null;
    target.txtLockTypeTips = null;
    target.txtLockType = null;
    target.txtNikeName = null;
    target.flowLayout = null;
    target.llUser = null;
    target.llUserType = null;
    target.llUserName = null;

    // Removing the listener stops the view from holding the anonymous class, which refers to the
    // activity.
    titleBarReturnView.setOnClickListener(null);
    titleBarReturnView = null;
  }
}
