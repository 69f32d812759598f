/*
 * When the head's right text is tapped, checks both fields, shows progress and posts them with
 * sendHomeMessage. The callbacks report to mHandler, which hides the progress and finishes the
 * activity only on success. A failure leaves the typed text in place for another try.
 */
package com.calrezo.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.apache.http.Header;

/**
 * Writes a message (title and text) to the message board of the home named by the "home_id"
 * extra. "Send" in the head posts it and, once the cloud has it, closes the screen; both fields
 * must be filled in.
 */
public class HomeSendMessageActivity extends BaseActivity {

    private static final int MSG_SEND_SUCCEED = 10000;
    private static final int MSG_SEND_FAIL = 10001;

    private String homeId;
    private EditText editTitle;
    private EditText editContent;

    /**
     * Runs on the main thread: a success message closes the screen, a failure only hides the
     * progress.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_SUCCEED:
                    dismissHUMProgress();
                    finish();
                    break;
                case MSG_SEND_FAIL:
                    dismissHUMProgress();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_send_message);
        setTitle(getString(R.string.home_more_send_message));
        homeId = getIntent().getStringExtra("home_id");
        editTitle = (EditText) findViewById(R.id.edit_home_message_title);
        editContent = (EditText) findViewById(R.id.edit_home_message_content);
        // The head's right-hand text view becomes the send button; its taps arrive in
        // onClickTopRightText.
        TextView txtSend = (TextView) findViewById(R.id.title_tv_Right);
        txtSend.setText(R.string.home_send_message_send);
        txtSend.setTextColor(getResources().getColor(R.color.btn_regist_color));
        txtSend.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages so a late answer cannot finish or touch an activity already
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onClickTopRightText(View view) {
        // Trimmed first, so a field holding only spaces counts as empty and nothing is sent.
        String title = editTitle.getText().toString().trim();
        String content = editContent.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_send_message_can_not_empty), 3, null);
            return;
        }
        // The progress stays until one of the two handler messages dismisses it.
        showHUDProgress(getString(R.string.gateway_Send_in));
        HttpManage.getInstance().sendHomeMessage(BaseApplication.getMyApplication(), homeId, title, content, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_send_message_fail)
                        + "\t" + SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
                // The tip carries the HTTP error code; the title and text stay in their fields.
                mHandler.sendEmptyMessage(MSG_SEND_FAIL);
            }

            @Override
            public void onSuccess(int code, String response) {
                BaseApplication.getLogger().d("response:" + response);
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_send_message_succeed), 3, null);
                mHandler.sendEmptyMessage(MSG_SEND_SUCCEED);
            }
        });
    }
}
