package com.calrezo.remotecontroller.activity;

import android.os.Bundle;
import android.view.View;

import com.calrezo.remotecontroller.R;

/**
 * First step of matching a new remote: the kind of appliance it controls, among the kinds the
 * remote screen has a panel for. The choice goes to BrandActivity as "rctype" (the code
 * library's device id), with the region "Region" (GLOBAL unless the extras name one). The right
 * text lists every kind the code library supports instead (SupportedDeviceActivity).
 */
public class RCTypeActivity extends RcWizardActivity {

    /** The region of the code library used when the extras name none. */
    static final String DEFAULT_REGION = "GLOBAL";

    /** The kinds offered, by their device id in the code library, with their names below. */
    private static final int[] TYPES = {0, 1, 10, 12, 11, 5, 2, 7, 6, 9, 72, 36, 68, 76, 73, 74, 75, 25, 8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rc_choose_type);
        showRightText(getString(R.string.rc_all_supported_devices));
        for (int type : TYPES) {
            choices.add(new Choice(String.valueOf(type), getString(typeName(type)), ""));
        }
        showChoices();
    }

    @Override
    protected void onClickTopRightText(View v) {
        openActivity(SupportedDeviceActivity.class, nextExtras());
    }

    @Override
    protected void onChoice(Choice choice) {
        openBrands(this, nextExtras(), choice.value);
    }

    /** Opens BrandActivity for the kind rctype, with the extras' region or GLOBAL. */
    static void openBrands(RcWizardActivity from, Bundle extras, String rctype) {
        extras.putString("rctype", rctype);
        if (extras.getString("Region") == null) {
            extras.putString("Region", DEFAULT_REGION);
        }
        from.openActivity(BrandActivity.class, extras);
    }

    /**
     * The name of a kind of remote, by its device id; the variants of a kind (air conditioners
     * 71 and 78 to 85, TV 91, satellite 93, audio 96, DVD 13) share its name.
     */
    public static int typeName(int type) {
        switch (type) {
            case 0:
            case 71:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                return R.string.rc_type_air_conditioner;
            case 1:
            case 91:
                return R.string.rc_type_tv;
            case 2:
                return R.string.rc_type_video_recorder;
            case 5:
            case 13:
                return R.string.rc_type_dvd;
            case 6:
            case 96:
                return R.string.rc_type_audio;
            case 7:
                return R.string.rc_type_cd;
            case 9:
                return R.string.rc_type_av_receiver;
            case 10:
                return R.string.rc_type_tv_box;
            case 11:
                return R.string.rc_type_internet_box;
            case 12:
            case 93:
                return R.string.rc_type_satellite;
            case 25:
                return R.string.rc_type_light;
            case 36:
                return R.string.rc_type_projector;
            case 68:
                return R.string.rc_type_fan;
            case 72:
                return R.string.rc_type_sound_box;
            case 73:
                return R.string.rc_type_air_purifier;
            case 74:
                return R.string.rc_type_dehumidifier;
            case 75:
                return R.string.rc_type_humidifier;
            case 76:
                return R.string.rc_type_fan_heater;
            case 99:
                return R.string.rc_type_custom;
            default:
                return R.string.rc_type_other;
        }
    }
}
