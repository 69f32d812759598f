/*
 * Shows and edits a gateway's network configuration: its IP, its network switch mode and up to
 * three Wi-Fi SSID/password pairs. onCreate builds the views, renders the defaults and then sends
 * one query for three OIDs. deviceData parses each reply into shared fields (IP, networkSetting,
 * wifiMap and wifiList) and posts MESSAGE_UP_DATA so that upDataUI redraws through the handler.
 * The maps wifis (SSID to password) and wifiName (the adapter's rows) are edited together by the
 * chooser, the input dialog and the row remove buttons. The confirm button packs wifis and
 * networkSwitch into a NetworkSetting and sends it.
 */
package com.calrezo.gateway;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.adapter.ChooseWifiAdapter;
import com.calrezo.baselibrary.dialog.ChooseWifiDialog;
import com.calrezo.baselibrary.dialog.ScanResult;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.NetworkSetting;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.widget.edittext.PasswordEditText;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络设置页面
 */

public class NetworkSettingsActivity extends GwBaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Device serial number, read again from SmartPlug.mgetSN() before every query and every set
     * command.
     */
    private int sn;
    private String IP = "255.255.255.255";
    /**
     * Sent as the NS value. The code changes it only through the picker, which stores the
     * lowercase option labels.
     */
    private String networkSwitch = "WiFi";
    private ImageView imageArrowRight;
    private TextView tvIp;
    private TextView tvNetworkSwitch;
    private OptionsPickerView optionsPickerView;
    /**
     * Options for the switch picker. The list is cleared and refilled each time the picker opens.
     */
    private ArrayList<String> cardItem = new ArrayList<>();
    private static final int MESSAGE_UP_DATA = 1000;
    /**
     * Holds the last setting received. setNetworkSetting replaces it with the outgoing setting, so
     * any later upDataUI rebuilds the rows from what was sent.
     */
    private NetworkSetting networkSetting = new NetworkSetting();
    /**
     * Stays null until the first RC 1 scan reply that has a WL array; onClick treats null as "scan
     * list not received yet".
     */
    private List<ScanResult> wifiList;
    private ChooseWifiDialog chooseWifiDialog;
    /**
     * SSID to password. Keys are unique, so adding an SSID that is already present only replaces
     * its password.
     */
    private HashMap<String, String> wifis = new HashMap<>();

    /**
     * Collects scan results from every reply page, keyed by SSID, so a repeated SSID keeps the
     * last entry parsed; it is never cleared.
     */
    private Map<String, ScanResult> wifiMap = new HashMap<>();

    private FamiliarRecyclerView recyclerWifiList;
    private FamiliarEasyAdapter<String> mAdapter;
    /**
     * Rows backing mAdapter. Every edit keeps it holding the same SSIDs as the keys of wifis.
     */
    private List<String> wifiName;

    private FrameLayout titleBar;
    private ImageView titleBarReturn; //返回
    private TextView titleBarTitle; //标题
    private MaterialSpinner titleBarTitleSpinner; //下拉列表
    private TextView subTitleBarTitle; //副标题
    private ImageView titleBarMore; //更多设置
    private ImageView titleBarRedpoint; // 红点
    private TextView titleTvRight;
    private ImageView titleBarShare; //分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_settings);
        initView();
        upDataUI();
        getInformation();
    }

    private void getInformation() {
        showHUDProgress();
        sn = SmartPlug.mgetSN();
        List<String> list = new ArrayList<>();
        list.add("2.1.1.1");
        list.add("2.1.1.255.0.8");
        list.add("2.1.1.11");
        String command = CalrezoCom.getOID(sn, 1, list);
        BaseApplication.getLogger().json(command);
        sendData(command, null);
    }

    private void initView() {
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        tvIp = (TextView) findViewById(R.id.tv_ip);
        imageArrowRight = (ImageView) findViewById(R.id.image_arrow_right);
        tvNetworkSwitch = (TextView) findViewById(R.id.tv_network_switch);

        findViewById(R.id.btn_wifi_list).setOnClickListener(this);
        findViewById(R.id.btn_network_switch).setOnClickListener(this);
        findViewById(R.id.btn_ll_wifi_list).setOnClickListener(this);


        recyclerWifiList = (FamiliarRecyclerView) findViewById(R.id.recycler_wifi_list);

        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = findViewById(R.id.sub_title_bar_title);
        titleBarMore = findViewById(R.id.title_bar_more);
        titleBarRedpoint = findViewById(R.id.title_bar_redpoint);
        titleTvRight = findViewById(R.id.title_tv_Right);
        titleBarShare = findViewById(R.id.title_bar_share);

        titleBarReturn.setOnClickListener(this);
        titleBarTitle.setText(getString(R.string.gateway_network_info));
        titleBarMore.setVisibility(View.GONE);
        titleTvRight.setOnClickListener(this);
        titleTvRight.setVisibility(View.VISIBLE);
        titleTvRight.setText(getString(R.string.confirm));
        titleTvRight.setTextColor(getResources().getColor(R.color.btn_regist_color));

        // Touch listeners only give press feedback; onTouch returns false, so the click listeners
        // still fire.
        titleTvRight.setOnTouchListener(this);
        findViewById(R.id.btn_wifi_list).setOnTouchListener(this);
        findViewById(R.id.btn_network_switch).setOnTouchListener(this);


        wifiName = new ArrayList<>();
        // Each row shows an SSID with a remove button, and the right-hand text and arrow are
        // hidden.
        mAdapter = new FamiliarEasyAdapter<String>(this, R.layout.item_more_menu, wifiName) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, final int position) {
                String item = wifiName.get(position);
                ImageButton imageReduce = (ImageButton) holder.findView(R.id.image_reduce);
                ImageView imageArrowRight = (ImageView) holder.findView(R.id.image_arrow_right);

                TextView tvLeft = (TextView) holder.findView(R.id.tv_Left);
                TextView tvRight = (TextView) holder.findView(R.id.tv_Right);

                tvLeft.setText(item);
                tvRight.setText("");

                imageArrowRight.setVisibility(View.GONE);
                imageReduce.setVisibility(View.VISIBLE);

                imageReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the SSID from both wifiName and wifis so they stay matched;
                        // notifyDataSetChanged rebinds every row, which refreshes the position
                        // captured by each listener.
                        String wifiname = wifiName.remove(position);
                        wifis.remove(wifiname);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerWifiList.setAdapter(mAdapter);

    }

    /**
     * Builds the outgoing setting from wifis. Entries fill SD1/PS1 to SD3/PS3 in HashMap iteration
     * order, which need not match the row order. Unused slots are sent as empty strings, and any
     * entry past the third would not be sent.
     */
    private void setNetworkSetting() {
        showHUDProgress();
        sn = SmartPlug.mgetSN();
        networkSetting = new NetworkSetting();
        networkSetting.setNS(networkSwitch);

        List<String> ps = new ArrayList<>();
        List<String> sd = new ArrayList<>();
        // SSIDs and passwords are added in the same loop, so sd.get(i) and ps.get(i) always belong
        // to one network.
        for (Map.Entry<String, String> entry : wifis.entrySet()) {
            sd.add(entry.getKey());
            ps.add(entry.getValue());
        }
        if (ps.size() > 0) {
            networkSetting.setSD1(sd.get(0));
            networkSetting.setPS1(ps.get(0));
        } else {
            networkSetting.setSD1("");
            networkSetting.setPS1("");
        }
        // Example: with two stored networks, slots 1 and 2 are filled and SD3/PS3 are sent as "".
        if (ps.size() > 1) {
            networkSetting.setSD2(sd.get(1));
            networkSetting.setPS2(ps.get(1));
        } else {
            networkSetting.setSD2("");
            networkSetting.setPS2("");
        }
        if (ps.size() > 2) {
            networkSetting.setSD3(sd.get(2));
            networkSetting.setPS3(ps.get(2));
        } else {
            networkSetting.setSD3("");
            networkSetting.setPS3("");
        }

        String setStr = CalrezoCom.setNetworkSetting(sn, 1, networkSetting);
        sendData(setStr, null);
    }

    /**
     * 弹出网络切换方式选择
     */
    private void showChioceDLDialog() {
        // The picker is built anew on every open, so cardItem is refilled before setPicker binds
        // it.
        cardItem.clear();
        cardItem.add("auto");
        cardItem.add("wifi");
        cardItem.add("lan");
        cardItem.add("4g");
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index on the first wheel, so it maps straight into cardItem; for
                // example, index 2 gives "lan".
                String tx = cardItem.get(options1);
                BaseApplication.getLogger().d("tx:" + tx);
                networkSwitch = tx;
                // Only the switch label is refreshed here, so Wi-Fi entries added locally are kept.
                tvNetworkSwitch.setText(networkSwitch);
            }
        })
                .setLayoutRes(R.layout.dialog_choise_picker, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //获取view 下的控件
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        TextView tvOk = (TextView) v.findViewById(R.id.tv_ok);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        tvFinish.setText(getString(R.string.gateway_network_switch));
                        //对控件进行自定义设置
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData hands the current wheel selection to onOptionsSelect
                                // above, then the picker is closed.
                                optionsPickerView.returnData();
                                optionsPickerView.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                optionsPickerView.dismiss();
                            }
                        });
                    }
                })
                .setTextColorCenter(getResources().getColor(R.color.text_17ad4))
                .setContentTextSize(18)
                .isDialog(true) //是否是对话框模式
                .setCyclic(true, false, false)//显示数据setCyclic(是否循环)
                .build();

        //绑定数据
        optionsPickerView.setPicker(cardItem);
        //弹出选择框
        optionsPickerView.show();
    }


    /**
     * deviceData posts MESSAGE_UP_DATA here, so the view updates run through this handler; other
     * message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UP_DATA:
                    upDataUI();
                    break;
            }
        }
    };

    /**
     * Redraws the IP, the switch label and the Wi-Fi rows from networkSetting.
     */
    private void upDataUI() {
        tvIp.setText(IP);
        tvNetworkSwitch.setText(networkSwitch);

        // Rebuilds wifis from networkSetting on every MESSAGE_UP_DATA, including after an IP reply.
        // Entries added locally but not yet sent are replaced by the
        // last setting received.
        wifiName.clear();
        wifis.clear();
        // Empty SSIDs are skipped, and containsKey drops a repeat: with SD1 = SD2 = "A", one row
        // "A" is kept with PS1 as its password.
        if (!SmartHomeUtils.isEmptyString(networkSetting.getSD1()) && !wifis.containsKey(networkSetting.getSD1())) {
            wifiName.add(networkSetting.getSD1());
            wifis.put(networkSetting.getSD1(), networkSetting.getPS1());
        }
        if (!SmartHomeUtils.isEmptyString(networkSetting.getSD2()) && !wifis.containsKey(networkSetting.getSD2())) {
            wifiName.add(networkSetting.getSD2());
            wifis.put(networkSetting.getSD2(), networkSetting.getPS2());
        }
        if (!SmartHomeUtils.isEmptyString(networkSetting.getSD3()) && !wifis.containsKey(networkSetting.getSD3())) {
            wifiName.add(networkSetting.getSD3());
            wifis.put(networkSetting.getSD3(), networkSetting.getPS3());
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The reply must be a JSON object with a PL object keyed by OID. Each known key is handled on
     * its own, so one reply can update several parts. A reply without PL throws JSONException in
     * the outer try and is ignored.
     */
    @Override
    public void deviceData(String reply) {
        BaseApplication.getLogger().e(reply);
        try {
            JSONObject replyObject = new JSONObject(reply);
            JSONObject plObject = replyObject.getJSONObject("PL");
            if (plObject.has("2.1.1.1")) {
                try {
                    JSONObject ipObject = plObject.getJSONObject("2.1.1.1");
                    dismissHUMProgress();

                    // Stores the IP and posts a redraw. That redraw also rebuilds the Wi-Fi rows
                    // from networkSetting.
                    IP = ipObject.getString("IP");
                    handler.sendEmptyMessage(MESSAGE_UP_DATA);
                } catch (Exception e) {
                }
            }

            if (plObject.has("2.1.1.255.0.8")) {
                try {
                    // For a reply whose CID is 30012, an RC other than 1 shows the failure tip and
                    // returns before networkSetting is touched. RC 1 shows the success tip and
                    // continues to parse the returned setting.
                    if (replyObject.has("CID") && replyObject.getInt("CID") == 30012) {
                        if (replyObject.has("RC")) {
                            if (replyObject.getInt("RC") != 1) {
                                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.set_wifi_pwd_fail));
                                dismissHUMProgress();
                                return;
                            } else {
                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.set_wifi_success), Toast.LENGTH_LONG, null);
                            }
                        }
                    }


                    JSONObject wifiSettingObject = plObject.getJSONObject("2.1.1.255.0.8");
                    dismissHUMProgress();

                    // Maps the 2.1.1.255.0.8 object onto NetworkSetting; the posted redraw then
                    // replaces the Wi-Fi rows with these slots.
                    networkSetting = Convert.fromJson(wifiSettingObject.toString(), NetworkSetting.class);
                    handler.sendEmptyMessage(MESSAGE_UP_DATA);
                } catch (Exception e) {
                }
            }

            if (plObject.has("2.1.1.11")) {
                try {
                    if (replyObject.has("RC")) {
                        int RC = replyObject.getInt("RC");
                        // RC 2 shows the progress HUD with the waiting-for-list text. RC 1 carries
                        // scan data. Any other RC, or no RC, leaves the scan state untouched.
                        if (2 == RC) {
                            showHUDProgress(BaseApplication.getMyApplication().getString(R.string.gateway_network_set_waite_wifi_list));
                        } else if (1 == RC) {

                            JSONObject wifiListObject = plObject.getJSONObject("2.1.1.11");
                            if (wifiListObject.has("WL")) {
                                JSONArray WL = wifiListObject.getJSONArray("WL");
                                // A malformed entry is logged and skipped, so the rest of the page
                                // is still parsed.
                                for (int i = 0; i < WL.length(); i++) {
                                    try {
                                        JSONObject obj = WL.getJSONObject(i);
                                        ScanResult scanResult = ScanResult.class.newInstance();
                                        if (obj.has("WN")) {
                                            scanResult.SSID = obj.getString("WN");
                                        }
                                        if (obj.has("ISP")) {
                                            scanResult.frequency = obj.getInt("ISP");
                                        }
                                        if (obj.has("DBM")) {
                                            // Integer arithmetic: DBM 110 gives 55 - 100 = -45,
                                            // and DBM 111 also gives -45, because the division
                                            // truncates.
                                            scanResult.level = obj.getInt("DBM") / 2 - 100;
                                        }
                                        wifiMap.put(scanResult.SSID, scanResult);
                                    } catch (Exception E) {
                                        BaseApplication.getLogger().e(E);
                                    }
                                }

                                // wifiList is rebuilt from every result collected so far, so the
                                // chooser grows as pages arrive. Its order follows HashMap values,
                                // not scan order.
                                if (wifiList == null) {
                                    wifiList = new ArrayList<>();
                                }
                                wifiList.clear();
                                wifiList.addAll(wifiMap.values());
                            }
                            if (wifiListObject.has("PG")) {
                                int PG = wifiListObject.getInt("PG");
                                // The HUD is dismissed when PG is one more than NU; for example,
                                // with NU 3 it is dismissed on the reply with PG 4.
                                if (wifiListObject.has("NU") && PG == wifiListObject.getInt("NU") + 1) {
                                    dismissHUMProgress();
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Called when a network is picked in the chooser. Networks flagged 5 GHz are rejected with a
     * tip, open networks are stored at once with an empty password, and encrypted ones go to the
     * password dialog.
     */
    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener = new ChooseWifiAdapter.ChooseWifiAdapterListener() {
        @Override
        public void wifiItemClick(String ssid, int frequency, boolean is5GHz, boolean encryption) {
            chooseWifiDialog.dismiss();
            BaseApplication.getLogger().e("ssid:" + ssid);
            if (!is5GHz) {
                if (encryption) {
                    showInputWifiInfoDialog(ssid);
                } else {
                    wifis.put(ssid, "");
                    wifiName.clear();
                    // Rebuilding wifiName from keySet keeps the rows identical to the keys of
                    // wifis, in HashMap order.
                    wifiName.addAll(wifis.keySet());
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.not_support_5g_network));
            }
        }
    };

    @Override
    public void onClickListener(View v) {

    }

    /**
     * Dispatches every click listener set here and the chooser's add button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_wifi_list || id == R.id.btn_ll_wifi_list) {
            // The three-network limit is checked before any dialog opens. The dialogs themselves
            // do not check it again.
            if (wifis.size() >= 3) {
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.gateway_only_could_set_3_wifis));
                return;
            }
            // Order of fallbacks: a null wifiList means no scan reply yet, so only a tip is shown.
            // An empty list goes straight to manual entry. Otherwise the chooser is shown.
            if (wifiList == null) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.gateway_network_set_waite_wifi_list), 3, null);
                return;
            }
            if (wifiList.size() <= 0) {
                showInputWifiInfoDialog(null);
                return;
            }
            // The chooser is created once and reused, with setNowWifis passing the latest scan
            // list each time.
            if (chooseWifiDialog == null) {
                chooseWifiDialog = new ChooseWifiDialog(mContext, wifiList, "",
                        false, false, false, wifiAdapterListener);
                chooseWifiDialog.setAddWifiOnClickListener(this);
            } else {
                chooseWifiDialog.setNowWifis(wifiList, "");
            }
            chooseWifiDialog.show();
        } else if (id == R.id.btn_network_switch) {
            showChioceDLDialog();
        } else if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_tv_Right) {
            // Sends the current switch mode and networks. The redraw after the device's reply
            // shows what the gateway stored.
            setNetworkSetting();
        } else if (id == R.id.img_add_wifi) {
            showInputWifiInfoDialog(null);
            try {
                chooseWifiDialog.dismiss();
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the pressed view to half opacity and restores full opacity on release or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1);
                break;
        }
        return false;
    }

    /**
     * A null or empty tmpWifiSsid shows the SSID input field instead of the fixed name.
     */
    private void showInputWifiInfoDialog(@Nullable String tmpWifiSsid) {
        final Dialog wifiInfoDialog = new Dialog(this, R.style.dialog_exit_account);
        wifiInfoDialog.setContentView(R.layout.dialog_input_wifi_password);
        TextView txtWifiName = wifiInfoDialog.findViewById(R.id.txt_wifi_name);
        final PasswordEditText editWifiPassword = wifiInfoDialog.findViewById(R.id.edit_wifi_pwd);
        Button btnCancel = wifiInfoDialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = wifiInfoDialog.findViewById(R.id.btn_confirm);
        View containerWifiName = wifiInfoDialog.findViewById(R.id.container_wifi_name);
        final EditText editWifiSsid = wifiInfoDialog.findViewById(R.id.edit_wifi_ssid);
        //回显SSID，没有时显示SSID输入框
        if (TextUtils.isEmpty(tmpWifiSsid)) {
            txtWifiName.setVisibility(View.GONE);
            containerWifiName.setVisibility(View.VISIBLE);
        } else {
            txtWifiName.setText(tmpWifiSsid);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiInfoDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so after an error tip the user has to open
                // it again.
                wifiInfoDialog.dismiss();
                final String wifiPassword = editWifiPassword.getText().toString();
                // Passwords need at least 8 characters: "abc12345" passes and "abc1234" fails.
                if (TextUtils.isEmpty(wifiPassword) || wifiPassword.length() < 8) {
                    XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.wifi_pwd_format_error));
                    return;
                } else {
                    // A preset SSID takes priority; the typed SSID is used only when none was
                    // passed in.
                    String ssid = tmpWifiSsid;
                    if (TextUtils.isEmpty(ssid)) {
                        ssid = editWifiSsid.getText().toString();
                    }
                    if (TextUtils.isEmpty(ssid)) {
                        XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.tips_wifi_ssid_can_not_empty));
                        return;
                    }
                    // Adds the network or replaces the password of an SSID already present, then
                    // refreshes the rows from wifis.
                    wifis.put(ssid, wifiPassword);
                    wifiName.clear();
                    wifiName.addAll(wifis.keySet());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        wifiInfoDialog.show();
    }
}
