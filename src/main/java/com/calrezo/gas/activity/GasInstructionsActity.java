package com.calrezo.gas.activity;

import android.os.Bundle;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.gas.R;

/**
 * Instructions for the gas detector: how the readings, the warm-up, the self-check and the valve
 * manipulator work. Opened from GasMoreActivity.
 */
public class GasInstructionsActity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_gas_instructions);
        setTitle(R.string.Gas_Instructions);
    }
}
