/*
 * Runs HttpManage's calls against a local CloudServer that is started and reset before each test
 * and records each request it receives. Every call gets an Answer, and await turns the callback
 * into a blocking wait by idling the main looper until the Answer is done. Tests that need an
 * account call signIn first, which signs in and stores the tokens in MyApplication, where the
 * later calls read them.
 */
package com.calrezo.baselibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * HttpManage against the cloud stand-in: sign-in with the account of accounts.json, a wrong
 * password, the subscribed devices, the app's records and the cloud's errors.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManageTest {

    private CloudServer cloud;
    private MyApplication app;

    /** Keeps what a request answered. */
    private static class Answer<T> extends HttpManage.ResultCallback<T> {
        /**
         * done is volatile and set last in both callbacks, so once await sees it, the fields
         * written before it are visible as well.
         */
        volatile boolean done;
        int code;
        T response;
        HttpManage.Error error;

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onSuccess(int code, T response) {
            this.code = code;
            this.response = response;
            done = true;
        }
    }

    @Before
    public void setUp() {
        cloud = CloudServer.start();
        cloud.reset();
        app = MyApplication.getMyApplication();
        // The flag is static and set by a successful login, so it is cleared for each test to show
        // its own outcome.
        BaseApplication.GW_ACCOUNT_LOGIN_SUCCEED = false;
    }

    @Test
    public void theAccountSignsInAndGetsItsTokens() throws Exception {
        Answer<Map<String, String>> answer = await(login("demo1234"));
        assertNull(answer.error);
        assertEquals(200, answer.code);
        assertFalse(answer.response.get("access_token").isEmpty());
        assertFalse(answer.response.get("refresh_token").isEmpty());
        assertEquals("1001", answer.response.get("user_id"));
        assertEquals("demo-authorize-key", answer.response.get("authorize"));
        assertTrue(BaseApplication.GW_ACCOUNT_LOGIN_SUCCEED);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheCloudsError() throws Exception {
        Answer<Map<String, String>> answer = await(login("not-the-password"));
        assertNull(answer.response);
        // A wrong password ends in onError with no response and the cloud's code 4001007.
        assertEquals(4001007, answer.error.getCode());
        assertFalse(BaseApplication.GW_ACCOUNT_LOGIN_SUCCEED);

        // The screens show such an error with XlinkUtils.
        XlinkUtils.shortErrTips(answer.error.getCode());
        // shortErrTips shows the text SmartHomeUtils gives for the code as a toast, so the latest
        // toast must equal it.
        assertEquals(SmartHomeUtils.showHttpCode(4001007), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSubscribedDevicesAreTheOnesPutIn() throws Exception {
        signIn();
        XlinkCloudRoutes.addDevice(cloud, 1001, new JSONObject()
                .put("id", 11).put("mac", "AABBCCDDEEFF").put("product_id", "p-gateway").put("name", "Gateway"));
        // Device 12 belongs to user 1002, so the list of the signed-in user 1001 must hold device
        // 11 alone.
        XlinkCloudRoutes.addDevice(cloud, 1002, new JSONObject()
                .put("id", 12).put("mac", "112233445566").put("product_id", "p-plug").put("name", "Someone else's"));

        Answer<String> answer = new Answer<>();
        HttpManage.getInstance().getSubscribe(app, answer);
        await(answer);

        JSONArray list = new JSONObject(answer.response).getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("AABBCCDDEEFF", list.getJSONObject(0).getString("mac"));
        assertEquals(11, list.getJSONObject(0).getInt("id"));
        CloudServer.Request request = cloud.received.get(cloud.received.size() - 1);
        // The user id stored by signIn appears in the path, and the stored access token in the
        // header.
        assertEquals("/v2/user/1001/subscribe/devices", request.path);
        assertEquals(app.getAccessToken(), request.header("Access-Token"));

        Answer<String> renamed = new Answer<>();
        // The rename is addressed by product id and device id; the next subscribe list shows the
        // new name.
        HttpManage.getInstance().setDevicename(app, "p-gateway", 11, "Hall gateway", renamed);
        await(renamed);
        Answer<String> again = new Answer<>();
        HttpManage.getInstance().getSubscribe(app, again);
        await(again);
        assertEquals("Hall gateway", new JSONObject(again.response).getJSONArray("list").getJSONObject(0).getString("name"));
    }

    @Test
    public void postedRecordsComeBack() throws Exception {
        signIn();
        Answer<String> posted = new Answer<>();
        HttpManage.getInstance().postData(app, "{\"room_id\":\"r1\",\"device_id\":\"AABBCCDDEEFF\"}", "RoomDevice", posted);
        await(posted);
        String objectId = new JSONObject(posted.response).getString("objectId");
        assertFalse(objectId.isEmpty());

        Answer<String> found = new Answer<>();
        // Offset 0 and limit 500 cover the single posted record, so count is 1 and its objectId
        // matches.
        HttpManage.getInstance().ckData(app, "{\"offset\":\"0\",\"limit\":\"500\"}", "RoomDevice", found);
        await(found);
        JSONObject page = new JSONObject(found.response);
        assertEquals(1, page.getInt("count"));
        assertEquals("r1", page.getJSONArray("list").getJSONObject(0).getString("room_id"));
        assertEquals(objectId, page.getJSONArray("list").getJSONObject(0).getString("objectId"));
    }

    @Test
    public void httpErrorsComeToOnError() throws Exception {
        Answer<String> unsigned = new Answer<>();
        // Called before signIn, the request is refused with code 4031003.
        HttpManage.getInstance().getUserInfo(app, unsigned);
        await(unsigned);
        assertNull(unsigned.response);
        assertEquals(4031003, unsigned.error.getCode());

        signIn();
        Answer<String> missing = new Answer<>();
        // Deleting a record that does not exist fails with 4041001 and a message.
        HttpManage.getInstance().deleteData(app, "RemoteDevices", "no-such-record", missing);
        await(missing);
        assertNull(missing.response);
        assertNotNull(missing.error.getMsg());
        assertEquals(4041001, missing.error.getCode());
    }

    private Answer<Map<String, String>> login(String password) {
        Answer<Map<String, String>> answer = new Answer<>();
        HttpManage.getInstance().doLogin(app, "demo@example.com", password, answer);
        return answer;
    }

    /** Signs in and keeps the tokens as CalrezoServer.onLogin does. */
    private void signIn() throws Exception {
        Map<String, String> tokens = await(login("demo1234")).response;
        // The tokens go into MyApplication, from which the later calls take the access token and,
        // for user paths, the id 1001.
        app.setAccessToken(tokens.get("access_token"));
        app.setRefresh_token(tokens.get("refresh_token"));
        app.setAppid(Integer.parseInt(tokens.get("user_id")));
        app.setAuthKey(tokens.get("authorize"));
    }

    /** Runs the main looper until the answer came (loopj answers from its own threads). */
    private static <T> Answer<T> await(Answer<T> answer) throws InterruptedException {
        // Ten seconds allow for the round trip; the loop ends early once done is set.
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            // Idling runs whatever is queued on the main looper, so callbacks posted there can run
            // while this thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout the test fails here instead of reading empty fields.
        assertTrue("no answer within 10 s", answer.done);
        return answer;
    }
}
