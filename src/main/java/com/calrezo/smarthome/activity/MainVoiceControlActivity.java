/*
 * Runs a voice-control screen for a gateway device and its sub-devices. A tap on the talk button
 * starts the recognizer, and the recognized sentence appears as a right-hand bubble. The sentence
 * then goes to GwActionMatchUtils.matchActions together with the gateway's sub-devices and the
 * gateway itself. The matcher answers through one method of matchActionCallback, which sends the
 * command with sendData and posts a reply string back as a left-hand bubble that the
 * text-to-speech engine also reads aloud. All view updates pass through mHandler as numbered
 * messages, so listener callbacks only build and post Message objects. A radio group of device
 * kinds chooses which list of example phrases fills the notice panels, and onCreate needs the
 * inherited device to be non-null before anything else can run.
 */
package com.calrezo.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.ColorTempLightSet;
import com.calrezo.baselibrary.mode.CurtainControllerSet;
import com.calrezo.baselibrary.mode.EPlugSet;
import com.calrezo.baselibrary.mode.FourLightSet;
import com.calrezo.baselibrary.mode.CalrezoSet;
import com.calrezo.baselibrary.mode.OnOffSet;
import com.calrezo.baselibrary.mode.PlugSet;
import com.calrezo.baselibrary.mode.RGBSet;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.textSpeech.TextSpeech;
import com.calrezo.baselibrary.textSpeech.TextSpeechError;
import com.calrezo.baselibrary.textSpeech.TextSpeechFactory;
import com.calrezo.baselibrary.textSpeech.TextSpeechListener;
import com.calrezo.baselibrary.utils.GwActionMatchUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.baselibrary.voiceRecognize.RecognizeError;
import com.calrezo.baselibrary.voiceRecognize.VoiceRecognize;
import com.calrezo.baselibrary.voiceRecognize.VoiceRecognizeFactory;
import com.calrezo.baselibrary.voiceRecognize.VoiceRecognizeListener;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.waveview.WaveLineView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity serves as the touch listener for the two notice scroll views, which fade the items
 * as they scroll. It also listens to the device-kind radio group, whose choice replaces the
 * example phrases. Click handling goes through the inherited onClickListener override.
 */
public class MainVoiceControlActivity extends GwBaseActivity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    /**
     * The message codes below are only read by mHandler. The handler chains them:
     * recognize-complete queues prepare-control, prepare-control leads through the callbacks to
     * control-result, and control-result queues speech-text.
     */
    private static final int MSG_RECOGNIZE_COMPLETE = 10000;//语音识别完成
    private static final int MSG_RECOGNIZE_ERROR = 10001;//语音识别出错
    private static final int MSG_SCROLL_CONTAINER = 10002;//滚动到底部
    private static final int MSG_PREPARE_CONTROL_DEVICES = 10003;//将要执行反控设备操作
    private static final int MSG_CONTROL_DEVICES_RESULT = 10004;//设备反控结果
    private static final int MSG_SPEECH_TEXT = 10005;//朗读文字
    /**
     * A message with this code carries the Runnable that has finished in msg.obj, so the handler
     * can drop it from runnables.
     */
    private static final int MSG_RUNNABLE_EXEC_COMPLITE = 10006;//发送执行完成
    //标题
    private View titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView titleBarMore;
    //底部内容
    private View viewBottom;
    private ImageButton imgBtnIntercom;
    private WaveLineView waveLineView;
    private LinearLayout recognizeResultContainer;
    private ImageButton imgBtnNotice;
    private ImageButton imgBtnClose;
    private ScrollView mScrollView;
    //主要提示框
    private ScrollView scrollMainNotices;
    //设备选择列表
    private ScrollView scrollRcDevices;
    private RadioGroup rgpRcDevices;
    private RadioButton rdoRgb;
    private RadioButton rdoFourLight;
    private RadioButton rdoColorTempLight;
    private RadioButton rdoPlug;
    private RadioButton rdoEPlug;
    private RadioButton rdoMepotePlug;
    private RadioButton rdoOneOnOff;
    private RadioButton rdoTwoOnOff;
    private RadioButton rdoThreeOnOff;
    private RadioButton rdoCm;
    private RadioButton rdoMinGw;
    private RadioButton rdoMaxGw;
    //选定设备的提示
    private ScrollView scrollRcSelectedDeviceNotices;
    private View viewRcDevices;
    private LinearLayout llMainNotices;
    private LinearLayout llSelectedNotices;
    /**
     * Holds the TextViews built by setMainNotices in the same order as their rows in
     * llMainNotices, so onTouch can reach the item at a scroll position by index.
     */
    private List<TextView> mainNoticesTextView = new ArrayList<>();
    /**
     * Holds the TextViews built by selectedRcDeviceChange in row order for llSelectedNotices,
     * indexed the same way by onTouch.
     */
    private List<TextView> selectedNoticesTextView = new ArrayList<>();
    /**
     * A shared buffer of phrases. selectedRcDeviceChange clears and refills it, and setMainNotices
     * only refills it when it is empty, so the main panel shows whatever list the last device-kind
     * selection left.
     */
    private List<String> notices = new ArrayList<>();
    private TextView txtTittle;
    /**
     * Sub-devices of the current gateway, filled once in onCreate by its MAC. Both passes of
     * actionDeviceExec walk this list, and it is handed to the matcher as well.
     */
    private List<SubDevice> subDevices = new ArrayList<>();
    /**
     * Scenes of the current gateway, filled once in onCreate. onMatchActionExecScene searches it
     * by name.
     */
    private List<Scene> scenes = new ArrayList<>();
    //语音识别
    private VoiceRecognize mVoiceRecognize;
    /**
     * When true, img_close finishes the activity. img_notice sets it false so that the next
     * img_close goes back to the main notice panel instead, which sets it true again.
     */
    private boolean isClose = true;//语音控制提示角标是否为X
    //文字朗读
    private TextSpeech mTextSpeech;
    /**
     * Set true right before a reply is spoken and false in onSpeechFinish. A new talk tap checks
     * it to stop a reply that is still being read before the recognizer starts.
     */
    private boolean isSpeekingTxt;
    //线程池
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Runnables still pending. The handler removes each one named by MSG_RUNNABLE_EXEC_COMPLITE,
     * and the sending flag clears once the list is empty.
     */
    private List<Runnable> runnables = new ArrayList<>();
    /**
     * While true, the talk button shows a tip and refuses to start a new recognition.
     */
    boolean sendingRc = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View item;
            TextView txt;
            switch (msg.what) {
                // Puts the bottom bar back from listening mode: the wave is stopped and hidden,
                // the three buttons come back, the conversation scroll shows, and the title and
                // main notices hide.
                case MSG_RECOGNIZE_COMPLETE://语音识别完成
                    waveLineView.stopAnim();
                    waveLineView.setVisibility(View.GONE);
                    imgBtnClose.setVisibility(View.VISIBLE);
                    imgBtnNotice.setVisibility(View.VISIBLE);
                    imgBtnIntercom.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.VISIBLE);
                    txtTittle.setVisibility(View.INVISIBLE);
                    scrollMainNotices.setVisibility(View.GONE);
                    // A null or empty result only resets the views. No bubble is added and nothing
                    // is sent to the matcher.
                    if (msg.obj != null) {
                        String recognizeResult = msg.obj.toString();
                        if (!TextUtils.isEmpty(recognizeResult)) {
                            item = LayoutInflater.from(MainVoiceControlActivity.this).inflate(R.layout.item_recognize_result_right, recognizeResultContainer, false);
                            txt = (TextView) item.findViewById(R.id.txt_recognize_result_right);
                            txt.setText(recognizeResult);
                            recognizeResultContainer.addView(item);
                            //发送识别结果，准备执行设备控制
                            msg = new Message();
                            msg.what = MSG_PREPARE_CONTROL_DEVICES;
                            msg.obj = recognizeResult;
                            mHandler.sendMessage(msg);
                            // The scroll waits 16 ms so that the new bubble has been laid out
                            // first. Without the delay, the container height read in
                            // MSG_SCROLL_CONTAINER would not yet include the bubble.
                            mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CONTAINER, 16);
                        }
                    }
                    break;
                // Performs the same view reset as recognition success, but the error text becomes
                // a left-hand bubble and nothing is sent for matching.
                case MSG_RECOGNIZE_ERROR://识别失败
                    waveLineView.stopAnim();
                    waveLineView.setVisibility(View.GONE);
                    imgBtnClose.setVisibility(View.VISIBLE);
                    imgBtnNotice.setVisibility(View.VISIBLE);
                    imgBtnIntercom.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.VISIBLE);
                    txtTittle.setVisibility(View.INVISIBLE);
                    scrollMainNotices.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        String errString = msg.obj.toString();
                        if (!TextUtils.isEmpty(errString)) {
                            item = LayoutInflater.from(MainVoiceControlActivity.this).inflate(R.layout.item_recognize_result_left, recognizeResultContainer, false);
                            txt = (TextView) item.findViewById(R.id.txt_recognize_result_left);
                            txt.setText(errString);
                            recognizeResultContainer.addView(item);
                            mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CONTAINER, 16);
                        }
                        // This break sits inside the null check. When msg.obj is null, control
                        // falls through into MSG_SCROLL_CONTAINER and scrolls straight away, while
                        // a non-null but empty text adds nothing and stops here.
                        break;
                    }
                    //没有错误信息时直接滚动
                case MSG_SCROLL_CONTAINER:
                    // Scrolls to show the newest bubble. With a container 1200 px tall and a
                    // viewport 800 px tall, the offset is 1200 - 800 = 400. When the content fits,
                    // the difference is zero or negative and the view is left alone.
                    if (recognizeResultContainer.getHeight() - mScrollView.getHeight() > 0) {
                        mScrollView.scrollTo(0, recognizeResultContainer.getHeight() - mScrollView.getHeight());
                    }
                    break;
                case MSG_PREPARE_CONTROL_DEVICES:
                    // Matching runs when there is either at least one sub-device or a gateway.
                    // With a gateway and no sub-devices, gateway-level commands such as alarm or
                    // light still reach the callbacks.
                    if ((subDevices != null && subDevices.size() > 0) || device != null) {
                        if (msg.obj != null) {
                            String recognizeResult = msg.obj.toString();
                            if (!TextUtils.isEmpty(recognizeResult)) {
                                // The matcher reports its outcome through matchActionCallback.
                                // Every callback posts MSG_CONTROL_DEVICES_RESULT, so the reply is
                                // again shown on this handler.
                                GwActionMatchUtils.matchActions(true, recognizeResult, matchActionCallback, subDevices, device);
                            }
                        }
                    } else {
                        // With no gateway and no sub-devices, the no-device text is posted as a
                        // control result. The user therefore still gets a spoken reply.
                        msg = new Message();
                        msg.what = MSG_CONTROL_DEVICES_RESULT;
                        msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_device);
                        mHandler.sendMessage(msg);
                    }
                    break;
                case MSG_CONTROL_DEVICES_RESULT:
                    if (msg.obj != null) {
                        String execResult = msg.obj.toString();
                        if (!TextUtils.isEmpty(execResult)) {
                            // Control results and recognition errors share the left-hand bubble
                            // layout, while the user's own words use the right-hand one.
                            item = LayoutInflater.from(MainVoiceControlActivity.this).inflate(R.layout.item_recognize_result_left, recognizeResultContainer, false);
                            txt = (TextView) item.findViewById(R.id.txt_recognize_result_left);
                            txt.setText(execResult);
                            // The speech message is queued before the bubble is added. It is
                            // handled only after this case returns, so the text is on screen by
                            // the time reading starts.
                            msg = new Message();
                            msg.what = MSG_SPEECH_TEXT;
                            msg.obj = execResult;
                            mHandler.sendMessage(msg);
                            recognizeResultContainer.addView(item);
                            mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CONTAINER, 16);
                        }
                    }
                    break;
                // Only non-empty text is read. The flag is raised before speechText so that a talk
                // tap during reading knows to stop it.
                case MSG_SPEECH_TEXT:
                    if (msg.obj!=null){
                        String speechTxt=msg.obj.toString();
                        if (!TextUtils.isEmpty(speechTxt)){
                            isSpeekingTxt=true;
                            mTextSpeech.speechText(speechTxt);
                        }
                    }
                    break;
                case MSG_RUNNABLE_EXEC_COMPLITE:
                    if (msg.obj!=null){
                        Runnable runnable=(Runnable)msg.obj;
                        // List.remove(Object) matches by equals, which for a Runnable without its
                        // own equals is identity. Only the exact posted instance is dropped.
                        runnables.remove(runnable);
                        if (runnables.size()<=0){
                            //发送完毕
                            sendingRc=false;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Holds the latest text from recognize(). recognizeComplete hands it to the handler and resets
     * it, and the talk button also clears it before each new session.
     */
    private String reconginzeResult = "";
    private VoiceRecognizeListener mVoiceRecognizeListener = new VoiceRecognizeListener() {
        @Override
        public void recognize(String result) {
            BaseApplication.getLogger().e("result:" + result);
            reconginzeResult = result;
        }

        @Override
        public void recognizeComplete() {
            BaseApplication.getLogger().e("recognizeComplete");
            Message msg = new Message();
            msg.what = MSG_RECOGNIZE_COMPLETE;
            // The current text is wrapped in a new String for the message before the field is
            // reset to empty. The next session then starts blank even if no recognize() call
            // arrives.
            msg.obj = new String(reconginzeResult);
            reconginzeResult = "";
            mHandler.sendMessage(msg);
        }

        @Override
        public void recognizeError(int errorCode) {
            BaseApplication.getLogger().e("errorCode:" + errorCode);
            Message msg = new Message();
            msg.what = MSG_RECOGNIZE_ERROR;
            msg.obj = RecognizeError.errorCodeToString("baidu", errorCode);
            mHandler.sendMessage(msg);
        }

        @Override
        public void seepchVolume(int volume) {
            waveLineView.setVolume(volume);
        }
    };
    /**
     * Only onSpeechFinish changes state here: it lowers isSpeekingTxt. Errors and start events are
     * only logged.
     */
    private TextSpeechListener textSpeechListener = new TextSpeechListener() {
        @Override
        public void onError(int errorCode) {
            BaseApplication.getLogger().e("errorCode:" + errorCode + "\terrorString:" + TextSpeechError.errorCodeToString("baidu", errorCode));
        }

        @Override
        public void onSpeechFinish() {
            BaseApplication.getLogger().e("onSpeechFinish");
            isSpeekingTxt=false;
        }

        @Override
        public void onSpeechStart() {
            BaseApplication.getLogger().e("onSpeechStart");
        }
    };
    /**
     * Every method here follows the same outline. It starts from a default no-match reply,
     * replaces it with the no-gateway text when device is null, and replaces it with the offline
     * text when the gateway state is 0. Otherwise it runs the command and keeps actionDeviceExec's
     * text if that text is non-empty. It always posts exactly one control-result message, except
     * that the scene method may post several.
     */
    private GwActionMatchUtils.MatchActionCallback matchActionCallback = new GwActionMatchUtils.MatchActionCallback() {
        @Override
        public void onMatchActionPowerOnEPlug(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                // An empty result means no sub-device of type 68 exists, and the default no-match
                // text then stays in msg.obj.
                String result = actionDeviceExec(recognizeTxt, 68, true, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffTwoOnOffLeftSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 3, false, 1);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffTwoOnOffRightSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 3, false, 2);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffThreeOnOffLeftSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 4, false, 1);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffFourLightFirstSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, false, 1);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffEPlug(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 68, false, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffColorTempSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 11, false, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnOneOnOff(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 2, true, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffOneOnOff(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 2, false, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnTwoOnOffLeftSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 3, true, 1);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnTwoOnOffRightSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 3, true, 2);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnRGB(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 1, true, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnFourLightFirstSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, true, 1);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnThreeOnOffLeftSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 4, true, 1);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnThreeOnOffMiddleSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 4, true, 2);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnPlug(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 67, true, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffPlug(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 67, false, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionExecScene(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_exec);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                // temp collects the scenes whose name is the longest one found in the sentence,
                // and scene is the last one added. For scenes "Home" and "Home Party" and the text
                // "start Home Party", "Home" is kept first; then "Home Party" is longer, so temp
                // is cleared and holds only it. Names of equal length are all kept, and a shorter
                // name found later is skipped.
                List<Scene> temp=new ArrayList<>();
                Scene scene=null;
                for (int n = 0; n < scenes.size(); n++) {
                    Scene candidate = scenes.get(n);
                    if (candidate != null) {
                        // A scene without PL, OID or a non-empty name is skipped. This check also
                        // ensures the name calls further down never see null.
                        if (candidate.getPL() == null) {
                            continue;
                        }
                        if (candidate.getPL().getOID() == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(candidate.getPL().getOID().getName())) {
                            continue;
                        }
                        if (recognizeTxt.contains(candidate.getPL().getOID().getName())){
                            if (scene!=null){
                                int keptLength=scene.getPL().getOID().getName().length();
                                int candidateLength=candidate.getPL().getOID().getName().length();
                                if (keptLength>candidateLength){
                                    continue;
                                }else if(keptLength<candidateLength){
                                    //匹配到更长的场景名称时只保留更长的
                                    temp.clear();
                                }
                            }
                            temp.add(candidate);
                            scene=candidate;
                        }
                    }
                }
                // Each kept scene gets its own actionScene command and its own reply. Two scenes
                // of equal length therefore produce two bubbles and two spoken replies.
                for (int n=0;n<temp.size();n++){
                    scene=temp.get(n);
                    msg = new Message();
                    msg.what = MSG_CONTROL_DEVICES_RESULT;
                    msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_scene), device.getDeviceName(),scene.getPL().getOID().getName());
                    // The third argument is the scene ID taken from the matched scene's OID. The
                    // serial comes from SmartPlug.mgetSN(), and the current device object is not
                    // used for it.
                    sendData(CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, scene.getPL().getOID().getSceneID()));
                    mHandler.sendMessage(msg);
                }
                // Returning here skips the default reply at the end. When no scene matched, the
                // default no-match reply is posted instead.
                if (temp.size() > 0) return;
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionOutAlarm(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_out_alarm), device.getDeviceName());
                CalrezoSet.PLBean.GwBasicOID oid = new CalrezoSet.PLBean.GwBasicOID();
                oid.setArmtype(1);
                sendData(CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, oid));
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionHomeAlarm(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_home_alarm), device.getDeviceName());
                CalrezoSet.PLBean.GwBasicOID oid = new CalrezoSet.PLBean.GwBasicOID();
                oid.setArmtype(2);
                sendData(CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, oid));
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionDisAlarm(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_dis_alarm), device.getDeviceName());
                CalrezoSet.PLBean.GwBasicOID oid = new CalrezoSet.PLBean.GwBasicOID();
                oid.setArmtype(0);
                sendData(CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, oid));
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffLight(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_power_off_light), device.getDeviceName());
                CalrezoSet.PLBean.GwBasicOID oid = new CalrezoSet.PLBean.GwBasicOID();
                oid.setGwlightonoff(0);
                sendData(CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, oid));
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnLight(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_power_on_light), device.getDeviceName());
                CalrezoSet.PLBean.GwBasicOID oid = new CalrezoSet.PLBean.GwBasicOID();
                oid.setGwlightonoff(1);
                sendData(CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, oid));
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionOpenCurtainController(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 69, true, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionCloseCurtainController(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 69, false, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnFourLightSecondSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, true, 2);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnFourLightThirdSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, true, 3);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnFourLightFourthSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, true, 4);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffMetopePlug(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 71, false, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnMetopePlug(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 71, true, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffFourLightSecondSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, false, 2);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffFourLightThirdSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, false, 3);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffFourLightFourthSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 10, false, 4);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnThreeOnOffRightSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 4, true, 3);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffRGB(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 1, false, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnColorTempSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 11, true, 0);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffThreeOnOffMiddleSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 4, false, 2);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffThreeOnOffRightSwitch(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                String result = actionDeviceExec(recognizeTxt, 4, false, 3);
                if (!TextUtils.isEmpty(result)) {
                    msg.obj = result;
                }
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOffAllLight(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_power_off_all_light), device.getDeviceName());
                sendData(CalrezoCom.setZigbeeLightOnoff(SmartPlug.mgetSN(), 1, 0));
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMatchActionPowerOnAllLight(String recognizeTxt) {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_device);
            if (device == null) {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.No_gateway);
            } else if (device.getDeviceState() != 0) {
                msg.obj = String.format(BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_power_on_all_light), device.getDeviceName());
                sendData(CalrezoCom.setZigbeeLightOnoff(SmartPlug.mgetSN(), 1, 1));
            } else {
                msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.gateway_offline);
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNoMatchAction() {
            Message msg = new Message();
            msg.what = MSG_CONTROL_DEVICES_RESULT;
            msg.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_exec);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Sends an on/off command to sub-devices of one type and returns the reply text, or an empty
     * string when none of that type exist. The first pass drives only devices whose name appears
     * in the sentence; if it produces no text, the second pass drives every device of the type.
     * For example, with two type 1 lamps "living room lamp" and "bedroom lamp", the text "turn on
     * living room lamp" drives only the first, while "turn on lamp" drives both, with their
     * replies joined by "\n".
     */
    private String actionDeviceExec(String recognizeTxt, int deviceType, boolean isPowerOn, int channel) {
        // 当前页面传进来的设备是网关，控制网关下该类型的子设备；69为窗帘控制器
        String actionText = isPowerOn ? deviceType == 69 ?
                BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_device_open) :
                BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_device_power_on)
                : deviceType == 69 ?
                BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_device_close) :
                BaseApplication.getMyApplication().getResources().getString(R.string.gw_voice_control_exec_device_power_off);
        // The reply text is built across all matched devices and checked at the end of the first
        // pass to decide whether the second pass runs.
        String result = "";
        //匹配关键词
        for (int i = 0; i < subDevices.size(); i++) {
            SubDevice subDevice = subDevices.get(i);
            if (subDevice != null) {
                if (subDevice.getDeviceType() == deviceType) {
                    // A plain substring test. A device whose name is contained in another device's
                    // name is also picked when the longer name is spoken.
                    if (recognizeTxt.contains(subDevice.getDeviceName())) {
                        // Every matched device adds one line. The separator goes in only after the
                        // first line, so a single match has no newline.
                        if (!TextUtils.isEmpty(result)) result += "\n";
                        result += actionText;
                        String dataCmd = "";
                        // The channel selects the switch or light slot: 1 to 4 address one slot of
                        // a multi-slot device, and 0 addresses the whole device by type. Any other
                        // value skips sending for that device.
                        switch (channel) {
                            case 1:
                                // The reply is formatted with the slot's own name from
                                // getSplitName(). The index matches the channel minus one, so
                                // channel 1 reads element 0.
                                result = String.format(result, subDevice.getSplitName()[0]);
                                if (deviceType == 10) {
                                    FourLightSet fourLightSet = new FourLightSet();
                                    List<Integer> OFL = new ArrayList<>();
                                    // Four placeholders of -1 are filled first. Only the slot
                                    // being switched is then replaced with 1 or 0, so the
                                    // FourLightSet carries a value for that light alone.
                                    OFL.add(0, -1);
                                    OFL.add(1, -1);
                                    OFL.add(2, -1);
                                    OFL.add(3, -1);
                                    //清除原值
                                    OFL.remove(0);
                                    OFL.add(0, isPowerOn ? 1 : 0);
                                    fourLightSet.setOFL(OFL);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                } else if (deviceType == 3 || deviceType == 4) {
                                    OnOffSet onOffSet = new OnOffSet();
                                    onOffSet.setOnoff1(isPowerOn ? 1 : 0);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                } else {
                                    // A continue inside the switch goes to the next sub-device in
                                    // the for loop, so sendData is not reached for this one.
                                    continue;
                                }
                                break;
                            case 2:
                                result = String.format(result, subDevice.getSplitName()[1]);
                                if (deviceType == 10) {
                                    FourLightSet fourLightSet = new FourLightSet();
                                    List<Integer> OFL = new ArrayList<>();
                                    OFL.add(0, -1);
                                    OFL.add(1, -1);
                                    OFL.add(2, -1);
                                    OFL.add(3, -1);
                                    //清除原值
                                    OFL.remove(1);
                                    OFL.add(1, isPowerOn ? 1 : 0);
                                    fourLightSet.setOFL(OFL);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                } else if (deviceType == 3 || deviceType == 4) {
                                    OnOffSet onOffSet = new OnOffSet();
                                    onOffSet.setOnoff2(isPowerOn ? 1 : 0);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                } else {
                                    continue;
                                }
                                break;
                            case 3:
                                // In channel 3 only type 10 and type 4 have a command. A type 3
                                // device, which has two slots, falls to the continue.
                                result = String.format(result, subDevice.getSplitName()[2]);
                                if (deviceType == 10) {
                                    FourLightSet fourLightSet = new FourLightSet();
                                    List<Integer> OFL = new ArrayList<>();
                                    OFL.add(0, -1);
                                    OFL.add(1, -1);
                                    OFL.add(2, -1);
                                    OFL.add(3, -1);
                                    //清除原值
                                    OFL.remove(2);
                                    OFL.add(2, isPowerOn ? 1 : 0);
                                    fourLightSet.setOFL(OFL);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                } else if (deviceType == 4) {
                                    OnOffSet onOffSet = new OnOffSet();
                                    onOffSet.setOnoff3(isPowerOn ? 1 : 0);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                } else {
                                    continue;
                                }
                                break;
                            case 4: {
                                // Channel 4 has no type check: it always builds a FourLightSet for
                                // slot index 3.
                                result = String.format(result, subDevice.getSplitName()[3]);
                                FourLightSet fourLightSet = new FourLightSet();
                                List<Integer> OFL = new ArrayList<>();
                                OFL.add(0, -1);
                                OFL.add(1, -1);
                                OFL.add(2, -1);
                                OFL.add(3, -1);
                                //清除原值
                                OFL.remove(3);
                                OFL.add(3, isPowerOn ? 1 : 0);
                                fourLightSet.setOFL(OFL);
                                dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                break;
                            }
                            case 0:
                                // For whole-device commands the reply uses the full device name
                                // instead of a split name.
                                result = String.format(result, subDevice.getDeviceName());
                                switch (deviceType) {
                                    case 1:
                                    case 12:
                                        RGBSet rgbSet = new RGBSet();
                                        rgbSet.setOnoff(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getRGBSeting(rgbSet));
                                        break;
                                    case 2:
                                        OnOffSet onOffSet = new OnOffSet();
                                        onOffSet.setOnoff1(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                        break;
                                    case 11:
                                        ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
                                        colorTempLightSet.setOF(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getColorTempSeting(colorTempLightSet));
                                        break;
                                    case 67:
                                        PlugSet plugSet = new PlugSet();
                                        plugSet.setRelayonoff(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getPlugSeting(plugSet));
                                        break;
                                    case 68:
                                    case 71:
                                        EPlugSet ePlugSet = new EPlugSet();
                                        ePlugSet.setRelayonoff(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getEPlugSeting(ePlugSet));
                                        break;
                                    case 69:
                                        CurtainControllerSet controllerSet = new CurtainControllerSet();
                                        controllerSet.setOnoff1(isPowerOn ? 1 : 0);
                                        // Also updates the local sub-device object to 100 when
                                        // opening and 0 when closing, in addition to sending the
                                        // command.
                                        subDevice.setMA(isPowerOn ? 100 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getCurtainMotor(controllerSet));
                                        break;
                                    default:
                                        // A type with no branch here skips sending for the device
                                        // and moves on to the next one.
                                        continue;
                                }
                                break;
                            default:
                                continue;
                        }
                        // The command is sent at once for each device. The reply for all devices
                        // is only posted by the calling callback after the loop ends.
                        sendData(dataCmd);
                    }
                }
            }
        }
        //二次匹配，如果没有匹配到设备名称，就控制该类型的所有设备
        if (TextUtils.isEmpty(result)){
            // The second pass repeats the same per-channel command building without the name test.
            // Any sub-device of the type gets the command whenever no name matched.
            for (int i = 0; i < subDevices.size(); i++) {
                SubDevice subDevice = subDevices.get(i);
                if (subDevice != null) {
                    if (subDevice.getDeviceType() == deviceType) {
                        // The result is empty on entry to this pass, so the first device adds no
                        // separator and later ones are joined with "\n".
                        if (!TextUtils.isEmpty(result)) result += "\n";
                        result += actionText;
                        String dataCmd = "";
                        switch (channel) {
                            case 1:
                                result = String.format(result, subDevice.getSplitName()[0]);
                                if (deviceType == 10) {
                                    FourLightSet fourLightSet = new FourLightSet();
                                    List<Integer> OFL = new ArrayList<>();
                                    OFL.add(0, -1);
                                    OFL.add(1, -1);
                                    OFL.add(2, -1);
                                    OFL.add(3, -1);
                                    //清除原值
                                    OFL.remove(0);
                                    OFL.add(0, isPowerOn ? 1 : 0);
                                    fourLightSet.setOFL(OFL);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                } else if (deviceType == 3 || deviceType == 4) {
                                    OnOffSet onOffSet = new OnOffSet();
                                    onOffSet.setOnoff1(isPowerOn ? 1 : 0);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                } else {
                                    continue;
                                }
                                break;
                            case 2:
                                result = String.format(result, subDevice.getSplitName()[1]);
                                if (deviceType == 10) {
                                    FourLightSet fourLightSet = new FourLightSet();
                                    List<Integer> OFL = new ArrayList<>();
                                    OFL.add(0, -1);
                                    OFL.add(1, -1);
                                    OFL.add(2, -1);
                                    OFL.add(3, -1);
                                    //清除原值
                                    OFL.remove(1);
                                    OFL.add(1, isPowerOn ? 1 : 0);
                                    fourLightSet.setOFL(OFL);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                } else if (deviceType == 3 || deviceType == 4) {
                                    OnOffSet onOffSet = new OnOffSet();
                                    onOffSet.setOnoff2(isPowerOn ? 1 : 0);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                } else {
                                    continue;
                                }
                                break;
                            case 3:
                                result = String.format(result, subDevice.getSplitName()[2]);
                                if (deviceType == 10) {
                                    FourLightSet fourLightSet = new FourLightSet();
                                    List<Integer> OFL = new ArrayList<>();
                                    OFL.add(0, -1);
                                    OFL.add(1, -1);
                                    OFL.add(2, -1);
                                    OFL.add(3, -1);
                                    //清除原值
                                    OFL.remove(2);
                                    OFL.add(2, isPowerOn ? 1 : 0);
                                    fourLightSet.setOFL(OFL);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                } else if (deviceType == 4) {
                                    OnOffSet onOffSet = new OnOffSet();
                                    onOffSet.setOnoff3(isPowerOn ? 1 : 0);
                                    dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                } else {
                                    continue;
                                }
                                break;
                            case 4: {
                                result = String.format(result, subDevice.getSplitName()[3]);
                                FourLightSet fourLightSet = new FourLightSet();
                                List<Integer> OFL = new ArrayList<>();
                                OFL.add(0, -1);
                                OFL.add(1, -1);
                                OFL.add(2, -1);
                                OFL.add(3, -1);
                                //清除原值
                                OFL.remove(3);
                                OFL.add(3, isPowerOn ? 1 : 0);
                                fourLightSet.setOFL(OFL);
                                dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(fourLightSet));
                                break;
                            }
                            case 0:
                                result = String.format(result, subDevice.getDeviceName());
                                switch (deviceType) {
                                    case 1:
                                    case 12:
                                        RGBSet rgbSet = new RGBSet();
                                        rgbSet.setOnoff(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getRGBSeting(rgbSet));
                                        break;
                                    case 2:
                                        OnOffSet onOffSet = new OnOffSet();
                                        onOffSet.setOnoff1(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getOnOffSeting(onOffSet));
                                        break;
                                    case 11:
                                        ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
                                        colorTempLightSet.setOF(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getColorTempSeting(colorTempLightSet));
                                        break;
                                    case 67:
                                        PlugSet plugSet = new PlugSet();
                                        plugSet.setRelayonoff(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getPlugSeting(plugSet));
                                        break;
                                    case 68:
                                    case 71:
                                        EPlugSet ePlugSet = new EPlugSet();
                                        ePlugSet.setRelayonoff(isPowerOn ? 1 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getEPlugSeting(ePlugSet));
                                        break;
                                    case 69:
                                        CurtainControllerSet controllerSet = new CurtainControllerSet();
                                        controllerSet.setOnoff1(isPowerOn ? 1 : 0);
                                        subDevice.setMA(isPowerOn ? 100 : 0);
                                        dataCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getCurtainMotor(controllerSet));
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            default:
                                continue;
                        }
                        sendData(dataCmd);
                    }
                }
            }
        }
        // The callers keep their default no-match text when this string is empty, which happens
        // when no sub-device of the type exists.
        return result;
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel. With
     * dpValue 55 and density 3.0, 165 + 0.5 truncates to 165; at density 2.75, 151.25 + 0.5 gives
     * 151.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Appends the phrase array for the checked radio id to notices without clearing it first, so
     * callers decide when to clear. Ids with no case, including -1 when no button is checked, add
     * nothing.
     */
    private void getNotices(int selected) {
        switch (selected) {
            case R.id.rdo_max_gw:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.max_gw_voice_control_notice)));
                break;
            case R.id.rdo_min_gw:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.min_gw_voice_control_notice)));
                break;
            case R.id.rdo_rgb:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.rgb_voice_control_notice)));
                break;
            case R.id.rdo_four_light:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.four_light_voice_control_notice)));
                break;
            case R.id.rdo_plug:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.plug_voice_control_notice)));
                break;
            case R.id.rdo_e_plug:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.e_plug_voice_control_notice)));
                break;
            case R.id.rdo_one_onoff:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.one_onoff_voice_control_notice)));
                break;
            case R.id.rdo_two_onoff:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.two_onoff_voice_control_notice)));
                break;
            case R.id.rdo_three_onoff:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.three_onoff_voice_control_notice)));
                break;
            case R.id.rdo_curtain_controller:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.curtain_controller_voice_control_notice)));
                break;
            case R.id.rdo_metope_plug:
                notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.metope_plug_voice_control_notice)));
                break;
        }
    }

    /**
     * Handles clicks for the buttons registered in onCreate and switches the screen between
     * listening, conversation, device-picker and main-notice modes.
     */
    @Override
    public void onClickListener(View v) {
        // UsefullUtill.judgeClick keyed on this layout with 100L drops clicks that come too fast
        // and logs them.
        if (!UsefullUtill.judgeClick(R.layout.activity_main_voice_control, 100L)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        if (v.getId() == R.id.title_bar_return) {
            this.finish();
        } else if (v.getId() == R.id.img_intercom) {
            // While commands are being sent, a new recognition is refused with a short tip and the
            // view state is left as it is.
            if (sendingRc){
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_sending_rc_code));
                return;
            }
            // Clears any leftover text so that recognizeComplete of the new session cannot carry
            // old words.
            reconginzeResult = "";
            // Stops a reply that is still being read before the microphone starts.
            if (isSpeekingTxt){
                mTextSpeech.stopSpeech();
            }
            imgBtnClose.setVisibility(View.GONE);
            imgBtnNotice.setVisibility(View.GONE);
            imgBtnIntercom.setVisibility(View.GONE);
            waveLineView.setVisibility(View.VISIBLE);
            // Listening mode hides the conversation and device picker and shows the title with the
            // main example phrases. The wave animation starts after the notices are rebuilt.
            mVoiceRecognize.startRecognize();
            mScrollView.setVisibility(View.GONE);
            txtTittle.setVisibility(View.VISIBLE);
            scrollMainNotices.setVisibility(View.VISIBLE);
            scrollRcDevices.setVisibility(View.GONE);
            scrollRcSelectedDeviceNotices.setVisibility(View.GONE);
            viewRcDevices.setVisibility(View.GONE);
            setMainNotices();
            waveLineView.startAnim();
        } else if (v.getId() == R.id.waveLineView) {
            mVoiceRecognize.stopRecognize();
            waveLineView.stopAnim();
            txtTittle.setVisibility(View.INVISIBLE);
            imgBtnClose.setVisibility(View.VISIBLE);
            imgBtnNotice.setVisibility(View.VISIBLE);
            imgBtnIntercom.setVisibility(View.VISIBLE);
            waveLineView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            scrollMainNotices.setVisibility(View.GONE);
            scrollRcDevices.setVisibility(View.GONE);
            scrollRcSelectedDeviceNotices.setVisibility(View.GONE);
            viewRcDevices.setVisibility(View.GONE);
        } else if (v.getId() == R.id.img_notice) {
            // Opening the device picker sets isClose false, so that the close button leads back to
            // the main notices instead of finishing.
            isClose = false;
            mScrollView.setVisibility(View.GONE);
            txtTittle.setVisibility(View.VISIBLE);
            scrollMainNotices.setVisibility(View.GONE);
            scrollRcDevices.setVisibility(View.VISIBLE);
            scrollRcSelectedDeviceNotices.setVisibility(View.VISIBLE);
            viewRcDevices.setVisibility(View.VISIBLE);
            // The phrase list is rebuilt for the current selection each time the picker opens, not
            // only when the selection changes.
            selectedRcDeviceChange(rgpRcDevices.getCheckedRadioButtonId());
        } else if (v.getId() == R.id.img_close) {
            // The close button has two roles: from the picker it returns to the main notices and
            // restores isClose, and otherwise it finishes the activity.
            if (isClose) {
                this.finish();
            } else {
                isClose = true;
                mScrollView.setVisibility(View.GONE);
                txtTittle.setVisibility(View.VISIBLE);
                scrollMainNotices.setVisibility(View.VISIBLE);
                scrollRcDevices.setVisibility(View.GONE);
                scrollRcSelectedDeviceNotices.setVisibility(View.GONE);
                viewRcDevices.setVisibility(View.GONE);
                setMainNotices();
            }
        }
    }

    /**
     * Binds the views, sets up the recognizer and text-to-speech, and loads the gateway's
     * sub-devices and scenes by its MAC. All of it depends on the inherited device field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a gateway the activity finishes before setContentView. This is why onDestroy,
        // onPause and onResume test their fields for null.
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main_voice_control);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBar = findViewById(R.id.title_bar);
        imgBtnIntercom = (ImageButton) findViewById(R.id.img_intercom);
        waveLineView = (WaveLineView) findViewById(R.id.waveLineView);
        recognizeResultContainer = (LinearLayout) findViewById(R.id.ll_recognize_result);
        mScrollView = (ScrollView) findViewById(R.id.scroll_main);
        imgBtnNotice = (ImageButton) findViewById(R.id.img_notice);
        imgBtnClose = (ImageButton) findViewById(R.id.img_close);
        scrollMainNotices = (ScrollView) findViewById(R.id.scroll_main_notices);
        scrollRcDevices = (ScrollView) findViewById(R.id.scroll_rc_devices);
        rgpRcDevices = (RadioGroup) findViewById(R.id.rgp_rc_devices);
        scrollRcSelectedDeviceNotices = (ScrollView) findViewById(R.id.scroll_rc_selected_notices);
        viewRcDevices = findViewById(R.id.view_rc_devices);
        viewBottom = findViewById(R.id.ll_bottom);
        txtTittle = (TextView) findViewById(R.id.txt_tittle);
        llMainNotices = (LinearLayout) findViewById(R.id.ll_main_notices);
        llSelectedNotices = (LinearLayout) findViewById(R.id.ll_selected_notices);
        rdoRgb = (RadioButton) findViewById(R.id.rdo_rgb);
        rdoFourLight = (RadioButton) findViewById(R.id.rdo_four_light);
        rdoPlug = (RadioButton) findViewById(R.id.rdo_plug);
        rdoEPlug = (RadioButton) findViewById(R.id.rdo_e_plug);
        rdoOneOnOff = (RadioButton) findViewById(R.id.rdo_one_onoff);
        rdoTwoOnOff = (RadioButton) findViewById(R.id.rdo_two_onoff);
        rdoThreeOnOff = (RadioButton) findViewById(R.id.rdo_three_onoff);
        rdoCm = (RadioButton) findViewById(R.id.rdo_curtain_controller);
        rdoMepotePlug = (RadioButton) findViewById(R.id.rdo_metope_plug);
        rdoMinGw = (RadioButton) findViewById(R.id.rdo_min_gw);
        rdoMaxGw = (RadioButton) findViewById(R.id.rdo_max_gw);

        // Both type 12 and type 1 icons are loaded onto the RGB button, matching actionDeviceExec,
        // which handles types 1 and 12 in the same branch.
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoRgb, SmartHomeUtils.typeToIcon(12), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoRgb, SmartHomeUtils.typeToIcon(1), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoFourLight, SmartHomeUtils.typeToIcon(10), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoColorTempLight, SmartHomeUtils.typeToIcon(11), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoPlug, SmartHomeUtils.typeToIcon(67), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoEPlug, SmartHomeUtils.typeToIcon(68), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoOneOnOff, SmartHomeUtils.typeToIcon(2), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoTwoOnOff, SmartHomeUtils.typeToIcon(3), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoThreeOnOff, SmartHomeUtils.typeToIcon(4), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoCm, SmartHomeUtils.typeToIcon(69), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoMepotePlug, SmartHomeUtils.typeToIcon(71), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoMinGw, SmartHomeUtils.typeToIcon(770), R.drawable.main_right_image_head, true);
        SmartHomeUtils.loadImageToRadioButtonLeft(BaseApplication.getMyApplication(), rdoMaxGw, SmartHomeUtils.typeToIcon(771), R.drawable.main_right_image_head, true);


        // The activity itself is registered as the listener for each button and the radio group.
        // Touch listeners go only on the two notice scroll views that onTouch handles.
        titleBarReturn.setOnClickListener(this);
        imgBtnIntercom.setOnClickListener(this);
        waveLineView.setOnClickListener(this);
        imgBtnNotice.setOnClickListener(this);
        imgBtnClose.setOnClickListener(this);
        rgpRcDevices.setOnCheckedChangeListener(this);
        scrollMainNotices.setOnTouchListener(this);
        scrollRcSelectedDeviceNotices.setOnTouchListener(this);
        titleBar.setBackgroundColor(getResources().getColor(R.color.black_00_transparent));
        StatusBarUtil.setTranslucent(this, 50);
        titleBarReturn.setImageResource(R.drawable.voice_control_tittle_back);
        titleBarTitle.setText("");
        titleBarMore.setVisibility(View.INVISIBLE);
        // The recognizer and the text-to-speech engine are built with the same engine key and the
        // application context, each tied to one of the listeners above.
        mVoiceRecognize = VoiceRecognizeFactory.getVoiceRecognize("baidu", BaseApplication.getMyApplication(), mVoiceRecognizeListener);
        mTextSpeech=TextSpeechFactory.getTextSpeech("baidu",BaseApplication.getMyApplication(),textSpeechListener);
        // The lists are filled only here, so devices or scenes added elsewhere are not seen until
        // the activity is opened again.
        subDevices.addAll(SubDeviceManage.getInstance().getGwDevices(device.getDeviceMac()));
        scenes.addAll(SceneManage.getInstance().findAllScene(device.getDeviceMac()));
    }

    /**
     * Incoming device data is only logged on this screen, and non-empty strings only.
     */
    @Override
    public void deviceData(String dataString) {
        if (TextUtils.isEmpty(dataString)) return;
        BaseApplication.getLogger().e("dataString:" + dataString);
    }

    /**
     * The wave, recognizer and speech engine are released before the superclass call. The null
     * checks cover the early finish in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (waveLineView != null) waveLineView.release();
        if (mVoiceRecognize != null) mVoiceRecognize.finish();
        if (mTextSpeech!=null)mTextSpeech.finish();
        super.onDestroy();
    }

    /**
     * The wave view is paused together with the activity, and its null check covers the early
     * finish in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (waveLineView != null) waveLineView.onPause();
    }

    /**
     * Resumes the wave and rebuilds the main notices each time the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waveLineView != null) {
            waveLineView.onResume();
            // Calls the surface callback by hand with a null holder, so the wave view's
            // surfaceCreated must accept null here.
            waveLineView.surfaceCreated((android.view.SurfaceHolder) null);
            // On the first resume the scroll view may not be measured yet. A height of 0 makes any
            // non-empty list count as taller, and setMainNotices then chooses top gravity.
            setMainNotices();
        }
    }

    /**
     * Replaces notices with the phrases for the given radio id and rebuilds the selected-device
     * panel from them. The shared buffer changes along with it, so the main panel uses the same
     * phrases later.
     */
    private void selectedRcDeviceChange(int checkedRadioButtonId) {
        notices.clear();
        getNotices(checkedRadioButtonId);
        // Estimates the list height as 55 dp per phrase. With 5 phrases at density 3.0 that is 5 ×
        // 165 = 825 px.
        int containerHeight = notices.size() * dp2px(this, 55);
        ViewGroup.LayoutParams params = llSelectedNotices.getLayoutParams();
        int gravity;
        // A list taller than the scroll view starts at the top so it can scroll, and a shorter one
        // is centred vertically. With an 825 px list and a 600 px viewport, the list goes to the
        // top.
        if (containerHeight > scrollRcSelectedDeviceNotices.getHeight()) {
            gravity = Gravity.TOP;
        }else{
            gravity = Gravity.CENTER_VERTICAL;
        }
        // Gravity is a field of the concrete LayoutParams class, so the parent's params type
        // decides which cast applies. Other types leave the gravity unchanged.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
            llSelectedNotices.setLayoutParams(params);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            llSelectedNotices.setLayoutParams(params);
        } else if (params instanceof TableLayout.LayoutParams) {
            ((TableLayout.LayoutParams) params).gravity = gravity;
            llSelectedNotices.setLayoutParams(params);
        }
        // The old rows and their TextViews are cleared together. This keeps
        // selectedNoticesTextView indexed the same as the visible rows for onTouch.
        llSelectedNotices.removeAllViews();
        selectedNoticesTextView.clear();
        for (int i = 0; i < notices.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_voice_control_notice, llSelectedNotices, false);
            TextView txt = (TextView) item.findViewById(R.id.txt_rc_device_notice);
            // Each phrase is shown wrapped in double quotes.
            txt.setText("\"" + notices.get(i) + "\"");
            selectedNoticesTextView.add(txt);
            llSelectedNotices.addView(item);
        }
    }

    /**
     * Rebuilds the main example-phrase panel with the same height estimate and gravity rule as
     * selectedRcDeviceChange.
     */
    private void setMainNotices() {
        // Reloads phrases only when the buffer is empty; otherwise it reuses the list the last
        // selection left in notices.
        if (notices.size() <= 0) getNotices(rgpRcDevices.getCheckedRadioButtonId());
        int containerHeight = notices.size() * dp2px(this, 55);
        ViewGroup.LayoutParams params = llMainNotices.getLayoutParams();
        int gravity;
        // This compares against the main scroll view, not the picker's, so the two panels choose
        // their gravity on their own.
        if (containerHeight > scrollMainNotices.getHeight()) {
            gravity = Gravity.TOP;
        }else {
            gravity = Gravity.CENTER_VERTICAL;
        }
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
            llMainNotices.setLayoutParams(params);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            llMainNotices.setLayoutParams(params);
        } else if (params instanceof TableLayout.LayoutParams) {
            ((TableLayout.LayoutParams) params).gravity = gravity;
            llMainNotices.setLayoutParams(params);
        }
        llMainNotices.removeAllViews();
        mainNoticesTextView.clear();
        for (int i = 0; i < notices.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_voice_control_notice, llMainNotices, false);
            TextView txt = (TextView) item.findViewById(R.id.txt_rc_device_notice);
            txt.setText("\"" + notices.get(i) + "\"");
            mainNoticesTextView.add(txt);
            llMainNotices.addView(item);
        }
    }

    /**
     * Rebuilds the selected-device phrases each time the checked button changes.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectedRcDeviceChange(group.getCheckedRadioButtonId());
    }

    /**
     * Fades items on move events in the two notice scroll views. It always returns false, so the
     * ScrollView still handles the scroll itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId()==scrollMainNotices.getId()){
            // Only move events change item transparency. Down and up events pass straight through.
            if (event.getAction()==MotionEvent.ACTION_MOVE){
                int scrollHeight=scrollMainNotices.getHeight();
                int containerHeight=llMainNotices.getHeight();
                int scrolly=scrollMainNotices.getScrollY();
                BaseApplication.getLogger().e("scrollHeight:"+scrollHeight+"\tcontainerHeight:"+containerHeight+"\tscrollY:"+scrolly);
                // When the list fits inside the viewport there is nothing to scroll, so no fading
                // is done.
                if (scrollHeight>=containerHeight) return false;
                int itemHeight=dp2px(this,55);
                // The remainder is how far into the current 55 dp row the scroll has gone.
                int rmd=scrolly%itemHeight;
                // After the later += 1, pos equals scrollY divided by the row height. With a row
                // height of 165 and scrollY 400, pos becomes 2 - 2 + 1 = 1 and then 2.
                int pos=scrolly/itemHeight-2+1;
                // Every item is first reset to full opacity, so only one item is faded after each
                // move.
                for (int i=0;i<mainNoticesTextView.size();i++){
                    mainNoticesTextView.get(i).setAlpha(1);
                }
                // More than a third of a row scrolled past fades that row to half. With scrollY
                // 400 the remainder 70 is above 55, so item 2 gets alpha 0.5, while with scrollY
                // 340 the remainder 10 leaves it at 1.
                if (rmd>itemHeight/3){
                    pos+=1;
                    //当前 mainNoticesTextView.get(pos)
                    if (pos<0) return false;
                    if (mainNoticesTextView.size()<=0) return false;
                    mainNoticesTextView.get(pos).setAlpha(0.5f);
                }else{
                    pos+=1;
                    //当前 mainNoticesTextView.get(pos)
                    if (pos<0) return false;
                    if (mainNoticesTextView.size()<=0) return false;
                    mainNoticesTextView.get(pos).setAlpha(1);
                }
            }
        }else if (v.getId()==scrollRcSelectedDeviceNotices.getId()){
            // Applies the same fading rule to the selected-device list, using its own TextView
            // list and container.
            if (event.getAction()==MotionEvent.ACTION_MOVE){
                int scrollHeight=scrollRcSelectedDeviceNotices.getHeight();
                int containerHeight=llSelectedNotices.getHeight();
                int scrolly=scrollRcSelectedDeviceNotices.getScrollY();
                BaseApplication.getLogger().e("scrollHeight:"+scrollHeight+"\tcontainerHeight:"+containerHeight+"\tscrollY:"+scrolly);
                if (scrollHeight>=containerHeight) return false;
                int itemHeight=dp2px(this,55);
                int rmd=scrolly%itemHeight;
                int pos=scrolly/itemHeight-2+1;
                for (int i=0;i<selectedNoticesTextView.size();i++){
                    selectedNoticesTextView.get(i).setAlpha(1);
                }
                if (rmd>itemHeight/3){
                    pos+=1;
                    //当前 selectedNoticesTextView.get(pos)
                    if (pos<0) return false;
                    if (selectedNoticesTextView.size()<=0) return false;
                    selectedNoticesTextView.get(pos).setAlpha(0.5f);
                }else{
                    pos+=1;
                    //当前 selectedNoticesTextView.get(pos)
                    if (pos<0) return false;
                    if (selectedNoticesTextView.size()<=0) return false;
                    selectedNoticesTextView.get(pos).setAlpha(1);
                }
            }
        }
        // Returning false leaves the event to the scroll view in both panels, so scrolling works
        // as normal.
        return false;
    }
}
