package com.calrezo.devicecommon;

import android.os.Bundle;

import com.calrezo.baselibrary.BaseActivity;

/**
 * The natural gas safety tips shown from a gas sensor's settings (type 22): a page of text.
 */
public class GasInstructionsActity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.devicecommon_activity_gas_instructions);
        setTitle(R.string.Natural_Gas_Safety_Tips);
    }
}
