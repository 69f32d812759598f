/*
 * Binds the view fields of SettingActivity to views found under a layout root, and links the
 * check-app-version row's clicks to the activity's onViewClicked. The constructor does all lookups
 * and wiring in one pass, and unbind later nulls the same fields and detaches the listener. Two
 * fields carry state between these calls: target, and the clicked view kept aside. Each instance
 * supports exactly one unbind after construction.
 */
package com.calrezo.smarthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrezo.smarthome.R;
import com.calrezo.widget.togglebutton.ToggleButton;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * Keeps its own reference to the clickable row because unbind nulls target.btnCheckAppVersion
   * before detaching the listener.
   */
  private View btnCheckAppVersionView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw if the id is absent or the view is not of the given
    // type, naming the quoted field in the message.
    target.toggleSettingAuUpdate = Utils.findRequiredViewAsType(source, R.id.toggle_setting_au_update, "field 'toggleSettingAuUpdate'", ToggleButton.class);
    // Looks the row up once so the same view serves both the typed field and the click listener
    // below.
    view = Utils.findRequiredView(source, R.id.btn_check_app_version, "field 'btnCheckAppVersion' and method 'onViewClicked'");
    target.btnCheckAppVersion = Utils.castView(view, R.id.btn_check_app_version, "field 'btnCheckAppVersion'", LinearLayout.class);
    btnCheckAppVersionView = view;
    // The debouncing listener ignores further clicks until the next frame, so a quick double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.txtAppVersion = Utils.findRequiredViewAsType(source, R.id.txt_app_version, "field 'txtAppVersion'", TextView.class);
    target.txtSettingShowDetailMessage = Utils.findRequiredViewAsType(source, R.id.txt_setting_show_detail_message, "field 'txtSettingShowDetailMessage'", TextView.class);
    target.txtSettingShowDetailMessageNotice = Utils.findRequiredViewAsType(source, R.id.txt_setting_show_detail_message_notice, "field 'txtSettingShowDetailMessageNotice'", TextView.class);
    target.toggleSettingShowMessage = Utils.findRequiredViewAsType(source, R.id.toggle_setting_show_detail_message, "field 'toggleSettingShowMessage'", ToggleButton.class);
    target.containerSettingShowMessage = Utils.findRequiredViewAsType(source, R.id.container_setting_show_detail_message, "field 'containerSettingShowMessage'", RelativeLayout.class);
    target.txtSettingVoice = Utils.findRequiredViewAsType(source, R.id.txt_setting_voice, "field 'txtSettingVoice'", TextView.class);
    target.toggleSettingVoice = Utils.findRequiredViewAsType(source, R.id.toggle_setting_voice, "field 'toggleSettingVoice'", ToggleButton.class);
    target.txtSettingVibration = Utils.findRequiredViewAsType(source, R.id.txt_setting_vibration, "field 'txtSettingVibration'", TextView.class);
    target.toggleSttingVibration = Utils.findRequiredViewAsType(source, R.id.toggle_setting_vibration, "field 'toggleSttingVibration'", ToggleButton.class);
    target.txtTempCompany = Utils.findRequiredViewAsType(source, R.id.txt_temp_company, "field 'txtTempCompany'", TextView.class);
    target.txtTempCompanyInfo = Utils.findRequiredViewAsType(source, R.id.txt_temp_company_info, "field 'txtTempCompanyInfo'", TextView.class);
    target.txtNotifyControlSetting = Utils.findRequiredViewAsType(source, R.id.noti_control_setting, "field 'txtNotifyControlSetting'", TextView.class);
    target.txtUpdate = Utils.findRequiredViewAsType(source, R.id.txt_update, "field 'txtUpdate'", TextView.class);
    // Uses an untyped lookup, so any view class under this id is accepted without a cast.
    target.containerAutoUpdate = Utils.findRequiredView(source, R.id.container_auto_update, "field 'containerAutoUpdate'");
    target.notiLanguageSetting = Utils.findRequiredViewAsType(source, R.id.noti_language_setting, "field 'notiLanguageSetting'", TextView.class);
    target.txtClearCache = Utils.findRequiredViewAsType(source, R.id.txt_clear_cache, "field 'txtClearCache'", TextView.class);
    target.txtCacheInfo = Utils.findRequiredViewAsType(source, R.id.txt_cache_info, "field 'txtCacheInfo'", TextView.class);
    target.txtPushSever = Utils.findRequiredViewAsType(source, R.id.txt_push_sever, "field 'txtPushSever'", TextView.class);
    target.txtPushSeverInfo = Utils.findRequiredViewAsType(source, R.id.txt_push_sever_info, "field 'txtPushSeverInfo'", TextView.class);
    // The push-server container is likewise bound as a plain View with no type check.
    target.containerPushServer = Utils.findRequiredView(source, R.id.container_push_server, "field 'containerPushServer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind call reaches this throw because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the stored target before nulling its fields so the instance cannot be reused.
    this.target = null;

    target.toggleSettingAuUpdate = null;
    target.btnCheckAppVersion = null;
    target.txtAppVersion = null;
    target.txtSettingShowDetailMessage = null;
    target.txtSettingShowDetailMessageNotice = null;
    target.toggleSettingShowMessage = null;
    target.containerSettingShowMessage = null;
    target.txtSettingVoice = null;
    target.toggleSettingVoice = null;
    target.txtSettingVibration = null;
    target.toggleSttingVibration = null;
    target.txtTempCompany = null;
    target.txtTempCompanyInfo = null;
    target.txtNotifyControlSetting = null;
    target.txtUpdate = null;
    target.containerAutoUpdate = null;
    target.notiLanguageSetting = null;
    target.txtClearCache = null;
    target.txtCacheInfo = null;
    target.txtPushSever = null;
    target.txtPushSeverInfo = null;
    target.containerPushServer = null;

    // Detaching the listener stops the view from referencing the anonymous listener, which
    // captures the activity.
    btnCheckAppVersionView.setOnClickListener(null);
    btnCheckAppVersionView = null;
  }
}
