/*
 * Shows and edits the app's settings screen. onCreate binds the views with ButterKnife, reads each
 * switch's stored value through SettingTool, sets the switches, and registers this activity as the
 * toggle listener for the switches and the click listener for the labels and rows. onToggle writes
 * each switch change back as "on" or "off". onClick passes label taps to the matching switch,
 * flips the temperature unit, empties the cache directory, or opens other screens. The cache size
 * is measured again in onResume and after clearing, and the bindings made in onCreate are released
 * in onDestroy.
 */
package com.calrezo.smarthome.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.greendao.SettingTool;
import com.calrezo.smarthome.R;
import com.calrezo.widget.togglebutton.ToggleButton;

import java.io.File;

/**
 * The app's settings: automatic updates, whether notifications show the message's details, the
 * alarm voice and vibration, the temperature unit (°C or °F, which every temperature on show
 * follows), the notification-bar shortcuts, the language, the cache, the paid push channels, the
 * third-party accounts bound to the user, the FAQ and feedback. The switches are SettingTool's
 * named settings, "on" or "off". The version row opens the version introduction.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {

    /**
     * Keys under which SettingTool stores each switch; the stored values are the strings "on" or
     * "off".
     */
    private static final String SETTING_AUTO_UPDATE = "setting_auto_update";
    private static final String SETTING_SHOW_DETAIL_MESSAGE = "setting_show_detail_message";
    private static final String SETTING_VOICE = "setting_voice";
    private static final String SETTING_VIBRATION = "setting_vibration";
    /** "on": Celsius, "off": Fahrenheit. */
    private static final String SETTING_TEMP_COMPANY = "setting_temp_company";

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they can be used only after that
     * call and until unbind runs in onDestroy.
     */
    @BindView(R.id.toggle_setting_au_update)
    ToggleButton toggleSettingAuUpdate;
    @BindView(R.id.btn_check_app_version)
    LinearLayout btnCheckAppVersion;
    @BindView(R.id.txt_app_version)
    TextView txtAppVersion;
    @BindView(R.id.txt_setting_show_detail_message)
    TextView txtSettingShowDetailMessage;
    @BindView(R.id.txt_setting_show_detail_message_notice)
    TextView txtSettingShowDetailMessageNotice;
    @BindView(R.id.toggle_setting_show_detail_message)
    ToggleButton toggleSettingShowMessage;
    @BindView(R.id.container_setting_show_detail_message)
    RelativeLayout containerSettingShowMessage;
    @BindView(R.id.txt_setting_voice)
    TextView txtSettingVoice;
    @BindView(R.id.toggle_setting_voice)
    ToggleButton toggleSettingVoice;
    @BindView(R.id.txt_setting_vibration)
    TextView txtSettingVibration;
    @BindView(R.id.toggle_setting_vibration)
    ToggleButton toggleSttingVibration;
    @BindView(R.id.txt_temp_company)
    TextView txtTempCompany;
    @BindView(R.id.txt_temp_company_info)
    TextView txtTempCompanyInfo;
    @BindView(R.id.noti_control_setting)
    TextView txtNotifyControlSetting;
    @BindView(R.id.txt_update)
    TextView txtUpdate;
    @BindView(R.id.container_auto_update)
    View containerAutoUpdate;
    @BindView(R.id.noti_language_setting)
    TextView notiLanguageSetting;
    @BindView(R.id.txt_clear_cache)
    TextView txtClearCache;
    @BindView(R.id.txt_cache_info)
    TextView txtCacheInfo;
    @BindView(R.id.txt_push_sever)
    TextView txtPushSever;
    @BindView(R.id.txt_push_sever_info)
    TextView txtPushSeverInfo;
    @BindView(R.id.container_push_server)
    View containerPushServer;

    /**
     * Returned by ButterKnife.bind; onDestroy uses it to release the bound views.
     */
    private Unbinder unbinder;
    /**
     * Settings store reached through the application context; it is set in onCreate before any
     * switch is read.
     */
    private SettingTool settingTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting);
        unbinder = ButterKnife.bind(this);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.setting));
        // This must run before the isOn calls below, because they read through settingTool.
        settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());

        // If the package info cannot be found, the version label keeps its layout text and the
        // error is only logged.
        try {
            txtAppVersion.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            BaseApplication.getLogger().e(e);
        }
        // A setting that was never saved reads as on, so a fresh install shows every switch on.
        // The states are set before this activity is registered as the listener below.
        toggleSettingAuUpdate.setToggleStatus(isOn(SETTING_AUTO_UPDATE));
        toggleSettingShowMessage.setToggleStatus(isOn(SETTING_SHOW_DETAIL_MESSAGE));
        toggleSettingVoice.setToggleStatus(isOn(SETTING_VOICE));
        toggleSttingVibration.setToggleStatus(isOn(SETTING_VIBRATION));
        toggleSettingAuUpdate.setOnToggleChanged(this);
        toggleSettingShowMessage.setOnToggleChanged(this);
        toggleSettingVoice.setOnToggleChanged(this);
        toggleSttingVibration.setOnToggleChanged(this);
        // The unit row has no switch; its text is drawn from the stored value instead.
        showTempUnit();

        // A label acts as a tap on its switch.
        txtUpdate.setOnClickListener(this);
        txtSettingShowDetailMessage.setOnClickListener(this);
        txtSettingVoice.setOnClickListener(this);
        txtSettingVibration.setOnClickListener(this);
        txtTempCompany.setOnClickListener(this);
        txtTempCompanyInfo.setOnClickListener(this);
        txtNotifyControlSetting.setOnClickListener(this);
        notiLanguageSetting.setOnClickListener(this);
        txtClearCache.setOnClickListener(this);
        txtCacheInfo.setOnClickListener(this);
        containerPushServer.setOnClickListener(this);
        // These rows have no ButterKnife fields, so they are looked up here directly.
        findViewById(R.id.txt_authorize_mana).setOnClickListener(this);
        findViewById(R.id.txt_common_problem).setOnClickListener(this);
        findViewById(R.id.txt_feed_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the figure is up to date after coming back from another screen;
        // Formatter turns the byte count into readable text.
        txtCacheInfo.setText(Formatter.formatFileSize(this, size(getCacheDir())));
    }

    @Override
    protected void onDestroy() {
        // Releases the bindings made in onCreate before the base class tears down.
        unbinder.unbind();
        super.onDestroy();
    }

    /** The version row: the version introduction. */
    @OnClick(R.id.btn_check_app_version)
    public void onViewClicked() {
        // Opens the same page viewer as the FAQ row; the WEBVIEW_URL extra picks the page,
        // UpDateLog here and FAQ there.
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", "UpDateLog");
        openActivity(CommonProblemActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // Every tappable row comes through here; an id that is not listed falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.txt_update:
                // callOnClick calls only the switch's attached click listener, without the sound
                // or accessibility event that performClick adds.
                toggleSettingAuUpdate.callOnClick();
                break;
            case R.id.txt_setting_show_detail_message:
                toggleSettingShowMessage.callOnClick();
                break;
            case R.id.txt_setting_voice:
                toggleSettingVoice.callOnClick();
                break;
            case R.id.txt_setting_vibration:
                toggleSttingVibration.callOnClick();
                break;
            case R.id.txt_temp_company:
            case R.id.txt_temp_company_info:
                // Flips the stored unit: Celsius ("on") becomes "off" and back again. The label
                // and its info text both flip it, and the text is redrawn right after.
                settingTool.setSettingValue(SETTING_TEMP_COMPANY, isCelsius() ? "off" : "on");
                showTempUnit();
                break;
            case R.id.noti_control_setting:
                openActivity(NotifyControlSettingActivity.class);
                break;
            case R.id.noti_language_setting:
                openActivity(MoreLanguageActivity.class);
                break;
            case R.id.txt_clear_cache:
            case R.id.txt_cache_info:
                // Empties the cache directory but keeps the directory, then measures it again, so
                // any file that could not be deleted still counts in the new size.
                delete(getCacheDir());
                txtCacheInfo.setText(Formatter.formatFileSize(this, size(getCacheDir())));
                break;
            case R.id.container_push_server:
                openActivity(PushSettingActivity.class);
                break;
            case R.id.txt_authorize_mana:
                openActivity(AuthorizeManaActivity.class);
                break;
            case R.id.txt_common_problem:
                Bundle bundle = new Bundle();
                bundle.putString("WEBVIEW_URL", "FAQ");
                openActivity(CommonProblemActivity.class, bundle);
                break;
            case R.id.txt_feed_back:
                openActivity(FeedBackActivity.class);
                break;
        }
    }

    /**
     * Called for the four switches registered in onCreate; each one stores its new state under its
     * own key.
     */
    @Override
    public void onToggle(View view, boolean on) {
        switch (view.getId()) {
            case R.id.toggle_setting_au_update:
                settingTool.setSettingValue(SETTING_AUTO_UPDATE, on ? "on" : "off");
                break;
            case R.id.toggle_setting_show_detail_message:
                settingTool.setSettingValue(SETTING_SHOW_DETAIL_MESSAGE, on ? "on" : "off");
                break;
            case R.id.toggle_setting_voice:
                settingTool.setSettingValue(SETTING_VOICE, on ? "on" : "off");
                break;
            case R.id.toggle_setting_vibration:
                settingTool.setSettingValue(SETTING_VIBRATION, on ? "on" : "off");
                break;
        }
    }

    /** A switch's setting; switches are on until the user turns them off. */
    private boolean isOn(String name) {
        // Returns "on" when the name was never saved, so only a stored value other than "on", such
        // as "off", reads as off.
        return "on".equals(settingTool.getSettingValue(name, "on"));
    }

    private boolean isCelsius() {
        // Same rule as isOn: an unset value or "on" means Celsius, and any other value means
        // Fahrenheit.
        return "on".equals(settingTool.getSettingValue(SETTING_TEMP_COMPANY, "on"));
    }

    private void showTempUnit() {
        txtTempCompanyInfo.setText(isCelsius() ? R.string.cCompany : R.string.fCompany);
    }

    /** The bytes of the files under dir. */
    private static long size(File dir) {
        // Walks subdirectories recursively and adds up file lengths; the directories themselves
        // add nothing. listFiles returns null for a path that is not a readable directory, and
        // that counts as 0. For example, a 100-byte file plus a 50-byte file in a subfolder gives
        // 150.
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? size(file) : file.length();
            }
        }
        return size;
    }

    /** Deletes what is under dir; dir stays. */
    private static void delete(File dir) {
        // A subdirectory is emptied before its own delete, because File.delete does not remove a
        // non-empty directory. The result of delete is not checked.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    delete(file);
                }
                file.delete();
            }
        }
    }
}
