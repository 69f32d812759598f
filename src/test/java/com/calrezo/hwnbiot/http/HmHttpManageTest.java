/*
 * Calls HmHttpManage directly, with no screen, against a CloudServer that is reset before each
 * test. The access token is both stored on the server and set on the client. Each call takes a
 * Dialogback bound to a bare Activity, and its onSuccess or onError stores the outcome in an
 * AtomicReference. await idles the main looper until that reference is set. The tests cover
 * replies parsed into beans, into Code envelopes and into raw strings, watch records paged by id,
 * and error codes mapped to texts.
 */
package com.calrezo.hwnbiot.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrezo.baselibrary.R;
import com.calrezo.hwnbiot.modle.Code;
import com.calrezo.hwnbiot.modle.HmNbPoint;
import com.calrezo.hwnbiot.modle.NbIotDevice;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;

/**
 * HmHttpManage's requests go through OkGo to the cloud stand-in, and its answers are parsed by the
 * callbacks' JsonConvert (into a bean, a String or a Code envelope).
 */
@RunWith(RobolectricTestRunner.class)
public class HmHttpManageTest {

    private CloudServer server;
    /**
     * Used only as the callbacks' context and for getString when comparing error texts.
     */
    private Activity activity;

    /** The parts of an order that the test reads. */
    public static class Order {
        /**
         * Public fields named after the order's JSON keys; payId, payment, paymentContent and
         * status are the only ones the tests read.
         */
        public String payId;
        public String payment;
        public int paymentContent;
        public int status;
    }

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        // Clears what an earlier test left, so each collection's first record is the one this test
        // created.
        server.reset();
        // the token that the xlink cloud's sign-in handed out to user 1001
        server.collection("tokens").put(new JSONObject().put("access_token", "token-nb-test").put("user_id", 1001));
        // The client's token must equal the stored one; the point test checks that the
        // Access-Token header carries it.
        HmHttpManage.setAccessToken("token-nb-test");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void registeredDeviceIsSubscribedAndItsReportedPointsAreRead() throws Exception {
        final AtomicReference<NbIotDevice> registered = new AtomicReference<>();
        // Product id "16001", MAC "NB0001", two "1" arguments and a name; the reply is parsed
        // straight into NbIotDevice, including its code field.
        HmHttpManage.getInstance().onRegisterDevice("16001", "NB0001", "1", "1", "Kitchen gas",
                new Dialogback<NbIotDevice>(activity) {
                    @Override
                    public void onSuccess(Response<NbIotDevice> response) {
                        registered.set(response.body());
                    }
                });
        NbIotDevice device = await(registered);
        assertEquals(200, device.code);
        assertEquals("NB0001", device.getMac());
        assertEquals("Kitchen gas", device.getName());
        assertEquals(16001, device.getProductId());
        // The server assigns the id, so only its sign is checked; the same id is then the key for
        // subscribe and the point read.
        assertTrue(device.getId() > 0);

        final AtomicReference<Object> subscribed = new AtomicReference<>();
        // Only the callback firing matters here; the effect is checked on the server's
        // subscription record.
        HmHttpManage.getInstance().onSubscribeDevice(device.getId(), new Dialogback<Object>(activity) {
            @Override
            public void onSuccess(Response<Object> response) {
                subscribed.set(response.body());
            }
        });
        // await needs a non-null body, so a successful reply with a null body would still fail
        // after 20 s.
        await(subscribed);
        JSONObject subscription = server.collection("hm_subscriptions").getJSONObject(0);
        // The user comes from the token's user_id 1001 and is stored as a string.
        assertEquals("1001", subscription.getString("user"));
        assertEquals(device.getId(), subscription.getInt("deviceId"));

        // the device reports its data points
        server.collection("hm_points").put(new JSONObject().put("deviceId", device.getId())
                .put("dPoint", new JSONObject().put("gas", 12).put("language", 1)));
        // Points are inserted straight into hm_points, so getPoint reads what a device report
        // would have stored.
        final AtomicReference<HmNbPoint> point = new AtomicReference<>();
        HmHttpManage.getInstance().getPoint(device.getId(), new Dialogback<HmNbPoint>(activity) {
            @Override
            public void onSuccess(Response<HmNbPoint> response) {
                point.set(response.body());
            }
        });
        // gas 12 and language 1 come back through HmNbPoint's nested dPoint bean.
        assertEquals(12, await(point).getDPoint().getGas());
        assertEquals(1, point.get().getDPoint().getLanguage());

        // The last received request is the point read, and it must carry the client's token.
        CloudServer.Request request = server.received.get(server.received.size() - 1);
        assertEquals("/hm/device/point", request.path);
        assertEquals("token-nb-test", request.header("Access-Token"));
    }

    @Test
    public void orderIsCreatedAndReadIntoCodeAndStaysUnpaid() throws Exception {
        final AtomicReference<Code<Order>> created = new AtomicReference<>();
        // Amount "9.9", then 1, "2", an IP address and a description; the reply's paymentContent
        // is expected to equal the "2" passed in.
        HmHttpManage.getInstance().onCreateOrder("9.9", 1, "2", "10.0.0.2", "Phone reminders",
                new Dialogback<Code<Order>>(activity) {
                    @Override
                    public void onSuccess(Response<Code<Order>> response) {
                        created.set(response.body());
                    }
                });
        Code<Order> order = await(created);
        assertEquals(200, order.code);
        assertNotNull(order.data.payId);
        assertEquals(2, order.data.paymentContent);

        final AtomicReference<Code<Order>> status = new AtomicReference<>();
        HmHttpManage.getInstance().getOrderStatus(order.data.payId, new Dialogback<Code<Order>>(activity) {
            @Override
            public void onSuccess(Response<Code<Order>> response) {
                status.set(response.body());
            }
        });
        // Status 1 is the state expected for an order that has not been paid.
        assertEquals(1, await(status).data.status);
        assertEquals("9.9", status.get().data.payment);

        final AtomicReference<String> list = new AtomicReference<>();
        // Page 0 with size 10, read as a raw String and parsed by hand down to data.list.
        HmHttpManage.getInstance().getOrderList(0, 10, new Dialogback<String>(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                list.set(response.body());
            }
        });
        JSONArray orders = new JSONObject(await(list)).getJSONObject("data").getJSONArray("list");
        // One order exists because the server was reset in setUp.
        assertEquals(1, orders.length());
        assertEquals(order.data.payId, orders.getJSONObject(0).getString("payId"));
    }

    @Test
    public void watchRecordsComeAfterTheLastStoredId() throws Exception {
        // Three step records for device 7, with ids 1 to 3 and steps 100, 200 and 300.
        for (int id = 1; id <= 3; id++) {
            server.collection("hm_watch_step").put(new JSONObject().put("id", id).put("deviceId", 7)
                    .put("step", 100 * id).put("createtime", "170000000" + id));
        }
        final AtomicReference<String> page = new AtomicReference<>();
        // With 1 as the last stored id, only records 2 and 3 are expected, in id order.
        HmHttpManage.getInstance().getWatchReportStep("7", "1", "1", new Dialogback<String>(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                page.set(response.body());
            }
        });
        JSONObject reply = new JSONObject(await(page));
        assertEquals(200, reply.getInt("code"));
        JSONArray records = reply.getJSONObject("data").getJSONArray("data");
        assertEquals(2, records.length());
        assertEquals(2, records.getJSONObject(0).getInt("id"));
    }

    @Test
    public void failedAnswersMapToTheirErrorTexts() throws Exception {
        final AtomicReference<String> missing = new AtomicReference<>();
        // Typed as String, a failed reply still reaches onSuccess, so its code can be read from
        // the body.
        HmHttpManage.getInstance().getOrderStatus("no-such-order", new Dialogback<String>(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                missing.set(response.body());
            }
        });
        int code = new JSONObject(await(missing)).getInt("code");
        // An unknown payId is answered with 434702, which HmHttpErrCode maps to the order-missing
        // text.
        assertEquals(434702, code);
        assertEquals(activity.getString(R.string.Err_User_order_information_does_not_exist),
                HmHttpErrCode.errCodeToString(code));

        // no phone reminders bought: phone push cannot be switched on
        final AtomicReference<String> refused = new AtomicReference<>();
        // Value 1 asks to turn phone push on; with no reminders bought the server refuses, and the
        // code maps to the shortage text.
        HmHttpManage.getInstance().modifyPushPhoneStatus(1, new Dialogback<String>(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                refused.set(response.body());
            }
        });
        code = new JSONObject(await(refused)).getInt("code");
        assertEquals(activity.getString(R.string.Err_Shortage_of_Phone_Push), HmHttpErrCode.errCodeToString(code));

        // read into a Code envelope, a failed answer is an error
        final AtomicReference<Throwable> error = new AtomicReference<>();
        // Typed as a Code envelope, the same failure takes the onError path with an exception
        // whose message contains the code; reaching onSuccess fails the test.
        HmHttpManage.getInstance().onCancelOrder("no-such-order", new Dialogback<Code<Object>>(activity) {
            @Override
            public void onSuccess(Response<Code<Object>> response) {
                fail("a failed answer was taken as success");
            }

            @Override
            public void onError(Response<Code<Object>> response) {
                error.set(response.getException());
            }
        });
        assertTrue(await(error).getMessage().contains("434702"));
    }

    /** Runs the main looper until the callback has set the value. */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        // A 20-second wall-clock limit, checked on each pass before the looper runs again.
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the cloud stand-in");
            }
            // Runs the tasks posted to the main looper, where the callbacks are delivered; the
            // short sleep gives the request time to complete between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns the first non-null value; anything set later on the same reference is not seen.
        return value.get();
    }
}
