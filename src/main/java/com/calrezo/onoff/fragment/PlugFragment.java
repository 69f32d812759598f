package com.calrezo.onoff.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.onoff.R;
import com.calrezo.onoff.SecondPlugActivity;

/**
 * One page of SecondPlugActivity: the relay (the socket) or the USB port of the plug on the live
 * plug screen. It shows that output's state, toggles it, opens its timer, and carries the screen's
 * title bar (return, device name, more menu). The commands go through SecondPlugActivity's static
 * entry points.
 */
public class PlugFragment extends BaseFragment implements View.OnClickListener {

    private boolean isRelay;
    private boolean isCreate;

    private TextView txtTitle;
    private ImageView imgPlugState;
    private TextView txtPlugPowerState;
    private ImageView imgPlugOnOffControl;

    public PlugFragment() {
    }

    /** true: this page drives the relay; false: the USB port. Set before the page is shown. */
    public void setRelay(boolean relay) {
        isRelay = relay;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onoff_fragment_plug, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtTitle = view.findViewById(R.id.title_bar_title);
        TextView txtPlugName = view.findViewById(R.id.txt_plug_name);
        imgPlugState = view.findViewById(R.id.img_plug_state);
        txtPlugPowerState = view.findViewById(R.id.txt_plug_power_state);
        imgPlugOnOffControl = view.findViewById(R.id.img_plug_on_off_control);

        txtPlugName.setText(isRelay ? R.string.onoff_plug_relay : R.string.onoff_plug_usb);
        view.findViewById(R.id.title_bar_return).setOnClickListener(this);
        view.findViewById(R.id.title_bar_more).setOnClickListener(this);
        view.findViewById(R.id.txt_plug_timing).setOnClickListener(this);
        imgPlugOnOffControl.setOnClickListener(this);
        isCreate = true;
        showOnOffState();
    }

    /** Draws the output's state from the plug of the live screen: only 1 counts as on. */
    public void showOnOffState() {
        if (!isCreate) {
            return;
        }
        SubDevice plug = SecondPlugActivity.getPlug();
        if (plug == null) {
            BaseApplication.getLogger().e("no plug screen");
            return;
        }
        txtTitle.setText(plug.getDeviceName());
        int state = isRelay ? plug.getRelayOnoff() : plug.getUsbOnoff();
        if (state == 1) {
            imgPlugState.setImageResource(R.drawable.onoff_plug_on);
            imgPlugOnOffControl.setImageResource(R.drawable.onoff_plug_button_on);
            txtPlugPowerState.setText(R.string.switch_power_on);
        } else {
            imgPlugState.setImageResource(R.drawable.onoff_plug_off);
            imgPlugOnOffControl.setImageResource(R.drawable.onoff_plug_button_off);
            txtPlugPowerState.setText(R.string.switch_power_off);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            getActivity().finish();
        } else if (id == R.id.title_bar_more) {
            SecondPlugActivity.openMoreMenu();
        } else if (id == R.id.img_plug_on_off_control) {
            if (isRelay) {
                SecondPlugActivity.relayOnOffStateChange();
            } else {
                SecondPlugActivity.usbOnOffStateChange();
            }
        } else if (id == R.id.txt_plug_timing) {
            if (isRelay) {
                SecondPlugActivity.relayTiming();
            } else {
                SecondPlugActivity.usbTiming();
            }
        }
    }
}
