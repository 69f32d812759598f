/*
 * Hosts an infrared remote-control screen that shows one panel fragment chosen from the numeric
 * device type and runs in one of two modes. In matching mode it walks candidate code sets for a
 * brand: it fetches each set's key catalogue, and once the user names the remote it downloads the
 * full IR data and registers a new remote device with the server. In control mode it loads the
 * stored key data of an existing device and sends IR codes through sendData, or, when linking,
 * only captures the code for the caller. Network callbacks hand their results to mHandler, whose
 * message codes chain the steps in order. The supportedKey field is shared between getOneCode,
 * addIRCode and sendCode, and SupportedKeyManage holds the key table that every parser and sender
 * reads and writes.
 */
package com.calrezo.remotecontroller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.back.Dialogback;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.RemotebleHttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.Remoteble.RcTimer;
import com.calrezo.baselibrary.mode.Remoteble.Remoteble;
import com.calrezo.baselibrary.mode.Remoteble.SendCode;
import com.calrezo.baselibrary.utils.CacheActivity;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.fragment.AUDFragment;
import com.calrezo.remotecontroller.fragment.AirConditionerOneFragment;
import com.calrezo.remotecontroller.fragment.AirConditionerTwoFragment;
import com.calrezo.remotecontroller.fragment.AirPurifierFragment;
import com.calrezo.remotecontroller.fragment.CDFragment;
import com.calrezo.remotecontroller.fragment.CustomFragment;
import com.calrezo.remotecontroller.fragment.DehumidFragment;
import com.calrezo.remotecontroller.fragment.DvdFragment;
import com.calrezo.remotecontroller.fragment.FanFragment;
import com.calrezo.remotecontroller.fragment.FanHeaterFragment;
import com.calrezo.remotecontroller.fragment.HumidifierFragment;
import com.calrezo.remotecontroller.fragment.InternetBoxFragment;
import com.calrezo.remotecontroller.fragment.LightFragment;
import com.calrezo.remotecontroller.fragment.ProjectorFragment;
import com.calrezo.remotecontroller.fragment.SATCBLFragment;
import com.calrezo.remotecontroller.fragment.SoundFragment;
import com.calrezo.remotecontroller.fragment.TVBoxFragment;
import com.calrezo.remotecontroller.fragment.TVFragment;
import com.calrezo.remotecontroller.fragment.VCRFragment;
import com.calrezo.remotecontroller.listener.NextCodeListener;
import com.calrezo.remotecontroller.manage.CodeListBandFuilManage;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.manage.TVAnyEventType;
import com.calrezo.remotecontroller.modle.AirConditioner;
import com.calrezo.remotecontroller.modle.CodeListBandFull;
import com.calrezo.remotecontroller.modle.RcDevice;
import com.calrezo.remotecontroller.modle.SupportedKey;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.calrezo.zigbee.controller.fragment.ZigBeeCustomFragment;
import com.calrezo.zigbee.controller.modle.VirtualButton;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RCTControlActivity extends GwBaseActivity implements RCvDeviceMoreActivity.OnDeviceDeleteListener, NextCodeListener {
    /**
     * Message codes for mHandler. Each value selects one step in handleMessage, so a network
     * callback posts its result here and never calls the next step directly.
     */
    private static final int MESSAGE_UP_DATA = 1002;
    private static final int MESSAGE_UP_KEEP = 1001;
    private static final int MESSAGE_SEND_CODE = 1000;
    private static final int MESSAGE_GET_CODE_LIST_BAND = 1004;
    private static final int MESSAGE_GET_KEY_ID = 1005;
    private static final int MESSAGE_GET_NAME = 1003;
    private static final int MESSAGE_ADD_IR = 1200;
    private static final int MESSAGE_ADD_IR_CODE = 1201;
    private static final int MESSAGE_ADD_ALL_IR_CODE = 1202;

    /**
     * Read from the intent extra "Control". It is false while matching a new remote and true for
     * an existing one. upData also sets it to true once a new remote has been created, and
     * deviceData ignores every reply until it is true.
     */
    public boolean isControl;
    /**
     * Read from the extra "is_rc_link". When it is set, both sendCode methods store the code in
     * linkSendRcCode instead of transmitting it, and the right title button hands that code back
     * to the calling screen.
     */
    public boolean is_rc_link;
    /**
     * Consulted only when is_rc_link is true. A scene returns the captured code at once, while a
     * plain link first offers a time delay.
     */
    public boolean is_rc_scene;

    public String rctype;
    /**
     * Holds the last key that was looked up or built, and it is shared across steps. getOneCode
     * sets it, addIRCode writes the fetched IR data into it, and the MESSAGE_SEND_CODE path calls
     * sendCode with an empty name so that this same object is sent. The add* parsers also
     * overwrite it on every loop pass.
     */
    private SupportedKey supportedKey;
    public String Region;
    public String names;
    /**
     * Filled by upKeep from SupportedKeyManage just before the key table is serialized into the
     * new device.
     */
    public ArrayList<SupportedKey> supportedKeyList;
    public String brandId;
    /**
     * Candidate code sets for the chosen brand, taken from CodeListBandFuilManage in
     * getCodeListBand. cont indexes the set now being tried and contAll holds the list size.
     */
    public ArrayList<CodeListBandFull> codeListBandFullList;
    /**
     * The name typed into the create dialog. upKeep stores it on the new device.
     */
    public String name;
    public RcDevice rcDevice;
    public RcTimer rcTimer;
    /**
     * The IR code captured by sendCode in link mode. An empty value blocks saving the link.
     */
    public String linkSendRcCode;
    /**
     * The code set now in use. It is passed to the catalogue, model-number, full-data and
     * single-key requests, and upKeep stores it in the new device.
     */
    public String CodeNum;
    /**
     * Zero-based index into codeListBandFullList. The title shows cont+1 out of contAll, so cont 0
     * with 12 candidates reads "(1/12)".
     */
    public int cont=0;
    public int contAll=0;
    /**
     * Set in onCreate once the device check passes, and cleared in finish and onDestroy. The
     * static helpers below return false or do nothing while it is null.
     */
    private static RCTControlActivity instance;
    /**
     * Lets other classes ask whether the live control screen is in link mode. It returns false
     * when no instance is live.
     */
    public static boolean isRcLink(){
        if(instance==null)
            return false;
        return instance.is_rc_link;
    }

    /**
     * Stores the command serial on the live instance and shows the progress HUD. It is ignored
     * when no instance exists.
     */
    public static void setCmdSn(String cmdSn) {
        if(instance==null)
            return;
        instance.cmdSn=cmdSn;
        instance.showHUDProgress();
    }

    protected FrameLayout titleBar;
    protected ImageView titleBarReturn;
    protected TextView titleBarTitle;
    protected MaterialSpinner titleBarTitleSpinner;
    protected TextView subTitleBarTitle;
    protected ImageView titleBarMore;
    protected ImageView titleBarRedpoint;
    protected TextView titleTvRight;
    protected ImageView titleBarShare;

    public void showButtonMoreMenu(View v, VirtualButton virtualButton, List<String> list){
    }

    /**
     * Created with the looper of the thread that builds the activity, so every step dispatched
     * below runs on that thread and may update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The empty name and -1 make sendCode skip its lookup and send the supportedKey
                // that addIRCode just filled.
                case MESSAGE_SEND_CODE:
                    sendCode("",-1);
                    break;
                case MESSAGE_UP_KEEP:
                    upKeep();
                    break;
                case MESSAGE_UP_DATA:
                    upData();
                    break;
                case MESSAGE_GET_NAME:
                    getModeName();
                    break;
                case MESSAGE_GET_CODE_LIST_BAND:
                    getCodeListBand();
                    break;
                case MESSAGE_GET_KEY_ID:
                    getKeyID();
                    break;
                case MESSAGE_ADD_IR:
                    // For the three IR cases, msg.obj is the JSON string that Convert.toJson
                    // produced from the response data.
                    addIR(msg.obj.toString());
                    break;
                case MESSAGE_ADD_IR_CODE:
                    addIRCode(msg.obj.toString());
                    break;
                case MESSAGE_ADD_ALL_IR_CODE:
                    addAllIrCode(msg.obj.toString());
                    break;

            }
        };
    };

    /**
     * Requests the key catalogue for the current Region, rctype and CodeNum. On success it
     * converts the response data to JSON and posts MESSAGE_ADD_IR, so addIR parses it on the
     * handler's thread.
     */
    protected void getKeyID() {
        RemotebleHttpManage
                .getInstance()
                .getSupportedKey(Region, rctype, CodeNum,
                        new Dialogback<Remoteble<Object>>(this) {
                            @Override
                            public void onSuccess(Response<Remoteble<Object>> response) {
                                BaseApplication.getLogger().e("message:"+response.message());
                                BaseApplication.getLogger().e("code:"+response.code());
                                BaseApplication.getLogger().e("body"+response.body().data);
                                Message msg = new Message();
                                msg.what = MESSAGE_ADD_IR;
                                msg.obj = Convert.toJson(response.body().data);
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    /**
     * Parses the full IR data for a code set into SupportedKeyManage. Each entry is found or
     * created, and a field is set only when the value is non-empty. Air-conditioner types read the
     * AC section, which holds irData plus five state-rule maps. All other types read the AV
     * section, which holds keyId and irData. MESSAGE_UP_KEEP is always posted at the end, so
     * device creation goes ahead with whatever keys were stored, even after a parse error.
     */
    protected void addAllIrCode(String conent){
        try {
            JSONObject jsonObject = new JSONObject(conent);
            // rctype must hold a decimal integer here, because it selects the section to read.
            switch (Integer.parseInt(rctype)){
                // These types share the AC data layout. The same group picks the air-conditioner
                // panel in setTab and the timer query in intView.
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
                    // A missing "AC" object throws JSONException to the outer catch, which skips
                    // every loop below and goes straight to posting MESSAGE_UP_KEEP.
                    JSONObject AC = jsonObject.getJSONObject("AC");
                    // A missing subsection stops the loops that follow it, but keys already added
                    // stay in the manager.
                    try {
                        JSONObject irData = AC.getJSONObject("irData");
                        for (java.util.Iterator<String> iter = irData.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String keyIrData = irData.getString(key);
                            // irData entries are keyed by the id, so they are matched with
                            // getSupportedKeyID. The state sections below match by key name with
                            // getSupportedKey.
                            supportedKey = SupportedKeyManage.getInstance().getSupportedKeyID(key);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setKey(key);
                                supportedKey.setAC(true);
                            }
                            // An empty value leaves the existing IR data in place instead of
                            // clearing it.
                            if(!SmartHomeUtils.isEmptyString(keyIrData))
                                supportedKey.setIrData(keyIrData);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }
                        // Here the power rules are read as plain strings. addIR reads the same
                        // sections as JSON objects and stores their toString form.
                        JSONObject stPower = AC.getJSONObject("stPower");
                        for (java.util.Iterator<String> iter = stPower.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String rules = stPower.getString(key);
                            supportedKey =SupportedKeyManage.getInstance().getSupportedKey(key);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setKey(key);
                                supportedKey.setAC(true);
                            }
                            if(!SmartHomeUtils.isEmptyString(rules))
                                supportedKey.setStPower(rules);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }
                        JSONObject stMode = AC.getJSONObject("stMode");
                        for (java.util.Iterator<String> iter = stMode.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String rules = stMode.getString(key);
                            supportedKey =SupportedKeyManage.getInstance().getSupportedKey(key);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setAC(true);
                                supportedKey.setKey(key);
                            }
                            if(!SmartHomeUtils.isEmptyString(rules))
                                supportedKey.setStMode(rules);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }
                        JSONObject stTemp = AC.getJSONObject("stTemp");
                        for (java.util.Iterator<String> iter = stTemp.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String rules = stTemp.getString(key);
                            supportedKey =SupportedKeyManage.getInstance().getSupportedKey(key);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setAC(true);
                                supportedKey.setKey(key);
                            }
                            if(!SmartHomeUtils.isEmptyString(rules))
                                supportedKey.setStTemp(rules);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }
                        JSONObject stFan = AC.getJSONObject("stFan");
                        for (java.util.Iterator<String> iter = stFan.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String rules = stFan.getString(key);
                            supportedKey =SupportedKeyManage.getInstance().getSupportedKey(key);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setAC(true);
                                supportedKey.setKey(key);
                            }
                            if(!SmartHomeUtils.isEmptyString(rules))
                                supportedKey.setStFan(rules);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }
                        JSONObject stSwing = AC.getJSONObject("stSwing");
                        for (java.util.Iterator<String> iter = stSwing.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String rules = stSwing.getString(key);
                            supportedKey =SupportedKeyManage.getInstance().getSupportedKey(key);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setAC(true);
                                supportedKey.setKey(key);
                            }
                            if(!SmartHomeUtils.isEmptyString(rules))
                                supportedKey.setStSwing(rules);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Types outside the AC group carry an AV object. Its absence throws to the
                    // outer catch, just as in the AC branch.
                    JSONObject AV = jsonObject.getJSONObject("AV");
                    try {
                        // keyId maps each id to a key name. It must be applied before irData so
                        // that the second loop's getSupportedKeyID lookups find the ids attached
                        // here.
                        JSONObject keyId = AV.getJSONObject("keyId");
                        JSONObject irData = AV.getJSONObject("irData");
                        for (java.util.Iterator<String> iter = keyId.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String codeName = keyId.getString(key);
                            // The key name is the map value, so an existing entry is found by name
                            // and then given the id taken from the map key.
                            supportedKey = SupportedKeyManage.getInstance().getSupportedKey(codeName);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setKey(codeName);
                            }
                            if(!SmartHomeUtils.isEmptyString(key))
                                supportedKey.setKeyId(key);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }
                        for (java.util.Iterator<String> iter = irData.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String keyIrData = irData.getString(key);
                            // Entries that received an id in the loop above are found here. A new
                            // entry takes the id as its key name.
                            supportedKey = SupportedKeyManage.getInstance().getSupportedKeyID(key);
                            if (supportedKey == null) {
                                supportedKey = new SupportedKey();
                                supportedKey.setKey(key);
                            }
                            if(!SmartHomeUtils.isEmptyString(keyIrData))
                                supportedKey.setIrData(keyIrData);
                            SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Moves on to creating the device whatever the parse result was.
        mHandler.sendEmptyMessage(MESSAGE_UP_KEEP);

    }

    /**
     * Parses the key catalogue of one code set into SupportedKeyManage. The AV section adds labels
     * and comments to keys flagged as non-AC. The AC section adds the same fields, flagged as AC,
     * and then the five state-rule maps, each stored as its JSON string. It ends by posting a
     * UP_UI event so that the shown panel can refresh its keys.
     */
    protected void addIR(String obj) {
        try {
            BaseApplication.getLogger().e(obj);
            JSONObject jsonObject = new JSONObject(obj);
            // If "AV" is missing, the outer catch is reached before the AC section is read, so
            // neither section is stored.
            JSONObject Av = jsonObject.getJSONObject("AV");
            BaseApplication.getLogger().e(Av.toString());
            // Each section has its own inner try, so a missing AV subsection still lets the AC
            // section run.
            try {
                JSONObject codeList7 = Av.getJSONObject("KeyLabel7");
                JSONObject codeList12 = Av.getJSONObject("KeyLabel12");
                JSONObject Comment = Av.getJSONObject("Comment");
                for (java.util.Iterator<String> iter = codeList7.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String codeName = codeList7.getString(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                        supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(codeName))
                        supportedKey.setKeyLabel7(codeName);
                    // The flag and key are set after the lookup. A key name found in both sections
                    // ends up flagged true, because the AC section runs second.
                    supportedKey.setAC(false);
                    supportedKey.setKey(key);
                    SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                for (java.util.Iterator<String> iter = codeList12.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String codeName = codeList12.getString(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                        supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(codeName))
                        supportedKey.setKeyLabel12(codeName);
                    supportedKey.setAC(false);
                    supportedKey.setKey(key);
                    SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                for (java.util.Iterator<String> iter = Comment.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String codeName = Comment.getString(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                        supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(codeName))
                        supportedKey.setComment(codeName);
                    supportedKey.setAC(false);
                    supportedKey.setKey(key);
                    SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Read outside the AV inner try, so a missing "AC" throws to the outer catch and skips
            // only what follows.
            JSONObject Ac = jsonObject.getJSONObject("AC");
            BaseApplication.getLogger().i(Ac.toString());
            try {
                JSONObject codeList7 = Ac.getJSONObject("KeyLabel7");
                JSONObject codeList12 = Ac.getJSONObject("KeyLabel12");
                JSONObject Comment = Ac.getJSONObject("Comment");
                for (java.util.Iterator<String> iter = codeList7.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String codeName = codeList7.getString(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                        supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(codeName))
                        supportedKey.setKeyLabel7(codeName);
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                for (java.util.Iterator<String> iter = codeList12.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String codeName = codeList12.getString(key);
                    supportedKey =SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                        supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(codeName))
                        supportedKey.setKeyLabel12(codeName);
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                for (java.util.Iterator<String> iter = Comment.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String codeName = Comment.getString(key);
                    supportedKey =SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                        supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(codeName))
                        supportedKey.setComment(codeName);
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                JSONObject stPower = Ac.getJSONObject("stPower");
                for (java.util.Iterator<String> iter = stPower.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    // Each power rule is a nested object here, and it is stored as its JSON text.
                    JSONObject rules = stPower.getJSONObject(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                       supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(rules.toString()))
                        supportedKey.setStPower(rules.toString());
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                JSONObject stMode = Ac.getJSONObject("stMode");
                for (java.util.Iterator<String> iter = stMode.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    JSONObject rules = stMode.getJSONObject(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                       supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(rules.toString()))
                        supportedKey.setStMode(rules.toString());
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                JSONObject stTemp = Ac.getJSONObject("stTemp");
                for (java.util.Iterator<String> iter = stTemp.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    JSONObject rules = stTemp.getJSONObject(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                       supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(rules.toString()))
                        supportedKey.setStTemp(rules.toString());
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                JSONObject stFan = Ac.getJSONObject("stFan");
                for (java.util.Iterator<String> iter = stFan.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    JSONObject rules = stFan.getJSONObject(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                       supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(rules.toString()))
                        supportedKey.setStFan(rules.toString());
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
                JSONObject stSwing = Ac.getJSONObject("stSwing");
                for (java.util.Iterator<String> iter = stSwing.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    JSONObject rules = stSwing.getJSONObject(key);
                    supportedKey = SupportedKeyManage.getInstance().getSupportedKey(key);
                    if (supportedKey == null) {
                       supportedKey = new SupportedKey();
                    }
                    if(!SmartHomeUtils.isEmptyString(rules.toString()))
                        supportedKey.setStSwing(rules.toString());
                    supportedKey.setAC(true);
                    supportedKey.setKey(key);
                   SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted even when parsing failed, so listeners refresh with whatever keys the manager now
        // holds.
        EventBus.getDefault().post(new TVAnyEventType("UP_UI"));
    }

    /**
     * Requests model numbers for the current code set and shows one of them as the title. When the
     * map has several entries, the last one reached during key iteration wins. When it is empty,
     * the title is left as it was.
     */
    protected void getModeName() {
        RemotebleHttpManage
                .getInstance()
                .getModelNumByCodeNum(Region, rctype, brandId,CodeNum,
                        new Dialogback<Remoteble<Object>>(this) {
                            @Override
                            public void onSuccess(Response<Remoteble<Object>> response) {
                                BaseApplication.getLogger().e("message:"+response.message());
                                BaseApplication.getLogger().e("code:"+response.code());
                                BaseApplication.getLogger().e("body"+response.body().data);
                                try {
                                    JSONObject jsonObject = new JSONObject(Convert.toJson(response.body().data));
                                    JSONObject remoteModelNum = jsonObject.getJSONObject("remoteModelNum");
                                    String name="";
                                    for (java.util.Iterator<String> iter=remoteModelNum.keys();iter.hasNext();){
                                        String key=iter.next();
                                        name=remoteModelNum.getString(key);
                                    }
                                    if (!SmartHomeUtils.isEmptyString(name)){
                                        titleBarTitle.setText(name);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Loads the candidate code sets for Region, rctype and brandId. The codeNum, rank and year
     * maps share keys, and they are merged into one CodeListBandFull per key. It then selects
     * entry cont, updates the "(n/total)" title and posts MESSAGE_GET_KEY_ID to fetch that set's
     * catalogue.
     */
    protected void getCodeListBand() {
        RemotebleHttpManage
                .getInstance()
                .getCodeListBandFull(Region,rctype,brandId,
                        new Dialogback<Remoteble<Object>>(this) {
                            @Override
                            public void onSuccess(Response<Remoteble<Object>> response) {
                                // Cleared first so that entries from an earlier brand or region do
                                // not mix with this response.
                                CodeListBandFuilManage.getInstance().clearCodeListBandFull();
                                BaseApplication.getLogger().e("message:"+response.message());
                                BaseApplication.getLogger().e("code:"+response.code());
                                BaseApplication.getLogger().e("body"+response.body().data);
                                try {
                                    JSONObject jsonObject = new JSONObject(Convert.toJson(response.body().data));
                                    JSONObject codeNum = jsonObject.getJSONObject("codeNum");
                                    JSONObject rank = jsonObject.getJSONObject("rank");
                                    JSONObject year = jsonObject.getJSONObject("year");
                                    CodeListBandFull codeListBandFull;
                                    // An entry is created the first time its key appears in any of
                                    // the three maps. Later maps add their field to the same
                                    // object.
                                    for (java.util.Iterator<String> iter = codeNum.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String keyCodeNum=codeNum.getString(key);
                                        codeListBandFull = CodeListBandFuilManage.getInstance().getCodeListBandFull(key);
                                        if (codeListBandFull==null){
                                            codeListBandFull=new CodeListBandFull();
                                        }
                                        if(!SmartHomeUtils.isEmptyString(keyCodeNum))
                                            codeListBandFull.setCodeNum(keyCodeNum);
                                        codeListBandFull.setKey(key);
                                        CodeListBandFuilManage.getInstance().addCodeListBandFull(codeListBandFull);
                                    }
                                    for (java.util.Iterator<String> iter = rank.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String keyRank=rank.getString(key);
                                        codeListBandFull = CodeListBandFuilManage.getInstance().getCodeListBandFull(key);
                                        if (codeListBandFull==null){
                                            codeListBandFull=new CodeListBandFull();
                                        }
                                        if(!SmartHomeUtils.isEmptyString(keyRank))
                                            codeListBandFull.setRank(keyRank);
                                        codeListBandFull.setKey(key);
                                        CodeListBandFuilManage.getInstance().addCodeListBandFull(codeListBandFull);
                                    }
                                    for (java.util.Iterator<String> iter = year.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String keyYear=year.getString(key);
                                        codeListBandFull = CodeListBandFuilManage.getInstance().getCodeListBandFull(key);
                                        if (codeListBandFull==null){
                                            codeListBandFull=new CodeListBandFull();
                                        }
                                        if(!SmartHomeUtils.isEmptyString(keyYear))
                                            codeListBandFull.setYear(keyYear);
                                        codeListBandFull.setKey(key);
                                        CodeListBandFuilManage.getInstance().addCodeListBandFull(codeListBandFull);
                                    }
                                    codeListBandFullList.clear();
                                    // From here on the field holds the manager's list, and
                                    // nextCode reads CodeNum from it.
                                    codeListBandFullList=CodeListBandFuilManage.getInstance().getCodeListBandFull();
                                    if (!SmartHomeUtils.isEmptyList(codeListBandFullList)){
                                        // On first load cont is 0, so the first candidate is
                                        // tried. For 12 candidates the title becomes "(1/12)".
                                        CodeNum=codeListBandFullList.get(cont).getCodeNum();
                                        contAll=codeListBandFullList.size();
                                        titleBarTitle.setText(String.format("%s (%d/%d)", getResources().getString(R.string.remotecontroller_Match_the_remote_control),cont+1,contAll));
                                        mHandler.sendEmptyMessage(MESSAGE_GET_KEY_ID);
                                    }else {
                                        // With no candidates there is nothing to match, so the
                                        // screen closes.
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Hides every panel fragment that has been created, so that setTab can show exactly one. Null
     * fields were never added to the manager and are skipped.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (mTabTVBOX != null) {
            ft.hide(mTabTVBOX);
        }
        if (mTabTV != null) {
            ft.hide(mTabTV);
        }
        if (mTabDVD != null) {
            ft.hide(mTabDVD);
        }
        if (mTabPROJECTOR != null) {
            ft.hide(mTabPROJECTOR);
        }
        if (mTabFAN != null) {
            ft.hide(mTabFAN);
        }
        if (mTabAIRCONDITIONER != null) {
            ft.hide(mTabAIRCONDITIONER);
        }
        if (mTabAIRCONDITIONERONE != null) {
            ft.hide(mTabAIRCONDITIONERONE);
        }
        if (mTabLIGHT != null) {
            ft.hide(mTabLIGHT);
        }
        if (mTabINTERNETBOX != null) {
            ft.hide(mTabINTERNETBOX);
        }
        if (mTabVCR != null) {
            ft.hide(mTabVCR);
        }
        if (mTabSOUND != null) {
            ft.hide(mTabSOUND);
        }
        if (mTabAUD != null) {
            ft.hide(mTabAUD);
        }
        if (mTabAIRCLENER != null) {
            ft.hide(mTabAIRCLENER);
        }
        if (mTabACUSTOM != null) {
            ft.hide(mTabACUSTOM);
        }
        if (mTabCD != null) {
            ft.hide(mTabCD);
        }
        if (mTabOTHERS != null) {
            ft.hide(mTabOTHERS);
        }
        if (mTabAVR != null) {
            ft.hide(mTabAVR);
        }
        if (mTabSATCBL != null) {
            ft.hide(mTabSATCBL);
        }
        if (mTabDEHUMIDIFIER != null) {
            ft.hide(mTabDEHUMIDIFIER);
        }
        if (mTabHUMIDIFIER != null) {
            ft.hide(mTabHUMIDIFIER);
        }
        if (mTabFAN_HEATER != null) {
            ft.hide(mTabFAN_HEATER);
        }
    }
    /**
     * Panel fragments are created lazily in setTab, at most once each, and reused. Some types
     * share one field: 1 and 91 use mTabTV, 5 and 13 use mTabDVD, 6 and 96 use mTabAUD, and 12 and
     * 93 use mTabSATCBL.
     */
    private Fragment mTabTVBOX;
    private Fragment mTabTV;
    private Fragment mTabDVD;
    private Fragment mTabPROJECTOR;
    private Fragment mTabFAN;
    private Fragment mTabAIRCONDITIONER;
    private Fragment mTabAIRCONDITIONERONE;
    private Fragment mTabLIGHT;
    private Fragment mTabINTERNETBOX;
    private Fragment mTabVCR;
    private Fragment mTabSOUND;
    private Fragment mTabAUD;
    private Fragment mTabAIRCLENER;
    private Fragment mTabCD;
    private Fragment mTabACUSTOM;
    private Fragment mTabOTHERS;
    private Fragment mTabAVR;
    private Fragment mTabSATCBL;
    private Fragment mTabDEHUMIDIFIER;
    private Fragment mTabHUMIDIFIER;
    private Fragment mTabFAN_HEATER;

    /**
     * If this is set before type 99 is first shown, it is added as the custom panel in place of a
     * new CustomFragment.
     */
    protected ZigBeeCustomFragment zigBeeCustomFragment;
    /**
     * Hides all panels, then adds the panel for the given type on first use or shows it again on
     * later calls, and commits. A type with no case leaves every panel hidden. It runs from
     * intView and again from onResume, and the second run only re-shows the fragment that the
     * first one added.
     */
    private void setTab(int types) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        switch (types) {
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
                // With a device loaded, template 0 selects AirConditionerOneFragment and any other
                // template selects AirConditionerTwoFragment. Without a device, as while matching,
                // the second layout is used.
                if (rcDevice != null) {
                    BaseApplication.getLogger().e("template :" + rcDevice.getTemplate());
                    if (rcDevice.getTemplate() == 0) {
                        if (mTabAIRCONDITIONERONE == null) {
                            mTabAIRCONDITIONERONE = new AirConditionerOneFragment();
                            ft.add(R.id.mFrameLayout, mTabAIRCONDITIONERONE);
                        } else {
                            ft.show(mTabAIRCONDITIONERONE);
                        }
                    } else {
                        if (mTabAIRCONDITIONER == null) {
                            mTabAIRCONDITIONER = new AirConditionerTwoFragment();
                            ft.add(R.id.mFrameLayout, mTabAIRCONDITIONER);
                        } else {
                            ft.show(mTabAIRCONDITIONER);
                        }
                    }
                } else {
                    BaseApplication.getLogger().e("rc为空");
                    if (mTabAIRCONDITIONER == null) {
                        mTabAIRCONDITIONER = new AirConditionerTwoFragment();
                        ft.add(R.id.mFrameLayout, mTabAIRCONDITIONER);
                    } else {
                        ft.show(mTabAIRCONDITIONER);
                    }
                }
                break;
            case 1:
                if (mTabTV == null) {
                    mTabTV = new TVFragment();
                    ft.add(R.id.mFrameLayout, mTabTV);
                } else {
                    ft.show(mTabTV);
                }
                break;
            case 2:
                if (mTabVCR == null) {
                    mTabVCR = new VCRFragment();
                    ft.add(R.id.mFrameLayout, mTabVCR);
                } else {
                    ft.show(mTabVCR);
                }
                break;
            case 5:
            case 13:
                if (mTabDVD == null) {
                    mTabDVD = new DvdFragment();
                    ft.add(R.id.mFrameLayout, mTabDVD);
                } else {
                    ft.show(mTabDVD);
                }
                break;
            case 6:
                if (mTabAUD == null) {
                    mTabAUD = new AUDFragment();
                    ft.add(R.id.mFrameLayout, mTabAUD);
                } else {
                    ft.show(mTabAUD);
                }
                break;
            case 7:
                if (mTabCD == null) {
                    mTabCD = new CDFragment();
                    ft.add(R.id.mFrameLayout, mTabCD);
                } else {
                    ft.show(mTabCD);
                }
                break;
            case 8:
                if(mTabOTHERS==null){
                    mTabOTHERS = new CustomFragment();
                    ft.add(R.id.mFrameLayout, mTabOTHERS);
                }else {
                    ft.show(mTabOTHERS);
                }
                break;
            case 9:
                if(mTabAVR==null){
                    mTabAVR=new CustomFragment();
                    ft.add(R.id.mFrameLayout,mTabAVR);
                }else {
                    ft.show(mTabAVR);
                }
                break;
            case 10:
                if (mTabTVBOX == null) {
                    mTabTVBOX = new TVBoxFragment();
                    ft.add(R.id.mFrameLayout, mTabTVBOX);
                } else {
                    ft.show(mTabTVBOX);
                }
                break;
            case 11:
                if(mTabINTERNETBOX == null){
                    mTabINTERNETBOX = new InternetBoxFragment();
                    ft.add(R.id.mFrameLayout, mTabINTERNETBOX);
                }else {
                    ft.show(mTabINTERNETBOX);
                }
                break;
            case 91:
                if (mTabTV == null) {
                    mTabTV = new TVFragment();
                    ft.add(R.id.mFrameLayout, mTabTV);
                } else {
                    ft.show(mTabTV);
                }
                break;
            case 25:
                if (mTabLIGHT == null) {
                    mTabLIGHT = new LightFragment();
                    ft.add(R.id.mFrameLayout, mTabLIGHT);
                } else {
                    ft.show(mTabLIGHT);
                }
                break;
            case 36:
                if (mTabPROJECTOR == null) {
                    mTabPROJECTOR = new ProjectorFragment();
                    ft.add(R.id.mFrameLayout, mTabPROJECTOR);
                } else {
                    ft.show(mTabPROJECTOR);
                }
                break;
            case 68:
                if (mTabFAN == null) {
                    mTabFAN = new FanFragment();
                    ft.add(R.id.mFrameLayout, mTabFAN);
                } else {
                    ft.show(mTabFAN);
                }
                break;
            case 72:
                if (mTabSOUND == null) {
                    mTabSOUND = new SoundFragment();
                    ft.add(R.id.mFrameLayout, mTabSOUND);
                } else {
                    ft.show(mTabSOUND);
                }
                break;
            case 73:
                if (mTabAIRCLENER == null) {
                    mTabAIRCLENER = new AirPurifierFragment();
                    ft.add(R.id.mFrameLayout, mTabAIRCLENER);
                }else {
                    ft.show(mTabAIRCLENER);
                }
                break;
            case 74:
                if (mTabDEHUMIDIFIER == null) {
                    mTabDEHUMIDIFIER=new DehumidFragment();
                    ft.add(R.id.mFrameLayout,mTabDEHUMIDIFIER);
                }else {
                    ft.show(mTabDEHUMIDIFIER);
                }
                break;
            case 75:
                if (mTabHUMIDIFIER == null){
                    mTabHUMIDIFIER=new HumidifierFragment();
                    ft.add(R.id.mFrameLayout,mTabHUMIDIFIER);
                }else {
                    ft.show(mTabHUMIDIFIER);
                }
                break;
            case 76:
                if (mTabFAN_HEATER == null){
                    mTabFAN_HEATER=new FanHeaterFragment();
                    ft.add(R.id.mFrameLayout,mTabFAN_HEATER);
                }else {
                    ft.show(mTabFAN_HEATER);
                }
                break;
            case 12:
            case 93:
                if (mTabSATCBL == null) {
                    mTabSATCBL = new SATCBLFragment();
                    ft.add(R.id.mFrameLayout, mTabSATCBL);
                }else {
                    ft.show(mTabSATCBL);
                }
                break;
            case 96:
                if (mTabAUD == null) {
                    mTabAUD = new AUDFragment();
                    ft.add(R.id.mFrameLayout, mTabAUD);
                }else {
                    ft.show(mTabAUD);
                }
                break;
            case 99:
                if (mTabACUSTOM == null) {
                    // A ZigBee custom fragment supplied beforehand takes priority. Otherwise a
                    // plain CustomFragment is created.
                    mTabACUSTOM = zigBeeCustomFragment==null?new CustomFragment():zigBeeCustomFragment;
                    ft.add(R.id.mFrameLayout, mTabACUSTOM);
                }else {
                    ft.show(mTabACUSTOM);
                }
                break;
        }
        ft.commit();
    }
    /**
     * Protected entry point into setTab, used by intView and onResume.
     */
    protected void setSelect(int type){
        setTab(type);
    }
    @Override
    public void finish() {
        instance=null;
        super.finish();
    }

    /**
     * Binds the title bar and reads the intent extras, then sets up one of the two modes. In
     * matching mode it starts the candidate-set chain and offers a Complete button. In control
     * mode it loads the stored device and its keys, or finishes when the device is missing. Both
     * modes then show the panel for rctype, and link mode swaps the More button for Complete.
     */
    protected void intView() {
        //初始化
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView)findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleTvRight= (TextView) findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView)findViewById(R.id.title_bar_share);
        titleBarReturn.setOnClickListener(this);
        titleTvRight.setOnClickListener(this);
        //初始化特殊显示
        titleBarMore.setVisibility(View.VISIBLE);
        titleTvRight.setVisibility(View.GONE);

        titleBarMore.setOnClickListener(this);
        //获取当前显示的界面
        Bundle b = getIntent().getExtras();
        // The intent must carry extras. rctype must be a numeric string, because it is parsed to
        // pick the panel.
        isControl = b.getBoolean("Control");
        rctype=b.getString("rctype");

        // Matching mode: the right button later opens the naming dialog, and the title shows
        // progress through the candidate sets.
        if (isControl==false) {
            Region = b.getString("Region");
            names=b.getString("name");
            brandId = b.getString("brandId");
            codeListBandFullList = new ArrayList<>();
            titleBarMore.setVisibility(View.GONE);
            titleTvRight.setVisibility(View.VISIBLE);
            titleTvRight.setText(getString(R.string.btn_complete));
            titleBarTitle.setText(R.string.remotecontroller_Match_the_remote_control);
            // Starts the chain: getCodeListBand, then getKeyID, then addIR. nextCode re-enters it
            // at getKeyID for each later candidate.
            mHandler.sendEmptyMessage(MESSAGE_GET_CODE_LIST_BAND);
            NewbieGuide.with(this)
                    .setLabel(getString(R.string.remotecontroller_Click_on_any_button_to_match_the_remote_control))
                    .alwaysShow(false)
                    .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(titleBarMore, HighLight.Shape.CIRCLE)
                                    .setLayoutRes(R.layout.remotecontroller_view_guide)
                    )
                    .show();
        }
        else {
            // Control mode: the device is looked up by the current gateway's MAC and the objID
            // extra.
            showHUDProgress();
            String objID =b.getString("objID");
            rcDevice = RcDeviceManage.getInstance().getRcDevice(device.getDeviceMac(),objID);
            BaseApplication.getLogger().e("这是什么？"+(rcDevice==null?0:rcDevice.getTemplate()));
            // Without a stored device there is nothing to control. It returns before setSelect, so
            // no panel is added.
            if (rcDevice==null) {
                finish();
                return;
            }
            // The stored IR data is a JSON array of serialized SupportedKey objects, loaded into
            // the manager that onCreate cleared. A bad entry stops the loop, but earlier entries
            // stay loaded.
            if(!SmartHomeUtils.isEmptyString(rcDevice.getIrData())){
                try {
                    JSONArray jsonArray=new JSONArray(rcDevice.getIrData());
                    for (int i=0;i<jsonArray.length();i++){
                        SupportedKey key = Convert.fromJson(jsonArray.getJSONObject(i).toString(),SupportedKey.class);
                        SupportedKeyManage.getInstance().addSupportedKey(key);
                    }
                } catch (JSONException e) {
                    BaseApplication.getLogger().e(e);
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
                BaseApplication.getLogger().e(rcDevice.getIrData());
            }
            // For the air-conditioner group, outside link mode, this asks the gateway for timer
            // state. The reply is handled by the second block in deviceData.
            if (!is_rc_link){
                switch (rcDevice.getType()) {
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
                        upDateTimer();
                        break;

                }
            }
            titleBarTitle.setText(rcDevice.getName());
            dismissHUMProgress();
        }
        // Runs in both modes. In control mode rctype comes from the extras, not from the loaded
        // device.
        setSelect(Integer.parseInt(rctype));
        if (is_rc_link){
            titleBarMore.setVisibility(View.GONE);
            titleTvRight.setVisibility(View.VISIBLE);
            titleTvRight.setText(getString(R.string.btn_complete));
        }
    }

    /**
     * Builds a query for one object, whose path is a fixed prefix plus this device's object id,
     * tags it with the gateway serial and sequence 1, and sends it. deviceData parses the reply
     * into rcTimer.
     */
    private void upDateTimer() {
        List<String> codes=new ArrayList<>();
        int se = 1;
        codes.add("2.1.1.255.3.30." + rcDevice.getObjectId());
        String SnAQuest = CalrezoCom.getOID(SmartPlug.mgetSN(), se, codes);
        BaseApplication.getLogger().json(SnAQuest);
        sendData(SnAQuest,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportedKeyManage.getInstance().clearSupportedKey();
        setContentView(R.layout.activity_rccontrol);
        if (device == null) {
            finish();
            return;
        }
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        try {
            is_rc_link = getIntent().getExtras().getBoolean("is_rc_link", false);
            is_rc_scene = getIntent().getExtras().getBoolean("is_rc_scene", false);
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
        instance = this;
        intView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSelect(Integer.parseInt(rctype));
    }

    @Override
    public void onClickListener(View v) {
        switch (v.getId()){
            case R.id.title_bar_return:
                finish();
                break;
            case R.id.title_bar_more:
                BaseApplication.getLogger().e("点击更多界面");
                Bundle b = new Bundle();
                // More is visible only when rcDevice is set, in control mode or after upData, so
                // the object id is available here.
                b.putString("objID",rcDevice.getObjectId());
                b.putBoolean("isdevice",true);
                b.putString("device-mac", device.getDeviceMac());
                b.putBoolean("is-sub",false);
                RCvDeviceMoreActivity.setOnDeviceDeleteListener(RCTControlActivity.this);
                openActivity(RCvDeviceMoreActivity.class,b);
                break;
            case R.id.title_tv_Right:
                if(!is_rc_link) {
                    BaseApplication.getLogger().e("创建遥控器");
                    // The dialog is pre-filled with the "name" extra. An empty entry shows a tip
                    // and keeps the dialog flow open instead of creating anything.
                    showChangeNameDialog(getString(R.string.rc_Set_up), getString(R.string.set_rc_name), names, new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(View v, View dialogView) {
                            String Names = ((ClearEditText) dialogView.findViewById(R.id.edit0)).getText().toString();
                            if (SmartHomeUtils.isEmptyString(Names)) {
                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.name_isempty), 3, null);
                            } else {
                                name = Names;
                                // Starts the creation chain: getAllCode, then addAllIrCode, then
                                // upKeep posts the device, and then upData switches this screen
                                // into control mode.
                                getAllCode();
                            }
                        }
                    });
                }
                else {
                    BaseApplication.getLogger().e("保存联动发送红外码！");
                    // Nothing has been captured until a panel button passes through sendCode in
                    // link mode.
                    if (TextUtils.isEmpty(linkSendRcCode)){
                        XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.link_exec_rc_code_err_empty));
                        return;
                    }
                    // A scene gets the code and gateway MAC back right away, with no delay field.
                    if (is_rc_scene){
                        Bundle bundle = new Bundle();
                        bundle.putString("TD",linkSendRcCode);
                        bundle.putString("DMAC", device.getDeviceMac());

                        Intent i = new Intent();
                        i.putExtras(bundle);
                        setResult(Activity.RESULT_OK,i);
                        finish();
                    }else if (is_rc_link){
                        // A link first asks about adding a delay. OK opens the time picker. Cancel
                        // returns the same result as a scene, without "CT".
                        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
                        builder.setTitle(BaseApplication.getMyApplication().getString(R.string.scene_mana_add_time_delay));
                        builder.setMessage("");
                        builder.setPositiveButton(getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showSetTimeDelay();
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Bundle b = new Bundle();
                                        b.putString("TD",linkSendRcCode);
                                        b.putString("DMAC", device.getDeviceMac());
                                        Intent i = new Intent();
                                        i.putExtras(b);
                                        setResult(Activity.RESULT_OK,i);
                                        finish();
                                    }
                                });
                        builder.create();
                        builder.show();
                    }

                    break;
                }
                break;
        }
    }

    /**
     * Shows a picker with only the minute and second wheels. The chosen time is returned as "CT",
     * counted in seconds, together with the captured code and gateway MAC. Picking 2 minutes 30
     * seconds gives 30 + 2*60 = 150. Hours are not read.
     */
    protected void showSetTimeDelay(){
        Calendar selectedDate = Calendar.getInstance();
        // Zeroes every field of the start date, so the minute and second wheels open at zero.
        selectedDate.set(0, 0, 0,0, 0 ,0);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                try {
                    BaseApplication.getLogger().e("h:"+date.getHours()+"\tm:"+date.getMinutes()+"\ts:"+date.getSeconds());
                    int time=date.getSeconds()+date.getMinutes()*60;
                    Bundle b = new Bundle();
                    b.putString("TD",linkSendRcCode);
                    b.putString("DMAC", device.getDeviceMac());
                    b.putInt("CT",time);
                    Intent i = new Intent();
                    i.putExtras(b);
                    setResult(Activity.RESULT_OK,i);
                    finish();
                }catch (Exception e){
                    BaseApplication.getLogger().e(e.getMessage());
                }
            }
        })
                .setType(new boolean[]{false,false,false,false,true,true})
                .setDate(selectedDate)
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.ml_blue)) //设置选中项字体颜色
                .setCancelColor(getResources().getColor(R.color.btn_regist_color))
                .setSubmitColor(getResources().getColor(R.color.btn_regist_color))
                .build();
        pvTime.show();

    }

    /**
     * Runs after the server has created the device. It marks the screen as control mode, restores
     * the More button, tells panels to refresh, and sends the on and off codes to the gateway for
     * types other than 99. It then closes the setup activities if they are still open.
     */
    protected void upData() {
        XlinkUtils.shortTips(RCTControlActivity.this, getString(R.string.CreateSuccess), 1, null);
        isControl = true;
        titleBarTitle.setText(rcDevice.getName());
        titleBarMore.setVisibility(View.VISIBLE);
        titleTvRight.setVisibility(View.GONE);
        EventBus.getDefault().post(new TVAnyEventType("UP_UI"));
        if(rcDevice.getType()!=99) {
            sendAwsCode();
        }
        CacheActivity.finishSingleActivityByClass(BrandActivity.class);
        CacheActivity.finishSingleActivityByClass(CodeListBandFullActivity.class);
        CacheActivity.finishSingleActivityByClass(RCTypeActivity.class);
        CacheActivity.finishSingleActivityByClass(SupportedDeviceActivity.class);
    }

    /**
     * Serializes every key in SupportedKeyManage into a new RcDevice, together with the type, code
     * set, gateway MAC, name and region, and posts it to "RemoteDevices". On success the response
     * replaces rcDevice, is stored in RcDeviceManage, and MESSAGE_UP_DATA follows. On error the
     * HTTP code is shown and the progress HUD is dismissed.
     */
    protected void upKeep() {
        BaseApplication.getLogger().e("正在创建!");

        // Serialization skips every field whose @Expose annotation has deserialize set to true,
        // which is Expose's default. Fields without @Expose are kept. The strategy has no effect
        // on the fromJson call below.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose = f.getAnnotation(Expose.class);
                return expose != null && expose.deserialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        supportedKeyList = SupportedKeyManage.getInstance().getSupportedKey();
        // The key list goes through Convert.toJson, not the gson above, so the exclusion rule
        // applies only to the device object.
        String applianceJson = Convert.toJson(supportedKeyList);
        BaseApplication.getLogger().i(applianceJson);
        rcDevice = new RcDevice();
        // Zip 3 is also the value that sendCode falls back to when a device stores 0.
        rcDevice.setZip(3);
        rcDevice.setIrData(applianceJson);
        rcDevice.setType(Integer.parseInt(rctype));
        rcDevice.setCodeNum(CodeNum);
        rcDevice.setDeviceMac(device.getDeviceMac());
        rcDevice.setName(name);
        rcDevice.setRegion(Region);
        String json = gson.toJson(rcDevice);
        BaseApplication.getLogger().e(json);
        HttpManage.getInstance()
                .postData(BaseApplication.getMyApplication(), json, "RemoteDevices", new HttpManage.ResultCallback<String>() {

                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        BaseApplication.getLogger().e("Code:"+error.getCode()+ SmartHomeUtils.showHttpCode(error.getCode()));
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
                        dismissHUMProgress();
                    }

                    @Override
                    public void onSuccess(int code, String data) {
//                       和服务器的通讯结束，開始和参数的处理
                        BaseApplication.getLogger().json(data);
                        // sendAwsCode and later sends read the object id from this parsed
                        // response, so it must replace the locally built object.
                        rcDevice = gson.fromJson(data,RcDevice.class);
                        RcDeviceManage.getInstance().addRcDevice(rcDevice);
                        dismissHUMProgress();
                        mHandler.sendEmptyMessage(MESSAGE_UP_DATA);
                    }
                });


    }

    /**
     * Builds two SendCode entries for the new device, marked OF 1 and OF 0, each with the device's
     * object id and zip 3, and sends them to the gateway in one message. Air-conditioner types
     * take the IR data of the key that matches a fixed on state and a fixed off state. Other types
     * use the ON and OFF keys and fall back to POWER for either one.
     */
    protected void sendAwsCode(){
        List<SendCode> send = new ArrayList<>();
        SendCode sendCodeOn =new SendCode();
        SendCode sendCodeOff =new SendCode();
        switch (rcDevice.getType()) {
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
                // The new instance is discarded. The lookup on the next line reads
                // AirConditioner's static getters.
                new AirConditioner(25, 0, true, 0, 0, 1);
                SupportedKey supportedKeyOn = SupportedKeyManage.getInstance().getSupportedAC("" + AirConditioner.getTemp(), AirConditioner.getStringFan(), AirConditioner.getStringMode(), AirConditioner.getStringPower(), AirConditioner.getStringSwing());
                if (supportedKeyOn != null) {
                    if (!SmartHomeUtils.isEmptyString(supportedKeyOn.getIrData())) {
                        sendCodeOn.setCode(supportedKeyOn.getIrData());
                    }
                }
                new AirConditioner(25, 0, false, 0, 0, 0);
                SupportedKey supportedKeyOff = SupportedKeyManage.getInstance().getSupportedAC("" + AirConditioner.getTemp(), AirConditioner.getStringFan(), AirConditioner.getStringMode(), AirConditioner.getStringPower(), AirConditioner.getStringSwing());
                if (supportedKeyOff != null) {
                    if (!SmartHomeUtils.isEmptyString(supportedKeyOff.getIrData())) {
                        sendCodeOff.setCode(supportedKeyOff.getIrData());
                    }
                }
                break;
            default:
                // When only POWER exists, both entries carry the same IR code.
                SupportedKey supportedKeyOn1 = SupportedKeyManage.getInstance().getSupportedKey7("ON");
                if (supportedKeyOn1 == null) {
                    supportedKeyOn1 = SupportedKeyManage.getInstance().getSupportedKey7("POWER");
                }
                if(supportedKeyOn1!=null)
                    if (!SmartHomeUtils.isEmptyString(supportedKeyOn1.getIrData())) {
                        sendCodeOn.setCode(supportedKeyOn1.getIrData());
                }
                SupportedKey supportedKeyOff1 = SupportedKeyManage.getInstance().getSupportedKey7("OFF");
                if (supportedKeyOff1 == null) {
                    supportedKeyOff1 = SupportedKeyManage.getInstance().getSupportedKey7("POWER");
                }
                if (supportedKeyOff1 != null) {
                    if (!SmartHomeUtils.isEmptyString(supportedKeyOff1.getIrData())) {
                        sendCodeOff.setCode(supportedKeyOff1.getIrData());
                    }
                }
                break;
        }
        // Both entries are always added. One whose key was missing or empty simply has no code
        // set.
        sendCodeOn.setOD(rcDevice.getObjectId());
        sendCodeOn.setOF(1);
        sendCodeOn.setZip(3);
        send.add(sendCodeOn);
        sendCodeOff.setOD(rcDevice.getObjectId());
        sendCodeOff.setOF(0);
        sendCodeOff.setZip(3);
        send.add(sendCodeOff);
        String snCode=CalrezoCom.setEchoSendCode(SmartPlug.mgetSN(),send);
        BaseApplication.getLogger().json(snCode);
        sendData(snCode,null);
    }

    /**
     * Fetches all IR data for the chosen code set and passes it to addAllIrCode through the
     * handler. The HUD shown here is dismissed by upKeep's callbacks.
     */
    public void getAllCode() {
        RemotebleHttpManage.getInstance().getIrDataCode(Region, rctype, CodeNum, new Dialogback<Remoteble<Object>>(this) {
            @Override
            public void onSuccess(Response<Remoteble<Object>> response) {
                BaseApplication.getLogger().e("message:"+response.message());
                BaseApplication.getLogger().e("code:"+response.code());
                BaseApplication.getLogger().e("body"+response.body().data);
                Message msg = new Message();
                msg.what = MESSAGE_ADD_ALL_IR_CODE;
                msg.obj = Convert.toJson(response.body().data);
                mHandler.sendMessage(msg);
                showHUDProgress();
            }
        });

    }

    /**
     * Looks up a key by its 7-character label and requests that key's IR data, with empty
     * air-conditioner state fields. The result flows to addIRCode, which fills supportedKey and
     * then triggers sendCode for it. An unknown label shows the not-supported tip.
     */
    public void getOneCode(String key){
        supportedKey = SupportedKeyManage.getInstance().getSupportedKey7(key);
        if(supportedKey==null){
            XlinkUtils.shortTips(RCTControlActivity.this,getResources().getString(R.string.not_function),3,null);
            BaseApplication.getLogger().e("这里为空:"+key+Region+ rctype+CodeNum);
            return;
        }
        RemotebleHttpManage.getInstance().getIrDataKey(Region, rctype, CodeNum, supportedKey.getKey(),"","","","","", new Dialogback<Remoteble<Object>>(this) {
            @Override
            public void onSuccess(Response<Remoteble<Object>> response) {
                BaseApplication.getLogger().e("message:"+response.message());
                BaseApplication.getLogger().e("code:"+response.code());
                BaseApplication.getLogger().e("body"+response.body().data);
                Message msg = new Message();
                msg.what = MESSAGE_ADD_IR_CODE;
                msg.obj = Convert.toJson(response.body().data);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Like the single-key overload, but it sends the current static AirConditioner state, power,
     * mode, temperature, fan and swing, with the request. The argument itself is only null-checked
     * and logged.
     */
    public void getOneCode(AirConditioner airConditioner,String key){
        if(airConditioner==null)
            return;
        BaseApplication.getLogger().d("keyID:"+key);
        supportedKey = SupportedKeyManage.getInstance().getSupportedKey7(key);
        if(supportedKey==null){
            XlinkUtils.shortTips(RCTControlActivity.this,getResources().getString(R.string.not_function),3,null);
            BaseApplication.getLogger().e("这里为空:"+airConditioner.toString()+Region+ rctype+CodeNum);
            return;
         }
        BaseApplication.getLogger().d("看看这里:"+airConditioner.toString());
        BaseApplication.getLogger().json(Convert.toJson(supportedKey));
        RemotebleHttpManage.getInstance().getIrDataKey(Region, rctype, CodeNum, supportedKey.getKey(),AirConditioner.getStringPower(),AirConditioner.getStringMode(),""+AirConditioner.getTemp(),AirConditioner.getStringFan(),AirConditioner.getStringSwing(), new Dialogback<Remoteble<Object>>(this) {
            @Override
            public void onSuccess(Response<Remoteble<Object>> response) {
                BaseApplication.getLogger().e("message:"+response.message());
                BaseApplication.getLogger().e("code:"+response.code());
                BaseApplication.getLogger().e("body"+response.body().data);
                Message msg = new Message();
                msg.what = MESSAGE_ADD_IR_CODE;
                msg.obj = Convert.toJson(response.body().data);
                mHandler.sendMessage(msg);
            }
        });
    }
    public void perGetOneCode(String key){

    }
    public void getOneCode(){
    }
    /**
     * Copies each non-empty IR value from the AC and then the AV irData map into the one
     * supportedKey set by getOneCode. Every entry overwrites the same field, so the last non-empty
     * value wins. It always posts MESSAGE_SEND_CODE afterwards. A missing "AC" object reaches the
     * outer catch and skips the AV part as well.
     */
    protected void addIRCode(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject AC = jsonObject.getJSONObject("AC");
            try {
                JSONObject irData = AC.getJSONObject("irData");
                for (java.util.Iterator<String> iter = irData.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String keyIrData = irData.getString(key);
                    if(!SmartHomeUtils.isEmptyString(keyIrData))
                        supportedKey.setIrData(keyIrData);
                    SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONObject avData = jsonObject.getJSONObject("AV");
            try {
                JSONObject irData = avData.getJSONObject("irData");
                for (java.util.Iterator<String> iter = irData.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String keyIrData = irData.getString(key);
                    if(!SmartHomeUtils.isEmptyString(keyIrData))
                        supportedKey.setIrData(keyIrData);
                    SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when parsing failed. sendCode then uses whatever IR data the key already had.
        mHandler.sendEmptyMessage(MESSAGE_SEND_CODE);
    }
    /**
     * Resolves the key, builds a SendCode and either sends it through the gateway or, in link
     * mode, only stores it. Zip comes from the device, or is 3 when the device stores 0 or there
     * is no device. OF carries onOff. After a real send it broadcasts
     * BROADCAST_SEND_RC_DATA_SUCCESS.
     */
    public void sendCode(String keyName,int onOff) {
        BaseApplication.getLogger().e("key:"+keyName);
        BaseApplication.getLogger().e("onoff:"+onOff);
        SendCode sendCode=new SendCode();
        // An empty name keeps the current supportedKey. This is how the MESSAGE_SEND_CODE path
        // sends the key that addIRCode just filled.
        if(!SmartHomeUtils.isEmptyString(keyName))
            supportedKey = SupportedKeyManage.getInstance().getSupportedKey7(keyName);
        if (supportedKey==null){
            // ON and OFF fall back to the POWER key for remotes that have only one power button.
            if (keyName.equals("ON")||keyName.equals("OFF"))
                supportedKey = SupportedKeyManage.getInstance().getSupportedKey7("POWER");
            if (supportedKey==null) {
                XlinkUtils.shortTips(this, getResources().getString(R.string.not_function), 3, null);
                return;
            }
        }
        BaseApplication.getLogger().json(Convert.toJson(supportedKey));
        if (!SmartHomeUtils.isEmptyString(supportedKey.getIrData())) {
            sendCode.setCode(supportedKey.getIrData());
            if (rcDevice!=null) {
                sendCode.setOD(rcDevice.getObjectId());
                // A stored zip of 0 is treated as unset and replaced with 3. Any other value is
                // passed through.
                if (rcDevice.getZip() == 0)
                    sendCode.setZip(3);
                else sendCode.setZip(rcDevice.getZip());
            }
            else {
                sendCode.setOD("");
            }
            sendCode.setOF(onOff);
            if (rcDevice==null)
                sendCode.setZip(3);
        } else {
            XlinkUtils.shortTips(this,getResources().getString(R.string.not_function),3,null);
            return;
        }
        // In link mode the code is captured for the right title button and never transmitted.
        if(is_rc_link){
            linkSendRcCode = sendCode.getCode();
            BaseApplication.getLogger().e(linkSendRcCode);
            return;
        }
        String applianceSnDataControl = CalrezoCom.setSendCode(SmartPlug.mgetSN(), sendCode);
        BaseApplication.getLogger().json(applianceSnDataControl);
        sendData(applianceSnDataControl, null);
        BaseApplication.getMyApplication().sendBroad(Constant.BROADCAST_SEND_RC_DATA_SUCCESS, 2);
    }
    /**
     * Finds the key whose state fields match AirConditioner's static temperature, fan, mode, power
     * and swing, and sends its IR data with OF taken from getOnoff. A null argument skips the
     * lookup, so the previous supportedKey is used. The zip rules match the other overload, but
     * this path requires rcDevice to be set.
     */
    public void sendCode(AirConditioner airConditioner){
        if(airConditioner!=null)
        supportedKey = SupportedKeyManage.getInstance().getSupportedAC(""+AirConditioner.getTemp(), AirConditioner.getStringFan(), AirConditioner.getStringMode(), AirConditioner.getStringPower(), AirConditioner.getStringSwing());
        if (supportedKey==null){
            XlinkUtils.shortTips(this,getResources().getString(R.string.not_function),3,null);
            return;
        }
        BaseApplication.getLogger().json(Convert.toJson(supportedKey));
        SendCode sendCode=new SendCode();
        if (!SmartHomeUtils.isEmptyString(supportedKey.getIrData())) {
            sendCode.setCode(supportedKey.getIrData());
            sendCode.setOD(rcDevice!=null?rcDevice.getObjectId():"");
            sendCode.setOF(AirConditioner.getOnoff());
            sendCode.setZip(rcDevice.getZip());
            if (rcDevice.getZip()==0)
                sendCode.setZip(3);
        } else {
            XlinkUtils.shortTips(this,getResources().getString(R.string.not_function),3,null);
            return;
        }
        if(is_rc_link){
            linkSendRcCode = sendCode.getCode();
            BaseApplication.getLogger().e(linkSendRcCode);
            return;
        }
        String applianceSnDataControl = CalrezoCom.setSendCode(SmartPlug.mgetSN(), sendCode);
        BaseApplication.getLogger().json(applianceSnDataControl);
        sendData(applianceSnDataControl, null);
    }

    @Override
    public void nextCode(int cont) {
        BaseApplication.getLogger().i("Cont:"+cont);
        this.cont = cont;
        CodeNum=codeListBandFullList.get(cont).getCodeNum();
        BaseApplication.getLogger().i("CodeNum:"+CodeNum);
        mHandler.sendEmptyMessage(MESSAGE_GET_KEY_ID);
        titleBarTitle.setText(String.format("%s (%d/%d)", getResources().getString(R.string.remotecontroller_Match_the_remote_control),cont+1,contAll));
    }

    @Override
    protected void onDestroy() {
        instance=null;
        super.onDestroy();
    }


    @Override
    public void onDeviceDelete() {
        BaseApplication.getLogger().e("删除了。...");
        finish();
    }

    @Override
    public void deviceData(String json) {
        if (isControl) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject payload = jsonObject.getJSONObject("PL");
                jsonObject = payload.getJSONObject("2.1.1.255.3.30");
                int code = jsonObject.getInt("SC");
                dismissHUMProgress();
                if (code == 1) {
                    XlinkUtils.shortTips(this, getResources().getString(R.string.set_wifi_success), 3, null);
                } else {
                    XlinkUtils.shortErrTips(getResources().getString(R.string.set_wifi_pwd_fail));
                }
                // The first reply shape was handled, so the timer parsing below is skipped.
                return;
            } catch (JSONException ignored) {
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject payload = jsonObject.getJSONObject("PL");
                // rcDevice is always set in control mode, so its object id can build the path key.
                jsonObject = payload.getJSONObject("2.1.1.255.3.30." + rcDevice.getObjectId());
                // The timer may arrive wrapped in an "SE" object or as the object itself. In both
                // cases rcTimer is replaced by a fresh parse, and "WF" is copied with setWf when
                // present.
                if (jsonObject.has("SE")) {
                    JSONObject se = jsonObject.getJSONObject("SE");
                    if (rcTimer == null)
                        rcTimer = new RcTimer();
                    rcTimer = Convert.fromJson(se.toString(), RcTimer.class);
                    if (se.has("WF"))
                        rcTimer.setWf(se.getInt("WF"));
                    return;
                }
                if (rcTimer == null)
                    rcTimer = new RcTimer();
                rcTimer = Convert.fromJson(jsonObject.toString(), RcTimer.class);
                if (jsonObject.has("WF"))
                    rcTimer.setWf(jsonObject.getInt("WF"));
            } catch (JSONException ignore) {
            }
        }
    }
}
