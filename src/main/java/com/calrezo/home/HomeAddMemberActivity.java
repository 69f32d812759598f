/*
 * Runs the screen that invites another user into a home by account name. onCreate wires the views
 * and posts MSG_GET_HOME_INFO, so the handler loads the home named by the "home_id" extra and
 * picks out the current user's entry in its user list. Tapping a member-type row opens
 * HomeSelectMemberTypeActivity for a result. Tapping the end-time row opens a date picker. Save
 * sends the invitation through HttpManage. Its callback posts a fail or succeed message back to
 * the handler, which hides the progress HUD and, on success, closes the screen. Both Save and type
 * selection read mHome, and type selection also reads my, so the handler's lookup should have run
 * first.
 */
package com.calrezo.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.InvitationMode;
import com.calrezo.baselibrary.mode.MemberType;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class HomeAddMemberActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request code for the member-type selector; onActivityResult only reads a result carrying
     * this code.
     */
    private final static int REQUEST_MEMBER_TYPE = 1000;
    /**
     * What-codes for mHandler, one for the home lookup and two for the outcome of the invitation
     * request.
     */
    private final static int MSG_GET_HOME_INFO = 10000;
    private final static int MSG_SEND_INVITATION_FAIL = 10001;
    private final static int MSG_SEND_INVITATION_SUCCEED = 10002;

    private EditText editInvitationAccount;
    /**
     * Chosen expiry; it stays null until the picker is used, and then Save sends an empty end
     * time.
     */
    private Date endDate;
    private TextView txtInvitationMemberEndTime;
    private TextView txtSave, txtSetInvitationMemberType, txtSetInvitationMemberEndTime, txtSetInvitationMemberTypeInfo;
    private Home mHome;
    private MemberType memberType;
    /**
     * Local "yyyy-MM-dd HH:mm:ss" text shown in the label only; Save sends a UTC string built from
     * endDate instead.
     */
    private String memberInvitationEndTimeStr;
    /**
     * The current user's entry in the home's user list; its role is passed to the type selector as
     * "member_type_owner".
     */
    private Home.UserListBean my;
    private HttpManage.ResultCallback<String> addHomeMemberCallback;
    /**
     * Created with no Looper argument while the activity is constructed, so messages from the HTTP
     * callback are handled on the UI thread, where dismissing the HUD and finishing are done.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_HOME_INFO:
                    // If no home matches the extra, mHome is null and the user search below is
                    // skipped, leaving my null as well.
                    mHome = HomeManage.getInstance().getHome(getIntent().getStringExtra("home_id"));
                    if (mHome != null) {
                        BaseApplication.getLogger().json(UsefullUtill.getJSONStr(mHome.getUser_list()));
                        for (int i = 0; i < mHome.getUser_list().size(); i++) {
                            Home.UserListBean userListBean = mHome.getUser_list().get(i);
                            // The break keeps the first entry whose user id equals the logged-in
                            // user's id.
                            if (userListBean.getUser_id() == BaseApplication.getMyApplication().getUserInfo().getId()) {
                                my = userListBean;
                                BaseApplication.getLogger().e(UsefullUtill.getJSONStr(my));
                                break;
                            }
                        }
                    }
                    break;
                case MSG_SEND_INVITATION_FAIL:
                    dismissHUMProgress();
                    break;
                case MSG_SEND_INVITATION_SUCCEED:
                    dismissHUMProgress();
                    finish();
                    break;
            }
        }
    };

    /**
     * Static, and holds the activity weakly so a pending request does not keep a closed screen in
     * memory; if the activity is gone, get() yields null and the resulting exception is caught and
     * logged.
     */
    private static class AddHomeMemberCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<HomeAddMemberActivity> homeAddMemberActivity;

        public AddHomeMemberCallback(HomeAddMemberActivity homeAddMemberActivity) {
            this.homeAddMemberActivity = new WeakReference<>(homeAddMemberActivity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            try {
                if (error != null) {
                    // The tip adds SmartHomeUtils' text for the error code to the failure message;
                    // a null error shows only the plain failure text.
                    BaseApplication.getLogger().e( "code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.home_invitation_send_invitation_fail) + "\t" + SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
                } else {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.home_invitation_send_invitation_fail), 3, null);
                }
                // Posts to the handler rather than touching the HUD here; a failure only hides the
                // HUD, so the user can edit the form and retry.
                homeAddMemberActivity.get().mHandler.sendEmptyMessage(MSG_SEND_INVITATION_FAIL);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(int i, String s) {
            try {
                BaseApplication.getLogger().e(s);
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.home_invitation_send_invitation_succeed), 3, null);
                // On success the handler hides the HUD and finishes the activity.
                homeAddMemberActivity.get().mHandler.sendEmptyMessage(MSG_SEND_INVITATION_SUCCEED);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Builds a picker limited to the range from now to 100 years ahead and starting at now, so a
     * past expiry cannot be picked. It shows year, month, day, hour and minute, but no seconds
     * column.
     */
    private void setMemberEndTime() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // For example, opening the picker in 2024 allows dates up to the same moment in 2124.
        endDate.add(Calendar.YEAR, 100);
        TimePickerView pvTime = new TimePickerView.Builder(HomeAddMemberActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Saves the raw Date for Save and also formats it for the visible label.
                    HomeAddMemberActivity.this.endDate = date;
                    memberInvitationEndTimeStr = simpleDateFormat.format(date);
                    BaseApplication.getLogger().e(memberInvitationEndTimeStr);
                    txtInvitationMemberEndTime.setText(getString(R.string.home_member_invitation_end_time) + memberInvitationEndTimeStr);
                    txtInvitationMemberEndTime.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    BaseApplication.getLogger().e(e.getMessage());
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.ml_blue))
                .setCancelColor(getResources().getColor(R.color.btn_regist_color))
                .setSubmitColor(getResources().getColor(R.color.btn_regist_color))
                .setRangDate(selectedDate, endDate)
                .setDate(startDate)
                .build();
        pvTime.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selector leaves the earlier memberType and its label unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_MEMBER_TYPE) {
                if (data != null) {
                    // -1 is the fallback when the result has no "member_type" extra.
                    memberType = MemberType.getMemberType(data.getIntExtra("member_type", -1));
                    BaseApplication.getLogger().d("memberType:" + getString(memberType.getResStringId()));
                    txtSetInvitationMemberTypeInfo.setText(memberType.getResStringId());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_tv_Right) {
            BaseApplication.getLogger().e("点击保存！");
            // The account text is sent as typed, with no trimming.
            String account = editInvitationAccount.getText().toString();
            String endTimeStr = "";
            if (endDate != null) {
                endTimeStr = Time.getUTCTimeStr(endDate);
                BaseApplication.getLogger().e("endDateStr:" + endTimeStr);
            }
            // An empty account shows a tip and sends no request, so no HUD is left showing.
            if (!TextUtils.isEmpty(account)) {
                showHUDProgress();
                // With no type chosen the invitation defaults to visitor. Type and mode are sent
                // as decimal strings, and the home id comes from the handler's lookup.
                HttpManage.getInstance().userInviteHome(this, account, memberType == null ? MemberType.visitor.getType() + "" : memberType.getType() + "", null, endTimeStr, InvitationMode.invitation_mode_id.getValue() + "", mHome.getId(), addHomeMemberCallback);
            } else {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_member_invitation_account_can_not_empty), 3, null);
            }
        }
        // Both the label and its info text open the same selector.
        if (v.getId() == R.id.txt_invitation_member_type || v.getId() == R.id.txt_invitation_member_type_info) {
            BaseApplication.getLogger().e("点击设置成员类型！");
            Bundle bundle = new Bundle();
            // The current type is passed only after one has been chosen; otherwise the bundle has
            // no "member_type" key.
            if (memberType != null)
                bundle.putInt("member_type", memberType.getType());
            Intent intent = new Intent(this, HomeSelectMemberTypeActivity.class);
            bundle.putInt("member_type_owner", my.getRole());
            // Tells the selector whether the logged-in user created this home, by comparing the
            // creator id with the user id.
            bundle.putBoolean("is_creator", mHome.getCreator() == BaseApplication.getMyApplication().getUserInfo().getId());
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_MEMBER_TYPE);
        }
        // Only sets the expiry; nothing is sent until Save.
        if (v.getId() == R.id.txt_home_member_add_set_invitation_end_time) {
            BaseApplication.getLogger().e("点击设置成员到期时间！");
            setMemberEndTime();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_add_invitation_member);
        // Created once and reused for every Save, so repeated taps share one callback.
        addHomeMemberCallback = new AddHomeMemberCallback(this);
        txtSave = findViewById(R.id.title_tv_Right);
        editInvitationAccount = findViewById(R.id.edit_invitation_member_account);
        txtSetInvitationMemberType = findViewById(R.id.txt_invitation_member_type);
        txtInvitationMemberEndTime = findViewById(R.id.txt_invitation_member_end_time);
        txtSetInvitationMemberEndTime = findViewById(R.id.txt_home_member_add_set_invitation_end_time);
        txtSetInvitationMemberTypeInfo = findViewById(R.id.txt_invitation_member_type_info);
        txtSave.setOnClickListener(this);
        txtSetInvitationMemberType.setOnClickListener(this);
        txtSetInvitationMemberEndTime.setOnClickListener(this);
        txtSetInvitationMemberTypeInfo.setOnClickListener(this);
        // The touch listeners only dim the views while pressed. Clicks are still handled by
        // onClick because onTouch returns false.
        txtSetInvitationMemberEndTime.setOnTouchListener(this);
        txtSetInvitationMemberType.setOnTouchListener(this);
        txtSetInvitationMemberTypeInfo.setOnTouchListener(this);
        txtSave.setOnTouchListener(this);
        txtSave.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when a
        // date is picked.
        txtInvitationMemberEndTime.setVisibility(View.INVISIBLE);
        txtSave.setText(R.string.Save);
        txtSave.setTextColor(getResources().getColor(R.color.btn_regist_color));
        setTitle(getString(R.string.home_member_add_invitation_member));


        // Posted rather than run inline, so the home lookup runs after onCreate returns.
        mHandler.sendEmptyMessage(MSG_GET_HOME_INFO);
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so that a pending message does not dismiss the HUD or call finish
        // on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The type label and its info text dim together, whichever one was touched.
                if (v.getId() == R.id.txt_invitation_member_type || v.getId() == R.id.txt_invitation_member_type_info) {
                    txtSetInvitationMemberType.setAlpha(0.5f);
                    txtSetInvitationMemberTypeInfo.setAlpha(0.5f);
                    break;
                }
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so a drag off the view restores full opacity.
                if (v.getId() == R.id.txt_invitation_member_type || v.getId() == R.id.txt_invitation_member_type_info) {
                    txtSetInvitationMemberType.setAlpha(1f);
                    txtSetInvitationMemberTypeInfo.setAlpha(1f);
                    break;
                }
                v.setAlpha(1f);
                break;

        }
        // Not consuming the event lets the click listener still receive the tap.
        return false;
    }
}
