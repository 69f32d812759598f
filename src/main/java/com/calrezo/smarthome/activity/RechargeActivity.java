/*
 * Shows the remaining phone, SMS and e-mail reminder counts and lets the user buy more through
 * WeChat Pay or Alipay. Each resume fetches the push status from the server, stores the counts in
 * fields and redraws the three service cards. A purchase runs as a chain: a card control opens a
 * plan popup, "buy now" opens a channel popup, the chosen channel creates a server order, startPay
 * hands the order data to the WeChat or Alipay SDK, and onPayResult maps the SDK outcome to one
 * internal code. On success the server order status decides whether the succeed screen replaces
 * this one, and on cancel the server order is cancelled. Popups pass their state to onClick
 * through view tags, and the static nested callbacks hold the activity only through weak
 * references.
 */
package com.calrezo.smarthome.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpErrCode;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.listener.WXPayCallback;
import com.calrezo.smarthome.modle.PayResult;
import com.calrezo.smarthome.wxapi.WXPayEntryActivity;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.popwindow.CommonPopupWindow;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is the click and touch listener for every card control, the title action and all
 * popup views, so onClick dispatches only on view id and reads everything else from tags.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Card views bound in onCreate; each of the three cards repeats the same roles: container,
     * icon background, icon, remaining-count text, underlined description and a control text that
     * opens the plan popup.
     */
    private View containerServicePhone;
    private View bgIconPhone;
    private ImageView imgIconPhone;
    private TextView txtPhoneRemindTimes;
    private TextView txtPhoneServiceDescription;
    private TextView txtPhoneRemindControl;
    private View containerServiceSms;
    private View bgIconSms;
    private ImageView imgIconSms;
    private TextView txtSmsRemindTimes;
    private TextView txtSmsServiceDescription;
    private TextView txtSmsRemindControl;
    private View containerServiceEmail;
    private View bgIconEmail;
    private ImageView imgIconEmail;
    private TextView txtEmailRemindTimes;
    private TextView txtEmailServiceDescription;
    private TextView txtEmailRemindControl;

    /**
     * Title-bar action that opens the order list.
     */
    private TextView txtRight;

    /**
     * Written by GetPushStatusCallback from the server reply and read by showPushStatus; a status
     * flag is true only when the server sends 1, and the counts are stored exactly as sent.
     */
    private boolean pushPhoneStatus;
    private int pushPhoneNumber;
    private boolean pushMailboxStatus;
    private int pushMailboxNumber;
    private boolean pushSmsStatus;
    private int pushSmsNumber;

    /**
     * Created anew for each WeChat payment in WeChatPay, from the app id carried in the server's
     * order data.
     */
    private IWXAPI api;


    /**
     * Runs Alipay's payV2 off the main thread, because that call blocks until the Alipay flow
     * ends, then posts the result to the main looper for onPayResult. The activity is held weakly
     * so the background thread does not keep a closed screen alive.
     */
    private static class ALiPayRunnable implements Runnable {
        private WeakReference<RechargeActivity> rechargeActivity;
        private String orderInfo;
        private String payId;

        public ALiPayRunnable(RechargeActivity rechargeActivity, String orderInfo, String payId) {
            this.rechargeActivity = new WeakReference<>(rechargeActivity);
            this.orderInfo = orderInfo;
            this.payId = payId;
        }

        @Override
        public void run() {
            try {
                // If the activity has been collected, get() yields null and the resulting
                // exception lands in the outer catch, so no result is delivered.
                PayTask aliPay = new PayTask(rechargeActivity.get());
                final Map<String, String> result = aliPay.payV2(orderInfo, true);
                final PayResult payResult = new PayResult(result);
                // onPayResult touches views and starts further requests, so it has to run on the
                // main thread rather than on this worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // pay type 2: Alipay
                            rechargeActivity.get().onPayResult(payId, 2, payResult);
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

    /**
     * Handles the push-status reply: with code 200 it copies six values from "data" into the
     * activity's fields, then refreshes the cards on the UI thread; any other code shows an error
     * tip followed by the code text from HmHttpErrCode.
     */
    private static class GetPushStatusCallback extends Dialogback<String> {
        private WeakReference<RechargeActivity> rechargeActivity;

        protected GetPushStatusCallback(RechargeActivity activity) {
            super(activity);
            rechargeActivity = new WeakReference<>(activity);
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // The tip is shown before the base class handles the error, and a failure here is
                // only logged.
                XlinkUtils.shortErrTips(rechargeActivity.get().getString(R.string.tips_err_get_push_status));
                BaseApplication.getLogger().e("code:" + response.code());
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
                if (code == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // showPushStatus styles each card from its count, so, for example,
                    // pushSmsNumber 0 renders the SMS card disabled.
                    rechargeActivity.get().pushPhoneStatus = data.getInt("pushPhoneStatus") == 1;
                    rechargeActivity.get().pushPhoneNumber = data.getInt("pushPhoneNumber");
                    rechargeActivity.get().pushMailboxStatus = data.getInt("pushMailboxStatus") == 1;
                    rechargeActivity.get().pushMailboxNumber = data.getInt("pushMailboxNumber");
                    rechargeActivity.get().pushSmsStatus = data.getInt("pushSmsStatus") == 1;
                    rechargeActivity.get().pushSmsNumber = data.getInt("pushSmsNumber");
                    rechargeActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                rechargeActivity.get().showPushStatus();
                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });


                } else {
                    // A missing "code" or "data" key throws JSONException, which is only logged,
                    // so the cards keep whatever they showed before.
                    XlinkUtils.shortErrTips(rechargeActivity.get().getString(R.string.tips_err_get_push_status) + HmHttpErrCode.errCodeToString(code));
                }

            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Keeps the order parameters so that, once the server accepts the order, startPay knows which
     * SDK to launch; the pay types used in this screen are 1 WeChat Pay, 2 Alipay and 3 the union
     * option.
     */
    private static class CreateOrderCallback extends Dialogback<String> {
        private WeakReference<RechargeActivity> rechargeActivity;
        private int paymentType;
        private int paymentContent;
        private float payment;


        protected CreateOrderCallback(RechargeActivity activity, float payment, int paymentType, int paymentContent) {
            super(activity);
            rechargeActivity = new WeakReference<>(activity);
            this.payment = payment;
            this.paymentType = paymentType;
            this.paymentContent = paymentContent;
        }


        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            BaseApplication.getLogger().d("code:" + response.code());
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    String data = jsonObject.getString("data");
                    // "data" is read as a JSON string, not an object, and startPay parses it; the
                    // amount is handed on in hundredths, e.g. 75.0 becomes 7500.0.
                    rechargeActivity.get().startPay(data, paymentType, paymentContent, payment * 100);

                } else {
                    // Non-200 codes only show the failure tip with the server code text; no
                    // payment SDK is started.
                    XlinkUtils.shortErrTips(rechargeActivity.get().getString(R.string.tips_create_pay_order_fail) +
                            HmHttpErrCode.errCodeToString(code));
                }

            } catch (Exception e) {
                // The fallback tip uses the application context, since the weakly held activity
                // may already be gone.
                BaseApplication.getLogger().e(e);
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.tips_create_pay_order_fail));
            }
        }
    }

    /**
     * Receives the WeChat result code through WXPayEntryActivity and reposts it to the main
     * looper, so onPayResult runs on the UI thread whatever thread delivers the code.
     */
    private static class MyWXPayCallback implements WXPayCallback {
        private WeakReference<RechargeActivity> rechargeActivity;
        private String payId;

        public MyWXPayCallback(RechargeActivity rechargeActivity, String payId) {
            this.rechargeActivity = new WeakReference<>(rechargeActivity);
            this.payId = payId;

        }

        @Override
        public void onResp(final int code) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // pay type 1: WeChat Pay
                        rechargeActivity.get().onPayResult(payId, 1, code);

                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }
                }
            });

        }
    }

    /**
     * Builds the WeChat API for the order's app id and compares the installed WeChat's reported
     * support level with a fixed minimum. When supported, the callback is registered on
     * WXPayEntryActivity before sendReq, because the result comes back through that entry activity
     * and must find the callback already set. Otherwise the progress HUD is dismissed and an
     * unsupported tip is shown; no cancel request is sent for the order.
     */
    private void WeChatPay(PayReq req, String payId) {
        api = WXAPIFactory.createWXAPI(this, req.appId);
        boolean isSupport = api.getWXAppSupportAPI() >= 0x22000001;
        MyWXPayCallback wxPayCallback = new MyWXPayCallback(this, payId);
        if (isSupport) {
            WXPayEntryActivity.setWxPayCallback(wxPayCallback);
            api.sendReq(req);
        } else {
            dismissHUMProgress();
            XlinkUtils.shortErrTips(getString(R.string.tips_pay_err_unsupport));
        }

    }

    /**
     * Builds the order description for the reminder type and sends the order to the server with
     * the device IP. The amount is sent as text made by float concatenation, e.g. 75.0f becomes
     * "75.0" and the debug amount 0.01f becomes "0.01". An unknown content code leaves the
     * description empty but still sends the order.
     */
    private void createPayOrder(int paymentType, float payment, int paymentContent) {
        String body = "";
        // payment content: 1 SMS, 2 phone, 3 e-mail
        switch (paymentContent) {
            case 1:
                body = String.format(getString(R.string.txt_sms_remind_recharge), payment + "");
                break;
            case 2:
                body = String.format(getString(R.string.txt_phone_remind_recharge), payment + "");

                break;
            case 3:
                body = String.format(getString(R.string.txt_mail_remind_recharge), payment + "");

                break;
            default:
                break;
        }
        String ip = SmartHomeUtils.getIPAddress();
        // The callback keeps the float amount and both codes so the reply can be routed to the
        // matching payment SDK.
        HmHttpManage.getInstance().onCreateOrder(payment + "", paymentType, paymentContent + "", ip, body, new CreateOrderCallback(this, payment, paymentType, paymentContent) );

    }

    /**
     * 获得一个 金额显示 划线SpannableString
     *
     * @param pricePm 原价格 参考价格
     * @param price   售价
     * @return 原价划线、售价高亮的SpannableString
     */
    private SpannableString getPriceSpannableString(String pricePm, String price) {
        // Worked example: pricePm "abc" and price "xyz" give "abc\nxyz" of length 7; the old-price
        // spans cover 0 to 3 and the sale spans 4 to 7, so the newline gets neither. With an empty
        // pricePm the text is just price and the sale spans cover all of it.
        String txtPrice = (!TextUtils.isEmpty(pricePm) ? (pricePm + "\n") : "") + price;
        SpannableString spanPrice = new SpannableString(txtPrice);
        ForegroundColorSpan fcOldPrice = new ForegroundColorSpan(getResources().getColor(R.color.txt_color));
        ForegroundColorSpan fcPrice = new ForegroundColorSpan(getResources().getColor(R.color.txt_price_discount));
        AbsoluteSizeSpan fsOldPrice = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_12sp));
        AbsoluteSizeSpan fsPrice = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_14sp));
        StrikethroughSpan ssOldPrice = new StrikethroughSpan();
        // Grey color, small size and strike-through apply only when a reference price exists; the
        // month plans pass "" and so show a single highlighted price.
        if (!TextUtils.isEmpty(pricePm)) {
            spanPrice.setSpan(fcOldPrice, 0, pricePm.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanPrice.setSpan(fsOldPrice, 0, pricePm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanPrice.setSpan(ssOldPrice, 0, pricePm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The start index counts back from the end of the text, so it is right whether or not the
        // old-price line is present.
        spanPrice.setSpan(fcPrice, txtPrice.length() - price.length(), txtPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanPrice.setSpan(fsPrice, txtPrice.length() - price.length(), txtPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanPrice;
    }

    /**
     * Called from onResume; the callback fills the count fields and then redraws the cards.
     */
    private void getPushStatus() {
        HmHttpManage.getInstance().getPushStatus(new GetPushStatusCallback(this));

    }

    /**
     * Normalizes the SDK outcome to one internal code and runs the matching UI action. payType 1
     * expects an Integer WeChat error code and payType 2 a PayResult; a wrong object type throws
     * ClassCastException, which is logged and leaves err at -1005. Both callers already post to
     * the main looper, so the runOnUiThread calls below run their action at once.
     */
    private void onPayResult(String payId, int payType, Object obj) {
        dismissHUMProgress();
        // 0 succeed, -1000 network error, -1001 invalid channel, -1002 unsupported,
        // -1003 cancelled, -1004 failed, anything else: failed
        int err = -1005;
        try {
            switch (payType) {
                case 1:
                    // Only cancel and OK are mapped; every other WeChat code stays -1005 and ends
                    // in the generic failure tip.
                    switch ((int) obj) {
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            err = -1003;
                            break;
                        case BaseResp.ErrCode.ERR_OK:
                            err = 0;
                            break;
                    }
                    break;
                case 2:
                    PayResult payResult = (PayResult) obj;
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    final String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    final String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        err = 0;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        err = 0;

                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        // "6004" is handled like "8000": the final result is taken from the server
                        // order status queried in the success branch.
                        err = 0;
                    } else if (TextUtils.equals(resultStatus, "6001")) {// 该笔订单因为用户中途取消支付操作而没有发起支付
                        err = -1003;
                    } else if (TextUtils.equals(resultStatus, "6002")) {// 网络连接出错
                        err = -1000;
                    } else if (TextUtils.equals(resultStatus, "5000")) {// 重复请求
                        err = -1004;
                    } else {
                        // 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        err = -1005;
                    }
                    break;
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

        // Copied to a final local so the anonymous runnables can read it.
        final int errRusult = err;
        Runnable runnable;
        // The -1004, -1001, -1002 and -1000 cases post their tip and return at once, while -1003,
        // 0 and the default only build a runnable and break, reaching the shared runOnUiThread at
        // the end.
        switch (errRusult) {

            case -1004:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XlinkUtils.shortErrTips(getString(R.string.tips_pay_err_fail));
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                };

                runOnUiThread(runnable);
                return;
            case -1001:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XlinkUtils.shortErrTips(getString(R.string.tips_pay_err_invalid_channel));
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                };

                runOnUiThread(runnable);
                return;
            case -1002:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XlinkUtils.shortErrTips(getString(R.string.tips_pay_err_unsupport));
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                };

                runOnUiThread(runnable);
                return;
            case -1000:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XlinkUtils.shortErrTips(getString(R.string.tips_pay_err_network_err));
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                };

                runOnUiThread(runnable);
                return;
            // Cancel shows an info tip and asks the server to cancel the order; the cancel reply
            // is only logged, so its outcome is never shown to the user.
            case -1003:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XlinkUtils.shortInfoTips(getString(R.string.tips_pay_err_cancel));
                            HmHttpManage.getInstance().onCancelOrder(payId, new Dialogback<String>(RechargeActivity.this) {
                                @Override
                                public void onError(Response<String> response) {
                                    BaseApplication.getLogger().e("code" + response.code());
                                    super.onError(response);
                                }

                                @Override
                                public void onSuccess(Response<String> response) {
                                    BaseApplication.getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                                }
                            });

                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                };
                break;
            // The SDK's success is not taken alone: the server's order status decides whether the
            // succeed screen opens.
            case 0:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This HUD is dismissed when the poll ends with status 2, another
                            // status, a non-200 code or a request error.
                            showHUDProgress(getString(R.string.tips_recharge_result));
                            HmHttpManage.getInstance().getOrderStatus(payId, new Dialogback<String>(RechargeActivity.this) {
                                @Override
                                public void onError(Response<String> response) {
                                    try {
                                        BaseApplication.getLogger().e("code:" + response.code());
                                        dismissHUMProgress();
                                        XlinkUtils.shortErrTips(getString(R.string.tips_recharge_result_fail));
                                        super.onError(response);
                                    } catch (Exception e) {
                                        BaseApplication.getLogger().e(e);
                                    }
                                }

                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        BaseApplication.getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        int code = jsonObject.getInt("code");
                                        if (code == 200) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            int status = data.getInt("status");
                                            String err;
                                            // order status: 1 to be paid, 2 succeed
                                            switch (status) {
                                                case 1:
                                                    BaseApplication.getLogger().d("服务器端可能未及时更新订单状态重新获取");
                                                    // Passing this reuses the same callback, so the
                                                    // query repeats while the server still reports 1 and
                                                    // stops on any other status, a non-200 code or a
                                                    // request error.
                                                    HmHttpManage.getInstance().getOrderStatus(payId, this);
                                                    break;
                                                case 2:
                                                    dismissHUMProgress();
                                                    // The succeed screen receives the amount, the pay id
                                                    // and the full order JSON; finish removes this
                                                    // screen so back does not return to it.
                                                    Bundle args = new Bundle();
                                                    args.putString("payment", data.getString("payment"));
                                                    args.putString("payId", data.getString("payId"));
                                                    args.putString("payment_json", data.toString());
                                                    openActivity(RechargeSucceedActivity.class, args);
                                                    finish();
                                                    break;
                                                default:
                                                    // Any status other than 1 or 2 ends the poll with
                                                    // the failure tip.
                                                    err = getString(R.string.tips_recharge_result_fail);
                                                    dismissHUMProgress();
                                                    XlinkUtils.shortErrTips(err);
                                                    break;
                                            }

                                        } else {
                                            // Like onError above, this branch ends with the HUD
                                            // dismissed and a failure tip, here with the server
                                            // code text appended.
                                            String err = getString(R.string.tips_recharge_result_fail) + HmHttpErrCode.errCodeToString(code);
                                            dismissHUMProgress();
                                            XlinkUtils.shortErrTips(err);
                                        }

                                    } catch (Exception e) {
                                        BaseApplication.getLogger().e(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }

                    }
                };

                break;
            default:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XlinkUtils.shortErrTips(getString(R.string.tips_pay_err_fail));
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                };

                break;
        }
        runOnUiThread(runnable);

    }

    /**
     * Opens the bottom plan popup for one reminder type (1 SMS, 2 phone, 3 e-mail): each radio
     * shows the reminder count of its plan and each price text shows a fixed label. The popup, the
     * type and the radio group are stored as tags so onClick can read them when "buy now" or the
     * cancel icon is tapped. The price labels are literals separate from the amounts charged in
     * onClick, so a price change needs both places edited.
     */
    private void showPopRechargeChoose(final int paymentContent) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_recharge_chooser, null);
        ImageView imgCancel = contentView.findViewById(R.id.img_cancel);
        RadioGroup rgpOrders = contentView.findViewById(R.id.rgp_orders);
        final RadioButton rdoOrderYear = contentView.findViewById(R.id.rdo_order_year);
        final RadioButton rdoOrderQuarter = contentView.findViewById(R.id.rdo_order_quarter);
        final RadioButton rdoOrderMonth = contentView.findViewById(R.id.rdo_order_month);
        TextView txtPriceYear = contentView.findViewById(R.id.txt_price_year);
        TextView txtPriceQuarter = contentView.findViewById(R.id.txt_price_quarter);
        TextView txtPriceMonth = contentView.findViewById(R.id.txt_price_month);
        Button btnBuyNow = contentView.findViewById(R.id.btn_buy_now);

        // Full width, content height, with the background dimmed to level 0.5 while the popup is
        // open.
        final CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(this)
                .setView(contentView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .create();
        // Counts differ per type, e.g. phone plans show 500, 150 and 50 reminders; an unknown type
        // leaves the layout's default texts.
        switch (paymentContent) {
            case 1:
                String year = String.format(getString(R.string.recharge_sms_remind_times), "1500");
                String quarter = String.format(getString(R.string.recharge_sms_remind_times), "500");
                String month = String.format(getString(R.string.recharge_sms_remind_times), "100");
                rdoOrderYear.setText(year);
                rdoOrderQuarter.setText(quarter);
                rdoOrderMonth.setText(month);
                txtPriceYear.setText(getPriceSpannableString("\uffe590", "\uffe575"));
                txtPriceQuarter.setText(getPriceSpannableString("\uffe530", "\uffe525"));
                txtPriceMonth.setText(getPriceSpannableString("", "\uffe56"));
                break;
            case 2:
                year = String.format(getString(R.string.recharge_voice_remind_times), "500");
                quarter = String.format(getString(R.string.recharge_voice_remind_times), "150");
                month = String.format(getString(R.string.recharge_voice_remind_times), "50");
                rdoOrderYear.setText(year);
                rdoOrderQuarter.setText(quarter);
                rdoOrderMonth.setText(month);
                txtPriceYear.setText(getPriceSpannableString("\uffe580", "\uffe570"));
                txtPriceQuarter.setText(getPriceSpannableString("\uffe524", "\uffe520"));
                txtPriceMonth.setText(getPriceSpannableString("", "\uffe58"));
                break;
            case 3:
                year = String.format(getString(R.string.recharge_mail_remind_times), "1500");
                quarter = String.format(getString(R.string.recharge_mail_remind_times), "500");
                month = String.format(getString(R.string.recharge_mail_remind_times), "100");
                rdoOrderYear.setText(year);
                rdoOrderQuarter.setText(quarter);
                rdoOrderMonth.setText(month);
                txtPriceYear.setText(getPriceSpannableString("\uffe560", "\uffe545"));
                txtPriceQuarter.setText(getPriceSpannableString("\uffe520", "\uffe516"));
                txtPriceMonth.setText(getPriceSpannableString("", "\uffe54"));
                break;
        }
        // Tapping a price checks its radio button, so the group's checked id read in onClick
        // matches the price the user picked.
        txtPriceYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoOrderYear.setChecked(true);
            }
        });

        txtPriceQuarter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoOrderQuarter.setChecked(true);
            }
        });

        txtPriceMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoOrderMonth.setChecked(true);
            }
        });
        imgCancel.setTag(popupWindow);
        // The untagged slot holds the type as an Integer that onClick unboxes; the keyed tags use
        // resource ids as keys, which View.setTag(int, Object) requires.
        btnBuyNow.setTag(paymentContent);
        btnBuyNow.setTag(R.id.rgp_orders, rgpOrders);
        btnBuyNow.setTag(R.layout.pop_recharge_chooser, popupWindow);
        imgCancel.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
        // The cancel icon also gets the press-scale feedback from onTouch.
        imgCancel.setOnTouchListener(this);
        popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Opens the bottom channel popup; each channel view carries the popup, the reminder type and
     * the amount as tags, and onClick turns the tapped view into a pay type for createPayOrder.
     */
    private void showPopupChooseFunPay(int paymentContent, float payment) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pay_fun_choose, null);
        TextView txtAliPay = contentView.findViewById(R.id.txt_alipay);
        TextView txtWechatPay = contentView.findViewById(R.id.txt_wechat_pay);
        TextView txtUnionPay = contentView.findViewById(R.id.txt_union_pay);

        final CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(this)
                .setView(contentView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .create();
        txtAliPay.setTag(popupWindow);
        txtAliPay.setTag(R.id.paymentContent, paymentContent);
        // payment is boxed to Float here, which onClick casts back with (float).
        txtAliPay.setTag(R.id.payment, payment);
        txtWechatPay.setTag(popupWindow);
        txtWechatPay.setTag(R.id.paymentContent, paymentContent);
        txtWechatPay.setTag(R.id.payment, payment);
        txtUnionPay.setTag(popupWindow);
        txtUnionPay.setTag(R.id.paymentContent, paymentContent);
        txtUnionPay.setTag(R.id.payment, payment);

        txtAliPay.setOnClickListener(this);
        txtWechatPay.setOnClickListener(this);
        txtUnionPay.setOnClickListener(this);
        popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Redraws the three cards from their counts, pairing each with its own icons and count string;
     * cards hidden in onCreate are updated too.
     */
    private void showPushStatus() {
        showRemindServiceStatus(containerServicePhone,
                bgIconPhone,
                imgIconPhone,
                txtPhoneRemindTimes,
                txtPhoneRemindControl,
                R.drawable.icon_phone_disable,
                R.drawable.icon_phone_enable,
                getString(R.string.txt_phone_remind_times),
                pushPhoneNumber);

        showRemindServiceStatus(containerServiceSms,
                bgIconSms,
                imgIconSms,
                txtSmsRemindTimes,
                txtSmsRemindControl,
                R.drawable.icon_sms_disable,
                R.drawable.icon_sms_enable,
                getString(R.string.txt_sms_remind_times),
                pushSmsNumber);

        showRemindServiceStatus(containerServiceEmail,
                bgIconEmail,
                imgIconEmail,
                txtEmailRemindTimes,
                txtEmailRemindControl,
                R.drawable.icon_email_disable,
                R.drawable.icon_email_enable,
                getString(R.string.txt_email_remind_times),
                pushMailboxNumber);


    }

    /**
     * Chooses the card style from the count alone: 0 gives the disabled background and icon with
     * the "prepare" texts, any other value gives the enabled style with the count, e.g. 12 formats
     * txtRemind with "12". A negative count also takes the enabled branch.
     */
    private void showRemindServiceStatus(View containerService, View bgIcon, ImageView imgIcon,
                                         TextView txtRemindTimes, TextView txtControl,
                                         int iconDisable, int iconEnable, String txtRemind, int remindTimes) {

        if (remindTimes == 0) {
            containerService.setBackgroundResource(R.drawable.bg_service_disable);
            bgIcon.setBackgroundResource(R.drawable.bg_icon_service_disable);
            imgIcon.setImageResource(iconDisable);
            txtRemindTimes.setText(R.string.txt_service_prepare_disable);
            txtControl.setText(R.string.txt_service_prepare);

        } else {
            containerService.setBackgroundResource(R.drawable.bg_service_enable);
            bgIcon.setBackgroundResource(R.drawable.bg_icon_service_enable);
            imgIcon.setImageResource(iconEnable);
            txtRemindTimes.setText(String.format(txtRemind, remindTimes + ""));
            txtControl.setText(R.string.txt_service_recharge);

        }

    }


    /**
     * Launches the SDK named by paymentType with the server order JSON in data, which must contain
     * payId. For WeChat (1) the JSON must lack "retcode" and carry the seven fields copied into
     * PayReq; for Alipay (2) it must carry "orderString". A type without a case does nothing here,
     * and a missing key throws JSONException, which is only logged.
     */
    private void startPay(String data, int paymentType, int paymentContent, float payment) {
        try {
            JSONObject json = new JSONObject(data);
            String payId = json.getString("payId");
            switch (paymentType) {
                case 1:
                    if (!json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerId");
                        req.prepayId = json.getString("prepayId");
                        req.nonceStr = json.getString("nonceStr");
                        req.timeStamp = json.getString("timeStamp");
                        req.packageValue = json.getString("wxPackage");
                        req.sign = json.getString("sign");
                        showHUDProgress();
                        WeChatPay(req, payId);
                    } else {
                        XlinkUtils.shortErrTips(getString(R.string.tips_pay_err_fail));

                    }
                    break;
                case 2:
                    String orderInfo = json.getString("orderString");
                    // The result arrives later through ALiPayRunnable and onPayResult, which
                    // dismisses the HUD shown next.
                    new Thread(new ALiPayRunnable(this, orderInfo, payId)).start();
                    showHUDProgress();
                    break;
                default:
                    break;

            }

        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the card views, underlines the descriptions, wires click and press-scale listeners
        // and sets the title bar with the order-list action; counts are loaded in onResume, not
        // here.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recharge);

        containerServicePhone = findViewById(R.id.container_service_phone);
        bgIconPhone = findViewById(R.id.bg_icon_phone);
        imgIconPhone = findViewById(R.id.img_icon_phone);
        txtPhoneRemindTimes = findViewById(R.id.txt_phone_remind_times);
        txtPhoneServiceDescription = findViewById(R.id.txt_phone_service_description);
        txtPhoneRemindControl = findViewById(R.id.txt_phone_remind_control);
        containerServiceSms = findViewById(R.id.container_service_sms);
        bgIconSms = findViewById(R.id.bg_icon_sms);
        imgIconSms = findViewById(R.id.img_icon_sms);
        txtSmsRemindTimes = findViewById(R.id.txt_sms_remind_times);
        txtSmsServiceDescription = findViewById(R.id.txt_sms_service_description);
        txtSmsRemindControl = findViewById(R.id.txt_sms_remind_control);
        containerServiceEmail = findViewById(R.id.container_service_email);
        bgIconEmail = findViewById(R.id.bg_icon_email);
        imgIconEmail = findViewById(R.id.img_icon_email);
        txtEmailRemindTimes = findViewById(R.id.txt_email_remind_times);
        txtEmailServiceDescription = findViewById(R.id.txt_email_service_description);
        txtEmailRemindControl = findViewById(R.id.txt_email_remind_control);
        txtRight = findViewById(R.id.title_tv_Right);
        txtPhoneServiceDescription.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtSmsServiceDescription.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtEmailServiceDescription.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtPhoneRemindControl.setOnClickListener(this);
        txtPhoneServiceDescription.setOnClickListener(this);
        txtSmsRemindControl.setOnClickListener(this);
        txtSmsServiceDescription.setOnClickListener(this);
        txtEmailRemindControl.setOnClickListener(this);
        txtEmailServiceDescription.setOnClickListener(this);
        txtRight.setOnClickListener(this);
        txtPhoneServiceDescription.setOnTouchListener(this);
        txtPhoneRemindControl.setOnTouchListener(this);
        txtSmsServiceDescription.setOnTouchListener(this);
        txtSmsRemindControl.setOnTouchListener(this);
        txtEmailServiceDescription.setOnTouchListener(this);
        txtEmailRemindControl.setOnTouchListener(this);
        txtRight.setOnTouchListener(this);
        showHeadView(true);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.txt_order_check);
        setTitle(getString(R.string.setting_txt_recharge));
        // With no phone number, or when SmartHomeUtils.isZh returns false, both the SMS and the
        // phone cards are hidden; the e-mail card depends only on an e-mail being set.
        if (TextUtils.isEmpty(BaseApplication.getMyApplication().getUserInfo().getPhone())
                || !SmartHomeUtils.isZh(this)) {
            containerServiceSms.setVisibility(View.GONE);
            containerServicePhone.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(BaseApplication.getMyApplication().getUserInfo().getEmail())) {
            containerServiceEmail.setVisibility(View.GONE);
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
        // Runs the status request each time the screen comes back, e.g. after returning from the
        // order list, so the counts stay current.
        super.onResume();
        getPushStatus();
    }

    @Override
    public void onClick(View v) {
        // Clicks that UsefullUtill.judgeClick rejects for this id with 200 ms are logged and
        // dropped; exceptions in the dispatch, such as a failed tag cast, are logged and the click
        // ignored.
        if (!UsefullUtill.judgeClick(v.getId(), 200L)) {
            BaseApplication.getLogger().d("点击过快");
            return;
        }
        try {
            switch (v.getId()) {
                case R.id.img_cancel:
                    // The type check guards against a cancel icon that carries no popup tag.
                    if (v.getTag() != null && v.getTag() instanceof PopupWindow) {
                        ((PopupWindow) v.getTag()).dismiss();
                    }
                    break;
                case R.id.txt_sms_remind_control:
                    // Control texts map to reminder types: SMS 1, phone 2, e-mail 3, matching
                    // createPayOrder and the plan popup.
                    showPopRechargeChoose(1);
                    break;


                case R.id.txt_phone_remind_control:
                    showPopRechargeChoose(2);
                    break;
                case R.id.txt_email_remind_control:
                    showPopRechargeChoose(3);
                    break;

                case R.id.title_tv_Right:
                    openActivity(OrderListActivity.class);
                    break;
                case R.id.btn_buy_now:
                    ((PopupWindow) v.getTag(R.layout.pop_recharge_chooser)).dismiss();
                    int paymentContent = (int) v.getTag();
                    RadioGroup rgpOrders = (RadioGroup) v.getTag(R.id.rgp_orders);
                    // Debug builds charge 0.01 for every plan; release builds look the amount up
                    // by plan and type, e.g. the quarter plan with type 2 gives 20.0.
                    float payment = 0.01f;
                    if (!BaseApplication.isApkInDebug(this)) {
                        switch (rgpOrders.getCheckedRadioButtonId()) {
                            case R.id.rdo_order_year:
                                switch (paymentContent) {
                                    case 1:
                                        payment = 75.0f;
                                        break;
                                    case 2:
                                        payment = 70.0f;
                                        break;
                                    case 3:
                                        payment = 45.0f;
                                        break;

                                }
                                break;
                            case R.id.rdo_order_quarter:
                                switch (paymentContent) {
                                    case 1:
                                        payment = 25.0f;
                                        break;
                                    case 2:
                                        payment = 20.0f;
                                        break;
                                    case 3:
                                        payment = 16.0f;
                                        break;

                                }
                                break;
                            case R.id.rdo_order_month:
                                switch (paymentContent) {
                                    case 1:
                                        payment = 6.0f;
                                        break;
                                    case 2:
                                        payment = 8.0f;
                                        break;
                                    case 3:
                                        payment = 4.0f;
                                        break;

                                }
                                break;

                        }
                    }

                    // The plan popup has already been dismissed, so only the channel popup is on
                    // screen.
                    showPopupChooseFunPay(paymentContent, payment);
                    break;
                // Each channel reads type and amount from its own tags and passes its pay type to
                // createPayOrder: Alipay 2, union 3, WeChat 1, the same codes startPay and
                // onPayResult switch on.
                case R.id.txt_alipay:
                    ((PopupWindow) v.getTag()).dismiss();
                    paymentContent = (int) v.getTag(R.id.paymentContent);
                    payment = (float) v.getTag(R.id.payment);
                    showHUDProgress();
                    createPayOrder(2, payment, paymentContent);
                    break;
                case R.id.txt_union_pay:
                    ((PopupWindow) v.getTag()).dismiss();
                    paymentContent = (int) v.getTag(R.id.paymentContent);
                    payment = (float) v.getTag(R.id.payment);
                    showHUDProgress();
                    createPayOrder(3, payment, paymentContent);
                    break;
                case R.id.txt_wechat_pay:
                    ((PopupWindow) v.getTag()).dismiss();
                    paymentContent = (int) v.getTag(R.id.paymentContent);
                    payment = (float) v.getTag(R.id.payment);
                    showHUDProgress();
                    createPayOrder(1, payment, paymentContent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

    }


    /**
     * Press feedback: the view shrinks to 0.95 on down and returns to 1.0 on up or cancel;
     * returning false leaves the event to normal handling, so onClick still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale = 0.95f;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scale = 1.0f;
                break;
            default:
                // Moves and other actions return without changing the scale.
                return false;
        }
        v.setScaleY(scale);
        v.setScaleX(scale);
        return false;
    }
}
