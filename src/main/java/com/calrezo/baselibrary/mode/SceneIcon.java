package com.calrezo.baselibrary.mode;

import com.calrezo.baselibrary.R;

/**
 * The scene icons a user can pick, numbered 1 to 12 as stored in a scene's ICON field. Each has a
 * colour image; coffee's is coffee_pressed, which callers also show for a scene they cannot find.
 */
public enum SceneIcon {
    coffee(1, R.drawable.coffee_pressed),
    game(2, R.drawable.game_switch),
    home(3, R.drawable.home_switch),
    home_arming(4, R.drawable.home_arming_switch),
    home_disarmed(5, R.drawable.home_disarmed_switch),
    home_eat(6, R.drawable.home_eat_switch),
    home_getup(7, R.drawable.home_getup_switch),
    home_outarm(8, R.drawable.home_outarm_switch),
    light_close(9, R.drawable.light_close_switch),
    light_open(10, R.drawable.light_open_switch),
    movie(11, R.drawable.movie_switch),
    sleep(12, R.drawable.sleep_switch);

    private final int icon;
    private final int colorResId;

    SceneIcon(int icon, int colorResId) {
        this.icon = icon;
        this.colorResId = colorResId;
    }

    /**
     * The number stored in a scene's ICON field for this icon.
     */
    public int getIcon() {
        return icon;
    }

    /**
     * The colour image of the icon with the given number. Numbers outside 1 to 12 get coffee's,
     * as the switch screens do.
     */
    public static int getColorSceneIconResId(int icon) {
        for (SceneIcon sceneIcon : values()) {
            if (sceneIcon.icon == icon) {
                return sceneIcon.colorResId;
            }
        }
        return coffee.colorResId;
    }
}
