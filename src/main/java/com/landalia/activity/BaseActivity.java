package com.landalia.activity;

import android.support.v7.app.AppCompatActivity;

import com.calrezo.baselibrary.BaseApplication;

/**
 * Base of the camera side's own screens (they lay out their own title bar with a back button).
 * Each screen has a number, getActivityInfo_2, which is logged as the screen comes up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The screen's number among the camera screens. */
    public abstract int getActivityInfo_2();

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getLogger().d("camera screen " + getActivityInfo_2() + ": " + getClass().getSimpleName());
    }
}
