/*
 * Keeps the fence list and the switch in two fields. These are filled from the device's data point
 * in onResume and otherwise changed only by sendFences callbacks after the cloud accepts a change.
 * Every edit is built on a copy of fences, sent with setSmartFence and committed by the Runnable
 * passed to sendFences, so on failure the copy is dropped. showFences redraws the list and the
 * checkbox from the fields. Edits made in SmartFenceSetActivity come back through the fetch on the
 * next resume.
 */
package com.calrezo.protecthousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.watch.WatchesSmartFence;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.protecthousekeeper.mode.HmProtectHusekeeperDpoint;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.listener.OnBtnClickL;
import com.calrezo.widget.dialog.widget.MaterialDialog;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart fences of the watch of the standard extras ("isdevice", "device-mac"), as its data
 * point reports them (fetched on each resume), and the switch that turns fence watching on or off.
 * "Add" opens SmartFenceSetActivity with the fence list and the switch ("fenceList", "isEnable");
 * tapping a fence opens it there for editing ("fence", with the other fences as "fenceList", so
 * saving replaces it); a long press deletes it after confirmation. Switching and deleting send the
 * whole new fence list to the watch, and take effect here only when the cloud answers code 200.
 */
public class SmartFenceManagerActivity extends BaseActivity {

    /**
     * Null when the extras name no known watch; onResume then fetches nothing.
     */
    private HmDeviceBase hmDeviceBase;
    /**
     * The last list the cloud reported or accepted; row positions and the delete dialog index into
     * it.
     */
    private List<WatchesSmartFence> fences = new ArrayList<>();
    private boolean enable;

    private CheckBox cbxEnable;
    private ListView listView;
    private TextView txtEmpty;

    /**
     * A user toggle sends the current fences with the new state. enable follows only after a 200
     * answer; on any failure showFences puts the box back to the old value.
     */
    private CompoundButton.OnCheckedChangeListener onEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            sendFences(isChecked, fences, new Runnable() {
                @Override
                public void run() {
                    enable = isChecked;
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.protecthousekeeper_activity_smart_fence_manager);
        setTitle(getString(R.string.title_watch_smart_fence));
        cbxEnable = (CheckBox) findViewById(R.id.cbx_smart_fence_enable);
        listView = (ListView) findViewById(R.id.list_smart_fence);
        txtEmpty = (TextView) findViewById(R.id.txt_smart_fence_empty);
        TextView txtAdd = (TextView) findViewById(R.id.title_tv_Right);
        txtAdd.setText(R.string.txt_smart_fence_add);
        txtAdd.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("isdevice", false)) {
            hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(bundle.getString("device-mac"));
        }
        cbxEnable.setOnCheckedChangeListener(onEnableChangeListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with fences [A, B, C], tapping row 1 passes B as "fence" and [A, C] as
                // "fenceList".
                List<WatchesSmartFence> others = new ArrayList<>(fences);
                WatchesSmartFence fence = others.remove(position);
                Bundle extras = fenceSetExtras(others);
                extras.putString("fence", UsefullUtill.getJSONStr(fence));
                openActivity(SmartFenceSetActivity.class, extras);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position);
                // Returning true consumes the long press, so the item click does not also fire and
                // open the editor.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hmDeviceBase == null) {
            return;
        }
        HmHttpManage.getInstance().getPoint(hmDeviceBase.getId(), new Dialogback<HmProtectHusekeeperDpoint>(this) {
            @Override
            public void onSuccess(Response<HmProtectHusekeeperDpoint> response) {
                HmProtectHusekeeperDpoint point = response.body();
                HmProtectHusekeeperDpoint.DPointBean dPoint = point == null ? null : point.getDPoint();
                if (dPoint == null) {
                    return;
                }
                // Both fields are overwritten before redrawing, and a missing fence list counts as
                // none.
                enable = dPoint.isFenceEnable();
                fences = dPoint.getFences() == null ? new ArrayList<WatchesSmartFence>() : dPoint.getFences();
                showFences();
            }
        });
    }

    /** "Add": a new fence joins the list. */
    @Override
    protected void onClickTopRightText(View v) {
        openActivity(SmartFenceSetActivity.class, fenceSetExtras(fences));
    }

    private Bundle fenceSetExtras(List<WatchesSmartFence> fenceList) {
        Bundle extras = new Bundle();
        // Copies the incoming extras, so SmartFenceSetActivity also gets "isdevice" and
        // "device-mac" and can find the same watch.
        extras.putAll(getIntent().getExtras());
        extras.putString("fenceList", UsefullUtill.getJSONStr(fenceList));
        extras.putBoolean("isEnable", enable);
        return extras;
    }

    private void showFences() {
        List<String> items = new ArrayList<>();
        for (WatchesSmartFence fence : fences) {
            items.add(getString(R.string.txt_smart_fence_item, fence.getAddress(), fence.getRadius()));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        txtEmpty.setVisibility(fences.isEmpty() ? View.VISIBLE : View.GONE);
        // Showing the state is not a change to send.
        cbxEnable.setOnCheckedChangeListener(null);
        cbxEnable.setChecked(enable);
        cbxEnable.setOnCheckedChangeListener(onEnableChangeListener);
    }

    private void confirmDelete(final int position) {
        final MaterialDialog dialog = new MaterialDialog(this);
        // The message names the fence at position, read before any change, so it matches the row
        // that was long-pressed.
        dialog.title(getString(R.string.title_smart_fence_delete))
                .content(getString(R.string.tips_smart_fence_delete, fences.get(position).getAddress()))
                .btnText(getString(R.string.cancel), getString(R.string.ok_button));
        // Cancel gets no handler, so nothing is sent for it.
        dialog.setOnBtnClickL(null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Works on a copy: fences changes only if the cloud accepts the shorter list.
                final List<WatchesSmartFence> others = new ArrayList<>(fences);
                others.remove(position);
                sendFences(enable, others, new Runnable() {
                    @Override
                    public void run() {
                        fences = others;
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Sends the fence list and the switch to the watch. On code 200, applied runs and the list is
     * shown again; otherwise an error tip shows and the screen goes back to what it showed.
     */
    private void sendFences(boolean fenceEnable, List<WatchesSmartFence> fenceList, final Runnable applied) {
        HmHttpManage.getInstance().setSmartFence(hmDeviceBase.getMac(), fenceEnable, fenceList, new Dialogback<String>(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A body that is not JSON throws, is logged and falls through to the error
                    // tip. Any code other than 200 does the same, including a missing code, for
                    // which optInt gives 0.
                    if (new JSONObject(response.body()).optInt("code") == 200) {
                        // applied runs before showFences so the redraw shows the accepted state.
                        applied.run();
                        XlinkUtils.shortSucceedTips(getString(R.string.gpio_success));
                        showFences();
                        return;
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                XlinkUtils.shortErrTips(getString(R.string.operator_error));
                // Redraws from the unchanged fields, which undoes the checkbox toggle the user
                // made.
                showFences();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                XlinkUtils.shortErrTips(getString(R.string.operator_error));
                showFences();
            }
        });
    }
}
