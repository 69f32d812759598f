/*
 * Lists a gateway's sub-devices whose types are not in an excluded set and lets the user pick one,
 * then hands off to ChoiceAlarmTypeActivity to choose its alarm states. Devices whose index
 * appears in the JSON "linkedIndexs" extra get a different marker and ignore taps. A tap records
 * the device in the static chioceDevice and starts the alarm screen for a result. onActivityResult
 * adds that device's zigbee and device MACs to the returned data and passes the data on to this
 * activity's own caller. The list is gathered from SubDeviceManage for the base class's gateway
 * device and sorted through SmartHomeUtils.deviceCompare.
 */
package com.calrezo.devicecommon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.HeaderAndFooterViewUtil;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.modle.ClothDevice;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoiceDeviceActivity extends GwBaseActivity implements View.OnTouchListener {
    private FamiliarRecyclerView recyclerDevice;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    private List<ClothDevice> clothDeviceList;
    private FamiliarEasyAdapter<ClothDevice> mAdapter;
    /**
     * Request code matched in onActivityResult so that only results from ChoiceAlarmTypeActivity
     * are forwarded.
     */
    private static final int REQUEST_ADD_EXECLIST = 1000;

    /**
     * Static, so every instance shares it. It holds the last tapped device (or null) until the
     * next tap and is read when the alarm result comes back.
     */
    private static SubDevice chioceDevice;
    /**
     * Stays null when the "linkedIndexs" extra is empty, and the bind and click checks then skip
     * the linked test.
     */
    private List<Integer> linkedIndexs;

    /**
     * Runs last in onCreate, because initSubDevices notifies the adapter built in initEven.
     */
    private void initData() {
        initSubDevices();
    }


    private void initEven() {
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.Select_device);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // The adapter reads clothDeviceList by position, the same list that initSubDevices clears
        // and refills in place.
        mAdapter = new FamiliarEasyAdapter<ClothDevice>(this, R.layout.devicecommon_item_device, clothDeviceList) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {
                ClothDevice clothDevice = clothDeviceList.get(position);
                if (clothDevice == null) {
                    return;
                }

                SubDevice subDevice = clothDevice.getSubDevice();

                TextView name = (TextView) holder.findView(R.id.txt_device_name);
                ImageView image = (ImageView) holder.findView(R.id.img_icon_device);
                ImageView imgIcontRight = (ImageView) holder.findView(R.id.img_icon_right);
                // Resetting to the default arrow on every bind stops a recycled row from keeping a
                // linked marker.
                imgIcontRight.setImageResource(R.drawable.personal_next);

                if (subDevice != null) {
                    String deviceName = subDevice.getDeviceName();
                    // For types 3 and 4 the split names are joined with "|", so {"A","B","C"}
                    // gives "A|B|C"; an empty split keeps getDeviceName().
                    if (subDevice.getDeviceType() == 4 || subDevice.getDeviceType() == 3) {
                        String[] names = subDevice.getSplitName();
                        for (int i = 0; i < names.length; i++) {
                            if (i == 0) {
                                deviceName = names[i];
                            } else {
                                deviceName = deviceName + "|" + names[i];
                            }
                        }
                    }
                    name.setText(deviceName);
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), image, subDevice.getDeviceType(), subDevice.getIconNumber(), R.drawable.bg_custom_layout_send);
                }

                // A device whose index appears in linkedIndexs gets the alternate drawable; the
                // loop stops at the first match.
                if (subDevice != null && linkedIndexs != null && linkedIndexs.size() > 0) {
                    for (int i = 0; i < linkedIndexs.size(); i++) {
                        BaseApplication.getLogger().e("index:" + linkedIndexs.get(i) + "\tsubIndex:" + subDevice.getIndex());
                        if (linkedIndexs.get(i) == subDevice.getIndex()) {
                            imgIcontRight.setImageResource(R.drawable.phone_registration_password);
                            return;
                        }
                    }
                }
            }
        };

        recyclerDevice.setAdapter(mAdapter);
        recyclerDevice.setNestedScrollingEnabled(false);
        recyclerDevice.setHasFixedSize(true);

        // A single titled header view sits above the device rows.
        recyclerDevice.addHeaderView(HeaderAndFooterViewUtil.getHeadView(this, true, 0, getString(R.string.intelligent_device)));

        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {

                ClothDevice clothDevice = clothDeviceList.get(position);
                SubDevice subDevice = clothDevice.getSubDevice();

                // Devices that are already linked cannot be chosen again
                if (subDevice != null && linkedIndexs != null && linkedIndexs.size() > 0) {
                    for (int i = 0; i < linkedIndexs.size(); i++) {
                        if (linkedIndexs.get(i) == subDevice.getIndex()) {
                            return;
                        }
                    }
                }

                Bundle bundle = new Bundle();
                String deviceName;
                if (subDevice != null) {
                    deviceName = subDevice.getDeviceName();
                    if (subDevice.getDeviceType() == 4 || subDevice.getDeviceType() == 3) {
                        String[] names = subDevice.getSplitName();
                        for (int i = 0; i < names.length; i++) {
                            if (i == 0) {
                                deviceName = names[i];
                            } else {
                                deviceName = deviceName + "|" + names[i];
                            }
                        }
                    }
                    // These are the "device-up-type" and "name" extras that
                    // ChoiceAlarmTypeActivity reads; with a null sub-device the bundle stays
                    // empty.
                    bundle.putInt("device-up-type", subDevice.getDeviceType());
                    bundle.putString("name", deviceName);
                }
                Intent intent = new Intent(ChoiceDeviceActivity.this, ChoiceAlarmTypeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ADD_EXECLIST);

                // Set right after launching; the result arrives later, so the field already holds
                // this device when onActivityResult reads it.
                chioceDevice = subDevice;
            }
        });
    }


    private void initView() {
        recyclerDevice = findViewById(R.id.recycler_device);
        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = findViewById(R.id.sub_title_bar_title);
        titleBarMore = findViewById(R.id.title_bar_more);
        titleBarRedpoint = findViewById(R.id.title_bar_redpoint);
        titleBarShare = findViewById(R.id.title_bar_share);

        // Created before initEven, since the adapter captures this instance.
        clothDeviceList = new ArrayList<>();

        String linkedDeviceStr = getIntent().getStringExtra("linkedIndexs");
        BaseApplication.getLogger().e(linkedDeviceStr);
        if (!TextUtils.isEmpty(linkedDeviceStr)) {
            // Parsed as a raw List; each element is expected to be a number parsed as a Double.
            List linkedDevice = UsefullUtill.getModelFromJSONStr(linkedDeviceStr, List.class);
            linkedIndexs = new ArrayList<>();
            for (int i = 0; i < linkedDevice.size(); i++) {
                try {
                    if (linkedDevice.get(i) != null) {
                        // Each Double is narrowed to int, so 3.0 becomes 3. A null element is
                        // skipped, and an element that is not a Double throws, is logged and is
                        // skipped.
                        linkedIndexs.add((int) ((double) linkedDevice.get(i)));
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        }
    }

    @Override
    public void onClickListener(View view) {
        // A false result from the judgeClick gate drops the click after logging it.
        if (!UsefullUtill.judgeClick(R.layout.devicecommon_activity_timer, 500)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }

        if (view.getId() == R.id.title_bar_return) {//返回
            finish();
        }

    }

    @Override
    public void deviceData(String s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);

        // The order matters: the list and linked indexes first, then the adapter, then data
        // loading that notifies it.
        initView();
        initEven();
        initData();
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on a successful result for REQUEST_ADD_EXECLIST that carries data; anything
        // else leaves this activity open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_EXECLIST && data != null) {
            if (chioceDevice != null) {
                // Overwrites the MAC extras that ChoiceAlarmTypeActivity copied from its own
                // intent with the chosen device's values, keeping its "Cloice_Alarm" mask intact.
                data.putExtra("zigbee-mac", chioceDevice.getZigbeeMac());
                data.putExtra("device-mac", chioceDevice.getDeviceMac());
                BaseApplication.getLogger().e("index:" + chioceDevice.getIndex());
            }
            // The same Intent is returned to this activity's caller, so the alarm mask and MACs go
            // one level further up.
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha((float) 0.5);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha((float) 1);
                break;
        }
        return false;
    }


    private void initSubDevices() {
        clothDeviceList.clear();

        // Without a gateway device the lookup uses an empty MAC.
        String gwMac = "";
        if (device != null) {
            gwMac = device.getDeviceMac();
        }

        List<SubDevice> list = new ArrayList<>();
        List<SubDevice> devices = SubDeviceManage.getInstance().getGwDevices(gwMac);
        list.addAll(devices);

        // Null entries and the listed types are skipped. Types such as 17 to 22, 24, 28, 49, 50,
        // 68, 70 and 71 remain listed.
        for (int i = 0; i < list.size(); i++) {
            SubDevice subDevice = list.get(i);
            if (subDevice == null) {
                continue;
                //过滤不显示的设备种类
            } else if (subDevice.getDeviceType() == 1 || subDevice.getDeviceType() == 12 || subDevice.getDeviceType() == 2 || subDevice.getDeviceType() == 3 || subDevice.getDeviceType() == 4 || subDevice.getDeviceType() == 5 || subDevice.getDeviceType() == 6 || subDevice.getDeviceType() == 16 || subDevice.getDeviceType() == 8 || subDevice.getDeviceType() == 9 || subDevice.getDeviceType() == 10 || subDevice.getDeviceType() == 13 || subDevice.getDeviceType() == 14 || subDevice.getDeviceType() == 15 || subDevice.getDeviceType() == 11 || subDevice.getDeviceType() == 23 || subDevice.getDeviceType() == 25 || subDevice.getDeviceType() == 26 || subDevice.getDeviceType() == 27 || subDevice.getDeviceType() == 67 || subDevice.getDeviceType() == 69) {
                continue;
            }

            ClothDevice clothDevice = new ClothDevice();
            clothDevice.setView(false);
            clothDevice.setSubDevice(subDevice);
            clothDeviceList.add(clothDevice);
        }
        // Sorting happens before the single notify, so the first draw is already in order.
        subDeviceSort();
        mAdapter.notifyDataSetChanged();
    }

    private void subDeviceSort() {
        Collections.sort(clothDeviceList, new Comparator<ClothDevice>() {
            @Override
            public int compare(ClothDevice o1, ClothDevice o2) {
                // Any pair with a null row or null sub-device compares equal, and Collections.sort
                // is stable, so those rows keep their gathering order relative to each other.
                if (o1 != null && o2 != null) {
                    if (o1.getSubDevice() != null && o2.getSubDevice() != null) {
                        return SmartHomeUtils.deviceCompare(o1.getSubDevice().getDeviceType(), o2.getSubDevice().getDeviceType(), o1.getSubDevice().isOnlineStatus(), o2.getSubDevice().isOnlineStatus(), o1.getSubDevice().getZigbeeMac(), o2.getSubDevice().getZigbeeMac());
                    }
                    return 0;
                }
                return 0;
            }
        });
    }
}
