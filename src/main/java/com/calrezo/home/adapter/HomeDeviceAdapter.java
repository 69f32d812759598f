package com.calrezo.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.HomeDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices shared into a home, one row each: the type's icon, the device's name and its MAC.
 * The type and name come from the cached device when there is one (as the home screen resolves
 * the type), else from the product id. The icon, the name and the MAC each carry the HomeDevice
 * as their tag and report taps to the listener.
 */
public class HomeDeviceAdapter extends RecyclerView.Adapter<HomeDeviceAdapter.ViewHolder> {

    private Context context;
    private List<HomeDevice> devices;
    private View.OnClickListener listener;

    public HomeDeviceAdapter(Context context, List<HomeDevice> devices, View.OnClickListener listener) {
        this.context = context;
        this.devices = devices == null ? new ArrayList<HomeDevice>() : devices;
        this.listener = listener;
    }

    public void setDevices(List<HomeDevice> devices) {
        this.devices = devices == null ? new ArrayList<HomeDevice>() : devices;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_item_shared_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeDevice device = devices.get(position);
        int type = SmartHomeUtils.getTypeByProductId(device.getProduct_id());
        String name = null;
        XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(device.getMac());
        if (xlinkDevice != null) {
            type = xlinkDevice.getDeviceType();
            name = xlinkDevice.getDeviceName();
        }
        if (SmartHomeUtils.isEmptyString(name)) {
            name = SmartHomeUtils.typeToNikeName(false, type);
        }
        holder.txtName.setText(name);
        holder.txtOwner.setText(device.getMac());
        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), holder.imgIcon, type);

        holder.imgIcon.setTag(device);
        holder.txtName.setTag(device);
        holder.txtOwner.setTag(device);
        holder.imgIcon.setOnClickListener(listener);
        holder.txtName.setOnClickListener(listener);
        holder.txtOwner.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtName;
        TextView txtOwner;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_shared_device_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_shared_device_name);
            txtOwner = (TextView) itemView.findViewById(R.id.txt_shared_device_owner_name);
        }
    }
}
