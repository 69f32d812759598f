/*
 * Checks the order list and order details screens against orders written straight into the cloud's
 * hm_orders collection. After sign-in and AccountScreens.serviceFetchedHmToken, the test walks the
 * drawer, the push service, recharge and the orders button before it reads the rows. The list
 * fills asynchronously, so the test waits for two rows. Tapping the older order opens its details,
 * which are loaded by a status request keyed by payId. Each detail field is then compared with the
 * seeded values.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static com.calrezo.smarthome.activity.PushSettingActivityTest.pushLeft;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.calrezo.Await;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.cloud.CloudServer;

/**
 * The user's orders, from the recharge screen's orders button: newest first with what was bought,
 * when, the status and the amount; a row opens the order's details, which the NB-IoT cloud gives.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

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
    public void theOrdersListNewestFirstAndARowShowsItsDetails() throws Exception {
        // Seeds the user's push record, with zero e-mails left, for the push service screen that
        // the walk passes through.
        pushLeft(cloud, 0);
        // HM1 is the older order: content 3 shows as the e-mail alerts and status 3 as timed out.
        order("HM1", "45.0", 2, 3, 3, "2024-05-01 10:00:00");
        // HM2 is newer, with content 1 and status 1, shown as the SMS alerts waiting for payment;
        // being newer, it is the first row.
        order("HM2", "6.0", 1, 1, 1, "2024-05-02 10:00:00");
        MainActivity main = AccountScreens.signIn();
        AccountScreens.serviceFetchedHmToken();
        PushSettingActivity channels = fromDrawer(main, R.id.tv_main_push, PushSettingActivity.class);
        tap(channels.findViewById(R.id.btn_recharge));
        RechargeActivity recharge = follow(channels, RechargeActivity.class);
        tap(recharge.findViewById(R.id.title_tv_Right));
        OrderListActivity orders = follow(recharge, OrderListActivity.class);
        assertEquals(main.getString(R.string.txt_order_check), text(orders, R.id.title_bar_title));

        final RecyclerView rows = AccountScreens.list(orders.findViewById(R.id.recycler_order_list));
        // Rows arrive after an asynchronous fetch, so the count is awaited before the texts are
        // compared.
        Await.until(() -> rowTexts(rows, R.id.txt_consume_amount).size() == 2);
        assertEquals(Arrays.asList("6.0", "45.0"), rowTexts(rows, R.id.txt_consume_amount));
        // Each content cell joins what was bought, a newline, the time, a tab and the status text.
        assertEquals(Arrays.asList("SMS alerts\n2024-05-02 10:00:00\tWaiting for payment",
                "E-mail alerts\n2024-05-01 10:00:00\tTimed out"), rowTexts(rows, R.id.txt_consume_content));

        // Row 1 is HM1, the older order, because the list is newest first.
        tap(rows.getChildAt(1));
        final OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        assertEquals(main.getString(R.string.title_order_details), text(details, R.id.title_bar_title));
        // The details fill in once the status request answers, so the payment id is awaited first.
        Await.until(() -> "HM1".equals(text(details, R.id.txt_order_detail_payment_id)));
        assertEquals("45.0", text(details, R.id.txt_payment_price));
        assertEquals(main.getString(R.string.txt_order_time_out), text(details, R.id.txt_order_detail_payment_result));
        assertEquals(main.getString(R.string.txt_ali_pay), text(details, R.id.txt_order_detail_payment_type));
        assertEquals(main.getString(R.string.txt_email_remind_buy), text(details, R.id.txt_order_detail_payment_content));
        assertEquals(main.getString(R.string.title_order_detail_payment_create_time), text(details, R.id.title_order_detail_payment_time));
        assertEquals("2024-05-01 10:00:00", text(details, R.id.txt_order_detail_payment_time));
        // The details were fetched by payId from the order status endpoint.
        assertEquals("HM1", AccountScreens.awaitRequest(cloud, "GET", "/hm/order/status").params.get("payId"));
    }

    /** An order of the user on the NB-IoT cloud, as the recharge screen made it. */
    private void order(String payId, String payment, int paymentType, int paymentContent, int status, String time) throws Exception {
        // Writes under the cloud's lock, the same lock the tests take when reading its
        // collections.
        synchronized (cloud) {
            // user is stored as the string form of ME, the same way the push record is keyed.
            cloud.collection("hm_orders").put(new JSONObject().put("user", "" + ME).put("payId", payId)
                    .put("payment", payment).put("paymentType", paymentType).put("paymentContent", paymentContent)
                    .put("ip", "127.0.0.1").put("body", "").put("status", status).put("registrationTime", time));
        }
    }
}
