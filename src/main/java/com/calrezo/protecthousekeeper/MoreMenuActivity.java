package com.calrezo.protecthousekeeper;

import android.os.Bundle;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;

/**
 * Details of a watch, opened from WatchActivity's "more" with its extras ("isdevice",
 * "device-mac"): name, serial number and whether it is online. WatchActivity registers a listener
 * with setOnDeviceDeleteListener to close when the watch is deleted; the Hm cloud client has no
 * call that deletes a device yet, so this screen offers no delete and never tells the listener.
 */
public class MoreMenuActivity extends BaseActivity {

    /** Told when the watch shown here is deleted. */
    public interface OnDeviceDeleteListener {
        void onDeviceDelete();
    }

    private static OnDeviceDeleteListener onDeviceDeleteListener;

    public static void setOnDeviceDeleteListener(OnDeviceDeleteListener listener) {
        onDeviceDeleteListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.protecthousekeeper_activity_more_menu);
        setTitle(getString(R.string.More));
        Bundle bundle = getIntent().getExtras();
        HmDeviceBase hmDeviceBase = null;
        if (bundle != null && bundle.getBoolean("isdevice", false)) {
            hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(bundle.getString("device-mac"));
        }
        if (hmDeviceBase != null) {
            ((TextView) findViewById(R.id.txt_watch_more_name)).setText(hmDeviceBase.getName());
            ((TextView) findViewById(R.id.txt_watch_more_sn)).setText(hmDeviceBase.getMac());
            ((TextView) findViewById(R.id.txt_watch_more_state)).setText(hmDeviceBase.isOnline()
                    ? R.string.txt_watch_online : R.string.txt_watch_offline);
        }
    }
}
