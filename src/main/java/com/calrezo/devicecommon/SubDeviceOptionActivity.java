/*
 * onCreate builds the option list and sends a read. deviceData then receives each reply, picks out
 * the value of this screen's key, and rebuilds the list so the matching option is checked. A tap
 * sends a write through setValue. The isSend flag marks the next accepted reply as the answer to
 * that write, which decides between the success tip and a retry dialog. Subclasses supply only the
 * title, the key and two parallel arrays of option names and values; row i of the list is element
 * i of both arrays.
 */
package com.calrezo.devicecommon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the sub-device settings that pick one value of one control key (standard extras of a
 * sub-device), in the way of ShockAlarmLevelSetting: the screen reads the sub-device's control
 * values ("2.1.1.0.y1.y2.index.32", the key directly or under "SE"), checks the option whose
 * value the device holds, and a tap writes the option's value with setSubData; the reply's RC
 * tells whether it was set.
 */
abstract class SubDeviceOptionActivity extends GwBaseActivity {

    private FamiliarRecyclerView recyclerOptions;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    private final List<MoreMenu> optionList = new ArrayList<>();
    /** The value the device holds; Integer.MAX_VALUE until it is known. */
    private int currentValue = Integer.MAX_VALUE;
    /**
     * The value of the last write, kept so that the failure dialog's retry can send it again.
     */
    private int sentValue;
    /**
     * True from a write until the next accepted reply for this control; it tells deviceData to
     * show a result tip.
     */
    private boolean isSend;

    /** The screen's title. */
    protected abstract int getTitleRes();

    /** The control key the screen sets. */
    protected abstract String getKey();

    /** The options' names, in the order of getOptionValues. */
    protected abstract int[] getOptionNames();

    /**
     * The values written for each option. The array must be at least as long as getOptionNames,
     * since a tap on row i sends element i.
     */
    protected abstract int[] getOptionValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_option_setting);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        FrameLayout titleBar = (FrameLayout) findViewById(R.id.title_bar);
        ImageView titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        TextView titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        findViewById(R.id.title_bar_more).setVisibility(View.GONE);
        findViewById(R.id.title_bar_share).setVisibility(View.GONE);
        recyclerOptions = (FamiliarRecyclerView) findViewById(R.id.recycler_option_setting);
        titleBarReturn.setOnClickListener(this);
        titleBarTitle.setText(getTitleRes());
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Without the inherited sub-device no control path can be built. The return keeps the
        // adapter and the read from being set up.
        if (subDevice == null) {
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            finish();
            return;
        }
        mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, optionList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu option = optionList.get(position);
                ImageView image = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView tvLeft = (TextView) holder.findView(R.id.tv_Left);
                TextView tvRight = (TextView) holder.findView(R.id.tv_Right);
                tvLeft.setText(option.getLeftText());
                tvRight.setText(option.getRightText());
                image.setImageResource(R.drawable.common_check_icon_selected);
                // The image is the tick mark; it shows only on the row initOptions marked as
                // checked.
                image.setVisibility(option.isVRightImage() ? View.VISIBLE : View.GONE);
            }
        };
        recyclerOptions.setAdapter(mAdapter);
        recyclerOptions.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                // The list position indexes the values array directly, so names and values must
                // keep the same order.
                setValue(getOptionValues()[position]);
            }
        });
        initOptions();
        readValue();
    }

    private String controlOid() {
        // Fills the sub-device's type coordinates and index into the path. For example, a type
        // giving y1 3 and y2 5 at index 2 yields "2.1.1.0.3.5.2.32", the key that replies are
        // matched on.
        return "2.1.1.0.y1.y2.index.32".replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "")
                .replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "")
                .replace("index", subDevice.getIndex() + "");
    }

    private void initOptions() {
        optionList.clear();
        int[] names = getOptionNames();
        int[] values = getOptionValues();
        for (int i = 0; i < names.length; i++) {
            // An option is checked only when its value equals currentValue. Before the first reply
            // that is Integer.MAX_VALUE, so normally no option is checked.
            optionList.add(new MoreMenu(getString(names[i]), "", values[i] == currentValue));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void readValue() {
        List<String> oids = new ArrayList<>();
        oids.add(controlOid());
        String json = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
        BaseApplication.getLogger().json(json);
        // Progress shows only if the request went out; deviceData dismisses it when the reply
        // arrives.
        if (sendData(json)) {
            showHUDProgress();
        }
    }

    private void setValue(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put(getKey(), value);
            String json = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", data.toString());
            BaseApplication.getLogger().json(json);
            // Recorded before sending, so the retry and the reply handling both see this write.
            sentValue = value;
            isSend = true;
            showHUDProgress(getString(R.string.gateway_Send_in));
            // If nothing was sent no reply will come, so the write state and the progress are
            // undone at once.
            if (!sendData(json)) {
                isSend = false;
                dismissHUMProgress();
            }
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    public void deviceData(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            JSONObject pl = root.getJSONObject("PL");
            // Replies for other controls are left alone, so this screen reacts only to its own
            // path.
            if (!pl.has(controlOid())) {
                return;
            }
            JSONObject values = pl.getJSONObject(controlOid());
            // Some replies nest the values under "SE"; both forms are read the same way after this
            // step.
            if (values.has("SE")) {
                values = values.getJSONObject("SE");
            }
            // A missing RC counts as 1, which is handled as success. A reply with RC 2 is skipped
            // before any state changes, so the progress stays up and isSend stays set for a later
            // reply.
            int rc = root.optInt("RC", 1);
            if (rc == 2) {
                return;
            }
            dismissHUMProgress();
            if (values.has(getKey())) {
                // Only a reply that carries the key changes the known value; otherwise the tick
                // stays where it was.
                currentValue = values.getInt(getKey());
            }
            if (isSend) {
                isSend = false;
                // An RC of 0 or below is a failed write; the dialog's second button sends
                // sentValue again.
                if (rc <= 0) {
                    final MaterialDialog dialog = showFailTisp();
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            setValue(sentValue);
                        }
                    });
                } else {
                    showSuccessTisp();
                }
            }
            // Rebuilt after each accepted reply, so the tick follows the value the device reports.
            initOptions();
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.title_bar_return) {
            finish();
        }
    }
}
