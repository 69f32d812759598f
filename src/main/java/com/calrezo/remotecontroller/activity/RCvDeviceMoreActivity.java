/*
 * Shows the "more" settings menu for one remote-controller device and carries out whichever row
 * the user taps. initData finds the RcDevice from the "objID" extra and the MAC of the inherited
 * device, initView binds the title bar and list views, and initEven builds the adapter and the
 * click handler; onResume rebuilds the rows each time the screen comes back. Taps are routed by
 * comparing a row's left label with localized strings, so the labels added in initMenuData and the
 * branches in the click handler must stay in step. Rename and delete go through HTTP callbacks
 * that then update RcDeviceManage, and a successful delete notifies the static
 * OnDeviceDeleteListener once.
 */
package com.calrezo.remotecontroller.activity;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.DeviceDiaryActivity;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.modle.RcDevice;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RCvDeviceMoreActivity extends GwBaseActivity {
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private ImageView titleBarShare;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView titleBarTitle;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private FamiliarRecyclerView recyclerDevice;
    private List<MoreMenu> moreMenuList;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    private RcDevice rcDevice;
    /**
     * Static, so it is shared by every instance of this screen; it is cleared after firing and in
     * finish and onDestroy, so a caller has to set it again before each launch.
     */
    private static OnDeviceDeleteListener onDeviceDeleteListener;

    /**
     * Call this before starting the activity; the listener only lasts until this screen finishes.
     */
    public static void setOnDeviceDeleteListener(OnDeviceDeleteListener onDeviceDeleteListener) {
        RCvDeviceMoreActivity.onDeviceDeleteListener = onDeviceDeleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        // Order matters: initView creates moreMenuList and the views that initEven hands to the
        // adapter, and onResume later calls initMenuData, which needs mAdapter to exist already.
        initData();
        initView();
        initEven();
        StatusBarUtil.setTranslucent(RCvDeviceMoreActivity.this, 50);
        XlinkUtils.StatusBarLightMode(RCvDeviceMoreActivity.this);
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        String objID = bundle.getString("objID");
        // The device is looked up by the base activity's device MAC together with the objID extra,
        // so the launching intent must carry "objID".
        rcDevice = RcDeviceManage.getInstance().getRcDevice(device.getDeviceMac(), objID);
        if (rcDevice == null) {
            finish();
            return;
        }
    }

    private void initEven() {
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.more);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // The adapter keeps a reference to moreMenuList, so initMenuData can clear and refill that
        // same list and call notifyDataSetChanged instead of building a new adapter.
        mAdapter = new FamiliarEasyAdapter<MoreMenu>(RCvDeviceMoreActivity.this, R.layout.item_more_menu, moreMenuList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu moreMenu = moreMenuList.get(position);
                ImageView imageArrowRight = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView sceneName = (TextView) holder.findView(R.id.tv_Left);
                TextView sceneStatus = (TextView) holder.findView(R.id.tv_Right);
                sceneName.setText(moreMenu.getLeftText());
                sceneStatus.setText(moreMenu.getRightText());
                // The arrow follows the row's flag; every row built in initMenuData passes true,
                // so all rows show it.
                imageArrowRight.setVisibility(moreMenu.isVRightImage() ? View.VISIBLE : View.GONE);
            }
        };
        recyclerDevice.setAdapter(mAdapter);
        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int i) {
                MoreMenu moreMenu = moreMenuList.get(i);
                // Branches are chosen by matching the tapped row's left text against resource
                // strings, so renaming a string resource changes both the row and the branch that
                // handles it.
                if (getString(R.string.Common_problem).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Common_problem));
                    Bundle b = new Bundle();
                    // Both help rows open the same activity, loaded by its class name string, and
                    // differ only in the WEBVIEW_URL key ("FAQ" or "ProductManuals").
                    b.putString("WEBVIEW_URL", "FAQ");
                    startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity", b);
                } else if (getString(R.string.Product_manual).equals(moreMenu.getLeftText())) {
                    BaseApplication.getLogger().e(getString(R.string.Product_manual));
                    Bundle b = new Bundle();
                    b.putString("WEBVIEW_URL", "ProductManuals");
                    startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity", b);
                } else if (moreMenu.getLeftText().equals(getString(R.string.Owned_room))) {
                    // The room screen gets the parent device MAC plus this remote's objectId, with
                    // is-sub false and is-vdevice true.
                    Bundle b = new Bundle();
                    b.putBoolean("isdevice", true);
                    b.putBoolean("is-sub", false);
                    b.putBoolean("is-vdevice", true);
                    b.putString("device-mac", device.getDeviceMac());
                    b.putString("objID",rcDevice.getObjectId());
                    openActivity(OwnedRcRoomActivity.class, b);
                } else if (moreMenu.getLeftText().equals(getString(R.string.Modify_name))) {
                    showChangeNameDialog(getString(R.string.chage_device),
                            getString(R.string.home_shared_device_name), moreMenu.getRightText(),
                            new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(View v, View dialog) {
                                    // The new name comes from the edit0 field in the dialog
                                    // layout; an empty name shows a tip and stops before any
                                    // request is sent.
                                    final String deviceName = ((ClearEditText) dialog.findViewById(R.id.edit0)).getText().toString();
                                    if (SmartHomeUtils.isEmptyString(deviceName)) {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.name_isempty), 3, null);
                                        return;
                                    }
                                    showHUDProgress();
                                    // The request body is a single-field JSON object, for example
                                    // {"name":"Living TV"}.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("name", deviceName);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    RcDeviceManage.getInstance().chageVdataRCCommand(json.toString(), rcDevice.getObjectId(), new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error responError) {
                                            // The error may arrive without an Error object; the
                                            // progress HUD is dismissed in either case.
                                            if (responError != null) {
                                                XlinkUtils.shortErrTips(responError.getCode());
                                            }
                                            dismissHUMProgress();
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, String response) {
                                            BaseApplication.getLogger().e(response);
                                            dismissHUMProgress();
                                            // The local name changes only after the server accepts
                                            // it; the device is written back through addRcDevice
                                            // and initMenuData redraws so the Modify name row
                                            // shows the new name.
                                            rcDevice.setName(deviceName);
                                            RcDeviceManage.getInstance().addRcDevice(rcDevice);
                                            initMenuData();
                                        }
                                    });
                                }
                            });
                } else if (moreMenu.getLeftText().equals(getString(R.string.devicecommon_device_diary))) {
                    Bundle b = new Bundle();
                    // The diary screen gets sub-device keys when a sub-device is shown,
                    // parent-only keys when the device type is 100, and otherwise an empty bundle.
                    if (isSub && subDevice != null && device != null) {
                        b.putBoolean("isdevice", true);
                        b.putBoolean("is-sub", true);
                        b.putString("device-mac", device.getDeviceMac());
                        b.putString("zigbee-mac", subDevice.getZigbeeMac());
                    } else if (device != null && device.getDeviceType() == 100) {
                        b.putBoolean("isdevice", true);
                        b.putBoolean("is-sub", false);
                        b.putString("device-mac", device.getDeviceMac());
                    }
                    openActivity(DeviceDiaryActivity.class, b);
                } else if (moreMenu.getLeftText().equals(getString(R.string.Delete_device))) {
                    showDeleteDialog(moreMenu.getRightText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showHUDProgress();
                            // Deletes this remote's record, by its objectId, from the
                            // "RemoteDevices" collection.
                            HttpManage.getInstance().deleteData(RCvDeviceMoreActivity.this,
                                    "RemoteDevices", rcDevice.getObjectId(), new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error responError) {
                                    if (responError != null) {
                                        XlinkUtils.shortErrTips(responError.getCode());
                                    }
                                    dismissHUMProgress();
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    BaseApplication.getLogger().e(response);
                                    dismissHUMProgress();
                                    // The listener fires once and is then nulled, so a later
                                    // finish or destroy cannot trigger it again.
                                    if (onDeviceDeleteListener != null) {
                                        onDeviceDeleteListener.onDeviceDelete();
                                        onDeviceDeleteListener = null;
                                    }
                                    // Removing the stored codes runs on a background thread, and
                                    // finish does not wait for it; local removal and closing
                                    // happen right away.
                                    deleteCode(rcDevice.getObjectId());
                                    RcDeviceManage.getInstance().removeRcDevice(rcDevice);
                                    finish();
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        // The negative button takes no action of its own.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else if (moreMenu.getLeftText().equals(getString(R.string.Toggle_template))) {
                    // Flips the template between 0 and 1: 0 becomes 1, and any other value becomes
                    // 0. The change is stored only locally through addRcDevice, with no server
                    // request, and the screen then closes.
                    if (rcDevice.getTemplate()==0)
                        rcDevice.setTemplate(1);
                    else rcDevice.setTemplate(0);
                    RcDeviceManage.getInstance().addRcDevice(rcDevice);
                    finish();
                }

            }
        });
    }

    //删除code
    private void deleteCode(final String objID) {
        // A plain thread keeps the CalrezoCom.deleteCode call off the main thread; its result is
        // logged and passed to sendData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String results = CalrezoCom.deleteCode(SmartPlug.mgetSN(), objID);
                BaseApplication.getLogger().json(results);
                sendData(results);
            }
        }).start();
    }

    /**
     * Rebuilds every row from the current rcDevice, so the Modify name row always shows its latest
     * name.
     */
    private void initMenuData() {
        moreMenuList.clear();
        moreMenuList.add(new MoreMenu(getString(R.string.Common_problem), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.Product_manual), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.Modify_name), rcDevice.getName(), true));
        moreMenuList.add(new MoreMenu(getString(R.string.Owned_room), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_device_diary), "", true));
        // Only the listed type codes get a Toggle template row. For example, type 71 gets seven
        // rows, while a type not listed gets six.
        switch (rcDevice.getType()) {//模板设备
            case 0:
            case 71:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                moreMenuList.add(new MoreMenu(getString(R.string.Toggle_template), "", true));
                break;
        }

        // Delete stays the last row whether or not the template row was added.
        moreMenuList.add(new MoreMenu(getString(R.string.Delete_device), "", true));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // finish covers an explicit close and onDestroy covers a destroy without finish; clearing
        // the listener in both means the static field never keeps an old listener after the screen
        // is gone.
        onDeviceDeleteListener = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        onDeviceDeleteListener = null;
        super.finish();
    }

    private void initView() {
        recyclerDevice = (FamiliarRecyclerView) this.findViewById(R.id.recycler_device);
        titleBar = (FrameLayout) this.findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) this.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        moreMenuList = new ArrayList<MoreMenu>();
    }

    @Override
    public void onClickListener(View view) {
        // The click is checked with UsefullUtill.judgeClick using a layout id as key and a 500 ms
        // window; when that returns false only a log line is written, and no other action follows
        // either way.
        if (!UsefullUtill.judgeClick(R.layout.devicecommon_activity_timer, 500L)) {
            BaseApplication.getLogger().e("点击过快！");
        }
    }

    @Override
    public void deviceData(final String jsonString) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here means changes made while another screen was in front, such as a rename,
        // appear when the user returns.
        initMenuData();
    }

    /**
     * Implemented by the screen that opens this one, so it can react after the remote is deleted
     * on the server.
     */
    public interface OnDeviceDeleteListener {
        void onDeviceDelete();
    }
}
