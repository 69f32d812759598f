/*
 * Keeps a working copy of one automation in link: its trigger, its checks and its actions.
 * showLink rebuilds the rows from that copy after every change, and the copy goes to the gateway
 * only on save. Choosing or tapping an entry records its index in editingIndex and opens an editor
 * with startActivityForResult; onActivityResult parses the returned entry and either replaces it
 * or appends it. Both link and editingIndex survive recreation through the instance state. Save
 * and delete go through the base class, which acts only on the gateway reply with the command's
 * serial number.
 */
package com.calrezo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.link.PLBean;
import com.calrezo.baselibrary.mode.link.plBean.LinkBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.CheckListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.checkListBean.TimeBeanX;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.conListBean.TimeBean;
import com.calrezo.baselibrary.utils.CheckListBeanUtils;
import com.calrezo.baselibrary.utils.ConListBeanUtils;
import com.calrezo.baselibrary.utils.ExecBeanUtil;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits one automation of the gateway (standard extras; "linkId" names the one to
 * edit): its trigger, its checks and its actions. Each is picked by choosing the gateway, one of
 * its sub-devices, (for an action) "run a scene" or (for the trigger or a check) a time, whose
 * editor then opens with the automation as "link"; a time is set in TimerActivity. A check or
 * action is changed by tapping it and removed with a long press. Save and
 * delete go to the gateway (CalrezoCom.setLink / deleteLink); the screen closes when the gateway
 * confirms, and CalrezoServer stores its answer in LinkManage.
 */
public class LinkEditActivity extends GatewayRecordEditActivity {

    /**
     * These request codes tell onActivityResult which part of the automation a result belongs to,
     * and tell addRow which list a long press removes from.
     */
    private static final int REQUEST_CONDITION = 1;
    private static final int REQUEST_CHECK = 2;
    private static final int REQUEST_EXEC = 3;

    private TextView txtCondition;
    private LinearLayout llChecks;
    private LinearLayout llExecs;
    /** A copy of the automation being edited; a new one has no id (Integer.MAX_VALUE). */
    private Link link;
    /** The check or action being changed, -1 when one is added. */
    private int editingIndex = -1;

    public LinkEditActivity() {
        // Gateway replies whose PL keys start with this OID are the ones that close this screen.
        super("2.1.1.3.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_edit);
        // device is provided by the gateway base class. Without it nothing can be edited, so the
        // screen closes and a sync-error broadcast is sent.
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        txtCondition = (TextView) findViewById(R.id.txt_link_condition);
        llChecks = (LinearLayout) findViewById(R.id.ll_link_checks);
        llExecs = (LinearLayout) findViewById(R.id.ll_link_execs);
        TextView txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        View txtDelete = findViewById(R.id.txt_link_delete);
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.scene_edit_save);
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        txtTitleRight.setOnClickListener(this);
        txtCondition.setOnClickListener(this);
        findViewById(R.id.txt_link_add_check).setOnClickListener(this);
        findViewById(R.id.txt_link_add_exec).setOnClickListener(this);
        txtDelete.setOnClickListener(this);

        // A missing linkId gives Integer.MAX_VALUE. When LinkManage has no automation for that id
        // on this gateway, a new one is built.
        Link stored = LinkManage.getInstance().getLink(getIntent().getIntExtra("linkId", Integer.MAX_VALUE), device.getDeviceMac());
        if (stored != null) {
            link = UsefullUtill.getModelFromJSONStr(stored.getJsonString(), Link.class);
            ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.link_edit_title);
        } else {
            // A new automation starts enabled and bound to this gateway. Delete is hidden because
            // there is nothing on the gateway to delete yet.
            link = new Link();
            link.setGatewayMac(device.getDeviceMac());
            link.setPL(new PLBean());
            link.getPL().setOID(new LinkBean());
            link.getPL().getOID().setEnable(1);
            ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.link_edit_new_title);
            txtDelete.setVisibility(View.GONE);
        }
        // A saved state overrides both the stored and the new automation, so edits made before
        // recreation survive, along with the entry an open editor was changing.
        if (savedInstanceState != null && savedInstanceState.getString("link") != null) {
            link = UsefullUtill.getModelFromJSONStr(savedInstanceState.getString("link"), Link.class);
            editingIndex = savedInstanceState.getInt("editingIndex", -1);
        }
        // After these steps both lists are non-null, so the rest of the class can size, index and
        // add to them freely. The trigger (ConList) may stay null until one is chosen.
        if (bean().getCheckList() == null) {
            bean().setCheckList(new ArrayList<CheckListBean>());
        }
        if (bean().getExecList() == null) {
            bean().setExecList(new ArrayList<ExecBean>());
        }
        showLink();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // link is null only when onCreate returned early for lack of a device.
        if (link != null) {
            outState.putString("link", link.getJsonString());
            outState.putInt("editingIndex", editingIndex);
        }
    }

    private LinkBean bean() {
        return link.getPL().getOID();
    }

    private void showLink() {
        // With no trigger chosen yet, the row asks the user to choose one.
        txtCondition.setText(bean().getConList() == null ? getString(R.string.link_edit_choose_condition)
                : ConListBeanUtils.conListToString(bean().getConList(), device));
        // The rows are rebuilt from scratch, so each row's position always equals its entry's
        // index in the list.
        llChecks.removeAllViews();
        for (int i = 0; i < bean().getCheckList().size(); i++) {
            addRow(llChecks, CheckListBeanUtils.checkListToString(bean().getCheckList().get(i), device), REQUEST_CHECK, i);
        }
        llExecs.removeAllViews();
        for (int i = 0; i < bean().getExecList().size(); i++) {
            addRow(llExecs, ExecBeanUtil.execToString(bean().getExecList().get(i), device), REQUEST_EXEC, i);
        }
    }

    /** A check or action row: a tap opens its editor, a long press removes it. */
    private void addRow(LinearLayout list, String text, final int requestCode, final int position) {
        TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_scene_exec, list, false);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEntry(requestCode, position);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                (requestCode == REQUEST_CHECK ? bean().getCheckList() : bean().getExecList()).remove(position);
                // Removal is by index, and the list is then redrawn at once so that the remaining
                // rows get their new positions.
                showLink();
                return true;
            }
        });
        list.addView(row);
    }

    /** Opens the editor of a check or action for its device: type 0 a sub-device, 1 the gateway, 2 a time, 3 a scene. */
    private void editEntry(int requestCode, int position) {
        int type;
        int deviceId;
        if (requestCode == REQUEST_CHECK) {
            type = bean().getCheckList().get(position).getType();
            deviceId = bean().getCheckList().get(position).getDeviceId();
        } else {
            type = bean().getExecList().get(position).getType();
            deviceId = bean().getExecList().get(position).getDeviceId();
        }
        if (type == 0) {
            SubDevice subDevice = SubDeviceManage.getInstance().getDevice(device.getDeviceMac(), deviceId);
            // A type-0 entry whose sub-device SubDeviceManage no longer knows opens nothing. Types
            // outside 0 to 3 also open nothing.
            if (subDevice != null) {
                openEditor(requestCode, position, subDevice, false);
            }
        } else if (type == 1 || type == 3) {
            openEditor(requestCode, position, null, type == 3);
        } else if (type == 2) {
            openTimer(requestCode, position);
        }
    }

    /** Lets the user pick what the trigger, check or action is about. */
    private void chooseDevice(final int requestCode) {
        // For an action the dialog offers devices that can act, and for the trigger or a check
        // devices usable as conditions. A fixed copy is taken so the dialog indexes stay valid.
        final List<SubDevice> subDevices = new ArrayList<>(requestCode == REQUEST_EXEC
                ? SubDeviceManage.getInstance().getExecDevices(device.getDeviceMac())
                : SubDeviceManage.getInstance().getConditionDevices(device.getDeviceMac()));
        List<String> names = new ArrayList<>();
        // The dialog order is the gateway at 0, then sub-devices 1 to n, then one last item: run a
        // scene for actions, or a time otherwise.
        names.add(device.getDeviceName());
        for (SubDevice subDevice : subDevices) {
            names.add(subDevice.getDeviceName());
        }
        if (requestCode == REQUEST_EXEC) {
            names.add(getString(R.string.link_edit_run_scene));
        } else {
            names.add(getString(R.string.link_edit_time));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.link_edit_choose_device)
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is mapped back through that order. For example, with two
                        // sub-devices, which 2 opens the second sub-device and which 3 opens the
                        // scene picker or the timer.
                        if (which == 0) {
                            // Position -1 marks a new entry.
                            openEditor(requestCode, -1, null, false);
                        } else if (which <= subDevices.size()) {
                            openEditor(requestCode, -1, subDevices.get(which - 1), false);
                        } else if (requestCode == REQUEST_EXEC) {
                            openEditor(requestCode, -1, null, true);
                        } else {
                            openTimer(requestCode, -1);
                        }
                    }
                })
                .show();
    }

    /**
     * The editor for the gateway (subDevice null), a sub-device or a scene, with the automation,
     * the device's standard extras and the entry being changed.
     */
    private void openEditor(int requestCode, int position, SubDevice subDevice, boolean scene) {
        Bundle extras = new Bundle();
        // Every editor receives the whole automation as JSON, the gateway MAC, and, for a
        // sub-device, its Zigbee MAC.
        extras.putString("link", link.getJsonString());
        extras.putBoolean("isdevice", true);
        extras.putString("device-mac", device.getDeviceMac());
        if (subDevice != null) {
            extras.putBoolean("is-sub", true);
            extras.putString("zigbee-mac", subDevice.getZigbeeMac());
        }
        int type = subDevice == null ? device.getDeviceType() : subDevice.getDeviceType();
        Class<?> editor;
        if (requestCode == REQUEST_EXEC) {
            // An existing action also passes itself and its scene id, so the scene picker starts
            // with that scene selected.
            if (position >= 0) {
                ExecBean exec = bean().getExecList().get(position);
                extras.putString("execBean", UsefullUtill.getJSONStr(exec));
                extras.putInt("sceneId", exec.getSceneID());
            }
            // The scene choice takes priority over device type. Sub-device types 3 and 4 open the
            // on/off editor, type 10 the four-light editor, and every other type the generic
            // device editor.
            if (scene) {
                editor = LinkAddExecSceneActivity.class;
            } else if (subDevice == null) {
                editor = LinkGatewayExecActivity.class;
            } else if (type == 3 || type == 4) {
                editor = LinkOnOffExecActivity.class;
            } else if (type == 10) {
                editor = LinkFourLightControlExeActivity.class;
            } else {
                editor = LinkDeviceExecActivity.class;
            }
        } else {
            // The trigger and the checks share the condition editors: mode tells the editor which
            // one is being edited, and the current trigger always goes along as conlist.
            extras.putString("mode", requestCode == REQUEST_CONDITION ? "condition" : "check");
            extras.putString("conlist", UsefullUtill.getJSONStr(bean().getConList()));
            if (position >= 0) {
                extras.putString("checklist", UsefullUtill.getJSONStr(bean().getCheckList().get(position)));
            }
            // Only sub-device types 21 and 26 use LinkTempHumConditionActivity; the gateway and
            // all other types use LinkDeviceConditionActivity.
            editor = subDevice != null && (type == 21 || type == 26)
                    ? LinkTempHumConditionActivity.class : LinkDeviceConditionActivity.class;
        }
        // Recorded before launching so that onActivityResult knows whether to replace an entry or
        // append one.
        editingIndex = position;
        Intent intent = new Intent(this, editor);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The time picker for a time trigger or check; it returns the time as TimerActivity does. A
     * saved time trigger or check opens at its times and days (TS and TE are month, day, hour,
     * minute).
     */
    private void openTimer(int requestCode, int position) {
        editingIndex = position;
        Intent intent = new Intent(this, TimerActivity.class);
        // An existing time check opens at its start and end. A time trigger passes its TS as both
        // start and end, and an action opens the timer empty.
        if (requestCode == REQUEST_CHECK && position >= 0) {
            TimeBeanX time = bean().getCheckList().get(position).getTime();
            putTime(intent, time.getTS(), time.getTE(), time.getWkflag());
        } else if (requestCode == REQUEST_CONDITION && bean().getConList() != null && bean().getConList().getTime() != null) {
            TimeBean time = bean().getConList().getTime();
            putTime(intent, time.getTS(), time.getTS(), time.getWF());
        }
        startActivityForResult(intent, requestCode);
    }

    private static void putTime(Intent intent, List<Integer> start, List<Integer> end, int weekFlag) {
        // Only hour and minute (indexes 2 and 3 of TS and TE) and the week flag are passed. For
        // example, TS [3, 15, 8, 30] gives sh 8 and sm 30.
        intent.putExtra("sh", start.get(2)).putExtra("sm", start.get(3)).putExtra("eh", end.get(2))
                .putExtra("em", end.get(3)).putExtra("wf", weekFlag);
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
            case R.id.txt_link_condition:
                chooseDevice(REQUEST_CONDITION);
                break;
            case R.id.txt_link_add_check:
                chooseDevice(REQUEST_CHECK);
                break;
            case R.id.txt_link_add_exec:
                chooseDevice(REQUEST_EXEC);
                break;
            case R.id.txt_link_delete:
                showDeleteDialog(getString(R.string.Automation), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete uses a fresh serial number, and the screen closes only when the
                        // gateway's reply to it carries RC 1.
                        send(CalrezoCom.deleteLink(nextSn(), 1, bean().getLinkID()));
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    private void save() {
        // Save needs a trigger and at least one action; the check list may be empty.
        if (bean().getConList() == null) {
            XlinkUtils.shortTips(this, getString(R.string.link_edit_no_condition), 2, null);
            return;
        }
        if (bean().getExecList().isEmpty()) {
            XlinkUtils.shortTips(this, getString(R.string.scene_edit_no_exec), 2, null);
            return;
        }
        // nextSn records the serial number, so the base class ignores any gateway reply that does
        // not carry it.
        send(CalrezoCom.setLink(nextSn(), 1, bean()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or a result with no data, leaves the automation as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CONDITION: {
                // A weekFalg extra marks a TimerActivity result, built from the start month, day,
                // hour and minute. Otherwise the editor returned the trigger as conListBean JSON.
                ConListBean conList = data.hasExtra("weekFalg") ? ConListBeanUtils.setTimeConList(data.getIntExtra("startMM", 0),
                        data.getIntExtra("startDD", 0), data.getIntExtra("startH", 0), data.getIntExtra("startM", 0), data.getIntExtra("weekFalg", 0))
                        : UsefullUtill.getModelFromJSONStr(data.getStringExtra("conListBean"), ConListBean.class);
                if (conList != null) {
                    // There is only one trigger, so it is replaced whatever editingIndex holds. A
                    // result that fails to parse is dropped.
                    bean().setConList(conList);
                }
                break;
            }
            case REQUEST_CHECK: {
                // A timer result for a check carries both a start and an end. Any other editor
                // returns the check as checkListBean JSON.
                CheckListBean check = data.hasExtra("weekFalg") ? CheckListBeanUtils.setTimeCheckList(data.getIntExtra("startMM", 0),
                        data.getIntExtra("startDD", 0), data.getIntExtra("startH", 0), data.getIntExtra("startM", 0), data.getIntExtra("endMM", 0),
                        data.getIntExtra("endDD", 0), data.getIntExtra("endH", 0), data.getIntExtra("endM", 0), data.getIntExtra("weekFalg", 0))
                        : UsefullUtill.getModelFromJSONStr(data.getStringExtra("checkListBean"), CheckListBean.class);
                if (check != null) {
                    // An editingIndex of -1 appends the entry; the index of a tapped row replaces
                    // that entry in place.
                    if (editingIndex >= 0) {
                        bean().getCheckList().set(editingIndex, check);
                    } else {
                        bean().getCheckList().add(check);
                    }
                }
                break;
            }
            case REQUEST_EXEC: {
                // A sceneId extra comes from the scene picker and becomes a run-scene action.
                // Otherwise the editor returned the action as execBean JSON.
                ExecBean exec = data.hasExtra("sceneId") ? ExecBeanUtil.setScenExec(data.getIntExtra("sceneId", Integer.MAX_VALUE))
                        : UsefullUtill.getModelFromJSONStr(data.getStringExtra("execBean"), ExecBean.class);
                if (exec != null) {
                    if (editingIndex >= 0) {
                        bean().getExecList().set(editingIndex, exec);
                    } else {
                        bean().getExecList().add(exec);
                    }
                }
                break;
            }
            default:
                break;
        }
        // Redrawn after every result, so the rows show the change even before it is saved.
        showLink();
    }
}
