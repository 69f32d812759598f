/*
 * Drives the metering plug's control screen. onCreate binds the views and listens for the
 * "data_xlinkdevice" broadcast. onResume redraws from the cached device and asks the plug for its
 * relay state and power. The receiver swaps in the refreshed device from DeviceManage and redraws,
 * so showState is where every path ends. Clicks either flip the relay, locally for a virtual plug
 * or by command otherwise, or open a linked screen with the plug's MAC.
 */
package com.calrezo.wifimetrtingplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.metrtingplugin.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.wifimetrtingplugin.json.WifiMetrtingPluginJson;
import com.jaeger.library.StatusBarUtil;

/**
 * Screen of the Wi-Fi metering plug (type 1042): its relay state with an on/off button
 * (WifiMetrtingPluginJson.jsonOnOffControl), the power it draws, and links to its energy chart
 * (WifiPowerColumnChartActivity), its timers (WifiMetrtingPluginTimerListActivity) and the
 * shared settings (MoreMenuActivity). The relay state and power are asked for whenever the
 * screen shows; the service stores the plug's answers and announces them with the
 * "data_xlinkdevice" broadcast, on which the screen redraws. A virtual plug only flips its
 * local state.
 */
public class WifiMetrtingPluginActivity extends GwBaseActivity {

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView titleBarMore;
    private View titleBarNew;
    private ImageView imgPlugState;
    private TextView txtPlugOnOffState;
    private TextView txtPlugPower;
    private TextView txtPlugPowerOnoff;
    private TextView txtPlugElect;
    private TextView txtPlugTimer;

    /**
     * Set only when onCreate gets as far as registering the receiver. If onCreate finishes early
     * because device is null, onDestroy skips unregisterReceiver, which throws for a receiver that
     * was never registered.
     */
    private boolean isRegisterBroadcast = false;

    /**
     * Passed to MoreMenuActivity through its static setter just before that screen opens, so
     * deleting the plug there also closes this screen.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            finish();
        }
    };

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A virtual plug gets no reports, so only real plugs react to the broadcast.
            if (device == null || isVirtualDevice) {
                return;
            }
            // The broadcast is shared by every device, so only reports for this plug's MAC pass.
            // Calling equals on the known MAC means a missing extra just compares false.
            if (!device.getDeviceMac().equals(intent.getStringExtra("device-mac"))) {
                return;
            }
            // The old object is kept when the manager no longer has the MAC, so showState never
            // reads a null device.
            XlinkDevice updated = DeviceManage.getInstance().getDevice(device.getDeviceMac());
            if (updated != null) {
                device = updated;
            }
            // Any report for this plug ends the spinner that an on/off command started.
            dismissHUMProgress();
            showState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifimetrtingplugin_activity_main);
        // With no device there is nothing to show, so the screen closes before any view is bound
        // or the receiver is registered.
        if (device == null) {
            finish();
            return;
        }
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarNew = findViewById(R.id.title_bar_new);
        imgPlugState = (ImageView) findViewById(R.id.img_plug_state);
        txtPlugOnOffState = (TextView) findViewById(R.id.txt_plug_on_off_state);
        txtPlugPower = (TextView) findViewById(R.id.txt_plug_power);
        txtPlugPowerOnoff = (TextView) findViewById(R.id.txt_plug_power_onoff);
        txtPlugElect = (TextView) findViewById(R.id.txt_plug_elect);
        txtPlugTimer = (TextView) findViewById(R.id.txt_plug_timer);

        titleBarMore.setVisibility(View.VISIBLE);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        txtPlugPowerOnoff.setOnClickListener(this);
        txtPlugElect.setOnClickListener(this);
        txtPlugTimer.setOnClickListener(this);

        IntentFilter filter = new IntentFilter("data_xlinkdevice");
        // The flag is set right before registering, pairing it with the unregister in onDestroy.
        isRegisterBroadcast = true;
        registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        // The title and the "new" marker are refreshed on every resume, so changes made on the
        // settings screens show on return.
        titleBarTitle.setText(device.getDeviceName());
        titleBarNew.setVisibility(device.isNews() ? View.VISIBLE : View.GONE);
        // Cached values are drawn at once, and the two requests below update them when the plug
        // answers through the broadcast.
        showState();
        if (!isVirtualDevice) {
            send(WifiMetrtingPluginJson.jsonCmdGetOnOffState());
            send(WifiMetrtingPluginJson.jsonCmdGetPWInfo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterBroadcast) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    /**
     * An empty command is logged and returns false without calling sendData, so callers that show
     * progress on success show nothing.
     */
    private boolean send(String jsonCmd) {
        if (TextUtils.isEmpty(jsonCmd)) {
            BaseApplication.getLogger().e("jsonCmd is empty");
            return false;
        }
        BaseApplication.getLogger().e(jsonCmd);
        return sendData(jsonCmd);
    }

    /**
     * The relay state and the power in watts (the device keeps it in hundredths of a watt: 1250
     * shows "12.50W").
     */
    private void showState() {
        // Any relay value other than 1 is drawn as off.
        if (device.getRelayOnoff() == 1) {
            txtPlugOnOffState.setText(R.string.wifi_metrting_plug_on);
            imgPlugState.setImageResource(R.drawable.wifimetrtingplugin_state_on);
        } else {
            txtPlugOnOffState.setText(R.string.wifi_metrting_plug_off);
            imgPlugState.setImageResource(R.drawable.wifimetrtingplugin_state_off);
        }
        txtPlugPower.setText(UsefullUtill.numFormat(device.getPower() / 100.0) + getString(R.string.wifi_metrting_plug_watt));
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
            return;
        }
        // A virtual plug supports only the on/off button. It flips the stored state and redraws
        // without sending anything, while every other button only shows a tip.
        if (isVirtualDevice) {
            if (id == R.id.txt_plug_power_onoff) {
                device.setRelayOnoff(device.getRelayOnoff() == 1 ? 0 : 1);
                showState();
            } else {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.tips_virtual_device_not_support), 3, null);
            }
            return;
        }
        // The same extras, a device flag and the plug's MAC, go to whichever screen is opened
        // below.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdevice", true);
        bundle.putString("device-mac", device.getDeviceMac());
        if (id == R.id.title_bar_more) {
            MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
            startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", bundle);
        } else if (id == R.id.txt_plug_elect) {
            openActivity(WifiPowerColumnChartActivity.class, bundle);
        } else if (id == R.id.txt_plug_timer) {
            openActivity(WifiMetrtingPluginTimerListActivity.class, bundle);
        } else if (id == R.id.txt_plug_power_onoff) {
            // A device state of 0 is treated as offline, and the command is refused with a tip.
            if (device.getDeviceState() == 0) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.device_offline_operation_failed), 2, null);
                return;
            }
            // Asks for the opposite of the shown state: relay 0 sends true (turn on), relay 1
            // sends false. The view is not flipped here. It changes when the plug's report
            // arrives, and that report also dismisses the spinner.
            if (send(WifiMetrtingPluginJson.jsonOnOffControl(device.getRelayOnoff() == 0))) {
                showHUDProgress();
            }
        }
    }
}
