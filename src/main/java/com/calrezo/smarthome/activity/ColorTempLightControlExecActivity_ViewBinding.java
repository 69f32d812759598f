/*
 * Binds the color-temperature light control screen's views into the activity's fields, and sends
 * clicks on four of them to the activity's onViewClicked. The constructor looks up each view by
 * resource id under the source view. A missing view, or one of the wrong type, fails with a
 * message that names the field. The constructor also keeps its own references to the clickable
 * views, so that unbind can detach their listeners after the target's fields are cleared. unbind
 * is meant to run once after construction: it nulls the target's fields and removes the listeners,
 * and a second call throws.
 */
package com.calrezo.smarthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrezo.smarthome.R;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.calrezo.widget.togglebutton.ToggleButton;

public class ColorTempLightControlExecActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null here marks the bindings as already cleared.
   */
  private ColorTempLightControlExecActivity target;

  /**
   * The four view fields are kept apart from the target's fields so unbind can still reach them to
   * remove their click listeners.
   */
  private View viewImgBrightnessMin;
  private View viewImgBrightnessMax;
  private View viewTitleBarReturn;
  private View viewTitleTvRight;

  @UiThread
  public ColorTempLightControlExecActivity_ViewBinding(ColorTempLightControlExecActivity target) {
    // The window's decor view is the root, so any view in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorTempLightControlExecActivity_ViewBinding(final ColorTempLightControlExecActivity target, View source) {
    this.target = target;

    View view;
    target.viewTopLine = Utils.findRequiredView(source, R.id.view_top_line, "field 'viewTopLine'");
    target.rgpFourWayLightControl = Utils.findRequiredViewAsType(source, R.id.rgp_four_way_light_control, "field 'rgpFourWayLightControl'", RadioGroup.class);
    target.txtLightControlSetting = Utils.findRequiredViewAsType(source, R.id.txt_light_control_setting, "field 'txtLightControlSetting'", TextView.class);
    target.txtLightControl = Utils.findRequiredViewAsType(source, R.id.txt_light_control, "field 'txtLightControl'", TextView.class);
    target.toggleLightControl = Utils.findRequiredViewAsType(source, R.id.toggle_light_control, "field 'toggleLightControl'", ToggleButton.class);
    target.llLightControl = Utils.findRequiredViewAsType(source, R.id.ll_light_control, "field 'llLightControl'", LinearLayout.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPickerPalette.class);
    // findRequiredView and then castView, because the same view is needed as a plain View for the
    // listener and as an ImageView for the field; the description names both so a lookup failure
    // says which member needed it.
    view = Utils.findRequiredView(source, R.id.img_brightness_min, "field 'imgBrightnessMin' and method 'onViewClicked'");
    target.imgBrightnessMin = Utils.castView(view, R.id.img_brightness_min, "field 'imgBrightnessMin'", ImageView.class);
    viewImgBrightnessMin = view;
    // The debouncing listener ignores clicks that arrive in quick succession. All four clickable
    // views share onViewClicked, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.opacitybar = Utils.findRequiredViewAsType(source, R.id.opacitybar, "field 'opacitybar'", OpacityBar.class);
    view = Utils.findRequiredView(source, R.id.img_brightness_max, "field 'imgBrightnessMax' and method 'onViewClicked'");
    target.imgBrightnessMax = Utils.castView(view, R.id.img_brightness_max, "field 'imgBrightnessMax'", ImageView.class);
    viewImgBrightnessMax = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_return, "field 'titleBarReturn' and method 'onViewClicked'");
    target.titleBarReturn = Utils.castView(view, R.id.title_bar_return, "field 'titleBarReturn'", ImageView.class);
    viewTitleBarReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tv_Right, "field 'titleTvRight' and method 'onViewClicked'");
    target.titleTvRight = Utils.castView(view, R.id.title_tv_Right, "field 'titleTvRight'", TextView.class);
    viewTitleTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'title'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorTempLightControlExecActivity target = this.target;
    // Makes a second unbind fail loudly instead of nulling fields on an activity that has already
    // been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTopLine = null;
    target.rgpFourWayLightControl = null;
    target.txtLightControlSetting = null;
    target.txtLightControl = null;
    target.toggleLightControl = null;
    target.llLightControl = null;
    target.colorPicker = null;
    target.imgBrightnessMin = null;
    target.opacitybar = null;
    target.imgBrightnessMax = null;
    target.titleBarReturn = null;
    target.titleTvRight = null;
    target.titleBarTitle = null;
    target.title = null;

    // Removing the listeners matters because each anonymous listener captures target; without
    // this, the views would keep the activity reachable.
    viewImgBrightnessMin.setOnClickListener(null);
    viewImgBrightnessMin = null;
    viewImgBrightnessMax.setOnClickListener(null);
    viewImgBrightnessMax = null;
    viewTitleBarReturn.setOnClickListener(null);
    viewTitleBarReturn = null;
    viewTitleTvRight.setOnClickListener(null);
    viewTitleTvRight = null;
  }
}
