/*
 * Drives the main screen of an NB gas detector: it shows the gas reading, alarm level and valve
 * state passed to its public methods, and runs a long-press self-check on the progress ring. A
 * press held 200 ms on the ring starts a single-thread executor that ticks every 40 ms. Each tick
 * goes through addhandler and fills the ring one step, and once value reaches 100 a worker thread
 * sends a check command for NbGasActivity's device. While the check runs, blinkHandler cycles the
 * ring colours and mHandler arms a 40 s timeout; selfCheckResult clears both. The fields value,
 * isTwinkle and scheduledExecutor are shared by the touch listener, the three handlers and the
 * worker thread.
 */
package com.calrezo.hwnbiot.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.hwnbiot.NbGasActivity;
import com.calrezo.hwnbiot.R;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.hwnbiot.modle.HmSetPoint;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.loading.CircularProgressBar;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lzy.okgo.model.Response;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: NbGasMainFragment
 * @Description:NB燃气主页
 */

public class NbGasMainFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {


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
    /**
     * Non-null only while a long press is filling the ring; stopAddOrSubtract shuts it down and
     * nulls it, and only then resets value.
     */
    private ScheduledExecutorService scheduledExecutor;
    private View lineVertical;
    private TextView txtGasState;
    private TextView txtValveState;
    private View viewNew;
    /**
     * Tells the blink loop whether to repeat after its green step. The worker thread sets it after
     * sending the command; the result, the timeout, preheating and slight or serious readings
     * clear it.
     */
    private boolean isTwinkle = false;
    /**
     * Fill level of the ring during a long press, from 0 to 100, one step per 40 ms tick. It is
     * set to 0 when a press starts and by stopAddOrSubtract.
     */
    private int value = 0;
    /**
     * Message codes for mHandler only; addhandler and blinkHandler are separate handlers with
     * their own codes, so these need only differ from each other.
     */
    private static final int MSG_CANCEL_SELF_CHECK = 10001;
    private static final int MSG_PREPARE_SELF_CHECK = 10002;
    private static final int MSG_SEND_SELF_CHECK_CMD_FAIL = 10007;
    private static final int MSG_SELF_CHECK_TIME_OUT = 10008;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in setting so onViewCreated can look up the title bar through
        // it.
        setting = inflater.inflate(R.layout.layout_gas_main_fragment, container, false);
        return setting;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setting is the same root view returned by onCreateView, so looking up the title bar
        // through it is the same as using view.
        tittle = setting.findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) view.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) view.findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) view.findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) view.findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) view.findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) view.findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) view.findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) view.findViewById(R.id.title_bar_share);
        mCirProgressBar = (CircularProgressBar) view.findViewById(R.id.circleProgress_gas);
        imgGas = (ImageView) view.findViewById(R.id.image_gas);
        txtGasUnit = (TextView) view.findViewById(R.id.tv_gasPPM);
        txtGasData = (TextView) view.findViewById(R.id.tv_gasData);
        txtGasTemp = (TextView) view.findViewById(R.id.tv_gasTemp);

        txtDeviceState = (TextView) view.findViewById(R.id.txt_device_state);
        lineVertical = view.findViewById(R.id.line_vertical);
        txtGasState = (TextView) view.findViewById(R.id.txt_gas_state);
        txtValveState = (TextView) view.findViewById(R.id.txt_valve_state);
        viewNew = view.findViewById(R.id.title_bar_new);

        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        titleBarShare.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.VISIBLE);
        tittle.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));
        // May be null, in which case the title is left as inflated.
        HmDeviceBase device = NbGasActivity.getGasDevice();
        titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
        titleBarReturn.setImageResource(R.drawable.icon_back_white);
        titleBarMore.setImageResource(R.drawable.icon_more_white);
        if (device != null) {
            titleBarTitle.setText(device.getName());
        }

        // The click listener routes ring taps into onClick, which has no branch for the ring, so a
        // short tap does nothing beyond the throttle check.
        mCirProgressBar.setOnClickListener(this);
        mCirProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down does not start filling at once: the prepare message fires after 200 ms, so
                // a short tap never reaches the ring animation.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Message message = new Message();
                    message.what = MSG_PREPARE_SELF_CHECK;
                    message.obj = v;
                    mHandler.sendMessageDelayed(message, 200);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // If the prepare message is still queued, the finger lifted within 200 ms;
                    // dropping it ends the gesture before any fill started.
                    if (mHandler.hasMessages(MSG_PREPARE_SELF_CHECK)) {
                        mHandler.removeMessages(MSG_PREPARE_SELF_CHECK);
                        return false;
                    }
                    // A release with value 1 to 100 counts as an aborted long press. The
                    // cancel tip shows 1 s later, and removing the pending one first keeps
                    // repeated releases from stacking tips. Value 0 means the ring never started
                    // or a check was already sent, because stopAddOrSubtract resets it.
                    if (value != 0) {
                        mHandler.removeMessages(MSG_CANCEL_SELF_CHECK);
                        mHandler.sendEmptyMessageDelayed(MSG_CANCEL_SELF_CHECK, 1000);
                    }
                    stopAddOrSubtract();
                }
                // Returning false leaves the event to the view itself, so its normal click
                // handling still runs.
                return false;
            }
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREPARE_SELF_CHECK: {
                    if (msg.obj != null && msg.obj instanceof View) {
                        View view = (View) msg.obj;
                        // Filling restarts from 0, and clearing isTwinkle lets any leftover blink
                        // loop end at its next green step.
                        value = 0 ;
                        isTwinkle = false;
                        updateAddOrSubtract(view.getId());
                    }
                    break;
                }
                case MSG_CANCEL_SELF_CHECK: {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.Cancel_self_check), 3, null);
                    // Restores the partly filled ring to full once the cancel tip is shown.
                    mCirProgressBar.setProgressWithAnimation(100, 100);
                    break;
                }
                case MSG_SEND_SELF_CHECK_CMD_FAIL: {
                    // The 0x8FFFFFFF colour is shared with the timeout and preheat paths; the
                    // prompt goes back to the long-press hint.
                    mCirProgressBar.setColor(0x8FFFFFFF);
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getResources().getString(R.string.send_self_check_cmd_fail), 2, null);
                    txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.Long_press_self_chek));
                    break;
                }
                case MSG_SELF_CHECK_TIME_OUT: {
                    isTwinkle = false;
                    // Clearing isTwinkle alone would let a queued red or yellow step still
                    // recolour the ring after this, so all blink messages are removed too.
                    blinkHandler.removeCallbacksAndMessages(null);
                    mCirProgressBar.setColor(0x8FFFFFFF);
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getResources().getString(R.string.gas_self_check_time_out), 2, null);
                    txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.Long_press_self_chek));
                    break;
                }
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler addhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.circleProgress_gas: {
                    // Ticks 1 to 100 fill the ring. The next tick sends the command, about 4 s
                    // after filling began (ticks at 0, 40, ... 4000 ms), or about 4.2 s after
                    // touch down.
                    if (value < 100) {
                        value++;
                        mCirProgressBar.setProgress(value);
                    } else {
                        // The command is issued from a new thread; views are changed only through
                        // mHandler, and blinkHandler is messaged so its steps run on its own
                        // looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isTrue = true;
                                HmDeviceBase gasDevice = NbGasActivity.getGasDevice();
                                // Without a device, no command is sent and the failure message
                                // restores the ring colour and the hint.
                                if (gasDevice == null) {
                                    isTrue = false;
                                }
                                if (!isTrue) {
                                    isTwinkle = false;
                                    mHandler.sendEmptyMessage(MSG_SEND_SELF_CHECK_CMD_FAIL);
                                } else {
                                    // Builds a request with method check and param check set to 1,
                                    // then sends it as JSON for the device id; the callback only
                                    // logs the response body.
                                    HmSetPoint hmSetPoint = new HmSetPoint();
                                    hmSetPoint.setMethod("check");
                                    HmSetPoint.ParamsBean paramsBean = new HmSetPoint.ParamsBean();
                                    paramsBean.setCheck(1);
                                    hmSetPoint.setParams(paramsBean);
                                    HmHttpManage.getInstance().setNBPoint(hmSetPoint.getJsonString(), gasDevice.getId(), new Dialogback<Object>(NbGasActivity.getInstance()) {
                                        @Override
                                        public void onSuccess(Response<Object> response) {
                                            if (response != null && response.body() != null) {
                                                BaseApplication.getLogger().e(response.body().toString());
                                            }
                                        }
                                    });
                                    // The text views are changed through mHandler so the update
                                    // runs on that handler's thread rather than on this worker.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                                txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.status_gas_self_testing));
                                                txtGasUnit.setVisibility(View.GONE);
                                                txtGasData.setVisibility(View.GONE);

                                        }
                                    });
                                    // Blinking and the 40 s timeout start without waiting for the
                                    // HTTP reply; selfCheckResult or MSG_SELF_CHECK_TIME_OUT stops
                                    // them.
                                    isTwinkle = true;
                                    blinkHandler.sendEmptyMessage(0);
                                    mHandler.sendEmptyMessageDelayed(MSG_SELF_CHECK_TIME_OUT, 40 * 1000);
                                }
                            }
                        }).start();
                        // Runs right after start(), on the handler's thread. It sets value to 0
                        // and stops the ticks, so the later ACTION_UP finds value 0 and shows no
                        // cancel tip.
                        stopAddOrSubtract();
                    }
                    break;
                }
            }
        }
    };

    /**
     * @Title: updateAddOrSubtract
     * @Description: 长按
     */
    private void updateAddOrSubtract(final int msgWhat) {
        // Each press creates a new executor and overwrites the field, so stopAddOrSubtract must
        // have run for the previous one.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // Zero initial delay and 40 ms between runs; each run only posts a message, so the ring
        // itself is updated on addhandler's thread.
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = msgWhat;
                addhandler.sendMessage(message);
            }
        }, 0, 40, TimeUnit.MILLISECONDS);
    }


    // Cycles the progress ring through red, yellow and green while the self-check is running
    @SuppressLint("HandlerLeak")
    private Handler blinkHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each colour lasts 800 ms, so a full red-yellow-green cycle takes 2.4 s. Only the
            // green step checks isTwinkle, so a cleared flag ends the loop on green.
            switch (msg.what) {

                case 0:

                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
                    // Removing the next step before queueing it keeps repeated starts from running
                    // cycles side by side.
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

                default:
                    break;
            }
        }
    };

    /**
     * @Title: stopAddOrSubtract
     */
    private void stopAddOrSubtract() {
        // Only a live executor resets value, so later calls leave value untouched.
        if (scheduledExecutor != null) {
            value = 0;
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }

    @Override
    public void onClick(View v) {
        // judgeClick, keyed by the layout id with 100, decides whether the tap is accepted; a
        // refused tap is only logged.
        if (!UsefullUtill.judgeClick(R.layout.layout_gas_main_fragment, 100)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        if (v.getId() == titleBarReturn.getId()) {
            NbGasActivity.finishNbGasActivity();
        } else if (v.getId() == titleBarMore.getId()) {
            NbGasActivity.openNbMoreActivity();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Halves the touched view's opacity while pressed and restores it on release or cancel;
        // returning false lets clicks still go through.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha((float) 1.0);
                break;
        }
        return false;
    }

    /**
     * @Title: showHandOnOff
     */
    public void showHandOnOff(int status) {
        // The valve text and divider are made visible before the switch, so a status outside 0 to
        // 3 shows them with whatever text they last held.
        txtValveState.setVisibility(View.VISIBLE);
        lineVertical.setVisibility(View.VISIBLE);
        switch (status) {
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
                txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_opening, 0, 0, 0);
                break;

        }
    }

    /**
     * @Title: exeHandOnOffControl
     */
    public void exeHandOnOffControl(int status) {
        // Shows a valve command in progress: 1 is opening and 0 is closing; any other value
        // changes nothing.
        if (status == 1) {
            txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_opening, 0, 0, 0);
            txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opening));
        } else if (status == 0) {
            txtValveState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_valve_closing, 0, 0, 0);
            txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closing));
        }
    }

    /**
     * @Title: showGasData
     */
    public void showGasData(int data_type, int data_ppm, int state) {
        try {
            txtGasData.setText(data_ppm + "");
            BaseApplication.getLogger().e("gas:" + data_ppm);
            lineVertical.setVisibility(View.VISIBLE);
            txtGasState.setVisibility(View.VISIBLE);
            // States 0 (normal), 1 (slight) and 2 (serious) each set the label, icon, gas image
            // and ring colour, with a full ring. Normal returns at once, so only 1 and 2 reach the
            // isTwinkle reset below; any other state returns after showing only the number.
            switch (state) {
                case 0:
                    txtGasState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Normal));
                    txtGasState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_normal, 0, 0, 0);
                    imgGas.setImageResource(R.drawable.gas_g);
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_g));
                    mCirProgressBar.setProgress(100);
                    return;
                case 1:
                    txtGasState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Slight));
                    txtGasState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_slight, 0, 0, 0);
                    imgGas.setImageResource(R.drawable.gas_y);
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_y));
                    mCirProgressBar.setProgress(100);
                    break;
                case 2:
                    txtGasState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Serious));
                    txtGasState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gas_serious, 0, 0, 0);
                    imgGas.setImageResource(R.drawable.gas_red);
                    mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
                    mCirProgressBar.setProgress(100);
                    break;
                default:
                    return;
            }
            isTwinkle = false;
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * @Title: selfCheckResult
     * @Description: 自检结果
     */
    public void selfCheckResult(int selfCheckResultCode) {
        // Ends the self-check: result code 0 means success, and any other code shows a fault in
        // red.
        isTwinkle = false;
        txtDeviceState.setVisibility(View.VISIBLE);
        txtGasTemp.setText(BaseApplication.getMyApplication().getString(R.string.Long_press_self_chek));
        txtGasUnit.setVisibility(View.VISIBLE);
        txtGasData.setVisibility(View.VISIBLE);
        // The pending timeout is removed so it cannot later overwrite the result with the timeout
        // tip.
        mHandler.removeMessages(MSG_SELF_CHECK_TIME_OUT);
        blinkHandler.removeCallbacksAndMessages(null);
        if (selfCheckResultCode == 0) {
            mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_g));
            txtDeviceState.setText(BaseApplication.getMyApplication().getString(R.string.tip_self_check_succeed));
            txtDeviceState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
        } else {
            mCirProgressBar.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
            txtDeviceState.setText(BaseApplication.getMyApplication().getString(R.string.Gas_Fault));
            txtDeviceState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_image_color_r));
        }
        // The result text is hidden after 10 s. It is posted on mHandler, so the removal in
        // onDestroy also cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtDeviceState.setVisibility(View.INVISIBLE);
            }
        }, 10 * 1000);
    }

    /**
     * @Title: gasPerHeating
     * @Description: 预热
     */
    public void gasPerHeating() {
        // Preheating lets the blink loop end at its next green step and sets the ring to the same
        // 0x8FFFFFFF colour used after a send failure or timeout.
        isTwinkle = false;
        mCirProgressBar.setColor(0x8FFFFFFF);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // All three handlers are cleared and the executor is stopped, so no tick, blink step or
        // delayed tip touches views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        stopAddOrSubtract();
        addhandler.removeCallbacksAndMessages(null);
        blinkHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
