/*
 * Fills three text views from the launching intent and closes when the done button is pressed;
 * only the order's payment content is decoded, into the SMS, phone or email reminder purchase
 * text.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.MyPayOrder;
import com.calrezo.utils.UsefullUtill;

/**
 * Shown once a recharge is paid: the amount ("payment"), what was bought (from the order in
 * "payment_json") and the order's number ("payId"). "Done" closes it.
 */
public class RechargeSucceedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recharge_succeed);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.title_recharge_succeed));
        ((TextView) findViewById(R.id.txt_payment_price)).setText(getIntent().getStringExtra("payment"));
        ((TextView) findViewById(R.id.txt_order_detail_payment_id)).setText(getIntent().getStringExtra("payId"));
        MyPayOrder order = UsefullUtill.getModelFromJSONStr(getIntent().getStringExtra("payment_json"), MyPayOrder.class);
        TextView txtContent = (TextView) findViewById(R.id.txt_payment_content);
        // With no order parsed, the content line keeps whatever text the layout gives it.
        if (order != null) {
            // Values other than 1, 2 and 3 set no text either, so the layout's text stays.
            switch (order.getPaymentContent()) {
                case 1:
                    txtContent.setText(R.string.txt_sms_remind_buy);
                    break;
                case 2:
                    txtContent.setText(R.string.txt_phone_remind_buy);
                    break;
                case 3:
                    txtContent.setText(R.string.txt_email_remind_buy);
                    break;
            }
        }
        findViewById(R.id.btn_recharge_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
