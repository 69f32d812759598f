/*
 * Shows a three-column grid of twelve fixed scene icons and returns the confirmed icon to the
 * caller under "selectedSceneIcon". An incoming extra with the same key preselects an icon.
 * onCreate builds the screen and title bar. Each onResume queues a message; its handler reads the
 * extra and rebuilds the grid through initData. Tapping the right title text, subject to a
 * click-rate check, returns the adapter's selection with RESULT_OK, or shows a toast when nothing
 * is selected.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.SceneIcon;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.adapter.SceneIconAdapter;
import com.calrezo.smarthome.view.DeviceActionDecoration;
import com.calrezo.utils.UsefullUtill;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择场景图标页面
 */
public class SceneIconChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only message code handled; onResume sends it to trigger loading.
     */
    private static final int MSG_INIT_ICON_DATA = 10000;
    private TextView txtTitleRight;
    private SwipeMenuRecyclerView recyclerSceneIcons;
    private SceneIconAdapter sceneIconAdapter;
    private View contentView;

    /**
     * 选中的场景图标
     */
    private SceneIcon selectedSceneIcon;

    /**
     * Created during field setup on the main thread, so it uses that thread's looper. The message
     * is handled after onResume returns, not inside it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_ICON_DATA:
                    // When the extra is absent, the field keeps its previous value, which may have
                    // been set by an earlier confirm attempt in onClick.
                    if (getIntent().hasExtra("selectedSceneIcon")) {
                        selectedSceneIcon = (SceneIcon) getIntent().getSerializableExtra("selectedSceneIcon");
                    }
                    initData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_scene_icon_choose);
        initView();
        setAction();

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.title_choose_scene_icon));
        setReturnImage(R.drawable.personal_back);
    }

    private void initView() {
        // This title-bar text serves as the confirm button; setAction makes it visible and labels
        // it.
        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        recyclerSceneIcons = (SwipeMenuRecyclerView) findViewById(R.id.recycler_scene_icons);
        contentView = findViewById(R.id.ll_scene_icon_choose);
    }

    private void setAction() {
        txtTitleRight.setOnClickListener(this);

        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        contentView.setBackgroundResource(R.drawable.main_room);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen rebuilds the list and a new adapter,
        // seeded only from selectedSceneIcon.
        mHandler.sendEmptyMessage(MSG_INIT_ICON_DATA);
    }

    private void initData() {
        // Insertion order is grid order: with 3 columns, the 12 icons fill 4 rows, coffee first
        // and sleep last.
        final List<SceneIcon> sceneIcons = new ArrayList<>();
        sceneIcons.add(SceneIcon.coffee);
        sceneIcons.add(SceneIcon.game);
        sceneIcons.add(SceneIcon.home);
        sceneIcons.add(SceneIcon.home_arming);
        sceneIcons.add(SceneIcon.home_disarmed);
        sceneIcons.add(SceneIcon.home_eat);
        sceneIcons.add(SceneIcon.home_getup);
        sceneIcons.add(SceneIcon.home_outarm);
        sceneIcons.add(SceneIcon.light_close);
        sceneIcons.add(SceneIcon.light_open);
        sceneIcons.add(SceneIcon.movie);
        sceneIcons.add(SceneIcon.sleep);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        sceneIconAdapter = new SceneIconAdapter(this, sceneIcons);
        // With no incoming or previously confirmed icon, the adapter starts with whatever default
        // selection it has.
        if (selectedSceneIcon != null) {
            sceneIconAdapter.setSelectedSceneIcon(selectedSceneIcon);
        }
        // Each resume builds the list again; the divider is added once.
        if (recyclerSceneIcons.getItemDecorationCount() == 0) {
            recyclerSceneIcons.addItemDecoration(new DeviceActionDecoration(R.drawable.scene_icon_divider));
        }
        recyclerSceneIcons.setAdapter(sceneIconAdapter);
        recyclerSceneIcons.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onClick(View view) {
        //判断点击过快
        if (!UsefullUtill.judgeClick(R.layout.activity_scene_icon_choose, 100L)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }
        if (view.getId() == R.id.title_tv_Right) {
            BaseApplication.getLogger().e("点击提交！");
            // Reads the adapter's current pick; a null means nothing was chosen, so the screen
            // stays open with a toast.
            selectedSceneIcon = sceneIconAdapter.getSelectedSceneIcon();
            if (selectedSceneIcon != null) {
                Intent intent = new Intent();
                // The caller reads it back with getSerializableExtra under the same key, just as
                // the handler does for the incoming icon.
                intent.putExtra("selectedSceneIcon", selectedSceneIcon);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, R.string.toast_choose_scene_icon, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
