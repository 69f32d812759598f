package com.calrezo.zigbee.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrezo.remotecontroller.activity.RCTypeActivity;

/**
 * Start of matching a new remote for a ZigBee IR controller (sub-device type 5), opened from the
 * controller's settings and its remote list with the sub-device's extras. A ZigBee remote is
 * matched as the Wi-Fi remote's are, so it hands the extras to RCTypeActivity and closes: the
 * type screen is then the one RCTControlActivity closes once the remote is saved.
 */
public class ZigBeeRCTypeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, RCTypeActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
