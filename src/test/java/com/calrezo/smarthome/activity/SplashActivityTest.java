/*
 * Checks sign-in from SplashActivity against CloudServer. Good typed credentials open MainActivity
 * and keep the account in Hawk, a wrong password shows the mapped error toast and keeps nothing,
 * and credentials already in Hawk sign in without typing. An empty field is refused before any
 * request is sent. Outcomes that wait on the server are awaited; the empty-field refusal is
 * checked at once.
 */
package com.calrezo.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calrezo.Await;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/**
 * Signing in from the launcher against the cloud stand-in, whose accounts.json holds
 * demo@example.com with the password demo1234.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startCloud() {
        // Each test starts from a reset server, so received holds only its own requests.
        CloudServer.start().reset();
    }

    @Test
    public void aGoodAccountSignsInAndOpensMain() throws Exception {
        final SplashActivity splash = signIn("demo@example.com", "demo1234");
        // The server answers asynchronously, so the screen's closing is awaited before the next
        // screen is read.
        Await.until(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo@example.com", Hawk.get("MY_ACCOUNT"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        final SplashActivity splash = signIn("demo@example.com", "wrong");
        Await.until(() -> ShadowToast.getLatestToast() != null);
        // The toast must read exactly what showHttpCode gives for the server's error code.
        assertEquals(SmartHomeUtils.showHttpCode(4001007), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertFalse(Hawk.contains("MY_ACCOUNT"));
    }

    @Test
    public void aSavedAccountSignsInTheSameWay() throws Exception {
        Hawk.put("MY_ACCOUNT", "demo@example.com");
        Hawk.put("MY_PASSWORD", "demo1234");
        // With the account and password already in Hawk, just starting the screen signs in; no
        // field is filled or button pressed.
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Await.until(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The first request the server got is the auth call.
        assertEquals("/v2/user_auth", CloudServer.start().received.get(0).path);
    }

    @Test
    public void anEmptyFieldIsRefused() {
        SplashActivity splash = signIn("demo@example.com", "");
        assertEquals(splash.getString(R.string.account_password_empty), ShadowToast.getTextOfLatestToast());
        // No request reached the server and nothing was started, so the refusal happens before any
        // network call.
        assertTrue(CloudServer.start().received.isEmpty());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static SplashActivity signIn(String account, String password) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ((EditText) splash.findViewById(R.id.et_account)).setText(account);
        ((EditText) splash.findViewById(R.id.et_password)).setText(password);
        // The click is made directly, with no wait; the callers await whatever the sign-in starts.
        splash.findViewById(R.id.btn_sign_in).performClick();
        return splash;
    }
}
