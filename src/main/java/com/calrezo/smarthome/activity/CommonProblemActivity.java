/*
 * Shows one remote help page in a WebView, chosen by the intent that started the activity: FAQ,
 * Echo guide, product manual, update log, service agreement or privacy policy. onCreate reads the
 * page key, device type and icon number from the extras and sets the title, then calls
 * initWebView. initWebView picks a URL by locale (Chinese, then Korean, then French for one
 * package, otherwise English), and for manuals also by device type and icon number. Its
 * WebViewClient shows a progress HUD during loads, keeps links in the view and answers requests to
 * unlisted hosts with an empty response. The back key walks WebView history before leaving.
 */
package com.calrezo.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;

/**
 * 常见问题
 */
public class CommonProblemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up from the layout in onCreate before initWebView configures it and loads the chosen
     * page; goBack and onKeyDown also read it.
     */
    private WebView webView;
    /**
     * Page key that picks both the title and the URL. The initial value is replaced in onCreate by
     * the WEBVIEW_URL extra, and a key that matches no case leaves the title unset and loads no
     * page.
     */
    private String webViewName="FAQ";
    /**
     * Device type code from the "type" extra, 0 when absent. It is read only for the
     * ProductManuals page, where it selects the manual file; any code not listed, 0 included,
     * falls to the general instruction manual.
     */
    private int deviceType;

    /**
     * Taken from the "icon_number" extra, 0 when absent. For several device types in the Chinese,
     * Korean and English tables, a value of 3 selects the HS3 manual and any other value the HS1
     * one; the French table never reads it.
     */
    private int iconNumber;

    /**
     * Decides which hosts the WebView may fetch from. A null or empty host is refused, and the
     * comparison is case-insensitive through the lower-cased copy. A host passes if it equals a
     * listed host or is a subdomain of one.
     */
    private static boolean isAllowedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String lowerHost = host.toLowerCase();
        // Uri.getHost returns the host without its port, so the :8080 page URLs loaded below still
        // match io.acmetech.example. Any page URL added in initWebView must use one of these
        // hosts, because the interceptors also see the main page request and would answer it with
        // an empty response.
        for (String allowed : new String[]{"m.acme-cn.example", "m.acmetech.example", "io.acmetech.example"}) {
            // The leading dot limits the suffix match to whole labels. a.m.acmetech.example ends
            // with .m.acmetech.example and passes, while xm.acmetech.example ends with
            // m.acmetech.example but not with the dotted form, so it fails.
            if (lowerHost.equals(allowed) || lowerHost.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps the WebView one entry back in its history when there is one and reports true. It
     * returns false on the first page, so the caller lets the activity handle the key instead.
     */
    private boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Lint warnings for enabling JavaScript are suppressed. The method installs the client, picks
     * and loads the page URL, then applies text, layout and cache settings.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {

        // JavaScript is on for every page shown here, including pages reached through links, since
        // shouldOverrideUrlLoading keeps all navigation in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        // One client handles progress display, link navigation and request filtering for the whole
        // lifetime of the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the HUD that onPageStarted showed, once the page has finished.
                dismissHUMProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at the start of every navigation, including each link followed inside the
                // view, with the localized loading text.
                showHUDProgress(getResources().getString(R.string.loading));
            }

            // 仅允许加载白名单域名下的资源
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null request, or one whose URL is null below, is not filtered here and goes to
                // the default handling.
                if (request == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                // getUrl on WebResourceRequest exists from API 21, and this overload is the one
                // the WebView calls from that level on. On older levels the string overload below
                // does the filtering.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = request.getUrl();
                    if (uri == null) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    // Lower-cased copy, used only in the log line written for a refused request.
                    String url = uri.toString().toLowerCase();
                    // For an allowed host the default handling runs. In the platform WebViewClient
                    // that default passes the URL string to the overload below, so the host is
                    // checked a second time there and, when allowed, the request goes to the
                    // network as usual.
                    if (isAllowedHost(uri.getHost())) {
                        return super.shouldInterceptRequest(view, request);
                    } else {
                        BaseApplication.getLogger().e("url:" + url);
                        // A response with no MIME type, encoding or data is returned for the
                        // refused resource, so the WebView receives an empty body instead of
                        // fetching it.
                        return new WebResourceResponse(null, null, null);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // String overload: older WebView versions call it, and the request overload's default
            // handling reaches it too. It applies the same host rule without logging.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // An empty URL has no host to check and is left to the default handling.
                if (TextUtils.isEmpty(url)) {
                    return super.shouldInterceptRequest(view, url);
                }
                // Uri.parse yields a null host for a relative or schemeless string, which
                // isAllowedHost refuses.
                if (isAllowedHost(Uri.parse(url).getHost())) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            // Every link is loaded in this same view rather than handed to another app, and
            // returning true tells the WebView the navigation was handled here. The requests of
            // the new page still pass through the host filter above.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Locale branches are tried in order: Chinese first, then Korean, then French for one
        // package only. Everything else, including a French locale under any other package, takes
        // the English URLs.
        boolean isZh = SmartHomeUtils.isZh(this);

        if (isZh) {
            // String switch matching is exact and case-sensitive. A key with no case here loads
            // nothing and the view stays blank.
            switch (webViewName) {

                case "Echo":
                    webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/echo/use.html");
                    break;

                // Under a Chinese locale the FAQ comes from m.acme-cn.example, a host also listed
                // in isAllowedHost; every other branch uses m.acmetech.example.
                case "FAQ":
                    webView.loadUrl("http://m.acme-cn.example/appfaq/appfaq.html");
                    break;
                // The manual file name is a product code plus a _ZH suffix, under one shared
                // folder. deviceType picks the code, and for some types iconNumber picks HS3 over
                // HS1.
                case "ProductManuals":
                    String url;
                    switch (deviceType) {
                        // Types 1 and 12 share one manual, as do types 2, 3 and 4 below.
                        case 1:
                        case 12:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1RGB_ZH.html";
                            break;
                        case 2:
                        case 3:
                        case 4:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SWA_ZH.html";
                            break;
                        case 17:
                            // Worked case: deviceType 17 with iconNumber 3 gives HS3DS_ZH.html.
                            // The same type with iconNumber 0, the extra's default, gives
                            // HS1DS_ZH.html.
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3DS_ZH.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1DS_ZH.html";
                            }
                            break;
                        case 18:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3WL_ZH.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1WL_ZH.html";
                            }
                            break;
                        case 19:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3MS_ZH.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1MS_ZH.html";
                            }
                            break;
                        case 20:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3SA_ZH.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SA_ZH.html";
                            }
                            break;
                        case 21:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1HT_ZH.html";
                            break;
                        case 22:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3CG_ZH.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CG_ZH.html";
                            }
                            break;
                        case 23:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2WD_ZH.html";
                            break;
                        case 24:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CA_ZH.html";
                            break;
                        case 49:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1EB_ZH.html";
                            break;
                        case 50:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1RC_ZH.html";
                            break;
                        case 67:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SK_ZH.html";
                            break;
                        case 68:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SK_ZH.html";
                            break;
                        case 71:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2ESK_ZH.html";
                            break;
                        case 69:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2CM_ZH.html";
                            break;
                        case 70:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2DL_ZH.html";
                            break;
                        case 2049:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1IPC-1_ZH.html";
                            break;
                        // Same iconNumber rule as types 17 to 22: 3 selects HS3GW, any other value
                        // HS1GW.
                        case 770:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3GW_ZH.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1GW_ZH.html";
                            }
                            break;
                        case 771:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2GW_ZH.html";
                            break;
                        case 100:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2IRC_ZH.html";
                            break;

                        case 1041:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS1SK_ZH.html";
                            break;
                        case 1042:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2SK_ZH.html";
                            break;
                        case 1044:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2CG_ZH.html";
                            break;

                        case 1043:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS1AQ_ZH.html";
                            break;

                        case 28:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1VS_ZH.html";
                            break;
                        // 3001 and 3003 share the NS2CG manual. These two, along with 70, 71 and
                        // 1043, have entries only in this Chinese table, so the Korean, French and
                        // English tables send them to the default manual.
                        case 3001:
                        case 3003:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "NS2CG_ZH.html";
                            break;
                        // Any type not listed, including 0 when the extra was missing, gets the
                        // general manual. The package name check picks the common variant when the
                        // app runs under a different application id.
                        default:
                            if ("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {

                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "instructionmanual_zh.html";

                            } else {

                                //其他应用的产品手册
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "instructionmanual_common_zh.html";
                            }
                            break;
                    }
                    // url is assigned on every path of the switch above, default included, so it
                    // is always set before loading.
                    webView.loadUrl(url);
                    break;
                // The update log, agreement and policy each have one fixed Chinese page. The last
                // two are served from io.acmetech.example without the 8080 port and use the
                // zh-Hans folder.
                case "UpDateLog":
                    webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/AppUpdateLog/updatelogzh.html");

                    break;
                case "service_agreement":
                    webView.loadUrl("http://io.acmetech.example/miscellaneous/user/zh-Hans/smarthome_use_agreement.html");
                    break;
                case "privacy_policy":
                    webView.loadUrl("http://io.acmetech.example/miscellaneous/user/zh-Hans/smarthome_privacy_policy.html");
                    break;
            }
        } else if (SmartHomeUtils.isKo(this)) {
            // Korean URLs: Echo and the update log have Korean pages and the FAQ comes from
            // m.acmetech.example. The agreement and policy use the English folder.
            switch (webViewName) {

                case "Echo":
                    webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/echo/usekr.html");
                    break;

                case "FAQ":
                    webView.loadUrl("http://m.acmetech.example/appfaq/appfaq.html");
                    break;
                case "ProductManuals":
                    String url;
                    switch (deviceType) {
                        case 1:
                        case 12:
                            // This table uses the RGB_ and _KR names for the type 1 and 12 manual,
                            // where the Chinese table used HS1RGB.
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "RGB_KR.html";
                            break;
                        case 2:
                        case 3:
                        case 4:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SWA_KR.html";
                            break;
                        case 17:
                            // Same iconNumber rule as in the Chinese table: 3 selects the HS3
                            // file, any other value HS1.
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3DS_KR.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1DS_KR.html";
                            }
                            break;
                        case 18:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3WL_KR.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1WL_KR.html";
                            }
                            break;
                        case 19:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3MS_KR.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1MS_KR.html";
                            }
                            break;
                        case 20:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3SA_KR.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SA_KR.html";
                            }
                            break;
                        case 21:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1HT_KR.html";
                            break;
                        case 22:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3CG_KR.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CG_KR.html";
                            }
                            break;
                        case 23:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2WD_KR.html";
                            break;
                        case 24:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CA_KR.html";
                            break;
                        case 28:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1VS_KR.html";
                            break;
                        case 49:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1EB_KR.html";
                            break;
                        case 50:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1RC_KR.html";
                            break;
                        case 67:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SK_KR.html";
                            break;
                        case 68:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SK_KR.html";
                            break;
                        case 69:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2CM_KR.html";
                            break;
                        case 2049:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1IPC-1_KR.html";
                            break;
                        case 770:
                            if (iconNumber == 3) {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3GW_KR.html";
                            } else {
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1GW_KR.html";
                            }
                            break;
                        case 771:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2GW_KR.html";
                            break;
                        case 100:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2IRC_KR.html";
                            break;

                        case 1041:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS1SK_KR.html";
                            break;
                        case 1042:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2SK_KR.html";
                            break;
                        case 1044:
                            url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2CG_KR.html";
                            break;
                        // Types not listed, 0 included, fall to the Korean general manual, again
                        // split between the app's own and the common file by package name.
                        default:
                            if ("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {

                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "instructionmanual_kr.html";
                            } else {
                                //其他应用的产品手册
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "instructionmanual_common_kr.html";
                            }
                            break;
                    }
                    webView.loadUrl(url);
                    break;
                case "UpDateLog":
                    webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/AppUpdateLog/updatelogkr.html");
                    break;
                case "service_agreement":
                    webView.loadUrl("http://io.acmetech.example/miscellaneous/user/en/smarthome_use_agreement.html");

                    break;
                case "privacy_policy":
                    webView.loadUrl("http://io.acmetech.example/miscellaneous/user/en/smarthome_privacy_policy.html");

                    break;

            }

        }else {

            // The French pages are used only when the app runs as com.ossmos.smarthome and the
            // locale is French. Both must hold; otherwise the English branch below is taken.
            if ("com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())&&SmartHomeUtils.isFr(this)) {

                switch (webViewName) {

                    case "Echo":
                        webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/echo/use.html");
                        break;

                    case "FAQ":
                        webView.loadUrl("http://m.acmetech.example/appfaq/appfaq.html");
                        break;
                    case "ProductManuals":
                        String url;
                        // This table has no iconNumber split, and several types reuse the English
                        // file where no French one is listed. For example, 67 gives HS1SK_EN.html
                        // while 68 gives HS2SK_FR.html.
                        switch (deviceType) {
                            case 1:
                            case 12:

                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "RGB_EN.html";
                                break;
                            case 2:
                            case 3:
                            case 4:

                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SWA_EN.html";
                                break;
                            case 17:
                                // Worked case: deviceType 17 with iconNumber 3 still loads
                                // HS1DS_FR.html, because this table never reads iconNumber.
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1DS_FR.html";
                                break;
                            case 18:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1WL_FR.html";
                                break;
                            case 19:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1MS_FR.html";
                                break;
                            case 20:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SA_FR.html";
                                break;
                            case 21:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1HT_FR.html";
                                break;
                            case 22:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CG_FR.html";
                                break;
                            case 23:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2WD_FR.html";
                                break;
                            case 24:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CA_FR.html";
                                break;
                            case 49:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1EB_FR.html";
                                break;
                            case 50:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1RC_FR.html";
                                break;
                            case 67:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SK_EN.html";
                                break;
                            case 68:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SK_FR.html";
                                break;
                            case 69:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2CM_EN.html";
                                break;
                            case 2049:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1IPC-1_EN.html";
                                break;
                            case 770:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1GW_FR.html";
                                break;
                            case 771:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2GW_EN.html";
                                break;
                            case 100:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2IRC_FR.html";
                                break;

                            case 1041:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS1SK_EN.html";
                                break;
                            case 1042:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2SK_EN.html";
                                break;
                            case 1044:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2CG_FR.html";
                                break;
                            case 28:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1VS_EN.html";
                                break;
                            // No package check is made here, since this branch only runs for one
                            // package.
                            default:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "instructionmanual_fr.html";

                                break;
                        }
                        webView.loadUrl(url);
                        break;
                    case "UpDateLog":
                        // The update log and both legal pages are the same English URLs that the
                        // general branch loads.
                        webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/AppUpdateLog/updatelogus.html");

                        break;
                    case "service_agreement":
                        webView.loadUrl("http://io.acmetech.example/miscellaneous/user/en/smarthome_use_agreement.html");

                        break;
                    case "privacy_policy":
                        webView.loadUrl("http://io.acmetech.example/miscellaneous/user/en/smarthome_privacy_policy.html");
                        break;

                }
            } else {
                // English URLs for every other locale and package. The device table covers the
                // same types as the Korean one with _EN files, including the iconNumber split.
                switch (webViewName) {

                    case "Echo":
                        webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/echo/use.html");
                        break;

                    case "FAQ":
                        webView.loadUrl("http://m.acmetech.example/appfaq/appfaq.html");
                        break;
                    case "ProductManuals":
                        String url;
                        switch (deviceType) {
                            case 1:
                            case 12:

                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "RGB_EN.html";
                                break;
                            case 2:
                            case 3:
                            case 4:

                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SWA_EN.html";
                                break;

                            // Worked case: deviceType 22 with iconNumber 3 gives HS3CG_EN.html,
                            // otherwise HS1CG_EN.html.
                            case 17:
                                if (iconNumber == 3) {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3DS_EN.html";
                                } else {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1DS_EN.html";
                                }
                                break;
                            case 18:
                                if (iconNumber == 3) {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3WL_EN.html";
                                } else {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1WL_EN.html";
                                }
                                break;
                            case 19:
                                if (iconNumber == 3) {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3MS_EN.html";
                                } else {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1MS_EN.html";
                                }
                                break;
                            case 20:
                                if (iconNumber == 3) {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3SA_EN.html";
                                } else {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SA_EN.html";
                                }
                                break;
                            case 21:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1HT_EN.html";
                                break;
                            case 22:
                                if (iconNumber == 3) {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3CG_EN.html";
                                } else {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CG_EN.html";
                                }
                                break;
                            case 23:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2WD_EN.html";
                                break;
                            case 24:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1CA_EN.html";
                                break;
                            case 28:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1VS_EN.html";
                                break;
                            case 49:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1EB_EN.html";
                                break;
                            case 50:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1RC_EN.html";
                                break;
                            case 67:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1SK_EN.html";
                                break;
                            case 68:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2SK_EN.html";
                                break;
                            case 69:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2CM_EN.html";
                                break;
                            case 2049:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1IPC-1_EN.html";
                                break;
                            case 770:
                                if (iconNumber == 3) {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS3GW_EN.html";
                                } else {
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS1GW_EN.html";
                                }
                                break;
                            case 771:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "HS2GW_EN.html";
                                break;
                            case 100:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2IRC_EN.html";
                                break;

                            case 1041:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS1SK_EN.html";
                                break;
                            case 1042:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2SK_EN.html";
                                break;
                            case 1044:
                                url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "WS2CG_EN.html";
                                break;
                            // The default again chooses between the app's own manual and the
                            // common one by package name.
                            default:
                                if ("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {

                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "instructionmanual_en.html";
                                } else {
                                    //其他应用的产品手册
                                    url = "http://io.acmetech.example:8080/miscellaneous/productManuals/" + "instructionmanual_common_en.html";
                                }

                                break;
                        }
                        webView.loadUrl(url);
                        break;
                    case "UpDateLog":
                        webView.loadUrl("http://io.acmetech.example:8080/miscellaneous/AppUpdateLog/updatelogus.html");

                        break;
                    case "service_agreement":
                        webView.loadUrl("http://io.acmetech.example/miscellaneous/user/en/smarthome_use_agreement.html");

                        break;
                    case "privacy_policy":
                        webView.loadUrl("http://io.acmetech.example/miscellaneous/user/en/smarthome_privacy_policy.html");
                        break;

                }
            }
        }

        // Pages without a declared charset are decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings settings = webView.getSettings();
        // SINGLE_COLUMN asks the WebView to lay content out in one column that fits the view
        // width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A wide viewport together with overview mode makes a page that declares a wider layout
        // zoom out to fit the screen width.
        settings.setUseWideViewPort(true);
        //设置图片自适应
        settings.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
        // goes to the network only when nothing is cached. A page changed on the server may
        // therefore keep showing its older copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    }

    // 返回上一个页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because of the &&, goBack runs only for the back key. When a history step was taken the
        // super call is skipped, so the activity stays open; on the first page, or for any other
        // key, the base handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && goBack()) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, otherwise the WebView lookup below finds no
        // view.
        setContentLayout(R.layout.activity_common_problem);
        webView = (WebView) findViewById(R.id.web_common_problem);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        }

        // WEBVIEW_URL holds the page key rather than a URL, type holds the device code and
        // icon_number the variant; both ints default to 0.
        webViewName = intent.getStringExtra("WEBVIEW_URL");
        deviceType = intent.getIntExtra("type", 0);
        iconNumber = intent.getIntExtra("icon_number", 0);
        // 0 means no string resource was chosen. The Echo case sets its title directly and leaves
        // this at 0, so the setTitle below is skipped for it, as it is for a key with no case.
        int titleName = 0;
        switch (webViewName){
            case "FAQ":
                titleName = R.string.Common_problem;
                break;
            case "Echo":
                setTitle("Echo");

                break;
            case "privacy_policy":
                titleName=R.string.title_calrezo_privacy_policy;
                break;
            case "service_agreement":
                titleName=R.string.title_calrezo_service_agreement;
                break;
            case "ProductManuals":
                titleName=R.string.Product_manual;
                break;
            case "UpDateLog":
                titleName=R.string.Version_is_introduced;
                break;
        }
        if (titleName != 0) {
            setTitle(getString(titleName));
        }
        // Runs last, so initWebView sees the values read from the intent and a webView already
        // found in the layout.
        initWebView();
    }

    /**
     * Required by View.OnClickListener; no click handling is done in this method.
     */
    @Override
    public void onClick(View v) {

    }
}
