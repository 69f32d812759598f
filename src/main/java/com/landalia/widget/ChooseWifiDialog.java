package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.calrezo.ipc.R;
import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.utils.ApUtils;
import com.landalia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list of Wi-Fi networks around to choose from, strongest first. Networks without a name are
 * left out, and so are cameras' hotspots and 5 GHz networks unless isShowAp / isShow5G; the
 * network the phone is on (nowWifi) is always kept. isShowAdd would offer adding a hidden
 * network, which this list does not.
 */
public class ChooseWifiDialog extends Dialog {

    private final boolean isShow5G;
    private final boolean isShowAp;
    private final ChooseWifiAdapter adapter;

    public ChooseWifiDialog(Context context, List<ScanResult> scanResults, String nowWifi, boolean isShowAdd,
                            boolean isShow5G, boolean isShowAp, ChooseWifiAdapter.ChooseWifiAdapterListener listener) {
        super(context, R.style.CustomnewInputDialog);
        this.isShow5G = isShow5G;
        this.isShowAp = isShowAp;
        setContentView(R.layout.landalia_dialog_choose_wifi);
        RecyclerView list = (RecyclerView) findViewById(R.id.rc_wifi);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChooseWifiAdapter(context, filter(scanResults, nowWifi), nowWifi);
        adapter.setChooseWifiAdapterListener(listener);
        list.setAdapter(adapter);
        setCanceledOnTouchOutside(true);
    }

    /** Shows a new scan. */
    public void setNowWifis(List<ScanResult> scanResults, String nowWifi) {
        adapter.setNowWifis(filter(scanResults, nowWifi), nowWifi);
    }

    private List<ScanResult> filter(List<ScanResult> scanResults, String nowWifi) {
        List<ScanResult> shown = new ArrayList<>();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                boolean now = result.SSID.equals(nowWifi);
                if (!now && ((!isShowAp && ApUtils.isApWifi(result.SSID)) || (!isShow5G && Utils.is5GWifi(result.frequency)))) {
                    continue;
                }
                shown.add(result);
            }
        }
        Collections.sort(shown, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                return b.level - a.level;
            }
        });
        return shown;
    }
}
