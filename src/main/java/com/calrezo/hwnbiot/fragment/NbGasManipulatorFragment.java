/*
 * Shows a gas valve manipulator as a dial that turns between 0 and 90 degrees, with a status line
 * and a control button, and lets the user switch the valve after confirming a dialog. State
 * arrives from outside through showHandOnOff and setGasAlarmLeve. The click handler, the dialog
 * callbacks and the Handler all share handonoff and currentDegress. A confirmed switch flips
 * handonoff, posts a message that steps the dial one degree per 80 ms tick, passes the same value
 * to the activity's gasMainFragment, and sends the new value to the device through setNBPoint.
 * Views are bound in onViewCreated, so the public state methods must not run before it.
 */
package com.calrezo.hwnbiot.fragment;

import android.annotation.SuppressLint;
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
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.hwnbiot.NbGasActivity;
import com.calrezo.hwnbiot.R;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.hwnbiot.modle.HmSetPoint;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.listener.OnBtnClickL;
import com.calrezo.widget.dialog.widget.NormalDialog;
import com.calrezo.widget.manipulator.ManipulatorControl;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lzy.okgo.model.Response;

/**
 * Acts as the click listener for the title bar buttons and both manipulator views, and provides a
 * touch listener that dims a pressed view.
 */
public class NbGasManipulatorFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Dial animation codes: the OPEN code steps the dial up towards 90 degrees, which shows the
     * closed state, and the CLOSE code steps it down towards 0, which shows the opened state.
     */
    private final static int MSG_MANIPULATOR_OPEN = 10000;
    private final static int MSG_MANIPULATOR_CLOSE = 10001;
    /**
     * Carries the newly chosen handonoff value as an Integer in msg.obj.
     */
    private static final int MSG_EXEC_HAND_ON_OFF_CONTROL = 100011;
    /**
     * Alarm level at which the confirm dialog refuses to open the valve; compared against
     * gasAlarmLeve.
     */
    private static final int GAS_SERIOUS_GAS_LEAKAGE = 2; //严重漏气
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private TextView txtManipulatorControl;
    private com.calrezo.widget.manipulator.ManipulatorControl manipulatorController;
    private TextView txtValveState;
    private TextView txtValveStateNotice;
    /**
     * Dial angle in degrees; the Handler clamps it to 0..90, and showHandOnOff sets 90 for closed,
     * 0 for opened and 45 while connecting.
     */
    private int currentDegress;
    // 0 = valve closed, 1 = valve opened, 2 = manipulator not connected, 3 = connecting
    private int handonoff = 2;
    private View setting;
    private View tittle;
    private MaterialSpinner titleBarTitleSpinner;
    private ImageView imgManipulatorNotConnect;
    private View manipulatorContainer;
    private View manipulatorContainerBottom;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private TextView titleTvRight;
    private ImageView titleBarShare;
    private View viewNew;
    /**
     * Set only through setGasAlarmLeve and read only when confirming an open; it starts at 0, so
     * opening is allowed until a level arrives.
     */
    private int gasAlarmLeve;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MANIPULATOR_OPEN:
                    // Clearing both codes before rescheduling leaves at most one pending tick, so
                    // a reversal halfway through stops the old direction instead of running both.
                    mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                    mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                    if (currentDegress < 90) {
                        currentDegress++;
                    }
                    manipulatorController.setCurrentDegress(currentDegress);
                    // Example: from 0 it takes 90 ticks of 80 ms, about 7.2 s, to reach 90; only
                    // then are the closed text and close icon shown.
                    if (currentDegress < 90) {
                        mHandler.sendEmptyMessageDelayed(MSG_MANIPULATOR_OPEN, 80);
                    } else {
                        txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closed));
                        txtManipulatorControl.setText(BaseApplication.getMyApplication().getString(R.string.devicecommon_onoff));
                        txtManipulatorControl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_manipulator_close_selector, 0, 0);
                    }
                    break;
                case MSG_MANIPULATOR_CLOSE:
                    mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                    mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                    if (currentDegress > 0) {
                        currentDegress--;
                    }
                    manipulatorController.setCurrentDegress(currentDegress);
                    // Mirror of the opening case: it counts down to 0, then shows the opened text
                    // and open icon.
                    if (currentDegress > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_MANIPULATOR_CLOSE, 80);
                    } else {
                        txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opened));
                        txtManipulatorControl.setText(BaseApplication.getMyApplication().getString(R.string.devicecommon_onoff));
                        txtManipulatorControl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_manipulator_open_selector, 0, 0);
                    }
                    break;
                case MSG_EXEC_HAND_ON_OFF_CONTROL: {
                    // The dialog callback stores an int in msg.obj, which autoboxes to Integer, so
                    // this check passes for messages built there.
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        int handOnOff = (int) msg.obj;

                        // Animates this dial first, then forwards the value to the activity's
                        // gasMainFragment; getActivity() is cast to NbGasActivity, so this
                        // fragment must be hosted by that activity.
                        execHandOnOffControl(handOnOff);
                        ((NbGasActivity) getActivity()).gasMainFragment.exeHandOnOffControl(handOnOff);
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * Starts the dial animation for a newly requested state. A value of 1 animates down to 0
     * degrees with the opening text, and 0 animates up to 90 with the closing text. Any other
     * value does nothing. The first tick comes 80 ms later, and the Handler sets the final text
     * when the end is reached.
     */
    public void execHandOnOffControl(int handOnOff) {
        switch (handOnOff) {
            case 1:
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.sendEmptyMessageDelayed(MSG_MANIPULATOR_CLOSE, 80);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_opening));
                break;
            case 0:
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.sendEmptyMessageDelayed(MSG_MANIPULATOR_OPEN, 80);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closing));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // When judgeClick returns false for this key and the value 100, the click is dropped and
        // only logged.
        if (!UsefullUtill.judgeClick(R.layout.layout_gas_main_fragment, 100)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }

        if (v.getId() == titleBarReturn.getId()) {
            // The activity is fetched through its static instance, which may be null, so finish is
            // called only when one is present.
            NbGasActivity activity = NbGasActivity.getInstance();
            if (activity != null) {
                activity.finish();
            }
        } else if (v.getId() == titleBarMore.getId()) {
            NbGasActivity.openNbMoreActivity();
        } else if (v.getId() == txtManipulatorControl.getId() || v.getId() == manipulatorController.getId()) {
            String title = "";
            String contetnt;
            String okButtonContent;
            String cancelbuttonContent = BaseApplication.getMyApplication().getResources().getString(R.string.cancel);
            // Each state picks its dialog. State 1 asks to close, with no title. State 0 asks to
            // open, with a title and custom button labels. States 2 and 3 show a short error tip
            // and open no dialog. Unknown values are ignored.
            switch (handonoff) {
                case 1:
                    okButtonContent = BaseApplication.getMyApplication().getResources().getString(R.string.ok_button);
                    contetnt = BaseApplication.getMyApplication().getResources().getString(R.string.Determine_closing_manipulator);
                    break;
                case 2:
                    XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Gas_Manipulator_not_connected));
                    return;
                case 3:
                    XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Gas_Manipulator_connecting));
                    return;
                case 0:
                    title = BaseApplication.getMyApplication().getString(R.string.tip_gas_manipulator_open_title);
                    contetnt = BaseApplication.getMyApplication().getResources().getString(R.string.tip_gas_manipulator_open_content);
                    cancelbuttonContent = BaseApplication.getMyApplication().getResources().getString(R.string.btn_text_gas_manipulator_open_cancel);
                    okButtonContent = BaseApplication.getMyApplication().getResources().getString(R.string.btn_text_gas_manipulator_open_continue);
                    break;
                default:
                    return;
            }
            // In state 1 the title stays empty, so the dialog hides its title and centres the
            // content.
            NormalDialogCustomAttr(contetnt, title, cancelbuttonContent, okButtonContent);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setting = inflater.inflate(R.layout.layout_gas_manipulator_fragment, container, false);
        return setting;
    }

    @Override
    public void onDestroy() {
        // Drops all pending animation ticks so no Handler message touches this fragment's views
        // after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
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
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the view to half opacity while pressed and restores it on release or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
            default:
                break;

        }
        // Returning false leaves the event unconsumed, so click listeners still receive the tap.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // `setting` is the root returned by onCreateView, which is the same view passed in here,
        // so both lookups search one tree.
        tittle = setting.findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) view.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) view.findViewById(R.id.title_bar_title);

        titleBarTitleSpinner = (MaterialSpinner) view.findViewById(R.id.title_bar_title_spinner);

        subTitleBarTitle = (TextView) view.findViewById(R.id.sub_title_bar_title);
        //more
        titleBarMore = (ImageView) view.findViewById(R.id.title_bar_more);

        titleBarRedpoint = (ImageView) view.findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) view.findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) view.findViewById(R.id.title_bar_share);


        txtManipulatorControl = (TextView) view.findViewById(R.id.txt_manipulator_controller);
        manipulatorController = (ManipulatorControl) view.findViewById(R.id.manipulator_controller);
        txtValveState = (TextView) view.findViewById(R.id.txt_valve_state);
        txtValveStateNotice = (TextView) view.findViewById(R.id.txt_valve_state_notice);
        manipulatorContainer = view.findViewById(R.id.manipulator_container);
        manipulatorContainerBottom = view.findViewById(R.id.manipulator_container_bottom);
        imgManipulatorNotConnect = (ImageView) view.findViewById(R.id.img_manipulator_not_connected);

        viewNew = view.findViewById(R.id.title_bar_new);


        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        txtManipulatorControl.setOnClickListener(this);
        manipulatorController.setOnClickListener(this);

        // Styles the title bar for a coloured background: transparent bar, white title and white
        // icons, with share hidden and more shown.
        titleBarShare.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.VISIBLE);
        tittle.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));
        titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
        titleBarReturn.setImageResource(R.drawable.icon_back_white);
        titleBarMore.setImageResource(R.drawable.icon_more_white);

        // The title keeps its layout text when the activity has no gas device.
        HmDeviceBase hmDeviceBase = NbGasActivity.getGasDevice();
        if (hmDeviceBase != null) {
            titleBarTitle.setText(hmDeviceBase.getName());
        }
    }

    /**
     * The stored level is checked only when the user confirms opening the valve.
     */
    public void setGasAlarmLeve(int gasAlarmLeve) {
        this.gasAlarmLeve = gasAlarmLeve;
    }

    /**
     * 显示阀门控制
     *
     * @param handonoff
     */
    public void showHandOnOff(int handonoff) {
        // The state is stored before the views change, so onClick acts on it even for values this
        // method then ignores.
        this.handonoff = handonoff;
        // Resets to the connected look first; the not-connected case then hides these again.
        txtManipulatorControl.setVisibility(View.VISIBLE);
        manipulatorController.setVisibility(View.VISIBLE);
        txtValveStateNotice.setVisibility(View.VISIBLE);
        imgManipulatorNotConnect.setVisibility(View.INVISIBLE);
        manipulatorContainer.setBackgroundResource(R.drawable.bg_manipulator);
        manipulatorContainerBottom.setBackgroundResource(R.drawable.bg_manipulator_bottom);
        switch (handonoff) {
            case 0:
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.status_gas_valve_closed));
                txtManipulatorControl.setText(BaseApplication.getMyApplication().getString(R.string.devicecommon_onoff));
                txtManipulatorControl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_manipulator_close_selector, 0, 0);
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                // Jumps straight to the end position without animating and cancels any animation
                // still running.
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
            case 3:
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                // Puts the dial halfway while connecting and returns early, so the button text and
                // icon keep their previous values.
                currentDegress = 45;
                manipulatorController.setCurrentDegress(currentDegress);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Manipulator_connecting));
                return;
            case 2:
                mHandler.removeMessages(MSG_MANIPULATOR_CLOSE);
                mHandler.removeMessages(MSG_MANIPULATOR_OPEN);
                // Hides the controls and shows the not-connected image with disabled backgrounds;
                // the dial angle is left as it was.
                txtManipulatorControl.setVisibility(View.INVISIBLE);
                manipulatorController.setVisibility(View.INVISIBLE);
                txtValveStateNotice.setVisibility(View.INVISIBLE);
                imgManipulatorNotConnect.setVisibility(View.VISIBLE);
                txtValveState.setText(BaseApplication.getMyApplication().getResources().getString(R.string.Gas_Manipulator_not_connected));
                manipulatorContainer.setBackgroundResource(R.drawable.bg_manipulator_unenable);
                manipulatorContainerBottom.setBackgroundResource(R.drawable.bg_manipulator_bottom_unenable);
                return;
            default:
                return;
        }
        // Reached only from states 0 and 1, which apply the angle chosen above.
        manipulatorController.setCurrentDegress(currentDegress);
    }

    /**
     * Normal Dialog
     */
    private void NormalDialogCustomAttr(String content, String title, String leftBtnContent, String rightBtnContent) {
        final NormalDialog dialog = new NormalDialog(NbGasActivity.getInstance());
        // Whether a title is present decides both its visibility and the content alignment: left
        // when titled, centred otherwise.
        dialog.isTitleShow(!TextUtils.isEmpty(title))//
                .bgColor(BaseApplication.getMyApplication().getResources().getColor(R.color.encode_view))//
                .cornerRadius(8)//
                .content(content)//
                .title(title)//
                .titleLineColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent))
                .titleLineVisible(View.GONE)
                .titleTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.black))
                .titleTextSize(19)
                .contentGravity(!TextUtils.isEmpty(title) ? Gravity.LEFT : Gravity.CENTER)
                .contentTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.class_C))
                .contentTextSize(15)
                .dividerColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_alert_divider_color))
                .btnTextSize(19f, 19f)
                .btnText(leftBtnContent, rightBtnContent)
                .btnTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.gas_alert_btn_txt_color),
                        BaseApplication.getMyApplication().getResources().getColor(R.color.gas_alert_btn_txt_color))//
                .btnPressColor(BaseApplication.getMyApplication().getResources().getColor(R.color.dialog_btnpress))//
                .widthScale(0.85f)//
                .show();

        // The first listener only dismisses; the second confirms the switch.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Flips between closed and open. Example: with handonoff 0 and
                        // gasAlarmLeve 2, a tip is shown, the dialog closes and neither the state
                        // nor the device changes.
                        if (handonoff == 1) {
                            handonoff = 0;
                        } else if (handonoff == 0) {
                            if (gasAlarmLeve == GAS_SERIOUS_GAS_LEAKAGE) {
                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getResources().getString(R.string.gas_manipulator_can_not_open), 2, null);
                                dialog.dismiss();
                                return;
                            } else {
                                handonoff = 1;
                            }
                        }
                        // The animation message is posted before the request is sent, so the dial
                        // moves without waiting for the device's answer.
                        Message msg = new Message();
                        msg.what = MSG_EXEC_HAND_ON_OFF_CONTROL;
                        msg.obj = handonoff;
                        mHandler.sendMessage(msg);

                        // The request targets the id of the activity's current gas device.
                        final HmDeviceBase hmDeviceBase = NbGasActivity.getGasDevice();
                        HmSetPoint hmSetPoint = new HmSetPoint();
                        hmSetPoint.setMethod("handonoff");
                        HmSetPoint.ParamsBean bean = new HmSetPoint.ParamsBean();
                        // The request params carry the new state value under the handonoff method.
                        bean.setHandonoff(handonoff);
                        hmSetPoint.setParams(bean);

                        // param实体类nb的
                        HmHttpManage.getInstance().setNBPoint(hmSetPoint.getJsonString(), hmDeviceBase.getId(), new Dialogback<Object>(NbGasActivity.getInstance()) {
                            @Override
                            public void onSuccess(Response<Object> response) {
                                // On success the body is only logged; this callback neither
                                // changes handonoff nor moves the dial.
                                if (null != response && response.body() != null) {
                                    BaseApplication.getLogger().e(response.body().toString());
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
    }
}
