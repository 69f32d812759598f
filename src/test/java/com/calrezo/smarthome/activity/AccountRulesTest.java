/*
 * Each test signs in through AccountScreens against the cloud server that setUp resets, opens one
 * of the account's screens with an intent, then checks toasts, list rows, stored fields or the
 * requests the server recorded. setUp and tearDown both empty the picked shortcuts, and tearDown
 * also removes the WeChat pay callback before closing, so nothing a test sets reaches the next
 * one. Tests that need the gateway seed it in the cloud before signing in and wait until
 * DeviceManage holds it before opening a screen. Helpers from the message, shortcut and push tests
 * seed cloud records or read rows.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.Screens.later;
import static com.calrezo.Screens.requests;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.open;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static com.calrezo.smarthome.activity.MessageActivityTest.gateway;
import static com.calrezo.smarthome.activity.NotifyControlSettingActivityTest.offered;
import static com.calrezo.smarthome.activity.PushSettingActivityTest.pushLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.NotifyControlSettingManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.listener.WXPayCallback;
import com.calrezo.smarthome.modle.Feedback;
import com.calrezo.smarthome.modle.MyPayOrder;
import com.calrezo.smarthome.modle.PayResult;
import com.calrezo.smarthome.wxapi.WXPayEntryActivity;
import com.calrezo.utils.UsefullUtill;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.cloud.CloudServer;

/**
 * The rules the account's screens rest on: at most four shortcuts, a push channel with nothing
 * left stays off, empty feedback is not sent, a cancelled sign-in binds nothing, the language kept
 * is the one checked, the device menu's feedback row reaches the feedback screen, WeChat's pay
 * screen tells only of WeChat's answers, and the models read the clouds' JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * The server that AccountScreens.reset returns: tests seed records in it and ask it which
     * requests arrived.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
        // Empty before each test, so that earlier picks do not count toward the limit of four.
        NotifyControlSettingManage.getInstance().resetNotifyControlSettings(new ArrayList<NotifyControlSetting>());
    }

    @After
    public void tearDown() throws Exception {
        NotifyControlSettingManage.getInstance().resetNotifyControlSettings(new ArrayList<NotifyControlSetting>());
        // The callback is set through a static setter, so it is cleared here or it would outlive
        // the test that set it.
        WXPayEntryActivity.setWxPayCallback(null);
        AccountScreens.close();
    }

    @Test
    public void atMostFourShortcutsArePicked() throws Exception {
        // Seeded before sign-in so the device list fetched at sign-in holds the gateway; that list
        // arrives later, hence the wait on DeviceManage.
        gateway(cloud);
        MainActivity main = AccountScreens.signIn();
        Await.until(() -> DeviceManage.getInstance().getDevice(MessageActivityTest.GATEWAY_MAC) != null);
        NotifyControlSettingActivity shortcuts = open(NotifyControlSettingActivity.class,
                new Intent(main, NotifyControlSettingActivity.class));
        RecyclerView devices = (RecyclerView) shortcuts.findViewById(R.id.recycler_select_notify_controls);
        // Four taps each pick the first control still offered, which fills the limit of four.
        for (int i = 0; i < 4; i++) {
            tapFirstOffer(devices);
        }
        assertEquals(2, offered(devices).size());
        // The fifth tap must be refused with the error toast and change neither side: four picked
        // rows and the same two offers as before.
        tapFirstOffer(devices);
        assertEquals(main.getString(R.string.setting_notify_control_err), ShadowToast.getTextOfLatestToast());
        assertEquals(4, rowTexts((RecyclerView) shortcuts.findViewById(R.id.recycler_selected_notify_controls),
                R.id.txt_notify_control1).size());
        assertEquals(2, offered(devices).size());
    }

    @Test
    public void aChannelWithNothingLeftStaysOff() throws Exception {
        // Seeds a push record with 0 left; the returned object is the cloud's own record, so the
        // final check reads what the server holds after the tap.
        final JSONObject push = pushLeft(cloud, 0);
        MainActivity main = AccountScreens.signIn();
        AccountScreens.serviceFetchedHmToken();
        PushSettingActivity channels = fromDrawer(main, R.id.tv_main_push, PushSettingActivity.class);
        // Waits for the count to load, so that the toggle is judged against 0 rather than an empty
        // screen.
        Await.until(() -> "0 left".equals(text(channels, R.id.txt_mail_push_num)));
        tap(channels.findViewById(R.id.toggle_setting_mail_push));
        // The failure toast shows that the switch was refused; the stored status must then still
        // be 0.
        Await.until(() -> main.getString(R.string.set_wifi_pwd_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Read while holding the cloud's monitor, so the read does not overlap code that locks the
        // same object.
        synchronized (cloud) {
            assertEquals(0, push.getInt("pushMailboxStatus"));
        }
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        MainActivity main = AccountScreens.signIn();
        FeedBackActivity feedback = open(FeedBackActivity.class, new Intent(main, FeedBackActivity.class));
        tap(feedback.findViewById(R.id.txt_send));
        assertEquals(main.getString(R.string.tips_feedback_empty), ShadowToast.getTextOfLatestToast());
        // Lets 500 ms pass first, so that a send queued by the tap would already be recorded when
        // the list is found empty.
        later(500);
        assertTrue(requests(cloud, "POST", "/v2/feedback").isEmpty());
    }

    @Test
    public void aCancelledSignInBindsNothing() throws Exception {
        // Both permissions are granted up front so the binding flow goes on to the WeChat sign-in,
        // which the next line makes answer with a cancel.
        shadowOf(BaseApplication.getMyApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        cn.sharesdk.framework.ShareSDK.answerCancel(cn.sharesdk.wechat.friends.Wechat.NAME);
        MainActivity main = AccountScreens.signIn();
        AuthorizeManaActivity binding = open(AuthorizeManaActivity.class, new Intent(main, AuthorizeManaActivity.class));
        tap(binding.findViewById(R.id.ll_wechat_login));
        // A real pause and then 500 ms of app time give the cancel answer room to arrive;
        // afterwards no bind may have been posted and the row must still read unbound.
        Thread.sleep(300);
        later(500);
        assertTrue(requests(cloud, "POST", "/v2/user/" + ME + "/third_bind").isEmpty());
        assertEquals(main.getString(R.string.txt_unbound), text(binding, R.id.txt_wechat_login));
    }

    @Test
    public void theLanguageKeptIsTheOneChecked() throws Exception {
        MainActivity main = AccountScreens.signIn();
        // Stores Russian as the kept language before the screen opens, so the screen must read the
        // choice from preferences rather than from the default.
        BaseApplication.getMyApplication().getSharedPreferences("language", Context.MODE_PRIVATE)
                .edit().putString("language", "ru").commit();
        MoreLanguageActivity languages = open(MoreLanguageActivity.class, new Intent(main, MoreLanguageActivity.class));
        RecyclerView rows = (RecyclerView) languages.findViewById(R.id.recycler_device);
        // The checked row shows its arrow and every other row hides it; English is checked as one
        // unchecked example.
        assertEquals(View.VISIBLE, row(rows, R.id.tv_Left, "Русский").findViewById(R.id.image_arrow_right).getVisibility());
        assertEquals(View.GONE, row(rows, R.id.tv_Left, "English").findViewById(R.id.image_arrow_right).getVisibility());
    }

    @Test
    public void theDeviceMenusFeedbackRowOpensTheFeedbackScreen() throws Exception {
        gateway(cloud);
        MainActivity main = AccountScreens.signIn();
        Await.until(() -> DeviceManage.getInstance().getDevice(MessageActivityTest.GATEWAY_MAC) != null);
        // A sub-device of the gateway added locally, so the menu can find it by the zigbee mac
        // passed in the extras below.
        SubDevice lamp = new SubDevice();
        lamp.setDeviceMac(MessageActivityTest.GATEWAY_MAC);
        lamp.setZigbeeMac("00124B00AA02");
        lamp.setDeviceType(2);
        lamp.setIndex(2);
        lamp.setIconNumber(1);
        lamp.setDeviceName("Lamp");
        lamp.setOnlineStatus(true);
        SubDeviceManage.getInstance().addDevice(lamp);
        MoreMenuActivity menu = open(MoreMenuActivity.class, new Intent(main, MoreMenuActivity.class)
                .putExtra("isdevice", true).putExtra("device-mac", MessageActivityTest.GATEWAY_MAC)
                .putExtra("is-sub", true).putExtra("zigbee-mac", "00124B00AA02"));
        tap(row((RecyclerView) menu.findViewById(R.id.recycler_device), R.id.tv_Left, main.getString(R.string.txt_feed_back)));
        FeedBackActivity feedback = follow(menu, FeedBackActivity.class);
        // The feedback screen must be told the gateway's mac, the one passed to the menu as
        // "device-mac".
        assertEquals(MessageActivityTest.GATEWAY_MAC, feedback.getIntent().getStringExtra("device-mac"));
    }

    @Test
    public void weChatsPayScreenClosesOnAnIntentNotFromWeChat() {
        // MIN_VALUE marks "never called"; a callback with any code would overwrite it.
        final int[] heard = {Integer.MIN_VALUE};
        WXPayEntryActivity.setWxPayCallback(new WXPayCallback() {
            @Override
            public void onResp(int code) {
                heard[0] = code;
            }
        });
        // Started with no extras from WeChat, the screen must finish at once without calling back.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(Integer.MIN_VALUE, heard[0]);
    }

    @Test
    public void theModelsReadTheCloudsJson() throws Exception {
        // The JSON carries arrays for both image lists; the model keeps the first as a list and
        // the second as an array, as the two checks below read them.
        Feedback feedback = UsefullUtill.getModelFromJSONStr(new JSONObject().put("id", "f1").put("user_id", ME)
                .put("content", "Hello").put("images", new JSONArray().put("http://127.0.0.1/a.jpg"))
                .put("recontent", "Hi").put("reImages", new JSONArray().put("http://127.0.0.1/b.jpg"))
                .put("createTime", "2024-05-01T10:00:00.000Z").toString(), Feedback.class);
        assertEquals("Hello", feedback.getContent());
        assertEquals(Arrays.asList("http://127.0.0.1/a.jpg"), feedback.getImages());
        assertEquals("Hi", feedback.getRecontent());
        assertEquals("http://127.0.0.1/b.jpg", feedback.getReImages()[0]);
        assertEquals("2024-05-01T10:00:00.000Z", feedback.getCreateTime());

        MyPayOrder order = UsefullUtill.getModelFromJSONStr(new JSONObject().put("payId", "HM1").put("payment", "4.0")
                .put("paymentType", 1).put("paymentContent", 3).put("status", 2).put("registrationTime", "2024-05-01 10:00:00")
                .put("paymentTime", "2024-05-01 10:01:00").toString(), MyPayOrder.class);
        assertEquals("HM1", order.getPayId());
        assertEquals("4.0", order.getPayment());
        assertEquals(1, order.getPaymentType());
        assertEquals(3, order.getPaymentContent());
        assertEquals(2, order.getStatus());
        assertEquals("2024-05-01 10:01:00", order.getPaymentTime());
        // The order JSON gives only paymentTime, so payTime stays null and is not filled from
        // paymentTime.
        assertNull(order.getPayTime());

        // Alipay hands its answer as a map of strings; 6001 is kept as given and the empty result
        // stays empty, not null.
        Map<String, String> alipay = new HashMap<>();
        alipay.put("resultStatus", "6001");
        alipay.put("result", "");
        alipay.put("memo", "cancelled");
        PayResult result = new PayResult(alipay);
        assertEquals("6001", result.getResultStatus());
        assertEquals("", result.getResult());
    }

    /**
     * A RecyclerView has no child rows until laid out, so the device list is laid out before its
     * first row is read, then that row's inner list of controls is laid out before the add icon of
     * its first control is tapped.
     */
    private static void tapFirstOffer(RecyclerView devices) {
        AddDeviceSteps.layOut(devices);
        RecyclerView options = (RecyclerView) devices.getChildAt(0).findViewById(R.id.recycler_select_device_notify_controls);
        AddDeviceSteps.layOut(options);
        tap(options.getChildAt(0).findViewById(R.id.img_notify_control_add));
    }
}
