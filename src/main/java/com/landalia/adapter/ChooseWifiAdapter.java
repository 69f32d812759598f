package com.landalia.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.ipc.R;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;

import java.util.List;

/**
 * The rows of the Wi-Fi list: one network name each, the network the phone is on marked. A tap
 * gives the listener the network.
 */
public class ChooseWifiAdapter extends RecyclerView.Adapter<ChooseWifiAdapter.WifiHolder> {

    /** Gets the tapped network. */
    public interface ChooseWifiAdapterListener {

        /**
         * @param wifiType its security (WifiUtils.TYPE_OPEN, TYPE_WEP or TYPE_WPA)
         * @param is5G     whether it is on the 5 GHz band
         * @param isOpen   whether it needs no password
         */
        void wifiItemClick(String ssid, int wifiType, boolean is5G, boolean isOpen);
    }

    private final Context context;
    private List<ScanResult> scanResults;
    private String nowWifi;
    private ChooseWifiAdapterListener listener;

    public ChooseWifiAdapter(Context context, List<ScanResult> scanResults, String nowWifi) {
        this.context = context;
        this.scanResults = scanResults;
        this.nowWifi = nowWifi;
    }

    /** The security of a network from its capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
    public static int getWifiType(String capabilities) {
        if (capabilities.contains("WEP")) {
            return WifiUtils.TYPE_WEP;
        } else if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("EAP")) {
            return WifiUtils.TYPE_WPA;
        }
        return WifiUtils.TYPE_OPEN;
    }

    public void setNowWifis(List<ScanResult> scanResults, String nowWifi) {
        this.scanResults = scanResults;
        this.nowWifi = nowWifi;
        notifyDataSetChanged();
    }

    public void setChooseWifiAdapterListener(ChooseWifiAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    @Override
    public WifiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WifiHolder(LayoutInflater.from(context).inflate(R.layout.landalia_list_wifi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WifiHolder holder, int position) {
        final ScanResult result = scanResults.get(position);
        holder.name.setText(result.SSID);
        holder.name.setSelected(result.SSID.equals(nowWifi));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int type = getWifiType(result.capabilities);
                    listener.wifiItemClick(result.SSID, type, Utils.is5GWifi(result.frequency), type == WifiUtils.TYPE_OPEN);
                }
            }
        });
    }

    static class WifiHolder extends RecyclerView.ViewHolder {

        final TextView name;

        WifiHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tx_wifi_name);
        }
    }
}
