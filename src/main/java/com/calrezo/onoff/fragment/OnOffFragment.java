/*
 * Renders one switch channel of a sub-device as a light card, whose background, glow image, state
 * texts and control image show whether that channel is on. The owner creates it through
 * createOnOffFragment with the device, a shared click listener and a channel index, and pushes
 * later state through refreshData(SubDevice). refreshData does nothing until a device is set and
 * onViewCreated has run, and onViewCreated calls it itself, so a device passed before the view
 * exists is shown once it does. Clicks go to the owner's listener; the fragment adds only a
 * press-shrink effect on touch.
 */
package com.calrezo.onoff.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.onoff.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class OnOffFragment extends BaseFragment implements View.OnTouchListener {

    private View mainContainer;
    private SubDevice subDevice;
    private View.OnClickListener onClickListener;
    private boolean isCreate;
    private ImageView imgLightOnBg;
    private ImageView imgLightOnOffState;
    private ImageView imgSwitchOnOffControl;
    private TextView txtSwitchLightState;
    private TextView txtSwitchLightPowerState;
    private TextView txtTiming;

    /**
     * Channel indexes 1 to 3 select which value, getOnoff1 to getOnoff3, this fragment shows.
     */
    public static final int INDEX_FIRST_SWITCH = 1;
    public static final int INDEX_SECOND_SWITCH = 2;
    public static final int INDEX_THREED_SWITCH = 3;
    private int indexSwitch;

    /**
     * Fields are set directly on the new instance. One click listener receives clicks from the
     * timing text, the control image and the light image.
     */
    public static OnOffFragment createOnOffFragment(SubDevice subDevice, View.OnClickListener onClickListener, int indexSwitch) {
        OnOffFragment fragment = new OnOffFragment();
        fragment.subDevice = subDevice;
        fragment.onClickListener = onClickListener;
        fragment.indexSwitch = indexSwitch;
        return fragment;
    }


    public OnOffFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onoff_fragment_on_off, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainContainer = view.findViewById(R.id.ll_main_container);
        imgLightOnBg = view.findViewById(R.id.img_on_off_light_on_bg);
        imgLightOnOffState = view.findViewById(R.id.img_on_off_light_state);
        txtSwitchLightState = view.findViewById(R.id.txt_switch_light_state);
        txtSwitchLightPowerState = view.findViewById(R.id.txt_switch_power_state);
        imgSwitchOnOffControl = view.findViewById(R.id.img_switch_on_off_control);
        txtTiming = view.findViewById(R.id.txt_timing);
        // Three views send clicks to the owner's listener, but only the timing text and the
        // control image get the touch effect.
        txtTiming.setOnClickListener(onClickListener);
        imgSwitchOnOffControl.setOnClickListener(onClickListener);
        imgLightOnOffState.setOnClickListener(onClickListener);
        txtTiming.setOnTouchListener(this);
        imgSwitchOnOffControl.setOnTouchListener(this);
        // Set before refreshData so that its view guard passes.
        isCreate = true;
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the new device even before the view exists, so that onViewCreated can render it
     * later.
     */
    public void refreshData(SubDevice subDevice) {
        this.subDevice = subDevice;
        refreshData();
    }

    public void refreshData() {
        if (subDevice == null) {
            BaseApplication.getLogger().e("subDevice is null!");
            return;
        }
        if (!isCreate) {
            BaseApplication.getLogger().e("view is not create!");
            return;
        }
        // Type 4 uses three-switch images (left, middle and right for indexes 1 to 3) and type 3
        // uses two-switch images (left and right for indexes 1 and 2). An index with no matching
        // branch leaves the view untouched. Any other type shows a single switch from getOnoff1.
        // Example: type 3 with getOnoff2() returning 1 at index 2 gives the on state with
        // icon_two_switch_right_on.
        if (subDevice.getDeviceType() == 4) {
            if (indexSwitch == INDEX_FIRST_SWITCH) {
                // Only the value 1 counts as on; any other value is drawn as off.
                if (subDevice.getOnoff1() == 1) {
                    updateOnOffState(true);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_three_switch_left_on);
                } else {
                    updateOnOffState(false);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_three_switch_left_off);
                }

            } else if (indexSwitch == INDEX_SECOND_SWITCH) {
                if (subDevice.getOnoff2() == 1) {
                    updateOnOffState(true);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_three_switch_middle_on);
                } else {
                    updateOnOffState(false);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_three_switch_middle_off);
                }
            } else if (indexSwitch == INDEX_THREED_SWITCH) {

                if (subDevice.getOnoff3() == 1) {
                    updateOnOffState(true);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_three_switch_right_on);
                } else {
                    updateOnOffState(false);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_three_switch_right_off);
                }
            }
        } else if (subDevice.getDeviceType() == 3) {
            if (indexSwitch == INDEX_FIRST_SWITCH) {
                if (subDevice.getOnoff1() == 1) {
                    updateOnOffState(true);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_two_switch_left_on);
                } else {
                    updateOnOffState(false);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_two_switch_left_off);
                }

            } else if (indexSwitch == INDEX_SECOND_SWITCH) {
                if (subDevice.getOnoff2() == 1) {
                    updateOnOffState(true);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_two_switch_right_on);
                } else {
                    updateOnOffState(false);
                    imgSwitchOnOffControl.setImageResource(R.drawable.icon_two_switch_right_off);
                }
            }
        } else {
            // Other device types have a single channel, so fragments for indexes 2 and 3 keep
            // their inflated look.
            if (indexSwitch != INDEX_FIRST_SWITCH) {
                return;
            }
            if (subDevice.getOnoff1() == 1) {
                updateOnOffState(true);
                imgSwitchOnOffControl.setImageResource(R.drawable.icon_one_switch_on);
            } else {
                updateOnOffState(false);
                imgSwitchOnOffControl.setImageResource(R.drawable.icon_one_switch_off);
            }
        }
    }

    /**
     * Switches the card between its on and off looks: text colours, power text, glow, light icon
     * and container background. The control image is not set here; refreshData picks it by device
     * type and index.
     */
    private void updateOnOffState(boolean isOpen) {
        if (isOpen) {
            txtSwitchLightPowerState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
            txtSwitchLightState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));

            txtSwitchLightPowerState.setText(R.string.switch_power_on);
            imgLightOnBg.setVisibility(View.VISIBLE);
            imgLightOnOffState.setImageResource(R.drawable.icon_on_off_light_on);
            mainContainer.setBackgroundResource(R.drawable.bg_on_off_on);
        } else {
            txtSwitchLightPowerState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_on_off_switch_off_state_color));
            txtSwitchLightState.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_on_off_switch_off_state_color));
            txtSwitchLightPowerState.setText(R.string.switch_power_off);
            // INVISIBLE rather than GONE keeps the glow's space, so the layout does not shift on
            // toggling.
            imgLightOnBg.setVisibility(View.INVISIBLE);
            imgLightOnOffState.setImageResource(R.drawable.icon_on_off_light_off);
            mainContainer.setBackgroundResource(R.drawable.bg_on_off_off);
        }
    }


    /**
     * Press feedback shrinks the view to 90% on press and restores full size on release or cancel,
     * while moves and other actions leave the scale alone. Returning false lets the event still
     * reach the click listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float scale = 1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale = 0.9f;
                break;
            case MotionEvent.ACTION_UP:
                scale = 1.0f;
                break;
            case MotionEvent.ACTION_CANCEL:
                scale = 1f;
                break;
            default:
                return false;
        }
        v.setScaleX(scale);
        v.setScaleY(scale);
        return false;
    }
}
