/*
 * Takes the trimmed text from the input and refuses it when empty; otherwise it sends the text
 * with HttpManage while a progress HUD is shown. On success the response is parsed as a Feedback
 * and passed to FeedBackDetailActivity, and this screen finishes. On error the HUD closes and a
 * message for the HTTP code is shown, leaving the text in place to retry.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.Feedback;
import com.calrezo.utils.UsefullUtill;

import org.apache.http.Header;

/**
 * Feedback to customer service: the user writes a text and sends it to the cloud, and the sent
 * feedback then shows in FeedBackDetailActivity (leaving that screen lands on the history). The
 * title bar's right text opens the history, FeedBackListActivity.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText editFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_feedback);
        editFeedback = (EditText) findViewById(R.id.edit_feed_back);
        findViewById(R.id.txt_send).setOnClickListener(this);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.txt_feed_back));
        TextView txtRight = (TextView) findViewById(R.id.title_tv_Right);
        txtRight.setText(R.string.txt_feedback_history);
        txtRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClickTopRightText(View v) {
        openActivity(FeedBackListActivity.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.txt_send) {
            return;
        }
        // The text is trimmed, so input made only of spaces counts as empty and is refused.
        String content = editFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            XlinkUtils.shortErrTips(getString(R.string.tips_feedback_empty));
            return;
        }
        // Both callbacks dismiss the HUD, so it closes however the request ends.
        showHUDProgress();
        HttpManage.getInstance().sendFeedback(BaseApplication.getMyApplication(), content, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissHUMProgress();
                // showHttpCode turns the error code into the text that is shown.
                XlinkUtils.shortErrTips(SmartHomeUtils.showHttpCode(error.getCode()));
            }

            @Override
            public void onSuccess(int code, String response) {
                dismissHUMProgress();
                Bundle bundle = new Bundle();
                // The response JSON is parsed into a Feedback and passed as a Serializable, with
                // created set to false.
                bundle.putSerializable("feedback", UsefullUtill.getModelFromJSONStr(response, Feedback.class));
                bundle.putBoolean("created", false);
                openActivity(FeedBackDetailActivity.class, bundle);
                // Finishing here keeps the submitted form out of the back stack.
                finish();
            }
        });
    }
}
