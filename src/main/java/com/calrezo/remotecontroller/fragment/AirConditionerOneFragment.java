/*
 * Drives a single-panel air conditioner remote with a temperature arc and keys for power, five
 * modes, swing, fan speed and a timer. Once the views are bound, the supported-key list is read
 * into per-mode and swing flags, which gate mode clicks and grey out keys. Each click changes
 * Temp, Mode, ispower, Fan or Swing and then posts two handler messages in order. The first
 * redraws the panel and picks the key string; the second packs the state into an AirConditioner
 * and hands it to the holding activity. The timer key instead opens a timer screen, and its result
 * becomes an RcTimer sent as JSON.
 */
package com.calrezo.remotecontroller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.Remoteble.RcTimer;
import com.calrezo.baselibrary.utils.AntiShake;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.activity.RCTControlActivity;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.modle.AirConditioner;
import com.calrezo.remotecontroller.modle.SupportedKey;
import com.calrezo.widget.seekbar.SeekArcs;

import java.util.ArrayList;
import java.util.List;

public class AirConditionerOneFragment extends RCBaseFragment implements View.OnClickListener{

    /**
     * Request code for TimerActivity; onActivityResult acts only on a result that carries this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_TIMER=1000;

    /**电源*/
    private  LinearLayout llPower;
    private ImageView imagePower;
    private TextView tvPower;
    /**制冷*/
    private LinearLayout llCool;
    private ImageView imageCool;
    private TextView tvCool;
    /**制热*/
    private LinearLayout llHeating;
    private ImageView imageHeating;
    private TextView tvHeating;
    /**自动*/
    private LinearLayout llAuto;
    private ImageView imageAuto;
    private TextView tvAuto;
    /**风*/
    private LinearLayout llWind;
    private ImageView imageWind;
    private TextView tvWind;
    /**除湿*/
    private LinearLayout llDry;
    private ImageView imageDry;
    private TextView tvDry;
    /**上下扫*/
    private LinearLayout llSwing;
    private ImageView imageSwing;
    private TextView tvSwing;
    /**风量*/
    private LinearLayout llQuantity;
    private ImageView imageQuantity;
    private TextView tvQuantity;
    /**定时器*/
    private LinearLayout llTiming;
    private ImageView imageTiming;
    private TextView tvTiming;
    /**
     * Temperature arc; it is unlocked for touch only in cool and heat modes, as set in initData.
     */
    private SeekArcs seekArcs;
    /**
     * Arc position at eight steps per degree, so Temp = currentProgress / 8 + 16; the default Temp
     * of 25 gives (25 - 16) * 8 = 72.
     */
    private int currentProgress = 0;
    /**发送数据 温度*/
    private int Temp = 25;
    /**发送数据 模式*/
    private int Mode = 0;//COOL
    /**发送数据 开关*/
    private boolean ispower=true;
    /**发送数据 风量*/
    private int Fan = 0;
    /**发送数据  扫风*/
    private int Swing = 0;
    /**开关状态：0 关，1 开，2 非开关按键*/
    private int onoff=2;

    /**传给父Activity的getOneCode的参数 */
    private String key;
    /**是否支持制冷*/
    private boolean isHaveCool=false;
    /**是否支持制热*/
    private boolean isHaveHEAT=false;
    /**是否支持自动*/
    private boolean isHaveAUTO=false;
    /**是否支持风*/
    private boolean isHaveFAN=false;
    /**是否支持除湿*/
    private boolean isHaveDRY=false;
    /**是否支持扫风ON*/
    private boolean isSwingON=false;
    /**是否支持扫风OFF*/
    private boolean isSwingOFF=false;
    /**判断off/on*/
    private  boolean isOnoff=false;

    /**
     * Handler message codes. initView queues GET_ISHAVE before initEven queues UP_DATA, so the
     * support flags are set before the first initData greys keys through initModleC.
     */
    private static final int MESSAGES_UP_DATA = 1000;
    /**数据发送*/
    private static final int MESSAGES_SEND_DATA=1001;
    /**获取支持什么*/
    private static final int MESSAGES_GET_ISHAVE=1002;

    /**
     * Every click queues UP_DATA ahead of SEND_DATA on this handler, so initData has refreshed key
     * and onoff before the AirConditioner is built from the fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGES_UP_DATA:
                    initData();
                    break;
                case MESSAGES_SEND_DATA:
                    // onClick set onoff to 2, but the UP_DATA handled just before has already
                    // replaced it with 0 or 1 according to ispower.
                    AirConditioner airConditioner=new AirConditioner(Temp,Mode,ispower,Fan,Swing,onoff);
                    // In control mode the state is sent as a code. Otherwise it goes to getOneCode
                    // with key: a fan speed, a mode name, or ON/OFF after a power press.
                    if(getHoldingActivity().isControl){
                        getHoldingActivity().sendCode(airConditioner);
                    }else {
                        getHoldingActivity().getOneCode(airConditioner, key);
                    }
                   break;
                case MESSAGES_GET_ISHAVE:
                    // Flags are only ever set to true here, so they build up across the list; an
                    // empty list skips both the scan and the greying below.
                    ArrayList<SupportedKey> supportedKeyArrayList = SupportedKeyManage.getInstance().getSupportedKey();
                    if (!SmartHomeUtils.isEmptyList(supportedKeyArrayList)) {
                        for (SupportedKey supportedKey : supportedKeyArrayList) {
                            if (!SmartHomeUtils.isEmptyString(supportedKey.getStMode())) {
                                BaseApplication.getLogger().e("mode:"+supportedKey.getStMode());
                                // Mode strings other than these five leave every flag unchanged.
                                switch (supportedKey.getStMode()) {
                                    case "COOL":
                                        isHaveCool = true;
                                        break;
                                    case "HEAT":
                                        isHaveHEAT = true;
                                        break;
                                    case "AUTO":
                                        isHaveAUTO = true;
                                        break;
                                    case "DRY":
                                        isHaveDRY = true;
                                        break;
                                    case "FAN":
                                        isHaveFAN = true;
                                        break;
                                }
                            }
                            if (!SmartHomeUtils.isEmptyString(supportedKey.getStSwing())) {
                               // ON and OFF are tracked separately; the swing key works only when
                               // both have been seen.
                               switch (supportedKey.getStSwing()){
                                   case "ON"://扫风
                                       isSwingON=true;
                                       break;
                                   case "OFF":
                                       isSwingOFF=true;
                                       break;
                               }
                            }
                        }
                       // In RC link mode no key is greyed, which matches modeKeyColor.
                       if(!RCTControlActivity.isRcLink()){
                           initViewAir();
                       }
                    }
                    break;
            }
        }
    };


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Views must be bound first, because initEven registers listeners on them and queues the
        // first redraw.
        initView(rootView);
        initEven();
    }

    private void initView(View rootView) {
        seekArcs = (SeekArcs) rootView.findViewById(R.id.seekArcs);
        llPower=(LinearLayout)rootView.findViewById(R.id.ll_power);
        imagePower=(ImageView)rootView.findViewById(R.id.image_power);
        tvPower=(TextView)rootView.findViewById(R.id.tv_power);
        llCool=(LinearLayout)rootView.findViewById(R.id.ll_cool);
        imageCool=(ImageView)rootView.findViewById(R.id.image_cool);
        tvCool=(TextView)rootView.findViewById(R.id.tv_cool);
        llHeating=(LinearLayout)rootView.findViewById(R.id.ll_heating);
        imageHeating=(ImageView)rootView.findViewById(R.id.image_heating);
        tvHeating=(TextView)rootView.findViewById(R.id.tv_heating);
        llAuto=(LinearLayout)rootView.findViewById(R.id.ll_auto);
        imageAuto=(ImageView)rootView.findViewById(R.id.image_auto);
        tvAuto=(TextView)rootView.findViewById(R.id.tv_auto);
        llWind=(LinearLayout)rootView.findViewById(R.id.ll_wind);
        imageWind=(ImageView)rootView.findViewById(R.id.image_wind);
        tvWind=(TextView)rootView.findViewById(R.id.tv_wind);
        llDry=(LinearLayout)rootView.findViewById(R.id.ll_dry);
        imageDry=(ImageView)rootView.findViewById(R.id.image_dry);
        tvDry=(TextView)rootView.findViewById(R.id.tv_dry);
        llSwing=(LinearLayout)rootView.findViewById(R.id.ll_swing);
        imageSwing=(ImageView)rootView.findViewById(R.id.image_swing);
        tvSwing=(TextView)rootView.findViewById(R.id.tv_swing);
        llQuantity=(LinearLayout)rootView.findViewById(R.id.ll_quantity);
        imageQuantity=(ImageView)rootView.findViewById(R.id.image_quantity);
        tvQuantity=(TextView)rootView.findViewById(R.id.tv_quantity);
        llTiming=(LinearLayout)rootView.findViewById(R.id.ll_timing);
        imageTiming=(ImageView)rootView.findViewById(R.id.image_timing);
        tvTiming=(TextView)rootView.findViewById(R.id.tv_timing);
        // INVISIBLE hides the timer key but keeps its space in the layout.
        if(RCTControlActivity.isRcLink()){
            llTiming.setVisibility(View.INVISIBLE);
        }
        // Queued before initEven posts UP_DATA, so the support flags are known when the panel is
        // first drawn.
        mHandler.sendEmptyMessage(MESSAGES_GET_ISHAVE);
    }

    private void initEven() {
        llPower.setOnClickListener(this);
        llCool.setOnClickListener(this);
        llHeating.setOnClickListener(this);
        llAuto.setOnClickListener(this);
        llWind.setOnClickListener(this);
        llDry.setOnClickListener(this);
        llSwing.setOnClickListener(this);
        llQuantity.setOnClickListener(this);
        llTiming.setOnClickListener(this);
        seekArcs.setOnClickListener(this);
        // Maps Temp onto the arc scale: (25 - 16) * 8 = 72. The end labels show the 16 to 31
        // range.
        currentProgress=(Temp-16)*8;
        seekArcs.setProgress(currentProgress,""+Temp);
        seekArcs.setMaxMinProgressString("31", "16");
        // Draws the initial state only; nothing is sent until a click.
        mHandler.sendEmptyMessage(MESSAGES_UP_DATA);

        // Arc changes only update Temp and its label. The new temperature goes out with the next
        // click, and a click on the arc itself also counts: it reaches onClick, matches no branch
        // and so queues both messages.
        seekArcs.setmSeekArcsListener(new SeekArcs.SeekArcsListener() {
            @Override
            public void onProgressChange(View view, int progress) {
                currentProgress = progress;
                // Dragging keeps the raw progress, so a value of 75 shows 75 / 8 + 16 = 25.
                seekArcs.setProgress(currentProgress,""+(currentProgress / 8+16));
                Temp=currentProgress/8+16;
            }
            @Override
            public void onAddProgressClick(View view) {
                // Steps up one degree and then snaps down to a multiple of 8. From 75 this gives
                // 83 - 83 % 8 = 80, which is 26.
                currentProgress=currentProgress+8;
                currentProgress=currentProgress-currentProgress%8;
                seekArcs.setProgress(currentProgress,""+(currentProgress / 8+16));
                Temp=currentProgress/8+16;

            }
            @Override
            public void onSubProgressClick(View view) {
                // From 75 this gives 67 - 67 % 8 = 64, which is 24; from an aligned 72 it also
                // gives 64.
                currentProgress=currentProgress-8;
                currentProgress=currentProgress-currentProgress%8;
                seekArcs.setProgress(currentProgress,""+(currentProgress / 8+16));
                Temp=currentProgress/8+16;
            }
        });
    }

    private void initData() {
        // Each redraw first restores all mode keys, so only the active mode keeps its highlight.
        initModleC();
        // Power off sets onoff to 0, greys the power key and locks the arc without redrawing it.
        // key keeps its last value unless isOnoff replaces it below.
        if(!ispower){
            onoff=0;
            tvPower.setTextColor(getResources().getColor(R.color.class_V));
            imagePower.setColorFilter(getResources().getColor(R.color.class_V));
            seekArcs.setTouch(false);
        }else{
            onoff=1;
            tvPower.setTextColor(getResources().getColor(R.color.air_one_heating));
            imagePower.setColorFilter(getResources().getColor(R.color.air_one_heating));
            // Resets the arc to a blank, locked state with wind speed -1. Only cool and heat then
            // restore the progress, fan steps, labels and touch, so auto, fan and dry stay locked.
            seekArcs.setBitmapWindMode(null);
            seekArcs.setProgressVisible(false);
            seekArcs.setProgressControlVisible(false);
            seekArcs.setMaxMinProgressString("", "");
            seekArcs.setTouch(false);
            seekArcs.setWindSpeed(-1);
            BaseApplication.getLogger().d("mode:"+Mode);
            switch (Mode){
                case 0:
                    imageCool.setColorFilter(getResources().getColor(R.color.air_one_cool));
                    tvCool.setTextColor(getResources().getColor(R.color.air_one_cool));
                    seekArcs.setBgColor(getResources().getColor(R.color.air_one_cool));
                    seekArcs.setProgressColor(getResources().getColor(R.color.air_one_cool));
                    seekArcs.setWindSpeedStepColor(getResources().getColor(R.color.air_one_cool));
                    seekArcs.setProgressVisible(true);
                    // Fan values 0 to 3 each pick a key; onClick keeps Fan within that range.
                    switch (Fan){
                        case 0:
                            key="FAN AUT";
                            break;
                        case 1:
                            key="FAN LOW";
                            break;
                        case 2:
                            key="FAN HID";
                            break;
                        case 3:
                            key="FAN HI";
                            break;
                    }
                    // Swing 1 adds the swept-wind image; with Swing 0, the null set during the
                    // reset above leaves it cleared.
                    if(Swing==1){
                        seekArcs.setBitmapWindMode(BitmapFactory.decodeResource(getResources(),R.drawable.rc_air_box_wind_swept));
                    }
                    seekArcs.setProgressControlVisible(true);
                    seekArcs.setWindSpeed(Fan);
                    seekArcs.setMaxMinProgressString("31", "16");
                    seekArcs.setTouch(true);
                    break;
                case 1:
                    imageHeating.setColorFilter(getResources().getColor(R.color.air_one_heating));
                    tvHeating.setTextColor(getResources().getColor(R.color.air_one_heating));
                    seekArcs.setProgressColor(getResources().getColor(R.color.air_one_heating));
                    seekArcs.setWindSpeedStepColor(getResources().getColor(R.color.air_one_heating));
                    seekArcs.setProgressVisible(true);
                    seekArcs.setBgColor(getResources().getColor(R.color.air_one_heating));
                    switch (Fan){
                        case 0:
                            key="FAN AUT";
                            break;
                        case 1:
                            key="FAN LOW";
                            break;
                        case 2:
                            key="FAN HID";
                            break;
                        case 3:
                            key="FAN HI";
                            break;
                    }
                    if(Swing==1){
                        seekArcs.setBitmapWindMode(BitmapFactory.decodeResource(getResources(),R.drawable.rc_air_box_wind_swept));
                    }
                    seekArcs.setWindSpeed(Fan);
                    seekArcs.setProgressControlVisible(true);
                    seekArcs.setMaxMinProgressString("31", "16");
                    seekArcs.setTouch(true);
                    break;
                case 2:
                    imageAuto.setColorFilter(getResources().getColor(R.color.air_one_auto));
                    tvAuto.setTextColor(getResources().getColor(R.color.air_one_auto));
                    // Auto, fan and dry show a picture in place of the temperature, and key is the
                    // mode name alone.
                    BitmapDrawable auto =new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.rc_air_box_auto));
                    seekArcs.setProgressImage(auto);
                    key="AUTO";
                    seekArcs.setBgColor(getResources().getColor(R.color.air_one_auto));
                    seekArcs.setProgressColor(getResources().getColor(R.color.air_one_auto));
                    break;
                case 3:
                    imageWind.setColorFilter(getResources().getColor(R.color.air_one_wind));
                    tvWind.setTextColor(getResources().getColor(R.color.air_one_wind));
                    BitmapDrawable wind =new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.rc_air_blowing_in));
                    seekArcs.setProgressImage(wind);
                    key="FAN";
                    seekArcs.setBgColor(getResources().getColor(R.color.air_one_wind));
                    seekArcs.setProgressColor(getResources().getColor(R.color.air_one_wind));
                    break;
                case 4:
                    imageDry.setColorFilter(getResources().getColor(R.color.air_one_dry));
                    tvDry.setTextColor(getResources().getColor(R.color.air_one_dry));
                    BitmapDrawable dry =new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.rc_air_box_arefaction));
                    seekArcs.setProgressImage(dry);
                    key="DRY";
                    seekArcs.setBgColor(getResources().getColor(R.color.air_one_dry));
                    seekArcs.setProgressColor(getResources().getColor(R.color.air_one_dry));
                    break;
            }
        }
        // A power press overrides the mode key with ON or OFF, once. This check follows both
        // branches, so it applies when switching on and when switching off.
        if(isOnoff){
            key=ispower?"ON":"OFF";
            isOnoff=false;
        }
    }

    /**
     * 还原模式按键颜色
     */
    private void initModleC() {
        // Resets every mode key to the normal colour. Outside RC link mode, unsupported keys are
        // kept grey.
        imageCool.setColorFilter(modeKeyColor(isHaveCool));
        tvCool.setTextColor(modeKeyColor(isHaveCool));
        imageHeating.setColorFilter(modeKeyColor(isHaveHEAT));
        tvHeating.setTextColor(modeKeyColor(isHaveHEAT));
        imageAuto.setColorFilter(modeKeyColor(isHaveAUTO));
        tvAuto.setTextColor(modeKeyColor(isHaveAUTO));
        imageWind.setColorFilter(modeKeyColor(isHaveFAN));
        tvWind.setTextColor(modeKeyColor(isHaveFAN));
        imageDry.setColorFilter(modeKeyColor(isHaveDRY));
        tvDry.setTextColor(modeKeyColor(isHaveDRY));

    }

    /**
     * Returns the grey colour only when the key is unsupported and RC link is off; otherwise it
     * returns the normal colour.
     */
    private int modeKeyColor(boolean isHave) {
        return getResources().getColor(isHave || RCTControlActivity.isRcLink() ? R.color.class_V : R.color.class_6);
    }

    /**
     * xml文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air_conditioner_one;
    }


    @Override
    public void onClick(View v) {
        // A click that AntiShake.isFastDoubleClick reports is dropped before any state changes.
        int i = v.getId();
        if (AntiShake.isFastDoubleClick()) {
            return;
        }
        // Marks a non-power press; initData overwrites this before the state is sent.
        onoff=2;
        if (i == R.id.ll_power) {
            // isOnoff makes the next initData send ON or OFF as key, in place of the mode key.
            ispower = !ispower;
            isOnoff=true;
        } else if (i == R.id.ll_cool) {
            // An unsupported mode leaves Mode unchanged, re-greys the keys, shows a tip and
            // returns before anything is queued. initViewAir may also reset Swing from the swing
            // flags.
            if (!isHaveCool) {
                initViewAir();
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.air_condition_not_support_cool));
                return;
            }
            Mode = 0;

        } else if (i == R.id.ll_heating) {
            if (!isHaveHEAT) {
                initViewAir();
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.air_condition_not_support_heating));
                return;
            }
            Mode = 1;
        } else if (i == R.id.ll_auto) {
            if (!isHaveAUTO) {
                initViewAir();
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.air_condition_not_support_auto));
                return;
            }
            Mode = 2;
        } else if (i == R.id.ll_wind) {
            if (!isHaveFAN) {
                initViewAir();
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.air_condition_not_support_fan));
                return;
            }
            Mode = 3;
        } else if (i == R.id.ll_dry) {
            if (!isHaveDRY) {
                initViewAir();
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.air_condition_not_support_dry));
                return;
            }
            Mode = 4;
        } else if (i == R.id.ll_swing) {
           // Swing toggles only when both ON and OFF were reported; otherwise initViewAir
           // re-applies the fixed Swing value and nothing is sent.
           if(!isSwingOFF||!isSwingON){
               initViewAir();
               XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.air_condition_not_support_swing));
               return;
           }else {
               if(Swing==1){
                   Swing=0;
               }else {
                   Swing=1;
               }
            }
           } else if (i == R.id.ll_quantity) {
            // Cycles 0, 1, 2, 3 and back to 0, matching the four fan keys in initData.
            Fan = Fan + 1;
            if (Fan == 4) {
                Fan = 0;
            }
        } else if (i == R.id.ll_timing) {
            Intent mIntent = new Intent(getActivity(), TimerActivity.class);

            Bundle bundle = new Bundle();
            // The cast requires the holding activity to be an RCTControlActivity.
            bundle.putInt("deviceType", ((RCTControlActivity) (getHoldingActivity())).device.getDeviceType());
            if (getHoldingActivity().rcTimer != null) {
                // Passes the saved start and end times, each read from positions 0 to 3 in the
                // order onActivityResult stores them: the MM, DD, H and M values.
                if (!SmartHomeUtils.isEmptyList(getHoldingActivity().rcTimer.getTS())) {
                    bundle.putInt("wf", getHoldingActivity().rcTimer.getWf());
                    bundle.putInt("smm", getHoldingActivity().rcTimer.getTS().get(0));
                    bundle.putInt("sdd", getHoldingActivity().rcTimer.getTS().get(1));
                    bundle.putInt("sh", getHoldingActivity().rcTimer.getTS().get(2));
                    bundle.putInt("sm", getHoldingActivity().rcTimer.getTS().get(3));
                }
                if (!SmartHomeUtils.isEmptyList(getHoldingActivity().rcTimer.getTE())) {
                    bundle.putInt("emm", getHoldingActivity().rcTimer.getTE().get(0));
                    bundle.putInt("edd", getHoldingActivity().rcTimer.getTE().get(1));
                    bundle.putInt("eh", getHoldingActivity().rcTimer.getTE().get(2));
                    bundle.putInt("em", getHoldingActivity().rcTimer.getTE().get(3));
                }
            }

            mIntent.putExtras(bundle);
            startActivityForResult(mIntent, REQUEST_TIMER);
        }
        // The timer key sends nothing here; its result is sent from onActivityResult.
        if(i!=R.id.ll_timing){
            mHandler.sendEmptyMessage(MESSAGES_UP_DATA);
            mHandler.sendEmptyMessage(MESSAGES_SEND_DATA);
        }
    }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Bundle.getInt returns 0 for any missing extra, so absent fields become zero.
            if(resultCode==Activity.RESULT_OK&&requestCode==REQUEST_TIMER){
                Bundle mBundle=data.getExtras();
                if(mBundle!=null){
                    int week=mBundle.getInt("weekFalg");
                    int sh=mBundle.getInt("startH");
                    int sm=mBundle.getInt("startM");
                    int smm=mBundle.getInt("startMM");
                    int sdd=mBundle.getInt("startDD");
                    int eh=mBundle.getInt("endH");
                    int em=mBundle.getInt("endM");
                    int emm=mBundle.getInt("endMM");
                    int edd=mBundle.getInt("endDD");
                    // The activity's RcTimer is reused, so a code that is not found below keeps
                    // its earlier value.
                    if(getHoldingActivity().rcTimer==null){
                        getHoldingActivity().rcTimer=new RcTimer();
                    }
                    // Both lists use the order the timer launch in onClick reads back: MM, DD, H,
                    // M.
                    List<Integer> timeStart=new ArrayList<>();
                    timeStart.add(smm);
                    timeStart.add(sdd);
                    timeStart.add(sh);
                    timeStart.add(sm);
                    getHoldingActivity().rcTimer.setTS(timeStart);
                    List<Integer> timeEnd=new ArrayList<>();
                    timeEnd.add(emm);
                    timeEnd.add(edd);
                    timeEnd.add(eh);
                    timeEnd.add(em);
                    getHoldingActivity().rcTimer.setTE(timeEnd);
                    getHoldingActivity().rcTimer.setWf(week);
                    getHoldingActivity().rcTimer.setOD(getHoldingActivity().rcDevice.getObjectId());
                    // Timer codes come from fixed states, not from the panel. The on state is 25,
                    // mode 0, power on, fan 0, swing 1, onoff 1; the off state is the same with
                    // power off, swing 0 and onoff 0.
                    AirConditioner airConditionerOn=new AirConditioner(25,0,true,0,1,1);
                    SupportedKey supportedKey=SupportedKeyManage.getInstance().getSupportedAC(""+airConditionerOn.getTemp(),airConditionerOn.getStringFan(),airConditionerOn.getStringMode(),airConditionerOn.getStringPower(),airConditionerOn.getStringSwing());
                    // A state that is missing from the supported keys, or whose IR data is empty,
                    // leaves CODES unchanged.
                    if(supportedKey!=null&&!SmartHomeUtils.isEmptyString(supportedKey.getIrData())){
                        getHoldingActivity().rcTimer.setCODES(supportedKey.getIrData());
                    }
                    AirConditioner airConditionerOff=new AirConditioner(25,0,false,0,0,0);
                    SupportedKey supportedKeyOff=SupportedKeyManage.getInstance().getSupportedAC(""+airConditionerOff.getTemp(),airConditionerOff.getStringFan(),airConditionerOff.getStringMode(),airConditionerOff.getStringPower(),airConditionerOff.getStringSwing());
                    // The same rule applies to CODEE for the off state.
                    if(supportedKeyOff!=null&&!SmartHomeUtils.isEmptyString(supportedKeyOff.getIrData())){
                        getHoldingActivity().rcTimer.setCODEE(supportedKeyOff.getIrData());
                    }
                    // The frame number is passed to RCTControlActivity.setCmdSn and also used to
                    // build the timer JSON.
                    int FrameIndex = SmartPlug.mgetSN();
                    RCTControlActivity.setCmdSn(""+FrameIndex);
                    String onoffJson = CalrezoCom.setRcTimer(FrameIndex,getHoldingActivity().rcTimer);
                    BaseApplication.getLogger().d("onoffJson:"+onoffJson);
                    getHoldingActivity().sendData(onoffJson);
                    getHoldingActivity().showHUDProgress();

                }
            }
            // super runs for every result, including those not handled here.
            super.onActivityResult(requestCode, resultCode, data);
        }
    /**
     * 不支持的按键置灰
     */
    private void initViewAir() {

        // Greys each unsupported mode but never restores a supported one; initModleC does that.
        if (!isHaveFAN) {
            imageWind.setColorFilter(getResources().getColor(R.color.class_6));
            tvWind.setTextColor(getResources().getColor(R.color.class_6));
        }
        if (!isHaveAUTO) {
            imageAuto.setColorFilter(getResources().getColor(R.color.class_6));
            tvAuto.setTextColor(getResources().getColor(R.color.class_6));
        }
        if (!isHaveCool) {
            imageCool.setColorFilter(getResources().getColor(R.color.class_6));
            tvCool.setTextColor(getResources().getColor(R.color.class_6));
        }
        if (!isHaveHEAT) {
            imageHeating.setColorFilter(getResources().getColor(R.color.class_6));
            tvHeating.setTextColor(getResources().getColor(R.color.class_6));
        }
        if (!isHaveDRY) {
            imageDry.setColorFilter(getResources().getColor(R.color.class_6));
            tvDry.setTextColor(getResources().getColor(R.color.class_6));
        }
        // Sets Swing from the reported support. Both flags or only OFF give 0; only ON gives 1 and
        // draws the swept image; neither leaves Swing unchanged.
        if(isSwingOFF&&isSwingON){
            Swing=0;
        }else {
            if(isSwingOFF){
                Swing=0;
            }
            if(isSwingON){
                Swing=1;
                seekArcs.setBitmapWindMode(BitmapFactory.decodeResource(getResources(),R.drawable.rc_air_box_wind_swept));
            }
        }
    }
}
