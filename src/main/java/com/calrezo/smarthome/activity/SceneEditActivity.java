/*
 * Builds a private copy of the scene, or a blank one with the home icon, and restores that copy
 * from saved state when the activity is recreated. After every change it redraws the icon and one
 * row per action from the copy. Row taps and the add button launch child screens that get the
 * scene as JSON. Their results come back through onActivityResult, where editingIndex says which
 * row an edited action replaces. Save checks the name and that there is at least one action,
 * writes the name into the copy and sends the scene body. Delete asks for confirmation first and
 * then sends only the scene id.
 */
package com.calrezo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SceneIcon;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.scene.PLBean;
import com.calrezo.baselibrary.mode.scene.pLBean.SceneBean;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.utils.ExecListUtils;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits one scene of the gateway (standard extras; "sceneId" names the scene to edit):
 * its name, its icon (SceneIconChooseActivity) and its actions. An action is added through
 * LaunchConditionActivity, changed by tapping it (its device's action screen opens with it as
 * "execListBean") and removed with a long press. Save and delete go to the gateway
 * (CalrezoCom.setScene / deleteScene); the screen closes when the gateway confirms, and
 * CalrezoServer stores its answer in SceneManage.
 */
public class SceneEditActivity extends GatewayRecordEditActivity {

    private static final int REQUEST_ICON = 1;
    private static final int REQUEST_ADD_EXEC = 2;
    private static final int REQUEST_EDIT_EXEC = 3;

    private EditText editName;
    private ImageView imgIcon;
    private LinearLayout llExecs;
    /** A copy of the scene being edited; a new scene has no id (Integer.MAX_VALUE). */
    private Scene scene;
    /**
     * The row whose action screen is open. It is set only when editExec launches a screen and is
     * kept across recreation.
     */
    private int editingIndex;

    public SceneEditActivity() {
        super("2.1.1.2.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_edit);
        // Without a gateway nothing can be shown or sent, so the screen closes and the sync error
        // broadcast goes out.
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        editName = (EditText) findViewById(R.id.edit_scene_name);
        imgIcon = (ImageView) findViewById(R.id.img_scene_icon);
        llExecs = (LinearLayout) findViewById(R.id.ll_scene_execs);
        TextView txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        View txtDelete = findViewById(R.id.txt_scene_delete);
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.scene_edit_save);
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        txtTitleRight.setOnClickListener(this);
        findViewById(R.id.ll_scene_icon).setOnClickListener(this);
        findViewById(R.id.txt_scene_add_exec).setOnClickListener(this);
        txtDelete.setOnClickListener(this);

        // A missing "sceneId" falls back to Integer.MAX_VALUE, the value that marks a scene with
        // no id.
        Scene stored = SceneManage.getInstance().getScene(getIntent().getIntExtra("sceneId", Integer.MAX_VALUE), device.getDeviceMac());
        if (stored != null) {
            // The JSON round trip makes a separate object, so edits here change only this copy and
            // not the scene SceneManage holds.
            scene = UsefullUtill.getModelFromJSONStr(UsefullUtill.getJSONStr(stored), Scene.class);
            ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.scene_edit_title);
            editName.setText(scene.getPL().getOID().getName());
        } else {
            scene = new Scene();
            scene.setGatewayMac(device.getDeviceMac());
            scene.setPL(new PLBean());
            scene.getPL().setOID(new SceneBean());
            scene.getPL().getOID().setICON(SceneIcon.home.getIcon());
            ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.scene_edit_new_title);
            txtDelete.setVisibility(View.GONE);
        }
        // Saved state wins over the stored scene, so unsaved edits survive recreation. The title
        // and the delete button still follow whether the scene is stored.
        if (savedInstanceState != null && savedInstanceState.getString("scene") != null) {
            scene = UsefullUtill.getModelFromJSONStr(savedInstanceState.getString("scene"), Scene.class);
            editingIndex = savedInstanceState.getInt("editingIndex");
        }
        // An empty list replaces null, so later code can add to and count execs() without checks.
        if (scene.getPL().getOID().getExecList() == null) {
            scene.getPL().getOID().setExecList(new ArrayList<ExecListBean>());
        }
        showScene();
    }

    private List<ExecListBean> execs() {
        return scene.getPL().getOID().getExecList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scene != null) {
            outState.putString("scene", UsefullUtill.getJSONStr(scene));
            outState.putInt("editingIndex", editingIndex);
        }
    }

    /**
     * Rebuilds every row from the list, so each handler's captured position always matches the
     * current list.
     */
    private void showScene() {
        imgIcon.setImageResource(SceneIcon.getColorSceneIconResId(scene.getPL().getOID().getICON()));
        llExecs.removeAllViews();
        for (int i = 0; i < execs().size(); i++) {
            final int position = i;
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_scene_exec, llExecs, false);
            row.setText(execText(execs().get(i)));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editExec(position);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removing shifts later actions down: removing index 1 of three moves the last
                    // action to index 1. That is why all rows are rebuilt at once.
                    execs().remove(position);
                    showScene();
                    return true;
                }
            });
            llExecs.addView(row);
        }
    }

    /** "Device: what it does", as the scene screens describe actions. */
    private String execText(ExecListBean exec) {
        // A type-0 action with no known sub-device, or a type not listed, gives an empty row text.
        switch (exec.getType()) {
            case 0: {
                SubDevice subDevice = exec.getDeviceId() == null ? null
                        : SubDeviceManage.getInstance().getDevice(device.getDeviceMac(), exec.getDeviceId());
                return subDevice == null ? "" : subDevice.getDeviceName() + ": "
                        + ExecListUtils.execListToString(subDevice.getDeviceType(), exec);
            }
            case 1:
                return device.getDeviceName() + ": " + ExecListUtils.execListToString(device.getDeviceType(), exec);
            case 5: {
                XlinkDevice remote = DeviceManage.getInstance().getDevice(exec.getDMAC());
                // A remote not found in DeviceManage still shows its action text, only without the
                // device name.
                return (remote == null ? "" : remote.getDeviceName() + ": ") + ExecListUtils.execListToString(5, exec);
            }
            case 6:
                // ZLO 1 means all lights on; any other value reads as all lights off.
                return getString(exec.getZLO() == 1 ? R.string.scene_edit_all_lights_on : R.string.scene_edit_all_lights_off);
            default:
                return "";
        }
    }

    /** The action screen of a sub-device type, as LaunchConditionActivity picks it; null for remotes. */
    private static Class<?> execEditor(int deviceType) {
        // Types 1 and 12 share the RGB screen, and 3 and 4 share the on/off screen. Type 5 gets
        // none, so its actions can't be reopened. Any type not listed uses DeviceExecActivity.
        switch (deviceType) {
            case 1:
            case 12:
                return RGBExecActivity.class;
            case 67:
                return USBPluginExecActivity.class;
            case 3:
            case 4:
                return OnOffExecActivity.class;
            case 10:
                return FourLightControlExecActivity.class;
            case 11:
                return ColorTempLightControlExecActivity.class;
            case 69:
                return CurtainControllerExecActivity.class;
            case 5:
                return null;
            default:
                return DeviceExecActivity.class;
        }
    }

    /** Opens the action's screen with the action; remote and all-lights actions have none. */
    private void editExec(int position) {
        ExecListBean exec = execs().get(position);
        Intent intent = null;
        Bundle extras = new Bundle();
        // These are the extras the child screens read. The RGB screen, for example, finds the
        // sub-device from "is-sub", "device-mac" and "zigbee-mac" and pre-fills itself from
        // "execListBean".
        extras.putString("scene", UsefullUtill.getJSONStr(scene));
        extras.putString("execListBean", UsefullUtill.getJSONStr(exec));
        extras.putBoolean("isdevice", true);
        extras.putString("device-mac", device.getDeviceMac());
        // Type 1 is an action of the gateway itself.
        if (exec.getType() == 1) {
            intent = new Intent(this, GatewayExecActivity.class);
        } else if (exec.getType() == 0 && exec.getDeviceId() != null) {
            SubDevice subDevice = SubDeviceManage.getInstance().getDevice(device.getDeviceMac(), exec.getDeviceId());
            Class<?> editor = subDevice == null ? null : execEditor(subDevice.getDeviceType());
            if (editor != null) {
                extras.putBoolean("is-sub", true);
                extras.putString("zigbee-mac", subDevice.getZigbeeMac());
                intent = new Intent(this, editor);
            }
        }
        // With no screen for the action the tap does nothing, and editingIndex keeps its old
        // value.
        if (intent != null) {
            editingIndex = position;
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_EDIT_EXEC);
        }
    }

    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.title_bar_return:
                finish();
                break;
            case R.id.title_tv_Right:
                save();
                break;
            case R.id.ll_scene_icon: {
                Intent intent = new Intent(this, SceneIconChooseActivity.class);
                // The icon whose value equals the scene's is passed as the current choice; if none
                // matches, no choice is passed.
                for (SceneIcon icon : SceneIcon.values()) {
                    if (icon.getIcon() == scene.getPL().getOID().getICON()) {
                        intent.putExtra("selectedSceneIcon", icon);
                    }
                }
                startActivityForResult(intent, REQUEST_ICON);
                break;
            }
            case R.id.txt_scene_add_exec: {
                Intent intent = new Intent(this, LaunchConditionActivity.class);
                intent.putExtra("scene", UsefullUtill.getJSONStr(scene));
                intent.putExtra("isdevice", true);
                intent.putExtra("device-mac", device.getDeviceMac());
                startActivityForResult(intent, REQUEST_ADD_EXEC);
                break;
            }
            case R.id.txt_scene_delete:
                showDeleteDialog(scene.getPL().getOID().getName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs only after the dialog is confirmed and removes the scene by
                        // its id. A new scene never gets here, because its delete button is
                        // hidden.
                        send(CalrezoCom.deleteScene(nextSn(), 1, scene.getPL().getOID().getSceneID()));
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    private void save() {
        String name = editName.getText().toString().trim();
        // trim() turns a name made only of spaces into an empty one, so such a name is rejected.
        if (TextUtils.isEmpty(name)) {
            XlinkUtils.shortTips(this, getString(R.string.scene_edit_name_empty), 2, null);
            return;
        }
        if (execs().isEmpty()) {
            XlinkUtils.shortTips(this, getString(R.string.scene_edit_no_exec), 2, null);
            return;
        }
        // The trimmed name goes into the copy only after both checks pass, and then the whole
        // scene body is sent to the gateway.
        scene.getPL().getOID().setName(name);
        send(CalrezoCom.setScene(nextSn(), 1, scene.getPL().getOID()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the scene unchanged and skips the redraw.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ICON:
                SceneIcon icon = (SceneIcon) data.getSerializableExtra("selectedSceneIcon");
                if (icon != null) {
                    scene.getPL().getOID().setICON(icon.getIcon());
                }
                break;
            case REQUEST_ADD_EXEC:
            case REQUEST_EDIT_EXEC:
                ExecListBean exec = UsefullUtill.getModelFromJSONStr(data.getStringExtra("exec"), ExecListBean.class);
                // An action that can't be parsed changes nothing and also skips the redraw.
                if (exec == null) {
                    return;
                }
                if (requestCode == REQUEST_ADD_EXEC) {
                    execs().add(exec);
                } else {
                    // Replaces the row whose screen was opened; editingIndex survives recreation
                    // through saved state.
                    execs().set(editingIndex, exec);
                }
                break;
            default:
                break;
        }
        // Redraws after every accepted result, including a new icon.
        showScene();
    }
}
