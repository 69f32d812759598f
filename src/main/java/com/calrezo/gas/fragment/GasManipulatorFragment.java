/*
 * Drives a gas-valve manipulator screen: it shows the valve as a dial angle and text, asks the
 * user to confirm open or close requests, and sends the chosen state either to a virtual device or
 * as a JSON command through SecondGasActivity. The field handonoff holds the current mode (0
 * closed, 1 open, 2 not connected, 3 connecting) and decides what a tap on the control does.
 * Outside callers push device state in through showHandOnOff, execHandOnOffControl and
 * setGasAlarmLeve. A main-thread Handler animates currentDegress one degree every 80 ms between 0
 * (drawn as opened) and 90 (drawn as closed).
 */
package com.calrezo.gas.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.calrezo.widget.dialog.listener.OnBtnClickL;
import com.calrezo.widget.dialog.widget.NormalDialog;
import com.calrezo.widget.manipulator.ManipulatorControl;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Acts as its own click listener for the title bar and the manipulator views, and as a touch
 * listener that only gives pressed feedback on the title-bar buttons.
 */
public class GasManipulatorFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarReturn;
    private TextView titleTvRight;
    private ImageView titleBarMore;
    private ImageView titleBarShare;
    private ImageView titleBarRedpoint;
    private TextView titleBarTitle;
    private View tittle;
    private View setting;
    private TextView txtManipulatorControl;
    private ManipulatorControl manipulatorController;
    private TextView txtValveState;
    private TextView txtValveStateNotice;
    private View manipulatorContainer;
    private View manipulatorContainerBottom;
    private ImageView imgManipulatorNotConnect;
    /**
     * Dial angle pushed into ManipulatorControl, kept between 0 and 90 by the handler; 90 goes
     * with the closed text and 0 with the opened text, 45 is used while connecting.
     */
    private int currentDegress;
    private View viewNew;

    //0->关闭，1->打开，2->未连接，3->正在连接
    private int handonoff = 2;
    /**
     * Stays 0 until setGasAlarmLeve is called; it is only checked when the user confirms opening a
     * closed valve.
     */
    private int gasAlarmLeve;
    /**
     * An alarm level equal to this value blocks the confirm-open action and shows a tip instead.
     */
    private static final int GAS_SERIOUS_GAS_LEAKAGE = 2;

    /**
     * This message moves the dial up toward 90 and ends on the closed text; MSG_MANIPULATOR_CLOSE
     * moves it down toward 0 and ends on the opened text.
     */
    private static final int MSG_MANIPULATOR_OPEN = 10000;
    private static final int MSG_MANIPULATOR_CLOSE = 10001;

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the fragment; each message does one step and then queues the next, so a full 0-to-90
     * sweep takes 90 steps, about 7.2 seconds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MANIPULATOR_OPEN:
                    // Clearing both message kinds before each step keeps only one animation chain
                    // alive, so a reversed request cancels the running one instead of racing it.
                    removeMessages(MSG_MANIPULATOR_OPEN);
                    removeMessages(MSG_MANIPULATOR_CLOSE);
                    // The bound check runs before and after the step so a message arriving at 90
                    // still redraws once and then finishes, rather than going past the end.
                    if (currentDegress < 90) {
                        currentDegress++;
                    }
                    manipulatorController.setCurrentDegress(currentDegress);
                    if (currentDegress < 90) {
                        // For example, starting from 45 after the connecting state, 45 more steps
                        // at 80 ms reach 90 in about 3.6 seconds.
                        sendEmptyMessageDelayed(MSG_MANIPULATOR_OPEN, 80);
                    } else {
                        // Final labels are set only when the sweep ends, so the opening or closing
                        // text written by execHandOnOffControl stays visible during the motion.
                        txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closed));
                        txtManipulatorControl.setText(BaseApplication.getMyApplication().getString(R.string.devicecommon_onoff));
                        txtManipulatorControl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_manipulator_close_selector, 0, 0);
                    }
                    break;
                case MSG_MANIPULATOR_CLOSE:
                    removeMessages(MSG_MANIPULATOR_OPEN);
                    removeMessages(MSG_MANIPULATOR_CLOSE);
                    // Mirror of the branch above: counts down to 0, requeues every 80 ms, and sets
                    // the opened labels and icon once 0 is reached.
                    if (currentDegress > 0) {
                        currentDegress--;
                    }
                    manipulatorController.setCurrentDegress(currentDegress);
                    if (currentDegress > 0) {
                        sendEmptyMessageDelayed(MSG_MANIPULATOR_CLOSE, 80);
                    } else {
                        txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opened));
                        txtManipulatorControl.setText(BaseApplication.getMyApplication().getString(R.string.devicecommon_onoff));
                        txtManipulatorControl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_manipulator_open_selector, 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in setting because onViewCreated and the other methods look up
        // every child view through it.
        setting = inflater.inflate(R.layout.layout_gas_manipulator_fragment,container,false);
        return setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups must finish here before any state method runs, since showHandOnOff,
        // execHandOnOffControl and the handler dereference these fields without null checks.
        tittle = setting.findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) setting.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) setting.findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) setting.findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) setting.findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) setting.findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) setting.findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) setting.findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) setting.findViewById(R.id.title_bar_share);
        txtManipulatorControl = (TextView) setting.findViewById(R.id.txt_manipulator_controller);
        manipulatorController = (ManipulatorControl) setting.findViewById(R.id.manipulator_controller);
        txtValveState = (TextView) setting.findViewById(R.id.txt_valve_state);
        txtValveStateNotice = (TextView) setting.findViewById(R.id.txt_valve_state_notice);
        manipulatorContainer = setting.findViewById(R.id.manipulator_container);
        manipulatorContainerBottom = setting.findViewById(R.id.manipulator_container_bottom);
        imgManipulatorNotConnect = (ImageView) setting.findViewById(R.id.img_manipulator_not_connected);
        viewNew = setting.findViewById(R.id.title_bar_new);

        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        txtManipulatorControl.setOnClickListener(this);
        manipulatorController.setOnClickListener(this);

        // Only the return and more buttons get the shrink-on-press feedback; the manipulator views
        // get clicks alone.
        titleBarReturn.setOnTouchListener(this);
        titleBarMore.setOnTouchListener(this);

        titleBarShare.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.VISIBLE);

        // Makes the shared title bar transparent with white text and icons so it sits over this
        // screen's background.
        tittle.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));
        titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
        titleBarReturn.setColorFilter(getResources().getColor(R.color.white));
        titleBarMore.setColorFilter(getResources().getColor(R.color.white));

        // The device may be null here; the title then keeps its layout text.
        final XlinkDevice gasDevice = SecondGasActivity.getGasDevice();
        if (gasDevice != null) {
            titleBarTitle.setText(gasDevice.getDeviceName());
        }

        // A virtual device has no real state report, so the screen starts in the closed state
        // (handonoff 0, dial at 90) right away.
        if (SecondGasActivity.isVirtualDevice()) {
            showHandOnOff(0);
        }
    }

    @Override
    public void onClick(View view) {
        //点击过快测试
        if (!UsefullUtill.judgeClick(R.layout.layout_gas_main_fragment, 100)) {
            // When UsefullUtill.judgeClick returns false the tap is only logged and ignored, for
            // every button handled below.
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        if (view.getId() == titleBarReturn.getId()) {
            SecondGasActivity instance = SecondGasActivity.getInstance();
            if (instance != null) {
                instance.finish();
            }
        } else if (view.getId() == titleBarMore.getId()) {
            SecondGasActivity.openGasMoreActivity();
        } else if (view.getId() == txtManipulatorControl.getId() || view.getId() == manipulatorController.getId()) {
            // The action depends on handonoff: 0 asks to open, 1 asks to close, 2 and 3 only show
            // an error tip and send nothing.
            if (handonoff == 0) {
                NormalDialogCustomAttr(BaseApplication.getMyApplication().getResources().getString(R.string.tip_gas_manipulator_open_content),
                        BaseApplication.getMyApplication().getString(R.string.tip_gas_manipulator_open_title),
                        BaseApplication.getMyApplication().getResources().getString(R.string.btn_text_gas_manipulator_open_cancel),
                        BaseApplication.getMyApplication().getResources().getString(R.string.btn_text_gas_manipulator_open_continue));

            } else if (handonoff == 1) {
                // An empty title makes NormalDialogCustomAttr hide the title row and center the
                // content text.
                NormalDialogCustomAttr(BaseApplication.getMyApplication().getResources().getString(R.string.Determine_closing_manipulator),
                        "",
                        BaseApplication.getMyApplication().getResources().getString(R.string.cancel),
                        BaseApplication.getMyApplication().getResources().getString(R.string.ok_button));
            } else if (handonoff == 2) {
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Gas_Manipulator_not_connected));
            } else if (handonoff == 3) {
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Gas_Manipulator_connecting));
            }
        }
    }

    /**
     * Builds and shows a two-button dialog; the first button only dismisses, while the second
     * flips handonoff between 0 and 1 and sends the new value to the device.
     */
    private void NormalDialogCustomAttr(String content, String title, String cancel, String confirm) {
        final NormalDialog dialog = new NormalDialog(SecondGasActivity.getInstance());
        // Title visibility and content alignment both follow whether title is empty: with a title
        // the content is left-aligned, without one it is centered.
        dialog.isTitleShow(!TextUtils.isEmpty(title))//
                .bgColor(BaseApplication.getMyApplication().getResources().getColor(R.color.encode_view))//
                .cornerRadius(8)//
                .content(content)//
                .title(title)
                .titleLineColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent))
                .titleLineVisible(View.GONE)
                .titleTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.black))//
                .titleTextSize(19)//
                .contentGravity(!TextUtils.isEmpty(title) ? Gravity.LEFT : Gravity.CENTER)//
                .contentTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.class_C))//
                .contentTextSize(15)//
                .dividerColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_alert_divider_color))//
                .btnTextSize(19, 19)//
                .btnText(cancel, confirm)//
                .btnTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_alert_btn_txt_color),//
                        BaseApplication.getMyApplication().getResources().getColor(R.color.gas_alert_btn_txt_color)//
                )//
                .btnPressColor(BaseApplication.getMyApplication().getResources().getColor(R.color.dialog_btnpress))//
                .widthScale(0.85f)//
                .show();

        // The listeners are attached after show(); the first one is the cancel button and only
        // closes the dialog.
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // handonoff is changed here before the device replies; a later
                        // showHandOnOff call from the device state overwrites it with the reported
                        // value.
                        if (handonoff == 1) {
                            handonoff = 0;
                        } else if (handonoff == 0) {
                            // With a serious leak level (2) the open request is refused: the tip
                            // is shown, the dialog closes, and neither handonoff nor the device is
                            // changed.
                            if (gasAlarmLeve == GAS_SERIOUS_GAS_LEAKAGE) {
                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getResources().getString(R.string.gas_manipulator_can_not_open), 2, null);
                                dialog.dismiss();
                                return;
                            }
                            handonoff = 1;
                        }
                        // Virtual devices get the new state directly from SecondGasActivity; real
                        // devices get it as a JSON command built by GasJson.SetGasManipulator.
                        if (SecondGasActivity.isVirtualDevice()) {
                            SecondGasActivity.virtualHandOnOff(handonoff);
                        } else {
                            SecondGasActivity.sendJsonCmd(GasJson.SetGasManipulator(handonoff));
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Stores the alarm level for the open check in the confirm button; it has no visible effect on
     * the screen by itself.
     */
    public void setGasAlarmLeve(int gasAlarmLeve) {
        this.gasAlarmLeve = gasAlarmLeve;
    }

    /**
     * Applies a reported state to the screen and stores it in handonoff, cancelling any running
     * animation and snapping the dial instead of sweeping it.
     */
    public void showHandOnOff(int handonoff) {
        this.handonoff = handonoff;
        // The enabled look is restored first so a change away from state 2 undoes the hidden
        // controls and greyed backgrounds that state 2 applies.
        txtManipulatorControl.setVisibility(View.VISIBLE);
        manipulatorController.setVisibility(View.VISIBLE);
        txtValveStateNotice.setVisibility(View.VISIBLE);
        imgManipulatorNotConnect.setVisibility(View.INVISIBLE);
        manipulatorContainer.setBackgroundResource(R.drawable.bg_manipulator);
        manipulatorContainerBottom.setBackgroundResource(R.drawable.bg_manipulator_bottom);
        // Cases 0 and 1 only set currentDegress and fall through to the shared setCurrentDegress
        // call at the end; cases 2 and 3 return early and handle the dial themselves.
        switch (handonoff) {
            case 0:
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closed));
                txtManipulatorControl.setText(BaseApplication.getMyApplication().getString(R.string.devicecommon_onoff));
                txtManipulatorControl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_manipulator_close_selector, 0, 0);
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                // Closed state pins the dial at 90, the same end point the MSG_MANIPULATOR_OPEN
                // sweep reaches.
                currentDegress = 90;
                break;
            case 1:
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opened));
                txtManipulatorControl.setText(BaseApplication.getMyApplication().getString(R.string.devicecommon_onoff));
                txtManipulatorControl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_manipulator_open_selector, 0, 0);
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                currentDegress = 0;
                break;
            // Not connected hides the controls and notice, shows the not-connected image and greys
            // the backgrounds; the dial angle is left as it was.
            case 2:
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                txtManipulatorControl.setVisibility(View.INVISIBLE);
                manipulatorController.setVisibility(View.INVISIBLE);
                txtValveStateNotice.setVisibility(View.INVISIBLE);
                imgManipulatorNotConnect.setVisibility(View.VISIBLE);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Manipulator_not_connected));
                manipulatorContainer.setBackgroundResource(R.drawable.bg_manipulator_unenable);
                manipulatorContainerBottom.setBackgroundResource(R.drawable.bg_manipulator_bottom_unenable);
                return;
            case 3:
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                // Connecting parks the dial halfway at 45, so a later sweep to either end takes 45
                // steps.
                currentDegress = 45;
                manipulatorController.setCurrentDegress(currentDegress);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Manipulator_connecting));
                return;
            // An unknown value is still stored in handonoff and keeps the enabled look, but the
            // labels and dial are not changed.
            default:
                return;
        }
        // Reached only from cases 0 and 1, to draw the snapped angle.
        manipulatorController.setCurrentDegress(currentDegress);
    }

    /**
     * 执行阀门动作
     *
     * @param handonoff 0：关阀，1：开阀
     */
    public void execHandOnOffControl(int handonoff) {
        // A value of 1 starts the MSG_MANIPULATOR_CLOSE sweep toward 0, which ends on the opened
        // text; 0 starts the sweep toward 90. Any other value does nothing, and handonoff itself
        // is not changed here.
        if (handonoff == 1) {
            mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
            mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
            mHandler.sendEmptyMessageDelayed(MSG_MANIPULATOR_CLOSE, 80);
            txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opening));
        } else if (handonoff == 0) {
            mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
            mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
            mHandler.sendEmptyMessageDelayed(MSG_MANIPULATOR_OPEN, 80);
            txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closing));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Shrinks the view to 90% on press and restores full size on release or cancel, including
        // when the finger leaves the gesture.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                break;
            case MotionEvent.ACTION_UP:
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        final XlinkDevice gasDevice = SecondGasActivity.getGasDevice();
        // The title-bar marker is shown only when the device reports news or an update, and hidden
        // when the device is null.
        if (gasDevice != null && (gasDevice.isNews() || gasDevice.isupdevice())) {
            viewNew.setVisibility(View.VISIBLE);
        } else {
            viewNew.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending step, so no animation message reaches the views after
        // the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
