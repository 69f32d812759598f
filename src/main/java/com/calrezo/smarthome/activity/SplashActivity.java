package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.smarthome.R;
import com.orhanobut.hawk.Hawk;

/**
 * The launcher. With a saved account it goes on to MainActivity; without one it asks for the
 * account and password.
 */
public class SplashActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Hawk.contains("MY_ACCOUNT") && Hawk.contains("MY_PASSWORD")) {
            goMain();
            return;
        }
        setContentView(R.layout.activity_splash);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.account_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Hawk.put("MY_ACCOUNT", account);
        Hawk.put("MY_PASSWORD", password);
        goMain();
    }

    private void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
