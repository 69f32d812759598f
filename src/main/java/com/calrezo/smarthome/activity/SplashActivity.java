/*
 * Starts the app by signing in. In onCreate it fills the fields from the account and password kept
 * in Hawk and signs in at once when both are present; otherwise it waits for the sign-in button. A
 * successful login stores the returned tokens, user id and authorize key on MyApplication and in
 * Hawk, then requests the user's profile. Both outcomes of that request end in goMain, which opens
 * MainActivity and finishes this activity.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.orhanobut.hawk.Hawk;

import org.apache.http.Header;

import java.util.Map;

/**
 * The launcher. It signs in to the cloud with the saved account, or with the account and password
 * typed in, and goes on to MainActivity once signed in.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Read by signIn on each attempt, whether it comes from the button or from the automatic
     * sign-in.
     */
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        // Both keys must exist. The saved pair goes into the fields and through the same signIn
        // path as the button, so the empty checks apply to it too.
        if (Hawk.contains("MY_ACCOUNT") && Hawk.contains("MY_PASSWORD")) {
            etAccount.setText(Hawk.<String>get("MY_ACCOUNT"));
            etPassword.setText(Hawk.<String>get("MY_PASSWORD"));
            signIn();
        }
    }

    private void signIn() {
        // The account is trimmed, but the password is taken as typed, so any spaces in it are
        // kept.
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // Nothing is sent when either field is empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.account_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // account and password are final so the callback stores exactly the pair that was sent.
        HttpManage.getInstance().doLogin(this, account, password, new HttpManage.ResultCallback<Map<String, String>>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                // Only a short error tip is shown, and the user stays on this screen to try again.
                XlinkUtils.shortErrTips(error.getCode());
            }

            @Override
            public void onSuccess(int code, Map<String, String> response) {
                String authorize = response.get("authorize");
                // user_id is parsed as an int; a missing or non-numeric value throws
                // NumberFormatException here, before any value is stored.
                int appId = Integer.parseInt(response.get("user_id"));
                MyApplication.getMyApplication().setAccessToken(response.get("access_token"));
                MyApplication.getMyApplication().setAppid(appId);
                MyApplication.getMyApplication().setAuthKey(authorize);
                MyApplication.getMyApplication().setRefresh_token(response.get("refresh_token"));
                // Kept in Hawk as well as on the application. The credentials saved here are what
                // lets the next launch sign in by itself.
                Hawk.put("appId", appId);
                Hawk.put("authKey", authorize);
                Hawk.put("MY_ACCOUNT", account);
                Hawk.put("MY_PASSWORD", password);
                loadUserAndGoMain();
            }
        });
    }

    /**
     * Keeps the signed-in user (in Hawk too, where the service reads it) before MainActivity
     * opens, as its tabs read the user when they are made; without it they open all the same.
     */
    private void loadUserAndGoMain() {
        // Either outcome goes on to MainActivity; a failed request only means no user is stored.
        HttpManage.getInstance().getUserInfo(this, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                goMain();
            }

            @Override
            public void onSuccess(int code, String response) {
                // If the conversion gives null, neither the application nor Hawk gets a user.
                UserInfo userInfo = Convert.fromJson(response, UserInfo.class);
                if (userInfo != null) {
                    MyApplication.getMyApplication().setUserInfo(userInfo);
                    Hawk.put("UserInfo", userInfo);
                }
                goMain();
            }
        });
    }

    private void goMain() {
        // Finishing takes the splash off the back stack, so pressing back in MainActivity does not
        // return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
