/*
 * Shows a sub-device's electricity use as a column chart for the last 7 days, 30 days or 12
 * months, with totals for today, the week, the month and the year. On each resume, a loader
 * runnable reads records from the LitePal database. It turns the largest ET reading per day and
 * per month into per-period differences and hands the lists to the main thread through mHandler.
 * Each hand-off posts a runnable that fills the lists and then sends a message, so the main queue
 * refreshes the lists before the handler reads them. The handler writes the totals and redraws the
 * chart for the checked radio button, and radio changes redraw from the same lists.
 */
package com.calrezo.metrtingplugin;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.ColumnChart.ColumnChart;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.view.ColumnChartView;

import org.litepal.crud.DataSupport;

/**
 * Activity holding the views, the three period lists, and the loader that refills them; the lists
 * are changed only inside runnables posted to mHandler, so all reads and writes happen on the main
 * thread.
 */
public class PowerColumnChartActivity extends GwBaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Sent once both the 30-day and 12-month lists are in place; its handling hides the progress
     * HUD and fills all four totals.
     */
    private static final int MSG_INIT_DATA_COMPLITE = 10000;
    /**
     * Sent as soon as the 30-day list is ready, before the year query runs, so the day and week
     * views can show early.
     */
    private static final int MSG_SHOW_MONTH_DATA = 10086;


    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore, titleBarRedpoint;
    private ImageView titleBarShare;

    private ColumnChartView chartPowerElectStatistics;
    private RadioGroup rgpPowerElectStatistics;
    private RadioButton rdoWeek;
    private RadioButton rdoMonth;
    private RadioButton rdoYear;

    private LinearLayout rlTodayPowerContainer;
    private RelativeLayout rlWeekPowerContainer;
    private RelativeLayout rlMonthPowerContainer;
    private RelativeLayout rlYearPowerContainer;

    private TextView txtTodayPowerElectStatistics;
    private TextView txtWeekPowerElectStatistics;
    private TextView txtMonthPowerElectStatistics;
    private TextView txtYearPowerElectStatistics;
    private View mainContainer;
    private ColumnChart columnChart;
    private HorizontalScrollView scrollView;
    private FrameLayout titleBar;
    /**
     * Last entry of the 30-day list, which is today's use; null until the first load, when the
     * handler shows 0.
     */
    private DataDevice todayData;
    /**
     * After a full load these hold 7, 30 and 12 entries; setData tells them apart only by these
     * sizes, so the three counts must stay distinct.
     */
    private List<DataDevice> weekDatas = new ArrayList<>();
    private List<DataDevice> monthDatas = new ArrayList<>();
    private List<DataDevice> yearDatas = new ArrayList<>();

    /**
     * Created while the activity is built on the main thread, so its messages and posted runnables
     * run there, in the order they were queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<DataDevice> datas;
            switch (msg.what) {
                // Full refresh: totals for all four periods, then the chart for the checked tab.
                case MSG_INIT_DATA_COMPLITE:
                    dismissHUMProgress();
                    // ET is divided by 10000 for display; for example, an ET of 25000 becomes 2.5
                    // before UsefullUtill.numFormat formats it.
                    txtTodayPowerElectStatistics.setText(todayData == null ? "0" : UsefullUtill.numFormat(todayData.getET() / 10000F));
                    // Each entry already holds the use for its own day or month, so adding the 7
                    // week entries gives the week's use; the sums are kept as int.
                    int sum1 = 0;
                    for (int i = 0; i < weekDatas.size(); i++) {
                        sum1 += weekDatas.get(i).getET();
                    }
                    int sum2 = 0;
                    for (int i = 0; i < monthDatas.size(); i++) {
                        sum2 += monthDatas.get(i).getET();
                    }
                    int sum3 = 0;
                    for (int i = 0; i < yearDatas.size(); i++) {
                        sum3 += yearDatas.get(i).getET();
                    }
                    txtWeekPowerElectStatistics.setText(UsefullUtill.numFormat(sum1 / 10000F));
                    txtMonthPowerElectStatistics.setText(UsefullUtill.numFormat(sum2 / 10000F));
                    txtYearPowerElectStatistics.setText(UsefullUtill.numFormat(sum3 / 10000F));
                    // Redraws with the list matching the checked button; with no button checked,
                    // the chart is left as it is.
                    if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoWeek.getId()) {
                        datas = initWeedkData();
                    } else if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoMonth.getId()) {
                        datas = initMonthData();
                    } else if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoYear.getId()) {
                        datas = initYearData();
                    } else {
                        return;
                    }
                    setData(datas);
                    break;
                // Early refresh after the 30-day load: the year total is not touched and the HUD
                // stays up, since the year list is still being built.
                case MSG_SHOW_MONTH_DATA:
                    txtTodayPowerElectStatistics.setText(todayData == null ? "0" : UsefullUtill.numFormat(todayData.getET() / 10000F));
                    int sum4 = 0;
                    for (int i = 0; i < weekDatas.size(); i++) {
                        sum4 += weekDatas.get(i).getET();
                    }
                    int sum5 = 0;
                    for (int i = 0; i < monthDatas.size(); i++) {
                        sum5 += monthDatas.get(i).getET();
                    }
                    txtWeekPowerElectStatistics.setText(UsefullUtill.numFormat(sum4 / 10000F));
                    txtMonthPowerElectStatistics.setText(UsefullUtill.numFormat(sum5 / 10000F));
                    if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoWeek.getId()) {
                        datas = initWeedkData();
                    } else if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoMonth.getId()) {
                        datas = initMonthData();
                    } else {
                        return;
                    }
                    setData(datas);
                    break;
            }
        }
    };

    /**
     * These return the live lists, not copies; setData learns which one it got only by comparing
     * sizes.
     */
    private List<DataDevice> initMonthData() {
        return monthDatas;
    }

    private List<DataDevice> initWeedkData() {
        return weekDatas;
    }

    private List<DataDevice> initYearData() {
        return yearDatas;
    }

    //显示底部坐标轴
    private void setData(List<DataDevice> datas) {
        // Builds the x labels in order and a label-to-ET map for ColumnChart, picking the
        // labelling by which list size datas matches.
        List<String> xValue = new ArrayList<>();
        Map<String, Integer> data = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        // Today's day, month and year in the dd, MM and yyyy forms the loader also writes, so
        // today's entry can be found and labelled.
        String today = Time.dateToString(calendar.getTime(), "dd");
        String month = Time.dateToString(calendar.getTime(), "MM");
        String year = Time.dateToString(calendar.getTime(), "yyyy");

        // Checked first; year entries are labelled by month alone, and 12 consecutive months never
        // repeat a label. When nothing is loaded, every list is empty, this branch matches, and
        // the chart gets no columns.
        if (datas.size() == yearDatas.size()) {
            for (int i = 0; i < yearDatas.size(); i++) {
                xValue.add(yearDatas.get(i).getMonth());
                data.put(yearDatas.get(i).getMonth(), yearDatas.get(i).getET());
            }
        } else if (datas.size() == weekDatas.size()) {
            for (int i = 0; i < weekDatas.size(); i++) {
                // Only today's entry gets the R.string.today label; the others read month-day,
                // such as 03-14. Labels double as map keys, and consecutive days never repeat one.
                if (year.equals(weekDatas.get(i).getYear()) && month.equals(weekDatas.get(i).getMonth()) && today.equals(weekDatas.get(i).getDay())) {
                    xValue.add(BaseApplication.getMyApplication().getString(R.string.today));
                    data.put(BaseApplication.getMyApplication().getString(R.string.today), weekDatas.get(i).getET());
                } else {
                    xValue.add(weekDatas.get(i).getMonth() + "-" + weekDatas.get(i).getDay());
                    data.put(weekDatas.get(i).getMonth() + "-" + weekDatas.get(i).getDay(), weekDatas.get(i).getET());
                }
            }
        } else if (datas.size() == monthDatas.size()) {
            for (int i = 0; i < monthDatas.size(); i++) {
                if (year.equals(monthDatas.get(i).getYear()) && month.equals(monthDatas.get(i).getMonth()) && today.equals(monthDatas.get(i).getDay())) {
                    xValue.add(BaseApplication.getMyApplication().getString(R.string.today));
                    data.put(BaseApplication.getMyApplication().getString(R.string.today), monthDatas.get(i).getET());
                } else {
                    xValue.add(monthDatas.get(i).getMonth() + "-" + monthDatas.get(i).getDay());
                    data.put(monthDatas.get(i).getMonth() + "-" + monthDatas.get(i).getDay(), monthDatas.get(i).getET());
                }
            }
        }
        columnChart.setMinValue(0);
        columnChart.setData(data, xValue);
        // After 10 ms on the main thread, the scroll view jumps to the right end so the newest
        // columns show; for example, a chart 1500 wide in a view 1080 wide scrolls to x 420. If
        // the chart is no wider than the view, nothing scrolls.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (columnChart.getWidth() > scrollView.getWidth()) {
                    scrollView.scrollTo(columnChart.getWidth() - scrollView.getWidth(), 0);
                }
            }
        }, 10L);
    }

    @Override
    public void deviceData(String dataString) {
        BaseApplication.getLogger().e("dataString:" + dataString);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        List<DataDevice> datas;
        if (i == rdoWeek.getId()) {
            BaseApplication.getLogger().e("点击查看7天使用电量曲线图！");
            datas = initWeedkData();
        } else if (i == rdoMonth.getId()) {
            BaseApplication.getLogger().e("点击查看30天使用电量曲线图！");
            datas = initMonthData();
        } else if (i == rdoYear.getId()) {
            BaseApplication.getLogger().e("点击查看1年使用电量曲线图！");
            datas = initYearData();
        } else {
            return;
        }
        setData(datas);
    }

    @Override
    public void onClickListener(View view) {
        // Clicks are dropped while UsefullUtill.judgeClick, called with this layout's id and 500,
        // returns false.
        if (!UsefullUtill.judgeClick(R.layout.metrtingplugin_activity_power_column_charts, 500)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        // Only the return arrow is handled; it closes the activity.
        if (view.getId() == titleBarReturn.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metrtingplugin_activity_power_column_charts);
        StatusBarUtil.setTranslucent(this, 0);
        XlinkUtils.StatusBarLightMode(this);
        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = findViewById(R.id.sub_title_bar_title);
        titleBarMore = findViewById(R.id.title_bar_more);
        titleBarRedpoint = findViewById(R.id.title_bar_redpoint);
        titleBarShare = findViewById(R.id.title_bar_share);
        rgpPowerElectStatistics = (RadioGroup) findViewById(R.id.rgp_power_elect_statistics);
        rdoWeek = (RadioButton) findViewById(R.id.rdo_week);
        rdoMonth = (RadioButton) findViewById(R.id.rdo_month);
        rdoYear = (RadioButton) findViewById(R.id.rdo_year);
        rlTodayPowerContainer = (LinearLayout) findViewById(R.id.rl_today_power_container);
        rlWeekPowerContainer = (RelativeLayout) findViewById(R.id.rl_week_power_container);
        rlMonthPowerContainer = (RelativeLayout) findViewById(R.id.rl_month_power_container);
        rlYearPowerContainer = (RelativeLayout) findViewById(R.id.rl_year_power_container);
        txtTodayPowerElectStatistics = (TextView) findViewById(R.id.txt_today_power_elect_statistics);
        txtWeekPowerElectStatistics = (TextView) findViewById(R.id.txt_week_power_elect_statistics);
        txtMonthPowerElectStatistics = (TextView) findViewById(R.id.txt_month_power_elect_statistics);
        txtYearPowerElectStatistics = (TextView) findViewById(R.id.txt_year_power_elect_statistics);
        chartPowerElectStatistics = (ColumnChartView) findViewById(R.id.chart_power_elect_statistics);
        columnChart = (ColumnChart) findViewById(R.id.column_chart_power_elect_statistics);
        mainContainer = findViewById(R.id.ll_power_column_container);
        scrollView = findViewById(R.id.scroll_power_elect_statistics);
        // The activity itself handles both the return arrow and tab changes.
        titleBarReturn.setOnClickListener(this);
        rgpPowerElectStatistics.setOnCheckedChangeListener(this);
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.txt_metrting_plugin_elect);

        // Transparent bar with white title and back icon, drawn over the translucent status bar
        // set above.
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBarTitle.setTextColor(getResources().getColor(R.color.white));
        titleBarReturn.setImageResource(R.drawable.icon_back_white);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(MSG_INIT_DATA_COMPLITE);
        // Passing null drops every pending message and posted runnable on mHandler, including the
        // delayed scroll and any queued list hand-offs, so none of them reach the views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // subDevice and device come from GwBaseActivity; the queries filter on their MACs, so
        // without both nothing is loaded and the HUD is not shown.
        if (subDevice != null && device != null) {
            showHUDProgress();
            // The loader is kept in runnableList and handed to SingleThreadUtils.execFrist; the
            // HUD shown above stays until MSG_INIT_DATA_COMPLITE is handled.
            GetDeviceDatasRunnable runnable = new GetDeviceDatasRunnable(this);
            runnableList.add(runnable);
            SingleThreadUtils.getIntance().execFrist(runnable);
        }
    }

    /**
     * Static and holding only a WeakReference, so the queued job does not keep the activity
     * reachable on its own; subDevice and device are read through the reference as needed.
     */
    private static class GetDeviceDatasRunnable implements Runnable {
        /**
         * Read with get() at each use; once the activity is collected, get() returns null.
         */
        private WeakReference<PowerColumnChartActivity> powerColumnChartActivity;

        public GetDeviceDatasRunnable(PowerColumnChartActivity activity) {
            powerColumnChartActivity = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            // earliestCursor, dayCursor and monthCursor are set to null after a normal close, so the
            // finally block only closes cursors left open by an exception.
            Cursor earliestCursor = null, dayCursor = null, monthCursor = null;

            try {
                // The lists are built here and handed to the activity on the main thread, where
                // they are cleared first so that each resume rebuilds them rather than appending
                // to the previous load.
                final List<DataDevice> monthDatas = new ArrayList<>();
                final List<DataDevice> yearDatas = new ArrayList<>();
                long earliest;
                // earliest raises the start of both date windows; it is cached on subDevice as a
                // string, so the database is queried only while that string is empty.
                if (TextUtils.isEmpty(powerColumnChartActivity.get().subDevice.getEarliest())) {
                    BaseApplication.getLogger().d("没有保存设备入网时间需要查询数据库");
                    earliest = 0;
                    // Takes the largest date among this device's MT = 9 rows; the loop keeps the
                    // last row read, and with no rows earliest stays 0, so the window starts below
                    // apply unchanged.
                    earliestCursor = DataSupport.findBySQL("select max(date) as date from datadevice where submac = ? and deviceMac == ? and MT = 9",
                            powerColumnChartActivity.get().subDevice.getZigbeeMac(), powerColumnChartActivity.get().device.getDeviceMac());
                    if (earliestCursor != null) {
                        while (earliestCursor.moveToNext()) {
                            earliest = earliestCursor.getLong(earliestCursor.getColumnIndex("date"));
                        }
                        earliestCursor.close();
                        earliestCursor = null;
                    }
                    // The result, even 0, is stored on subDevice and passed to
                    // SubDeviceManage.addDevice, so the next run with this subDevice takes the
                    // else branch.
                    powerColumnChartActivity.get().subDevice.setEarliest("" + earliest);
                    SubDeviceManage.getInstance().addDevice(powerColumnChartActivity.get().subDevice);
                } else {
                    earliest = UsefullUtill.stringToLong(powerColumnChartActivity.get().subDevice.getEarliest());
                }
                // Day window: the end is today at 23:59:59 and the start is 00:00:00 thirty days
                // back; milliseconds keep their current value.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);

                Date endDate = calendar.getTime();
                BaseApplication.getLogger().d("endDate:" + Time.dateToString(endDate, "yyyy-MM-dd HH:mm:ss"));
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                Date date = calendar.getTime();
                BaseApplication.getLogger().d("startDate:" + Time.dateToString(date, "yyyy-MM-dd HH:mm:ss"));
                long startDate = date.getTime();
                // One row per calendar day with that day's largest ET, inside the window whose
                // start is raised to earliest when earliest is later; rows of other users and rows
                // with ET at Integer.MAX_VALUE or above are excluded.
                dayCursor = DataSupport.findBySQL("select year, month, day, max(ET) as ET from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ? and ET < 2147483647 group by year, month, day",
                        "" + (startDate < earliest ? earliest : startDate), "" + endDate.getTime(), powerColumnChartActivity.get().subDevice.getZigbeeMac(),
                        powerColumnChartActivity.get().device.getDeviceMac(), BaseApplication.getMyApplication().getUserInfo().getId() + "");
                // Keys are year-month-day as stored; the loop below builds keys from formatted
                // yyyy, MM and dd, so a day is found only when the stored strings take the same
                // form.
                Map<String, Integer> map = new HashMap<>();
                if (dayCursor != null) {
                    while (dayCursor.moveToNext()) {
                        String year = dayCursor.getString(dayCursor.getColumnIndex("year"));
                        String month = dayCursor.getString(dayCursor.getColumnIndex("month"));
                        String day = dayCursor.getString(dayCursor.getColumnIndex("day"));
                        String et = dayCursor.getString(dayCursor.getColumnIndex("ET"));
                        int i = 0;
                        // An empty or unparseable ET is logged and counted as 0, which the loop
                        // below treats as no reading.
                        if (!TextUtils.isEmpty(et)) {
                            try {
                                i = Integer.parseInt(et);
                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                        map.put(year + "-" + month + "-" + day, i);
                    }
                    dayCursor.close();
                    dayCursor = null;
                }
                // The shown days start at midnight 29 days ago, so 30 one-day steps end on today.
                calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The baseline is the highest ET before the first shown day (the start of the day
                // 29 days ago). The first day's usage is measured from it.
                int oldET = DataSupport.where("userid = ? and date < ? and subMac == ? and deviceMac == ? and ET < 2147483647",
                        BaseApplication.getMyApplication().getUserInfo().getId() + "", calendar.getTime().getTime() + "", powerColumnChartActivity.get().subDevice.getZigbeeMac(),
                        powerColumnChartActivity.get().device.getDeviceMac()).max(DataDevice.class, "ET", Integer.class);
                // Turns each daily maximum into use for that day. A day with no reading gets 0 and
                // keeps the baseline. A reading at or above the baseline gives the difference, and
                // a lower one is taken whole. For example, a baseline of 1000 and readings of
                // 1200, none, 1500 and 300 give 200, 0, 300 and 300.
                for (int i = 0; i < 30; i++) {
                    String day = Time.dateToString(calendar.getTime(), "dd");
                    String month = Time.dateToString(calendar.getTime(), "MM");
                    String year = Time.dateToString(calendar.getTime(), "yyyy");
                    Integer integer = map.get(year + "-" + month + "-" + day);
                    int value = 0;
                    if (integer != null) {
                        value = integer;
                    }
                    DataDevice dataDevice = new DataDevice();
                    if (value == 0) {
                        dataDevice.setET(value);
                    }

                    if (value != 0 && value < oldET) {
                        dataDevice.setET(value);
                        oldET = value;
                    } else if (value != 0 && value >= oldET) {
                        dataDevice.setET(value - oldET);
                        oldET = value;
                    }
                    dataDevice.setDay(day);
                    dataDevice.setMonth(month);
                    dataDevice.setYear(year);
                    monthDatas.add(dataDevice);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                // Read once and captured by both hand-off runnables below.
                final PowerColumnChartActivity activity = powerColumnChartActivity.get();
                // Posted before the message sent below, so on the main queue the lists are
                // replaced before MSG_SHOW_MONTH_DATA reads them; clearing yearDatas also keeps
                // the previous year list from showing while the new one is built.
                activity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.yearDatas.clear();
                        activity.monthDatas.clear();
                        activity.weekDatas.clear();
                        activity.monthDatas.addAll(monthDatas);
                        // The week is the last 7 of the 30 days, at indexes 23 to 29; the built
                        // list always has 30 entries, so the range is valid, and addAll copies the
                        // entries so weekDatas keeps them when monthDatas is cleared later.
                        activity.weekDatas.addAll(activity.monthDatas.subList(23, 30));
                        // The last entry is today, because the loop ended on today.
                        activity.todayData = activity.monthDatas.get(activity.monthDatas.size() - 1);
                    }
                });
                powerColumnChartActivity.get().mHandler.sendEmptyMessage(MSG_SHOW_MONTH_DATA);

                // Year window: the end is today at 23:59:59 and the start is the first of the
                // month twelve months back at 00:00:00.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.HOUR_OF_DAY, 23);
                calendar1.set(Calendar.MINUTE, 59);
                calendar1.set(Calendar.SECOND, 59);

                Date endDate1 = calendar1.getTime();
                BaseApplication.getLogger().d("endDate:" + Time.dateToString(endDate1, "yyyy-MM-dd HH:mm:ss"));
                calendar1.add(Calendar.MONTH, -12);
                calendar1.set(Calendar.DAY_OF_MONTH, 1);
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                Date date1 = calendar1.getTime();
                BaseApplication.getLogger().d("startDate:" + Time.dateToString(date1, "yyyy-MM-dd HH:mm:ss"));
                long startDate1 = date1.getTime();
                // The start is the later of startDate1 and earliest, as in the day query; one row
                // per year and month with that month's largest ET.
                monthCursor = DataSupport.findBySQL("select year, month, max(ET) as ET from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ? and ET < 2147483647 group by year, month",
                        "" + (startDate1 >= earliest ? startDate1 : earliest), "" + endDate1.getTime(), powerColumnChartActivity.get().subDevice.getZigbeeMac(),
                        powerColumnChartActivity.get().device.getDeviceMac(), BaseApplication.getMyApplication().getUserInfo().getId() + "");
                Map<String, Integer> map2 = new HashMap<>();

                if (monthCursor != null) {
                    while (monthCursor.moveToNext()) {
                        String year = monthCursor.getString(monthCursor.getColumnIndex("year"));
                        String month = monthCursor.getString(monthCursor.getColumnIndex("month"));
                        String et = monthCursor.getString(monthCursor.getColumnIndex("ET"));
                        int i = 0;
                        if (!TextUtils.isEmpty(et)) {
                            try {
                                i = Integer.parseInt(et);
                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                        map2.put(year + "-" + month, i);
                    }
                    monthCursor.close();
                    monthCursor = null;
                }
                // The shown months start on the first of the month 11 months back, so 12 one-month
                // steps end on the current month.
                calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, -11);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The baseline is the highest ET before the first shown month (the start of the
                // month 11 months ago).
                int oldET2 = DataSupport.where("userid = ? and date < ? and subMac == ? and deviceMac == ? and ET < 2147483647 ",
                        BaseApplication.getMyApplication().getUserInfo().getId() + "", calendar.getTime().getTime() + "", powerColumnChartActivity.get().subDevice.getZigbeeMac(),
                        powerColumnChartActivity.get().device.getDeviceMac()).max(DataDevice.class, "ET", Integer.class);
                // Same difference rule as the daily loop, applied per month; for example, a
                // baseline of 5000 and month readings of 5400 then 5900 give 400 and 500.
                for (int i = 0; i < 12; i++) {
                    String month = Time.dateToString(calendar.getTime(), "MM");
                    String year = Time.dateToString(calendar.getTime(), "yyyy");
                    Integer integer = map2.get(year + "-" + month);
                    int value = 0;
                    if (integer != null) {
                        value = integer;
                    }
                    DataDevice dataDevice = new DataDevice();
                    if (value == 0) {
                        dataDevice.setET(value);
                    }
                    if (value != 0 && value < oldET2) {
                        dataDevice.setET(value);
                        oldET2 = value;
                    } else if (value != 0 && value >= oldET2) {
                        dataDevice.setET(value - oldET2);
                        oldET2 = value;
                    }
                    dataDevice.setMonth(month);
                    dataDevice.setYear(year);
                    yearDatas.add(dataDevice);
                    calendar.add(Calendar.MONTH, 1);
                }
                // Queued after this run's first hand-off, which cleared yearDatas, so these 12
                // entries land in a list emptied by this run.
                activity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.yearDatas.addAll(yearDatas);
                    }
                });
                // Sent last, after the year hand-off, to fill all four totals, hide the HUD and
                // redraw the chart for the checked tab.
                powerColumnChartActivity.get().mHandler.sendEmptyMessage(MSG_INIT_DATA_COMPLITE);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            } finally {

                // Each close has its own try, so one failing close does not stop the others from
                // being closed.
                if (earliestCursor != null) {
                    try {
                        earliestCursor.close();
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }
                }
                if (monthCursor != null) {
                    try {
                        monthCursor.close();
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }
                }
                if (dayCursor != null) {
                    try {
                        dayCursor.close();
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }
                }
            }
        }
    }
}
