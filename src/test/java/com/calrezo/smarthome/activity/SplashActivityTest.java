package com.calrezo.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calrezo.smarthome.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void savedAccountGoesOnToMain() {
        Hawk.put("MY_ACCOUNT", "user@example.com");
        Hawk.put("MY_PASSWORD", "secret");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAccountTheSignInFieldsShowAndEmptyIsRefused() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.et_account).getVisibility());
        ((EditText) splash.findViewById(R.id.et_account)).setText("user@example.com");
        splash.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(splash.getString(R.string.account_password_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Hawk.contains("MY_ACCOUNT"));
    }
}
