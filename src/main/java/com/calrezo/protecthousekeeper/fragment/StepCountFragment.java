package com.calrezo.protecthousekeeper.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.greendao.SettingTool;
import com.calrezo.protecthousekeeper.HistoryRecordActivity;
import com.calrezo.protecthousekeeper.R;
import com.calrezo.protecthousekeeper.WatchActivity;
import com.calrezo.protecthousekeeper.mode.HmProtectHusekeeperDpoint;

/**
 * The step page of WatchActivity: today's steps against the target the user set for this watch
 * (SettingTool, 0 while none is set) and where the watch is. Tapping the steps opens their history
 * chart; "set target" opens WatchActivity's target dialog, which calls
 * setHmProtectHusekeeperDpoint again once the new target is stored.
 */
public class StepCountFragment extends BaseFragment implements View.OnClickListener {

    private HmDeviceBase hmDeviceBase;
    private HmProtectHusekeeperDpoint hmNbPoint;
    private String locationText;

    private TextView txtSteps;
    private TextView txtTargetSteps;
    private ProgressBar progressSteps;
    private TextView txtLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.protecthousekeeper_fragment_step_count, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtSteps = (TextView) view.findViewById(R.id.txt_watch_steps);
        txtTargetSteps = (TextView) view.findViewById(R.id.txt_watch_target_steps);
        progressSteps = (ProgressBar) view.findViewById(R.id.progress_watch_steps);
        txtLocation = (TextView) view.findViewById(R.id.txt_watch_step_location);
        view.findViewById(R.id.layout_watch_steps).setOnClickListener(this);
        view.findViewById(R.id.txt_watch_set_target).setOnClickListener(this);
        txtLocation.setOnClickListener(this);
        showSteps();
        showLocation();
    }

    @Override
    public void onDestroyView() {
        txtSteps = null;
        txtTargetSteps = null;
        progressSteps = null;
        txtLocation = null;
        super.onDestroyView();
    }

    /** The watch of the page; its id keys the step target. */
    public void setHmDeviceBase(HmDeviceBase hmDeviceBase) {
        this.hmDeviceBase = hmDeviceBase;
    }

    public void setHmProtectHusekeeperDpoint(HmProtectHusekeeperDpoint hmNbPoint) {
        this.hmNbPoint = hmNbPoint;
        showSteps();
    }

    /** The address of the watch's last position. */
    public void setLocationText(String locationText) {
        this.locationText = locationText;
        showLocation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_watch_steps) {
            WatchActivity.openHistoryRecordChartActivity(HistoryRecordActivity.TYPE_STEPS);
        } else if (id == R.id.txt_watch_set_target) {
            WatchActivity.showResetTargetStepsDialog();
        } else if (id == R.id.txt_watch_step_location) {
            WatchActivity.openLocation();
        }
    }

    /** The bar fills as the steps reach the target; it stays empty while no target is set. */
    private void showSteps() {
        if (txtSteps == null || hmDeviceBase == null) {
            return;
        }
        HmProtectHusekeeperDpoint.DPointBean point = hmNbPoint == null ? null : hmNbPoint.getDPoint();
        int steps = point == null ? 0 : point.getStep();
        int target = SettingTool.getInstance(getContext()).getWatchTargetSteps("" + hmDeviceBase.getId(), 0);
        txtSteps.setText(String.valueOf(steps));
        if (target > 0) {
            txtTargetSteps.setText(getString(R.string.txt_watch_target_steps, target));
            progressSteps.setMax(target);
            progressSteps.setProgress(Math.min(steps, target));
        } else {
            txtTargetSteps.setText(R.string.txt_watch_target_steps_unset);
            progressSteps.setProgress(0);
        }
    }

    private void showLocation() {
        if (txtLocation != null && locationText != null) {
            txtLocation.setText(locationText);
        }
    }
}
