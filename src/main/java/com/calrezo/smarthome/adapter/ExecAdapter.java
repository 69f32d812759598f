package com.calrezo.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.DeviceCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The states or actions of one device for a linkage, one row each: icon and label, with a check
 * on the chosen row. A tap goes to the listener with the row's label as the view's tag (the
 * editor decides what is chosen); rows whose label is in the disabled list are dimmed and take
 * no taps.
 */
public class ExecAdapter extends RecyclerView.Adapter<ExecAdapter.ViewHolder> {

    private static final float DIMMED = 0.4f;

    private final Context context;
    private final List<DeviceCondition> conditions;
    private final View.OnClickListener listener;
    private List<String> disableds = new ArrayList<>();
    private String selectedExec;

    public ExecAdapter(Context context, List<DeviceCondition> conditions, View.OnClickListener listener) {
        this.context = context;
        this.conditions = conditions;
        this.listener = listener;
    }

    public void setDisableds(List<String> disableds) {
        this.disableds = disableds;
        notifyDataSetChanged();
    }

    /** The label of the chosen row, or null/empty when none is chosen. */
    public String getSelectedExec() {
        return selectedExec;
    }

    public void setSelectedExec(String selectedExec) {
        this.selectedExec = selectedExec;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return conditions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.devicecommon_item_device_exec, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceCondition condition = conditions.get(position);
        boolean selected = !TextUtils.isEmpty(selectedExec) && selectedExec.equals(condition.getName());
        boolean enabled = !disableds.contains(condition.getName());
        holder.txtExec.setText(condition.getName());
        holder.txtExec.setCompoundDrawablesWithIntrinsicBounds(condition.getIcon(), 0,
                selected ? R.drawable.icon_device_exec_sel : 0, 0);
        if (condition.getIconUrl() != null) {
            SmartHomeUtils.loadImageToTextLeft(context, holder.txtExec, condition.getIconUrl(), R.drawable.bg_custom_layout_send, true);
        }
        holder.txtExec.setTag(condition.getName());
        holder.txtExec.setEnabled(enabled);
        holder.txtExec.setAlpha(enabled ? 1f : DIMMED);
        holder.txtExec.setOnClickListener(enabled ? listener : null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtExec;

        ViewHolder(View itemView) {
            super(itemView);
            txtExec = (TextView) itemView.findViewById(R.id.txt_device_exec);
        }
    }
}
