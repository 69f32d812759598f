/*
 * Drives the control screen for one sound-and-light alarm sub-device, which has an on/off button
 * pair and a five-row list of alarm durations. A tap builds a RelaySoundSet. For a real device,
 * that setting is wrapped into a gateway message and passed to sendData. The reply arrives in
 * deviceData, which updates subDevice, redraws the buttons and list, and closes the progress
 * indicator. For a virtual device, no message is sent: the change goes straight into subDevice and
 * the view refreshes after a 300 ms delay.
 */
package com.calrezo.devicecommon;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.mode.RelaySoundSet;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundAndLightAlarmActivity extends GwBaseActivity {
    private ImageButton btnOff;
    private ImageButton btnOn;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    private List<MoreMenu> moreMenuList;
    private FamiliarRecyclerView recyclerDevice;
    private TextView subTitleBarTitle;
    private FrameLayout titleBar;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarReturn;
    private ImageView titleBarShare;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    /**
     * Has no message handling of its own and only schedules the delayed refreshes for virtual
     * devices, on the looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
    };
    /**
     * Finishes this screen when MoreMenuActivity reports that the device was deleted, so a removed
     * device is not left on display.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            SoundAndLightAlarmActivity.this.finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the name again on every resume, so a name changed while another screen was on top
        // is shown when the user returns.
        this.titleBarTitle.setText(this.subDevice.getDeviceName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_sound_and_light_alarm);
        // View lookup does not need subDevice, so it runs before the null check; everything after
        // the check reads subDevice.
        initView();
        // With no sub-device there is nothing to control, so the screen closes and a sync-error
        // broadcast is sent instead of reaching code that dereferences it.
        if (this.subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        // Runs before initEven creates the adapter, so here it only fills moreMenuList; the rows
        // appear once initEven attaches the adapter to that same list.
        initMenuData(this.subDevice.getDuration());
        initEven();
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
    }

    private void initEven() {
        // Shows exactly one of the two buttons, matching the stored state, before any click can
        // arrive.
        restIcon(this.subDevice.getDeviceOnoff());
        this.titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundAndLightAlarmActivity.this.finish();
            }
        });
        // onClickListener below matches these three views by id.
        this.titleBarMore.setOnClickListener(this);
        this.titleBarMore.setVisibility(0);
        this.btnOn.setOnClickListener(this);
        this.btnOff.setOnClickListener(this);
        this.titleBarShare.setVisibility(8);
        this.titleBarTitle.setText(this.subDevice.getDeviceName());
        this.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Binds rows straight from moreMenuList by position, so initMenuData must refill that list
        // in place for changes to show; the check icon appears only on the row whose MoreMenu flag
        // is true.
        this.mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, this.moreMenuList) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder viewHolder, int position) {
                MoreMenu moreMenu = (MoreMenu) SoundAndLightAlarmActivity.this.moreMenuList.get(position);
                ImageView imageViewRight = (ImageView) viewHolder.findView(R.id.image_arrow_right);
                TextView tv_Left = (TextView) viewHolder.findView(R.id.tv_Left);
                TextView tv_Right = (TextView) viewHolder.findView(R.id.tv_Right);
                tv_Left.setText(moreMenu.getLeftText());
                tv_Right.setText(moreMenu.getRightText());
                imageViewRight.setImageResource(R.drawable.common_check_icon_selected);
                imageViewRight.setVisibility(moreMenu.isVRightImage() ? 0 : 8);
            }
        };
        this.recyclerDevice.setAdapter(this.mAdapter);
        this.recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View childView, int position) {
                // Row position maps to duration in the same order initMenuData builds the rows (0,
                // 30, 60, 90, 120 seconds), so tapping position 2 requests 60.
                RelaySoundSet relaySoundSet = new RelaySoundSet();
                switch (position) {
                    case 0:
                        relaySoundSet.setDuration(0);
                        break;
                    case 1:
                        relaySoundSet.setDuration(30);
                        break;
                    case 2:
                        relaySoundSet.setDuration(60);
                        break;
                    case 3:
                        relaySoundSet.setDuration(90);
                        break;
                    case 4:
                        relaySoundSet.setDuration(120);
                        break;
                }
                // With no gateway to reply, the value is stored locally, and after 300 ms the
                // indicator closes and the list is rebuilt with the new check mark.
                if (SoundAndLightAlarmActivity.this.isVirtualDevice) {
                    SoundAndLightAlarmActivity.this.subDevice.setDuration(relaySoundSet.getDuration());
                    SoundAndLightAlarmActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoundAndLightAlarmActivity.this.dismissHUMProgress();
                            SoundAndLightAlarmActivity.this.initMenuData(SoundAndLightAlarmActivity.this.subDevice.getDuration());
                        }
                    }, 300L);
                } else {
                    // The setting is serialised and wrapped with the gateway serial number, device
                    // type and index; the list is not redrawn here but only when the reply reaches
                    // deviceData.
                    String relaySoundSetLock = CalrezoCom.getRelaySoundSeting(relaySoundSet);
                    String msg = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, SoundAndLightAlarmActivity.this.subDevice.getDeviceType(), SoundAndLightAlarmActivity.this.subDevice.getIndex() + "", relaySoundSetLock);
                    BaseApplication.getLogger().json(msg);
                    SoundAndLightAlarmActivity.this.sendData(msg);
                }
                // Shown after both branches: the virtual path's delayed task, posted earlier but
                // run later, closes it, and for a real device deviceData closes it once a reply
                // parses.
                SoundAndLightAlarmActivity.this.showHUDProgress(SoundAndLightAlarmActivity.this.getString(R.string.gateway_Send_in));
            }
        });
    }

    private void initView() {
        this.recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
        this.titleBar = (FrameLayout) findViewById(R.id.title_bar);
        this.titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        this.titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        this.titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        this.subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        this.titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        this.titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        this.titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        this.btnOn = (ImageButton) findViewById(R.id.btn_on);
        this.btnOff = (ImageButton) findViewById(R.id.btn_off);
        this.moreMenuList = new ArrayList<>();
    }

    private void restIcon(int deviceOnoff) {
        // Hides both buttons, then shows btnOn only for state 1 and btnOff for any other value, so
        // 0 or an unexpected 2 both show btnOff.
        this.btnOn.setVisibility(8);
        this.btnOff.setVisibility(8);
        if (deviceOnoff == 1) {
            this.btnOn.setVisibility(0);
        } else {
            this.btnOff.setVisibility(0);
        }
    }

    private void initMenuData(int duration) {
        // Rebuilds all five rows and flags the one equal to duration; a value such as 45 matches
        // none, so no row shows the check icon.
        this.moreMenuList.clear();
        if (duration == 0) {
            this.moreMenuList.add(new MoreMenu("0" + getResources().getString(R.string.second), "", true));
        } else {
            this.moreMenuList.add(new MoreMenu("0" + getResources().getString(R.string.second), "", false));
        }
        if (duration == 30) {
            this.moreMenuList.add(new MoreMenu("30" + getResources().getString(R.string.second), "", true));
        } else {
            this.moreMenuList.add(new MoreMenu("30" + getResources().getString(R.string.second), "", false));
        }
        if (duration == 60) {
            this.moreMenuList.add(new MoreMenu("60" + getResources().getString(R.string.second), "", true));
        } else {
            this.moreMenuList.add(new MoreMenu("60" + getResources().getString(R.string.second), "", false));
        }
        if (duration == 90) {
            this.moreMenuList.add(new MoreMenu("90" + getResources().getString(R.string.second), "", true));
        } else {
            this.moreMenuList.add(new MoreMenu("90" + getResources().getString(R.string.second), "", false));
        }
        if (duration == 120) {
            this.moreMenuList.add(new MoreMenu("120" + getResources().getString(R.string.second), "", true));
        } else {
            this.moreMenuList.add(new MoreMenu("120" + getResources().getString(R.string.second), "", false));
        }
        // On the call from onCreate mAdapter is still null and the catch absorbs the resulting
        // exception; later calls refresh the attached list.
        try {
            this.mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void deviceData(String data) {
        try {
            // A missing PL object or key, or malformed text, throws JSONException, which is
            // ignored, leaving all state unchanged and the progress indicator open.
            JSONObject jsonObject = new JSONObject(data);
            // Key template: y1/y2 come from the device type, index from the sub-device
            String subJson = jsonObject.getJSONObject("PL").getJSONObject("2.1.1.0.y1.y2.index.32".replace("y1", "" + SmartHomeUtils.typeToY1(this.subDevice.getDeviceType())).replace("y2", "" + SmartHomeUtils.typeToY2(this.subDevice.getDeviceType())).replace("index", this.subDevice.getIndex() + "")).toString();
            // The key is assembled by plain substring replacement, so for index 3 it ends in
            // .3.32. Each field equal to Integer.MAX_VALUE is skipped below, so a reply with only
            // one of the two values updates only that one.
            RelaySoundSet relaySoundSet = Convert.fromJson(subJson, RelaySoundSet.class);
            if (relaySoundSet.getOnoff() != Integer.MAX_VALUE) {
                BaseApplication.getLogger().i("ONoff:" + relaySoundSet.getOnoff());
                this.subDevice.setDeviceOnoff(relaySoundSet.getOnoff());
                restIcon(relaySoundSet.getOnoff());
            }
            if (relaySoundSet.getDuration() != Integer.MAX_VALUE) {
                this.subDevice.setDuration(relaySoundSet.getDuration());
                initMenuData(relaySoundSet.getDuration());
            }
            // Stores subDevice through SubDeviceManage even when neither field was applied, then
            // closes the indicator a tap may have opened.
            SubDeviceManage.getInstance().addDeviceSync(this.subDevice);
            dismissHUMProgress();
        } catch (JSONException e) {
        }
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        // btn_off is visible while the device is off, so tapping it requests onoff 1, and btn_on
        // requests 0; the buttons swap only once that new state is stored, by deviceData or by the
        // virtual delay.
        if (id == R.id.btn_off) {
            RelaySoundSet relaySoundSet = new RelaySoundSet();
            relaySoundSet.setOnoff(1);
            // A virtual device stores the state directly and redraws the buttons 300 ms later.
            if (this.isVirtualDevice) {
                this.subDevice.setDeviceOnoff(1);
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoundAndLightAlarmActivity.this.restIcon(SoundAndLightAlarmActivity.this.subDevice.getDeviceOnoff());
                    }
                }, 300L);
                return;
            } else {
                // No progress indicator is shown for on/off; the buttons change only when
                // deviceData receives the new state.
                String relaySoundSetOFF = CalrezoCom.getRelaySoundSeting(relaySoundSet);
                String msgOff = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, this.subDevice.getDeviceType(), this.subDevice.getIndex() + "", relaySoundSetOFF);
                BaseApplication.getLogger().json(msgOff);
                sendData(msgOff);
                return;
            }
        } else if (id == R.id.btn_on) {
            RelaySoundSet relaySoundSet2 = new RelaySoundSet();
            relaySoundSet2.setOnoff(0);
            if (this.isVirtualDevice) {
                this.subDevice.setDeviceOnoff(0);
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoundAndLightAlarmActivity.this.restIcon(SoundAndLightAlarmActivity.this.subDevice.getDeviceOnoff());
                    }
                }, 300L);
                return;
            } else {
                String relaySoundSetON = CalrezoCom.getRelaySoundSeting(relaySoundSet2);
                String msgON = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, this.subDevice.getDeviceType(), this.subDevice.getIndex() + "", relaySoundSetON);
                BaseApplication.getLogger().json(msgON);
                sendData(msgON);
                return;
            }
        } else if (id == R.id.title_bar_more) {
            // Virtual devices only get a short tip; real ones open MoreMenuActivity with the
            // gateway MAC and the sub-device's Zigbee MAC.
            if (this.isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isdevice", true);
            bundle.putBoolean("is-sub", true);
            bundle.putString("device-mac", this.device.getDeviceMac());
            bundle.putString("zigbee-mac", this.subDevice.getZigbeeMac());
            // Set before opening the screen, so the deletion callback is in place for anything
            // done there.
            MoreMenuActivity.setOnDeviceDeleteListener(this.onDeviceDeleteListener);
            openActivity(MoreMenuActivity.class, bundle);
        }
    }
}
