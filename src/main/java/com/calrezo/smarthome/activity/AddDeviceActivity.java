/*
 * Runs a timed scan of the local network when the screen opens, skips any MAC that DeviceManage
 * already knows, and shows each new device as a row. A tap on a row stops the scan and hands the
 * device's MAC, IP and type to the device-adding flow. onDeviceFound fills rows and foundDevices
 * side by side, so a row's position also indexes its scan result. In sub-device mode, onCreate
 * forwards the extras and finishes before it sets up any view, so no scan runs.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.smartlinkutils.DeviceScanner;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.modle.SmartLink;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device search, the add-device picker's "more": lists the devices on the phone's Wi-Fi that the
 * user does not have yet, and a tap adds one through ScanDevuceActivity. Opened for a gateway's
 * sub-devices ("is-sub" with its "device-mac"), the search is the gateway's own: its Zigbee
 * network is opened on SubScanDeviceActivity.
 */
public class AddDeviceActivity extends BaseActivity {

    /**
     * Passed to scanner.start together with the listener; when the scan ends, onScanEnd sets the
     * final status text.
     */
    private static final int SCAN_TIME = 10000;

    private TextView tvSearchState;
    private FamiliarRecyclerView recyclerDevices;
    /**
     * These are the labels the adapter shows. They stay index-aligned with foundDevices because
     * the click listener reads foundDevices at the clicked row's position.
     */
    private final List<MoreMenu> rows = new ArrayList<>();
    /** The found devices of the rows: {mac, ip, product id}. */
    private final List<String[]> foundDevices = new ArrayList<>();
    private FamiliarEasyAdapter<MoreMenu> adapter;
    /**
     * Each screen has one scanner. It is stopped both before a device is handed over and in
     * onDestroy.
     */
    private final DeviceScanner scanner = new DeviceScanner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // In sub-device mode a new bundle is built with isdevice set to true and the gateway's MAC
        // copied over. The screen then finishes before setContentLayout, so no views exist and no
        // scan starts.
        if (extras != null && extras.getBoolean("is-sub", false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isdevice", true);
            bundle.putBoolean("is-sub", true);
            bundle.putString("device-mac", extras.getString("device-mac"));
            startActivityForName("com.calrezo.devicecommon.SubScanDeviceActivity", bundle);
            finish();
            return;
        }
        setContentLayout(R.layout.activity_add_device);
        setTitle(R.string.add_device_search_title);
        tvSearchState = (TextView) findViewById(R.id.tv_search_state);
        recyclerDevices = (FamiliarRecyclerView) findViewById(R.id.recycler_devices);
        // The adapter reads rows directly, so every add to rows must be followed by
        // notifyDataSetChanged, as onDeviceFound does.
        adapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, rows) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu row = rows.get(position);
                ((TextView) holder.findView(R.id.tv_Left)).setText(row.getLeftText());
                ((TextView) holder.findView(R.id.tv_Right)).setText(row.getRightText());
                ((ImageView) holder.findView(R.id.image_arrow_right)).setVisibility(View.VISIBLE);
            }
        };
        recyclerDevices.setAdapter(adapter);
        recyclerDevices.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                // The rows and foundDevices are appended together, so position selects the
                // matching {mac, ip, productId} entry.
                addDevice(foundDevices.get(position));
            }
        });
        // The scan starts as soon as the list is wired up. Results arrive through the listener
        // callbacks.
        search();
    }

    @Override
    protected void onDestroy() {
        // Stops the scan before the activity goes away. After addDevice this is a second stop
        // call, because addDevice stops the scan and then finishes.
        scanner.stop();
        super.onDestroy();
    }

    private void search() {
        tvSearchState.setText(R.string.add_device_searching);
        try {
            scanner.start(SCAN_TIME, new DeviceScanner.Listener() {
                @Override
                public void onDeviceFound(String mac, String ip, String productId) {
                    // A device whose MAC DeviceManage already holds is ignored, so only devices
                    // the user does not have are listed.
                    if (DeviceManage.getInstance().getDevice(mac) != null) {
                        return;
                    }
                    // The product id is mapped to a device type, and the type gives the row's
                    // name. The MAC becomes the row's right-hand text.
                    int type = SmartHomeUtils.getTypeByProductId(productId);
                    foundDevices.add(new String[]{mac, ip, productId});
                    rows.add(new MoreMenu(SmartHomeUtils.typeToNikeName(false, type), mac, true));
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onScanEnd() {
                    // The status reads "none" if no new device was added during the scan, and
                    // "done" otherwise.
                    tvSearchState.setText(rows.isEmpty() ? R.string.add_device_search_none : R.string.add_device_search_done);
                }
            });
        } catch (IOException e) {
            // If the scan cannot start, the error is logged and the status shows that nothing was
            // found. The list stays empty.
            BaseApplication.getLogger().e(e);
            tvSearchState.setText(R.string.add_device_search_none);
        }
    }

    /** Hands the device to ScanDevuceActivity, as a configured device is handed over. */
    private void addDevice(String[] found) {
        // Stops the scan before this screen closes, so no more rows are added behind the
        // hand-over.
        scanner.stop();
        // Only the MAC and IP are filled, and the name is set to an empty string; the scanned
        // product id travels separately as the type.
        SmartLink smartLink = new SmartLink();
        smartLink.setDevice(new SmartLink.DeviceBean());
        smartLink.getDevice().setMacAddress(found[0]);
        smartLink.getDevice().setDeviceIP(found[1]);
        smartLink.getDevice().setDeviceName("");
        Bundle bundle = new Bundle();
        // ScanDevuceActivity gets the device as SmartLink JSON plus its type, with isdevice false,
        // unlike the sub-device path in onCreate.
        bundle.putString("smart-link", UsefullUtill.getJSONStr(smartLink));
        bundle.putInt("type", SmartHomeUtils.getTypeByProductId(found[2]));
        bundle.putInt("icon_number", 1);
        bundle.putBoolean("isdevice", false);
        startActivityForName("com.calrezo.devicecommon.ScanDevuceActivity", bundle);
        finish();
    }
}
