/*
 * Shows a web-based service page inside a WebView, with a title bar whose left icon opens the main
 * drawer and a dot that marks unread messages. The page address carries the user's id plus an
 * encoded phone number or, failing that, an email. The dot is driven by a broadcast that posts to
 * a local handler only while this fragment is the current one, and it is also refreshed on resume
 * and whenever the fragment is shown. Links are loaded in the same WebView, except those that
 * parseScheme accepts, which are sent out as browsable intents. The host must be MainActivity,
 * since the progress HUD, the drawer and the current-fragment checks are all reached through it.
 */
package com.calrezo.smarthome.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.ServerSetting;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.activity.MainActivity;

public class IntegratedServiceFragment extends BaseFragment  implements View.OnClickListener{

    /**
     * 标题栏
     */
    private FrameLayout titleBar;

    /**
     * 标题栏 左上角处图片
     */
    private ImageView titleBarReturn;
    /**
     * 标题栏 右上角处图片
     */
    private ImageView titleBarMore;
    /**
     * 标题栏 标题
     */
    private TextView titleBarTitle;

    /**
     * 标题栏 消息提示
     */
    private View newMessage;
    /**
     * Used as the only message code for mHandler; shows or hides newMessage.
     */
    private static final int MSG_MESSAGE_NEW_STATE_CHANGE = 10006;


    private WebView webView;
    /**
     * Cached so later onCreateView calls return the same view and WebView instead of inflating
     * again.
     */
    private View view;

    /**
     * 广播接收器是否注册
     */
    private boolean isRegisterBroadcast;


    /**
     * 当 此fragment显示时
     * 如果有 未读 消息 则 会在 标题栏中显示 红点
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_MESSAGE_NEW_STATE_CHANGE:
                    newMessage.setVisibility(MainActivity.getHasNewMessage() ? View.VISIBLE : View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 消息状态变化时
     * 如果当前为 此 fragment 则 刷新消息提示
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored unless this fragment is the one MainActivity reports as current and the
            // action matches exactly.
            if (MainActivity.getCurrentFrag() == IntegratedServiceFragment.this
                    && intent != null && intent.getAction() != null
                    && intent.getAction().equals(".new_message_state_change")) {
                // Removing any pending message first means a burst of broadcasts leads to a single
                // update.
                mHandler.removeMessages(MSG_MESSAGE_NEW_STATE_CHANGE);
                mHandler.sendEmptyMessage(MSG_MESSAGE_NEW_STATE_CHANGE);

            }
        }
    };


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        //注册接收器
        IntentFilter mIntentFilter = new IntentFilter();
        //消息提醒时
        mIntentFilter.addAction(".new_message_state_change");

        try {
            isRegisterBroadcast = true;
            // Registered on the attaching activity; onDestroy unregisters through getActivity().
            context.registerReceiver(mBroadcastReceiver, mIntentFilter);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_integrated_service, null);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBarReturn = (ImageView) view.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) view.findViewById(R.id.title_bar_title);
        titleBarMore = (ImageView) view.findViewById(R.id.title_bar_more);
        titleBar = (FrameLayout) view.findViewById(R.id.title_bar);
        webView = (WebView) view.findViewById(R.id.web_integrated_service);
        newMessage = view.findViewById(R.id.indicator_new);
        titleBar.setBackgroundResource(R.color.white);
        titleBarReturn.setOnClickListener(this);
        titleBarReturn.setVisibility(View.VISIBLE);
        titleBarMore.setVisibility(View.VISIBLE);
        titleBarTitle.setText(R.string.li_tong_integrated_service);
        // Overrides the VISIBLE set a few lines above, so the right icon ends up hidden.
        titleBarMore.setVisibility(View.GONE);
        titleBarReturn.setImageResource(R.mipmap.home_menu);

        // Must run after webView is found above.
        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        //重写WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ((MainActivity)getContext()).dismissHUMProgress();



            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                ((MainActivity)getContext()).showHUDProgress(getResources().getString(R.string.loading));

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BaseApplication.getLogger().e("url:" + url);
                if (parseScheme(url)) {
                    try {
                        Uri uri = Uri.parse(url);
                        // URI_INTENT_SCHEME reads extras and a target from the URL itself;
                        // clearing the component and selector and adding CATEGORY_BROWSABLE limits
                        // the intent to activities that accept browsable links. Any failure, such
                        // as no matching app, is ignored.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                } else {
                    view.loadUrl(url);
                }
                // Always true, so the WebView never follows a link on its own; every link goes
                // through one of the two branches.
                return true;
            }
        });

        // The id is followed by "+", then the phone or else the email is appended, encoded.
        // Example: id 42 and phone "555 0100" give "...LoginId=42+555%200100"; with neither value
        // the URL ends in "+".
        String url = ServerSetting.url("http://203.0.113.10:3690/service.html?LoginId=" + BaseApplication.getMyApplication().getUserInfo().getId() + "+");
        if (!TextUtils.isEmpty(BaseApplication.getMyApplication().getUserInfo().getPhone()))
            url = url + Uri.encode(BaseApplication.getMyApplication().getUserInfo().getPhone());
        else if (!TextUtils.isEmpty(BaseApplication.getMyApplication().getUserInfo().getEmail()))
            url = url + Uri.encode(BaseApplication.getMyApplication().getUserInfo().getEmail());
        BaseApplication.getLogger().e("url:" + url);
        webView.loadUrl(url);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing cached pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    public void onResume() {
        super.onResume();
        // The WebView resumes only when this is the current fragment, while the dot refresh below
        // always runs.
        if (MainActivity.getCurrentFrag() == this) {
            webView.onResume();
        }

        //消息通知
        mHandler.removeMessages(MSG_MESSAGE_NEW_STATE_CHANGE);
        mHandler.sendEmptyMessage(MSG_MESSAGE_NEW_STATE_CHANGE);
    }

    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //消息通知
            mHandler.removeMessages(MSG_MESSAGE_NEW_STATE_CHANGE);
            mHandler.sendEmptyMessage(MSG_MESSAGE_NEW_STATE_CHANGE);
        }
    }

    /**
     * Returns false when the WebView has no history left, so the caller knows the back step was
     * not used.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView before the receiver is unregistered and the superclass teardown
        // runs.
        webView.destroy();
        if (isRegisterBroadcast) {
            isRegisterBroadcast = false;
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_return:
                // Guarded because the click can arrive after the fragment is detached.
                if (getContext() != null)
                    ((MainActivity) getContext()).openDrawers();
                break;

        }
    }

    /**
     * True only for URLs that contain "platformapi/startapp"; every other URL, including one
     * containing "web-other", returns false and loads in the WebView.
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp"))
            return true;
        else if (url.contains("web-other")) {
        }

        return false;
    }

}
