/*
 * Feeds a RecyclerView with the AP-mode devices held in FList, followed by one fixed footer row.
 * Device rows show the name, show a header block only on the first row, and pass clicks to the
 * registered onApItemClickListener as name and contactId; the footer opens a help dialog. Row
 * count, row type and binding each read the FList size at call time, so the list and the adapter's
 * notifications have to stay in step.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrezo.ipc.R;
import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.widget.PromptDialog;

public class ApModeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    onApItemClickListener listener;

    public ApModeListAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // One extra row for the footer: with 3 devices there are 4 rows, positions 0 to 2 being
        // devices and 3 the footer; an empty list shows only the footer.
        return FList.getInstance().getAp868DeviceListSize() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids follow row order rather than the device.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the device count are device rows (0); the last position is the footer
        // (1).
        if (position < FList.getInstance().getAp868DeviceListSize()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);


        if (type == 0) {
            final ViewHolder1 viewHolder1 = (ViewHolder1) holder;
            final LocalDevice apdevice = FList.getInstance().getAp868DeviceByPosition(position);
            // A missing device at a position leaves the name blank and makes the row ignore
            // clicks.
            if (apdevice != null) {
                viewHolder1.tx_name.setText(apdevice.name);
            } else {
                viewHolder1.tx_name.setText("");
            }

            // The header block sits above the first device only, so it is hidden on every later
            // row.
            if (position == 0) {
                viewHolder1.rl_near_device.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.rl_near_device.setVisibility(View.GONE);
            }

            viewHolder1.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apdevice != null) {
                        // The listener must be set through setOnItemClickListenr before a device
                        // row is clicked.
                        listener.onItemClick(apdevice.name, apdevice.contactId);
                    }
                }
            });

        } else {
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            viewHolder2.tv_no_device.setText(context.getResources().getString(R.string.no_ap_device));
            viewHolder2.tv_no_device.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            viewHolder2.tv_no_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromptDialog dialog = new PromptDialog(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_ap_device_not_in_list, null);
                    dialog.setTitle(context.getResources().getString(R.string.no_ap_device));
                    dialog.addView(view);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 0 gets the device row layout, anything else the footer
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_ap_mode_wifi, null);
            return new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_local_no_device, null);
            return new ViewHolder2(view);
        }
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        private View rootView;
        private RelativeLayout rl_near_device;
        private TextView tx_name;


        public ViewHolder1(View itemView) {
            super(itemView);
            rootView = itemView;
            // The device name is shown in the view with id tx_phone.
            tx_name = (TextView) itemView.findViewById(R.id.tx_phone);
            rl_near_device = (RelativeLayout) itemView.findViewById(R.id.rl_near_device);
        }
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView tv_no_device;

        public ViewHolder2(View itemView) {
            super(itemView);
            tv_no_device = (TextView) itemView.findViewById(R.id.tv_no_device);
        }
    }

    public interface onApItemClickListener {
        void onItemClick(String name, String did);
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnItemClickListenr(onApItemClickListener listener) {
        this.listener = listener;
    }
}
