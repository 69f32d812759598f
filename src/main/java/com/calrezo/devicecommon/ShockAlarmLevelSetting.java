/*
 * Shows the four shock alarm sensitivity levels as a list, marks the saved level with a check,
 * reads the current level from the sub-device and writes a new level when the user taps an entry.
 * onCreate builds the list from the cached level, then sends a read request for a single OID. A
 * tap sets mAlarmLevel and sends a write through setAlarmLevel. Each reply comes into deviceData,
 * which parses the level, shows success or failure if a write was pending (isSend), stores the
 * level on subDevice and posts a message so mHandler dismisses the progress indicator and rebuilds
 * the list.
 */
package com.calrezo.devicecommon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.widget.dialog.listener.OnBtnClickL;
import com.calrezo.widget.dialog.widget.MaterialDialog;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShockAlarmLevelSetting extends GwBaseActivity {
    private ImageView imgReturn;
    private TextView txtTitleBarTitle;
    private FamiliarRecyclerView recyclerShockAlarmLevelSettings;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    private List<MoreMenu> moreMenuList;

    /**
     * Message code posted by deviceData and handled only by mHandler.
     */
    private static final int MSG_ALARM_SETTING_CHANGED = 10000;
    /**
     * True from sending a write until the next reply that gets as far as the feedback step; it
     * decides whether that reply shows a success or failure dialog.
     */
    private boolean isSend = false;
    /**
     * Starts outside 1–4, so initMenuData checks no entry until a real level is known.
     */
    private int mAlarmLevel = Integer.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_shock_alarm_level_setting);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        recyclerShockAlarmLevelSettings = (FamiliarRecyclerView) findViewById(R.id.recycler_shock_alarm_level_setting);
        imgReturn = (ImageView) findViewById(R.id.title_bar_return);
        txtTitleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        imgReturn.setOnClickListener(this);
        txtTitleBarTitle.setText(R.string.shock_set_alarm_level);

        // With no subDevice the list stays unchecked and no request is sent.
        if (subDevice != null) {
            mAlarmLevel = subDevice.getShockAlarmSetting();
        }

        // The list is built before the request so the cached level shows at once while the read is
        // in flight.
        initMenuData(mAlarmLevel);

        if (subDevice != null) {
            getShockAlarmSetting();
            showHUDProgress();
        }
    }

    @Override
    public void onClickListener (View v) {
        if (v.getId() == imgReturn.getId()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getShockAlarmSetting() {
        List<String> oids = new ArrayList<>();
        // The placeholders are filled from the device type and index. For example, if typeToY1
        // gives 3, typeToY2 gives 5 and the index is 7, the OID is "2.1.1.0.3.5.7.32". deviceData
        // rebuilds the same string to find the reply entry, so both templates must stay identical.
        String oid ="2.1.1.0.y1.y2.index.32".replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "")
                .replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "")
                .replace("index", subDevice.getIndex() + "");
        oids.add(oid);
        String ReadOids = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
        BaseApplication.getLogger().json(ReadOids);
        sendData(ReadOids);
    }

    /**
     * Entry i (0-based) is checked only when saveLevel equals i + 1. For example, saveLevel 3
     * checks only the third entry. The same list instance is cleared and refilled because the
     * adapter keeps a reference to it.
     */
    private void initMenuData(int saveLevel) {
        if (moreMenuList == null) {
            moreMenuList = new ArrayList<>();
        }
        moreMenuList.clear();

        if (saveLevel == 1) {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_1_sensitivity), "", true));
        } else {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_1_sensitivity), "", false));
        }

        if (saveLevel == 2) {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_2_sensitivity), "", true));
        } else {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_2_sensitivity), "", false));
        }

        if (saveLevel == 3) {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_3_sensitivity), "", true));
        } else {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_3_sensitivity), "", false));
        }

        if (saveLevel == 4) {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_4_sensitivity), "", true));
        } else {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_4_sensitivity), "", false));
        }

        // On the first call mAdapter is still null, so this throws and the exception is swallowed.
        // On later calls it refreshes the existing rows.
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {}

        try {
            // The adapter and the click listener are created only once, on the first call.
            if (mAdapter == null) {
                mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {
                    @Override
                    public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {
                        final MoreMenu m = moreMenuList.get(position);
                        ImageView image = (ImageView) holder.findView(R.id.image_arrow_right);
                        TextView txtTitle = (TextView) holder.findView(R.id.tv_Left);
                        TextView txtRight = (TextView) holder.findView(R.id.tv_Right);
                        txtTitle.setText(m.getLeftText());
                        txtRight.setText(m.getRightText());
                        // Every row gets the same check icon, and only its visibility marks the
                        // selected level.
                        image.setImageResource(R.drawable.common_check_icon_selected);
                        image.setVisibility(m.isVRightImage() ? View.VISIBLE : View.GONE);
                    }
                };

                recyclerShockAlarmLevelSettings.setAdapter(mAdapter);
                recyclerShockAlarmLevelSettings.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(FamiliarRecyclerView recyclerView, View itemView, int position) {
                        // Position p maps to level p + 1. Any other position leaves mAlarmLevel
                        // unchanged but still sends a write.
                        switch (position) {
                            case 0:
                                mAlarmLevel = 1;
                                break;
                            case 1:
                                mAlarmLevel = 2;
                                break;
                            case 2:
                                mAlarmLevel = 3;
                                break;
                            case 3:
                                mAlarmLevel = 4;
                                break;
                            default:
                                break;
                        }

                        // The check mark does not move here; it moves only after deviceData
                        // handles the reply and mHandler rebuilds the list.
                        setAlarmLevel();
                    }
                });
            }
        } catch (Exception e) {}
    }

    /**
     * Sends a write of the current mAlarmLevel and flags it as pending, so the next reply is
     * treated as the result of the write. The retry buttons in deviceData call this again.
     */
    private void setAlarmLevel() {
        // Without a subDevice nothing is sent and isSend stays false.
        if (subDevice == null) {
            return;
        }
        String OIDS = CalrezoCom.setShockAlarmLevel(SmartPlug.mgetSN(), 1, subDevice.getIndex(), mAlarmLevel);
        BaseApplication.getLogger().json(OIDS);
        sendData(OIDS);
        showHUDProgress();
        isSend = true;
    }

    @Override
    public void deviceData(String response) {
        // Empty replies are ignored and leave the progress indicator as it is.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        BaseApplication.getLogger().e(response);

        try {
            JSONObject rootObject = new JSONObject(response);
            JSONObject PL = rootObject.getJSONObject("PL");
            String oid ="2.1.1.0.y1.y2.index.32".replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "")
                    .replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "")
                    .replace("index", subDevice.getIndex() + "");
            BaseApplication.getLogger().e("OID:" + oid);
            // When RC is 2 the method returns before any state change, so isSend and the progress
            // indicator stay as they are.
            final int RC = rootObject.getInt("RC");
            if (RC == 2)
            {
                return;
            }
            // If PL or the OID key is missing, this throws; the outer catch only logs, so nothing
            // is updated.
            JSONObject responObject = PL.getJSONObject(oid);
            // The level is read from a nested "SE" object when there is one, and otherwise from
            // the entry itself.
            try {
                responObject = responObject.getJSONObject("SE");
            } catch (Exception e) {}

            mAlarmLevel = responObject.getInt("ST");

            // A pending write fails when RC is 0 or less, or when RC is positive but the returned
            // level is 0. Any other case shows success. On the failure dialog the second button
            // dismisses it and resends.
            if (isSend) {
                if (RC <= 0) {
                    final MaterialDialog dialog = showFailTisp();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    setAlarmLevel();
                                }
                            }
                    );
                } else {
                    if (mAlarmLevel != 0)
                    {
                        showSuccessTisp();
                    } else {
                        final MaterialDialog dialog = showFailTisp();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                        setAlarmLevel();
                                    }
                                }
                        );
                    }
                }

                // Cleared after any write reply that reaches this point, whatever the outcome.
                isSend = false;
            }

            // Stored on subDevice so that reopening this screen starts from this level. The list
            // refresh is posted to mHandler rather than done here.
            subDevice.setShockAlarmSetting(mAlarmLevel);
            mHandler.sendEmptyMessage(MSG_ALARM_SETTING_CHANGED);
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
    }

    /**
     * Created with no looper argument, so this handler runs on the looper of the thread that
     * constructs the activity. deviceData refreshes the views through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALARM_SETTING_CHANGED:
                    // Closes the indicator opened in onCreate or setAlarmLevel, then rebuilds the
                    // list with the level from the reply.
                    dismissHUMProgress();
                    initMenuData(mAlarmLevel);
                    break;
                default:
                    break;
            }
        }
    };
}
