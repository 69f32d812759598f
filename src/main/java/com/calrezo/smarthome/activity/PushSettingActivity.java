/*
 * Shows and changes push settings for three channels: phone, SMS and mail. Each onResume fetches
 * their state through GetPushStatusCallback, which writes an on/off flag and a count per channel
 * into the fields. Then, on the UI thread, showPushStatus copies these into the toggles and count
 * labels. Flipping a toggle stores the new flag, shows a progress HUD and sends the change.
 * ModifyPushStatusCallback hides the HUD and reports success or failure. Rows are hidden for
 * channels the user has no address for, or when SmartHomeUtils.isZh reports false.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpErrCode;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * <p>该类的作用： 推送服务界面</p>
 */

public class PushSettingActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {


	private TextView txtPhonePushNum;
	private TextView txtSmsPushNum;
	private TextView txtMailPushNum;
	private View containerRecharge;

	private View containerSettingPhonePush;
	private TextView txtSettingPhonePush;
	private ToggleButton toggleSettingPhonePush;
	/**
	 * True when the server's pushPhoneStatus is 1; the toggle handler also writes it before a
	 * change request.
	 */
	private boolean pushPhoneStatus;
	/**
	 * Count from the server's pushPhoneNumber, shown in txtPhonePushNum.
	 */
	private int pushPhoneNumber;
	
	private View containerSettingSmsPush;
	private TextView txtSettingSmsPush;
	private ToggleButton toggleSettingSmsPush;
	/**
	 * Same roles as the phone pair, for the server's pushSmsStatus and pushSmsNumber.
	 */
	private boolean pushSmsStatus;
	private int pushSmsNumber;
	
	private View containerSettingMailPush;
	private TextView txtSettingEmailPush;
	private ToggleButton toggleSettingMailPush;
	/**
	 * Same roles as the phone pair, for the server's pushMailboxStatus and pushMailboxNumber.
	 */
	private boolean pushMailboxStatus;
	private int pushMailboxNumber;

	/**
	 * 获取推送状态
	 */
	private void getPushStatus() {
		HmHttpManage.getInstance().getPushStatus(new GetPushStatusCallback(this));
	}

	/**
	 * 刷新数据
	 */
	private void showPushStatus() {
		// Copies the fields into the views; callers must be on the UI thread.
		// GetPushStatusCallback ensures this through runOnUiThread.
		toggleSettingPhonePush.setToggleStatus(pushPhoneStatus);
		toggleSettingSmsPush.setToggleStatus(pushSmsStatus);
		toggleSettingMailPush.setToggleStatus(pushMailboxStatus);
		// Each count is turned into text before formatting, so the txt_push_number placeholder
		// receives a string.
		String phoneNum = String.format(getString(R.string.txt_push_number), pushPhoneNumber + "");
		String smsNum = String.format(getString(R.string.txt_push_number), pushSmsNumber + "");
		String mailNum = String.format(getString(R.string.txt_push_number), pushMailboxNumber + "");
		txtPhonePushNum.setText(phoneNum);
		txtSmsPushNum.setText(smsNum);
		txtMailPushNum.setText(mailNum);
	}

	@Override
	public void onClick(View v) {
		// Clicks that UsefullUtill.judgeClick rejects for this view id and interval 100L are
		// logged and dropped.
		if (!UsefullUtill.judgeClick(v.getId(), 100L)) {
			BaseApplication.getLogger().d("点击过快");
			return;
		}
		switch (v.getId()) {
			case R.id.btn_recharge:
				openActivity(RechargeActivity.class);
				break;
			case R.id.txt_setting_phone_push:
				// Tapping a label acts as a tap on its toggle, so the change goes through the same
				// onToggle path.
				toggleSettingPhonePush.callOnClick();
				break;
			case R.id.txt_setting_sms_push:
				toggleSettingSmsPush.callOnClick();
				break;
			case R.id.txt_setting_mail_push:
				toggleSettingMailPush.callOnClick();
				break;
			default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_push_setting);
		txtSettingPhonePush = (TextView) findViewById(R.id.txt_setting_phone_push);
		toggleSettingPhonePush = (ToggleButton) findViewById(R.id.toggle_setting_phone_push);
		txtPhonePushNum = (TextView) findViewById(R.id.txt_phone_push_num);
		txtSettingSmsPush = (TextView) findViewById(R.id.txt_setting_sms_push);
		toggleSettingSmsPush = (ToggleButton) findViewById(R.id.toggle_setting_sms_push);
		txtSmsPushNum = (TextView) findViewById(R.id.txt_sms_push_num);
		txtSettingEmailPush = (TextView) findViewById(R.id.txt_setting_mail_push);
		toggleSettingMailPush = (ToggleButton) findViewById(R.id.toggle_setting_mail_push);
		txtMailPushNum = (TextView) findViewById(R.id.txt_mail_push_num);
		containerRecharge = findViewById(R.id.btn_recharge);
		containerSettingPhonePush = findViewById(R.id.container_setting_phone_push);
		containerSettingSmsPush = findViewById(R.id.container_setting_sms_push);
		containerSettingMailPush = findViewById(R.id.container_setting_mail_push);
		txtSettingPhonePush.setOnClickListener(this);
		txtSettingSmsPush.setOnClickListener(this);
		txtSettingEmailPush.setOnClickListener(this);
		containerRecharge.setOnClickListener(this);
		toggleSettingPhonePush.setOnToggleChanged(this);
		toggleSettingSmsPush.setOnToggleChanged(this);
		toggleSettingMailPush.setOnToggleChanged(this);

		showHeadView(true);
		setTitle(getString(R.string.title_push_sever));
		//邮箱为空，隐藏邮箱推送
		if(TextUtils.isEmpty(BaseApplication.getMyApplication().getUserInfo().getEmail())){
			containerSettingMailPush.setVisibility(View.GONE);
		}
		//手机号为空或语言为非国语条件下，隐藏手机及短信推送
		if(TextUtils.isEmpty(BaseApplication.getMyApplication().getUserInfo().getPhone())||!SmartHomeUtils.isZh(this)){
			containerSettingPhonePush.setVisibility(View.GONE);
			containerSettingSmsPush.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Status is fetched each time the screen comes to the foreground, so counts are reloaded
		// after returning, for example from RechargeActivity.
		getPushStatus();
	}

	@Override
	public void onToggle(View button, boolean on) {
		// Each toggle id maps to its own field and request; any other id is ignored.
		switch (button.getId()) {
			case R.id.toggle_setting_phone_push:
				// The field takes the new value before the request is sent.
				// On failure ModifyPushStatusCallback fetches the status again. The server is
				// sent 1 for on and 0 for off.
				pushPhoneStatus = on;
				showHUDProgress();
				HmHttpManage.getInstance().modifyPushPhoneStatus(on ? 1 : 0, new ModifyPushStatusCallback(this));
				break;
			case R.id.toggle_setting_sms_push:
				// Same flow as the phone toggle, for SMS.
				pushSmsStatus = on;
				showHUDProgress();
				HmHttpManage.getInstance().modifyPushSmsStatus(on ? 1 : 0, new ModifyPushStatusCallback(this));
				break;
			case R.id.toggle_setting_mail_push:
				// Same flow as the phone toggle, for mail.
				pushMailboxStatus = on;
				showHUDProgress();
				HmHttpManage.getInstance().modifyPushMailboxStatus(on?1:0, new ModifyPushStatusCallback(this));
				break;
		}
	}

	/**
	 * 修改推送状态回调
	 */
	private static class ModifyPushStatusCallback extends Dialogback<String> {

        /**
         * Weak, so the request does not keep the activity alive. Every use is inside a try, so an
         * exception from a cleared reference is logged.
         */
        private WeakReference<PushSettingActivity> pushSettingActivity;

        protected ModifyPushStatusCallback(PushSettingActivity activity) {
            super(activity);
            pushSettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // The HUD is dismissed first, so it closes before the tip and the status refetch.
                pushSettingActivity.get().dismissHUMProgress();
                XlinkUtils.shortErrTips(pushSettingActivity.get().getString(R.string.set_wifi_pwd_fail));
                // Fetching the status again resets the toggles and fields to what the server
                // holds.
                pushSettingActivity.get().getPushStatus();
                BaseApplication.getLogger().d("code:" + response.code());
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                pushSettingActivity.get().dismissHUMProgress();
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                // A non-200 code is handled like a transport error: a failure tip and a refetch.
                if (code != 200) {
                    XlinkUtils.shortErrTips(pushSettingActivity.get().getString(R.string.set_wifi_pwd_fail));
                    pushSettingActivity.get().getPushStatus();
                    return;
                }
                // No refetch on success; the field already holds the value stored in onToggle, and
                // the toggle already shows it.
                XlinkUtils.shortSucceedTips(pushSettingActivity.get().getString(R.string.set_wifi_success));
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }

	/**
	 * 获取推送状态回调
	 */
    private static class GetPushStatusCallback extends Dialogback<String> {
        private WeakReference<PushSettingActivity> pushSettingActivity;

        protected GetPushStatusCallback(PushSettingActivity activity) {
            super(activity);
            pushSettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // The fields are left unchanged, so the toggles keep their previous state.
                XlinkUtils.shortErrTips(pushSettingActivity.get().getString(R.string.tips_err_get_push_status));
				BaseApplication.getLogger().e("code:"+response.code());
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if (code != 200) {
                    // The tip appends the server code's text, mapped through HmHttpErrCode.
                    XlinkUtils.shortErrTips(pushSettingActivity.get().getString(R.string.tips_err_get_push_status) + HmHttpErrCode.errCodeToString(code));
                    return;
                }
                // Six integer keys are read in order. If one is missing, a JSONException jumps to
                // the catch, with the fields set before it already updated and showPushStatus not
                // called.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                pushSettingActivity.get().pushPhoneStatus = dataJson.getInt("pushPhoneStatus") == 1;
                pushSettingActivity.get().pushPhoneNumber = dataJson.getInt("pushPhoneNumber");
                pushSettingActivity.get().pushMailboxStatus = dataJson.getInt("pushMailboxStatus") == 1;
                pushSettingActivity.get().pushMailboxNumber = dataJson.getInt("pushMailboxNumber");
                pushSettingActivity.get().pushSmsStatus = dataJson.getInt("pushSmsStatus") == 1;
                pushSettingActivity.get().pushSmsNumber = dataJson.getInt("pushSmsNumber");
                // The fields are written on the callback's thread and shown on the UI thread.
                pushSettingActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pushSettingActivity.get().showPushStatus();
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                });
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }
}
