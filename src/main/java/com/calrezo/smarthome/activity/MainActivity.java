package com.calrezo.smarthome.activity;

import android.os.Bundle;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.smarthome.R;

/**
 * The home screen that SplashActivity opens.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
