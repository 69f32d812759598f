/*
 * Resolves the camera from the "contact" extra or, failing that, from the JSON in "device-mac". It
 * then prefers the copy held in FList. It either hands straight off to the live view or binds the
 * screen and asks the camera for its alarm e-mail. The answer comes as one of two broadcasts that
 * set the SMTP flags and the shown address. These values go to ChooseEmailTypeActivity, and an
 * address it returns replaces the row.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.ipc.R;
import com.calrezo.utils.UsefullUtill;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.p2p.core.P2PHandler;

/**
 * A camera's own screen: its live view, its gallery and its alarm e-mail. The camera comes as
 * the "contact" extra, or as its JSON in "device-mac" (the device grid's long press). With
 * "isMonitor" it goes straight on to the live view. The alarm e-mail row shows the address the
 * camera answers with, and whether it takes an SMTP account (and a manually set one) decides what
 * the e-mail screens offer.
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to pick out the e-mail screen's answer.
     */
    private static final int REQUEST_ALARM_EMAIL = 1;

    private Contact contact;
    private TextView txAlarmEmail;
    private boolean isSurportSMTP;
    private boolean isSupportManual;
    /** The address the camera mails its alarms to, as last shown. */
    private String alarmEmail;

    private final BroadcastReceiver emailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The WITHSMTP answer means the camera takes an SMTP account. Its "isSupport" extra is
            // 1 when manual setup is allowed, and a missing extra counts as 0.
            if ("com.calrezo.RET_GET_ALARM_EMAIL_WITHSMTP".equals(intent.getAction())) {
                isSurportSMTP = true;
                isSupportManual = intent.getIntExtra("isSupport", 0) == 1;
            } else {
                isSurportSMTP = false;
            }
            // The address is shown for both answers, and an empty one reads as unbound.
            showEmail(intent.getStringExtra("email"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (contact == null) {
            // Precondition: one of the two extras must yield a contact, since contactId is read
            // next.
            contact = UsefullUtill.getModelFromJSONStr(getIntent().getStringExtra("device-mac"), Contact.class);
        }
        // isContact gives null for a camera not in the list, and then the passed-in contact is
        // used as is.
        Contact listed = FList.getInstance().isContact(contact.contactId);
        if (listed != null) {
            contact = listed;
        }
        // In monitor mode the screen closes before any layout. txAlarmEmail stays null and no
        // receiver is registered, which onDestroy relies on.
        if (getIntent().getBooleanExtra("isMonitor", false)) {
            openMonitor();
            finish();
            return;
        }
        setContentLayout(R.layout.landalia_activity_main_control);
        setTitle(contact.contactName);
        txAlarmEmail = (TextView) findViewById(R.id.tx_alarm_email_value);
        findViewById(R.id.tx_monitor).setOnClickListener(this);
        findViewById(R.id.tx_gallery).setOnClickListener(this);
        findViewById(R.id.rl_alarm_email).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calrezo.RET_GET_ALARM_EMAIL");
        filter.addAction("com.calrezo.RET_GET_ALARM_EMAIL_WITHSMTP");
        registerReceiver(emailReceiver, filter);
        // Sent only after the receiver is registered, so the camera's answer cannot arrive
        // unheard.
        P2PHandler.getInstance().getAlarmEmail(contact.contactId, contact.contactPassword);
    }

    @Override
    protected void onDestroy() {
        // txAlarmEmail is bound only on the full path, just before registering, so it marks
        // whether the receiver needs unregistering.
        if (txAlarmEmail != null) {
            unregisterReceiver(emailReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_monitor) {
            openMonitor();
        } else if (v.getId() == R.id.tx_gallery) {
            Intent intent = new Intent(this, DiscoverActivity.class);
            intent.putExtra("contact", contact);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_alarm_email) {
            Intent intent = new Intent(this, ChooseEmailTypeActivity.class);
            intent.putExtra("contact", contact);
            intent.putExtra("isSurportSMTP", isSurportSMTP);
            intent.putExtra("isSupportManual", isSupportManual);
            // The last shown address, which is still null if the camera has not answered yet.
            intent.putExtra("emailAddress", alarmEmail);
            startActivityForResult(intent, REQUEST_ALARM_EMAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing the e-mail screen without a result gives null data. An empty address is ignored
        // so the current row stays.
        if (requestCode == REQUEST_ALARM_EMAIL && data != null) {
            String email = data.getStringExtra("emailAddress");
            if (!TextUtils.isEmpty(email)) {
                showEmail(email);
            }
        }
    }

    private void openMonitor() {
        Intent intent = new Intent(this, ApMonitorActivity.class);
        intent.putExtra("contact", contact);
        startActivity(intent);
    }

    private void showEmail(String email) {
        // Kept so the next opening of the e-mail screens starts from the address now shown.
        alarmEmail = email;
        txAlarmEmail.setText(TextUtils.isEmpty(email) ? getString(R.string.alarm_email_unbound) : email);
    }
}
