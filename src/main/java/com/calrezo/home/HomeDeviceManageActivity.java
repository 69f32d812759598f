/*
 * Shows the devices of one home. onResume asks the cloud for the home's device list, and the
 * answer goes through mHandler to showDevices on the main thread. showDevices parses the list,
 * hands each raw entry and the same handler to SmartHomeUtils.subscribeToDevice, and refills
 * homeDevices, the list the adapter was built on. The adapter is then updated in a later post on
 * that handler. A tap on a row looks the device up in DeviceManage by its MAC and opens it.
 */
package com.calrezo.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.HomeDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.home.adapter.HomeDeviceAdapter;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The devices shared into the home named by the "home_id" extra (GetDeviceHomeList), with their
 * count. Each listed device is cached like a subscribed one, and tapping it opens its screen.
 */
public class HomeDeviceManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only message code the handler acts on; any other message reaching mHandler is ignored.
     */
    private static final int MSG_SHOW_DEVICES = 10000;

    private String homeId;
    private TextView txtDevicesTotal;
    private HomeDeviceAdapter mAdapter;
    /**
     * Shared with mAdapter from onCreate on, so it is refilled in place rather than replaced.
     */
    private List<HomeDevice> homeDevices = new ArrayList<>();

    /**
     * Created on the main thread with the activity, so its messages run there; onSuccess posts
     * here rather than updating views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DEVICES) {
                dismissHUMProgress();
                showDevices(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_device_manage);
        setTitle(getString(R.string.home_more_device_manage));
        homeId = getIntent().getStringExtra("home_id");
        txtDevicesTotal = (TextView) findViewById(R.id.txt_home_devices_total);
        RecyclerView recyclerDevices = (RecyclerView) findViewById(R.id.recycler_home_devices);
        mAdapter = new HomeDeviceAdapter(this, homeDevices, this);
        recyclerDevices.addItemDecoration(new LineDecoration());
        recyclerDevices.setLayoutManager(new LinearLayoutManager(this));
        recyclerDevices.setAdapter(mAdapter);
        // The total reads zero until the first answer arrives; the label text has the number
        // appended to it.
        txtDevicesTotal.setText(getString(R.string.home_manage_share_devices_total) + 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so devices shared while another screen was in front appear on
        // return.
        showHUDProgress();
        HttpManage.getInstance().GetDeviceHomeList(BaseApplication.getMyApplication(), homeId, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissHUMProgress();
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_device_manage_get_devices_fail)
                        + "\t" + SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                mHandler.obtainMessage(MSG_SHOW_DEVICES, response).sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops queued answers and posts so nothing reaches the views once the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Lists the devices of the answer {"count":n,"list":[..]}; entries that do not parse are left out. */
    private void showDevices(String response) {
        List<HomeDevice> devices = new ArrayList<>();
        try {
            JSONArray list = new JSONObject(response).optJSONArray("list");
            // A missing "list" key leaves devices empty, and the total shows 0. The "count" field
            // is never read: the total is the number of entries that parsed.
            for (int i = 0; list != null && i < list.length(); i++) {
                // Every raw entry is handed over here, even one that then fails to parse into a
                // HomeDevice.
                SmartHomeUtils.subscribeToDevice(list.getString(i), mHandler);
                HomeDevice homeDevice = UsefullUtill.getModelFromJSONStr(list.getString(i), HomeDevice.class);
                if (homeDevice != null) {
                    devices.add(homeDevice);
                }
            }
        } catch (Exception e) {
            // An exception partway through keeps the devices parsed before it, and those are still
            // shown below.
            BaseApplication.getLogger().e(e);
        }
        homeDevices.clear();
        homeDevices.addAll(devices);
        // For example, three entries of which one fails to parse give a total of 2.
        txtDevicesTotal.setText(getString(R.string.home_manage_share_devices_total) + homeDevices.size());
        // Posted behind the caching posts of subscribeToDevice, so the rows find their devices.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDevices(homeDevices);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rows carry their HomeDevice as the view tag; a tap on a view without one does nothing.
        if (v.getTag() instanceof HomeDevice) {
            HomeDevice homeDevice = (HomeDevice) v.getTag();
            SmartHomeUtils.onClickDevice(this, DeviceManage.getInstance().getDevice(homeDevice.getMac()));
        }
    }
}
