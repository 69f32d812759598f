/*
 * Shows one feedback record as a chat: the user's message bubble with their avatar, then a support
 * reply bubble if the record has reply text. onCreate binds the views and reads the record and the
 * created flag from the launching Intent. onResume builds the bubbles from that record, so the
 * record must be read before the first onResume. The created flag decides whether leaving by the
 * back key or the top-left button first opens FeedBackListActivity.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.Feedback;

/**
 * 反馈详情页面
 *
 */

public class FeedBackDetailActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    private ImageView imgPhotoSelector;
    private TextView txtSend;
    private EditText editFeedback;
    private TextView txtCreateTime;
    private LinearLayout feedbackContainer;
    private Feedback feedback;
    /**
     * Read from the "created" extra and false by default; while false, leaving this page opens the
     * feedback list before finishing.
     */
    private boolean created;
    /**
     * Bubbles added by the last onResume, kept so that the next onResume can remove them instead
     * of stacking duplicates in feedbackContainer.
     */
    private View addedCustomerView;
    private View addedServiceView;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_photo_selector://图片选择

                break;
            case R.id.txt_send://发送反馈
                break;
        }
    }

    @Override
    protected void onClickedTopLeftButtton(View v) {
        // Same exit path as onBackPressed, so the two must be changed together.
        if (!created){
            openActivity(FeedBackListActivity.class);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!created){
            openActivity(FeedBackListActivity.class);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_feedback_detail);
        imgPhotoSelector = (ImageView) findViewById(R.id.img_photo_selector);
        txtSend = (TextView) findViewById(R.id.txt_send);
        editFeedback = (EditText) findViewById(R.id.edit_feed_back);
        txtCreateTime = (TextView) findViewById(R.id.txt_create_time);
        feedbackContainer = (LinearLayout) findViewById(R.id.feedback_container);
        imgPhotoSelector.setOnClickListener(this);
        txtSend.setOnClickListener(this);
        imgPhotoSelector.setOnTouchListener(this);
        txtSend.setOnTouchListener(this);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.txt_feed_back));
        try {
            // If reading the extras throws, the error is only logged and feedback stays null, in
            // which case onResume adds no bubbles.
            feedback = (Feedback) getIntent().getSerializableExtra("feedback");
            created = getIntent().getBooleanExtra("created",false);
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each call to onResume replaces the user bubble, and the reply bubble if there is one, in
        // feedbackContainer.
        if (addedCustomerView != null){
            feedbackContainer.removeView(addedCustomerView);
            addedCustomerView = null;
        }
        if (addedServiceView != null){
            feedbackContainer.removeView(addedServiceView);
            addedServiceView = null;
        }
        if (feedback != null){
            txtCreateTime.setText(feedback.getCreateTime());
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly below.
            View rightCustomer = LayoutInflater.from(FeedBackDetailActivity.this).inflate(R.layout.item_feedback_right,feedbackContainer,false);
            TextView txtCustomer = (TextView) rightCustomer.findViewById(R.id.txt_feedback_customer);
            ImageView imgCustomer = (ImageView) rightCustomer.findViewById(R.id.img_customer);
            txtCustomer.setText(feedback.getContent());
            // The default icon is set first so something shows while loadImage fetches the avatar,
            // with the same icon as its fallback.
            imgCustomer.setImageResource(R.drawable.icon_customer);
            SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgCustomer,
                    BaseApplication.getMyApplication().getUserInfo().getAvatar(),
                    R.drawable.icon_customer,true,true);
            txtCustomer.setVisibility(View.VISIBLE);
            feedbackContainer.addView(rightCustomer);
            addedCustomerView = rightCustomer;
            // The reply bubble is added only when the reply text is non-empty; otherwise the
            // user's bubble stands alone.
            if (!SmartHomeUtils.isEmptyString(feedback.getRecontent())){//客服是否回复
                View leftCustomerService = LayoutInflater.from(FeedBackDetailActivity.this).inflate(R.layout.item_feedback_left,feedbackContainer,false);
                TextView txtCustomerService = (TextView) leftCustomerService.findViewById(R.id.txt_feedback_customer_service);
                ImageView imgCustomerService = (ImageView) leftCustomerService.findViewById(R.id.img_customer_service);
                imgCustomerService.setImageResource(R.drawable.icon__customer_service);
                txtCustomerService.setText(feedback.getRecontent());
                txtCustomerService.setVisibility(View.VISIBLE);
                feedbackContainer.addView(leftCustomerService);
                addedServiceView = leftCustomerService;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the pressed view to half opacity and restores it on release or cancel; returning
        // false lets the click listener still get the tap.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN://按下
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP://抬起
            case MotionEvent.ACTION_CANCEL://抬起
                v.setAlpha(1.0f);
                break;
            default:break;
        }
        return false;
    }
}
