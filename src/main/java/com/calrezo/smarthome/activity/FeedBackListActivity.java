/*
 * Shows the user's feedback history as a chat list: each record's text and images sit on the
 * right, and support replies and reply images sit on the left. A Handler drives loading:
 * MSG_GET_USERINFO polls every 100 ms until user info is available and then requests a page of 10
 * records. FeedbackListCallback parses the response into Feedback records and flat DataModel rows,
 * then posts MSG_INIT_FEEDBACK_LIST, which hides the progress HUD and binds or refreshes the
 * adapter. Scrolling to the top requests the next page, whose rows are inserted at the front of
 * dataModels, and tapping an image opens it full-screen in a popup.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.FamiliarRecyclerViewOnScrollListener;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.Feedback;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.popwindow.CommonPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈列表页面
 *
 */

public class FeedBackListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    //获取用户信息
    private static final int MSG_GET_USERINFO = 10000;
    //初始化feedback列表
    private static final int MSG_INIT_FEEDBACK_LIST = 10001;
    private FrameLayout titleBar;
    private TextView txtFeedback;
    private FamiliarRecyclerView recyclerFeedbacks;
    /**
     * Every parsed record, including any null that parsing returned; its size is sent with each
     * request, so the position of the next page advances with every array entry received.
     */
    private List<Feedback> feedbackList = new ArrayList<>();
    /**
     * Flat display rows that back the adapter, in on-screen order; the callback inserts each new
     * record's rows at index 0.
     */
    private List<DataModel> dataModels = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Created by the first MSG_INIT_FEEDBACK_LIST; later messages only notify it of changes.
     */
    private FamiliarEasyAdapter<DataModel> mAdapter;
    /**
     * One callback instance is shared by the first load and every scroll-to-top load.
     */
    private HttpManage.ResultCallback<String> feedbackListCallback;
    /**
     * The enlarged-image popup, replaced on each showBigImg call and dismissed by tapping it.
     */
    private CommonPopupWindow popupWindow;

    /**
     * Created on the UI thread with no Looper argument, so its messages are handled on the main
     * thread, where views and dataModels may be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case MSG_GET_USERINFO://获取userInfo
                    userInfo = MyApplication.getMyApplication().getUserInfo();
                    if (userInfo != null){
                        // On the first request feedbackList is normally empty, so the position
                        // sent is 0 with a page size of 10.
                        HttpManage.getInstance().feedbackList(MyApplication.getMyApplication(),
                                userInfo.getId() + "",feedbackList.size(),10,feedbackListCallback);
                    }else {
                        // Retries every 100 ms until user info is set; the HUD shown in onCreate
                        // stays up meanwhile, and onDestroy removes the pending message, which
                        // ends the loop.
                        sendEmptyMessageDelayed(MSG_GET_USERINFO,100);
                    }
                    break;
                case MSG_INIT_FEEDBACK_LIST://初始化反馈记录列表
                    dismissHUMProgress();
                    initData();
                    break;
            }
        }
    };
    private void initData() {
        // Only the first call creates the adapter and scrolls to the last row; later calls keep
        // the current scroll position and just refresh.
        if (mAdapter == null){
            mAdapter = new FamiliarEasyAdapter<DataModel>(this,R.layout.home_item_member_message,dataModels) {
                @Override
                public void onBindViewHolder(ViewHolder holder, final int position) {
                    View view = holder.findView(R.id.member_message_item);
                    view.setOnClickListener(FeedBackListActivity.this);
                    TextView txtCreateTime = (TextView) holder.findView(R.id.txt_create_time);
                    View left = holder.findView(R.id.view_left);
                    View right = holder.findView(R.id.view_right);
                    // Both sides are hidden first because holders are recycled, and only the side
                    // for this row is shown again below.
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    try {
                        final DataModel dataModel = dataModels.get(position);
                        // The time label shows only where a run of rows begins. The comparison
                        // uses ==, so it is hidden when the row above holds the same String object
                        // as this one.
                        if (position != 0 && (dataModels.get(position - 1)).createTime == dataModel.createTime){
                            txtCreateTime.setVisibility(View.GONE);
                        } else {
                            txtCreateTime.setVisibility(View.VISIBLE);
                            txtCreateTime.setText(dataModel.createTime);
                        }
                        // Customer rows use the right-hand views, reply rows the left-hand ones;
                        // within each side a non-empty img makes it an image row, otherwise a text
                        // row.
                        if (dataModel.isCustomer){
                            right.setVisibility(View.VISIBLE);
                            ImageView imgCustomer = (ImageView) holder.findView(R.id.img_customer);
                            TextView txtCustomer = (TextView) holder.findView(R.id.txt_feedback_customer);
                            View imageContainer = holder.findView(R.id.container_customer_img);
                            final ImageView imgFeedbackCustomer = (ImageView) holder.findView(R.id.img_feedback_customer);
                            //设置客服头像
                            imgCustomer.setImageResource(R.drawable.icon_customer);
                            SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgCustomer,
                                    BaseApplication.getMyApplication().getUserInfo().getAvatar(),
                                    R.drawable.icon_customer,true,true);
                            if (!TextUtils.isEmpty(dataModel.img)){//判断isCustomer的message是文字还是图片
                                txtCustomer.setVisibility(View.GONE);
                                imgFeedbackCustomer.setVisibility(View.VISIBLE);
                                imageContainer.setVisibility(View.VISIBLE);
                                // A load-fail drawable is set first so a recycled holder doesn't
                                // show the previous row's image while the new one loads.
                                imgFeedbackCustomer.setImageDrawable(BaseApplication.getMyApplication()
                                        .getResources().getDrawable(R.drawable.img_load_fail));
                                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgFeedbackCustomer, dataModel.img,
                                        R.drawable.img_load_fail,true,false);
                                // The URL is stored as the view tag so onClick can pass it to
                                // showBigImg.
                                imgFeedbackCustomer.setTag(dataModel.img);
                                imgFeedbackCustomer.setOnClickListener(FeedBackListActivity.this);
                            } else {
                                txtCustomer.setText(dataModel.content);
                                txtCustomer.setVisibility(View.VISIBLE);
                                imgFeedbackCustomer.setVisibility(View.GONE);
                                imageContainer.setVisibility(View.GONE);
                            }
                        } else {
                            left.setVisibility(View.VISIBLE);
                            ImageView imgCustomerService = (ImageView) holder.findView(R.id.img_customer_service);
                            TextView txtCustomerService = (TextView) holder.findView(R.id.txt_feedback_customer_service);
                            final ImageView imgFeedbackCustomerService = (ImageView) holder.findView(R.id.img_feedback_customer_service);
                            View imageContainer = holder.findView(R.id.container_customer_service_img);
                            imgCustomerService.setImageResource(R.drawable.icon__customer_service);
                            if (!TextUtils.isEmpty(dataModel.img)){
                                imgFeedbackCustomerService.setVisibility(View.VISIBLE);
                                imageContainer.setVisibility(View.VISIBLE);
                                txtCustomerService.setVisibility(View.GONE);
                                imgFeedbackCustomerService.setImageDrawable(BaseApplication.getMyApplication()
                                        .getResources().getDrawable(R.drawable.img_load_fail));
                                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgFeedbackCustomerService, dataModel.img,
                                        R.drawable.img_load_fail,true,false);
                                // Same tag hand-off as on the customer side, so reply images also
                                // open in the popup.
                                imgFeedbackCustomerService.setTag(dataModel.img);
                                imgFeedbackCustomerService.setOnClickListener(FeedBackListActivity.this);
                            } else {
                                txtCustomerService.setText(dataModel.content);
                                txtCustomerService.setVisibility(View.VISIBLE);
                                imgFeedbackCustomerService.setVisibility(View.GONE);
                                imageContainer.setVisibility(View.GONE);
                            }
                        }
                    }catch (Exception e){
                        BaseApplication.getLogger().e(e);
                    }
                }
            };
            recyclerFeedbacks.setAdapter(mAdapter);
            // Puts the last row of dataModels in view when the list first appears.
            if (dataModels.size() > 0)recyclerFeedbacks.scrollToPosition(dataModels.size() - 1);
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showBigImg(String url) {
        try {
            // Closes the popup from an earlier call; on the first call none exists yet, and the
            // exception that follows is only logged.
            popupWindow.dismiss();
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
        // Inflated with a null parent because the popup window, not a view group, hosts this view.
        View popuView = LayoutInflater.from(FeedBackListActivity.this).inflate(R.layout.popu_big_img, null);
        popupWindow = new CommonPopupWindow.Builder(FeedBackListActivity.this)
                .setView(popuView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        View rlBig = popuView.findViewById(R.id.rl_big_image);
        ImageView imgBig = (ImageView) popuView.findViewById(R.id.iv_big_image);
        imgBig.setImageResource(R.drawable.img_load_fail);
        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgBig, url,
                R.drawable.img_load_fail,true,false);
        // Tapping the enlarged-image area reaches onClick's rl_big_image case, which dismisses the
        // popup.
        rlBig.setOnClickListener(this);
        // Anchored below the title bar, so the title stays visible above the full-size image.
        popupWindow.showAsDropDown(titleBar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_feed_back:
                finish();
                break;
            case R.id.img_feedback_customer:
            case R.id.img_feedback_customer_service:
                // Only views carrying a URL tag open the popup; the tag is set when an image row
                // is bound.
                if (view.getTag() != null){
                    showBigImg(view.getTag().toString());
                }
                break;
            case R.id.rl_big_image:
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_feedback_list);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        txtFeedback = (TextView) findViewById(R.id.txt_feed_back);
        recyclerFeedbacks = (FamiliarRecyclerView) findViewById(R.id.recycler_feedback);
        txtFeedback.setOnClickListener(this);
        txtFeedback.setOnTouchListener(this);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.txt_feedback_history));
        // The callback holds the activity weakly, so a pending request doesn't keep a finished
        // activity alive.
        feedbackListCallback = new FeedbackListCallback(this);
        recyclerFeedbacks.addOnScrollListener(new FamiliarRecyclerViewOnScrollListener(recyclerFeedbacks.getLayoutManager()) {
            @Override
            public void onScrolledToTop() {
                // Each time the list reaches its top, the HUD is shown and the next 10 records are
                // requested from position feedbackList.size(); the new rows go in above the
                // current ones.
                showHUDProgress();
                HttpManage.getInstance().feedbackList(MyApplication.getMyApplication(),
                        userInfo.getId() + "", feedbackList.size(), 10, feedbackListCallback);
            }

            @Override
            public void onScrolledToBottom() {
            }
        });
        // Starts the user-info poll that leads to the first request.
        mHandler.sendEmptyMessage(MSG_GET_USERINFO);
        showHUDProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending polls and load messages so that none runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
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


    /**
     * 获取反馈请求回调
     */
    private static class FeedbackListCallback extends HttpManage.ResultCallback<String>{
        private WeakReference<FeedBackListActivity> feedBackListActivity;

        public FeedbackListCallback(FeedBackListActivity activity) {
            feedBackListActivity = new WeakReference<FeedBackListActivity>(activity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            try {
                // Logs the HTTP code with its readable text, shows that text as a short tip, then
                // hides the HUD.
                BaseApplication.getLogger().d("Code:" + error.getCode() + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortErrTips(SmartHomeUtils.showHttpCode(error.getCode()));
                feedBackListActivity.get().dismissHUMProgress();
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(int code, String s) {
            try {
                BaseApplication.getLogger().d("code:" + code + "\tresponse:" + s);
                FeedBackListActivity activity = feedBackListActivity.get();
                try {
                    // Only a "list" array is read; a response without one adds no rows but still
                    // sends MSG_INIT_FEEDBACK_LIST, so the HUD is dismissed.
                    JSONObject jsObj = new JSONObject(s);
                    if (jsObj.has("list")) {
                        JSONArray jsalist = jsObj.getJSONArray("list");
                        for (int i = 0; i < jsalist.length(); i++) {
                            // Each record expands into rows in this order: its text, its images,
                            // the reply text, then the reply images. Each record's rows are
                            // inserted as a block at index 0, so the records of a page come out
                            // reversed while each record keeps its row order. Example: records
                            // [A, B], each with text and a reply, give rows
                            // [B-text, B-reply, A-text, A-reply] ahead of any earlier rows.
                            Feedback feedback = UsefullUtill.getModelFromJSONStr(jsalist.getString(i), Feedback.class);
                            int insertAt = 0;
                            // Added before the null check so the next request position counts
                            // every entry in the array.
                            activity.feedbackList.add(feedback);//用于加载更多
                            // A text row is made whenever content is non-null, even if it is
                            // empty, while a reply row below needs non-empty text.
                            if (feedback != null && feedback.getContent() != null){
                                DataModel model = new DataModel();
                                model.isCustomer = true;
                                model.createTime = feedback.getCreateTime();
                                model.content = feedback.getContent();
                                activity.dataModels.add(insertAt++,model);
                            }
                            if (feedback != null && feedback.getImages() != null){
                                // If reading the images fails, the error is logged, the rows added
                                // so far stay, and the reply rows are still built.
                                try {
                                    for (int m = 0; m < feedback.getImages().size(); m++){
                                        DataModel model = new DataModel();
                                        model.isCustomer = true;
                                        model.img = feedback.getImages().get(m);
                                        model.createTime = feedback.getCreateTime();
                                        activity.dataModels.add(insertAt++, model);
                                    }
                                } catch (Exception e) {
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                            if (feedback != null && !TextUtils.isEmpty(feedback.getRecontent())){
                                DataModel model = new DataModel();
                                model.isCustomer = false;
                                model.createTime = feedback.getCreateTime();
                                model.content = feedback.getRecontent();
                                activity.dataModels.add(insertAt++,model);
                            }
                            // Reply images come as an array, unlike the customer images, which are
                            // read with size() and get().
                            if (feedback != null && feedback.getReImages() != null){
                                try {
                                    for (int m = 0; m < feedback.getReImages().length; m++){
                                        DataModel model = new DataModel();
                                        model.isCustomer = false;
                                        model.img = feedback.getReImages()[m];
                                        model.createTime = feedback.getCreateTime();
                                        activity.dataModels.add(insertAt++, model);
                                    }
                                } catch (Exception e) {
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                // Sent even when parsing failed, so the HUD is always dismissed. The adapter work
                // runs in handleMessage on the main thread.
                activity.mHandler.sendEmptyMessage(MSG_INIT_FEEDBACK_LIST);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }
    /**
     * One display row: text in content or an image URL in img, with isCustomer choosing the
     * right-hand user layout or the left-hand reply layout, and createTime copied from the owning
     * record.
     */
    private static class DataModel{
        public boolean isCustomer;
        public String img;
        public String content;
        public String createTime;
    }
}
