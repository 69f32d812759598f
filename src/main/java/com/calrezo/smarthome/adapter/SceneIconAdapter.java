/*
 * Shows the scene icons in a RecyclerView and holds the one chosen icon. Each bind sets a cell's
 * image from the colour resource of the icon's number and marks the cell when its icon is the
 * chosen one. A tap stores that icon through setSelectedSceneIcon, which rebinds every cell so the
 * old mark clears.
 */
package com.calrezo.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrezo.baselibrary.mode.SceneIcon;
import com.calrezo.smarthome.R;

import java.util.List;

/**
 * The scene icons as a grid of their colour images; a tap chooses the icon, and the chosen cell
 * is marked.
 */
public class SceneIconAdapter extends RecyclerView.Adapter<SceneIconAdapter.ViewHolder> {

    private final Context context;
    private final List<SceneIcon> sceneIcons;
    /**
     * Null until something is chosen. It is compared by reference, so it marks a cell only when it
     * is the very instance held in sceneIcons.
     */
    private SceneIcon selectedSceneIcon;

    public SceneIconAdapter(Context context, List<SceneIcon> sceneIcons) {
        this.context = context;
        this.sceneIcons = sceneIcons;
    }

    public SceneIcon getSelectedSceneIcon() {
        return selectedSceneIcon;
    }

    public void setSelectedSceneIcon(SceneIcon selectedSceneIcon) {
        this.selectedSceneIcon = selectedSceneIcon;
        // Rebinds all cells, because both the old and the new chosen cell must change their
        // selected state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sceneIcons.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scene_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SceneIcon sceneIcon = sceneIcons.get(position);
        holder.imgIcon.setImageResource(SceneIcon.getColorSceneIconResId(sceneIcon.getIcon()));
        // The cell's selected state is reset on each bind, so a recycled cell never keeps the mark
        // of the icon it showed before.
        holder.itemView.setSelected(sceneIcon == selectedSceneIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedSceneIcon(sceneIcon);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_scene_icon);
        }
    }
}
