/*
 * Connects a color-temperature light control screen to its layout views, using Butter Knife's
 * Utils lookups. The constructor finds each view by id under a root view, stores it in the
 * activity's fields and, for six clickable views, installs a listener that calls the activity's
 * onViewClicked. Those six views are also kept here so that unbind can detach their listeners
 * later. unbind must run at most once per binding, after which the activity's view fields are null
 * again.
 */
package com.calrezo.rgb;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerView;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class ColorTempLightControlActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value marks the bindings as already
   * cleared.
   */
  private ColorTempLightControlActivity target;

  /**
   * This and the five fields below keep the views that received click listeners, so unbind can
   * remove each listener without looking the view up again.
   */
  private View view7f0f0102;

  private View view7f0f0122;

  private View view7f0f0125;

  private View view7f0f0126;

  private View view7f0f012b;

  private View view7f0f0129;

  @UiThread
  public ColorTempLightControlActivity_ViewBinding(ColorTempLightControlActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorTempLightControlActivity_ViewBinding(final ColorTempLightControlActivity target,
      View source) {
    this.target = target;

    View view;
    // Clickable views are found and cast in two steps because the same view is needed twice: once
    // for the activity field and once for the listener. The description string names both the
    // field and the method for the error that Utils reports when the id is missing or the view has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.title_bar_return, "field 'titleBarReturn' and method 'onViewClicked'");
    target.titleBarReturn = Utils.castView(view, R.id.title_bar_return, "field 'titleBarReturn'", ImageView.class);
    view7f0f0102 = view;
    // Each of the six listeners forwards to the same onViewClicked, so that method must tell the
    // return, more, brightness, power and timing views apart by the passed view. The debouncing
    // base class drops a second click that arrives in quick succession, so a fast double tap
    // triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handling are found and cast in one call; each one is required, so a
    // layout lacking any of these ids fails here rather than later with a null field.
    target.indicatorNew = Utils.findRequiredViewAsType(source, R.id.indicator_new, "field 'indicatorNew'", DragIndicatorView.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.titleBarTitleSpinner = Utils.findRequiredViewAsType(source, R.id.title_bar_title_spinner, "field 'titleBarTitleSpinner'", MaterialSpinner.class);
    target.subTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.sub_title_bar_title, "field 'subTitleBarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_bar_more, "field 'titleBarMore' and method 'onViewClicked'");
    target.titleBarMore = Utils.castView(view, R.id.title_bar_more, "field 'titleBarMore'", ImageView.class);
    view7f0f0122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleBarRedpoint = Utils.findRequiredViewAsType(source, R.id.title_bar_redpoint, "field 'titleBarRedpoint'", ImageView.class);
    target.titleTvRight = Utils.findRequiredViewAsType(source, R.id.title_tv_Right, "field 'titleTvRight'", TextView.class);
    target.titleBarShare = Utils.findRequiredViewAsType(source, R.id.title_bar_share, "field 'titleBarShare'", ImageView.class);
    target.titleBarNew = Utils.findRequiredViewAsType(source, R.id.title_bar_new, "field 'titleBarNew'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
    target.rgbImageview = Utils.findRequiredViewAsType(source, R.id.rgb_imageview, "field 'rgbImageview'", ImageView.class);
    target.imageRgbTop = Utils.findRequiredViewAsType(source, R.id.image_rgb_top, "field 'imageRgbTop'", ImageView.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPickerView, "field 'colorPickerView'", ColorPickerView.class);
    target.txtRgbOnOffState = Utils.findRequiredViewAsType(source, R.id.txt_rgb_on_off_state, "field 'txtRgbOnOffState'", TextView.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPickerPalette.class);
    view = Utils.findRequiredView(source, R.id.img_brightness_min, "field 'imgBrightnessMin' and method 'onViewClicked'");
    target.imgBrightnessMin = Utils.castView(view, R.id.img_brightness_min, "field 'imgBrightnessMin'", ImageView.class);
    view7f0f0125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.opacitybar = Utils.findRequiredViewAsType(source, R.id.opacitybar, "field 'opacitybar'", OpacityBar.class);
    view = Utils.findRequiredView(source, R.id.img_brightness_max, "field 'imgBrightnessMax' and method 'onViewClicked'");
    target.imgBrightnessMax = Utils.castView(view, R.id.img_brightness_max, "field 'imgBrightnessMax'", ImageView.class);
    view7f0f0126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_rgb_power_onoff, "field 'txtRgbPowerOnoff' and method 'onViewClicked'");
    target.txtRgbPowerOnoff = Utils.castView(view, R.id.txt_rgb_power_onoff, "field 'txtRgbPowerOnoff'", TextView.class);
    view7f0f012b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_rgb_timing, "field 'txtRgbTiming' and method 'onViewClicked'");
    target.txtRgbTiming = Utils.castView(view, R.id.txt_rgb_timing, "field 'txtRgbTiming'", TextView.class);
    view7f0f0129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorTempLightControlActivity target = this.target;
    // A second call to unbind, or a call on a binding that was already cleared, throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so the binding no longer points at the
    // activity even though the local copy is still used below.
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
    target.rgbImageview = null;
    target.imageRgbTop = null;
    target.colorPickerView = null;
    target.txtRgbOnOffState = null;
    target.colorPicker = null;
    target.imgBrightnessMin = null;
    target.opacitybar = null;
    target.imgBrightnessMax = null;
    target.txtRgbPowerOnoff = null;
    target.txtRgbTiming = null;

    // Removing each listener stops the view from keeping the anonymous listener, and through it
    // the activity, reachable after unbind.
    view7f0f0102.setOnClickListener(null);
    view7f0f0102 = null;
    view7f0f0122.setOnClickListener(null);
    view7f0f0122 = null;
    view7f0f0125.setOnClickListener(null);
    view7f0f0125 = null;
    view7f0f0126.setOnClickListener(null);
    view7f0f0126 = null;
    view7f0f012b.setOnClickListener(null);
    view7f0f012b = null;
    view7f0f0129.setOnClickListener(null);
    view7f0f0129 = null;
  }
}
