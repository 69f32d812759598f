/*
 * Shows one payment order's details: it asks the server for the order's status by id and renders
 * the returned order into the text views, or renders the order JSON passed in the intent when the
 * request fails or returns a non-200 code. The progress HUD is shown before the request, and every
 * callback path ends in showOrderDetails, which dismisses it. Tapping the contact link opens a
 * bottom popup whose items copy a fixed account id or phone number to the clipboard. The popup
 * object travels in each item's view tag so onClick can close it.
 */
package com.calrezo.smarthome.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpErrCode;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.MyPayOrder;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.popwindow.CommonPopupWindow;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id taken from the "payId" extra and sent to getOrderStatus; stays "" only until
     * onCreate overwrites it, and is null if the extra is absent.
     */
    private String payId = "";
    /**
     * Holds the order as JSON: the intent's "payment_json" extra at first, replaced by the
     * server's "data" object on a 200 reply; showOrderDetails parses whatever it holds when it
     * runs.
     */
    private String paymentJson = "";
    private TextView txtPaymentPrice;
    private TextView txtPaymentContent;
    private TextView titleOrderDetailPaymentTime;
    private TextView txtOrderDetailPaymentTime;
    private TextView txtOrderDetailPaymentResult;
    private TextView txtOrderDetailPaymentContent;
    private TextView txtOrderDetailPaymentType;
    private TextView txtOrderDetailPaymentId;

    private TextView txtContactCustomerService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_details);
        txtPaymentContent= (TextView) findViewById(R.id.txt_payment_content);
        txtPaymentPrice= (TextView) findViewById(R.id.txt_payment_price);
        txtOrderDetailPaymentResult= (TextView) findViewById(R.id.txt_order_detail_payment_result);
        txtOrderDetailPaymentContent= (TextView) findViewById(R.id.txt_order_detail_payment_content);
        txtOrderDetailPaymentType= (TextView) findViewById(R.id.txt_order_detail_payment_type);
        titleOrderDetailPaymentTime= (TextView) findViewById(R.id.title_order_detail_payment_time);
        txtOrderDetailPaymentTime= (TextView) findViewById(R.id.txt_order_detail_payment_time);
        txtOrderDetailPaymentId= (TextView) findViewById(R.id.txt_order_detail_payment_id);
        txtContactCustomerService= (TextView) findViewById(R.id.txt_contact_customer_service);
        txtContactCustomerService.setOnClickListener(this);
        // Extras are read after the views are bound and before getOrderDetails, because the
        // request uses payId and the fallback rendering uses paymentJson.
        payId=getIntent().getStringExtra("payId");
        paymentJson=getIntent().getStringExtra("payment_json");
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.title_order_details));
        getOrderDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the HUD and the status request; the HUD is dismissed only inside showOrderDetails,
     * which the callback reaches on success, error and failed parsing alike.
     */
    private void getOrderDetails(){
        showHUDProgress();
        HmHttpManage.getInstance().getOrderStatus(payId,
                new GetOrderStatusCallback(this));
    }

    /**
     * Static class with a weak reference, so the pending request does not keep the activity
     * strongly reachable; if get() returns null, the resulting exception is caught and logged and
     * nothing is rendered.
     */
    private static class GetOrderStatusCallback extends Dialogback<String>{
        private WeakReference<OrderDetailsActivity> orderDetailsActivity=null;

        public GetOrderStatusCallback(OrderDetailsActivity activity) {
            super(activity);
            orderDetailsActivity=new WeakReference<>(activity);
        }

        /**
         * On a transport error the intent's order is rendered unchanged, then Dialogback's own
         * error handling runs.
         */
        @Override
        public void onError(Response<String> response) {
            try{
                BaseApplication.getLogger().d("code:"+response.code());
                // Fall back to the order passed in through the intent
                orderDetailsActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            orderDetailsActivity.get().showOrderDetails();
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }
                    }
                });
                super.onError(response);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        /**
         * Parses the body as JSON with an integer "code"; only code 200 replaces paymentJson
         * before rendering.
         */
        @Override
        public void onSuccess(Response<String> response) {
            try{
                BaseApplication.getLogger().d("code:"+response.code()+"\tbody:"+response.body());
                JSONObject object=new JSONObject(response.body());
                int errCode=object.getInt("code");
                if(errCode==200){
                    JSONObject data=object.getJSONObject("data");
                    // Stored before posting to the UI thread so the Runnable parses the fresh
                    // server data rather than the intent copy.
                    orderDetailsActivity.get().paymentJson=data.toString();
                    orderDetailsActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                orderDetailsActivity.get().showOrderDetails();
                            }catch (Exception e){
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                    // Returning here keeps the fallback block below from posting a second render
                    // of the same order.
                    return;
                }else {
                    // Any other code shows the mapped error text and then falls through to render
                    // the intent's order.
                    XlinkUtils.shortErrTips(HmHttpErrCode.errCodeToString(errCode));
                }
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
            // Reached for non-200 codes and when parsing throws, e.g. a body that is not JSON or
            // lacks "code"; paymentJson is still the intent value in both cases.
            try{
                orderDetailsActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            orderDetailsActivity.get().showOrderDetails();
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }
                    }
                });
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }

        }
    }

    private void showOrderDetails(){
        dismissHUMProgress();
        try{
            // Any exception while parsing or filling views is caught and logged; views already set
            // keep their new text and the rest keep their layout text.
            MyPayOrder myPayOrder=UsefullUtill.getModelFromJSONStr(paymentJson,MyPayOrder.class);
            txtPaymentPrice.setText(myPayOrder.getPayment());
            txtOrderDetailPaymentId.setText(myPayOrder.getPayId());
            // Types 1, 2 and 3 each pick a payment-method label; any other value leaves the view
            // as laid out.
            switch (myPayOrder.getPaymentType()){
                case 1:
                    txtOrderDetailPaymentType.setText(R.string.txt_wechat_pay);
                    break;
                case 2:
                    txtOrderDetailPaymentType.setText(R.string.txt_ali_pay);
                    break;
                case 3:
                    txtOrderDetailPaymentType.setText(R.string.txt_union_pay);
                    break;
            }
            // Content codes 1 to 3 set both the short heading and the detail line; other codes
            // leave both untouched.
            switch (myPayOrder.getPaymentContent()){
                case 1:
                    txtPaymentContent.setText(R.string.txt_sms_remind_buy2);
                    txtOrderDetailPaymentContent.setText(R.string.txt_sms_remind_buy);
                    break;
                case 2:
                    txtPaymentContent.setText(R.string.txt_phone_remind_buy2);
                    txtOrderDetailPaymentContent.setText(R.string.txt_phone_remind_buy);
                    break;
                case 3:
                    txtPaymentContent.setText(R.string.txt_email_remind_buy2);
                    txtOrderDetailPaymentContent.setText(R.string.txt_email_remind_buy);
                    break;
            }
            // Only paid orders show a payment time; all others show the creation time
            switch (myPayOrder.getStatus()){
                case 1:
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_wait_pay);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                // Status 2 leaves the time title as laid out and picks the first non-empty of
                // paymentTime, payTime, registrationTime; e.g. paymentTime "" and payTime "T"
                // shows "T".
                case 2:
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_payed);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getPaymentTime());
                    if(!TextUtils.isEmpty(myPayOrder.getPaymentTime())){
                        break;
                    }
                    txtOrderDetailPaymentTime.setText(myPayOrder.getPayTime());
                    if(!TextUtils.isEmpty(myPayOrder.getPayTime())){
                        break;
                    }
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                case 3:
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_time_out);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                // Status 10 is labelled as cancelled; its case sits out of numeric order but
                // switch matching does not depend on order.
                case 10:
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_cancel);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                // Statuses 5 and 7 share the refund label and the creation-time display.
                case 5:
                case 7:
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentResult.setText(R.string.txt_order_refund);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;
                // Unlisted statuses, such as 4 or 6, get the creation-time title and time but
                // leave the result label as laid out.
                default:
                    titleOrderDetailPaymentTime.setText(R.string.title_order_detail_payment_create_time);
                    txtOrderDetailPaymentTime.setText(myPayOrder.getRegistrationTime());
                    break;

            }
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }

    }

    /**
     * Handles the contact link on this screen and the three items inside the popup built by
     * showConstactCustomerService.
     */
    @Override
    public void onClick(View v) {
        // judgeClick is given the view id and 200L; a false result ends handling before any
        // action.
        if(!UsefullUtill.judgeClick(v.getId(),200L)){
            BaseApplication.getLogger().d("点击过快！");
            return;
        }
        switch (v.getId()){
            case R.id.txt_contact_customer_service:
                showConstactCustomerService();
                break;
            case R.id.txt_contact_WeChat_Subscription:
                // The tag is the popup stored by showConstactCustomerService, so it is closed
                // before the dialog opens.
                if(v.getTag()!=null&&v.getTag() instanceof PopupWindow){
                    ((PopupWindow)v.getTag()).dismiss();
                }
                // Copies the fixed account id to the clipboard, then asks whether to open the
                // external app; OK calls getWechatApi and Cancel only closes the dialog.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("gh_000000000000");
                MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_copy_WeChat_Subscription_succeed));
                builder.setMessage(getString(R.string.tips_copy_WeChat_Subscription_succeed));
                builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                    getWechatApi();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {}
                        });
                builder.create();
                builder.show();
                break;
            case R.id.txt_contact_with_phone:
                if(v.getTag()!=null&&v.getTag() instanceof PopupWindow){
                    ((PopupWindow)v.getTag()).dismiss();
                }
                ClipboardManager cmm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the fixed phone number and shows it formatted into the copy-confirmation
                // string.
                cmm.setText("000-0000000");
                XlinkUtils.shortInfoTips(String.format(getString(R.string.customer_server_phone_copy),"000-0000000"));
                break;
            // Cancel only closes the popup.
            case R.id.txt_cancel:
                if(v.getTag()!=null&&v.getTag() instanceof PopupWindow){
                    ((PopupWindow)v.getTag()).dismiss();
                }
                break;
        }
    }

    // Opens the WeChat app on its launcher screen
    private void getWechatApi(){
        // If the named component is not installed, startActivity throws; the catch logs it and
        // shows the not-installed tip instead of crashing.
        try{
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the other app in its own task rather than stacking it on this app's
            // back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
            XlinkUtils.shortErrTips(getString(R.string.tips_wechat_not_install));
        }
    }

    /**
     * Builds a full-width, content-height popup from its own layout, passing 0.5f to
     * setBackGroundLevel, and routes all three items to this activity's onClick.
     */
    private void showConstactCustomerService(){
        View view= LayoutInflater.from(this).inflate(R.layout.pop_contact_customer_service,null);
        TextView txtContactWeChatSubscription= (TextView)  view.findViewById(R.id.txt_contact_WeChat_Subscription);
        TextView txtContactWithPhone= (TextView)  view.findViewById(R.id.txt_contact_with_phone);
        TextView txtCancel= (TextView)  view.findViewById(R.id.txt_cancel);
        CommonPopupWindow commonPopupWindow=new CommonPopupWindow.Builder(this)
                .setView(view)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f).create();
        txtContactWeChatSubscription.setOnClickListener(this);
        txtContactWithPhone.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        // The popup is kept in the tag so onClick can dismiss it
        txtContactWeChatSubscription.setTag(commonPopupWindow);
        txtContactWithPhone.setTag(commonPopupWindow);
        txtCancel.setTag(commonPopupWindow);
        // Anchored to contentLayout from BaseActivity at the bottom with no offset, so it appears
        // along the screen's lower edge.
        commonPopupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
    }
}
