/*
 * Binds a list of scan results into rows of list_wifi_item. Each row shows the SSID, a four-step
 * signal icon, an optional type icon, a check mark when its SSID equals nowWifi, and a divider
 * that is hidden on the last row. Tapping a row passes values taken from that row's result to the
 * listener set through setChooseWifiAdapterListener, and taps do nothing while no listener is set.
 * setNowWifis swaps in a new list and redraws every row.
 */
package com.calrezo.baselibrary.adapter;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.dialog.ScanResult;
import com.calrezo.baselibrary.utils.WifiUtils;
import com.calrezo.utils.UsefullUtill;

import java.util.List;

public class ChooseWifiAdapter extends RecyclerView.Adapter<ChooseWifiAdapter.WifiHolder>{

    private Context context;
    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    private ChooseWifiAdapterListener listener;
    /**
     * Fixed at construction: when false, every row hides the type icon and indents the name
     * instead.
     */
    private boolean isShowEncryption;
    private String nowWifi;//当前选中的WiFi

    public interface ChooseWifiAdapterListener {
        /**
         * Called on a row tap with the values captured from that row's ScanResult when the row was
         * last bound.
         */
        void wifiItemClick(String name, int encryption, boolean is5G, boolean isEncrypt);
    }



    /**
     * The list is kept by reference, not copied, so changes made to it elsewhere appear only after
     * a notify call.
     */
    public ChooseWifiAdapter(Context context, List<ScanResult> scanResults, String nowWifi, boolean isShowEncryption) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.scanResults = scanResults;
        this.nowWifi = nowWifi;
        this.isShowEncryption = isShowEncryption;
    }

    private int getEncryption(String capabilities) {
        int en = 0;//0开放网络,1wep加密，2wpa加密
        if (capabilities.contains("WEP") || capabilities.contains("wep")) {
            en = 1;
        } else if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
            en = 2;
        }
        return en;
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    @Override
    public void onBindViewHolder(WifiHolder holder, final int position) {
        if(holder != null) {
            // These values are captured as finals so the click listener created below reports this
            // row's data, even after the holder is later rebound to another position.
            final ScanResult result = scanResults.get(position);
            final int frequency = result.frequency;
            final int encryption = frequency;
            final boolean isWifiEncrypt = result.frequency == 1;

            if (isShowEncryption) {
                // A positive frequency shows the type icon. Zero or a negative value uses
                // INVISIBLE, which keeps the icon's space so the name does not shift.
                if(frequency > 0){
                    holder.wifiType.setVisibility(View.VISIBLE);
                }else{
                    holder.wifiType.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.wifiType.setVisibility(View.GONE);
                // The cast requires the name view to sit in a RelativeLayout. The 17 dp left
                // margin from dp2px takes the place of the hidden icon.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                linearParams.setMargins(UsefullUtill.dp2px(context,17),0,0,0);
                holder.name.setLayoutParams(linearParams);
            }
            holder.name.setText(result.SSID);
            // A null or empty nowWifi leaves every row unchecked. The else branch is needed
            // because a recycled holder may still show the check from an earlier row.
            if(nowWifi != null && !nowWifi.equals("") && result.SSID.equals(nowWifi)){
                holder.chooseImg.setVisibility(View.VISIBLE);
            }else{
                holder.chooseImg.setVisibility(View.GONE);
            }

            // calculateSignalLevel with 4 levels yields 0 to 3, so a level of 2, for example,
            // shows ic_strength3.
            switch (WifiManager.calculateSignalLevel(result.level, 4)) {
                case 0:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength1);
                    break;
                case 1:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength2);
                    break;
                case 2:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength3);
                    break;
                case 3:
                case 4:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength4);
                    break;
            }

            // The divider is dropped only under the last row. Setting it back to VISIBLE otherwise
            // matters, because a holder recycled from the last row would keep it hidden.
            if(position == scanResults.size() - 1){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.wifiItemClick(result.SSID, encryption, WifiUtils.is5GWifi(result.frequency), isWifiEncrypt);
                    }
                }
            });
        }
    }

    @Override
    public WifiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.list_wifi_item,parent,false);
        return new WifiHolder(contentView);
    }

    /**
     * Finds the row's views once at creation so each bind can use the fields without searching the
     * view tree.
     */
    public class WifiHolder extends RecyclerView.ViewHolder{
        public ImageView wifiType;
        public ImageView wifiStrength;
        public ImageView chooseImg;
        public TextView name;
        public View view;
        public View line;

        public WifiHolder(View itemView) {
            super(itemView);
            view = itemView;
            wifiType = (ImageView)itemView.findViewById(R.id.wifi_type);
            name = (TextView)itemView.findViewById(R.id.name);
            chooseImg = (ImageView) itemView.findViewById(R.id.choose_img);
            wifiStrength = (ImageView)itemView.findViewById(R.id.wifi_strength);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Replaces the scan result list by reference, leaving nowWifi as it was, and then redraws all
     * rows.
     */
    public void setNowWifis(List<ScanResult> wifis) {
        this.scanResults = wifis;
        notifyDataSetChanged();
    }

    public void setChooseWifiAdapterListener(ChooseWifiAdapterListener listener) {
        this.listener = listener;
    }
}
