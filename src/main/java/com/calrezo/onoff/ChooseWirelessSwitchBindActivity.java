package com.calrezo.onoff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.adapter.WirelessSwitchBindAdapter;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.WirelessSwitchBind;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks what a device of the gateway "device-mac" is bound to. A dimmer switch ("type" 16) binds a
 * light of type 1 or 12, an occupancy sensor ("type" 29) a light of type 1, 12 or 11, and a
 * wireless switch key (no "type") one way of a 1-, 2- or 3-way switch. The current binding
 * ("deviceIndex", "switchIndex") starts selected; OK returns the chosen sub-device index and way
 * under the same keys.
 */
public class ChooseWirelessSwitchBindActivity extends BaseActivity implements View.OnClickListener {

    private static final int TYPE_DIMMER_SWITCH = 16;
    private static final int TYPE_OCCUPANCY_SENSOR = 29;

    private WirelessSwitchBindAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.onoff_activity_choose_wireless_switch_bind);
        setTitle(R.string.onoff_choose_bind_device);

        Intent intent = getIntent();
        List<WirelessSwitchBind> binds = getBinds(intent.getStringExtra("device-mac"), intent.getIntExtra("type", 0));
        mAdapter = new WirelessSwitchBindAdapter(this, binds, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_bind_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // The current binding is shown selected when it is still in the list.
        WirelessSwitchBind current = new WirelessSwitchBind(intent.getIntExtra("deviceIndex", 0),
                intent.getIntExtra("switchIndex", 0), null, 0, 0);
        for (WirelessSwitchBind bind : binds) {
            if (bind.equals(current)) {
                mAdapter.setSelectedItem(bind);
                break;
            }
        }
        findViewById(R.id.btn_bind_ok).setOnClickListener(this);
    }

    /** The rows to choose from: one per light, or one per way of each switch. */
    private List<WirelessSwitchBind> getBinds(String deviceMac, int type) {
        List<WirelessSwitchBind> binds = new ArrayList<>();
        List<SubDevice> devices;
        if (type == TYPE_DIMMER_SWITCH) {
            devices = new ArrayList<>(SubDeviceManage.getInstance().getDimimmerSwitchDevices(deviceMac));
        } else if (type == TYPE_OCCUPANCY_SENSOR) {
            devices = new ArrayList<>(SubDeviceManage.getInstance().getOccupancyDevices(deviceMac));
        } else {
            devices = new ArrayList<>(SubDeviceManage.getInstance().getWirelessSwitchDevices(deviceMac));
            for (SubDevice device : devices) {
                // Types 2, 3 and 4 have 1, 2 and 3 ways; each way is named by its part of the
                // device name, as WirelessSwitchActivity shows it.
                int ways = device.getDeviceType() - 1;
                String[] names = device.getSplitName();
                for (int way = 1; way <= ways; way++) {
                    String name;
                    if (ways == 1) {
                        name = device.getDeviceName();
                    } else if (names.length >= way) {
                        name = names[way - 1];
                    } else {
                        name = getString(R.string.onoff_bind_way_name, device.getDeviceName(), way);
                    }
                    binds.add(new WirelessSwitchBind(device.getIndex(), way, name, device.getDeviceType(), device.getIconNumber()));
                }
            }
            return binds;
        }
        for (SubDevice device : devices) {
            binds.add(new WirelessSwitchBind(device.getIndex(), 1, device.getDeviceName(), device.getDeviceType(), device.getIconNumber()));
        }
        return binds;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_ok) {
            WirelessSwitchBind selected = mAdapter.getSelectedItem();
            if (selected == null) {
                XlinkUtils.shortTips(this, getString(R.string.onoff_choose_bind_device_first), 2, null);
                return;
            }
            Intent result = new Intent();
            result.putExtra("deviceIndex", selected.getDeviceIndex());
            result.putExtra("switchIndex", selected.getSwitchIndex());
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getTag() instanceof WirelessSwitchBind) {
            // A row's name (or its icon, which forwards to it) carries the row's item.
            mAdapter.setSelectedItem((WirelessSwitchBind) v.getTag());
        }
    }
}
