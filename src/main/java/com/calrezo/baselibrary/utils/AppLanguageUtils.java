package com.calrezo.baselibrary.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Applies the app language chosen in MoreLanguageActivity ("default", "zh", "en", "ru", "fr",
 * "ko") to a context's resources. "default" means the system language.
 */
public class AppLanguageUtils {

    private AppLanguageUtils() {
    }

    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Locale locale = getLocale(language);
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    private static Locale getLocale(String language) {
        if ("default".equals(language)) {
            Configuration system = Resources.getSystem().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return system.getLocales().get(0);
            }
            return system.locale;
        }
        return new Locale(language);
    }
}
