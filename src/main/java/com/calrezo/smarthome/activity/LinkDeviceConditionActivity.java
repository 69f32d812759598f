/*
 * Lets the user pick one state of a device or sub-device, either as a link's trigger condition
 * (mode "condition") or as a check item (mode "check"), and hands it back to the caller as JSON.
 * onCreate binds the title bar and the recycler, then posts MSG_INIT_DATA. mHandler then reads the
 * intent extras, finds the device through DeviceManage and SubDeviceManage, sets the title and
 * calls initDeviceCondition. That method lists the state labels for the device type, disables
 * labels that link or scene actions already produce (condition mode, some types only), and
 * preselects the incoming condition's label. Row taps set the adapter's selection through onClick;
 * confirm maps the selected label back to a bean with getConList or getCheckList and finishes with
 * RESULT_OK, so a label's text is the key every step shares.
 */
package com.calrezo.smarthome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.LinkBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.CheckListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.utils.CheckListBeanUtils;
import com.calrezo.baselibrary.utils.ConListBeanUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.adapter.ExecAdapter;
import com.calrezo.smarthome.modle.DeviceCondition;
import com.calrezo.smarthome.view.DeviceActionDecoration;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.colorpicker.ColorPicker;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single click listener for the title confirm button, the rows built by ExecAdapter
 * and the dialog buttons. Every click therefore ends up in onClick, which tells them apart by view
 * id.
 */
public class LinkDeviceConditionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The what-code of the one-time init message that onCreate posts; mHandler ignores any other
     * code.
     */
    private static final int MSG_INIT_DATA = 10000;
    private TextView txtTitleRight;
    private SwipeMenuRecyclerView recyclerDeviceExec;
    /**
     * The gateway-level device, resolved from the device-mac extra. initDeviceCondition, and
     * onClick when no sub-device is set, dereference it without a check, which is why the handler
     * finishes the activity before init when the lookup fails.
     */
    private XlinkDevice device;
    /**
     *  当前设备的联动
     */
    private Link link;
    /**
     * Set only when is-sub is true, both MAC extras are non-empty and the lookup succeeds. When
     * present, its type, index and icon number override the gateway's in initDeviceCondition and
     * in the submit branch of onClick.
     */
    private SubDevice subDevice;
    /**
     * 模式：condition / check
     */
    private String mode;
    /**
     * Built once in initDeviceCondition and given the list labels, the disabled labels and the
     * preselected label. The submit branch reads the current selection from it, and the dialog
     * cancel branches clear that selection.
     */
    private ExecAdapter execAdapter;
    /**
     * Holds the brightness value copied from the light dialog's SeekBar on confirm. It is written
     * only when that bar's maximum is exactly 100.
     */
    private int temp;
    /**
     * 设备条件
     */
    private ConListBean conlist;
    /**
     * check 模式下的设备条件
     */
    private CheckListBean checkListBean;

    /**
     * Handler() without a looper binds to the thread that builds the activity, so this code runs
     * on the main thread after the posting message has finished, when the views bound in onCreate
     * already exist. An intent without extras does nothing, and the list stays empty.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    // Extras read here: link (the JSON of the Link being edited) and mode. Then
                    // conlist or checklist, depending on mode. Finally isdevice, device-mac,
                    // is-sub and zigbee-mac, which locate the device.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        String linkJson = bundle.getString("link");
                        mode = bundle.getString("mode");
                        BaseApplication.getLogger().e("mode:" + mode);
                        // The Link parsed here is added to the stored links in
                        // initDeviceCondition. Actions of the link still being edited therefore
                        // also count when labels are disabled.
                        link = UsefullUtill.getModelFromJSONStr(linkJson, Link.class);
                        /**
                         * 设备条件
                         */
                        if (mode != null && mode.equals("condition")) {
                            // Only the bean that matches the mode is parsed; the other field stays
                            // null. A missing or unparsable extra leaves it null too, and then no
                            // label is preselected.
                            conlist = UsefullUtill.getModelFromJSONStr(bundle.getString("conlist"), ConListBean.class);
                        } else if (mode != null && mode.equals("check")) {
                            checkListBean = UsefullUtill.getModelFromJSONStr(bundle.getString("checklist"), CheckListBean.class);
                        }
                        // If isdevice is absent or false, device stays null, no sub-device is
                        // looked up, and the chain below ends at the final else without building a
                        // list.
                        if (bundle.getBoolean("isdevice", false)) {
                            String deviceMac = bundle.getString("device-mac", "");
                            if (!TextUtils.isEmpty(deviceMac))
                                device = DeviceManage.getInstance().getDevice(deviceMac);
                            // A missing device closes the screen and sends a device sync error
                            // broadcast through BaseApplication. The return keeps
                            // initDeviceCondition from dereferencing a null device.
                            if (device == null) {
                                finish();
                                BaseApplication.sendDeviceSyncErrBroadcast();
                                return;
                            }
                            // The sub-device lookup needs both the gateway MAC and the zigbee MAC.
                            // If either is empty or the lookup returns null, subDevice stays null
                            // and the screen works on the gateway device itself.
                            if (bundle.getBoolean("is-sub", false)) {
                                String zigBeeMac = bundle.getString("zigbee-mac", "");
                                if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(zigBeeMac))
                                    subDevice = SubDeviceManage.getInstance().getDevice(deviceMac, zigBeeMac);
                            }
                        }
                        if (subDevice != null) {
                            if (subDevice.getDeviceType() == 4) {
                                // Multi-channel names hold one part per channel, joined by the
                                // literal sequence &^$; split takes it as a regex, hence the
                                // escapes. For type 4, A&^$B&^$C gives the title A|B|C. A&^$B
                                // gives A|B| with an empty third part. A name without the
                                // separator is shown unchanged.
                                String[] name = subDevice.getDeviceName().split("\\&\\^\\$");
                                if (name.length > 2) {
                                    setTitle(name[0] + "|" + name[1] + "|" + name[2]);
                                } else if (name.length > 1) {
                                    setTitle(name[0] + "|" + name[1] + "|" + "");
                                } else {
                                    setTitle(subDevice.getDeviceName());
                                }
                            } else if (subDevice.getDeviceType() == 3) {
                                // Type 3 uses at most the first two parts, so A&^$B&^$C becomes
                                // A|B; a single-part name is shown as is.
                                String[] name = subDevice.getDeviceName().split("\\&\\^\\$");
                                if (name.length > 1) {
                                    setTitle(name[0] + "|" + name[1]);
                                } else {
                                    setTitle(subDevice.getDeviceName());
                                }
                            } else {
                                setTitle(subDevice.getDeviceName());
                            }
                        } else if (device != null) {
                            // Without a sub-device the gateway's own name is the title, with no
                            // splitting.
                            setTitle(device.getDeviceName());
                        } else {
                            // Reached only when neither a device nor a sub-device was found, so
                            // initDeviceCondition is not called and the recycler keeps no adapter.
                            return;
                        }
                        initDeviceCondition(); // 初始化设备联动执行内容
                    }
                    break;
            }
        }
    };

    /**
     * 初始化设备联动执行内容
     */
    private void initDeviceCondition() {
        // Each DeviceCondition pairs an icon with a label. The label text is what the adapter
        // selects, what disableds is compared against, and what getConList and getCheckList match
        // later. A state added here therefore needs a branch with the same string there.
        List<DeviceCondition> dataList = new ArrayList<DeviceCondition>();
        int deviceType, index, iconNumber;
        // Defaults come from the gateway device. index is the id that exec entries are compared
        // with and that is passed to every bean builder.
        deviceType = device.getDeviceType();
        index = device.getDeviceId(); // 获取用于标识同种设备的Id
        iconNumber = device.getIconNumber();

        // A sub-device replaces all three values, so both the list and the disabled scan describe
        // the sub-device rather than its gateway.
        if (subDevice != null) {
            deviceType = subDevice.getDeviceType();
            index = subDevice.getIndex();
            iconNumber = subDevice.getIconNumber();
        }
        BaseApplication.getLogger().e("deviceType:" + deviceType);
        // Types without a case leave dataList empty, so there is no row to tap.
        switch (deviceType) {
            case 50:
                dataList.add(new DeviceCondition(R.drawable.diary_chefang, getString(R.string.Disarm)));
                dataList.add(new DeviceCondition(R.drawable.diary_zaijiabufang, getString(R.string.gateway_at_home)));
                dataList.add(new DeviceCondition(R.drawable.diary_waichubufang, getString(R.string.OutAway)));
                dataList.add(new DeviceCondition(R.drawable.diary_sos, getString(R.string.device_sos_on)));
                break;
            // 769 and 771 share the three arming labels in this order. Only 769 gets the two
            // gateway light labels, through the check inside the shared block.
            case 769:
            case 771:
                {
                    dataList.add(new DeviceCondition(R.drawable.diary_zaijiabufang, getString(R.string.gateway_at_home)));
                    dataList.add(new DeviceCondition(R.drawable.diary_waichubufang, getString(R.string.OutAway)));
                    dataList.add(new DeviceCondition(R.drawable.diary_chefang, getString(R.string.Disarm)));
                    if (deviceType == 769) {
                        dataList.add(new DeviceCondition(R.drawable.diary_light_open, getString(R.string.gateway_rgb_on)));
                        dataList.add(new DeviceCondition(R.drawable.diary_light_close, getString(R.string.gateway_rgb_off)));
                    }
                }
                break;
            case 770:
                dataList.add(new DeviceCondition(R.drawable.diary_zaijiabufang, getString(R.string.gateway_at_home)));
                dataList.add(new DeviceCondition(R.drawable.diary_waichubufang, getString(R.string.OutAway)));
                dataList.add(new DeviceCondition(R.drawable.diary_chefang, getString(R.string.Disarm)));
                dataList.add(new DeviceCondition(R.drawable.diary_light_open, getString(R.string.gateway_rgb_on)));
                dataList.add(new DeviceCondition(R.drawable.diary_light_close, getString(R.string.gateway_rgb_off)));
                // The device_el low and high labels appear only in check mode. In condition mode
                // type 770 lists five rows.
                if (mode != null && mode.equals("check")) {
                    dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(770, iconNumber), getString(R.string.device_el_low)));
                    dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(770, iconNumber), getString(R.string.device_el_high)));
                }
                break;
            case 68:
            case 71:
                dataList.add(new DeviceCondition(R.drawable.diary_plug_on, getString(R.string.devicecommon_Power_on)));
                dataList.add(new DeviceCondition(R.drawable.diary_plug_off, getString(R.string.devicecommon_Power_off)));
                break;
            case 67:
                dataList.add(new DeviceCondition(R.drawable.diary_plug_on, getString(R.string.relay_on)));
                dataList.add(new DeviceCondition(R.drawable.diary_plug_off, getString(R.string.relay_off)));
                break;
            case 1:
            case 12:
                dataList.add(new DeviceCondition(R.drawable.diary_light_on, getString(R.string.rgb_on)));
                dataList.add(new DeviceCondition(R.drawable.diary_light_off, getString(R.string.rgb_off)));
                break;
            case 3:
                // Expects subDevice to be set, since its name is split here. With fewer than two
                // name parts no row is added for type 3.
                String[] name = subDevice.getDeviceName().split("\\&\\^\\$");
                if (name.length > 1) {
                    // Each channel gets an on row and an off row: the name part, a space, then the
                    // power text. For example, Hall with the devicecommon_Power_on text.
                    // getConList and the disabled scan rebuild exactly this form, so a change here
                    // must be made there as well.
                    dataList.add(new DeviceCondition(R.drawable.diary_light_on, name[0] + " " + getString(R.string.devicecommon_Power_on)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_off, name[0] + " " + getString(R.string.devicecommon_Power_off)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_on, name[1] + " " + getString(R.string.devicecommon_Power_on)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_off, name[1] + " " + getString(R.string.devicecommon_Power_off)));
                }
                break;
            case 4:
                // Type 4 needs three name parts. A&^$B yields no rows at all rather than two
                // channels.
                String[] threeWayNames = subDevice.getDeviceName().split("\\&\\^\\$");
                if (threeWayNames.length > 2) {
                    dataList.add(new DeviceCondition(R.drawable.diary_light_on, threeWayNames[0] + " " + getString(R.string.devicecommon_Power_on)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_off, threeWayNames[0] + " " + getString(R.string.devicecommon_Power_off)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_on, threeWayNames[1] + " " + getString(R.string.devicecommon_Power_on)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_off, threeWayNames[1] + " " + getString(R.string.devicecommon_Power_off)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_on, threeWayNames[2] + " " + getString(R.string.devicecommon_Power_on)));
                    dataList.add(new DeviceCondition(R.drawable.diary_light_off, threeWayNames[2] + " " + getString(R.string.devicecommon_Power_off)));
                }
                break;
            case 17:
                dataList.add(new DeviceCondition(R.drawable.diary_door_closer, getString(R.string.Close)));
                dataList.add(new DeviceCondition(R.drawable.diary_door_open, getString(R.string.Open)));
                // door_open1 is offered only in condition mode. Check mode lists just Close and
                // Open.
                if (mode != null && mode.equals("condition")) {
                    dataList.add(new DeviceCondition(R.drawable.diary_door_open, getString(R.string.door_open1)));
                }
                break;
            case 19:
                // Condition mode adds five pir_close variants, which getConList maps to codes 4 to
                // 8. Check mode keeps only pir_open and pir_close.
                if (mode != null && mode.equals("condition")) {
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms_man, getString(R.string.pir_open)));
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.pir_close)));
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.pir_close1)));
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.pir_close2)));
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.pir_close5)));
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.pir_close10)));
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.pir_close30)));
                } else {
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms_man, getString(R.string.pir_open)));
                    dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.pir_close)));
                }
                break;
            case 18:
                dataList.add(new DeviceCondition(R.drawable.diary_wl_leak, getString(R.string.water_on)));
                dataList.add(new DeviceCondition(R.drawable.diary_wl, getString(R.string.alarm_off)));
                break;
            case 29:
                dataList.add(new DeviceCondition(R.drawable.diary_hs1ms, getString(R.string.txt_occupancy_state0)));
                dataList.add(new DeviceCondition(R.drawable.diary_hs1ms_man, getString(R.string.txt_occupancy_state1)));
                break;
            case 20:
                dataList.add(new DeviceCondition(R.drawable.diary_hs1sa_smoke, getString(R.string.smoke_tamper_smoke_alarm)));
                dataList.add(new DeviceCondition(R.drawable.diary_hs1sa, getString(R.string.alarm_off)));
                break;
            case 24:
                dataList.add(new DeviceCondition(R.drawable.diary_hs1ca_co, getString(R.string.co_co_alarm)));
                dataList.add(new DeviceCondition(R.drawable.diary_hs1ca, getString(R.string.alarm_off)));
                break;
            case 22:
                dataList.add(new DeviceCondition(R.drawable.diary_hs1cg_smoke, getString(R.string.gas_gas_alarm)));
                dataList.add(new DeviceCondition(R.drawable.diary_hs1cg, getString(R.string.alarm_off)));
                break;
            case 14:
                // Some types get their icon from SmartHomeUtils.typeToIcon, using the type and the
                // device's icon number, instead of a fixed drawable.
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(14, iconNumber), getString(R.string.txt_status_doorbell_pressed)));
                break;
            case 26:
                // The four type 26 labels choose which reading the condition applies to. Both
                // mapping methods turn them into selectors 0 to 3, each with the fixed value 20.
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(26, iconNumber), getString(R.string.title_temp)));
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(26, iconNumber), getString(R.string.title_hum)));
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(26, iconNumber), getString(R.string.device_air_tv_condition)));
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(26, iconNumber), getString(R.string.device_air_p2_condition)));
                break;
            case 49:
                dataList.add(new DeviceCondition(R.drawable.diary_sos, getString(R.string.device_sos_on)));
                break;
            case 70:
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(70, iconNumber), getString(R.string.Open)));
                break;
            case 28:
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(28, iconNumber), getString(R.string.shock_state_alarm)));
                dataList.add(new DeviceCondition(SmartHomeUtils.typeToIcon(28, iconNumber), getString(R.string.alarm_off)));
                break;
            case 2:
                dataList.add(new DeviceCondition(R.drawable.diary_light_on, getString(R.string.devicecommon_Power_on)));
                dataList.add(new DeviceCondition(R.drawable.diary_light_off, getString(R.string.devicecommon_Power_off)));
                break;
        }
        // 已选择的执行内容
        List<String> disableds = new ArrayList<String>();
        // The scan covers every stored link under the gateway MAC plus the link being edited,
        // which may be null. Nulls are skipped below. Because disableds is a list, the same label
        // can be added more than once.
        List<Link> allLink = new ArrayList<>();
        // Uses the gateway MAC even when a sub-device is selected; sub-device actions are found by
        // comparing their device id with index.
        allLink.addAll(LinkManage.getInstance().findAllLink(device.getDeviceMac()));
        allLink.add(link);
        // Only condition mode and the listed on/off types are scanned; in all other cases
        // disableds stays empty. A label is disabled when a link action, or a device action inside
        // a scene that a link runs, sets this device to that state. Example: type 68 with
        // relayonoff 1 adds the devicecommon_Power_on text, which matches the on row of the list.
        if (mode != null && mode.equals("condition") && (deviceType == 2 ||
                deviceType == 3 ||
                deviceType == 4 || deviceType == 67 ||
                deviceType == 68 || deviceType == 71 ||
                deviceType == 1 || deviceType == 12)) {

            for (int i = 0; i < allLink.size(); i++) {
                // This local link shadows the field inside the loop; the field is not changed.
                Link link = allLink.get(i);
                // Links missing the payload or its OID are skipped, so partly filled links cannot
                // stop the scan.
                if(link == null || link.getPL() == null || link.getPL().getOID() == null){
                    continue;
                }
                LinkBean pl = link.getPL().getOID();
                // A link with no exec list adds nothing.
                if (pl.getExecList() != null) {
                    for (int j = 0; j < pl.getExecList().size(); j++) {
                        ExecBean exec = pl.getExecList().get(j);
                        // 设备
                        if (exec != null && exec.getType() == 0) {
                            // Only device actions (type 0) that carry an SE block and whose device
                            // id equals index are used. Actions aimed at other devices are
                            // skipped.
                            if (exec.getDeviceId() != index || exec.getSE() == null) {
                                continue;
                            }
                            switch (deviceType) {
                                case 1:
                                case 12:
                                    // Only the values 0 and 1 add a label. Any other onoff value
                                    // adds nothing, and the same holds for every switch value read
                                    // below.
                                    if(exec.getSE().getOnoff() ==0)
                                        disableds.add(getString(R.string.rgb_off));
                                    else if(exec.getSE().getOnoff() ==1)
                                        disableds.add(getString(R.string.rgb_on));
                                    break;
                                case 67:
                                    // Type 67 reads relayonoff and disables the relay labels, the
                                    // only two rows its list has.
                                    if (exec.getSE().getRelayonoff() == 0)
                                        disableds.add(getString(R.string.relay_off));
                                    else if (exec.getSE().getRelayonoff() == 1)
                                        disableds.add(getString(R.string.relay_on));
                                    break;
                                case 2:
                                    // Type 2 is one channel and reads onoff1 against the plain
                                    // power labels.
                                    if (exec.getSE().getOnoff1() == 0)
                                        disableds.add(getString(R.string.devicecommon_Power_off));
                                    else if (exec.getSE().getOnoff1() == 1)
                                        disableds.add(getString(R.string.devicecommon_Power_on));
                                    break;
                                case 68:
                                case 71:
                                    // 68 and 71 read relayonoff but disable the generic power
                                    // labels, because that is how their rows are labelled.
                                    if (exec.getSE().getRelayonoff() == 0)
                                        disableds.add(getString(R.string.devicecommon_Power_off));
                                    else if (exec.getSE().getRelayonoff() == 1)
                                        disableds.add(getString(R.string.devicecommon_Power_on));
                                    break;
                                case 3:
                                case 4:
                                    // 0为关闭 1为开启
                                    String[] name = subDevice.getDeviceName().split("\\&\\^\\$");
                                    // Types 3 and 4 check up to three channels (onoff1, onoff2,
                                    // onoff3). A channel adds a label only if the name has a part
                                    // for it, so for a two-part name onoff3 is ignored. The label
                                    // is built as name part, space, power text, exactly as in the
                                    // list.
                                    if (exec.getSE().getOnoff1() == 0) {
                                        if(name.length>0)
                                            disableds.add(name[0] + " " + getString(R.string.devicecommon_Power_off));
                                    } else if (exec.getSE().getOnoff1() == 1) {
                                        if(name.length>0)
                                            disableds.add(name[0] + " " + getString(R.string.devicecommon_Power_on));
                                    }

                                    if (exec.getSE().getOnoff2() == 0) {
                                        if(name.length>1)
                                            disableds.add(name[1] + " " + getString(R.string.devicecommon_Power_off));
                                    } else if (exec.getSE().getOnoff2() == 1) {
                                        if(name.length>1)
                                            disableds.add(name[1] + " " + getString(R.string.devicecommon_Power_on));
                                    }
                                    if (exec.getSE().getOnoff3() == 0) {
                                        if(name.length>2)
                                            disableds.add(name[2] + " " + getString(R.string.devicecommon_Power_off));
                                    } else if (exec.getSE().getOnoff3() == 1) {
                                        if(name.length>2)
                                            disableds.add(name[2] + " " + getString(R.string.devicecommon_Power_on));
                                    }
                                    break;
                            }
                        }
                        
                        // 情景联动
                        if (exec != null && exec.getType() == 3) {
                            // 通过情景id找到情景
                            Scene scene = SceneManage.getInstance().getScene(exec.getSceneID(), device.getDeviceMac());
                            // A type 3 action refers to a scene, found by its scene id and the
                            // gateway MAC. If the scene or any level of its payload is missing,
                            // the action is skipped. Otherwise the scene's device actions are read
                            // with the same rules as the direct actions above.
                            if (scene == null || scene.getPL() == null || scene.getPL().getOID() == null || scene.getPL().getOID().getExecList() == null) {
                                continue;
                            }
                            for (int k = 0; k < scene.getPL().getOID().getExecList().size(); k++) {
                                ExecListBean execExc = scene.getPL().getOID().getExecList().get(k);
                                if (execExc != null && execExc.getType() == 0) {
                                    // Scene entries aimed at other devices, or without SE, are
                                    // skipped just like direct actions.
                                    if (execExc.getDeviceId() != index || execExc.getSE() == null) {
                                        continue;
                                    }
                                    switch (deviceType) {
                                        case 1:
                                        case 12:
                                            // 该包名下不加入灯的开关状态
                                            if(!(BaseApplication.getMyApplication().getPackageName().equals("com.calrezo.gelijia.smarthome"))){
                                                // For lights, this scene branch is skipped when the
                                                // running app's package name equals the one compared
                                                // above. In that case scene actions never disable
                                                // light labels, while direct link actions still do.
                                                if (execExc.getSE().getOnoff() == 0)
                                                    disableds.add(getString(R.string.rgb_off));
                                                else if (execExc.getSE().getOnoff() == 1)
                                                    disableds.add(getString(R.string.rgb_on));
                                            }
                                            break;
                                        case 67:
                                            if (execExc.getSE().getRelayonoff() == 0)
                                                disableds.add(getString(R.string.relay_off));
                                            else if (execExc.getSE().getRelayonoff() == 1)
                                                disableds.add(getString(R.string.relay_on));
                                            break;
                                        case 2:
                                            if (execExc.getSE().getOnoff1() == 0)
                                                disableds.add(getString(R.string.devicecommon_Power_off));
                                            else if (execExc.getSE().getOnoff1() == 1)
                                                disableds.add(getString(R.string.devicecommon_Power_on));
                                            break;
                                        case 68:
                                        case 71:
                                            if (execExc.getSE().getRelayonoff() == 0)
                                                disableds.add(getString(R.string.devicecommon_Power_off));
                                            else if (execExc.getSE().getRelayonoff() == 1)
                                                disableds.add(getString(R.string.devicecommon_Power_on));
                                            break;
                                        case 3:
                                        case 4:
                                            // 0为关闭 1为开启
                                            String[] name = subDevice.getDeviceName().split("\\&\\^\\$");
                                            // Same channel rules as for direct actions: the name
                                            // is split again and a channel counts only if its name
                                            // part exists.
                                            if (execExc.getSE().getOnoff1() == 0) {
                                                if(name.length>0)
                                                    disableds.add(name[0] + " " + getString(R.string.devicecommon_Power_off));
                                            } else if (execExc.getSE().getOnoff1() == 1) {
                                                if(name.length>0)
                                                    disableds.add(name[0] + " " + getString(R.string.devicecommon_Power_on));
                                            }
                                            if (execExc.getSE().getOnoff2() == 0) {
                                                if(name.length>1)
                                                    disableds.add(name[1] + " " + getString(R.string.devicecommon_Power_off));
                                            } else if (execExc.getSE().getOnoff2() == 1) {
                                                if(name.length>1)
                                                    disableds.add(name[1] + " " + getString(R.string.devicecommon_Power_on));
                                            }
                                            if (execExc.getSE().getOnoff3() == 0) {
                                                if(name.length>2)
                                                    disableds.add(name[2] + " " + getString(R.string.devicecommon_Power_off));
                                            } else if (execExc.getSE().getOnoff3() == 1) {
                                                if(name.length>2)
                                                    disableds.add(name[2] + " " + getString(R.string.devicecommon_Power_on));
                                            }
                                            break;
                                    }
                                }
                            }

                        }
                    }
                }

            }

        }
        // The adapter gets this activity as its click listener. onClick treats txt_device_exec
        // views as rows and takes their tag as the new selection.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        execAdapter = new ExecAdapter(this, dataList, this);
        // Disabled labels are passed as plain strings; they match rows only if their text is
        // exactly equal to a DeviceCondition label.
        execAdapter.setDisableds(disableds);
        // Preselection turns the incoming bean back into its label with the helper for the current
        // mode and the gateway device. If that bean is null, nothing is preselected and confirm
        // shows the empty-selection toast until a row is tapped.
        if (mode != null && mode.equals("condition") && conlist != null) {
            execAdapter.setSelectedExec(ConListBeanUtils.conListToString(conlist, device));
        } else if (mode != null && mode.equals("check") && checkListBean != null) {

            execAdapter.setSelectedExec(CheckListBeanUtils.checkListToString(checkListBean, device));
        }
        // 添加分界线
        recyclerDeviceExec.addItemDecoration(new DeviceActionDecoration());
        recyclerDeviceExec.setAdapter(execAdapter);
        recyclerDeviceExec.setLayoutManager(layoutManager);

    }

    /**
     * 获取Exec 所需的checkListBean，无匹配时返回 null
     */
    private CheckListBean getCheckList(int deviceType, int index, String selectedExec) {
        // Maps a selected label back to a check bean by exact comparison with the current locale's
        // strings, in order, so the first equal branch wins. index goes to every builder as given,
        // whether it came from the sub-device or the gateway.
        CheckListBean checkListBean = null;
        // A type or label with no branch returns null, and onClick then returns without a result.
        // For example, the type 2 and type 29 rows in check mode produce nothing on confirm.
        switch (deviceType) {
            case 769:
            case 771:
                // 769 and 771 pass 2 for at-home, 1 for out-away and 0 for disarm to
                // setAlarmGatewayCheckList. The gateway light labels go to setLOGatewayCheckList
                // with true or false.
                if (selectedExec.equals(getString(R.string.gateway_at_home))) {
                    checkListBean = CheckListBeanUtils.setAlarmGatewayCheckList(index, 2);
                } else if (selectedExec.equals(getString(R.string.OutAway))) {
                    checkListBean = CheckListBeanUtils.setAlarmGatewayCheckList(index, 1);
                } else if (selectedExec.equals(getString(R.string.Disarm))) {
                    checkListBean = CheckListBeanUtils.setAlarmGatewayCheckList(index, 0);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_on))) {
                    checkListBean = CheckListBeanUtils.setLOGatewayCheckList(index, true);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_off))) {
                    checkListBean = CheckListBeanUtils.setLOGatewayCheckList(index, false);
                }
                break;
            case 50:
                // Type 50 uses the order 0 disarm, 1 at-home, 2 out-away, 3 SOS, all through
                // setSwCheckList.
                if (selectedExec.equals(getString(R.string.Disarm))) {
                    checkListBean = CheckListBeanUtils.setSwCheckList(index, 0);
                } else if (selectedExec.equals(getString(R.string.gateway_at_home))) {
                    checkListBean = CheckListBeanUtils.setSwCheckList(index, 1);
                } else if (selectedExec.equals(getString(R.string.OutAway))) {
                    checkListBean = CheckListBeanUtils.setSwCheckList(index, 2);
                } else if (selectedExec.equals(getString(R.string.device_sos_on))) {
                    checkListBean = CheckListBeanUtils.setSwCheckList(index, 3);
                }
                break;
            case 770:
                // 770 shares the arming and light mapping of 769 and adds the two device_el
                // labels, as 0 for low and 1 for high.
                if (selectedExec.equals(getString(R.string.gateway_at_home))) {
                    checkListBean = CheckListBeanUtils.setAlarmGatewayCheckList(index, 2);
                } else if (selectedExec.equals(getString(R.string.OutAway))) {
                    checkListBean = CheckListBeanUtils.setAlarmGatewayCheckList(index, 1);
                } else if (selectedExec.equals(getString(R.string.Disarm))) {
                    checkListBean = CheckListBeanUtils.setAlarmGatewayCheckList(index, 0);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_on))) {
                    checkListBean = CheckListBeanUtils.setLOGatewayCheckList(index, true);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_off))) {
                    checkListBean = CheckListBeanUtils.setLOGatewayCheckList(index, false);
                } else if (selectedExec.equals(getString(R.string.device_el_low))) {
                    checkListBean = CheckListBeanUtils.setELCheckList(index, 0);
                } else if (selectedExec.equals(getString(R.string.device_el_high))) {
                    checkListBean = CheckListBeanUtils.setELCheckList(index, 1);
                }
                break;
            case 26:
                if (selectedExec.equals(getString(R.string.title_temp))) {
                    // Every type 26 reading is passed with the constant 20 as the third argument;
                    // only the selector differs, 0 to 3 in list order.
                    checkListBean = CheckListBeanUtils.setAirCheckList(index, 0, 20);
                } else if (selectedExec.equals(getString(R.string.title_hum))) {
                    checkListBean = CheckListBeanUtils.setAirCheckList(index, 1, 20);
                } else if (selectedExec.equals(getString(R.string.device_air_tv_condition))) {
                    checkListBean = CheckListBeanUtils.setAirCheckList(index, 2, 20);
                } else if (selectedExec.equals(getString(R.string.device_air_p2_condition))) {
                    checkListBean = CheckListBeanUtils.setAirCheckList(index, 3, 20);
                }
                break;
            case 1:
            case 12:
                // Types 1 and 12 map rgb_on and rgb_off to setRgbCheckList with true and false.
                if (selectedExec.equals(getString(R.string.rgb_on))) {
                    checkListBean = CheckListBeanUtils.setRgbCheckList(index, true);
                } else if (selectedExec.equals(getString(R.string.rgb_off))) {
                    checkListBean = CheckListBeanUtils.setRgbCheckList(index, false);
                }
                break;
            case 27:
                if (selectedExec.equals(getString(R.string.thermostat_on))) {
                    checkListBean = CheckListBeanUtils.setThermostatCheckList(index, true);
                } else if (selectedExec.equals(getString(R.string.thermostat_off))) {
                    checkListBean = CheckListBeanUtils.setThermostatCheckList(index, false);
                }
                break;
            case 68:
            case 71:
                // 68 and 71 map the generic power labels to setMetrtingPluginCheckList with true
                // or false.
                if (selectedExec.equals(getString(R.string.devicecommon_Power_on))) {
                    checkListBean = CheckListBeanUtils.setMetrtingPluginCheckList(index, true);
                } else if (selectedExec.equals(getString(R.string.devicecommon_Power_off))) {
                    checkListBean = CheckListBeanUtils.setMetrtingPluginCheckList(index, false);
                }
                break;
            case 67:
                if (selectedExec.equals(getString(R.string.relay_on))) {
                    // The second argument is 0 for the relay labels, 1 for the USB labels and 2
                    // for the combined labels, followed by two booleans. For example,
                    // plugin_off_usb_on passes 2, false, true.
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 0, true, false);
                } else if (selectedExec.equals(getString(R.string.relay_off))) {
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 0, false, false);
                } else if (selectedExec.equals(getString(R.string.plugin_usb_on))) {
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 1, true, false);
                } else if (selectedExec.equals(getString(R.string.plugin_usb_off))) {
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 1, false, false);
                } else if (selectedExec.equals(getString(R.string.plugin_on_usb_off))) {
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 2, true, false);
                } else if (selectedExec.equals(getString(R.string.plugin_off_usb_off))) {
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 2, false, false);
                } else if (selectedExec.equals(getString(R.string.plugin_on_usb_on))) {
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 2, true, true);
                } else if (selectedExec.equals(getString(R.string.plugin_off_usb_on))) {
                    checkListBean = CheckListBeanUtils.setPluginCheckList(index, 2, false, true);
                }
                break;
            case 49:
                // Type 49 maps device_sos_off to false and device_sos_on to true.
                if (selectedExec.equals(getString(R.string.device_sos_off))) {
                    checkListBean = CheckListBeanUtils.setSosCheckList(index, false);
                } else if (selectedExec.equals(getString(R.string.device_sos_on))) {
                    checkListBean = CheckListBeanUtils.setSosCheckList(index, true);
                }
                break;
            case 19:
                if (selectedExec.equals(getString(R.string.pir_close))) {
                    // Types 19 and 17 both use setDoorsAndPirCheckList with codes 0 to 3. Check
                    // mode has no branch for the pir_close delay labels or for door_open1, which
                    // its list does not show anyway.
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 0);
                } else if (selectedExec.equals(getString(R.string.pir_open))) {
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 1);
                } else if (selectedExec.equals(getString(R.string.pir_tamper_no_body_passby))) {
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 2);
                } else if (selectedExec.equals(getString(R.string.pir_tamper_somebody_passby))) {
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 3);
                }
                break;
            case 17:
                if (selectedExec.equals(getString(R.string.Close))) {
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 0);
                } else if (selectedExec.equals(getString(R.string.Open))) {
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 1);
                } else if (selectedExec.equals(getString(R.string.doors_and_pir_dis_arm))) {
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 2);
                } else if (selectedExec.equals(getString(R.string.doors_and_pir_arm))) {
                    checkListBean = CheckListBeanUtils.setDoorsAndPirCheckList(index, 3);
                }
                break;

        }

        // Null here means nothing matched; no default bean is built.
        return checkListBean;
    }

    /**
     * 获取Exec 所需的ConListBean，无匹配时返回 null
     */
    private ConListBean getConList(int deviceType, int index, String selectedExec) {
        // Works like getCheckList but builds ConListBean through ConListBeanUtils and covers more
        // types. A type or label that matches nothing again returns null.
        ConListBean conlist = null;
        // Shared by the type 3 and type 4 branches, which rebuild the channel labels from the
        // sub-device name the same way initDeviceCondition wrote them.
        String[] name;
        switch (deviceType) {
            case 769:
            case 771:
                if (selectedExec.equals(getString(R.string.gateway_at_home))) {
                    // 769 and 771 use the same selector values as in getCheckList: 2 at-home, 1
                    // out-away, 0 disarm.
                    conlist = ConListBeanUtils.setAlarmGatewayConList(index, 2);
                } else if (selectedExec.equals(getString(R.string.OutAway))) {
                    conlist = ConListBeanUtils.setAlarmGatewayConList(index, 1);
                } else if (selectedExec.equals(getString(R.string.Disarm))) {
                    conlist = ConListBeanUtils.setAlarmGatewayConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_on))) {
                    conlist = ConListBeanUtils.setLOGatewayConList(index, true);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_off))) {
                    conlist = ConListBeanUtils.setLOGatewayConList(index, false);
                }
                break;
            case 50:
                if (selectedExec.equals(getString(R.string.Disarm))) {
                    // For type 50 this method passes 2 for at-home and 1 for out-away to
                    // setSwConList, while getCheckList passes 1 and 2 for the same labels. Disarm
                    // is 0 and SOS is 3 in both.
                    conlist = ConListBeanUtils.setSwConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.gateway_at_home))) {
                    conlist = ConListBeanUtils.setSwConList(index, 2);
                } else if (selectedExec.equals(getString(R.string.OutAway))) {
                    conlist = ConListBeanUtils.setSwConList(index, 1);
                } else if (selectedExec.equals(getString(R.string.device_sos_on))) {
                    conlist = ConListBeanUtils.setSwConList(index, 3);
                }
                break;
            case 770:
                if (selectedExec.equals(getString(R.string.gateway_at_home))) {
                    conlist = ConListBeanUtils.setAlarmGatewayConList(index, 2);
                } else if (selectedExec.equals(getString(R.string.OutAway))) {
                    conlist = ConListBeanUtils.setAlarmGatewayConList(index, 1);
                } else if (selectedExec.equals(getString(R.string.Disarm))) {
                    conlist = ConListBeanUtils.setAlarmGatewayConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_on))) {
                    conlist = ConListBeanUtils.setLOGatewayConList(index, true);
                } else if (selectedExec.equals(getString(R.string.gateway_rgb_off))) {
                    conlist = ConListBeanUtils.setLOGatewayConList(index, false);
                } else if (selectedExec.equals(getString(R.string.device_el_low))) {
                    // The device_el labels map to 0 and 1 here too, although the condition-mode
                    // list of 770 does not show them.
                    conlist = ConListBeanUtils.setELConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.device_el_high))) {
                    conlist = ConListBeanUtils.setELConList(index, 1);
                }
                break;
            case 26:
                if (selectedExec.equals(getString(R.string.title_temp))) {
                    // As in check mode, each air reading gets selector 0 to 3 and the fixed value
                    // 20.
                    conlist = ConListBeanUtils.setAirConList(index, 0, 20);
                } else if (selectedExec.equals(getString(R.string.title_hum))) {
                    conlist = ConListBeanUtils.setAirConList(index, 1, 20);
                } else if (selectedExec.equals(getString(R.string.device_air_tv_condition))) {
                    conlist = ConListBeanUtils.setAirConList(index, 2, 20);
                } else if (selectedExec.equals(getString(R.string.device_air_p2_condition))) {
                    conlist = ConListBeanUtils.setAirConList(index, 3, 20);
                }
                break;
            case 1:
            case 12:
                if (selectedExec.equals(getString(R.string.rgb_on))) {
                    conlist = ConListBeanUtils.setRGBConList(index, true);
                } else if (selectedExec.equals(getString(R.string.rgb_off))) {
                    conlist = ConListBeanUtils.setRGBConList(index, false);
                }
                break;
            case 2:
                if (selectedExec.equals(getString(R.string.devicecommon_Power_on))) {
                    // Type 2 has one channel, so both of its labels go to channel 0 of
                    // setOnoffConList.
                    conlist = ConListBeanUtils.setOnoffConList(index, 0, true);
                } else if (selectedExec.equals(getString(R.string.devicecommon_Power_off))) {
                    conlist = ConListBeanUtils.setOnoffConList(index, 0, false);
                }
                break;
            case 68:
            case 71:
                if (selectedExec.equals(getString(R.string.devicecommon_Power_on))) {
                    // 68 and 71 map power on and off to setMetrtingPluginConList with true and
                    // false.
                    conlist = ConListBeanUtils.setMetrtingPluginConList(index, true);
                } else if (selectedExec.equals(getString(R.string.devicecommon_Power_off))) {
                    conlist = ConListBeanUtils.setMetrtingPluginConList(index, false);
                }
                break;
            case 19:
                if (selectedExec.equals(getString(R.string.pir_close))) {
                    // Codes for type 19: 0 pir_close, 1 pir_open, 2 and 3 the two tamper labels,
                    // then 4 to 8 for pir_close1, pir_close2, pir_close5, pir_close10 and
                    // pir_close30, in that order.
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.pir_open))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 1);
                } else if (selectedExec.equals(getString(R.string.pir_tamper_no_body_passby))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 2);
                } else if (selectedExec.equals(getString(R.string.pir_tamper_somebody_passby))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 3);
                }else if (selectedExec.equals(getString(R.string.pir_close1))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 4);
                }else if (selectedExec.equals(getString(R.string.pir_close2))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 5);
                }else if (selectedExec.equals(getString(R.string.pir_close5))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 6);
                }else if (selectedExec.equals(getString(R.string.pir_close10))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 7);
                }else if (selectedExec.equals(getString(R.string.pir_close30))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 8);
                }
                break;
            case 14:
                if (selectedExec.equals(getString(R.string.txt_status_doorbell_pressed))) {
                    // The doorbell has a single state, so the builder takes only the index; any
                    // other label returns null.
                    conlist = ConListBeanUtils.setDoorbellConList(index);
                }
                break;
            case 24:
                if (selectedExec.equals(getString(R.string.alarm_off))) {
                    // Types 24, 22, 20 and 18 reuse setDoorsAndPirConList with 0 for alarm_off and
                    // 1 for their own alarm label.
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.co_co_alarm))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 1);
                }
                break;
            case 28:
                if (selectedExec.equals(getString(R.string.alarm_off))) {
                    // Type 28 uses a separate builder, with false for alarm_off and true for the
                    // shock alarm label.
                    conlist = ConListBeanUtils.setShockConList(index, false);
                } else if (selectedExec.equals(getString(R.string.shock_state_alarm))) {
                    conlist = ConListBeanUtils.setShockConList(index, true);
                }
                break;
            case 22:
                if (selectedExec.equals(getString(R.string.alarm_off))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.gas_gas_alarm))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 1);
                }
                break;
            case 20:
                if (selectedExec.equals(getString(R.string.alarm_off))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.smoke_tamper_smoke_alarm))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 1);
                }
                break;
            case 18:
                if (selectedExec.equals(getString(R.string.alarm_off))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.water_on))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 1);
                } else if (selectedExec.equals(getString(R.string.water_tamper_no_water))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 2);
                } else if (selectedExec.equals(getString(R.string.water_tamper_water))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 3);
                }
                break;
            case 17:
                if (selectedExec.equals(getString(R.string.Close))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 0);
                } else if (selectedExec.equals(getString(R.string.Open))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 1);
                } else if (selectedExec.equals(getString(R.string.doors_and_pir_dis_arm))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 2);
                } else if (selectedExec.equals(getString(R.string.doors_and_pir_arm))) {
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 3);
                }else if (selectedExec.equals(getString(R.string.door_open1))) {
                    // door_open1, offered only in condition mode, maps to code 4.
                    conlist = ConListBeanUtils.setDoorsAndPirConList(index, 4);
                }
                break;
            case 67:
                if (selectedExec.equals(getString(R.string.relay_on))) {
                    // Same selector and boolean scheme as in getCheckList for type 67, through
                    // setPluginConList.
                    conlist = ConListBeanUtils.setPluginConList(index, 0, true, false);
                } else if (selectedExec.equals(getString(R.string.relay_off))) {
                    conlist = ConListBeanUtils.setPluginConList(index, 0, false, false);
                } else if (selectedExec.equals(getString(R.string.plugin_usb_on))) {
                    conlist = ConListBeanUtils.setPluginConList(index, 1, true, false);
                } else if (selectedExec.equals(getString(R.string.plugin_usb_off))) {
                    conlist = ConListBeanUtils.setPluginConList(index, 1, false, false);
                } else if (selectedExec.equals(getString(R.string.plugin_on_usb_off))) {
                    conlist = ConListBeanUtils.setPluginConList(index, 2, true, false);
                } else if (selectedExec.equals(getString(R.string.plugin_off_usb_off))) {
                    conlist = ConListBeanUtils.setPluginConList(index, 2, false, false);
                } else if (selectedExec.equals(getString(R.string.plugin_on_usb_on))) {
                    conlist = ConListBeanUtils.setPluginConList(index, 2, true, true);
                } else if (selectedExec.equals(getString(R.string.plugin_off_usb_on))) {
                    conlist = ConListBeanUtils.setPluginConList(index, 2, false, true);
                }
                break;
            case 3:
                // Type 3 needs at least two name parts, as in the list. For a name A&^$B, the
                // label A followed by a space and the power-on text gives channel 0 true, and B
                // with the power-off text gives channel 1 false.
                name = subDevice.getDeviceName().split("\\&\\^\\$");
                if (name.length > 1) {
                    if (selectedExec.equals(name[0] + " " + getString(R.string.devicecommon_Power_on))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 0, true);
                    } else if (selectedExec.equals(name[0] + " " + getString(R.string.devicecommon_Power_off))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 0, false);
                    } else if (selectedExec.equals(name[1] + " " + getString(R.string.devicecommon_Power_on))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 1, true);
                    } else if (selectedExec.equals(name[1] + " " + getString(R.string.devicecommon_Power_off))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 1, false);
                    }
                }
                break;
            case 4:
                name = subDevice.getDeviceName().split("\\&\\^\\$");
                // Type 4 needs three parts and maps them to channels 0, 1 and 2 with the same
                // label form. A name with fewer parts returns null.
                if (name.length > 2) {
                    if (selectedExec.equals(name[0] + " " + getString(R.string.devicecommon_Power_on))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 0, true);
                    } else if (selectedExec.equals(name[0] + " " + getString(R.string.devicecommon_Power_off))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 0, false);
                    } else if (selectedExec.equals(name[1] + " " + getString(R.string.devicecommon_Power_on))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 1, true);
                    } else if (selectedExec.equals(name[1] + " " + getString(R.string.devicecommon_Power_off))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 1, false);
                    } else if (selectedExec.equals(name[2] + " " + getString(R.string.devicecommon_Power_on))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 2, true);
                    } else if (selectedExec.equals(name[2] + " " + getString(R.string.devicecommon_Power_off))) {
                        conlist = ConListBeanUtils.setOnoffConList(index, 2, false);
                    }
                }
                break;
            case 29:
                // Type 29 maps occupancy state 0 to false and state 1 to true. The explicit null
                // else gives the same result as no match.
                if(selectedExec.equals(getString(R.string.txt_occupancy_state0))){
                    conlist = ConListBeanUtils.setOccupancyConList(index,false);
                } else if(selectedExec.equals(getString(R.string.txt_occupancy_state1))){
                    conlist = ConListBeanUtils.setOccupancyConList(index,true);
                }else{
                    conlist = null;
                }
                break;
            case 49:
                // Type 49 uses setSosConList with false for off and true for on; its list offers
                // only the on label.
                if(selectedExec.equals(getString(R.string.device_sos_off))){
                    conlist = ConListBeanUtils.setSosConList(index,false);
                }else if(selectedExec.equals(getString(R.string.device_sos_on))){
                    conlist = ConListBeanUtils.setSosConList(index,true);
                }else {
                    conlist = null;
                }
                break;
            case 70:
                // Type 70 maps Close to false and Open to true. Its list shows only the Open row.
                if(selectedExec.equals(getString(R.string.Close))){
                    conlist = ConListBeanUtils.setLockConList(index,false);
                }else if(selectedExec.equals(getString(R.string.Open))){
                    conlist = ConListBeanUtils.setLockConList(index,true);
                }else {
                    conlist = null;
                }
                break;

        }

        return conlist;
    }

    /**
     * Shows a brightness dialog whose buttons report back through onClick. Both buttons carry the
     * dialog as their plain tag, which dismissDialog reads. The confirm button also carries the
     * SeekBar under the seekBar_brightness key, for the btn_confirm branch. max is set before
     * progress, so the SeekBar limits the progress to the new maximum.
     */
    private void showLightSetting(String title, int max, int progress) {
        View settingLayout = LayoutInflater.from(this).inflate(R.layout.dialog_lighting_layout, null);
        final Dialog infoDialog = new Dialog(this, R.style.dialog_exit_account);
        infoDialog.setContentView(settingLayout);
        infoDialog.setCancelable(true);
        // Back closes the dialog without reaching onClick, so the selection is kept; a tap outside
        // does not close it.
        infoDialog.setCanceledOnTouchOutside(false);
        TextView txtLighting = (TextView) settingLayout.findViewById(R.id.txt_lighting);
        Button btnCancel = (Button) settingLayout.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) settingLayout.findViewById(R.id.btn_confirm);
        SeekBar seekBarBrightness = (SeekBar) settingLayout.findViewById(R.id.seekBar_brightness);
        txtLighting.setText(title);
        seekBarBrightness.setMax(max);
        seekBarBrightness.setProgress(progress);
        btnCancel.setTag(infoDialog);
        btnConfirm.setTag(infoDialog);
        // A keyed tag needs a resource id as its key, which the SeekBar's view id provides. It
        // sits next to the plain tag, so dismissDialog still finds the dialog.
        btnConfirm.setTag(R.id.seekBar_brightness, seekBarBrightness);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        infoDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Clicks that UsefullUtill.judgeClick rejects are dropped with a log line. The key is the
        // layout id with the 500L window, and it is shared by all buttons handled here.
        if (!UsefullUtill.judgeClick(R.layout.activity_device_exec, 500L)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }
        switch (v.getId()) {
            // Submit shows a toast and stays on the screen when the adapter does not exist yet
            // (before the init message is handled) or no label is selected.
            case R.id.title_tv_Right:
                BaseApplication.getLogger().e("点击提交！");
                if(execAdapter == null || TextUtils.isEmpty(execAdapter.getSelectedExec())){
                    Toast.makeText(this, R.string.toast_do_not_set_operation,Toast.LENGTH_SHORT).show();
                    return;
                }
                /**
                 * 如果是设备条件
                 */
                if (mode != null && mode.equals("condition")) {
                    // Sub-device type and index take precedence over the gateway's, the same rule
                    // initDeviceCondition used, so the selected label and its mapping refer to the
                    // same device.
                    int deviceType, index;
                    if (subDevice != null) {
                        deviceType = subDevice.getDeviceType();
                        index = subDevice.getIndex();
                    } else {
                        deviceType = device.getDeviceType();
                        index = device.getDeviceId();
                    }

                    ConListBean conListBean = getConList(deviceType, index, execAdapter.getSelectedExec());
                    // A label with no mapping leaves the screen open with no toast and no result.
                    if (conListBean == null) {
                        return;
                    }
                    BaseApplication.getLogger().e("jsonStr:" + UsefullUtill.getJSONStr(conListBean));
                    Intent data = new Intent();
                    // The caller receives the bean as JSON under the key conListBean with
                    // RESULT_OK. setResult comes before finish, so the result is delivered when
                    // the activity closes.
                    data.putExtra("conListBean", UsefullUtill.getJSONStr(conListBean));
                    setResult(RESULT_OK, data);
                    finish();
                } else if (mode != null && mode.equals("check")) {
                    int deviceType, index;
                    if (subDevice != null) {
                        deviceType = subDevice.getDeviceType();
                        index = subDevice.getIndex();
                    } else {
                        deviceType = device.getDeviceType();
                        index = device.getDeviceId();
                    }
                    // Check mode follows the same steps but returns its JSON under checkListBean.
                    // A mode other than condition or check does nothing on submit.
                    CheckListBean checkListBean = getCheckList(deviceType, index, execAdapter.getSelectedExec());
                    if (checkListBean == null) {
                        return;
                    }
                    BaseApplication.getLogger().e("jsonStr:" + UsefullUtill.getJSONStr(checkListBean));
                    Intent data = new Intent();
                    data.putExtra("checkListBean", UsefullUtill.getJSONStr(checkListBean));
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;

            // Cancel in the brightness dialog closes it and also clears the adapter's selection,
            // so the row picked before the dialog is no longer selected.
            case R.id.btn_cancel:
                dismissDialog(v);
                execAdapter.setSelectedExec(null);
                break;
            // Colour confirm only closes the dialog; no colour value is read here.
            case R.id.btn_setcolor_confirm:
                dismissDialog(v);
                break;
            // Colour cancel closes the dialog and clears the selection, as brightness cancel does.
            case R.id.btn_set_color_cancel:
                dismissDialog(v);
                execAdapter.setSelectedExec(null);
                break;
            case R.id.btn_confirm:
                dismissDialog(v);
                // Confirm closes the dialog first, then reads the bar from its keyed tag. temp
                // changes only if that tag holds a SeekBar whose maximum is 100.
                if (v.getTag(R.id.seekBar_brightness) != null && v.getTag(R.id.seekBar_brightness) instanceof SeekBar) {
                    SeekBar seekBarBrightness = ((SeekBar) v.getTag(R.id.seekBar_brightness));
                    if (seekBarBrightness.getMax() == 100) {
                        temp = seekBarBrightness.getProgress();
                    }
                }
                break;
            case R.id.txt_device_exec:
                // A row's tag holds its label. toString on it becomes the selection that submit
                // later maps, and a row without a tag is ignored.
                if (v.getTag() != null) {
                    String content = v.getTag().toString();
                    BaseApplication.getLogger().e("选中了：" + content);
                    execAdapter.setSelectedExec(content);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Closes the Dialog stored as the view's plain tag. Views whose tag is missing or not a Dialog
     * are left alone, so the same call works for every dialog button.
     */
    private void dismissDialog(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Dialog) {
            ((Dialog) tag).dismiss();
        }

    }

    /**
     * Shows the colour dialog, with both buttons tagged by the dialog so that dismissDialog can
     * close it from onClick. Any exception while inflating or wiring the layout is logged, and
     * then no dialog appears.
     */
    private void showColorSetting() {
        try {
            View settingLayout = LayoutInflater.from(this).inflate(R.layout.dialog_color_set_layout, null);
            final Dialog infoDialog = new Dialog(this, R.style.dialog_exit_account);
            infoDialog.setContentView(settingLayout);
            infoDialog.setCancelable(true);
            infoDialog.setCanceledOnTouchOutside(false);
            Button btnCancel = (Button) settingLayout.findViewById(R.id.btn_set_color_cancel);
            Button btnConfirm = (Button) settingLayout.findViewById(R.id.btn_setcolor_confirm);
            ColorPicker colorPicker = (ColorPicker) settingLayout.findViewById(R.id.color_picker);
            View viewColorPicker = settingLayout.findViewById(R.id.view_color);
            btnCancel.setTag(infoDialog);
            btnConfirm.setTag(infoDialog);
            btnCancel.setOnClickListener(this);
            btnConfirm.setOnClickListener(this);

            infoDialog.show();
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setContentLayout is provided by BaseActivity; the views below are looked up in the
        // layout it installs.
        setContentLayout(R.layout.activity_link_device_conditon);


        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        recyclerDeviceExec = (SwipeMenuRecyclerView) findViewById(R.id.recycler_device_exec);
        // The right title text serves as the confirm button; its clicks reach the title_tv_Right
        // branch of onClick.
        txtTitleRight.setOnClickListener(this);
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        // The handler later replaces this title with the device or sub-device name once the device
        // has been found.
        setTitle(getString(R.string.device_name_plug));
        setReturnImage(R.drawable.personal_back);
        // Posting defers data loading until the current main-thread message has finished, so
        // onCreate returns before the extras are read and the list is built.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }


    @Override
    protected void onResume() {
        // Only calls the base class; no state is refreshed when the screen comes back to the
        // front.
        super.onResume();
    }

}
