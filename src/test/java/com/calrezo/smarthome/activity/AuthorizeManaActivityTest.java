/*
 * Binds QQ, WeChat and Weibo to an account through the binding screen reached from settings, and
 * then unbinds QQ. setUp resets the account screens and their CloudServer and grants storage and
 * phone-state permissions. The test preloads each platform's sign-in answer with
 * ShareSDK.answerSignIn before signing in. It then goes from the drawer to settings to the binding
 * screen. After each tap it waits for the row's bound or unbound text and checks the request body
 * or the user record the cloud kept. tearDown answers cancel for every platform, so sign-in
 * answers set here do not carry over into later tests.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.confirm;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.calrezo.Await;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * Binding QQ, WeChat and Weibo to the account from the settings' binding screen, and unbinding
 * them: each platform's sign-in (ShareSDK) hands back the account the run sets, and the cloud
 * keeps the open id.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeManaActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
        // Granted before any screen opens, so the app's runtime permission checks pass.
        shadowOf(BaseApplication.getMyApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        // Replaces the answer for all three platforms, not just the ones a test used.
        for (String name : new String[]{QQ.NAME, Wechat.NAME, SinaWeibo.NAME}) {
            ShareSDK.answerCancel(name);
        }
        AccountScreens.close();
    }

    @Test
    public void qqWeChatAndWeiboAreBoundThenQqIsUnbound() throws Exception {
        // The QQ answer carries no open id in its profile. It is looked up through the cloud's
        // "qq_tokens" route registered next, which maps the token "qq-token" to "QQ-OPEN-ID".
        ShareSDK.answerSignIn(QQ.NAME, "qq-user", "Demo on QQ", "http://127.0.0.1/qq.png", "qq-token", new HashMap<String, Object>());
        XlinkCloudRoutes.add(cloud, "qq_tokens", new JSONObject().put("access_token", "qq-token")
                .put("client_id", "101000000").put("openid", "QQ-OPEN-ID"));
        // WeChat's open id comes from the profile map handed back by its sign-in.
        HashMap<String, Object> weChatProfile = new HashMap<>();
        weChatProfile.put("openid", "WX-OPEN-ID");
        ShareSDK.answerSignIn(Wechat.NAME, "wx-user", "Demo on WeChat", "http://127.0.0.1/wx.png", "wx-token", weChatProfile);
        // For Weibo the signed-in user id itself is the open id, asserted later as wb_open_id.
        ShareSDK.answerSignIn(SinaWeibo.NAME, "WB-USER-ID", "Demo on Weibo", "http://127.0.0.1/wb.png", "wb-token", new HashMap<String, Object>());

        MainActivity main = AccountScreens.signIn();
        SettingActivity settings = fromDrawer(main, R.id.tv_main_settings, SettingActivity.class);
        tap(settings.findViewById(R.id.txt_authorize_mana));
        final AuthorizeManaActivity binding = follow(settings, AuthorizeManaActivity.class);
        // Labels are read from resources, so the assertions follow the app's language.
        final String bound = main.getString(R.string.txt_bound);
        final String unbound = main.getString(R.string.txt_unbound);
        assertEquals(unbound, text(binding, R.id.txt_qq_login));

        tap(binding.findViewById(R.id.ll_qq_login));
        Await.until(() -> bound.equals(text(binding, R.id.txt_qq_login)));
        // Waits for the bind request and reads its body; for QQ the source is "5", and the open id
        // and token come from the steps above.
        JSONObject qq = new JSONObject(awaitRequest(cloud, "POST", "/v2/user/" + ME + "/third_bind").body);
        assertEquals("5", qq.getString("source"));
        assertEquals("QQ-OPEN-ID", qq.getString("open_id"));
        assertEquals("qq-token", qq.getString("access_token"));

        tap(binding.findViewById(R.id.ll_wechat_login));
        Await.until(() -> bound.equals(text(binding, R.id.txt_wechat_login)));
        tap(binding.findViewById(R.id.ll_wb_login));
        Await.until(() -> bound.equals(text(binding, R.id.txt_wb_login)));
        // After all three binds, the user record on the cloud holds every open id.
        JSONObject user = new JSONObject(profile());
        assertEquals("QQ-OPEN-ID", user.getString("qq_open_id"));
        assertEquals("WX-OPEN-ID", user.getString("wx_open_id"));
        assertEquals("WB-USER-ID", user.getString("wb_open_id"));

        // A bound row asks first, then unbinds.
        tap(binding.findViewById(R.id.ll_qq_login));
        // Accepts the dialog shown when a bound row is tapped; no unbind request is sent without
        // it.
        confirm();
        JSONObject unbind = new JSONObject(awaitRequest(cloud, "POST", "/v2/user/" + ME + "/third_unbind").body);
        assertEquals("5", unbind.getString("source"));
        Await.until(() -> unbound.equals(text(binding, R.id.txt_qq_login)));
        // Unbinding leaves qq_open_id as an empty string rather than removing it, and the WeChat
        // row stays bound.
        assertEquals("", new JSONObject(profile()).getString("qq_open_id"));
        assertEquals(bound, text(binding, R.id.txt_wechat_login));
    }

    /** What the user changed on the cloud stand-in: the bound open ids. */
    private String profile() throws Exception {
        // Holds the lock on cloud while reading the users collection, so the read does not
        // interleave with code that also locks on it.
        synchronized (cloud) {
            // Linear search by the signed-in user's id; the first match is returned as JSON text.
            for (int i = 0; i < cloud.collection("users").length(); i++) {
                JSONObject changed = cloud.collection("users").getJSONObject(i);
                if (changed.getInt("id") == ME) {
                    return changed.toString();
                }
            }
        }
        // With no matching user the result is "{}", so a later getString on it throws and the test
        // fails.
        return "{}";
    }
}
