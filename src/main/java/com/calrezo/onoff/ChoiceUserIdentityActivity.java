package com.calrezo.onoff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

/**
 * Describes one user of a lock: the user id the lock reports, a nickname, and the unlock type.
 * The type is returned as the label LockActivity shows for that way of opening ("lockType"), so
 * the lock's report can be matched to the user; OK returns "userId", "nikeName" and "lockType".
 */
public class ChoiceUserIdentityActivity extends BaseActivity implements View.OnClickListener {

    private EditText editUserId;
    private EditText editNikeName;
    private RadioGroup rgLockType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.onoff_activity_choice_user_identity);
        setTitle(R.string.devicecommon_User_identity_settings);
        editUserId = (EditText) findViewById(R.id.edit_user_id);
        editNikeName = (EditText) findViewById(R.id.edit_user_nikename);
        rgLockType = (RadioGroup) findViewById(R.id.rg_lock_type);
        findViewById(R.id.btn_user_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_user_ok) {
            return;
        }
        String userId = editUserId.getText().toString().trim();
        String nikeName = editNikeName.getText().toString().trim();
        if (SmartHomeUtils.isEmptyString(userId) || SmartHomeUtils.isEmptyString(nikeName)) {
            XlinkUtils.shortTips(this, getString(R.string.onoff_enter_user_id_and_name), 2, null);
            return;
        }
        int checkedId = rgLockType.getCheckedRadioButtonId();
        int lockType;
        if (checkedId == R.id.rb_lock_type_fingerprint) {
            lockType = R.string.onoff_Fingerprint_unlocking;
        } else if (checkedId == R.id.rb_lock_type_remote) {
            lockType = R.string.devicecommon_The_remote_unlock;
        } else {
            lockType = R.string.onoff_Password_unlock;
        }
        Intent result = new Intent();
        result.putExtra("userId", userId);
        result.putExtra("nikeName", nikeName);
        result.putExtra("lockType", getString(lockType));
        setResult(RESULT_OK, result);
        finish();
    }
}
