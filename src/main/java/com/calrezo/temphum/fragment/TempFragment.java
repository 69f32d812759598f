/*
 * On each resume the temperature is read from TempHumThirdActivity and the unit setting from
 * SettingTool. The number and its unit label are then set together, so they always agree. Nothing
 * updates while the page stays visible.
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

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.temphum.R;
import com.calrezo.temphum.TempHumThirdActivity;
import com.calrezo.utils.UsefullUtill;

/**
 * Header page of TempHumThirdActivity with the sensor's current temperature, in °C or, when the
 * "setting_temp_company" setting is "off", in °F. "-" while the sensor has reported none.
 */
public class TempFragment extends Fragment {

    private TextView txtTemp;
    private TextView txtTempUnit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.temphum_fragment_temp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtTemp = (TextView) view.findViewById(R.id.txt_temp);
        txtTempUnit = (TextView) view.findViewById(R.id.txt_temp_company);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When nothing is stored the default is "on", which means °C. Any stored value other than
        // "on" switches to °F, not only "off".
        boolean isCelsius = "on".equals(SettingTool.getInstance(BaseApplication.getMyApplication())
                .getSettingValue("setting_temp_company", "on"));
        String temp = TempHumThirdActivity.getTemp();
        if (TextUtils.isEmpty(temp)) {
            txtTemp.setText("-");
        } else if (isCelsius) {
            txtTemp.setText(UsefullUtill.stringToInt(temp) + "");
        } else {
            // The reading is taken as an integer in °C and passed to SmartHomeUtils.getTemp to get
            // the Fahrenheit figure.
            txtTemp.setText(SmartHomeUtils.getTemp(UsefullUtill.stringToInt(temp), false) + "");
        }
        // The unit label is set even when the value is "-".
        txtTempUnit.setText(isCelsius ? R.string.cCompany : R.string.fCompany);
    }
}
