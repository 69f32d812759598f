/*
 * Walks from the drawer's push service to the recharge screen with an empty push record. It opens
 * the e-mail package popup, buys the yearly package and taps a payment option in the next popup.
 * It then checks the order-create request, the toast and the stored order. Popups are read as the
 * application shadow's latest popup window, so each one is fetched again after a tap replaces it.
 * A final tap on the title's right button must start the order list.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.started;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static com.calrezo.smarthome.activity.PushSettingActivityTest.pushLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/**
 * Recharging the e-mail alerts from the push service: a package is chosen, the order is created on
 * the NB-IoT cloud and handed to WeChat Pay, which is not installed here, so the order stays
 * waiting for payment; the orders button opens the order list.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
    }

    @Test
    public void anOrderIsCreatedAndWeChatPayLeavesItUnpaid() throws Exception {
        // Zero e-mails left, which the recharge screen shows as the disabled text awaited below.
        pushLeft(cloud, 0);
        MainActivity main = AccountScreens.signIn();
        AccountScreens.serviceFetchedHmToken();
        PushSettingActivity channels = fromDrawer(main, R.id.tv_main_push, PushSettingActivity.class);
        tap(channels.findViewById(R.id.btn_recharge));
        final RechargeActivity recharge = follow(channels, RechargeActivity.class);
        // Only the e-mail service is offered here; the SMS container is hidden.
        assertEquals(View.GONE, recharge.findViewById(R.id.container_service_sms).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.container_service_email).getVisibility());
        // The count text loads asynchronously, so it is awaited before the button label is
        // checked.
        Await.until(() -> main.getString(R.string.txt_service_prepare_disable).equals(text(recharge, R.id.txt_email_remind_times)));
        assertEquals(main.getString(R.string.txt_service_prepare), text(recharge, R.id.txt_email_remind_control));

        // The e-mail packages: a year of 1500 e-mails is chosen, to be paid with WeChat.
        tap(recharge.findViewById(R.id.txt_email_remind_control));
        // popup() returns the latest popup, here the package chooser.
        View packages = popup().getContentView();
        assertEquals("1500 e-mails", ((TextView) packages.findViewById(R.id.rdo_order_year)).getText().toString());
        tap(packages.findViewById(R.id.btn_buy_now));
        // Buying opens a second popup, so popup() is called again to get the payment chooser
        // instead of the package one.
        tap(popup().getContentView().findViewById(R.id.txt_wechat_pay));

        CloudServer.Request create = awaitRequest(cloud, "POST", "/hm/order/create");
        // paymentType 1 is sent for the tapped option, and paymentContent 3 is the content value
        // the order list shows as e-mail alerts.
        assertEquals("1", create.params.get("paymentType"));
        assertEquals("3", create.params.get("paymentContent"));
        // The toast comes after the asynchronous create response, so it is awaited.
        Await.until(() -> main.getString(R.string.tips_pay_err_unsupport).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order;
        // Index 0 is the order just created, as this test seeds none; it is read under the cloud's
        // lock.
        synchronized (cloud) {
            order = cloud.collection("hm_orders").getJSONObject(0);
        }
        // Status 1 is the value the order list shows as waiting for payment.
        assertEquals(1, order.getInt("status"));
        // The order body begins with the content's label.
        assertTrue(order.getString("body").startsWith("E-mail alerts"));

        tap(recharge.findViewById(R.id.title_tv_Right));
        started(recharge, OrderListActivity.class);
    }

    /**
     * Reads the latest popup window the application shadow has recorded.
     */
    private static PopupWindow popup() {
        return shadowOf(BaseApplication.getMyApplication()).getLatestPopupWindow();
    }
}
