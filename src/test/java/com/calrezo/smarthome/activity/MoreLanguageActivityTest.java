/*
 * Drives the language screen in a Robolectric run: it signs in, opens the settings from the main
 * drawer and follows to the language list, then taps the Chinese row. It then checks the stored
 * preference, the application configuration's locale, the restart intent to SplashActivity and the
 * splash's texts. setUp records the JVM default locale and resets the account screens. tearDown
 * closes them and restores both the app language and the default locale.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.Screens.started;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.open;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static com.calrezo.smarthome.activity.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.AppLanguageUtils;
import com.calrezo.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/**
 * Changing the language from the settings: the choice is kept, applied, and the app starts again
 * at SplashActivity with the old screens gone, its texts in the language chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreLanguageActivityTest {

    /**
     * Default locale taken before each test; tearDown puts it back because the tap changes the
     * app's language.
     */
    private Locale before;

    @Before
    public void setUp() throws Exception {
        before = Locale.getDefault();
        AccountScreens.reset();
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
        // Reapplies the saved language to the application before resetting the JVM default, so
        // later tests in the same process do not read Chinese texts.
        AppLanguageUtils.changeAppLanguage(BaseApplication.getMyApplication(), before.getLanguage());
        Locale.setDefault(before);
    }

    @Test
    public void choosingChineseKeepsItAppliesItAndRestartsAtTheSplashInChinese() throws Exception {
        MainActivity main = AccountScreens.signIn();
        SettingActivity settings = fromDrawer(main, R.id.tv_main_settings, SettingActivity.class);
        tap(settings.findViewById(R.id.noti_language_setting));
        MoreLanguageActivity languages = follow(settings, MoreLanguageActivity.class);

        RecyclerView rows = (RecyclerView) languages.findViewById(R.id.recycler_device);
        // The first row's label comes from resources because it is localised; the other five are
        // each language's own name, in this order.
        assertEquals(Arrays.asList(main.getString(R.string.more_language_default), "中文", "English", "Русский", "Français", "한국어"),
                rowTexts(rows, R.id.tv_Left));
        // The stored choice ("default" before any) carries the check mark.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.image_arrow_right).getVisibility());
        // Row index 4 is Français, which is not the stored choice, so its mark is hidden.
        assertEquals(View.GONE, rows.getChildAt(4).findViewById(R.id.image_arrow_right).getVisibility());

        tap(row(rows, R.id.tv_Left, "中文"));
        // The choice is written as the code zh under key language in the private preferences file
        // also named language.
        assertEquals("zh", BaseApplication.getMyApplication().getSharedPreferences("language", Context.MODE_PRIVATE)
                .getString("language", null));
        assertEquals("zh", BaseApplication.getMyApplication().getResources().getConfiguration().locale.getLanguage());
        Intent restart = started(languages, SplashActivity.class);
        // Compared with equality, so the intent must carry exactly these two flags; the old task's
        // screens are cleared and the splash starts a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(languages.isFinishing());
        SplashActivity splash = open(SplashActivity.class, restart);
        // The restarted splash shows its sign-in button in Chinese, so the new configuration
        // reaches newly created screens.
        assertEquals("登录", text(splash, R.id.btn_sign_in));
    }
}
