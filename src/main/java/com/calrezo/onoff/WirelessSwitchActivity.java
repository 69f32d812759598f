/*
 * Shows a four-slot wireless switch sub-device, toggles single slots or all of them, and binds,
 * rebinds or clears what each slot is bound to. Every change is a JSON command built by
 * CalrezoCom.setSubData, stamped with a fresh SmartPlug sequence number that is stored in cmdSn,
 * handed to sendData, and followed by a progress HUD. A "data-subdevice" broadcast dismisses the
 * HUD, reloads subDevice from SubDeviceManage and redraws the screen through
 * showWirelessSwitchStatus, which calls showWirelessSwitchBindDeviceStatus once per slot. Binding
 * goes through ChooseWirelessSwitchBindActivity, and onActivityResult maps each request code back
 * to one of the keys ZX1 to ZX4. A long press picks the slot that the edit and delete actions work
 * on by tagging both of those views.
 */
package com.calrezo.onoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own long-click listener, which opens the edit bar for a slot, and its own touch
 * listener, which dims buttons while they are pressed.
 */
public class WirelessSwitchActivity extends GwBaseActivity implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * Four consecutive codes, 10000 to 10003, one per slot; onActivityResult and the edit action
     * rely on this one-to-one mapping to ZX1 to ZX4.
     */
    private static final int REQUEST_BIND_DEVICE_1 = 10000;
    private static final int REQUEST_BIND_DEVICE_2 = REQUEST_BIND_DEVICE_1 + 1;
    private static final int REQUEST_BIND_DEVICE_3 = REQUEST_BIND_DEVICE_2 + 1;
    private static final int REQUEST_BIND_DEVICE_4 = REQUEST_BIND_DEVICE_3 + 1;

    /**控件*/
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private TextView titleTvRight;
    private ImageView titleBarShare;
    private View viewNew;
    private View containerWirelessSwitch1;
    private View containerWirelessSwitch2;
    private View containerWirelessSwitch3;
    private View containerWirelessSwitch4;
    private ImageView imgWirelessSwitch1;
    private ImageView imgWirelessSwitch2;
    private ImageView imgWirelessSwitch3;
    private ImageView imgWirelessSwitch4;
    private TextView txtWirelessSwitch1;
    private TextView txtWirelessSwitch2;
    private TextView txtWirelessSwitch3;
    private TextView txtWirelessSwitch4;
    private View editContainer;
    private ImageView imgCancelEdit;
    private TextView txtDelete;
    private TextView txtEdit;
    private TextView txtWirelessSwitchAll;
    private View headerView;

    /**
     * Created while the activity is constructed, so work posted to it runs on the main thread;
     * onActivityResult posts to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int id = msg.what;
        }
    };
    /**
     * Lets onDestroy call unregisterReceiver only when onCreate reached the registration step; it
     * stays false when onCreate exits early on a null subDevice.
     */
    private boolean isRegisterBroadcast = false;

    @Override
    public void deviceData(String data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick that carries a result intent is sent to the device; a cancelled
        // picker changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            try {
                // The binding is a two-element array [deviceIndex, switchIndex] read from the
                // picker result, each 0 when absent; for example, a result of device 5, switch 2
                // for code 10001 gives {"ZX2":[5,2]}.
                JSONArray jsonArrayZX = new JSONArray();
                jsonArrayZX.put(data.getIntExtra("deviceIndex", 0));
                jsonArrayZX.put(data.getIntExtra("switchIndex", 0));
                JSONObject jsonObject = new JSONObject();
                // A request code outside the four bind codes adds no key, so the object stays {}.
                switch (requestCode) {
                    case REQUEST_BIND_DEVICE_1:
                        jsonObject.put("ZX1", jsonArrayZX);
                        break;
                    case REQUEST_BIND_DEVICE_2:
                        jsonObject.put("ZX2", jsonArrayZX);
                        break;
                    case REQUEST_BIND_DEVICE_3:
                        jsonObject.put("ZX3", jsonArrayZX);
                        break;
                    case REQUEST_BIND_DEVICE_4:
                        jsonObject.put("ZX4", jsonArrayZX);
                        break;
                }
                // The sequence number is saved as a string in the inherited cmdSn field before the
                // command goes out.
                int sequenceNumber = SmartPlug.mgetSN();
                String jsonCmd = CalrezoCom.setSubData(sequenceNumber, 1, subDevice.getDeviceType(), subDevice.getIndex() + "", jsonObject.toString());
                BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
                cmdSn = sequenceNumber + "";
                sendData(jsonCmd);
                // Posting defers the HUD until this callback has returned, instead of showing it
                // in the middle of the result handling.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showHUDProgress();
                    }
                });
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
        // The superclass sees the result only after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickListener(View v) {
        // Clicks that UsefullUtill.judgeClick rejects for this layout are logged as too fast and
        // ignored, so quick double taps do not send duplicate commands.
        if(!UsefullUtill.judgeClick(R.layout.onoff_activity_wireless_switch, 100)){
            BaseApplication.getLogger().e("点击过快");
            return;
        }

        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        }//end if(id==R.id.title_bar_return){
        else if (id == R.id.title_bar_more) {
            // A virtual device gets a short tip instead of the more menu.
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            // The listener is set before the menu starts, so that deleting the device from the
            // menu finishes this screen too.
            MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
            this.startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", getIntent().getExtras());
        }//end if(id==R.id.title_bar_more){
        else if (id == R.id.container_wireless_switch1) {
            // A slot without a valid binding opens the picker, starting at device 0, switch 0,
            // instead of sending a toggle.
            if (!checkDeviceBind(subDevice.getZX1())) {
                Intent intent = new Intent(WirelessSwitchActivity.this, ChooseWirelessSwitchBindActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("deviceIndex", 0);
                intent.putExtra("switchIndex", 0);
                startActivityForResult(intent, REQUEST_BIND_DEVICE_1);
                return;
            }
            // Five slots, one per switch plus a last one for all; only the tapped slot gets a
            // value and the rest are -1. For example, onoff1 of 1 sends [0,-1,-1,-1,-1], and any
            // other value sends 1.
            JSONArray jsonArrayOnOffList = new JSONArray();
            jsonArrayOnOffList.put(subDevice.getOnoff1() == 1 ? 0 : 1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            setWirelessSwitchOnOff(jsonArrayOnOffList);
        }//end if(id==R.id.container_wireless_switch1){
        else if (id == R.id.container_wireless_switch2) {
            if (!checkDeviceBind(subDevice.getZX2())) {
                Intent intent = new Intent(WirelessSwitchActivity.this, ChooseWirelessSwitchBindActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("deviceIndex", 0);
                intent.putExtra("switchIndex", 0);
                startActivityForResult(intent, REQUEST_BIND_DEVICE_2);
                return;
            }
            JSONArray jsonArrayOnOffList = new JSONArray();
            jsonArrayOnOffList.put(-1);
            // Same layout as slot 1 with the value in the second position; for example, onoff2 of
            // 0 gives [-1,1,-1,-1,-1].
            jsonArrayOnOffList.put(subDevice.getOnoff2() == 1 ? 0 : 1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            setWirelessSwitchOnOff(jsonArrayOnOffList);
        }//end else if(id==R.id.container_wireless_switch2){
        else if (id == R.id.container_wireless_switch3) {
            if (!checkDeviceBind(subDevice.getZX3())) {
                Intent intent = new Intent(WirelessSwitchActivity.this, ChooseWirelessSwitchBindActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("deviceIndex", 0);
                intent.putExtra("switchIndex", 0);
                startActivityForResult(intent, REQUEST_BIND_DEVICE_3);
                return;
            }
            JSONArray jsonArrayOnOffList = new JSONArray();
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            // Slot 3 writes the inverted state into the third position.
            jsonArrayOnOffList.put(subDevice.getOnoff3() == 1 ? 0 : 1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            setWirelessSwitchOnOff(jsonArrayOnOffList);
        }//end else if(id==R.id.container_wireless_switch3){
        else if (id == R.id.container_wireless_switch4) {
            if (!checkDeviceBind(subDevice.getZX4())) {
                Intent intent = new Intent(WirelessSwitchActivity.this, ChooseWirelessSwitchBindActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("deviceIndex", 0);
                intent.putExtra("switchIndex", 0);
                startActivityForResult(intent, REQUEST_BIND_DEVICE_4);
                return;
            }
            JSONArray jsonArrayOnOffList = new JSONArray();
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            // Slot 4 writes into the fourth position, leaving the fifth, the all slot, at -1.
            jsonArrayOnOffList.put(subDevice.getOnoff4() == 1 ? 0 : 1);
            jsonArrayOnOffList.put(-1);
            setWirelessSwitchOnOff(jsonArrayOnOffList);
        }//end else if(id==R.id.container_wireless_switch4){
        else if (id == R.id.txt_wireless_switch_all) {
            // The all button needs no binding check and writes only the fifth position; if
            // onoffAll is 1 it sends [-1,-1,-1,-1,0].
            JSONArray jsonArrayOnOffList = new JSONArray();
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(-1);
            jsonArrayOnOffList.put(subDevice.getOnoffAll() == 1 ? 0 : 1);
            setWirelessSwitchOnOff(jsonArrayOnOffList);
        }//end else if(id==R.id.txt_wireless_switch_all){
        else if (id == R.id.img_cancel_edit) {
            // Cancel only hides the edit bar; the tags from the long press stay on the views.
            editContainer.setVisibility(View.GONE);
        }//end  else if(id==R.id.img_cancel_edit){
        else if (id == R.id.txt_delete) {
            // The bar is hidden before the confirm dialog opens; the positive listener holds this
            // activity weakly and reads the slot from txtDelete's tag.
            editContainer.setVisibility(View.GONE);
            MLAlertDialog.Builder builder=new MLAlertDialog.Builder(WirelessSwitchActivity.this);
            builder.setTitle("");
            builder.setMessage(getString(R.string.tips_wireless_switch_delete));
            builder.setPositiveButton(getString(R.string.delete), new MyPositiveButtonOnClickListener(WirelessSwitchActivity.this));
            builder.setNegativeButton(getString(R.string.cancel), new MyNegativeButtonOnClickListener());
            builder.create();
            builder.show();
        }//end else if(id==R.id.txt_delete){
        else if (id == R.id.txt_edit) {
            editContainer.setVisibility(View.GONE);
            // These stay 0 when the stored binding cannot be parsed, so the picker then starts at
            // device 0, switch 0.
            int deviceIndex = 0;
            int switchIndex = 0;
            int requestCode=0;
            // The tag comes from onLongClick; a tag outside "1" to "4" leaves requestCode at 0,
            // which matches no case in onActivityResult.
            switch (txtEdit.getTag().toString()){
                 case "1":
                     requestCode = REQUEST_BIND_DEVICE_1;
                     try {
                         // Parses the slot's stored binding so the picker opens on the current
                         // device and switch.
                         JSONArray jsonArrayZX=new JSONArray(subDevice.getZX1());
                         deviceIndex=jsonArrayZX.getInt(0);
                         switchIndex=jsonArrayZX.getInt(1);
                     }catch (Exception e){
                         BaseApplication.getLogger().e(e);
                     }
                     break;
                 case "2":
                     requestCode = REQUEST_BIND_DEVICE_2;
                     try {
                         JSONArray jsonArrayZX=new JSONArray(subDevice.getZX2());
                         deviceIndex=jsonArrayZX.getInt(0);
                         switchIndex=jsonArrayZX.getInt(1);
                     }catch (Exception e){
                         BaseApplication.getLogger().e(e);
                     }
                     break;
                 case "3":
                     requestCode = REQUEST_BIND_DEVICE_3;
                     try {
                         JSONArray jsonArrayZX=new JSONArray(subDevice.getZX3());
                         deviceIndex=jsonArrayZX.getInt(0);
                         switchIndex=jsonArrayZX.getInt(1);
                     }catch (Exception e){
                         BaseApplication.getLogger().e(e);
                     }
                     break;
                 case "4":
                     requestCode = REQUEST_BIND_DEVICE_4;
                     try {
                         JSONArray jsonArrayZX=new JSONArray(subDevice.getZX4());
                         deviceIndex=jsonArrayZX.getInt(0);
                         switchIndex=jsonArrayZX.getInt(1);
                     }catch (Exception e){
                         BaseApplication.getLogger().e(e);
                     }
                     break;
                 default:
                     break;
             }
            // The picker gets this screen's extras plus the current binding, and its result comes
            // back under the slot's request code.
            Intent intent = new Intent(WirelessSwitchActivity.this, ChooseWirelessSwitchBindActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("deviceIndex", deviceIndex);
            intent.putExtra("switchIndex", switchIndex);
            startActivityForResult(intent, requestCode);
        }//end else if(id==R.id.txt_edit){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_wireless_switch);
        StatusBarUtil.setColor(WirelessSwitchActivity.this, getResources().getColor(R.color.color_situation_switch_edit_color), 50);
        XlinkUtils.StatusBarLightMode(WirelessSwitchActivity.this);
        // Without a sub-device the screen finishes and sends a sync-error broadcast, returning
        // before any view lookup or receiver registration.
        if (null==subDevice) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        titleBar=(FrameLayout)findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) this.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) this.findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) this.findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) this.findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) this.findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) this.findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) this.findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) this.findViewById(R.id.title_bar_share);
        viewNew = this.findViewById(R.id.title_bar_new);
        containerWirelessSwitch1 = this.findViewById(R.id.container_wireless_switch1);
        containerWirelessSwitch2 = this.findViewById(R.id.container_wireless_switch2);
        containerWirelessSwitch3 = this.findViewById(R.id.container_wireless_switch3);
        containerWirelessSwitch4 = this.findViewById(R.id.container_wireless_switch4);
        imgWirelessSwitch1 = (ImageView) this.findViewById(R.id.img_wireless_switch_1);
        imgWirelessSwitch2 = (ImageView) this.findViewById(R.id.img_wireless_switch_2);
        imgWirelessSwitch3 = (ImageView) this.findViewById(R.id.img_wireless_switch_3);
        imgWirelessSwitch4 = (ImageView) this.findViewById(R.id.img_wireless_switch_4);
        txtWirelessSwitch1 = (TextView) this.findViewById(R.id.txt_wireless_switch_1);
        txtWirelessSwitch2 = (TextView) this.findViewById(R.id.txt_wireless_switch_2);
        txtWirelessSwitch3 = (TextView) this.findViewById(R.id.txt_wireless_switch_3);
        txtWirelessSwitch4 = (TextView) this.findViewById(R.id.txt_wireless_switch_4);
        editContainer = this.findViewById(R.id.edit_container);
        imgCancelEdit = (ImageView) this.findViewById(R.id.img_cancel_edit);
        txtDelete = (TextView) this.findViewById(R.id.txt_delete);
        txtEdit = (TextView) this.findViewById(R.id.txt_edit);
        txtWirelessSwitchAll = (TextView) this.findViewById(R.id.txt_wireless_switch_all);
        headerView = this.findViewById(R.id.header_view);

        // Slot containers take both click and long-click: a click toggles or opens the binding
        // picker, and a long press opens the edit bar for that slot.
        containerWirelessSwitch1.setOnClickListener(this);
        containerWirelessSwitch2.setOnClickListener(this);
        containerWirelessSwitch3.setOnClickListener(this);
        containerWirelessSwitch4.setOnClickListener(this);
        txtWirelessSwitchAll.setOnClickListener(this);
        imgCancelEdit.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        txtEdit.setOnClickListener(this);

        containerWirelessSwitch1.setOnLongClickListener(this);
        containerWirelessSwitch2.setOnLongClickListener(this);
        containerWirelessSwitch3.setOnLongClickListener(this);
        containerWirelessSwitch4.setOnLongClickListener(this);

        // Action buttons dim while pressed through this class's onTouch.
        txtWirelessSwitchAll.setOnTouchListener(this);
        imgCancelEdit.setOnTouchListener(this);
        txtDelete.setOnTouchListener(this);
        txtEdit.setOnTouchListener(this);

        // Shrinks the icon to 90% while pressed and restores it on release or cancel; returning
        // false lets the click still be delivered.
        titleBarMore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //判断MotionEvent
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
                return false;
            }
        });
        titleBarReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //判断MotionEvent
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
                return false;
            }
        });
        titleBarReturn.setOnClickListener(this);
        // The more button is always shown here; the share button is hidden.
        titleBarMore.setVisibility(View.VISIBLE);
        titleBarMore.setOnClickListener(this);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(subDevice.getDeviceName());
        titleBarTitle.setTextColor(getResources().getColor(R.color.white));

        titleBarReturn.setColorFilter(getResources().getColor(R.color.white));
        titleBarMore.setColorFilter(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_situation_switch_edit_color));
        // Listens only for "data-subdevice" broadcasts, which carry the device-mac and zigbee-mac
        // extras that the receiver compares.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data-subdevice");
        try {
            // The flag is set before the call, so a failed registration still leaves it true;
            // onDestroy's try/catch absorbs the resulting unregister failure.
            isRegisterBroadcast = true;
            registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
        // Both branches first draw from the cached subDevice; only a real device also requests
        // fresh data and shows a HUD, which the receiver dismisses.
        if (isVirtualDevice){
            showWirelessSwitchStatus();
        }
        else {
            showWirelessSwitchStatus();
            getData();
            showHUDProgress();
        }
        // Passes headerView to UsefullUtill.headerViewHeightAdjust.
        UsefullUtill.headerViewHeightAdjust(WirelessSwitchActivity.this,headerView);
    }

    @Override
    protected void onDestroy() {
        // Unregisters at most once; the flag is cleared whether or not the call threw.
        if (isRegisterBroadcast) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
            isRegisterBroadcast = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        // Tags txtEdit and txtDelete with the same slot number "1" to "4", so the edit and delete
        // handlers act on the slot that was long-pressed.
        int id = v.getId();
        if (id == R.id.container_wireless_switch1) {
            txtEdit.setTag("1");
            txtDelete.setTag("1");
        } else if (id == R.id.container_wireless_switch2) {
            txtEdit.setTag("2");
            txtDelete.setTag("2");
        } else if (id == R.id.container_wireless_switch3) {
            txtEdit.setTag("3");
            txtDelete.setTag("3");
        } else if (id == R.id.container_wireless_switch4) {
            txtEdit.setTag("4");
            txtDelete.setTag("4");
        }else {
            // Other views consume the long press without opening the edit bar.
            return true;
        }
        editContainer.setVisibility(View.VISIBLE);
        // Returning true consumes the long press, so no click toggle follows it.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title and the new-item marker on each resume, which picks up a rename or a
        // change of the news flag made on another screen.
        if (null != subDevice) {
            titleBarTitle.setText(subDevice.getDeviceName());
            if (viewNew != null) {
                if (subDevice.isNews()) {
                    viewNew.setVisibility(View.VISIBLE);
                } else {
                    viewNew.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Registered with MoreMenuActivity before it opens; a delete there closes this screen.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener=new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            finish();
        }
    };
    /**
     * Returns true only when the slot's stored "[deviceIndex, switchIndex]" text names a device
     * that SubDeviceManage finds under this sub-device's MAC and a switch that device has. Empty
     * or unparsable text returns false. For example, "[5,3]" fails for a device of type 2 or 3 and
     * passes for other types.
     */
    private boolean checkDeviceBind(String zxHexInfo) {
        SubDevice device = null;
        int switchIndex = -1;
        if (!TextUtils.isEmpty(zxHexInfo)) {
            try {
                JSONArray jsonArrayZX = new JSONArray(zxHexInfo);
                device = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), jsonArrayZX.getInt(0));
                switchIndex = jsonArrayZX.getInt(1);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
        // The switch index must be 1 to 3; device type 2 then allows only index 1 and type 3
        // allows up to index 2.
        if (null != device && switchIndex > 0 && switchIndex <= 3) {
            if (device.getDeviceType() == 2 && switchIndex > 1) {//双路无线开关
                return false;
            }
            if (device.getDeviceType() == 3 && switchIndex > 2) {//三路无线开关
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles status broadcasts: it reloads the sub-device and redraws only when the broadcast's
     * MACs match this screen's device.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("data-subdevice")) {
                BaseApplication.getLogger().i("接收广播");
                // The HUD is dismissed on any matching broadcast, before the virtual-device and
                // MAC checks, so it never stays up waiting for a particular device.
                dismissHUMProgress();
                if (isVirtualDevice) {
                    return;
                }
                if (null != subDevice) {
                    // Reloading needs at least one of the two MACs; with neither, the cached state
                    // is kept.
                    if (!SmartHomeUtils.isEmptyString(subDevice.getDeviceMac()) || !SmartHomeUtils.isEmptyString(subDevice.getZigbeeMac())) {
                        SubDevice subDevice1 = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZigbeeMac());
                        // A device that SubDeviceManage no longer finds closes the screen and
                        // sends the same sync-error broadcast as onCreate.
                        if (subDevice1 == null) {
                            finish();
                            BaseApplication.sendSubdeviceSyncErrBroadcast();
                            return;
                        }
                        // subDevice is replaced even when the broadcast is about another device;
                        // only the redraw depends on both MACs matching the intent extras.
                        subDevice = subDevice1;
                        String deviceMac = intent.getStringExtra("device-mac");
                        String zigbeeMac = intent.getStringExtra("zigbee-mac");
                        if (TextUtils.equals(subDevice.getDeviceMac(), deviceMac) && TextUtils.equals(subDevice.getZigbeeMac(), zigbeeMac)) {
                            showWirelessSwitchStatus();
                        } else {
                            BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    };
    /**
     * Wraps the five-slot list under "OFL" and sends it through the same setSubData path as the
     * binding commands, saving the sequence number in cmdSn.
     */
    private void setWirelessSwitchOnOff(JSONArray jsonArrayOnOffList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OFL", jsonArrayOnOffList);
            int sequenceNumber = SmartPlug.mgetSN();
            String jsonCmd = CalrezoCom.setSubData(sequenceNumber, 1, subDevice.getDeviceType(), subDevice.getIndex() + "", jsonObject.toString());
            BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
            cmdSn = sequenceNumber + "";
            sendData(jsonCmd);
            // Called straight from click handlers on the main thread, so the HUD is shown directly
            // without posting.
            showHUDProgress();
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * Draws one slot from its on/off value and stored binding, using the same lookup and validity
     * rules as checkDeviceBind. A slot that fails them gets the disconnect icon and the
     * R.string.connected text.
     */
    private void showWirelessSwitchBindDeviceStatus(int onoff,String zxHexInfo, TextView txtWirelessSwitchN, ImageView imgWirelessSwitchN) {
        SubDevice device = null;
        int switchIndex = -1;
        if (!TextUtils.isEmpty(zxHexInfo)) {
            try {
                JSONArray jsonArrayZX = new JSONArray(zxHexInfo);
                device = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), jsonArrayZX.getInt(0));
                switchIndex = jsonArrayZX.getInt(1);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
        if (null != device&&switchIndex>0&&switchIndex<=3) {
            if (device.getDeviceType()==2&&switchIndex>1){//双路无线开关
                BaseApplication.getLogger().d("绑定设备无效或者没有绑定设备");
                imgWirelessSwitchN.setImageResource(R.drawable.icon_wireless_switch_disconnect);
                txtWirelessSwitchN.setTextColor(getResources().getColor(R.color.txt_wireless_switch));
                txtWirelessSwitchN.setText(R.string.connected);
                return;
            }
            if (device.getDeviceType()==3&&switchIndex>2){//三路无线开关
                BaseApplication.getLogger().d("绑定设备无效或者没有绑定设备");
                imgWirelessSwitchN.setImageResource(R.drawable.icon_wireless_switch_disconnect);
                txtWirelessSwitchN.setTextColor(getResources().getColor(R.color.txt_wireless_switch));
                txtWirelessSwitchN.setText(R.string.connected);
                return;
            }

            // A type-2 device is labelled by its own name; other types use the name part at
            // switchIndex - 1 from getSplitName.
            if (device.getDeviceType()==2) {//双路无线开关
                txtWirelessSwitchN.setText(device.getDeviceName());
            }else {
                try {
                    // For example, switch index 3 reads element 2; a missing or short name array
                    // is caught and logged, and the label keeps its previous text.
                    txtWirelessSwitchN.setText(device.getSplitName()[switchIndex-1]);
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
            }
            // Only onoff 1 shows the on icon with white text; every other value shows the off
            // style.
            if (onoff == 1) {
                imgWirelessSwitchN.setImageResource(R.drawable.icon_wireless_switch_on);
                txtWirelessSwitchN.setTextColor(getResources().getColor(R.color.white));
            } else {
                imgWirelessSwitchN.setImageResource(R.drawable.icon_wireless_switch_off);
                txtWirelessSwitchN.setTextColor(getResources().getColor(R.color.txt_wireless_switch));
            }
        }//end if(null!=device){
        else {
            BaseApplication.getLogger().d("绑定设备无效或者没有绑定设备");
            imgWirelessSwitchN.setImageResource(R.drawable.icon_wireless_switch_disconnect);
            txtWirelessSwitchN.setTextColor(getResources().getColor(R.color.txt_wireless_switch));
            txtWirelessSwitchN.setText(R.string.connected);
        }//end else{
    }

    private void showWirelessSwitchStatus() {
        if (null==subDevice){
            return;
        }
        // When all slots are on, the button shows the all-off icon and text, which matches the
        // click handler sending 0 for the all slot when onoffAll is 1.
        if (subDevice.getOnoffAll() == 1) {
            txtWirelessSwitchAll.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_wireless_switch_all_off, 0, 0);
            txtWirelessSwitchAll.setText(R.string.four_light_control_all_off);
            txtWirelessSwitchAll.setTextColor(getResources().getColor(R.color.txt_wireless_switch_all_off));
        } else {
            txtWirelessSwitchAll.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_wireless_switch_all_on, 0, 0);
            txtWirelessSwitchAll.setText(R.string.four_light_control_all_on);
            txtWirelessSwitchAll.setTextColor(getResources().getColor(R.color.color_situation_switch_edit_color));
        }

        // Each slot is drawn from its own onoff and ZX values into its own text and image views.
        showWirelessSwitchBindDeviceStatus(subDevice.getOnoff1(),subDevice.getZX1(), txtWirelessSwitch1, imgWirelessSwitch1);
        showWirelessSwitchBindDeviceStatus(subDevice.getOnoff2(),subDevice.getZX2(), txtWirelessSwitch2, imgWirelessSwitch2);
        showWirelessSwitchBindDeviceStatus(subDevice.getOnoff3(),subDevice.getZX3(), txtWirelessSwitch3, imgWirelessSwitch3);
        showWirelessSwitchBindDeviceStatus(subDevice.getOnoff4(),subDevice.getZX4(), txtWirelessSwitch4, imgWirelessSwitch4);
    }

    /**
     * Requests the device's current state with a single OID query; the reply arrives as a
     * "data-subdevice" broadcast.
     */
    private void getData() {
        List<String> cids = new ArrayList<>();
        // Plain text replacement of the placeholders with the type-derived values and the index;
        // for example, y1 = 4, y2 = 7 and index 3 would give "2.1.1.0.4.7.3.32".
        cids.add("2.1.1.0.y1.y2.index.32".replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType())).replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType())).replace("index", "" + subDevice.getIndex()));
        // This query's sequence number is not saved in cmdSn, unlike the commands that change
        // state.
        String jsonCmd = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, cids);
        BaseApplication.getLogger().json(jsonCmd);
        sendData(jsonCmd);
    }

    /**
     * Dims a pressed button to half opacity and restores it on release or cancel; returning false
     * leaves click handling to the click listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //判断MotionEvent
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            view.setAlpha(0.5f);
        }else if(event.getAction()==MotionEvent.ACTION_UP){
            view.setAlpha(1f);
        }else if(event.getAction()==MotionEvent.ACTION_CANCEL){
            view.setAlpha(1f);
        }
        return false;
    }

    /**
     * 提示对话框确定事件
     *
     */
    private static class MyPositiveButtonOnClickListener implements DialogInterface.OnClickListener{
        /**
         * Weak, so the dialog listener does not keep a finished activity in memory.
         */
        private WeakReference<WirelessSwitchActivity> wirelessSwitchActivity;

        public MyPositiveButtonOnClickListener(WirelessSwitchActivity wirelessSwitchActivity) {
            this.wirelessSwitchActivity = new WeakReference<>(wirelessSwitchActivity);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                if(wirelessSwitchActivity.get().isVirtualDevice){
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3,null);
                    return;
                }
                // Without a long-pressed slot there is nothing to clear.
                if(wirelessSwitchActivity.get().txtDelete.getTag() == null){
                    return;
                }
                // Clearing a slot writes the binding [0,0] under that slot's key; for example, tag
                // "3" sends {"ZX3":[0,0]}.
                int deviceIndex=0;
                int switchIndex=0;
                JSONArray jsonArrayZX=new JSONArray();
                jsonArrayZX.put(deviceIndex);
                jsonArrayZX.put(switchIndex);
                JSONObject jsonObject=new JSONObject();
                try {
                    switch (wirelessSwitchActivity.get().txtDelete.getTag().toString()){
                        case "1":
                            jsonObject.put("ZX1",jsonArrayZX);
                            break;
                        case "2":
                            jsonObject.put("ZX2",jsonArrayZX);
                            break;
                        case "3":
                            jsonObject.put("ZX3",jsonArrayZX);
                            break;
                        case "4":
                            jsonObject.put("ZX4",jsonArrayZX);
                            break;
                    }

                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
                // Sent through the activity like the other commands, with cmdSn updated and the
                // HUD shown.
                int sequenceNumber = SmartPlug.mgetSN();
                String jsonCmd = CalrezoCom.setSubData(sequenceNumber, 1, wirelessSwitchActivity.get().subDevice.getDeviceType(), wirelessSwitchActivity.get().subDevice.getIndex() + "", jsonObject.toString());
                BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
                wirelessSwitchActivity.get().cmdSn = sequenceNumber + "";
                wirelessSwitchActivity.get().sendData(jsonCmd);
                wirelessSwitchActivity.get().showHUDProgress();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }

        }
    }

    /**
     * 提示对话框取消事件
     *
     */
    private static class MyNegativeButtonOnClickListener  implements DialogInterface.OnClickListener{

        /**
         * The cancel button adds no action of its own; it only does what the dialog itself does on
         * a button press.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }

    }
}
