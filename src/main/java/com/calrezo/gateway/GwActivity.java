/*
 * Drives one gateway's control screen from the cached device and keeps it in step with the
 * gateway's replies. onCreate wires the controls, shows the cached state and then reads the
 * gateway. Each control sends a partial basic-settings write through sendBasic, which shows a
 * progress HUD bounded by a ten-second timeout. deviceData is the only path back: it drops replies
 * that carry neither read OID, clears the HUD, and on success folds the reported fields into the
 * device before redrawing through showDevice. The ring list is rebuilt from the ring count and the
 * locally tracked playingRing each time showRings runs.
 */
package com.calrezo.gateway;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.CalrezoSet;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.devicecommon.OperationRecordActivity;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's own screen (types 769, 770, 771; standard extras): its arm mode (at home AT 2,
 * away AT 1, disarmed AT 0), its light (on/off and level), its rings (a tap plays one, stop
 * silences it) and its settings (night light time, network). Each change is a basic-settings
 * write ("2.1.1.255.0.1") through sendData; the screen shows what the gateway reports back in
 * its replies to deviceData, which are merged into the cached device as CalrezoServer does. On
 * opening it reads the basic settings and the gateway information ("2.1.1.1", whose RN is the
 * number of rings). The title bar opens the gateway's alarm records (OperationRecordActivity).
 */
public class GwActivity extends GwBaseActivity {

    private static final String OID_BASIC = "2.1.1.255.0.1";
    /**
     * Only the RN entry of this reply is used here.
     */
    private static final String OID_INFO = "2.1.1.1";
    /** The ring count shown while the gateway has not reported its own. */
    private static final int DEFAULT_RING_NUMBER = 5;
    /**
     * In milliseconds. A write with no answer in this time only loses its HUD; nothing is resent.
     */
    private static final int HUD_TIMEOUT = 10000;

    private TextView titleBarTitle;
    private TextView tvArmHome;
    private TextView tvArmAway;
    private TextView tvDisarm;
    private ToggleButton toggleLight;
    private SeekBar seekLightLevel;
    private FamiliarRecyclerView recyclerRings;
    /**
     * Backs ringAdapter. showRings clears and refills it in place, so the adapter must keep this
     * same list instance.
     */
    private final List<MoreMenu> ringList = new ArrayList<>();
    private FamiliarEasyAdapter<MoreMenu> ringAdapter;
    /** The ring last played, 0 for none. */
    private int playingRing;
    /**
     * Created on the thread running onCreate, the main thread, so hudTimeout runs there and may
     * touch the HUD.
     */
    private final Handler handler = new Handler();
    private final Runnable hudTimeout = new Runnable() {
        @Override
        public void run() {
            dismissHUMProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // device comes from GwBaseActivity. Without it nothing can be shown, so the screen reports
        // a sync error and closes before any layout is set, which also keeps showDevice from
        // reading null.
        if (device == null) {
            BaseApplication.sendDeviceSyncErrBroadcast();
            finish();
            return;
        }
        setContentView(R.layout.gateway_activity_gw);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        FrameLayout titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        findViewById(R.id.title_bar_more).setVisibility(View.GONE);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        TextView titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleTvRight.setText(R.string.devicecommon_alarm_diary);
        titleTvRight.setVisibility(View.VISIBLE);
        titleTvRight.setOnClickListener(this);

        tvArmHome = (TextView) findViewById(R.id.tv_gw_arm_home);
        tvArmAway = (TextView) findViewById(R.id.tv_gw_arm_away);
        tvDisarm = (TextView) findViewById(R.id.tv_gw_disarm);
        tvArmHome.setOnClickListener(this);
        tvArmAway.setOnClickListener(this);
        tvDisarm.setOnClickListener(this);

        toggleLight = (ToggleButton) findViewById(R.id.toggle_gw_light);
        toggleLight.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                // A fresh GwBasicOID carries only the light switch, so this write changes nothing
                // else; on becomes 1, off 0.
                CalrezoSet.PLBean.GwBasicOID basic = new CalrezoSet.PLBean.GwBasicOID();
                basic.setGwlightonoff(on ? 1 : 0);
                sendBasic(basic);
            }
        });
        seekLightLevel = (SeekBar) findViewById(R.id.seek_gw_light_level);
        seekLightLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // One command when the finger lifts, not one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CalrezoSet.PLBean.GwBasicOID basic = new CalrezoSet.PLBean.GwBasicOID();
                // Progress goes out unchanged as the light level, the same scale showDevice feeds
                // back through setProgress. Setting progress from code does not call this
                // listener, so redrawing sends nothing.
                basic.setGwlightlevel(seekBar.getProgress());
                sendBasic(basic);
            }
        });

        recyclerRings = (FamiliarRecyclerView) findViewById(R.id.recycler_gw_rings);
        recyclerRings.setNestedScrollingEnabled(false);
        ringAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, ringList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu ring = ringList.get(position);
                ((TextView) holder.findView(R.id.tv_Left)).setText(ring.getLeftText());
                ((TextView) holder.findView(R.id.tv_Right)).setText(ring.getRightText());
                // The right-arrow slot is reused as a check mark, shown only for rows whose
                // isVRightImage is true.
                ImageView check = (ImageView) holder.findView(R.id.image_arrow_right);
                check.setImageResource(R.drawable.common_check_icon_selected);
                check.setVisibility(ring.isVRightImage() ? View.VISIBLE : View.GONE);
            }
        };
        recyclerRings.setAdapter(ringAdapter);
        recyclerRings.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                // Rows count from 0 and rings from 1: the third row, position 2, plays ring 3.
                // That leaves 0 free to mean no ring.
                playingRing = position + 1;
                CalrezoSet.PLBean.GwBasicOID basic = new CalrezoSet.PLBean.GwBasicOID();
                basic.setRingNumber(playingRing);
                sendBasic(basic);
                // Redrawn at once so the check moves before the gateway answers.
                showRings();
            }
        });
        findViewById(R.id.tv_gw_ring_stop).setOnClickListener(this);
        findViewById(R.id.tv_gw_night_light).setOnClickListener(this);
        findViewById(R.id.tv_gw_network).setOnClickListener(this);

        // Cached state comes first so the controls are filled at once; readSettings then asks for
        // fresh values, which arrive through deviceData.
        showDevice();
        readSettings();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending hudTimeout so it cannot dismiss a HUD after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Asks the gateway for its basic settings and its information. */
    private void readSettings() {
        List<String> oids = new ArrayList<>();
        oids.add(OID_BASIC);
        oids.add(OID_INFO);
        // Both OIDs go in one read, and the answers come back through deviceData.
        String read = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
        BaseApplication.getLogger().json(read);
        sendData(read, false);
    }

    /** Writes the basic settings that are set; the HUD stays until the gateway answers. */
    private void sendBasic(CalrezoSet.PLBean.GwBasicOID basic) {
        String write = CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, basic);
        BaseApplication.getLogger().json(write);
        // The HUD and its timeout start only if sendData reports the write as sent. Removing the
        // old timeout first means repeated taps restart the ten seconds instead of queuing several
        // timeouts.
        if (sendData(write)) {
            showHUDProgress(getString(R.string.gateway_Send_in));
            handler.removeCallbacks(hudTimeout);
            handler.postDelayed(hudTimeout, HUD_TIMEOUT);
        }
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.tv_gw_arm_home || id == R.id.tv_gw_arm_away || id == R.id.tv_gw_disarm) {
            CalrezoSet.PLBean.GwBasicOID basic = new CalrezoSet.PLBean.GwBasicOID();
            // Home writes 2, away 1 and disarm 0. The buttons change only once the reply is merged
            // and shown.
            basic.setArmtype(id == R.id.tv_gw_arm_home ? 2 : id == R.id.tv_gw_arm_away ? 1 : 0);
            sendBasic(basic);
        } else if (id == R.id.tv_gw_ring_stop) {
            // 0 matches no row, since rows count from 1, so the check disappears. The mute goes
            // out without the HUD and timeout that sendBasic adds.
            playingRing = 0;
            String mute = CalrezoCom.setMute(SmartPlug.mgetSN(), 1, true);
            BaseApplication.getLogger().json(mute);
            sendData(mute);
            showRings();
        } else if (id == R.id.tv_gw_night_light) {
            openActivity(GwNightLightTimeActivity.class, deviceExtras());
        } else if (id == R.id.tv_gw_network) {
            openActivity(NetworkSettingsActivity.class, deviceExtras());
        } else if (id == R.id.title_tv_Right) {
            openActivity(OperationRecordActivity.class, deviceExtras());
        }
    }

    /** The standard extras of this gateway, for its settings screens. */
    private Bundle deviceExtras() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdevice", true);
        bundle.putString("device-mac", device.getDeviceMac());
        bundle.putBoolean("is-sub", false);
        return bundle;
    }

    /**
     * A reply of the gateway. A failed write (RC 0 or below) shows a tip and the state it had;
     * the basic settings and the ring count are merged into the cached device and shown.
     */
    @Override
    public void deviceData(String data) {
        try {
            JSONObject message = new JSONObject(data);
            JSONObject pl = message.getJSONObject("PL");
            // Messages carrying neither OID are left to other code, and the HUD and its timeout
            // keep running.
            if (!pl.has(OID_BASIC) && !pl.has(OID_INFO)) {
                return;
            }
            handler.removeCallbacks(hudTimeout);
            dismissHUMProgress();
            // A missing RC counts as 1, which is success. On failure the controls, which the user
            // may already have moved, are redrawn from the cached device, so they snap back.
            if (message.optInt("RC", 1) <= 0) {
                XlinkUtils.shortErrTips(getString(R.string.base_set_failed));
                showDevice();
                return;
            }
            JSONObject basicObject = pl.optJSONObject(OID_BASIC);
            if (basicObject != null) {
                CalrezoSet.PLBean.GwBasicOID basic = Convert.fromJson(basicObject.toString(), CalrezoSet.PLBean.GwBasicOID.class);
                // Integer.MAX_VALUE marks a field the reply left out. Such fields keep their
                // cached value, so a reply carrying only the light level changes nothing else.
                if (basic.getArmtype() != Integer.MAX_VALUE) {
                    device.setArmtype(basic.getArmtype());
                }
                if (basic.getGwlightonoff() != Integer.MAX_VALUE) {
                    device.setGwlightonoff(basic.getGwlightonoff());
                }
                if (basic.getGwlightlevel() != Integer.MAX_VALUE) {
                    device.setGwlightlevel(basic.getGwlightlevel());
                }
                if (basic.getLgtimer() != Integer.MAX_VALUE) {
                    device.setLgtimer(basic.getLgtimer());
                }
            }
            JSONObject info = pl.optJSONObject(OID_INFO);
            // Only RN is taken from the information entry, and only when present.
            if (info != null && info.has("RN")) {
                device.setRingNumber(info.getInt("RN"));
            }
            // The updated device is stored before the redraw.
            DeviceManage.getInstance().addDevice(device);
            showDevice();
        } catch (JSONException e) {
            // A reply without PL, or one that cannot be parsed, is only logged. If that happens
            // before the HUD is cleared, hudTimeout still removes it.
            BaseApplication.getLogger().e(e);
        }
    }

    /** Shows the cached state of the gateway. */
    private void showDevice() {
        titleBarTitle.setText(device.getDeviceName());
        // For arm type 0, 1 or 2 exactly one button is selected; any other value selects none.
        showArm(tvArmHome, device.getArmtype() == 2, R.drawable.homearming_sel, R.drawable.homearming_normal);
        showArm(tvArmAway, device.getArmtype() == 1, R.drawable.homeoutarm_sel, R.drawable.homeoutarm_normal);
        showArm(tvDisarm, device.getArmtype() == 0, R.drawable.homedisarmed_sel, R.drawable.homedisarmed_normal);
        toggleLight.setToggleStatus(device.getGwlightonoff() == 1);
        seekLightLevel.setProgress(device.getGwlightlevel());
        showRings();
    }

    private void showArm(TextView view, boolean selected, int selectedIcon, int normalIcon) {
        view.setSelected(selected);
        // The icon goes above the text, chosen by the selected state.
        view.setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectedIcon : normalIcon, 0, 0);
    }

    /** One row per ring of the gateway; the ring playing is checked. */
    private void showRings() {
        // A count of 0 or below falls back to five rows. A reported RN of 3 gives rings 1 to 3; no
        // report gives rings 1 to 5.
        int ringNumber = device.getRingNumber() > 0 ? device.getRingNumber() : DEFAULT_RING_NUMBER;
        ringList.clear();
        for (int i = 1; i <= ringNumber; i++) {
            // Each label is the ring text followed by its number, and the flag is true only for
            // the ring in playingRing.
            ringList.add(new MoreMenu(getString(R.string.txt_link_ring) + i, "", i == playingRing));
        }
        // The whole list is replaced, so the adapter is told that everything changed.
        ringAdapter.notifyDataSetChanged();
    }
}
