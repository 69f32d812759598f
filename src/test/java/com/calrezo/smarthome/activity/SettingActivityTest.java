/*
 * Signs in, opens the settings screen from the drawer, toggles the alarm sound and the temperature
 * unit and reads both back from SettingTool, clears a cache file written beforehand, and taps each
 * remaining row to check the screen it starts. setUp resets and signs in through AccountScreens,
 * and tearDown sets both toggled settings back to "on" before closing, so they do not carry into
 * other tests.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.started;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.greendao.SettingTool;
import com.calrezo.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings screen as the drawer opens it: its switches and the temperature unit are kept as
 * settings, the cache is cleared, and each row opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AccountScreens.reset();
        main = AccountScreens.signIn();
    }

    @After
    public void tearDown() throws Exception {
        // The test switches both settings off, so they are put back to "on" whatever the test's
        // outcome.
        SettingTool.getInstance(BaseApplication.getMyApplication()).setSettingValue("setting_temp_company", "on");
        SettingTool.getInstance(BaseApplication.getMyApplication()).setSettingValue("setting_voice", "on");
        AccountScreens.close();
    }

    @Test
    public void theSettingsKeepTheirValuesClearTheCacheAndOpenTheirScreens() throws Exception {
        // A 2048-byte file in the cache makes the shown cache size nonzero, so clearing it can be
        // seen.
        File cached = new File(main.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = fromDrawer(main, R.id.tv_main_settings, SettingActivity.class);
        SettingTool tool = SettingTool.getInstance(BaseApplication.getMyApplication());
        assertEquals(main.getString(R.string.setting), text(settings, R.id.title_bar_title));
        assertEquals("V1.7.4.6", text(settings, R.id.txt_app_version));
        assertEquals("°C", text(settings, R.id.txt_temp_company_info));

        // The alarm sound goes off by its label, the unit turns to Fahrenheit.
        tap(settings.findViewById(R.id.txt_setting_voice));
        // The default passed to getSettingValue is "on", so "off" here comes from the tap, not
        // from a missing value.
        assertEquals("off", tool.getSettingValue("setting_voice", "on"));
        tap(settings.findViewById(R.id.txt_temp_company));
        assertEquals("off", tool.getSettingValue("setting_temp_company", "on"));
        // The unit label follows the setting, from °C to °F.
        assertEquals("°F", text(settings, R.id.txt_temp_company_info));

        assertFalse(text(settings, R.id.txt_cache_info).startsWith("0"));
        tap(settings.findViewById(R.id.txt_clear_cache));
        assertFalse(cached.exists());
        // After clearing, the file is gone and the shown size starts with 0.
        assertTrue(text(settings, R.id.txt_cache_info).startsWith("0"));

        tap(settings.findViewById(R.id.noti_language_setting));
        started(settings, MoreLanguageActivity.class);
        tap(settings.findViewById(R.id.noti_control_setting));
        started(settings, NotifyControlSettingActivity.class);
        tap(settings.findViewById(R.id.container_push_server));
        started(settings, PushSettingActivity.class);
        tap(settings.findViewById(R.id.txt_authorize_mana));
        started(settings, AuthorizeManaActivity.class);
        tap(settings.findViewById(R.id.txt_feed_back));
        started(settings, FeedBackActivity.class);
        tap(settings.findViewById(R.id.txt_common_problem));
        // Both the FAQ row and the version check open CommonProblemActivity; only the WEBVIEW_URL
        // extra tells them apart.
        assertEquals("FAQ", started(settings, CommonProblemActivity.class).getStringExtra("WEBVIEW_URL"));
        tap(settings.findViewById(R.id.btn_check_app_version));
        Intent version = started(settings, CommonProblemActivity.class);
        assertEquals("UpDateLog", version.getStringExtra("WEBVIEW_URL"));
    }
}
