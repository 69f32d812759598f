/*
 * Shows a device setup guide web page, chosen from the device type and icon variant passed in the
 * intent, then moves on to a pairing screen once the user ticks a confirmation box. onCreate reads
 * the extras and builds a page URL from HOME_URL, a per-type path segment and a language suffix.
 * It hands that URL to loadLocalHtml, whose WebViewClient blanks every resource outside HOME_URL
 * and keeps link clicks from navigating. The Next button starts an activity by class name, chosen
 * by isSub and deviceType, and closes this screen. Back presses first step through the web
 * history.
 */
package com.calrezo.smarthome.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.widget.button.FButton;
import com.calrezo.widget.button.SmoothCheckBox;

/**
 * 配置向导
 */
public class ConfigurationWizardActivity extends BaseActivity {

    private TextView tvCheckbox;
    /**
     * deviceType comes from the "type" extra and iconNumber from "icon_number"; iconNumber equal
     * to 3 selects alternative guide pages for several types.
     */
    private int deviceType, iconNumber;//设备的类型
    private WebView webView;
    /**
     * From the "is-sub" extra; it decides which type table builds the URL and which screen Next
     * opens.
     */
    private boolean isSub;
    private FButton btnNext;
    private SmoothCheckBox checkboxOk;
    /**
     * Base of every page URL built in onCreate. A request's lowercased URL must begin with this
     * string to be allowed to load.
     */
    private static final String HOME_URL = "http://guide.example:8080/steps";

    /**
     * Reads the extras that the rest of onCreate depends on. With no extras at all, the fields
     * keep their Java defaults of false and 0, so iconNumber is 0 rather than the default of 1
     * that applies only when a bundle is present.
     */
    private void initDeviceData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSub = bundle.getBoolean("is-sub", false);
            deviceType = bundle.getInt("type");
            iconNumber = bundle.getInt("icon_number", 1);
        }
    }
    /**
     * 加载配置向导网页，只放行向导地址下的请求
     *
     * @param url 页面地址
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void loadLocalHtml(String url) {
        WebSettings settings = webView.getSettings();

        // JavaScript is enabled so the guide pages can run their own scripts.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissHUMProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A spinner is shown on every page start; the delayed task hides it after 5000 ms
                // even if onPageFinished never fires.
                showHUDProgress(getResources().getString(R.string.loading));
                webView.postDelayed(new Runnable() {
                    @Override public void run() {
                        dismissHUMProgress();
                    }
                },5000);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // A null request goes to default handling rather than being blocked.
                if (request == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                // WebResourceRequest.getUrl exists only from API 21, so older devices rely on the
                // String overload below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = request.getUrl();
                    if (uri == null) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    // Lowercasing makes the HOME_URL check case-insensitive. The check is a
                    // prefix match on the full URL.
                    String url = uri.toString().toLowerCase();
                    if (url.startsWith(HOME_URL)) {
                        return super.shouldInterceptRequest(view, request);
                    } else {
                        BaseApplication.getLogger().e("url:" + url);
                        return new WebResourceResponse(null, null, null);
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return super.shouldInterceptRequest(view, url);
                }
                if (url.toLowerCase().startsWith(HOME_URL)) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ("http://start/".equals(url)) {
                    Toast.makeText(getApplicationContext(), "开始体验", Toast.LENGTH_SHORT).show();
                    finish();
                }
//            当你点击WebView某个链接时，会执行到这个方法
                return true;
            }
        });
        // Caching is off, so each visit fetches the guide page fresh; DOM storage is enabled for
        // the page's scripts.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.LOW);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Replaces the filtering client with a plain WebViewClient, so no prefix check applies, and
     * loads a fixed external page.
     */
    public void loadWeb() {
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.baidu.com/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_configuration_wizar);

        // Must run before the title and URL are built, since both read deviceType, iconNumber and
        // isSub.
        initDeviceData();

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        checkboxOk = (SmoothCheckBox) findViewById(R.id.checkbox_ok);
        tvCheckbox = (TextView) findViewById(R.id.tv_checkbox);
        tvCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the checkbox and sets Next to match.
                boolean isCheck = !checkboxOk.isChecked();
                checkboxOk.setChecked(isCheck);
                btnNext.setEnabled(isCheck);
            }
        });
        btnNext = (FButton) findViewById(R.id.btn_next);
        // Next stays disabled until the box is ticked; the listener below keeps it in sync when
        // the box itself is tapped.
        btnNext.setEnabled(false);
        checkboxOk.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                btnNext.setEnabled(isChecked);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen receives the same type, icon_number and is-sub values. isdevice
                // is set to false on the standalone path and to true on the sub-device path.
                Bundle bundle =new Bundle();
                bundle.putInt("type", deviceType);
                bundle.putInt("icon_number", iconNumber);
                bundle.putBoolean("is-sub", isSub);
                if (!isSub) {
                    // Only the listed standalone types open a pairing screen. Any other type, such
                    // as 1041 or 769, just closes the wizard even though it has a guide page.
                    switch (deviceType) {
                        case 770:
                        case 100:
                            bundle.putBoolean("isdevice", false);
                            startActivityForName("com.calrezo.devicecommon.SmartlinkActivity", bundle);
                            finish();
                            break;
                        case 771:
                            bundle.putBoolean("isdevice", false);
                            startActivityForName("com.calrezo.devicecommon.ScanDevuceActivity", bundle);
                            finish();
                            break;
                        case 1042:
                        case 1043:
                        case 1044:
                            bundle.putBoolean("isdevice", false);
                            startActivityForName("com.calrezo.devicecommon.SmartlinkActivity", bundle);
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                } else {
                    // The sub-device path needs a selected gateway with a non-empty MAC; without
                    // one, the user gets a tip and the wizard closes.
                    if (SmartHomeUtils.isEmptyString(MainActivity.getSelectedGateway().getDeviceMac())) {
                        XlinkUtils.shortTips(MyApplication.getMyApplication(), getString(R.string.You_did_not_add_a_gateway), 3, null);
                        finish();
                        return;
                    }
                    BaseApplication.getLogger().e("mac:" + MainActivity.getSelectedGateway().getDeviceMac() + "isSub:" + isSub);
                    bundle.putBoolean("isdevice", true);
                    // device-mac is passed on from the incoming extras only when this activity
                    // received extras.
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        bundle.putString("device-mac", extras.getString("device-mac"));
                    }
                    startActivityForName("com.calrezo.devicecommon.SubScanDeviceActivity", bundle);
                    finish();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webview);

        // When the app's package name equals the checked one, iconNumber is 1 and deviceType is
        // 770, the title comes from a fixed string resource; in every other case it comes from
        // SmartHomeUtils.typeToNikeName.
        String typeToNikeName = "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName()) && iconNumber == 1 && deviceType == 770 ?
                BaseApplication.getMyApplication().getString(R.string.tyhulian_default_name) : SmartHomeUtils.typeToNikeName(isSub, deviceType);
        setTitle(typeToNikeName);

        String distUrl = HOME_URL;
        // Language suffix is zh for Chinese, otherwise kr for Korean, otherwise en.
        String langStr = SmartHomeUtils.isZh(BaseApplication.getMyApplication()) ? "zh" : (SmartHomeUtils.isKo(this) ? "kr" : "en");
        if (isSub) {
            switch (deviceType) {
                case 6:
                case 25:
                case 27:
                case 29:
                    distUrl += "/device_pir_";
                    break;
                case 1:
                case 10:
                case 11:
                case 12:
                    distUrl += "/device_rgb_";
                    break;
                case 5:
                    distUrl += "/device_irc_";
                    break;
                case 23:
                    distUrl += "/device_light_alarm_";
                    break;
                case 24:
                    distUrl += "/device_co_";
                    break;
                case 26:
                    distUrl += "/device_aq_";
                    break;
                case 67:
                    distUrl += "/device_plug_";
                    break;
                case 70:
                    distUrl += "/device_idl_";
                    break;
                case 71:
                    distUrl += "/device_me_plug_";
                    break;
                case 68:
                    distUrl += "/device_e_plug_";
                    break;
                case 9:
                case 13:
                case 14:
                case 15:
                case 16:
                    if (iconNumber == 3) {
                        distUrl += "/device_scene_switch_86_";
                    } else {
                        distUrl += "/device_ss_";
                    }
                    break;
                case 50:
                    distUrl += "/device_sw_";
                    break;
                case 2:
                    distUrl += "/device_1sw_";
                    break;
                case 3:
                    distUrl += "/device_2sw_";
                    break;
                case 4:
                    distUrl += "/device_3sw_";
                    break;
                case 28:
                    distUrl += "/device_sc_";
                    break;
                case 69:
                    distUrl += "/device_dln_";
                    break;
                case 49:
                    distUrl += "/device_sos_";
                    break;
                case 17:
                    if (iconNumber == 3) {
                        distUrl += "/device_door_3_";
                    } else {
                        distUrl += "/device_door_";
                    }
                    break;
                case 18:
                    if (iconNumber == 3) {
                        distUrl += "/device_water_3_";
                    } else {
                        distUrl += "/device_water_";
                    }
                    break;
                case 20:
                    if (iconNumber == 3) {
                        distUrl += "/device_smorke_3_";
                    } else {
                        distUrl += "/device_smorke_";
                    }
                    break;
                case 22:
                    if (iconNumber == 3) {
                        distUrl += "/device_gas_3_";
                    } else {
                        distUrl += "/device_gas_";
                    }
                    break;
                case 19:
                    if (iconNumber == 3) {
                        distUrl += "/device_pir_3_";
                    } else {
                        distUrl += "/device_pir_";
                    }
                    break;
                case 21:
                    distUrl += "/device_temp_hum_";
                    break;
                default:
                    break;
            }
        } else {
            switch (deviceType) {
                case 770:
                    // The package check comes before iconNumber, so in that app type 770 always
                    // gets the same page.
                    if("com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())){
                        distUrl += "/device_gw_tyhl_3_";
                    }else if (iconNumber == 3) {
                        distUrl += "/device_gw_3_";
                    } else {
                        distUrl += "/device_gw_";
                    }
                    break;
                case 769:
                    distUrl += "/device_gw_";
                    break;
                case 771:
                    distUrl += "/device_gw2_";
                    break;
                case 1042:
                    distUrl += "/device_wifi_e_plug_";
                    break;
                case 100:
                    distUrl += "/device_irc_";
                    break;
                case 1041:
                    distUrl += "/device_wifi_plug_";
                    break;
                case 1043:
                    distUrl += "/device_aq_";
                    break;
                case 1044:
                    distUrl += "/device_ws2cg_";
                    break;
                default:
                    break;
            }
        }
        // Every path segment ends in "_" so the language suffix joins directly. Because the result
        // starts with HOME_URL and is all lowercase, the first page load passes the request
        // filter.
        String url = distUrl + langStr + ".html";
        BaseApplication.getLogger().e(url);
        loadLocalHtml(url);
    }

    /**
     * 改写物理按键――返回的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView's history; only when there is none does the default
        // behaviour run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
