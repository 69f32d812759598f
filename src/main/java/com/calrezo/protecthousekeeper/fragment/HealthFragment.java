/*
 * Keeps the latest watch report and address in fields and pushes them into three TextViews
 * whenever either the data or the views arrive, so the setters and onViewCreated may run in any
 * order. onDestroyView clears the view references, which turns the show methods into no-ops until
 * the next onViewCreated. The stored data outlives the views and repaints the new ones. Taps are
 * routed by view id to static WatchActivity methods, so the fragment holds no reference to its
 * host.
 */
package com.calrezo.protecthousekeeper.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.protecthousekeeper.HistoryRecordActivity;
import com.calrezo.protecthousekeeper.R;
import com.calrezo.protecthousekeeper.WatchActivity;
import com.calrezo.protecthousekeeper.mode.HmProtectHusekeeperDpoint;

/**
 * The health page of WatchActivity: the watch's last heart rate and blood pressure and where it
 * is. Tapping a reading opens its history chart; the other entries measure now, show the
 * location, its history and the smart fences, all through WatchActivity. The data may arrive
 * before the page's views exist; it is shown once they do.
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener {

    private HmDeviceBase hmDeviceBase;
    /**
     * Last report from the watch, kept across view recreation so showPoint can repaint it; while
     * null both readings show "--".
     */
    private HmProtectHusekeeperDpoint hmNbPoint;
    /**
     * Null until set; while null, showLocation leaves the location text as the layout defines it.
     */
    private String locationText;

    /**
     * Non-null only between onViewCreated and onDestroyView; showPoint takes it as the sign that
     * all three views exist.
     */
    private TextView txtHeartRate;
    private TextView txtBloodPressure;
    private TextView txtLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.protecthousekeeper_fragment_health, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtHeartRate = (TextView) view.findViewById(R.id.txt_watch_heart_rate);
        txtBloodPressure = (TextView) view.findViewById(R.id.txt_watch_blood_pressure);
        txtLocation = (TextView) view.findViewById(R.id.txt_watch_health_location);
        view.findViewById(R.id.layout_watch_heart_rate).setOnClickListener(this);
        view.findViewById(R.id.layout_watch_blood_pressure).setOnClickListener(this);
        view.findViewById(R.id.txt_watch_check).setOnClickListener(this);
        view.findViewById(R.id.txt_watch_location_history).setOnClickListener(this);
        view.findViewById(R.id.txt_watch_smart_fence).setOnClickListener(this);
        txtLocation.setOnClickListener(this);
        // Paints whatever data arrived before the views existed; setters called earlier found null
        // views and only stored their values.
        showPoint();
        showLocation();
    }

    @Override
    public void onDestroyView() {
        // Clearing the references makes later setter calls skip painting instead of writing into a
        // detached hierarchy; the data fields stay for the next onViewCreated.
        txtHeartRate = null;
        txtBloodPressure = null;
        txtLocation = null;
        super.onDestroyView();
    }

    /** The watch of the page. */
    public void setHmDeviceBase(HmDeviceBase hmDeviceBase) {
        this.hmDeviceBase = hmDeviceBase;
    }

    /**
     * Stores the report and repaints the readings at once if the views exist; otherwise
     * onViewCreated paints them later.
     */
    public void setHmProtectHusekeeperDpoint(HmProtectHusekeeperDpoint hmNbPoint) {
        this.hmNbPoint = hmNbPoint;
        showPoint();
    }

    /** The address of the watch's last position. */
    public void setLocationText(String locationText) {
        this.locationText = locationText;
        showLocation();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to static WatchActivity calls; an id not listed here does nothing.
        int id = v.getId();
        if (id == R.id.layout_watch_heart_rate) {
            WatchActivity.openHistoryRecordChartActivity(HistoryRecordActivity.TYPE_HEART_RATE);
        } else if (id == R.id.layout_watch_blood_pressure) {
            WatchActivity.openHistoryRecordChartActivity(HistoryRecordActivity.TYPE_BLOOD_PRESSURE);
        } else if (id == R.id.txt_watch_check) {
            WatchActivity.setWatchCheck();
        } else if (id == R.id.txt_watch_health_location) {
            WatchActivity.openLocation();
        } else if (id == R.id.txt_watch_location_history) {
            WatchActivity.openLocationHistory();
        } else if (id == R.id.txt_watch_smart_fence) {
            WatchActivity.openSmartFenceManager();
        }
    }

    /** A reading of 0 means none yet and shows as "--". */
    private void showPoint() {
        // Only txtHeartRate is tested, because onViewCreated sets all three views together and
        // onDestroyView clears them together.
        if (txtHeartRate == null) {
            return;
        }
        // A null report and a report without a dPoint both leave point null, so both readings show
        // "--".
        HmProtectHusekeeperDpoint.DPointBean point = hmNbPoint == null ? null : hmNbPoint.getDPoint();
        // Any value of 0 or less counts as no reading: heartrate 72 shows "72", heartrate 0 shows
        // "--".
        if (point != null && point.getHeartrate() > 0) {
            txtHeartRate.setText(String.valueOf(point.getHeartrate()));
        } else {
            txtHeartRate.setText(R.string.txt_watch_no_value);
        }
        // Only systolic decides whether blood pressure is shown: with systolic 120 and diastolic
        // 80 both numbers go into the format string as its two arguments.
        if (point != null && point.getSystolic() > 0) {
            txtBloodPressure.setText(getString(R.string.txt_watch_blood_pressure_value, point.getSystolic(), point.getDiastolic()));
        } else {
            txtBloodPressure.setText(R.string.txt_watch_no_value);
        }
    }

    private void showLocation() {
        // A null address leaves the previous text in place rather than clearing it.
        if (txtLocation != null && locationText != null) {
            txtLocation.setText(locationText);
        }
    }
}
