/*
 * onCreate reads the chart type and the watch from the extras and sets the matching title. When a
 * watch is found, it asks WatchRecords to sync that type's LitePal record class. showChart runs
 * only in the sync callback. It queries the newest stored records, turns each into a point at its
 * list position, and draws one line, or two for blood pressure. When the watch is not found, no
 * sync runs and no chart is drawn.
 */
package com.calrezo.protecthousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.watch.WatchesBloodpressure;
import com.calrezo.baselibrary.mode.watch.WatchesHeartrate;
import com.calrezo.baselibrary.mode.watch.WatchesStep;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * History chart of one of a watch's readings, chosen by "watch_chart_type" (TYPE_HEART_RATE,
 * TYPE_BLOOD_PRESSURE with a systolic and a diastolic line, or TYPE_STEPS), for the watch of the
 * standard extras ("isdevice", "device-mac"). It first brings the watch's new records of that kind
 * from the cloud into LitePal, then charts the latest CHART_POINTS stored ones, oldest on the
 * left, each labelled with its date and time.
 */
public class HistoryRecordActivity extends BaseActivity {

    /**
     * Values of the "watch_chart_type" extra; every switch here sends any other value to the
     * heart-rate branch.
     */
    public static final int TYPE_HEART_RATE = 1;
    public static final int TYPE_BLOOD_PRESSURE = 2;
    public static final int TYPE_STEPS = 3;

    /**
     * The chart shows at most this many records, however many are stored.
     */
    private static final int CHART_POINTS = 30;

    private int chartType;
    private HmDeviceBase hmDeviceBase;
    private LineChartView chart;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.protecthousekeeper_activity_history_record);
        chart = (LineChartView) findViewById(R.id.chart_watch_history);
        txtEmpty = (TextView) findViewById(R.id.txt_watch_history_empty);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra means heart rate. With no extras at all, chartType stays 0, and
            // every switch's default branch also picks heart rate.
            chartType = bundle.getInt("watch_chart_type", TYPE_HEART_RATE);
            if (bundle.getBoolean("isdevice", false)) {
                hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(bundle.getString("device-mac"));
            }
        }
        switch (chartType) {
            case TYPE_BLOOD_PRESSURE:
                setTitle(getString(R.string.title_watch_blood_pressure_history));
                break;
            case TYPE_STEPS:
                setTitle(getString(R.string.title_watch_steps_history));
                break;
            default:
                setTitle(getString(R.string.title_watch_heart_rate_history));
                break;
        }
        if (hmDeviceBase != null) {
            // The chart is drawn inside the callback, after the sync, so it reads the store
            // including the records just fetched.
            WatchRecords.sync(this, hmDeviceBase, recordClass(), new Runnable() {
                @Override
                public void run() {
                    showChart();
                }
            });
        }
    }

    /**
     * This mapping must agree with the branches of showChart, because the sync fills the same
     * class the chart later queries; both default to heart rate.
     */
    private Class<? extends DataSupport> recordClass() {
        switch (chartType) {
            case TYPE_BLOOD_PRESSURE:
                return WatchesBloodpressure.class;
            case TYPE_STEPS:
                return WatchesStep.class;
            default:
                return WatchesHeartrate.class;
        }
    }

    /** The latest stored records of this watch and user, oldest first. */
    private <T> List<T> latestRecords(Class<T> recordClass) {
        // The ids are passed as strings because LitePal binds them into the where clause. With 45
        // stored records whose recordId runs from 1 to 45, descending order plus the limit returns
        // 45 down to 16.
        List<T> records = DataSupport.where("deviceid=? and userid=?", "" + hmDeviceBase.getId(),
                "" + BaseApplication.getMyApplication().getUserInfo().getId())
                .order("recordId desc").limit(CHART_POINTS).find(recordClass);
        // Reversing turns 45..16 into 16..45, so the oldest of the chosen records sits at x = 0 on
        // the left.
        Collections.reverse(records);
        return records;
    }

    private void showChart() {
        List<PointValue> values = new ArrayList<>();
        List<PointValue> secondValues = new ArrayList<>();
        List<AxisValue> labels = new ArrayList<>();
        switch (chartType) {
            case TYPE_BLOOD_PRESSURE: {
                List<WatchesBloodpressure> records = latestRecords(WatchesBloodpressure.class);
                // x is the record's position, not its time, so points are evenly spaced however
                // far apart the readings are; each label uses the same x.
                for (int i = 0; i < records.size(); i++) {
                    WatchesBloodpressure record = records.get(i);
                    values.add(new PointValue(i, record.getSystolic()));
                    secondValues.add(new PointValue(i, record.getDiastolic()));
                    labels.add(new AxisValue(i).setLabel(label(record.getMonth(), record.getDay(), record.getHH(), record.getMm())));
                }
                break;
            }
            case TYPE_STEPS: {
                List<WatchesStep> records = latestRecords(WatchesStep.class);
                for (int i = 0; i < records.size(); i++) {
                    WatchesStep record = records.get(i);
                    values.add(new PointValue(i, record.getStep()));
                    labels.add(new AxisValue(i).setLabel(label(record.getMonth(), record.getDay(), record.getHH(), record.getMm())));
                }
                break;
            }
            default: {
                List<WatchesHeartrate> records = latestRecords(WatchesHeartrate.class);
                for (int i = 0; i < records.size(); i++) {
                    WatchesHeartrate record = records.get(i);
                    values.add(new PointValue(i, record.getHeartrate()));
                    labels.add(new AxisValue(i).setLabel(label(record.getMonth(), record.getDay(), record.getHH(), record.getMm())));
                }
                break;
            }
        }
        // With no records, the empty text shows, but an empty chart is still set below so stale
        // data does not remain.
        txtEmpty.setVisibility(values.isEmpty() ? View.VISIBLE : View.GONE);
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(values).setColor(getResources().getColor(R.color.watch_chart_line)).setHasLabels(true));
        // secondValues is filled only in the blood-pressure branch, and only that branch adds it
        // as a second line.
        if (chartType == TYPE_BLOOD_PRESSURE) {
            lines.add(new Line(secondValues).setColor(getResources().getColor(R.color.watch_chart_line_diastolic)).setHasLabels(true));
        }
        LineChartData data = new LineChartData(lines);
        data.setAxisXBottom(new Axis(labels).setHasLines(true));
        data.setAxisYLeft(new Axis().setHasLines(true));
        chart.setLineChartData(data);
    }

    /** "MM-dd HH:mm" from a record's time parts. */
    private static String label(String month, String day, String hour, String minute) {
        // The parts are joined as stored, with no padding: "03", "07", "09", "05" give "03-07
        // 09:05", but "3", "7", "9", "5" give "3-7 9:5".
        return month + "-" + day + " " + hour + ":" + minute;
    }
}
