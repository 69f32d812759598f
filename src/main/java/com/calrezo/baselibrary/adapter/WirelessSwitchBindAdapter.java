/*
 * Lists WirelessSwitchBind items, showing each item's name and an icon that SmartHomeUtils picks
 * from its device type and icon number. The item equal to selectedItem gets a check drawable on
 * the right of its name. onCreateContentView inflates a row and onCompatCreateViewHolder wraps a
 * given view in ItemViewHolder. The caller's click listener goes on the name view, which is tagged
 * with its item, and a tap on the icon is forwarded to the name.
 */
package com.calrezo.baselibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.mode.WirelessSwitchBind;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.util.List;

public class WirelessSwitchBindAdapter extends BaseAdapter {

    private List<WirelessSwitchBind> results;

    private WirelessSwitchBind selectedItem;

    private View.OnClickListener onClickListener;

    private Context context;

    public WirelessSwitchBindAdapter(Context context, List<WirelessSwitchBind> results, View.OnClickListener onClickListener) {
        this.context = context;
        this.results = results;
        this.onClickListener = onClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        public TextView txtDeviceSwitchName;

        public ImageView imgDeviceIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtDeviceSwitchName = (TextView) itemView.findViewById(R.id.txt_device_switch_name);
            imgDeviceIcon = (ImageView) itemView.findViewById(R.id.img_device_icon);
            // callOnClick runs the name view's listener directly, so an icon tap acts like a name
            // tap and sees the same item tag.
            imgDeviceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtDeviceSwitchName.callOnClick();
                }
            });
        }
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wireless_switch_bind, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ItemViewHolder(realContentView);
    }

    private void bind(ItemViewHolder holder, int position) {

        WirelessSwitchBind item = results.get(position);
        holder.txtDeviceSwitchName.setText(item.getName());
        // The tag is reset on every bind because holders are reused, which lets the shared click
        // listener read the current item from the view.
        holder.txtDeviceSwitchName.setTag(item);
        SmartHomeUtils.loadImage(context, holder.imgDeviceIcon, SmartHomeUtils.typeToIcon(item.getDeviceType(),item.getIconNumber()));

        // The selection is matched with equals rather than by identity, and a null selectedItem
        // leaves every row unmarked.
        if (selectedItem != null && selectedItem.equals(item)) {

            // The drawable sits in the right slot. The else branch clears all four slots so a
            // recycled row does not keep an old check.
            holder.txtDeviceSwitchName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_device_exec_sel, 0);
        } else {
            holder.txtDeviceSwitchName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if(onClickListener!=null){
            holder.txtDeviceSwitchName.setOnClickListener(onClickListener);
        }
    }


    /**
     * Redraws every row so the check moves to the new item, and passing null clears the mark
     * everywhere.
     */
    public void setSelectedItem(WirelessSwitchBind mySwitch) {
        selectedItem = mySwitch;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ItemViewHolder) {
            bind((ItemViewHolder) holder, position);
        }
    }

    public WirelessSwitchBind getSelectedItem() {
        return selectedItem;
    }

    /**
     * Returns the adapter's own list, so changes made through it need a notify call before they
     * show.
     */
    public List<WirelessSwitchBind> getResults() {
        return results;
    }
}
