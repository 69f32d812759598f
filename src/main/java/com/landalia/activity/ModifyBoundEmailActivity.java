package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.ipc.R;
import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.p2p.core.P2PHandler;

/**
 * Binds the address a camera mails its alarms to. From a provider row of ChooseEmailTypeActivity
 * it gets the address ending ("emailEnd", which the address must keep) and the provider's SMTP
 * server ("emailRoot"); for the other-mailbox row ("isManualSet") the user also gives the SMTP
 * server, port, sender and whether the connection is encrypted. A camera that takes an SMTP
 * account ("isSurportSMTP") also needs the mailbox's password. The camera's answer closes the
 * screen with ChooseEmailTypeActivity.BOUND_SUCCESS and the values bound, or tells why it failed.
 */
public class ModifyBoundEmailActivity extends BaseActivity implements View.OnClickListener {

    /** The SMTP port of the providers' SSL connection. */
    private static final int PROVIDER_SMTP_PORT = 465;
    /** ACK results of the camera: accepted, network error, wrong device password. */
    private static final int ACK_OK = 9997;
    private static final int ACK_NET_ERROR = 9998;
    private static final int ACK_PASSWORD_ERROR = 9999;

    private Contact contact;
    private boolean isSurportSMTP;
    private boolean isManualSet;
    private String emailRoot;
    private String emailEnd;
    private EditText etEmail;
    private EditText etEmailPwd;
    private EditText etSmtpServer;
    private EditText etSmtpPort;
    private EditText etSender;
    private CheckBox cbEncrypt;
    private boolean waiting;

    private String email;
    private String smtpServer;
    private int smtpPort;
    private String sender;
    private String emailPwd;
    private int encrypt;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!waiting) {
                return;
            }
            int result = intent.getIntExtra("result", -1);
            if ("com.calrezo.ACK_RET_SET_ALARM_EMAIL".equals(intent.getAction())) {
                if (result == ACK_PASSWORD_ERROR) {
                    failed(R.string.device_password_error);
                } else if (result == ACK_NET_ERROR) {
                    failed(R.string.alarm_email_bind_failed);
                } else if (result == ACK_OK && !isSurportSMTP) {
                    bound();
                }
            } else if (result == 0) {
                bound();
            } else {
                failed(R.string.alarm_email_bind_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.landalia_activity_modify_bound_email);
        setTitle(getString(R.string.alarm_email));
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isSurportSMTP = getIntent().getBooleanExtra("isSurportSMTP", false);
        isManualSet = getIntent().getBooleanExtra("isManualSet", false);
        emailRoot = getIntent().getStringExtra("emailRoot");
        emailEnd = getIntent().getStringExtra("emailEnd");

        etEmail = (EditText) findViewById(R.id.et_email);
        etEmailPwd = (EditText) findViewById(R.id.et_email_pwd);
        etSmtpServer = (EditText) findViewById(R.id.et_smtp_server);
        etSmtpPort = (EditText) findViewById(R.id.et_smtp_port);
        etSender = (EditText) findViewById(R.id.et_sender);
        cbEncrypt = (CheckBox) findViewById(R.id.cb_encrypt);
        findViewById(R.id.btn_save).setOnClickListener(this);

        etEmail.setText(getIntent().getStringExtra("email"));
        etEmailPwd.setVisibility(isSurportSMTP ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_smtp).setVisibility(isManualSet ? View.VISIBLE : View.GONE);
        if (isManualSet) {
            etEmailPwd.setText(getIntent().getStringExtra("emailPwd"));
            etSmtpServer.setText(emailRoot);
            int port = getIntent().getIntExtra("smtpport", 0);
            etSmtpPort.setText(port > 0 ? String.valueOf(port) : "");
            etSender.setText(getIntent().getStringExtra("senderEmail"));
            cbEncrypt.setChecked(getIntent().getIntExtra("encrypt", 0) == 1);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calrezo.ACK_RET_SET_ALARM_EMAIL");
        filter.addAction("com.calrezo.RET_SET_ALARM_EMAIL");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_save) {
            return;
        }
        email = etEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()
                || (!TextUtils.isEmpty(emailEnd) && !email.endsWith(emailEnd))) {
            T.showShort(this, R.string.email_format_error);
            return;
        }
        emailPwd = etEmailPwd.getText().toString();
        if (isManualSet) {
            smtpServer = etSmtpServer.getText().toString().trim();
            smtpPort = parsePort(etSmtpPort.getText().toString().trim());
            sender = etSender.getText().toString().trim();
            encrypt = cbEncrypt.isChecked() ? 1 : 0;
            if (TextUtils.isEmpty(smtpServer) || smtpPort <= 0 || !Patterns.EMAIL_ADDRESS.matcher(sender).matches()) {
                T.showShort(this, R.string.smtp_setting_incomplete);
                return;
            }
        } else {
            smtpServer = emailRoot;
            smtpPort = PROVIDER_SMTP_PORT;
            sender = email;
            encrypt = 1;
        }
        if (isSurportSMTP && TextUtils.isEmpty(emailPwd)) {
            T.showShort(this, R.string.input_email_pwd);
            return;
        }
        waiting = true;
        showHUDProgress();
        if (isSurportSMTP) {
            P2PHandler.getInstance().setAlarmEmailWithSMTP(contact.contactId, contact.contactPassword, email,
                    smtpServer, smtpPort, sender, emailPwd, encrypt);
        } else {
            P2PHandler.getInstance().setAlarmEmail(contact.contactId, contact.contactPassword, email);
        }
    }

    private static int parsePort(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void failed(int message) {
        waiting = false;
        dismissHUMProgress();
        T.showShort(this, message);
    }

    private void bound() {
        waiting = false;
        dismissHUMProgress();
        Intent data = new Intent();
        data.putExtra("emailAddress", email);
        data.putExtra("isSurportSMTP", isSurportSMTP);
        data.putExtra("emailPwd", emailPwd);
        data.putExtra("msmtpAddress", smtpServer);
        data.putExtra("msender", sender);
        data.putExtra("mport_number", String.valueOf(smtpPort));
        data.putExtra("encryptType", encrypt);
        setResult(ChooseEmailTypeActivity.BOUND_SUCCESS, data);
        finish();
    }
}
