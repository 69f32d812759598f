package com.calrezo.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.smarthome.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The scenes of the home's gateway, one tile each. A tap hands the scene to the listener; a
 * scene that is running shows a spinner until it completes or fails.
 */
public class HomeSceneAdapter extends RecyclerView.Adapter<HomeSceneAdapter.ViewHolder> {

    public interface OnSceneClickListener {
        void onSceneClick(Scene scene);
    }

    private final Context context;
    private final OnSceneClickListener listener;
    private final List<Scene> scenes = new ArrayList<>();
    /** The ids of the scenes that are running. */
    private final Set<Integer> progressSceneIds = new HashSet<>();

    public HomeSceneAdapter(Context context, OnSceneClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setScenes(List<Scene> list) {
        scenes.clear();
        scenes.addAll(list);
        notifyDataSetChanged();
    }

    /** The scene is running: its tile shows the spinner. */
    public void addProgressSceneId(int sceneId) {
        progressSceneIds.add(sceneId);
        notifyDataSetChanged();
    }

    /** The scene stopped without completing (failed or timed out). */
    public void removeProgressSceneId(Integer sceneId) {
        if (progressSceneIds.remove(sceneId)) {
            notifyDataSetChanged();
        }
    }

    /** The gateway ran the scene: the spinner stops and the user is told. */
    public void sceneExeComplite(Integer sceneId) {
        if (!progressSceneIds.remove(sceneId)) {
            return;
        }
        notifyDataSetChanged();
        for (Scene scene : scenes) {
            if (sceneId(scene) == sceneId) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                        context.getString(R.string.home_scene_executed, scene.getPL().getOID().getName()), 3, null);
                return;
            }
        }
    }

    private static int sceneId(Scene scene) {
        return scene.getPL().getOID().getSceneID();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Scene scene = scenes.get(position);
        holder.tvName.setText(scene.getPL().getOID().getName());
        holder.progress.setVisibility(progressSceneIds.contains(sceneId(scene)) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSceneClick(scene);
            }
        });
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_scene_name);
            progress = (ProgressBar) itemView.findViewById(R.id.progress_scene);
        }
    }
}
