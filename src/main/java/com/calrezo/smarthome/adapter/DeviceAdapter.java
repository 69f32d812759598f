/*
 * Lays the rows out in one list in a fixed order: the gateway at row 0 when there is one, then
 * each sub-device, then each remote device. onBindViewHolder finds a row's source by subtracting
 * the counts of the earlier sections, then sets the icon, name, check and dimming. The status
 * given to setGwOnlineStatus dims the gateway and sub-device rows, while remote rows follow their
 * own device state. subDevices and selects stay the caller's lists and are read on every bind.
 */
package com.calrezo.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices a scene can act on: the gateway (when given), its sub-devices and the Wi-Fi
 * remotes. Each row shows the device's icon and name, and a check when the scene already acts on
 * it (its id is in selects: a sub-device's index, a main device's cloud id). The icon, the name
 * and the check go to the click listener, tagged with the row's SubDevice or XlinkDevice. While
 * the gateway is offline its rows are dimmed.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    /**
     * Alpha used for rows whose device counts as offline.
     */
    private static final float DIMMED = 0.4f;

    private final Context context;
    /**
     * Held by reference, so the caller's later changes show once a notify call rebinds the rows.
     */
    private final List<SubDevice> subDevices;
    private final XlinkDevice gateway;
    /**
     * Checked with contains: sub-device rows test their index, and the gateway and remote rows
     * test their device id.
     */
    private final List<Integer> selects;
    private final View.OnClickListener listener;
    /**
     * Starts empty so getItemCount works before setRcDevices is called; the list given there
     * replaces this one by reference and is sized on every count, so it cannot be null.
     */
    private List<XlinkDevice> rcDevices = new ArrayList<>();
    /**
     * Treated as online until setGwOnlineStatus says otherwise.
     */
    private int gwOnlineStatus = 1;

    public DeviceAdapter(Context context, List<SubDevice> subDevices, XlinkDevice gateway, List<Integer> selects,
                         View.OnClickListener listener) {
        this.context = context;
        this.subDevices = subDevices;
        this.gateway = gateway;
        this.selects = selects;
        this.listener = listener;
    }

    /** The gateway's state: 0 offline, else online. */
    public void setGwOnlineStatus(int gwOnlineStatus) {
        this.gwOnlineStatus = gwOnlineStatus;
        // Rebinds every row, because the status affects the gateway row and every sub-device row.
        notifyDataSetChanged();
    }

    public void setRcDevices(List<XlinkDevice> rcDevices) {
        this.rcDevices = rcDevices;
        notifyDataSetChanged();
    }

    private int gatewayRows() {
        // Either 0 or 1; every position offset below goes through this.
        return gateway == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a gateway, 3 sub-devices and 2 remotes give 1 + 3 + 2 = 6 rows.
        return gatewayRows() + subDevices.size() + rcDevices.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scene_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object tag;
        int type;
        int iconNumber;
        String name;
        boolean selected;
        // Starts from the gateway's status: sub-device rows also need their own flag, and remote
        // rows replace it entirely.
        boolean online = gwOnlineStatus != 0;
        if (position < gatewayRows()) {
            tag = gateway;
            type = gateway.getDeviceType();
            iconNumber = gateway.getIconNumber();
            name = gateway.getDeviceName();
            selected = selects.contains(gateway.getDeviceId());
        } else if (position < gatewayRows() + subDevices.size()) {
            // With the example above, position 2 maps to subDevices.get(2 - 1), the second
            // sub-device.
            SubDevice subDevice = subDevices.get(position - gatewayRows());
            tag = subDevice;
            type = subDevice.getDeviceType();
            iconNumber = subDevice.getIconNumber();
            name = subDevice.getDeviceName();
            selected = selects.contains(subDevice.getIndex());
            online = online && subDevice.isOnlineStatus();
        } else {
            // In the example, position 5 maps to rcDevices.get(5 - 1 - 3), which is
            // rcDevices.get(1).
            XlinkDevice rcDevice = rcDevices.get(position - gatewayRows() - subDevices.size());
            tag = rcDevice;
            type = rcDevice.getDeviceType();
            iconNumber = rcDevice.getIconNumber();
            name = rcDevice.getDeviceName();
            selected = selects.contains(rcDevice.getDeviceId());
            // Remote rows ignore the gateway; only a device state of 0 dims them.
            online = rcDevice.getDeviceState() != 0;
        }
        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), holder.imgIcon, type, iconNumber, R.drawable.bg_custom_layout_send);
        holder.tvName.setText(name);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is checked.
        holder.imgRight.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setAlpha(online ? 1f : DIMMED);
        // The tags and the listener are set on every bind because holders are reused for other
        // rows; the listener can tell which device was tapped from the view's tag.
        for (View view : new View[]{holder.imgIcon, holder.tvName, holder.imgRight}) {
            view.setTag(tag);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Holds the three views of one inflated item_scene_device row, found once when the row is
     * created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView tvName;
        final ImageView imgRight;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_icon_device);
            tvName = (TextView) itemView.findViewById(R.id.txt_device_name);
            imgRight = (ImageView) itemView.findViewById(R.id.img_icon_right);
        }
    }
}
