/*
 * Shows one gas detector's reading, alarm level and valve state, and runs a press-and-hold
 * self-check on the circular ring. A touch held past 200 ms starts a single-thread scheduler whose
 * 40 ms ticks pass through addhandler to fill the ring from 0 to 100. On the tick after the ring
 * is full, a worker thread checks the device and sends the check command, or schedules a simulated
 * success for a virtual device. mHandler carries the delayed tips, the cancel and the 40 s
 * timeout, while blinkHandler cycles the ring colors during the check. The public methods update
 * the same views when called from outside.
 */
package com.calrezo.gas.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.gas.R;
import com.calrezo.gas.activity.SecondGasActivity;
import com.calrezo.gas.json.GasJson;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.loading.CircularProgressBar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Every Handler field is built with the no-argument constructor while the fragment is constructed,
 * so its messages run on that thread's looper, normally the main thread. That includes messages
 * sent from the self-check worker thread.
 */
public class GasMainFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * These "what" codes only need to be distinct within mHandler. addhandler uses a view id
     * instead.
     */
    private static final int MSG_CANCEL_SELF_CHECK = 10001;
    private static final int MSG_PREPARE_SELF_CHECK = 10002;
    private static final int MSG_SELF_CHECK_TIME_OUT = 10008;
    private static final int MSG_SEND_SELF_CHECK_CMD_FAIL = 10007;
    private View setting;
    private View tittle;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private TextView titleTvRight;
    private ImageView titleBarShare;
    private CircularProgressBar mCirProgressBar;
    private ImageView imgGas;
    private TextView txtGasUnit;
    private TextView txtGasData;
    private TextView txtGasTemp;
    private TextView txtDeviceState;
    private View lineVertical;
    private TextView txtGasState;
    private TextView txtValveState;
    /**
     * Non-null only while a hold is filling the ring. stopAddOrSubtract uses that to decide
     * whether there is anything to reset.
     */
    private ScheduledExecutorService scheduledExecutor;
    private View viewNew;
    //是否让自检中的图标闪动
    private boolean isTwinkle = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setting = inflater.inflate(R.layout.layout_gas_main_fragment, container, false);
        return setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tittle = setting.findViewById(R.id.title_bar);
        titleBarReturn = setting.findViewById(R.id.title_bar_return);
        titleBarTitle = setting.findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = setting.findViewById(R.id.title_bar_title_spinner);

        subTitleBarTitle = setting.findViewById(R.id.sub_title_bar_title);

        titleBarMore = setting.findViewById(R.id.title_bar_more);
        titleBarRedpoint = setting.findViewById(R.id.title_bar_redpoint);
        titleTvRight = setting.findViewById(R.id.title_tv_Right);
        titleBarShare = setting.findViewById(R.id.title_bar_share);

        mCirProgressBar = setting.findViewById(R.id.circleProgress_gas);
        imgGas = setting.findViewById(R.id.image_gas);
        txtGasUnit = setting.findViewById(R.id.tv_gasPPM);
        txtGasData = setting.findViewById(R.id.tv_gasData);
        txtGasTemp = setting.findViewById(R.id.tv_gasTemp);
        txtDeviceState = setting.findViewById(R.id.txt_device_state);
        lineVertical = setting.findViewById(R.id.line_vertical);
        txtGasState = setting.findViewById(R.id.txt_gas_state);
        txtValveState = setting.findViewById(R.id.txt_valve_state);
        viewNew = setting.findViewById(R.id.title_bar_new);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        titleBarReturn.setOnTouchListener(this);
        titleBarMore.setOnTouchListener(this);

        titleBarShare.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.VISIBLE);
        // Makes the title bar transparent and tints its text and icons white, so they sit on the
        // fragment's own background.
        tittle.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));

        XlinkDevice device = SecondGasActivity.getGasDevice();
        titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
        titleBarReturn.setColorFilter(getResources().getColor(R.color.white));
        titleBarMore.setColorFilter(getResources().getColor(R.color.white));

        // A missing device leaves the title at its layout default.
        if (device != null) {
            titleBarTitle.setText(device.getDeviceName());
        }
        mCirProgressBar.setOnClickListener(this);
        mCirProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Message m = new Message();
                    m.what = MSG_PREPARE_SELF_CHECK;
                    m.obj = v;
                    // The 200 ms delay separates a tap from a hold. Only a touch still down after
                    // 200 ms starts filling the ring.
                    mHandler.sendMessageDelayed(m, 200);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    //释放的时间太短了，自检还没有开始，取消自检
                    if (mHandler.hasMessages(MSG_PREPARE_SELF_CHECK)) {
                        mHandler.removeMessages(MSG_PREPARE_SELF_CHECK);
                        // Returning false leaves the event unconsumed, so the click listener on
                        // the ring still receives it.
                        return false;
                    }
                    // Only a ring that has not yet sent (1 to 100) reports a cancel. The tip and the
                    // reset to a full ring wait 1 s, and an earlier pending cancel is dropped so
                    // repeated releases show one tip.
                    if (value != 0) {
                        mHandler.removeMessages(MSG_CANCEL_SELF_CHECK);
                        mHandler.sendEmptyMessageDelayed(MSG_CANCEL_SELF_CHECK, 1000);
                    }
                    // Ends the ticking and sets value back to 0, so the next hold starts from an
                    // empty count.
                    stopAddOrSubtract();
                }
                return false;
            }
        });
        // A virtual device never reports data. After 100 ms it is shown a normal reading of 0 and
        // a closed valve.
        if (SecondGasActivity.isVirtualDevice()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGasData(0, 0, 0);
                    showHandOnOff(0);
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XlinkDevice gasDevice = SecondGasActivity.getGasDevice();
        // The "new" marker shows when the device is flagged as news or as upgradable. Without a
        // device it stays hidden.
        if (gasDevice == null) {
            viewNew.setVisibility(View.GONE);
        } else {
            if (gasDevice.isNews() || gasDevice.isupdevice()) {
                viewNew.setVisibility(View.VISIBLE);
            } else {
                viewNew.setVisibility(View.GONE);
            }
        }
    }


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREPARE_SELF_CHECK:
                    if (msg.obj != null && msg.obj instanceof View) {
                        View v = (View) msg.obj;
                        // Each hold restarts the count at 0 and turns off any blinking left from
                        // an earlier check before the ticks begin.
                        value = 0;
                        isTwinkle = false;
                        updateAddOrSubtract(v.getId());
                    }
                    break;
                case MSG_CANCEL_SELF_CHECK:
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.Cancel_self_check), 3, null);
                    // Animates the partly filled ring back to full, which is its resting state.
                    mCirProgressBar.setProgressWithAnimation(100, 100);
                    break;
                case MSG_SEND_SELF_CHECK_CMD_FAIL:
                    // Sets the idle ring color. gasPerHeating and the timeout case use the same
                    // value.
                    mCirProgressBar.setColor(0x8FFFFFFF);
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getResources().getString(R.string.send_self_check_cmd_fail), 2, null);
                    txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.Long_press_self_chek));
                    break;
                case MSG_SELF_CHECK_TIME_OUT:
                    // The timeout clears both the flag and the queued blink steps. Clearing only
                    // the flag would let the current cycle run on to green.
                    isTwinkle = false;
                    blinkHandler.removeCallbacksAndMessages(null);
                    mCirProgressBar.setColor(0x8FFFFFFF);
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getResources().getString(R.string.gas_self_check_time_out), 2, null);
                    txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.Long_press_self_chek));
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears every pending message and runnable, so delayed tips, the 40 s timeout and the 38
        // s simulated result no longer touch the views after destruction. The executor is stopped
        // so no new ticks arrive.
        mHandler.removeCallbacksAndMessages(null);
        stopAddOrSubtract();
        addhandler.removeCallbacksAndMessages(null);
        blinkHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // When UsefullUtill.judgeClick rejects the click, it is only logged and ignored. The ring
        // is also routed here but has no branch of its own.
        if (!UsefullUtill.judgeClick(R.layout.layout_gas_main_fragment, 100)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        if (view.getId() == titleBarReturn.getId()) {
            SecondGasActivity.finishSecondGasActivity();
        } else if (view.getId() == titleBarMore.getId()) {
            SecondGasActivity.openGasMoreActivity();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shrinks the view to 90% while pressed and restores it on release or cancel. Returning
        // false lets the click still fire.
        float scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale = 0.9f;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scale = 1.0f;
                break;
            default:
                return false;
        }
        v.setScaleX(scale);
        v.setScaleY(scale);
        return false;
    }


    /**
     * Hold progress from 0 to 100. The ring listener reads it to tell an unfinished hold
     * (non-zero) from one whose command was already sent (reset to 0).
     */
    private int value = 0;
    private Handler addhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The message "what" is the pressed view's id. Only the ring's id is handled, so
                // ticks for any other id are ignored.
                case R.id.circleProgress_gas:
                    // Each tick adds 1. About 100 ticks at 40 ms, roughly 4 s after the 200 ms
                    // hold delay, fill the ring; the next tick sends.
                    if (value < 100) {
                        value++;
                        mCirProgressBar.setProgress(value);//给进度条赋值
                    } else {
                        // The device check and command run off the main thread. Every view change
                        // goes back through mHandler or blinkHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //向网关或者子设备发送命令
                                boolean isDeviceOnline = false;
                                if (SecondGasActivity.isVirtualDevice()) {
                                    isDeviceOnline = true;
                                } else {
                                    XlinkDevice xlinkDevice = SecondGasActivity.getGasDevice();
                                    // A real device counts as reachable only if it exists, its
                                    // state is non-zero and it has a non-empty AES key.
                                    if (xlinkDevice == null || xlinkDevice.getDeviceState() == 0 || TextUtils.isEmpty(xlinkDevice.getAesKey())) {
                                        isDeviceOnline = false;
                                    } else {
                                        isDeviceOnline = true;
                                    }
                                }
                                if (!isDeviceOnline) {
                                    isTwinkle = false;
                                    mHandler.sendEmptyMessage(MSG_SEND_SELF_CHECK_CMD_FAIL);
                                } else {
                                    if (SecondGasActivity.isVirtualDevice()) {
                                        // The simulated success arrives at 38 s, 2 s before the 40
                                        // s timeout. selfCheckResult then removes that timeout.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                selfCheckResult(0);
                                            }
                                        }, 38000);
                                    } else {
                                        // For a real device, the result is expected through
                                        // selfCheckResult. If none comes within 40 s,
                                        // MSG_SELF_CHECK_TIME_OUT restores the prompt.
                                        SecondGasActivity.sendJsonCmd(GasJson.SetGasCheck(1));
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.status_gas_self_testing));
                                            txtGasUnit.setVisibility(View.GONE);
                                            txtGasData.setVisibility(View.GONE);
                                        }
                                    });
                                    isTwinkle = true;
                                    // Starts the red, yellow, green cycle at step 0. The 40 s
                                    // timeout is queued in the same pass, so every started check
                                    // has a deadline.
                                    blinkHandler.sendEmptyMessage(0);
                                    mHandler.sendEmptyMessageDelayed(MSG_SELF_CHECK_TIME_OUT, 40000);
                                }
                            }
                        }).start();
                        // Runs on the main thread right after the worker starts. Resetting value
                        // to 0 here means the coming release does not post a cancel tip.
                        stopAddOrSubtract();
                    }
                    break;
            }
        }
    };

    private void stopAddOrSubtract() {
        // Does nothing when no hold is running, so a release without a started hold leaves value
        // untouched. shutdownNow stops further scheduled ticks.
        if (scheduledExecutor != null) {
            value = 0;
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }

    private void updateAddOrSubtract(final int vid) {

        // Creates a new executor for each hold. The task runs at once, then 40 ms after each
        // previous run ends. It only posts a message, so the ring itself is changed on the
        // handler's thread.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = vid;
                addhandler.sendMessage(msg);
            }
        }, 0, 40, TimeUnit.MILLISECONDS);
    }


    /**
     * Blink loop for a running self-check: red, yellow, green, 800 ms apart, 2.4 s a cycle. Only
     * step 2 checks isTwinkle; where it is cleared, the queued steps are dropped too.
     */
    private Handler blinkHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
                    // Removing the queued step before re-queuing it keeps a single pending step 1
                    // if step 0 is sent twice, such as when a check restarts.
                    blinkHandler.removeMessages(1);
                    blinkHandler.sendEmptyMessageDelayed(1, 800);
                    break;
                case 1:
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_y));
                    blinkHandler.removeMessages(2);
                    blinkHandler.sendEmptyMessageDelayed(2, 800);
                    break;
                case 2:
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_g));
                    if (isTwinkle) {
                        blinkHandler.removeMessages(0);
                        blinkHandler.sendEmptyMessageDelayed(0, 800);
                    }
                    break;
            }
        }
    };

    /**
     * 取消自检闪动动画
     */
    public void gasPerHeating() {
        isTwinkle = false;
        // Removing the queued steps stops the cycle at once. Clearing the flag alone would let it
        // continue to green.
        blinkHandler.removeCallbacksAndMessages(null);
        // The same idle color that the failure and timeout cases set.
        mCirProgressBar.setColor(0x8FFFFFFF);
    }

    /**
     * 自检结果返回
     *
     * @param result 0:自检成功 其他：自检失败
     */
    public void selfCheckResult(int result) {
        isTwinkle = false;
        // Restores the prompt and the reading views that were hidden when the check started, then
        // shows the outcome text.
        txtDeviceState.setVisibility(View.VISIBLE);
        txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.Long_press_self_chek));
        txtGasUnit.setVisibility(View.VISIBLE);
        txtGasData.setVisibility(View.VISIBLE);
        // Removes the 40 s timeout, so a time-out tip cannot follow a result that already arrived.
        mHandler.removeMessages(MSG_SELF_CHECK_TIME_OUT);
        blinkHandler.removeCallbacksAndMessages(null);
        // Only 0 counts as success with a green ring and white text. Any other value shows a red
        // ring and a red fault text.
        if (result == 0) {
            mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_g));
            txtDeviceState.setText(BaseApplication.getMyApplication().getString(R.string.tip_self_check_succeed));
            txtDeviceState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
        } else {
            mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
            txtDeviceState.setText(BaseApplication.getMyApplication().getString(R.string.Gas_Fault));
            txtDeviceState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
        }
        // After 10 s the outcome text becomes INVISIBLE, which keeps its layout space. A second
        // result within that time does not cancel the earlier pending hide.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtDeviceState.setVisibility(View.INVISIBLE);
            }
        }, 10000);
    }


    /**
     * 显示燃气检测数据
     *
     * @param data 燃气数值
     * @param type 0:正常 1:轻微 2:严重
     */
    public void showGasData(int status, int data, int type) {
        try {
            // The number is always shown as given, even when type matches no case.
            txtGasData.setText("" + data);
            BaseApplication.getLogger().e("gas:" + data);
            lineVertical.setVisibility(View.VISIBLE);
            txtGasState.setVisibility(View.VISIBLE);
            // Each known level sets its text, icon, image and ring color and fills the ring. Any
            // other type leaves these unchanged, though the state label is still made visible.
            switch (type) {
                case 0:
                    txtGasState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Normal));
                    txtGasState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_normal, 0, 0, 0);
                    imgGas.setImageResource(R.drawable.gas_g);
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_g));
                    mCirProgressBar.setProgress(100);
                    break;
                case 1:
                    txtGasState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Slight));
                    txtGasState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_slight, 0, 0, 0);
                    imgGas.setImageResource(R.drawable.gas_y);
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_y));
                    mCirProgressBar.setProgress(100);
                    // Clearing the flag stops the blink loop when it next reaches green. Steps
                    // already queued still run and can recolor the ring until then.
                    isTwinkle = false;
                    break;
                case 2:
                    txtGasState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Serious));
                    txtGasState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_serious, 0, 0, 0);
                    imgGas.setImageResource(R.drawable.gas_red);
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
                    mCirProgressBar.setProgress(100);
                    isTwinkle = false;
                    break;
            }
        } catch (Exception e) {
            // Any exception while updating the views is logged and swallowed, so a bad update does
            // not crash the screen.
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * 执行手动开关阀
     *
     * @param onOff 1:开阀中 0:关阀中
     */
    public void exeHandOnOffControl(int onOff) {
        // Only 1 (opening) and 0 (closing) change the label. Other values leave the valve text as
        // it was.
        switch (onOff) {
            case 1:
                txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_opening, 0, 0, 0);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opening));
                break;
            case 0:
                txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_closing, 0, 0, 0);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closing));
                break;
        }
    }

    /**
     * 显示阀门状态。
     *
     * @param valveState 0:已关阀 1:已开阀 2:机械手未连接 3:机械手连接中
     */
    public void showHandOnOff(int valveState) {
        // The valve label and its divider are made visible before the switch, so they show even
        // for a state outside 0 to 3.
        txtValveState.setVisibility(View.VISIBLE);
        lineVertical.setVisibility(View.VISIBLE);
        switch (valveState) {
            case 0:
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closed));
                txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_close, 0, 0, 0);
                break;
            case 1:
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opened));
                txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_open, 0, 0, 0);
                break;
            case 2:
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Manipulator_not_connected));
                txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_manipulator_not_connecting, 0, 0, 0);
                break;
            case 3:
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Manipulator_connecting));
                // The connecting state reuses the valve-opening icon with its own text.
                txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_opening, 0, 0, 0);
                break;
        }
    }
}
