/*
 * Calls RemotebleHttpManage against a local CloudServer with Dialogback callbacks that store the
 * answer in an AtomicReference, waits for it with await, then inspects the server's record of the
 * request. The account comes from the static user_email and user_pwd, set before each test and
 * cleared after, so a test can change the password for itself alone. lastAnswer repeats the last
 * recorded request to read the raw body, which the callback does not expose.
 */
package com.calrezo.baselibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calrezo.baselibrary.back.Dialogback;
import com.calrezo.baselibrary.mode.Remoteble.Remoteble;
import com.calrezo.baselibrary.mode.Remoteble.RemotebleLogin;
import com.calrezo.baselibrary.utils.Convert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;

/**
 * RemotebleHttpManage's calls reach the IR-code cloud stand-in with the account fields that
 * Dialogback adds, and their answers are read into Remoteble; an error code fails the call.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotebleHttpManageTest {

    private CloudServer server;
    /**
     * A started Activity for the Dialogback callbacks, which take one in their constructor.
     */
    private Activity activity;

    @Before
    public void setUp() {
        server = CloudServer.start();
        server.reset();
        // Dialogback adds the IMEI only with this permission
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RemotebleHttpManage.user_email = "demo@example.com";
        RemotebleHttpManage.user_pwd = "demo1234";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The fields are static, so they are cleared to keep one test's account, such as the wrong
        // password, out of the next.
        RemotebleHttpManage.user_email = null;
        RemotebleHttpManage.user_pwd = null;
    }

    @Test
    public void loginWithTheAccountSucceeds() throws Exception {
        final AtomicReference<Remoteble<RemotebleLogin>> login = new AtomicReference<>();
        RemotebleHttpManage.getInstance().onLogin(new Dialogback<Remoteble<RemotebleLogin>>(activity) {
            @Override
            public void onSuccess(Response<Remoteble<RemotebleLogin>> response) {
                login.set(response.body());
            }
        });
        assertEquals(RemotebleConstant.SUCCESS, await(login).code);
        assertNotNull(login.get().data);

        CloudServer.Request request = server.received.get(server.received.size() - 1);
        assertEquals("/rc/login", request.path);
        // The login request carries the fields Dialogback adds, among them project_code PROJECT20
        // and auth_cipher "aes-256-cbc".
        assertEquals(RemotebleConstant.PROJECT20, request.params.get("project_code"));
        assertEquals("aes-256-cbc", request.params.get("auth_cipher"));
    }

    @Test
    public void codeListComesFromTheLibrary() throws Exception {
        // A library record for get_codelist_band_full with these params; the call below passes the
        // same region, device and brand.
        server.collection("rc_library").put(new JSONObject()
                .put("function", "get_codelist_band_full")
                .put("params", new JSONObject().put("region", "GLOBAL").put("device_id", "1").put("brand_id", "2572"))
                .put("data", new JSONObject()
                        .put("codeNum", new JSONObject().put("0", "3561"))
                        .put("rank", new JSONObject().put("0", "1"))
                        .put("year", new JSONObject().put("0", "2016"))));
        final AtomicReference<Remoteble<Object>> list = new AtomicReference<>();
        RemotebleHttpManage.getInstance().getCodeListBandFull("GLOBAL", "1", "2572",
                new Dialogback<Remoteble<Object>>(activity) {
                    @Override
                    public void onSuccess(Response<Remoteble<Object>> response) {
                        list.set(response.body());
                    }
                });
        // data arrives as a plain Object, so Convert.toJson writes it back to JSON to read codeNum
        // and year.
        JSONObject data = new JSONObject(Convert.toJson(await(list).data));
        assertEquals("3561", data.getJSONObject("codeNum").getString("0"));
        assertEquals("2016", data.getJSONObject("year").getString("0"));
    }

    @Test
    public void wrongPasswordFailsWithInvalidLogin() throws Exception {
        RemotebleHttpManage.user_pwd = "wrong";
        final AtomicReference<Throwable> error = new AtomicReference<>();
        RemotebleHttpManage.getInstance().onLogin(new Dialogback<Remoteble<RemotebleLogin>>(activity) {
            @Override
            public void onSuccess(Response<Remoteble<RemotebleLogin>> response) {
                // Reaching onSuccess with a wrong password fails the test at once.
                fail("a wrong password was let in");
            }

            @Override
            public void onError(Response<Remoteble<RemotebleLogin>> response) {
                // The exception holds the text for the error code, and its message is compared
                // below.
                error.set(response.getException());
            }
        });
        // JsonConvert's text for RemotebleConstant.INVALID_LOGIN (-701)
        assertEquals("either email/password", await(error).getMessage());
        // The code itself is only in the raw body, which lastAnswer fetches by sending the request
        // again.
        assertEquals(RemotebleConstant.INVALID_LOGIN,
                new JSONObject(lastAnswer()).getInt("code"));
    }

    /** The IR-code cloud's answer to the last request, sent again as it was. */
    private String lastAnswer() throws Exception {
        CloudServer.Request last = server.received.get(server.received.size() - 1);
        // execute() runs the post synchronously on this thread, and the server records this
        // request too.
        return OkGo.<String>post(server.baseUrl() + last.path).params(last.params).execute().h().string();
    }

    /**
     * Polls until the callback has set a value, idling the main looper every 10 ms so posted
     * callbacks can run, and fails the test after 20 s.
     */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // A callback that never sets a value, or sets null, keeps the loop running until the
        // deadline.
        while (value.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the cloud stand-in");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }
}
