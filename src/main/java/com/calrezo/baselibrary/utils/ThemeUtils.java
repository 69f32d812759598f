package com.calrezo.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrezo.baselibrary.R;

/**
 * The colour theme of the air screens (title bar, status bar and refresh wave). The chosen theme
 * is kept in the "theme" preferences under "current_theme"; without a choice the blue theme
 * is used.
 */
public class ThemeUtils {

    private static final String PREFERENCES = "theme";
    private static final String KEY_CURRENT_THEME = "current_theme";

    public enum Theme {
        BLUE,
        GREEN,
        ORANGE
    }

    public static Theme getCurrentTheme(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String name = preferences.getString(KEY_CURRENT_THEME, Theme.BLUE.name());
        for (Theme theme : Theme.values()) {
            if (theme.name().equals(name)) {
                return theme;
            }
        }
        return Theme.BLUE;
    }

    /**
     * The colour resource of a theme.
     */
    public static int changeTheme(Theme theme) {
        switch (theme) {
            case GREEN:
                return R.color.theme_green;
            case ORANGE:
                return R.color.theme_orange;
            case BLUE:
            default:
                return R.color.theme_blue;
        }
    }
}
