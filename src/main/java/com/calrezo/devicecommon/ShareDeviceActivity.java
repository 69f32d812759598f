/*
 * onCreate binds the views and leaves at once when no device is inherited. Otherwise it sets up
 * the list adapter over shareList before loadShares fills the list from the cloud. The share
 * button runs shareDevice, which sends the invitation and, on success, calls loadShares again so
 * the new share shows. shareList is the only data the adapter reads, and each loadShares replaces
 * its content. Each row shows the invited account and a readable state from stateName.
 */
package com.calrezo.devicecommon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.ShareModle;
import com.calrezo.baselibrary.utils.Convert;
import com.jaeger.library.StatusBarUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a device ("isdevice", "device-mac") with another account through the cloud, and lists
 * the device's shares with their state. The invited user accepts or denies in the message centre.
 */
public class ShareDeviceActivity extends GwBaseActivity {

    /** How long an invitation stays open, in seconds. */
    private static final int SHARE_EXPIRE = 7200;

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarShare;
    private EditText editShareAccount;
    private Button btnShareDevice;
    private FamiliarRecyclerView recyclerShareList;

    /**
     * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged.
     */
    private final List<ShareModle> shareList = new ArrayList<>();
    private FamiliarEasyAdapter<ShareModle> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_share_device);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        editShareAccount = (EditText) findViewById(R.id.edit_share_account);
        btnShareDevice = (Button) findViewById(R.id.btn_share_device);
        recyclerShareList = (FamiliarRecyclerView) findViewById(R.id.recycler_share_list);
        titleBarReturn.setOnClickListener(this);
        btnShareDevice.setOnClickListener(this);
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.Device_sharing);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Without the inherited device nothing can be listed or shared. The return also leaves
        // mAdapter unset, so no load is started.
        if (device == null) {
            BaseApplication.sendDeviceSyncErrBroadcast();
            finish();
            return;
        }
        mAdapter = new FamiliarEasyAdapter<ShareModle>(this, R.layout.item_more_menu, shareList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                ShareModle share = shareList.get(position);
                TextView tvLeft = (TextView) holder.findView(R.id.tv_Left);
                TextView tvRight = (TextView) holder.findView(R.id.tv_Right);
                ImageView imageArrowRight = (ImageView) holder.findView(R.id.image_arrow_right);
                tvLeft.setText(share.getTo_name());
                tvRight.setText(stateName(share.getState()));
                // Rows reuse the menu item layout. The arrow is hidden because no item click
                // listener is set, so a row has no action.
                imageArrowRight.setVisibility(View.GONE);
            }
        };
        recyclerShareList.setAdapter(mAdapter);
        loadShares();
    }

    /** Reads the user's shares and keeps those of this device. */
    private void loadShares() {
        HttpManage.getInstance().getlistSharedevice(BaseApplication.getMyApplication(), new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                // On failure the list keeps whatever it showed before; only a tip for the error
                // code appears.
                if (error != null) {
                    XlinkUtils.shortErrTips(error.getCode());
                }
            }

            @Override
            public void onSuccess(int code, String response) {
                // Cleared before parsing so that a reload replaces the list. If the JSON breaks
                // partway, the shares read so far are still shown.
                shareList.clear();
                try {
                    JSONArray shares = new JSONArray(response);
                    for (int i = 0; i < shares.length(); i++) {
                        ShareModle share = Convert.fromJson(shares.getJSONObject(i).toString(), ShareModle.class);
                        // Rows whose device_id differs from this device's id are dropped, so the
                        // list holds only this device's shares.
                        if (share.getDevice_id() == device.getDeviceId()) {
                            shareList.add(share);
                        }
                    }
                } catch (JSONException e) {
                    BaseApplication.getLogger().e(e);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void shareDevice() {
        // Trimmed, so an account made only of spaces counts as empty and nothing is sent.
        String account = editShareAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.devicecommon_share_account_empty), 3, null);
            return;
        }
        // Dismissed in both callbacks below, so the screen is released whichever way the request
        // ends.
        showHUDProgress();
        HttpManage.getInstance().shareDevice(BaseApplication.getMyApplication(), account, device.getDeviceId(), SHARE_EXPIRE,
                new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        dismissHUMProgress();
                        if (error != null) {
                            XlinkUtils.shortErrTips(error.getCode());
                        }
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        dismissHUMProgress();
                        BaseApplication.getLogger().json(response);
                        // Cleared only on success, so a failed invitation keeps the typed account
                        // for another try.
                        editShareAccount.setText("");
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.devicecommon_share_sent), 1, null);
                        // Reloaded so the new share appears in the list with the state the cloud
                        // reports.
                        loadShares();
                    }
                });
    }

    /**
     * Maps the cloud's share states to text. Null gives an empty string, and the five known values
     * give their strings. Any other value is shown as it came, for example "expired" stays
     * "expired".
     */
    private String stateName(String state) {
        if (state == null) {
            return "";
        }
        switch (state) {
            case "pending":
                return getString(R.string.devicecommon_share_state_pending);
            case "accept":
                return getString(R.string.devicecommon_share_state_accept);
            case "deny":
                return getString(R.string.devicecommon_share_state_deny);
            case "cancel":
                return getString(R.string.devicecommon_share_state_cancel);
            case "overtime":
                return getString(R.string.devicecommon_share_state_overtime);
            default:
                return state;
        }
    }

    @Override
    public void onClickListener(View v) {
        // Only the two views registered with this listener in onCreate are handled; any other id
        // is ignored.
        if (v.getId() == R.id.title_bar_return) {
            finish();
        } else if (v.getId() == R.id.btn_share_device) {
            shareDevice();
        }
    }
}
