/*
 * Shows the list of timers stored on a connected device and lets the user add, edit, enable or
 * disable, and delete them; each change is sent to the device as a JSON command, and the list
 * changes only when the device answers. onResume asks for the whole list, deviceData parses each
 * reply into the shared timings list and posts MSG_TIMER_LIST_CHANGE, and the handler then either
 * rewrites the rows kept in holderMap or clears that map and asks the adapter to rebind. Adding
 * and editing go through TimerActivity started for a result, and onActivityResult turns the
 * returned fields into a set or modify command. Long-pressing a row asks for confirmation before
 * sending a delete, and the row toggle sends the week flag with 128 added or removed.
 */
package com.calrezo.wifimetrtingplugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.WifiMetrtingPluginTiming;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.metrtingplugin.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.calrezo.wifimetrtingplugin.json.WifiMetrtingPluginJson;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WIFI计量插座定时列表
 */

public class WifiMetrtingPluginTimerListActivity extends GwBaseActivity implements View.OnLongClickListener, ToggleButton.OnToggleChanged{

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    private FamiliarRecyclerView recyclerViewTimerList;

    /**
     * Request codes for TimerActivity; onActivityResult uses them to choose between a new-timer
     * command and a modify command for modifyTimerId.
     */
    private final static int REQUEST_ADD_TIMER = 1000;
    private final static int REQUEST_MODIFY_TIMER = 1001;
    /**
     * The what code of the only message the handler acts on; deviceData posts it after each change
     * to timings.
     */
    private final static int MSG_TIMER_LIST_CHANGE = 10000;
    /**
     * Row holders keyed by adapter position and filled by onBindViewHolder; the handler can update
     * rows in place only while this map has exactly one entry per timer, otherwise it clears the
     * map and lets the adapter rebind.
     */
    private Map<Integer, ItemViewHolder> holderMap = new HashMap<>();
    private FamiliarEasyAdapter<WifiMetrtingPluginTiming> timingAdapter;
    /**
     * Backing list shared by the adapter, the handler and deviceData; it is the instance handed to
     * the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<WifiMetrtingPluginTiming> timings = new ArrayList<>();
    /**
     * Id (TD) of the timer being edited, saved when TimerActivity is opened for a modify, because
     * the result bundle carries only the times and the week flag.
     */
    private int modifyTimerId;

    /**
     * Created during activity construction with the no-argument constructor, so it runs on that
     * thread's looper; deviceData hands list changes to it rather than touching views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_TIMER_LIST_CHANGE:
                    BaseApplication.getLogger().e("data change size:"+timings.size());
                    // Equal sizes mean every timer has a bound row, so rows are rewritten in place
                    // with the same formatting as onBindViewHolder; a different size (a timer
                    // added or removed, or rows not yet bound) takes the else branch.
                    if(timings.size() == holderMap.size()){
                        for (int i = 0 ; i < timings.size(); i++){
                            ItemViewHolder viewHolder = holderMap.get(i);
                            // A missing holder for index i ends the whole refresh, leaving that
                            // row and all later rows as they were.
                            if(viewHolder == null){
                                return;
                            }
                            WifiMetrtingPluginTiming timing = timings.get(i);

                            String startTimeStr = "";
                            String endTimeStr = "";
                            String weeksStr = SmartHomeUtils.getWkString(BaseApplication.getMyApplication(),timing.getWFr());

                            // The last row hides its divider; the other rows must set it visible
                            // again because holders are reused.
                            if(i == timings.size()-1){
                                viewHolder.viewDivide.setVisibility(View.INVISIBLE);
                            }else {
                                viewHolder.viewDivide.setVisibility(View.VISIBLE);
                            }


                            // An empty week string is shown as the one-time label.
                            if (TextUtils.isEmpty(weeksStr)) {
                                weeksStr = BaseApplication.getMyApplication().getString(R.string.one_time);
                            }

                            try {
                                // Flags 0 and 128 show the date as well as the time; for example
                                // TSr [3, 7, 9, 5] gives "03-07 09:05", while any other flag shows
                                // only "09:05". A list shorter than four entries throws, is
                                // logged, and leaves one or both strings empty.
                                if (timing.getWFr() == 128 || timing.getWFr() == 0) {
                                    startTimeStr = numFormat(timing.getTSr().get(0)) + "-" + numFormat(timing.getTSr().get(1)) + " " + numFormat(timing.getTSr().get(2)) + ":" + numFormat(timing.getTSr().get(3));
                                    endTimeStr = numFormat(timing.getTEr().get(0)) + "-" + numFormat(timing.getTEr().get(1)) + " " + numFormat(timing.getTEr().get(2)) + ":" + numFormat(timing.getTEr().get(3));
                                } else {
                                    startTimeStr = numFormat(timing.getTSr().get(2)) + ":" + numFormat(timing.getTSr().get(3));
                                    endTimeStr = numFormat(timing.getTEr().get(2)) + ":" + numFormat(timing.getTEr().get(3));
                                }
                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }

                            // A flag of 128 or more shows the toggle on and uses the highlighted
                            // text colour; onToggle adds or removes that same 128.
                            if (timing.getWFr() >= 128) {
                                viewHolder.toggleTimerEnable.setToggleOn();
                                viewHolder.txtStartTime.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer_pressed));
                                viewHolder.txtWeekFlag.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer_pressed));
                            } else {
                                viewHolder.toggleTimerEnable.setToggleOff();
                                viewHolder.txtStartTime.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer));
                                viewHolder.txtWeekFlag.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer));
                            }

                            // The timing is stored as a tag on every clickable view so
                            // onClickListener, onLongClick and onToggle can tell which timer was
                            // touched.
                            viewHolder.toggleTimerEnable.setTag(timing);
                            viewHolder.txtWeekFlag.setTag(timing);
                            viewHolder.txtStartTime.setTag(timing);
                            viewHolder.itemView.setTag(timing);

                            viewHolder.txtWeekFlag.setText(weeksStr);
                            viewHolder.txtStartTime.setText(startTimeStr + "-" + endTimeStr);
                            // When every start part formats to 255, only the end is shown, and
                            // when every end part does, only the start is shown; the end check
                            // runs second, so if both match, the start string wins.
                            if(startTimeStr.equals("255:255") || startTimeStr.equals("255-255 255:255")){
                                viewHolder.txtStartTime.setText(endTimeStr);
                            }
                            if(endTimeStr.equals("255:255")|| endTimeStr.equals("255-255 255:255")){
                                viewHolder.txtStartTime.setText(startTimeStr);
                            }
                        }
                    }else {
                        // Clearing holderMap first lets onBindViewHolder rebuild it by position
                        // during the rebind; before initData runs the adapter is null and nothing
                        // happens.
                        if(timingAdapter != null){
                            holderMap.clear();
                            timingAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:

                    break;

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_metrting_plugin_timer_list);
        StatusBarUtil.setTranslucent(this,0);
        XlinkUtils.StatusBarLightMode(this);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        recyclerViewTimerList = (FamiliarRecyclerView) findViewById(R.id.recycler_timer_list);


        // The return and add buttons in the title bar route to onClickListener; the add button is
        // made visible with the add icon.
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);

        titleBarMore.setVisibility(View.VISIBLE);
        titleBarMore.setImageResource(R.mipmap.home_add);
        titleBarTitle.setText(R.string.wifi_metrting_plug_timer_title);

        // Creates the adapter over the still-empty timings list, which is filled only once
        // onResume's request is answered.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity comes to the front, including after TimerActivity returns, the
        // whole timer list is requested again; the progress indicator is dismissed in deviceData
        // when any non-empty reply arrives.
        if(device != null){
            String jsonCmd = WifiMetrtingPluginJson.jsonCmdGetTiming();
            if(TextUtils.isEmpty(jsonCmd)){
                BaseApplication.getLogger().e("jsonCmd is empty");
            }else {
                sendData(jsonCmd);
                BaseApplication.getLogger().e(jsonCmd);
                showHUDProgress();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Drops queued list refreshes so the handler does not touch rows after the activity is
        // gone; the second call also removes any other messages and callbacks.
        mHandler.removeMessages(MSG_TIMER_LIST_CHANGE);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void initData(){
        BaseApplication.getLogger().e("initData");
        // Adapter bound to the shared timings list; each bind builds a fresh ItemViewHolder,
        // records it in holderMap under its position and fills the row.
        timingAdapter= new FamiliarEasyAdapter<WifiMetrtingPluginTiming>(this, R.layout.item_timer, timings) {


            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, final int position) {
                final ItemViewHolder viewHolder =  new ItemViewHolder(holder);
                if(holderMap.containsValue(viewHolder)){
                    holderMap.values().remove(viewHolder);
                }
                // Replaces any holder already stored for this position, so the map tracks the rows
                // most recently bound.
                holderMap.put(position, viewHolder);

                String startTimeStr = "";
                String endTimeStr = "";
                final WifiMetrtingPluginTiming timing = timings.get(position);
                String weeksStr = SmartHomeUtils.getWkString(BaseApplication.getMyApplication(),timing.getWFr());

                // The divider, week, date, 255 and colour rules here match the handler refresh
                // exactly; keep both copies in step when changing either.
                if(position == timings.size()-1){
                    viewHolder.viewDivide.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder.viewDivide.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(weeksStr)) {
                    weeksStr = BaseApplication.getMyApplication().getString(R.string.one_time);
                }

                try {
                    if (timing.getWFr() == 128 || timing.getWFr() == 0) {
                        startTimeStr = numFormat(timing.getTSr().get(0)) + "-" + numFormat(timing.getTSr().get(1)) + " " + numFormat(timing.getTSr().get(2)) + ":" + numFormat(timing.getTSr().get(3));
                        endTimeStr = numFormat(timing.getTEr().get(0)) + "-" + numFormat(timing.getTEr().get(1)) + " " + numFormat(timing.getTEr().get(2)) + ":" + numFormat(timing.getTEr().get(3));
                    } else {
                        startTimeStr = numFormat(timing.getTSr().get(2)) + ":" + numFormat(timing.getTSr().get(3));
                        endTimeStr = numFormat(timing.getTEr().get(2)) + ":" + numFormat(timing.getTEr().get(3));
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }

                if (timing.getWFr() >= 128) {
                    viewHolder.toggleTimerEnable.setToggleOn();
                    viewHolder.txtStartTime.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer_pressed));
                    viewHolder.txtWeekFlag.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer_pressed));
                } else {
                    viewHolder.toggleTimerEnable.setToggleOff();
                    viewHolder.txtStartTime.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer));
                    viewHolder.txtWeekFlag.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer));
                }

                viewHolder.toggleTimerEnable.setTag(timing);
                viewHolder.txtWeekFlag.setTag(timing);
                viewHolder.txtStartTime.setTag(timing);
                viewHolder.itemView.setTag(timing);

                viewHolder.txtWeekFlag.setText(weeksStr);
                viewHolder.txtStartTime.setText(startTimeStr + "-" + endTimeStr);
                if(startTimeStr.equals("255:255") || startTimeStr.equals("255-255 255:255")){
                    viewHolder.txtStartTime.setText(endTimeStr);
                }
                if(endTimeStr.equals("255:255")|| endTimeStr.equals("255-255 255:255")){
                    viewHolder.txtStartTime.setText(startTimeStr);
                }
                // Listeners are attached on every bind and route back to this activity's onToggle
                // and onClickListener.
                viewHolder.toggleTimerEnable.setOnToggleChanged(WifiMetrtingPluginTimerListActivity.this);
                viewHolder.txtStartTime.setOnClickListener(WifiMetrtingPluginTimerListActivity.this);
                viewHolder.txtWeekFlag.setOnClickListener(WifiMetrtingPluginTimerListActivity.this);


            }
        };

        recyclerViewTimerList.setAdapter(timingAdapter);
        recyclerViewTimerList.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int i) {


            }
        });
    }

    /**
     * Pads to two digits: 5 gives "05", 12 gives "12", and 255 stays "255".
     */
    private static String numFormat(int i){
        if (i >= 10) {
            return i + "";
        } else {
            return "0" + i;
        }
    }

    @Override
    public void onClickListener(View v) {
        // Drops a click that UsefullUtill.judgeClick rejects for this layout id within 500 ms, and
        // logs it.
        if (!UsefullUtill.judgeClick(R.layout.activity_wifi_metrting_plugin_timer_list, 500L)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        if (v.getId() == R.id.title_bar_return) {
            finish();
        }
        else if(v.getId() == R.id.title_bar_more){
            // Adding needs a device whose state is not 0 and fewer than six timers; otherwise a
            // short tip is shown and nothing is started.
            if(device == null || device.getDeviceState() == 0){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.device_offline_operation_failed), 2,null);
                return;
            }
            else if(timings.size()>=6){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.wifi_metrting_plug_timer_max_6), 2,null);
                return;
            }
            // Only the device type is passed for a new timer, so TimerActivity gets no preset
            // times.
            Intent intent = new Intent(this,TimerActivity.class);
            if (device != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceType", device.getDeviceType());
                intent.putExtras(bundle);
            }
            startActivityForResult(intent,REQUEST_ADD_TIMER);
        }
        else if(v.getId() == R.id.txt_start_time || v.getId() == R.id.txt_week_flag){
            // Row taps arrive here too, through ItemViewHolder forwarding to txtStartTime, and the
            // timing comes from the tag set during binding.
            if(v.getTag() == null || !(v.getTag() instanceof WifiMetrtingPluginTiming)){
                return;
            }
            WifiMetrtingPluginTiming timing = (WifiMetrtingPluginTiming) v.getTag();

            if(device == null || device.getDeviceState() == 0){
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.device_offline_operation_failed), 2,null);
                return;
            }
            Intent intent = new Intent(this,TimerActivity.class);
            if (device != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceType", device.getDeviceType());
                // TSr and TEr hold month, day, hour and minute at indices 0 to 3, the same order
                // onActivityResult builds; a short list throws part way, which is logged, and the
                // remaining keys are then absent from the bundle.
                try {
                    bundle.putInt("wf", timing.getWFr());
                    bundle.putInt("sh", timing.getTSr().get(2));
                    bundle.putInt("sm", timing.getTSr().get(3));
                    bundle.putInt("eh", timing.getTEr().get(2));
                    bundle.putInt("em", timing.getTEr().get(3));
                    bundle.putInt("smm", timing.getTSr().get(0));
                    bundle.putInt("sdd", timing.getTSr().get(1));
                    bundle.putInt("emm", timing.getTEr().get(0));
                    bundle.putInt("edd", timing.getTEr().get(1));
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                // Saved for onActivityResult, which sends the modify command against this id.
                modifyTimerId = timing.getTD();
                intent.putExtras(bundle);
            }
            startActivityForResult(intent,REQUEST_MODIFY_TIMER);
        }
    }

    @Override
    public void deviceData(String dataString) {
        // Empty replies are ignored without dismissing the progress indicator.
        if(TextUtils.isEmpty(dataString))
            return;
        dismissHUMProgress();
        BaseApplication.getLogger().e(dataString);
        try {
            JSONObject allJObject = new JSONObject(dataString);
            if (allJObject.has("PL")) {
                JSONObject PLObject = allJObject.getJSONObject("PL");
                if (PLObject.has("2.1.1.5")) {
                    // This local array shadows the field, which is why the field is written as
                    // this.timings.
                    JSONArray timings = PLObject.getJSONArray("2.1.1.5");
                    // A full list replaces the current one, and each element string is parsed into
                    // a WifiMetrtingPluginTiming.
                    this.timings.clear();
                    for (int i = 0; i < timings.length(); i++) {
                        String timer_str = timings.getString(i);
                        BaseApplication.getLogger().e(timer_str);
                        WifiMetrtingPluginTiming timer = UsefullUtill.getModelFromJSONStr(timer_str, WifiMetrtingPluginTiming.class);
                        this.timings.add(timer);
                    }
                    mHandler.sendEmptyMessage(MSG_TIMER_LIST_CHANGE);
                } else if (PLObject.has("2.1.1.5.index".replace("index","0"))) {
                    JSONArray timingArry =  PLObject.getJSONArray("2.1.1.5.index".replace("index","0"));
                    for (int i = 0; i < timingArry.length(); i++) {
                        String timer_str = timingArry.getString(i);
                        BaseApplication.getLogger().e(timer_str);
                        WifiMetrtingPluginTiming timer = UsefullUtill.getModelFromJSONStr(timer_str, WifiMetrtingPluginTiming.class);
                        this.timings.add(timer);
                    }
                    mHandler.sendEmptyMessage(MSG_TIMER_LIST_CHANGE);
                }else {
                    // Per-timer keys: each key is split on dots, and its parts are compared
                    // against the TD of every timer in the list.
                    Iterator it = PLObject.keys();
                    while (it.hasNext()){
                        String key = (String) it.next();
                        BaseApplication.getLogger().e("key:" + key);
                        // The dot must be escaped because split takes a regular expression.
                        String keys[] = key.split("\\.");
                        for(int i = 0 ; i < this.timings.size();i++){
                            // Five parts update a timer in place: "2.1.1.5.3" has keys[4] "3" and
                            // changes the timer whose TD is 3, setting WFr if present and TSr,
                            // plus TEr only when TSr is also present.
                            if(keys.length == 5) {
                                if (keys[4].equals(this.timings.get(i).getTD()+"")) {
                                    WifiMetrtingPluginTiming timing = this.timings.get(i);
                                    JSONObject jsonObject = PLObject.getJSONObject(key);
                                    if (jsonObject.has(WifiMetrtingPluginJson.WFr)) {
                                        timing.setWFr(jsonObject.getInt(WifiMetrtingPluginJson.WFr));
                                    }
                                    if (jsonObject.has(WifiMetrtingPluginJson.TSr)) {
                                        // The whole entry is parsed as a model so the TSr and TEr
                                        // lists come out in the same form as in a full list.
                                        WifiMetrtingPluginTiming modelFromJSONStr = UsefullUtill.getModelFromJSONStr(jsonObject.toString(), WifiMetrtingPluginTiming.class);
                                        timing.setTSr(modelFromJSONStr.getTSr());
                                        if (jsonObject.has(WifiMetrtingPluginJson.TEr)) {
                                            timing.setTEr(modelFromJSONStr.getTEr());
                                        }
                                    }
                                    mHandler.sendEmptyMessage(MSG_TIMER_LIST_CHANGE);
                                    // Returns after the first matching key, so any other keys in
                                    // the same reply are not applied.
                                    return;
                                }
                            }else if(keys.length == 6){
                                if(keys[5].equals("254")) {
                                    if (keys[4].equals(this.timings.get(i).getTD()+"")) {
                                        this.timings.remove(i);
                                        mHandler.sendEmptyMessage(MSG_TIMER_LIST_CHANGE);
                                        return;

                                    }}
                            }


                        }

                    }

                }
            }
            else {
                BaseApplication.getLogger().e("dataString not contains PL");
                return;
            }
        }catch (Exception e){
            // Any JSON or parsing error is logged and leaves the list as it was at that point.
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result sends a command; Android calls this before onResume, so the set
        // or modify command goes out before onResume requests the list again.
        if(resultCode == RESULT_OK){
            String jsonCmd;
            switch (requestCode){
                case REQUEST_ADD_TIMER:
                    // Missing keys read as 0 through Bundle.getInt, and the week flag is read
                    // under the key "weekFalg".
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        int weekFlag = bundle.getInt("weekFalg");
                        int startHour = bundle.getInt("startH");
                        int startMinute = bundle.getInt("startM");
                        int startMonth =  bundle.getInt("startMM");
                        int startDay = bundle.getInt("startDD");
                        int endHour = bundle.getInt("endH");
                        int endMinute = bundle.getInt("endM");

                        int endMonth =  bundle.getInt("endMM");
                        int endDay = bundle.getInt("endDD");

                        //向设备发送控制命令
                        if(device != null){
                            // A new serial number from SmartPlug.mgetSN is stored in cmdSn and
                            // passed with the command; both times go as {month, day, hour,
                            // minute}.
                            int sn = SmartPlug.mgetSN();
                            cmdSn = sn + "";
                            jsonCmd = WifiMetrtingPluginJson.jsonCmdSetTiming(sn,new int[]{startMonth,startDay,startHour,startMinute},new int[]{endMonth,endDay,endHour,endMinute},weekFlag);
                            if(TextUtils.isEmpty(jsonCmd)){
                                BaseApplication.getLogger().e("jsonCmd is empty");
                            }else {
                                sendData(jsonCmd);
                                BaseApplication.getLogger().e(jsonCmd);
                            }
                        }else {
                            BaseApplication.getLogger().e("device is null");
                        }
                    }
                    break;
                case REQUEST_MODIFY_TIMER:
                    // Reuses the bundle variable declared in the add case, which stays in scope
                    // across the switch.
                    bundle = data.getExtras();
                    if (bundle != null) {
                        int weekFlag = bundle.getInt("weekFalg");
                        int startHour = bundle.getInt("startH");
                        int startMinute = bundle.getInt("startM");
                        int startMonth =  bundle.getInt("startMM");
                        int startDay = bundle.getInt("startDD");
                        int endHour = bundle.getInt("endH");
                        int endMinute = bundle.getInt("endM");

                        int endMonth =  bundle.getInt("endMM");
                        int endDay = bundle.getInt("endDD");

                        //向设备发送控制命令
                        if(device != null){
                            int sn = SmartPlug.mgetSN();
                            cmdSn = sn + "";
                            // Same layout as the add command plus modifyTimerId, which was set
                            // when the row was tapped.
                            jsonCmd = WifiMetrtingPluginJson.jsonCmdModifyTiming(sn,modifyTimerId,new int[]{startMonth,startDay,startHour,startMinute},new int[]{endMonth,endDay,endHour,endMinute},weekFlag);
                            if(TextUtils.isEmpty(jsonCmd)){
                                BaseApplication.getLogger().e("jsonCmd is empty");
                            }else {
                                sendData(jsonCmd);
                                BaseApplication.getLogger().e(jsonCmd);
                            }
                        }else {
                            BaseApplication.getLogger().e("device is null");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses on any view of a row arrive here with the row's timing as tag; views
        // without one return false so the press is not consumed.
        if(v.getTag() != null && v.getTag() instanceof WifiMetrtingPluginTiming) {
            final WifiMetrtingPluginTiming timing = (WifiMetrtingPluginTiming) v.getTag();

            MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.wifi_metrting_plug_timer_delete_timer));
            builder.setMessage(getString(R.string.wifi_metrting_plug_timer_make_sure_delete_timer));
            // Confirming sends a delete for the timer's TD and shows progress; the row disappears
            // only when the device answers with a key ending in "254".
            builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showHUDProgress();
                    String jsonCmd = WifiMetrtingPluginJson.jsonCmdTimingDelete(timing.getTD());
                    if(TextUtils.isEmpty(jsonCmd)){
                        BaseApplication.getLogger().e("jsonCmd is empty");
                    }else {
                        sendData(jsonCmd);
                        BaseApplication.getLogger().e(jsonCmd);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create();
            builder.show();
            // Returning true consumes the long press so the ordinary click does not also fire on
            // release.
            return true;
        }
        return false;
    }

    @Override
    public void onToggle(View v, boolean isToggleOn) {
        if(v.getTag() != null && v.getTag() instanceof WifiMetrtingPluginTiming) {
            WifiMetrtingPluginTiming timing = (WifiMetrtingPluginTiming) v.getTag();
            // Flips the 128 part of the week flag: 3 becomes 131, 131 becomes 3, 128 becomes 0;
            // the local timing is left unchanged, and the row updates only when deviceData applies
            // the device's reply.
            int wfr = timing.getWFr();
            if (wfr >= 128) {
                wfr = wfr - 128;
            } else {
                wfr = wfr + 128;
            }

            String jsonCmd = WifiMetrtingPluginJson.jsonCmdTimingEnable(timing.getTD(), wfr);
            if(TextUtils.isEmpty(jsonCmd)){
                BaseApplication.getLogger().e("jsonCmd is empty");
            }else {
                sendData(jsonCmd);
                BaseApplication.getLogger().e(jsonCmd);
            }
        }
    }
    /**
     * Looks up one row's views from the adapter holder and wires their listeners; a new one is
     * built on every bind.
     */
    public class ItemViewHolder{

        public TextView txtStartTime;
        public TextView txtWeekFlag;
        public ToggleButton toggleTimerEnable;
        public View viewDivide;
        public View itemView;

        public ItemViewHolder(FamiliarEasyAdapter.ViewHolder holder){
            itemView = holder.findView(R.id.item_timer);
            txtStartTime = (TextView) holder.findView(R.id.txt_start_time);
            txtWeekFlag = (TextView) holder.findView(R.id.txt_week_flag);
            toggleTimerEnable = (ToggleButton) holder.findView(R.id.toggle_timer_enable);
            viewDivide = holder.findView(R.id.view_divide);
            // A tap anywhere on the row is forwarded to the time text, so it takes the edit path
            // in onClickListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtStartTime.callOnClick();
                }
            });

            // All four views send long presses to onLongClick, which reads the timing from each
            // view's tag.
            itemView.setOnLongClickListener(WifiMetrtingPluginTimerListActivity.this);
            txtStartTime.setOnLongClickListener(WifiMetrtingPluginTimerListActivity.this);
            txtWeekFlag.setOnLongClickListener(WifiMetrtingPluginTimerListActivity.this);
            toggleTimerEnable.setOnLongClickListener(WifiMetrtingPluginTimerListActivity.this);

            // Pressing turns the row background transparent, and releasing or cancelling turns it
            // white; returning false lets clicks and long presses still go through.
            View.OnTouchListener listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            itemView.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));
                            break;
                        case MotionEvent.ACTION_UP:
                            itemView.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            itemView.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
                            break;
                    }
                    return false;
                }
            };
            txtStartTime.setOnTouchListener(listener);
            txtWeekFlag.setOnTouchListener(listener);
            itemView.setOnTouchListener(listener);
        }
    }

}
