/*
 * The humidity is read from TempHumThirdActivity on each resume and is not refreshed while the
 * page stays visible.
 */
package com.calrezo.temphum.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.temphum.R;
import com.calrezo.temphum.TempHumThirdActivity;
import com.calrezo.utils.UsefullUtill;

/**
 * Header page of TempHumThirdActivity with the sensor's current humidity in percent, "-" while
 * the sensor has reported none.
 */
public class HumFragment extends Fragment {

    private TextView txtHum;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.temphum_fragment_hum, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtHum = (TextView) view.findViewById(R.id.txt_hum);
    }

    @Override
    public void onResume() {
        super.onResume();
        String hum = TempHumThirdActivity.getHum();
        // A null or empty reading shows "-". Otherwise the text is parsed to an integer, so "60"
        // shows as 60.
        txtHum.setText(TextUtils.isEmpty(hum) ? "-" : UsefullUtill.stringToInt(hum) + "");
    }
}
