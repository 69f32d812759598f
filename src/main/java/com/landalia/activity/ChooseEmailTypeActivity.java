/*
 * Lets the user pick a preset mail provider or a manual SMTP setup for a camera contact, opens
 * ModifyBoundEmailActivity to edit it, and hands the outcome back to the caller. onCreate reads
 * the caller's extras and initUI wires the adapter callbacks. Each callback records which mode was
 * chosen in isManualSet and starts the editor with request code 1. A BOUND_SUCCESS result copies
 * the returned fields into either the preset or the manual field group, then finishActivity packs
 * them into result code 2. The back button, the back key and a successful bind all end through
 * finishActivity.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calrezo.ipc.R;
import com.calrezo.widget.swipeback.CloseActivityClass;
import com.jaeger.library.StatusBarUtil;
import com.landalia.adapter.ChooseEmailAdapter;
import com.landalia.data.Contact;

//绑定邮箱界面
public class ChooseEmailTypeActivity extends BaseActivity {
    RecyclerView list_email;
    ImageView back_btn;
    /**
     * Address for the preset-provider path; stays empty unless the caller passes one or a preset
     * bind succeeds.
     */
    String emailAddress = "";
    /**
     * Set when the caller passes a non-empty address or a bind succeeds; it is forwarded to the
     * editor.
     */
    boolean isBound = false;

    //手动设置邮箱
    String maddressee = "";
    /**
     * Manual SMTP settings, filled only from a successful manual-mode result and sent back to the
     * editor when "other" is tapped again.
     */
    String msmtpAddress = "";
    String msender = "";
    String memailPwd = "";
    /**
     * Kept as text but converted with Integer.parseInt before it goes to the editor, so it must
     * hold a decimal integer; it starts as "0".
     */
    String mport_number = "0";
    /**
     * 是否手动设置
     */
    boolean isManualSet = false;
    /**
     * 是否支持手动设置邮件
     */
    boolean isSupportManual;
    /**
     * 是否支持SMTP发送邮件
     */
    boolean isSurportSMTP;
    private Context context;
    ChooseEmailAdapter adapter;
    Contact contact;

    //是否安全连接
    int encryptType = 0;

    /**
     * 绑定成功
     */
    public static final int BOUND_SUCCESS = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_email_type);
        StatusBarUtil.setTranslucent(this,50);
        CloseActivityClass.add(this);

        isSupportManual = getIntent().getBooleanExtra("isSupportManual",false);
        isSurportSMTP= getIntent().getBooleanExtra("isSurportSMTP",false);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        // The address the camera is bound to now, when its caller knows one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("emailAddress"))) {
            emailAddress = getIntent().getStringExtra("emailAddress");
            isBound = true;
        }
        context = this;
        initUI();
    }

    @Override
    public int getActivityInfo_2() {
        return 97;
    }

    /**
     * 退出，返回绑定结果
     */
    public void finishActivity()
    {
        // isManualSet and emailPwd are always written. In manual mode the recipient goes under
        // both "emailAddress" and "email" together with the SMTP fields; in preset mode only
        // emailAddress is added.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManualSet",isManualSet);
        bundle.putString("emailPwd",memailPwd);
        if (isManualSet)
        {

            bundle.putString("emailAddress",maddressee);
            bundle.putString("msmtpAddress",msmtpAddress);
            bundle.putString("msender",msender);
            bundle.putString("mport_number",mport_number);
            bundle.putInt("encryptType",encryptType);

            bundle.putString("email",maddressee);

        }
        else
        {
            bundle.putString("emailAddress",emailAddress);
        }
        intent.putExtras(bundle);
        // Result code 2 is fixed, so the caller cannot tell a bind from a plain back press by the
        // code alone; it has to read the bundle.
        setResult(2,intent);
        finish();
    }

    public void initUI()
    {
        list_email = (RecyclerView) findViewById(R.id.list_email);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        adapter = new ChooseEmailAdapter(context);
        adapter.setisSupportManual(isSupportManual);
        list_email.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));

        list_email.setAdapter(adapter);

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishActivity();

            }
        });

        adapter.setonItemClickListener(new ChooseEmailAdapter.onItemClickListener() {
            @Override
            public void onChooseEmailClick(String address,String emailPre) {

                isManualSet = false;
                Intent intent = new Intent(context,ModifyBoundEmailActivity.class);
                intent.putExtra("contact",contact);

                if (!TextUtils.isEmpty(emailAddress)&&emailAddress.endsWith(address))
                {
                    intent.putExtra("email",emailAddress);
                }
                else
                {
                    intent.putExtra("email",address);
                }


                // Tells the editor whether the camera already has an address.
                intent.putExtra("isBound",isBound);

                intent.putExtra("isSurportSMTP",isSurportSMTP);
                intent.putExtra("isSupportManual",isSupportManual);

                //只填邮箱号
                intent.putExtra("sendEmail","");

                //用来趋动重新设置邮箱号
                intent.putExtra("emailRoot",emailPre);
                intent.putExtra("emailEnd",address);
                startActivityForResult(intent,1);
            }

            @Override
            public void onOtherEmailClick() {
                //手动设置邮箱
                isManualSet = true;
                Intent intent = new Intent(context,ModifyBoundEmailActivity.class);
                // Prefills the editor with the previous manual settings so they can be edited
                // again.
                intent.putExtra("contact",contact);
                intent.putExtra("email",maddressee);

                intent.putExtra("senderEmail",msender);
                //用来趋动重新设置邮箱号
                intent.putExtra("emailRoot",msmtpAddress);
                // Throws NumberFormatException if mport_number is not numeric.
                intent.putExtra("smtpport",Integer.parseInt(mport_number));
                //是否安全连接
                intent.putExtra("encrypt",encryptType);
                intent.putExtra("emailPwd",memailPwd);

                intent.putExtra("isBound",isBound);
                intent.putExtra("isSurportSMTP",isSurportSMTP);
                intent.putExtra("isSupportManual",isSupportManual);
                intent.putExtra("isManualSet",true);
                //只填邮箱号
                intent.putExtra("emailEnd","");
                startActivityForResult(intent,1);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the editor's BOUND_SUCCESS reply is handled; any other result leaves this screen
        // open so the user can pick again.
        if(requestCode==1 && resultCode==BOUND_SUCCESS){
            if (data!=null) {
                isBound = true;
                data.getStringExtra("emailAddress");

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    isSurportSMTP = bundle.getBoolean("isSurportSMTP");
                    memailPwd = bundle.getString("emailPwd");
                    // isManualSet still reflects the last item tapped, which decides which field
                    // group receives the returned values.
                    if (!isManualSet) {
                        emailAddress = bundle.getString("emailAddress");
                    } else {
                        maddressee = bundle.getString("emailAddress");
                        msmtpAddress = bundle.getString("msmtpAddress");
                        msender = bundle.getString("msender");
                        mport_number = bundle.getString("mport_number");
                        encryptType = bundle.getInt("encryptType");
                    }

                }

                // Closes straight away after a successful bind so the caller gets the new settings
                // at once.
                finishActivity();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same result path as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
