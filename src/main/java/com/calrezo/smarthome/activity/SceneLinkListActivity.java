/*
 * Builds one row per scene and one row per automation of the gateway from SceneManage and
 * LinkManage. The lists are rebuilt on every resume and again when one of the four gateway
 * broadcasts arrives, so the rows follow the managers' latest state. Scene rows send a run command
 * and open the editor by scene id. Automation rows hide the run button, show their conditions as
 * text and open by link id. Replies to run commands come back through deviceData, which picks out
 * the scene keys and tells the user the result.
 */
package com.calrezo.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.utils.ConListBeanUtils;
import com.calrezo.smarthome.R;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The scenes and automations of one gateway (standard extras), as SceneManage and LinkManage hold
 * them: a scene runs from its "run" button and opens in SceneEditActivity from its name; an
 * automation opens in LinkEditActivity; new ones start from the "add" rows. The lists follow the
 * gateway's answers ("scene_modify", "scene_del", "link_modify", "link_del").
 */
public class SceneLinkListActivity extends GwBaseActivity {

    private LinearLayout llScenes;
    private LinearLayout llLinks;
    /**
     * True only between registerReceiver in onCreate and the first onDestroy. onCreate returns
     * before registering when there is no gateway.
     */
    private boolean isRegisterReceiver;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the four actions rebuilds both lists.
            showLists();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_link_list);
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        llScenes = (LinearLayout) findViewById(R.id.ll_scenes);
        llLinks = (LinearLayout) findViewById(R.id.ll_links);
        ((TextView) findViewById(R.id.title_bar_title)).setText(device.getDeviceName());
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        findViewById(R.id.txt_add_scene).setOnClickListener(this);
        findViewById(R.id.txt_add_link).setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("scene_modify");
        filter.addAction("scene_del");
        filter.addAction("link_modify");
        filter.addAction("link_del");
        registerReceiver(receiver, filter);
        isRegisterReceiver = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches onCreate's early exit, which leaves the gateway and both lists unset.
        if (device != null) {
            showLists();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws, so the flag is checked first.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void showLists() {
        llScenes.removeAllViews();
        // Rows are dropped and rebuilt each time, so removed scenes vanish and renamed ones
        // update.
        for (final Scene scene : SceneManage.getInstance().findAllScene(device.getDeviceMac())) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_scene_link, llScenes, false);
            TextView txtName = (TextView) row.findViewById(R.id.txt_item_name);
            txtName.setText(scene.getPL().getOID().getName());
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditor(SceneEditActivity.class, "sceneId", scene.getPL().getOID().getSceneID());
                }
            });
            row.findViewById(R.id.txt_item_run).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The command is only sent here; whether the scene ran is reported later
                    // through deviceData.
                    sendData(CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, scene.getPL().getOID().getSceneID()));
                }
            });
            llScenes.addView(row);
        }
        llLinks.removeAllViews();
        for (final Link link : LinkManage.getInstance().findAllLink(device.getDeviceMac())) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_scene_link, llLinks, false);
            TextView txtName = (TextView) row.findViewById(R.id.txt_item_name);
            // The row has no name to show, so the automation's conditions, rendered against this
            // gateway, label it.
            txtName.setText(ConListBeanUtils.conListToString(link.getPL().getOID().getConList(), device));
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditor(LinkEditActivity.class, "linkId", link.getPL().getOID().getLinkID());
                }
            });
            row.findViewById(R.id.txt_item_run).setVisibility(View.GONE);
            llLinks.addView(row);
        }
    }

    /** The editor with this gateway's standard extras, and the id of what it edits (none for a new one). */
    private void openEditor(Class<?> editor, String idKey, int id) {
        Intent intent = new Intent(this, editor);
        intent.putExtra("isdevice", true);
        intent.putExtra("device-mac", device.getDeviceMac());
        // For a new record no id is put, so the editor uses its own default; SceneEditActivity's
        // default is Integer.MAX_VALUE, which marks a new scene.
        if (idKey != null) {
            intent.putExtra(idKey, id);
        }
        startActivity(intent);
    }

    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.title_bar_return:
                finish();
                break;
            case R.id.txt_add_scene:
                openEditor(SceneEditActivity.class, null, 0);
                break;
            case R.id.txt_add_link:
                openEditor(LinkEditActivity.class, null, 0);
                break;
            default:
                break;
        }
    }

    /** The gateway's answer to a run ("2.1.1.2.S.1"): the user is told whether the scene ran. */
    @Override
    public void deviceData(String data) {
        try {
            JSONObject reply = new JSONObject(data);
            Iterator<String> keys = reply.getJSONObject("PL").keys();
            while (keys.hasNext()) {
                // A key such as "2.1.1.2.7.1" splits into six parts: part 3 is "2", part 4 is the
                // scene id 7 and part 5 is "1". Keys of any other shape are skipped.
                String[] key = keys.next().split("\\.");
                if (key.length == 6 && key[3].equals("2") && key[5].equals("1")) {
                    Scene scene = SceneManage.getInstance().getScene(Integer.parseInt(key[4]), device.getDeviceMac());
                    // RC 1 with a known scene names the scene in the message, and RC 0 or below
                    // reports failure. Any other RC, or RC 1 for an unknown scene, shows nothing.
                    if (reply.getInt("RC") == 1 && scene != null) {
                        XlinkUtils.shortTips(this, getString(R.string.home_scene_executed, scene.getPL().getOID().getName()), 3, null);
                    } else if (reply.getInt("RC") <= 0) {
                        XlinkUtils.shortTips(this, getString(R.string.home_scene_failed), 2, null);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing "PL" or "RC", or a non-numeric scene id is logged and
            // otherwise ignored.
            BaseApplication.getLogger().e(e);
        }
    }
}
