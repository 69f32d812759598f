/*
 * Shows a list of gateway rings and lets the user pick one, passing each pick straight to sendData
 * as a command. There is one row per ring, numbered from 1 up to the device's ring count, or up to
 * 5 when there is no device. The current choice arrives as the "selectedRingNum" extra. Confirm
 * either sends the ring to a sub device as field "BL", or for a plain device returns
 * "selectedRingNum" with RESULT_OK to the caller, such as LinkGatewayExecActivity.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.mode.CalrezoSet;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.adapter.ExecAdapter;
import com.calrezo.smarthome.modle.DeviceCondition;
import com.calrezo.smarthome.view.DeviceActionDecoration;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LinkGwRingExecActivity extends GwBaseActivity{


    private TextView txtTitle;
    private TextView txtTitleRight;

    /**
     * 0 means no ring; otherwise it holds the number parsed from the chosen row's label.
     */
    private int selectedRingNum;
    private ImageView imgBack;
    private SwipeMenuRecyclerView recyclerRings;
    private ExecAdapter execAdapter;

    private void initDeviceRings() {
        List<DeviceCondition> conditions = new ArrayList<>();

        // device is a GwBaseActivity field; when it is null, five rows are listed.
        int RingNum = 5;
        if (device != null) {
            RingNum = device.getRingNumber();
        }
        for (int i = 1; i <= RingNum; i++) {
            conditions.add(new DeviceCondition(R.drawable.icon_gw_ring, getString(R.string.txt_link_ring) + i));
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);


        // Rows are matched by label text, so the preselected ring is given as the label prefix
        // plus its number, the same text built for each row.
        execAdapter = new ExecAdapter(this, conditions, this);
        execAdapter.setDisableds(new ArrayList<>());
        if (selectedRingNum > 0) {
            execAdapter.setSelectedExec(getString(R.string.txt_link_ring) + selectedRingNum);
        }

        recyclerRings.addItemDecoration(new DeviceActionDecoration());
        recyclerRings.setAdapter(execAdapter);
        recyclerRings.setLayoutManager(manager);

    }


    @Override
    public void deviceData(String result) {
    }


    @Override
    public void onClickListener(View arg0) {
        if (!UsefullUtill.judgeClick(R.layout.activity_link_gateway_exec,100)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }
        switch (arg0.getId()) {
            case R.id.title_bar_return:
                finish();
                break;
            case R.id.txt_device_exec:

                // The view's tag is the row label. Tapping the already selected row clears the
                // choice, sets the ring to 0 and sends a setMute command. Any other row is parsed
                // back to its number by removing the label prefix (leaving, say, 3) and sent in a
                // setBasic command with that ring number.
                if (arg0.getTag() != null) {
                    String ring = arg0.getTag().toString();
                    BaseApplication.getLogger().e("选中了：" + ring);
                    String cmd = "";
                    if (ring.equals(execAdapter.getSelectedExec())) {
                        execAdapter.setSelectedExec("");
                        selectedRingNum = 0;
                        cmd = CalrezoCom.setMute(SmartPlug.mgetSN(), 1, true);
                    } else {
                        selectedRingNum = UsefullUtill.stringToInt(ring.replace(getString(R.string.txt_link_ring), ""));
                        execAdapter.setSelectedExec(ring);
                        CalrezoSet.PLBean.GwBasicOID GwBasicOID = new CalrezoSet.PLBean.GwBasicOID();
                        GwBasicOID.setRingNumber(selectedRingNum);
                        cmd = CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, GwBasicOID);
                    }
                    BaseApplication.getLogger().json(cmd);
                    sendData(cmd);
                }


                break;
            case R.id.title_tv_Right:
                // isSub, isVirtualDevice, subDevice and cmdSn are GwBaseActivity fields. For a
                // virtual sub device the screen just closes. Otherwise the ring is sent as "BL" in
                // a setSubData command, its serial number is kept in cmdSn, and a progress HUD is
                // shown, without finishing or setting a result.
                if (isSub) {
                    if (isVirtualDevice) {
                        finish();
                        break;
                    }
                    try {

                        JSONObject subDeviceBody = new JSONObject();
                        subDeviceBody.put("BL", selectedRingNum);
                        int sn = SmartPlug.mgetSN();
                        String jsonCmd = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), "" + subDevice.getIndex(), subDeviceBody.toString());
                        BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
                        this.cmdSn = "" + sn;
                        sendData(jsonCmd);
                        showHUDProgress();
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }

                } else {
                    // For a plain device the ring goes back to the caller, where 0 means none.
                    Intent intent = new Intent();
                    intent.putExtra("selectedRingNum", selectedRingNum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_gw_ring_exec);
        StatusBarUtil.setTranslucent(this, 50);
        initView();
        // Read before the list is built, so initDeviceRings can preselect it.
        selectedRingNum = getIntent().getIntExtra("selectedRingNum", 0);

        if (device != null) {

            txtTitle.setText(device.getDeviceName());
            initDeviceRings();
        }
        // With isSub the title comes from the sub device. The list is built only when a device or
        // a sub device is present.
        if (isSub) {

            txtTitle.setText(subDevice.getDeviceName());
            initDeviceRings();
        }


    }

    private void initView() {

        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);


        imgBack = (ImageView) findViewById(R.id.title_bar_return);
        txtTitle = (TextView) findViewById(R.id.title_bar_title);
        recyclerRings = (SwipeMenuRecyclerView) findViewById(R.id.recycler_rings);


        txtTitleRight.setOnClickListener(this);
        imgBack.setOnClickListener(this);


        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


}
