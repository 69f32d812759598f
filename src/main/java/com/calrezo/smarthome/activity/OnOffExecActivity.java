/*
 * Lets the user choose an on or off action for each of up to three relay channels of one
 * sub-device, then returns that choice to the caller as a JSON-encoded ExecListBean. onCreate
 * binds the views and posts MSG_INIT_DATA. The handler then reads the intent extras, looks up the
 * device and sub-device, labels the channel checkboxes, disables states already used as trigger
 * conditions, and pre-checks any earlier selection. Checkbox callbacks keep one tri-state Boolean
 * per channel. The confirm click turns those three values into the result and finishes the
 * activity.
 */
package com.calrezo.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种开关执行操作界面
 */
public class OnOffExecActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The only message mHandler reacts to; posted once from onCreate to start loading data.
     */
    private static final int MSG_INIT_DATA = 10000;

    /**
     * Title-bar text used as the confirm button; its clicks reach onClick.
     */
    private TextView txtTitleRight;

    /**
     * Each channel has a row view plus an "on" and an "off" checkbox; only thirdSwitch's row is
     * ever hidden, for device type 3.
     */
    private View firstSwitch;
    private CheckBox cbxFirstSwitchOn;
    private CheckBox cbxFirstSwitchOff;
    private View secondSwitch;
    private CheckBox cbxSecondSwitchOn;
    private CheckBox cbxSecondSwitchOff;
    private View thirdSwitch;
    private CheckBox cbxThirdSwitchOn;
    private CheckBox cbxThirdSwitchOff;

    /**
     * Per-channel choice: true means on, false means off, null means the channel gets no action;
     * all three null blocks confirmation.
     */
    private Boolean onOff1 = null;
    private Boolean onOff2 = null;
    private Boolean onOff3 = null;

    /**
     * Parsed from the "scene" extra; when present, its scene ID decides which link trigger states
     * get disabled.
     */
    private Scene scene;
    /**
     * Earlier selection passed in by the caller and used only to pre-check boxes; onClick builds a
     * fresh bean rather than editing this one.
     */
    private ExecListBean execListBean;
    /**
     * Parent device found by the "device-mac" extra; its MAC is used to list the links to inspect.
     */
    private XlinkDevice device;
    private SubDevice subDevice;

    /**
     * Keeps the on and off boxes of each channel mutually exclusive and mirrors the result into
     * onOff1..onOff3.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the touched view reports isPressed, so programmatic setChecked calls are ignored
        // here. Example: with "off" checked, tapping "on" sets onOff1 = true and unchecks "off";
        // that uncheck re-enters this method unpressed and so does not reset onOff1 to null.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.cbx_first_switch_on:
                    if (isChecked) {
                        onOff1 = true;
                        cbxFirstSwitchOff.setChecked(false);
                    } else {
                        // Unchecking the active box by hand leaves the channel with no action.
                        onOff1 = null;
                    }
                    break;
                case R.id.cbx_first_switch_off:
                    if (isChecked) {
                        onOff1 = false;
                        cbxFirstSwitchOn.setChecked(false);
                    } else {
                        onOff1 = null;
                    }
                    break;

                case R.id.cbx_second_switch_on:
                    if (isChecked) {
                        onOff2 = true;
                        cbxSecondSwitchOff.setChecked(false);
                    } else {
                        onOff2 = null;
                    }
                    break;
                case R.id.cbx_second_switch_off:
                    if (isChecked) {
                        onOff2 = false;
                        cbxSecondSwitchOn.setChecked(false);
                    } else {
                        onOff2 = null;
                    }
                    break;
                case R.id.cbx_third_switch_on:
                    if (isChecked) {
                        onOff3 = true;
                        cbxThirdSwitchOff.setChecked(false);
                    } else {
                        onOff3 = null;
                    }
                    break;
                case R.id.cbx_third_switch_off:
                    if (isChecked) {
                        onOff3 = false;
                        cbxThirdSwitchOn.setChecked(false);
                    } else {
                        onOff3 = null;
                    }
                    break;
            }
        }
    }

    /**
     * Handles the confirm button; all other clicks fall through the switch.
     */
    @Override
    public void onClick(View view) {
        // A click is dropped and logged whenever judgeClick, keyed on this layout's id with 100L,
        // returns false.
        if (!UsefullUtill.judgeClick(R.layout.activity_on_off_exec, 100L)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }

        switch (view.getId()) {
            case R.id.title_tv_Right:
                BaseApplication.getLogger().e("点击提交！");

                // Without a resolved sub-device there is no device index to put in the result, so
                // only an error toast is shown.
                if (subDevice == null) {
                    Toast.makeText(OnOffExecActivity.this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (onOff1 == null && onOff2 == null && onOff3 == null) {
                        Toast.makeText(OnOffExecActivity.this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
                    } else {
                        // Local bean that shadows the execListBean field; the incoming bean is
                        // left untouched.
                        ExecListBean execListBean = new ExecListBean();
                        // Type 0 is written for every result built here.
                        execListBean.setType(0);
                        // Targets the sub-device by its index, the same value matched against a
                        // link condition's device id during loading.
                        execListBean.setDeviceId(subDevice.getIndex());
                        execListBean.setSE(new SEBean());

                        // Channels left null are not written to the SEBean, so the result only
                        // carries channels the user chose. Example: onOff1 = true, onOff2 = null,
                        // onOff3 = false sets onoff1 = 1 and onoff3 = 0.
                        if (onOff1 != null) {
                            execListBean.getSE().setOnoff1(onOff1 == true ? 1 : 0);
                        }
                        if (onOff2 != null) {
                            execListBean.getSE().setOnoff2(onOff2 == true ? 1 : 0);
                        }
                        if (onOff3 != null) {
                            execListBean.getSE().setOnoff3(onOff3 == true ? 1 : 0);
                        }

                        String jsonStr = UsefullUtill.getJSONStr(execListBean);
                        BaseApplication.getLogger().e("jsonStr:" + jsonStr);

                        Intent intent = new Intent();
                        // The caller reads the selection back from the "exec" extra as a JSON
                        // string.
                        intent.putExtra("exec", UsefullUtill.getJSONStr(execListBean));
                        OnOffExecActivity.this.setResult(Activity.RESULT_OK, intent);
                        OnOffExecActivity.this.finish();
                    }
                }
                break;
        }
    }

    /**
     * Binds views and listeners, sets up the title bar, then defers data loading to mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_on_off_exec);
        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);

        firstSwitch = findViewById(R.id.ll_first_switch);
        cbxFirstSwitchOn = (CheckBox) findViewById(R.id.cbx_first_switch_on);
        cbxFirstSwitchOff = (CheckBox) findViewById(R.id.cbx_first_switch_off);

        secondSwitch = findViewById(R.id.ll_second_switch);
        cbxSecondSwitchOn = (CheckBox) findViewById(R.id.cbx_second_switch_on);
        cbxSecondSwitchOff = (CheckBox) findViewById(R.id.cbx_second_switch_off);

        thirdSwitch = findViewById(R.id.ll_third_switch);
        cbxThirdSwitchOn = (CheckBox) findViewById(R.id.cbx_third_switch_on);
        cbxThirdSwitchOff = (CheckBox) findViewById(R.id.cbx_third_switch_off);

        // The activity is the one listener for the confirm button and all six checkboxes.
        txtTitleRight.setOnClickListener(this);
        cbxFirstSwitchOn.setOnCheckedChangeListener(this);
        cbxFirstSwitchOff.setOnCheckedChangeListener(this);
        cbxSecondSwitchOn.setOnCheckedChangeListener(this);
        cbxSecondSwitchOff.setOnCheckedChangeListener(this);
        cbxThirdSwitchOn.setOnCheckedChangeListener(this);
        cbxThirdSwitchOff.setOnCheckedChangeListener(this);

        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.device_name_plug));
        setReturnImage(R.drawable.personal_back);

        // Loading runs from the message queue, after onCreate has returned and the views are
        // bound.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the activity. All intent parsing, device lookup and checkbox setup happen here, once
     * per MSG_INIT_DATA.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT_DATA) {
                Bundle bundle = getIntent().getExtras();

                if (bundle != null) {
                    scene = UsefullUtill.getModelFromJSONStr(bundle.getString("scene"), Scene.class);

                    // scene and execListBean are parsed whatever this flag says, but the device
                    // lookups only run when it is true.
                    boolean isDevice = bundle.getBoolean("isdevice", false);
                    execListBean = UsefullUtill.getModelFromJSONStr(bundle.getString("execListBean"), ExecListBean.class);

                    if (isDevice) {
                        String deviceMac = bundle.getString("device-mac", "");
                        if (!TextUtils.isEmpty(deviceMac)) {
                            device = DeviceManage.getInstance().getDevice(deviceMac);
                        }

                        // A sub-device needs both the parent MAC and the zigbee MAC; if either is
                        // empty, subDevice stays null.
                        if (bundle.getBoolean("is-sub", false)) {
                            String zigbeeMac = bundle.getString("zigbee-mac", "");
                            if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(zigbeeMac)) {
                                subDevice = SubDeviceManage.getInstance().getDevice(deviceMac, zigbeeMac);
                            }
                        }
                    }


                    // With no sub-device the rest of the setup is skipped, leaving default titles
                    // and labels and nothing checked or disabled.
                    if (subDevice == null) {
                        Toast.makeText(OnOffExecActivity.this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // 4: three-way switch, 3: two-way switch
                        if (subDevice.getDeviceType() == 4) {
                            // The split pattern escapes each character so the three-character
                            // sequence "&^$" is matched literally. Example: "Hall&^$Porch&^$Yard"
                            // gives ["Hall", "Porch", "Yard"], the title "Hall|Porch|Yard", and
                            // labels such as "Hall" plus the relay_on string.
                            String[] names = subDevice.getDeviceName().split("\\&\\^\\$");

                            if (names.length > 2) {
                                setTitle(names[0] + "|" + names[1] + "|" + names[2]);

                                cbxFirstSwitchOn.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                cbxFirstSwitchOff.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                cbxSecondSwitchOn.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                cbxSecondSwitchOff.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                cbxThirdSwitchOn.setText(names[2] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                cbxThirdSwitchOff.setText(names[2] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                            } else {
                                if (names.length > 1) {
                                    // With only two names, the title keeps a trailing "|" for the
                                    // unnamed third channel, and the third pair keeps its default
                                    // labels.
                                    setTitle(names[0] + "|" + names[1] + "|");

                                    cbxFirstSwitchOn.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxFirstSwitchOff.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                    cbxSecondSwitchOn.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxSecondSwitchOff.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                } else {
                                    // A name without the separator becomes the title unchanged,
                                    // and all checkbox labels stay at their layout defaults.
                                    setTitle(subDevice.getDeviceName());
                                }
                            }
                        } else if (subDevice.getDeviceType() == 3) {
                            String[] names = subDevice.getDeviceName().split("\\&\\^\\$");

                            if (names.length > 1) {
                                setTitle(names[0] + "|" + names[1]);

                                cbxFirstSwitchOn.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                cbxFirstSwitchOff.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                cbxSecondSwitchOn.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                cbxSecondSwitchOff.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                            } else {
                                setTitle(subDevice.getDeviceName());
                            }
                        } else {
                            setTitle(subDevice.getDeviceName());
                        }

                        // A type 3 device has two channels, so the third row is hidden and onOff3
                        // can only be set here from execListBean.
                        if (subDevice.getDeviceType() == 3) {
                            thirdSwitch.setVisibility(View.GONE);
                        }

                        // The link check runs only when a scene was passed in and its ID is not
                        // Integer.MAX_VALUE.
                        if (!(scene == null || scene.getPL().getOID().getSceneID() == Integer.MAX_VALUE)) {
                            List<Link> links = new ArrayList<>();
                            links.addAll(LinkManage.getInstance().findAllLink(device.getDeviceMac()));

                            boolean isSceneExistLinks = false;
                            // First pass: looks for any link of the parent device whose exec list
                            // holds a type 3 entry with this scene's ID; links with a missing PL,
                            // OID or exec list are skipped.
                            for (int i = 0; i < links.size(); i++) {
                                Link link = links.get(i);
                                if (!(link == null || link.getPL() == null || link.getPL().getOID() == null || link.getPL().getOID().getExecList() == null)) {
                                    for (int j = 0; j < link.getPL().getOID().getExecList().size(); j++) {
                                        ExecBean execBean = link.getPL().getOID().getExecList().get(j);
                                        if (!(execBean == null || execBean.getType() != 3 || execBean.getSceneID() != scene.getPL().getOID().getSceneID())) {
                                            isSceneExistLinks = true;
                                            break;
                                        }
                                    }

                                    // Stops at the first match, because only the fact that such a
                                    // link exists matters.
                                    if (isSceneExistLinks) {
                                        break;
                                    }
                                }
                            }

                            if (isSceneExistLinks) {
                                // Second pass scans every link of the device, not only the one
                                // found above, for a type 0 condition on this sub-device's index.
                                for (int i = 0; i < links.size(); i++) {
                                    Link link = links.get(i);

                                    if (!(link == null || link.getPL() == null || link.getPL().getOID() == null || link.getPL().getOID().getConList() == null)) {
                                        if (link.getPL().getOID().getConList().getType() == 0 && link.getPL().getOID().getConList().getDeviceid() == subDevice.getIndex()) {

                                            ConListBean conListBean = link.getPL().getOID().getConList();

                                            // disable the state used as this device's own trigger condition
                                            if (conListBean.getSS().getOF1() != Integer.MAX_VALUE) {
                                                if (conListBean.getSS().getOF1() == 0) {
                                                    cbxFirstSwitchOff.setEnabled(false);
                                                } else if (conListBean.getSS().getOF1() == 1) {
                                                    cbxFirstSwitchOn.setEnabled(false);
                                                } else {
                                                    cbxFirstSwitchOff.setEnabled(false);
                                                    cbxFirstSwitchOn.setEnabled(false);
                                                }
                                            }

                                            if (conListBean.getSS().getOF2() != Integer.MAX_VALUE) {
                                                if (conListBean.getSS().getOF2() == 0) {
                                                    cbxSecondSwitchOff.setEnabled(false);
                                                } else if (conListBean.getSS().getOF2() == 1) {
                                                    cbxSecondSwitchOn.setEnabled(false);
                                                } else {
                                                    cbxSecondSwitchOff.setEnabled(false);
                                                    cbxSecondSwitchOn.setEnabled(false);
                                                }
                                            }

                                            if (conListBean.getSS().getOF3() != Integer.MAX_VALUE) {
                                                if (conListBean.getSS().getOF3() == 0) {
                                                    cbxThirdSwitchOff.setEnabled(false);
                                                } else if (conListBean.getSS().getOF3() == 1) {
                                                    cbxThirdSwitchOn.setEnabled(false);
                                                } else {
                                                    cbxThirdSwitchOff.setEnabled(false);
                                                    cbxThirdSwitchOn.setEnabled(false);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }

                        // Restores an earlier selection: a value of 1 means on, any other value
                        // except Integer.MAX_VALUE means off, and Integer.MAX_VALUE leaves the
                        // channel null. Example: onoff2 = 0 sets onOff2 = false and checks only
                        // the second "off" box.
                        if (!(execListBean == null || execListBean.getSE() == null)) {
                            if (execListBean.getSE().getOnoff1() != Integer.MAX_VALUE) {
                                // The field is set directly because these setChecked calls are not
                                // pressed, so onCheckedChanged ignores them.
                                onOff1 = execListBean.getSE().getOnoff1() == 1 ? true : false;

                                if (onOff1) {
                                    cbxFirstSwitchOn.setChecked(true);
                                    cbxFirstSwitchOff.setChecked(false);
                                } else {
                                    cbxFirstSwitchOn.setChecked(false);
                                    cbxFirstSwitchOff.setChecked(true);
                                }
                            }

                            if (execListBean.getSE().getOnoff2() != Integer.MAX_VALUE) {
                                onOff2 = execListBean.getSE().getOnoff2() == 1 ? true : false;

                                if (onOff2) {
                                    cbxSecondSwitchOn.setChecked(true);
                                    cbxSecondSwitchOff.setChecked(false);
                                } else {
                                    cbxSecondSwitchOn.setChecked(false);
                                    cbxSecondSwitchOff.setChecked(true);
                                }
                            }

                            if (execListBean.getSE().getOnoff3() != Integer.MAX_VALUE) {
                                onOff3 = execListBean.getSE().getOnoff3() == 1 ? true : false;

                                if (onOff3) {
                                    cbxThirdSwitchOn.setChecked(true);
                                    cbxThirdSwitchOff.setChecked(false);
                                } else {
                                    cbxThirdSwitchOn.setChecked(false);
                                    cbxThirdSwitchOff.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
