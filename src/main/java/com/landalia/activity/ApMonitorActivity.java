package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calrezo.ipc.R;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.utils.permission.PermissionManager;
import com.landalia.SettingListener;
import com.landalia.data.Contact;
import com.landalia.fragment.MonitorOneFragment;
import com.landalia.global.NpcCommon;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.nordatra.video.VideoRender;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A camera's live view ("contact" extra): calls the camera to monitor it and shows its picture,
 * with the control bar (MonitorOneFragment) to talk, take a screenshot and record. The state of
 * the screen is kept in statics that the control bar reads: the camera, whether the user may
 * record (once the video is ready), whether the phone is talking and whether the camera is a door
 * bell (talk by taps). The gallery button opens the camera's pictures and videos; closing them
 * brings the live view back (through MainControlActivity).
 */
public class ApMonitorActivity extends BaseMonitorActivity implements View.OnClickListener {

    /** The call type of a monitor call. */
    public static final int CALL_TYPE_MONITOR = 1;

    public static Contact mContact;
    public static boolean isSpeak;
    public static boolean isSurpportOpenDoor;
    public static boolean userCanClick;

    /** Whether the user let the app record sound; the control bar sets it once granted. */
    public boolean recordPermission;

    private VideoRender videoRender;
    private TextView txState;
    private View txRecordState;
    private MonitorOneFragment controlBar;
    private String recordFile;

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mContact.contactId.equals(intent.getStringExtra("contactId"))) {
                return;
            }
            if ("com.calrezo.P2P_ACCEPT".equals(intent.getAction())) {
                txState.setText(R.string.monitor_loading_video);
            } else if ("com.calrezo.P2P_READY".equals(intent.getAction())) {
                txState.setVisibility(View.GONE);
                userCanClick = true;
            } else if ("com.calrezo.P2P_REJECT".equals(intent.getAction())) {
                userCanClick = false;
                isSpeak = false;
                txState.setVisibility(View.VISIBLE);
                txState.setText(R.string.monitor_call_ended);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        isSpeak = false;
        isSurpportOpenDoor = false;
        userCanClick = false;
        setContentView(R.layout.landalia_activity_ap_monitor);
        ((TextView) findViewById(R.id.tx_monitor_name)).setText(mContact.contactName);
        videoRender = (VideoRender) findViewById(R.id.video_render);
        txState = (TextView) findViewById(R.id.tx_monitor_state);
        txRecordState = findViewById(R.id.tx_record_state);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.iv_gallery).setOnClickListener(this);
        controlBar = new MonitorOneFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_monitor_control, controlBar).commit();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calrezo.P2P_ACCEPT");
        filter.addAction("com.calrezo.P2P_READY");
        filter.addAction("com.calrezo.P2P_REJECT");
        registerReceiver(callReceiver, filter);

        SettingListener.setMonitorID(mContact.contactId);
        P2PHandler.getInstance().setVideoListener(new P2PHandler.VideoListener() {
            @Override
            public void onFrame(Bitmap frame) {
                videoRender.showFrame(frame);
            }
        });
        txState.setText(R.string.monitor_connecting);
        P2PHandler.getInstance().call(NpcCommon.mThreeNum, mContact.contactId, mContact.contactPassword, CALL_TYPE_MONITOR);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(callReceiver);
        if (recordFile != null && P2PHandler.getInstance().stopRecoding() != 0) {
            Utils.saveImgToGallery(recordFile, 1);
        }
        P2PHandler.getInstance().setVideoListener(null);
        P2PHandler.getInstance().reject();
        SettingListener.setMonitorID("");
        isSpeak = false;
        userCanClick = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.iv_gallery) {
            Intent intent = new Intent(this, DiscoverActivity.class);
            intent.putExtra("contact", mContact);
            startActivity(intent);
            finish();
        }
    }

    /** Starts sending the phone's microphone to the camera. */
    public void speak() {
        isSpeak = true;
        P2PHandler.getInstance().setSpeak(true);
    }

    /** Stops sending the microphone. */
    public void noSpeak() {
        isSpeak = false;
        P2PHandler.getInstance().setSpeak(false);
    }

    /**
     * Saves the picture shown as a screenshot of the camera (LocalRecUtils.getScreenshotDir) and
     * lets the phone's gallery know it.
     *
     * @param orientation the control bar asking (-1 the portrait bar)
     */
    public void ScreenShot(int orientation) {
        Bitmap frame = videoRender.getFrame();
        File dir = LocalRecUtils.getScreenshotDir();
        if (frame == null || dir == null) {
            T.showShort(this, R.string.screenshot_failed);
            return;
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File file = new File(dir, mContact.contactId + "_" + time + LocalRecUtils.IMAGE_SUFFIX);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            T.showShort(this, R.string.screenshot_failed);
            return;
        }
        Utils.saveImgToGallery(file.getAbsolutePath(), 0);
        T.showShort(this, R.string.screenshot_saved);
    }

    /** The file the running recording goes to. */
    public void setFileName(String path) {
        recordFile = path;
    }

    /** Shows whether a recording is running. */
    public void setIvRecordbackground(boolean isRecord) {
        txRecordState.setVisibility(isRecord ? View.VISIBLE : View.GONE);
        if (!isRecord) {
            recordFile = null;
        }
    }

    public void checkPermissions(PerimissionsCallback callback, PermissionEnum... permissions) {
        PermissionManager.request(this, callback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Tells which permissions were denied. */
    public void PermissionDenied(ArrayList<PermissionEnum> deniedList) {
        StringBuilder names = new StringBuilder();
        for (PermissionEnum permission : deniedList) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(permission.name());
        }
        T.showLong(this, getString(R.string.base_permission_denied, names.toString()));
    }
}
