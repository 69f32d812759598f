/*
 * Runs the talk, screenshot and local-recording buttons of a monitor screen and hands each action
 * to the host ApMonitorActivity, most of them only after a runtime permission check. The talk
 * button is either press-and-hold or a click toggle, chosen by device type and door-opening
 * support: initUI picks the mode first, and later "NEW_MONITOR" broadcasts pick it again through
 * initSpeark. The receiver is registered in onCreateView and unregistered in onDestroy, with
 * isRegFilter tracking this. isRecord and pathName carry the recording state between start, stop
 * and the host's setters.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.ipc.R;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.utils.permission.PermissionManager;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.data.Contact;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.BaiduTjUtils;

import java.util.ArrayList;

public class MonitorOneFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    ImageView iv_speak;
    ImageView iv_record;
    ImageView iv_screenshot;
    private View view;
    /**
     * True only between regFilter and onDestroy, so the receiver is never unregistered twice.
     */
    boolean isRegFilter = false;
    /**
     * Set false by a device-not-supported broadcast and back to true by the next new-monitor
     * broadcast.
     */
    boolean isSupport = true;
    /**
     * Chooses whether the next record() starts or stops recording; setIvRecordImg can also change
     * it from outside.
     */
    boolean isRecord = false;
    /**
     * Path of the current recording, needed by stopMoniterReocding to save the file to the
     * gallery.
     */
    String pathName = "";
    /**
     * Tracks whether the finger is still on the talk button, because the permission callback may
     * arrive after release.
     */
    boolean isSpeakTouching = false;
    /**
     * Starts from the app-wide constant and becomes true once RECORD_AUDIO is granted; it gates
     * every stop-talking call.
     */
    public boolean recordPermission = Constant.IPC_RECORD_AUDIO_PERMISSION;

    private void changeUI() {
        if (iv_speak != null && iv_screenshot != null) {
            iv_speak.getMeasuredWidth();
        }
    }


    /**
     * Hold-to-talk: pressing asks for permission and starts talking, and releasing or cancelling
     * stops it.
     */
    View.OnTouchListener speakListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // Talking is only stopped when permission was known, since without it speak() was
                // never called.
                case MotionEvent.ACTION_UP:
                    isSpeakTouching = false;
                    if (recordPermission) {
                        if (mContext instanceof BaseMonitorActivity) {
                            ((ApMonitorActivity) mContext).noSpeak();
                        }
                        iv_speak.setImageResource(R.drawable.portrait_speak);
                    }
                    return true;
                case MotionEvent.ACTION_DOWN:
                    // Set before the permission request so that a grant arriving after release
                    // sees false and does not start talking.
                    isSpeakTouching = true;

                    ((ApMonitorActivity) mContext).checkPermissions(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> list) {
                            BaseApplication.getLogger().d("onGranted");
                            recordPermission = true;
                            if (mContext instanceof BaseMonitorActivity) {
                                // If the finger was lifted before the grant, the permission is
                                // still recorded, but talking is not started.
                                if (isSpeakTouching) {
                                    ((ApMonitorActivity) mContext).speak();
                                }
                                ((ApMonitorActivity) mContext).recordPermission = true;
                            }
                            if (isSpeakTouching) {
                                iv_speak.setImageResource(R.drawable.portrait_speak_p);
                            }
                        }
                        @Override
                        public void onDenied(ArrayList<PermissionEnum> list) {
                            ((ApMonitorActivity)mContext).PermissionDenied(list);
                        }
                    }, PermissionEnum.RECORD_AUDIO);

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moves are consumed so the button keeps receiving the gesture until UP or
                    // CANCEL.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel, such as a parent taking the touch, is handled exactly like release.
                    isSpeakTouching = false;
                    if (recordPermission) {
                        if (mContext instanceof BaseMonitorActivity) {
                            ((ApMonitorActivity) mContext).noSpeak();
                        }
                        iv_speak.setImageResource(R.drawable.portrait_speak);
                    }
                    return true;
                default:
                    break;
            }
            // Unhandled actions are not consumed.
            return false;
        }
    };


    /*
    * startMoniterRecoding 开始录制监控视频
    * */
    private void startMoniterRecoding(Contact mContact) {

        // If the name lookup throws, recording is not attempted.
        try {
            // The file name is built from NpcCommon.mThreeNum and the contact; if that throws, a
            // no-storage message is shown, and isRecord stays false.
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, mContact);
        } catch (NoSuchFieldException | NullPointerException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }

        // begin local recoding date file
        if (P2PHandler.getInstance().starRecoding(pathName)) {
            // Only a successful start flips the state, lights the button and passes the path to
            // the host activity.
            isRecord = true;
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
            T.showLong(mContext, R.string.recoder_start);
            ((ApMonitorActivity) getActivity()).setFileName(pathName);
        } else {
            // A failed start shows this fixed code string instead of a string resource.
            T.showLong(mContext, "30403002");
        }
    }

    /*
     * stopMoniterReocding 停止监控视频录制
     * */
    private void stopMoniterReocding() {
        // Cleared before the stop result is known, so the button returns to idle even when
        // stopping reports an error.
        isRecord = false;
        // A return of 0 counts as failure; any other value saves the file at pathName to the
        // gallery with type 1.
        if (P2PHandler.getInstance().stopRecoding() == 0) {
            T.showLong(mContext, R.string.recoder_error);
        } else {
            T.showLong(mContext, R.string.recoder_stop);
            Utils.saveImgToGallery(pathName, 1);
        }
        // reset view.
        iv_record.setImageResource(R.drawable.bg_button_localrecode);
    }

    /**
     * Lets the host supply the path that a later stop will save.
     */
    public void setFileName(String path) {
        pathName = path;
    }

    /**
     * Syncs the state and icon from outside, so the next record() toggles from the state given
     * here.
     */
    public void setIvRecordImg(boolean isRe) {
        isRecord = isRe;
        if (isRe) {
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
        } else {
            iv_record.setImageResource(R.drawable.bg_button_localrecode);
        }
    }

    /**
     * Same three cases as initUI, but with values from a broadcast. For example, type 3 without
     * door support gets hold-to-talk, type 5 gets click-to-toggle, and door support gets click
     * mode with the pressed icon, whatever the type.
     */
    public void initSpeark(int type, boolean isOpenDor) {

        if (type != 5 && !isOpenDor) {
            iv_speak.setOnTouchListener(speakListener);
        } else if (type == 5 && !isOpenDor) {
            // The touch listener is cleared so that only clicks drive the button after an earlier
            // hold-to-talk setup.
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
        } else if (isOpenDor) {
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }
    }

    public void initUI(View view) {
        iv_speak = (ImageView) view.findViewById(R.id.iv_speak);
        iv_screenshot = (ImageView) view.findViewById(R.id.iv_screenshot);
        iv_record = (ImageView) view.findViewById(R.id.iv_record);
        iv_screenshot.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        // Reads the host's static contact, so ApMonitorActivity.mContact must be set before the
        // view is created.
        if (ApMonitorActivity.mContact.contactType != 5 && !ApMonitorActivity.isSurpportOpenDoor) { // 按住对讲
            iv_speak.setOnTouchListener(speakListener);
        } else if (ApMonitorActivity.mContact.contactType == 5 && !ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
        } else if (ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_speak) {
            if (mContext instanceof BaseMonitorActivity) {
                // Clicking toggles on the host's static isSpeak flag. No permission is requested
                // here, so nothing happens until recordPermission is already true.
                if (!ApMonitorActivity.isSpeak) {// 如果isSpeak为false，点击开始说话
                    if (recordPermission) {
                        ((ApMonitorActivity) mContext).speak();
                        setSendVoidSpeak();
                    }
                } else {// 如果isSpeak为true
                    // 取消说话
                    if (recordPermission) {
                        ((ApMonitorActivity) mContext).noSpeak();
                        setSendVoidNoSpeak();
                    }
                }
            }

        } else if (v.getId() == R.id.iv_screenshot) {
            ((ApMonitorActivity)mContext).checkPermissions(new PerimissionsCallback() {
                @Override
                public void onGranted(ArrayList<PermissionEnum> list) {
                    if (mContext instanceof BaseMonitorActivity) {
                        // The vertical-screen screenshot event is logged before the capture is
                        // requested.
                        BaiduTjUtils.onEvent(mContext, "screenShot", "Screenshots vertical screen");
                        ((ApMonitorActivity) mContext).ScreenShot(-1);
                    }
                }
                @Override
                public void onDenied(ArrayList<PermissionEnum> list) {
                    ((ApMonitorActivity)mContext).PermissionDenied(list);
                }
            }, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE);

        } else if (v.getId() == R.id.iv_record) {
            ((ApMonitorActivity)mContext).checkPermissions(new PerimissionsCallback() {
                @Override
                public void onGranted(ArrayList<PermissionEnum> list) {
                    if (getActivity() instanceof BaseMonitorActivity) {
                        // After toggling, the host is told the new isRecord value so that its own
                        // record control matches.
                        record();
                        ((ApMonitorActivity) getActivity()).setIvRecordbackground(isRecord);
                    }
                }
                @Override
                public void onDenied(ArrayList<PermissionEnum> list) {
                    ((ApMonitorActivity)mContext).PermissionDenied(list);
                }
            }, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor_one, container, false);
        // mContext must be set before regFilter, which registers the receiver on it.
        mContext = getActivity();
        initUI(view);

        regFilter();

        return view;
    }


    /*
     * setSendVoidNoSpeak 未说话时的语音按钮图片
     */
    public void setSendVoidNoSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak);
    }

    /*
     * setSendVoidSpeak 说话时的语音按钮图片
     */
    public void setSendVoidSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak_p);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            // Unregistering only when registered avoids the IllegalArgumentException Android
            // throws for an unknown receiver.
            mContext.unregisterReceiver(br);
            isRegFilter = false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to PermissionManager.handleResult first, then to the base class.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseApplication.getLogger().e("onRequestPermissionsResult");
    }


    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.calrezo.NEW_MONITOR")) {
                // A missing extra gives -1, which is not 5, so without door support the button
                // falls back to hold-to-talk.
                int type = intent.getIntExtra("deviceType", -1);
                boolean isOpenDoor = intent.getBooleanExtra("isOpenDor", false);
                // The icon is reset to idle before the mode is chosen again; door mode then
                // switches it to the pressed image.
                setSendVoidNoSpeak();
                initSpeark(type, isOpenDoor);
                isSupport = true;
            } else if (intent.getAction().equals("com.calrezo.RET_DEVICE_NOT_SUPPORT")) {
                isSupport = false;
            }

        }
    };

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calrezo.NEW_MONITOR");
        filter.addAction("com.calrezo.RET_DEVICE_NOT_SUPPORT");
        // Registered on the host activity's context, so the receiver lives until onDestroy.
        mContext.registerReceiver(br, filter);
        isRegFilter = true;
    }

    public void record() {
        // Taps are ignored while the host disallows input and within the fast double-click window.
        if (!ApMonitorActivity.userCanClick) return;

        if (Utils.isFastDoubleClick()) {
            return;
        }
        // The same button starts and stops recording, depending on isRecord.
        if (isRecord) {
            stopMoniterReocding();
        } else {
            startMoniterRecoding(ApMonitorActivity.mContact);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeUI runs on every resume, after the views exist.
        changeUI();
    }

}
