package com.calrezo.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.mode.Room;
import com.calrezo.smarthome.R;

import java.util.List;

/**
 * The room filter of the scene action picker: one row per room, a null entry standing for all
 * rooms. A tap goes to the listener with the row's Room (or null) as the view's tag.
 */
public class LaunchConditionAdapter extends RecyclerView.Adapter<LaunchConditionAdapter.ViewHolder> {

    private final Context context;
    private final List<Room> rooms;
    private final View.OnClickListener listener;

    public LaunchConditionAdapter(Context context, List<Room> rooms, View.OnClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_condition, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Room room = rooms.get(position);
        holder.txtName.setText(room == null ? context.getString(R.string.launch_condition_all_rooms) : room.getRoom_name());
        holder.txtName.setTag(room);
        holder.txtName.setOnClickListener(listener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_launch_condition);
        }
    }
}
