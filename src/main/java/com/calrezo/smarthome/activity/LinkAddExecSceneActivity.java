/*
 * Loads the gateway's scenes from SceneManage, shows one row per scene with its icon and name, and
 * preselects the scene whose id was passed in. ExecAdapter tracks the selection by scene name. On
 * confirm, the chosen name is mapped back to the first scene with that name, and that scene's id
 * is returned.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SceneIcon;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.adapter.ExecAdapter;
import com.calrezo.smarthome.modle.DeviceCondition;
import com.calrezo.smarthome.view.DeviceActionDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one scene of the gateway ("device-mac"): for an automation's "run a scene" action, or for
 * a key of a scene switch. The scene given as "sceneId" starts chosen; the chosen scene's id goes
 * back as "sceneId".
 */
public class LinkAddExecSceneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so that confirm can map the selected name back to a scene id.
     */
    private final List<Scene> scenes = new ArrayList<>();
    private ExecAdapter execAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_link_add_exec_scene);
        setTitle(getString(R.string.link_add_exec_scene_title));
        setReturnImage(R.drawable.personal_back);
        TextView txtRight = (TextView) findViewById(R.id.title_tv_Right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.confirm);
        RecyclerView recyclerScenes = (RecyclerView) findViewById(R.id.recycler_scenes);

        scenes.addAll(SceneManage.getInstance().findAllScene(getIntent().getStringExtra("device-mac")));
        // Without a sceneId extra, Integer.MAX_VALUE is used. If no scene has the given id,
        // nothing starts selected.
        int sceneId = getIntent().getIntExtra("sceneId", Integer.MAX_VALUE);
        List<DeviceCondition> rows = new ArrayList<>();
        String selected = null;
        for (Scene scene : scenes) {
            rows.add(new DeviceCondition(SceneIcon.getColorSceneIconResId(scene.getPL().getOID().getICON()), scene.getPL().getOID().getName()));
            // If several scenes share the id, the name of the last matching one is kept.
            if (scene.getPL().getOID().getSceneID() == sceneId) {
                selected = scene.getPL().getOID().getName();
            }
        }
        execAdapter = new ExecAdapter(this, rows, this);
        // selected is still null when no scene matched the id.
        execAdapter.setSelectedExec(selected);
        recyclerScenes.addItemDecoration(new DeviceActionDecoration());
        recyclerScenes.setLayoutManager(new LinearLayoutManager(this));
        recyclerScenes.setAdapter(execAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_device_exec && v.getTag() != null) {
            execAdapter.setSelectedExec(v.getTag().toString());
        }
    }

    @Override
    protected void onClickTopRightText(View v) {
        String selected = execAdapter.getSelectedExec();
        for (Scene scene : scenes) {
            // The match is by name, so of two scenes with the same name the first in the list is
            // returned.
            if (!TextUtils.isEmpty(selected) && selected.equals(scene.getPL().getOID().getName())) {
                Intent data = new Intent();
                data.putExtra("sceneId", scene.getPL().getOID().getSceneID());
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
        // Reached when nothing is selected or the selection matches no scene name.
        Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
    }
}
