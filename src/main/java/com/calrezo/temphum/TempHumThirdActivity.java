/*
 * Shows the detail screen for one temperature and humidity sub-device: a pager with temperature
 * and humidity fragments, a collapsing header, a seven-day list of daily averages and two 24-hour
 * line charts. onCreate binds the views and sends MSG_GET_TEMP_HUM_RECORDS to mHandler, which
 * queues InitDataRunnable on SingleThreadUtils. The worker reads the local datadevice table
 * through LitePal SQL and fills dataDevices7Day, dataDevices24Hours and dataDeviceHum24Hours, then
 * sends MSG_REFRESH_TEMP_HUM_RECORDS so the UI thread rebuilds the day rows and both charts. Those
 * three lists are written on the worker and read on the UI thread. Virtual devices skip the
 * database and show fixed readings; temperatures pass through SmartHomeUtils.getTemp when
 * isCelsius is false.
 */
package com.calrezo.temphum;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.temphum.fragment.HumFragment;
import com.calrezo.temphum.fragment.TempFragment;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.linechart.LineChartView;
import com.calrezo.widget.rd.PageIndicatorView;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

import org.litepal.crud.DataSupport;

/**
 * 温湿度三级界面
 */

public class TempHumThirdActivity extends GwBaseActivity implements View.OnTouchListener {
    private ViewPager viewPager;
    private PageIndicatorView pageIndicatorView;
    /**
     * Holds TempFragment at index 0 and HumFragment at index 1; mAdapter serves its pages directly
     * from this list.
     */
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private FrameLayout titleBar;
    private ImageView titleBarReturn, titleBarMore, titleBarShare;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarRedpoint; //标题栏的de小红点
    private LineChartView chartHum,chartTemp;
    private LinearLayout llContainerRecords;
    private TextView txtTempLine;
    /**
     * Header block that the app bar offset listener in onCreate scales, hides and shifts down as
     * the bar collapses.
     */
    private View tempHumContainer;


    private View viewNew;//最新版本
    private TextView titleTvRight;

    /**
     * Seven entries, newest day first, rebuilt by madeTestData(Calendar) on the worker thread; in
     * these entries humidity sits in the HD field, not HY.
     */
    private List<DataDevice> dataDevices7Day = new ArrayList<>();//七天数据
    /**
     * Temperature readings for the chart, sorted by date ascending, replaced by
     * getDataDevices24Hours2 and read by set24HoursData, getMaxTemp and getMinTemp on the UI
     * thread.
     */
    private List<DataDevice> dataDevices24Hours = new ArrayList<>();//24小时温度数据
    /**
     * Humidity counterpart of dataDevices24Hours, read by set24HoursData, getMaxHum and getMinHum.
     */
    private List<DataDevice> dataDeviceHum24Hours = new ArrayList<>();//24小时湿度数据
    /**
     * Starts the background load; onCreate sends it once.
     */
    private static final int MSG_GET_TEMP_HUM_RECORDS = 10000;//获取温湿度历史记录
    /**
     * Sent by InitDataRunnable after the lists are filled; its branch draws the day rows and both
     * charts and closes the progress HUD.
     */
    private static final int MSG_REFRESH_TEMP_HUM_RECORDS = 10001;//刷新温湿度历史记录


    /**
     * Set once in onCreate to true only when setting_temp_company equals "on"; it picks the unit
     * suffix and whether readings are converted with getTemp.
     */
    private boolean isCelsius;//是否是摄氏度
    private SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());

    /**
     * Collapse distance in pixels for 280dp; an app bar offset equal to minus this value brings
     * the header scale to 0.
     */
    private float defaultHeight = UsefullUtill.dp2px(BaseApplication.getMyApplication(), 280);
    /**
     * Base top margin of tempHumContainer, 50dp in pixels, to which half of the collapse offset is
     * added.
     */
    private float defaultMargin = UsefullUtill.dp2px(BaseApplication.getMyApplication(), 50);
    /**
     * Last scale the offset listener applied, kept so repeated identical offsets do no work.
     */
    private float scale;
    private AppBarLayout appBar;

    /**
     * Set in onCreate and cleared in onDestroy so the static getters can reach the sub-device of
     * the screen that is open.
     */
    private static TempHumThirdActivity instance = null;

    /**
     * Returns the open screen's live temperature string, or "" when no screen is open or it has no
     * sub-device.
     */
    public static String getTemp() {
        if (instance != null && instance.subDevice != null) {
            return instance.subDevice.getTemp();
        }
        return "";
    }

    /**
     * Same as getTemp but for the live humidity string.
     */
    public static String getHum() {
        if (instance != null && instance.subDevice != null) {
            return instance.subDevice.getHumidity();
        }
        return "";
    }

    /**
     * Created on the UI thread during field initialisation, so its messages run there and may
     * touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_TEMP_HUM_RECORDS:
                    // The HUD shown here is closed only by the MSG_REFRESH_TEMP_HUM_RECORDS
                    // branch.
                    showHUDProgress();
                    InitDataRunnable initDataRunnable = new InitDataRunnable(TempHumThirdActivity.this);
                    // The runnable is added to the inherited runnableList before execFrist hands
                    // it to the single worker thread.
                    runnableList.add(initDataRunnable);
                    SingleThreadUtils.getIntance().execFrist(initDataRunnable);
                    break;
                case MSG_REFRESH_TEMP_HUM_RECORDS:
                    // Redraws the day rows a second time, after the worker's earlier post, and
                    // then builds both charts from the freshly filled 24-hour lists.
                    setDayRecordData(dataDevices7Day);//设置七天温湿度数据
                    set24HoursData(chartHum, false);
                    set24HoursData(chartTemp, true);
                    dismissHUMProgress();
                    break;
            }
        }
    };

    /**
     * Static and holding only a WeakReference, so the queued work keeps no strong link to the
     * activity. get() is called again at each step; if the activity has been collected, the
     * NullPointerException that follows is caught and logged.
     */
    private static class InitDataRunnable implements Runnable {
        private WeakReference<TempHumThirdActivity> tempHumThirdActivity;

        public InitDataRunnable(TempHumThirdActivity tempHumThirdActivity) {
            this.tempHumThirdActivity = new WeakReference<>(tempHumThirdActivity);
        }

        @Override
        public void run() {
            try {
                // Runs off the UI thread. The seven-day list is refilled here, and the rows are
                // drawn through a post so that they appear before the 24-hour query starts.
                tempHumThirdActivity.get().dataDevices7Day.clear();
                tempHumThirdActivity.get().dataDevices7Day.addAll(tempHumThirdActivity.get()
                        .madeTestData(Calendar.getInstance()));//七天的历史记录数据
                tempHumThirdActivity.get().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tempHumThirdActivity.get().setDayRecordData(tempHumThirdActivity.get().dataDevices7Day);
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                });
                // Fills both 24-hour fields; the message sent next makes the UI thread draw them,
                // so this order must be kept.
                tempHumThirdActivity.get().getDataDevices24Hours2();//24小时温湿度数据
                tempHumThirdActivity.get().mHandler.sendEmptyMessage(MSG_REFRESH_TEMP_HUM_RECORDS);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }



    /**
     * Builds seven rows for the day of calendar and the six days before it, newest first, each
     * with year, month, day, temperature text in TP and humidity text in HD. A day with no stored
     * average gets "-", and today's row takes the sub-device's live reading instead of the
     * average. With no sub-device it returns an empty list.
     */
    private List<DataDevice> madeTestData(Calendar calendar) {
        if (subDevice == null) {
            return new ArrayList<>();
        }
        // Upper bound is the end of calendar's own day, 23:59:59.
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(calendar.getTime());
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        Date endDate = calendarEnd.getTime();

        // Lower bound is midnight seven days earlier; for a calendar on the 10th the query spans
        // the 3rd 00:00:00 to the 10th 23:59:59, while the rows built below cover the 10th back to
        // the 4th.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(calendar.getTime());
        calendarStart.add(Calendar.DATE, -7);
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        Date startDate = calendarStart.getTime();

        Cursor cursor = null;
        // The date column is compared against epoch milliseconds passed as strings, and rows are
        // averaged per day value and must carry TP or HY. Virtual devices leave cursor null, so
        // the map stays empty.
        if (!isVirtualDevice) {
            cursor = DataSupport.findBySQL("select year, month, day, avg(HY) as hy, avg(TP) as tp from datadevice " +
                            "where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?" +
                            " and (TP NOT NULL or HY NOT NULL) group by day",
                    "" + startDate.getTime(), "" + endDate.getTime(),
                    subDevice.getZigbeeMac(), subDevice.getDeviceMac(), "" + BaseApplication.getMyApplication().getUserInfo().getId());
        }

        HashMap<String, DataDevice> map = new HashMap<>();
        if (cursor != null) {
            BaseApplication.getLogger().i("cursor count:" + cursor.getCount());
            //将游标的值转到list中
            while (cursor.moveToNext()) {
                String year = cursor.getString(cursor.getColumnIndex("year"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                String day = cursor.getString(cursor.getColumnIndex("day"));
                String hy = cursor.getString(cursor.getColumnIndex("hy"));
                String tp = cursor.getString(cursor.getColumnIndex("tp"));
                // An empty or null average leaves 0. Temperature is converted only for Fahrenheit
                // display, before it is stored as text.
                int hyInt = 0, tpInt = 0;
                if (!TextUtils.isEmpty(hy)) {
                    hyInt = UsefullUtill.stringToInt(hy.trim());
                }
                if (!TextUtils.isEmpty(tp)) {
                    tpInt = UsefullUtill.stringToInt(tp.trim());
                    if (!isCelsius){
                        tpInt = SmartHomeUtils.getTemp(tpInt, false);
                    }
                }
                DataDevice dataDevice = new DataDevice();
                dataDevice.setYear(year);
                dataDevice.setMonth(month);
                dataDevice.setDay(day);
                dataDevice.setHY("" + hyInt);
                dataDevice.setTP("" + tpInt);

                // The lookup below builds its key from dates formatted as yyyy, MM and dd, so only
                // stored rows whose text matches that form are found.
                map.put(year + "-" + month + "-" + day, dataDevice);
            }
            cursor.close();
        }

        // Today's date parts, used to swap in the live reading on the matching row.
        Calendar now = Calendar.getInstance();
        String nowDay = Time.dateToString(now.getTime(), "dd");
        String nowMonth = Time.dateToString(now.getTime(), "MM");
        String nowYear = Time.dateToString(now.getTime(), "yyyy");

        Calendar temp = Calendar.getInstance();
        temp.setTime(calendar.getTime());
        List<DataDevice> dataDeviceList = new ArrayList<>();
        // Moves back one day per pass from calendar's day; i = 0 is calendar's own day, so the
        // list ends with the oldest day.
        for (int i = 0; i < 7; i++) {
            String day = Time.dateToString(temp.getTime(), "dd");
            String month = Time.dateToString(temp.getTime(), "MM");
            String year = Time.dateToString(temp.getTime(), "yyyy");

            DataDevice find = map.get(year + "-" + month + "-" + day);
            String tempText = "-";
            String humText = "-";
            // Virtual devices get fixed 26 and 60 for every day, so none of their rows shows "-".
            if (isVirtualDevice) {
                find = new DataDevice();
                find.setTP("26");
                find.setHY("60");
            }
            if (find != null) {
                tempText = find.getTP();
                humText = find.getHY();
            }

            // On today's row the live values replace the average; temperature is converted for
            // Fahrenheit, while humidity only goes through stringToInt.
            if (nowYear.equals(year) && nowMonth.equals(month) && nowDay.equals(day)) {
                //当天
                humText = "" + UsefullUtill.stringToInt(subDevice.getHumidity());
                tempText = "" + (isCelsius ? UsefullUtill.stringToInt(subDevice.getTemp())
                        : SmartHomeUtils.getTemp(UsefullUtill.stringToInt(subDevice.getTemp()), false));
            }

            // This overload stores humidity in HD, the field setDayRecordData reads.
            dataDeviceList.add(madeTestData(year, month, day, tempText, humText));
            temp.add(Calendar.DAY_OF_MONTH, -1);
        }
        return dataDeviceList;
    }

    //数字规范
    private String numFormat(int num) {
        return num >= 10 ? (num + "") : ("0" + num);
    }

    /**
     * Packs one display row; tp and hd are either a number as text or "-".
     */
    private DataDevice madeTestData(String year, String month, String day, String tp, String hd) {
        DataDevice dataDevice = new DataDevice();
        dataDevice.setYear(year);
        dataDevice.setMonth(month);
        dataDevice.setDay(day);
        dataDevice.setTP(tp);
        dataDevice.setHD(hd);
        return dataDevice;
    }

    /**
     * Replaces every row in llContainerRecords with one inflated row per entry, walking from the
     * end so that madeTestData's newest-first list shows the oldest day at the top. It is called
     * from the worker's post and again on MSG_REFRESH, and clearing first keeps the rows from
     * doubling. It then adds invisible rows until seven children exist.
     */
    private void setDayRecordData(List<DataDevice> dataDeviceList) {
        llContainerRecords.removeAllViews();
        DataDevice dataDevice = null;
        for (int i = dataDeviceList.size() - 1; i >= 0; i--) {
            dataDevice = dataDeviceList.get(i);

            View dayRecord = LayoutInflater.from(this).inflate(R.layout.temphum_layout_item_temp_hum_record,
                    llContainerRecords, false);
            TextView txtDayTempHumRecord = (TextView) dayRecord.findViewById(R.id.txt_day_temp_hum_record);
            TextView txtTempRecord = (TextView) dayRecord.findViewById(R.id.txt_temp_record);
            TextView txtHumRecord = (TextView) dayRecord.findViewById(R.id.txt_hum_record);

            txtDayTempHumRecord.setText(dataDevice.getMonth() + "-" + dataDevice.getDay());
            // A "-" placeholder is shown as it is; any other value goes through stringToInt and
            // gets the Celsius or Fahrenheit unit string.
            String temp = dataDevice.getTP().equals("-") ? dataDevice.getTP() :
                    (UsefullUtill.stringToInt(dataDevice.getTP())
                            + (isCelsius ? BaseApplication.getMyApplication().getString(R.string.cCompany)
                            : BaseApplication.getMyApplication().getString(R.string.fCompany)));
            txtTempRecord.setText(temp);
            txtHumRecord.setText(dataDevice.getHD().equals("-") ? dataDevice.getHD() : (dataDevice.getHD() + "%"));
            llContainerRecords.addView(dayRecord);
        }

        // When the list is empty no entry was read, so a blank DataDevice supplies the placeholder
        // rows below.
        if (dataDevice == null) {
            dataDevice = new DataDevice();
        }

        // dataDevice is not set to null inside this loop, so the loop stops only once seven
        // children exist. The rows are INVISIBLE rather than GONE, so they still take space and
        // the block keeps its seven-row height.
        while (llContainerRecords.getChildCount() < 7 && dataDevice != null) {
            View dayRecord = LayoutInflater.from(this).inflate(R.layout.temphum_layout_item_temp_hum_record,
                    llContainerRecords, false);
            TextView txtDayTempHumRecord = (TextView) dayRecord.findViewById(R.id.txt_day_temp_hum_record);
            TextView txtTempRecord = (TextView) dayRecord.findViewById(R.id.txt_temp_record);
            TextView txtHumRecord = (TextView) dayRecord.findViewById(R.id.txt_hum_record);

            txtDayTempHumRecord.setText(dataDevice.getMonth() + "-" + dataDevice.getDay());
            txtTempRecord.setText(dataDevice.getTP()
                    + UsefullUtill.stringToInt(dataDevice.getTP())
                    + (isCelsius ? BaseApplication.getMyApplication().getString(R.string.cCompany)
                    : BaseApplication.getMyApplication().getString(R.string.fCompany)));
            txtHumRecord.setText(dataDevice.getHD() + "%");
            dayRecord.setVisibility(View.INVISIBLE);
            llContainerRecords.addView(dayRecord);
        }
    }

    /**
     * Fills dataDevices24Hours and dataDeviceHum24Hours with readings from the same hour yesterday
     * through the end of the current hour, each list sorted by date ascending. With no sub-device
     * it returns early and leaves both lists unchanged. A row holding both TP and HY becomes two
     * separate entries, one in each list.
     */
    private void getDataDevices24Hours2(){
        List<DataDevice> tempTimeList = new ArrayList<>();
        List<DataDevice> humTimeList = new ArrayList<>();
        if (subDevice == null) {
            return;
        }
        // The window ends at the current hour's :59:59; at 14:20 it runs from yesterday 14:00:00
        // to today 14:59:59.
        final Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        Date endTime = endDate.getTime();
        BaseApplication.getLogger().e("endDate:" + Time.dateToString(endTime, "yyyy-MM-dd HH:mm:ss"));

        final Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -1);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        Date startTime = startDate.getTime();
        BaseApplication.getLogger().e("startDate:" + Time.dateToString(startTime, "yyyy-MM-dd HH:mm:ss"));

        Cursor cursor = null;
        if (!isVirtualDevice) {
            cursor = DataSupport.findBySQL("select year, month, day, hh, TP as tp, HY as hy, date from datadevice " +
                            "where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?" +
                            " and (TP NOT NULL or HY NOT NULL)",
                    "" + startTime.getTime(), "" + endTime.getTime(),
                    subDevice.getZigbeeMac(), subDevice.getDeviceMac(), "" + BaseApplication.getMyApplication().getUserInfo().getId());
        }

        // Each map keeps only the last row the cursor returns for a year-month-day-hour key, while
        // the lists keep every row, so readings overwritten in a map are merged back later.
        List<DataDevice> cursorListT = new ArrayList<>();
        HashMap<String, DataDevice> mapT = new HashMap<>();
        List<DataDevice> cursorListH = new ArrayList<>();
        HashMap<String, DataDevice> mapH = new HashMap<>();

        if (cursor != null) {
            BaseApplication.getLogger().e("cursor count:" + cursor.getCount());
            //将游标的值转到list中
            while (cursor.moveToNext()) {
                String year = cursor.getString(cursor.getColumnIndex("year"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                String day = cursor.getString(cursor.getColumnIndex("day"));
                String hh = cursor.getString(cursor.getColumnIndex("hh"));
                String tp = cursor.getString(cursor.getColumnIndex("tp"));
                String hy = cursor.getString(cursor.getColumnIndex("hy"));
                String date = cursor.getString(cursor.getColumnIndex("date"));

                // Empty or null values are skipped separately for temperature and for humidity.
                if (!TextUtils.isEmpty(tp)) {
                    DataDevice dataDevice = new DataDevice();
                    dataDevice.setYear(year);
                    dataDevice.setMonth(month);
                    dataDevice.setHH(hh);
                    dataDevice.setDay(day);
                    dataDevice.setTP(tp);
                    // A failed parse is logged and the entry is still kept without the date set
                    // here, yet the sort below calls getDate() on every entry.
                    try {
                        dataDevice.setDate(new Date(UsefullUtill.stringToLong(date)));
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }

                    mapT.put(year + "-" + month + "-" + day + "-" + hh, dataDevice);
                    cursorListT.add(dataDevice);
                }

                if (!TextUtils.isEmpty(hy)) {
                    DataDevice dataDevice = new DataDevice();
                    dataDevice.setYear(year);
                    dataDevice.setMonth(month);
                    dataDevice.setHH(hh);
                    dataDevice.setDay(day);
                    dataDevice.setHY(hy);
                    try {
                        dataDevice.setDate(new Date(UsefullUtill.stringToLong(date)));
                    } catch (Exception e) {

                        BaseApplication.getLogger().e(e);
                    }

                    mapH.put(year + "-" + month + "-" + day + "-" + hh, dataDevice);
                    cursorListH.add(dataDevice);
                }
            }
            cursor.close();
        }

        // Date parts of now identify the current-hour slot.
        Calendar now = Calendar.getInstance();
        final String nowHH = Time.dateToString(now.getTime(), "HH");
        final String nowDay = Time.dateToString(now.getTime(), "dd");
        final String nowMonth = Time.dateToString(now.getTime(), "MM");
        String nowYear = Time.dateToString(now.getTime(), "yyyy");

        // The slot cursor starts at the top of the hour one day back; 25 passes cover that hour
        // through the current hour inclusive.
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.add(Calendar.DAY_OF_MONTH, -1);

        for (int i = 0; i <= 24; i++) {
            String hh = Time.dateToString(temp.getTime(), "HH");
            String day = Time.dateToString(temp.getTime(), "dd");
            String month = Time.dateToString(temp.getTime(), "MM");
            String year = Time.dateToString(temp.getTime(), "yyyy");

            // Hourly pass: each slot takes the map entry for its hour, if there is one.
            DataDevice findT = mapT.get(year + "-" + month + "-" + day + "-" + hh);
            // A virtual device gets a new entry of 26 dated at the slot for every hour, giving 25
            // points.
            if (isVirtualDevice) {
                findT = new DataDevice();
                findT.setTP("26");
                findT.setDate(temp.getTime());
            }

            if (findT != null) {
                // In the current hour's slot the stored value is replaced by the live reading,
                // rounded by adding 0.5 and truncating, so "23.6" becomes 24. When
                // setting_temp_company is "off", the rounded value first goes through
                // SmartHomeUtils.getTemp with true.
                if ((nowHH.equals(hh) && (day.equals(nowDay) && nowMonth.equals(month) && nowYear.equals(year)))) {
                    if (!TextUtils.isEmpty(subDevice.getTemp())) {
                        String temptext="";
                        if (SettingTool.getInstance(BaseApplication.getMyApplication())
                                .getSettingValue("setting_temp_company", "on")
                                .equals("off")) {
                            temptext =SmartHomeUtils.getTemp((int) (UsefullUtill.stringToFloat(subDevice.getTemp()) + 0.5), true)+"";
                        } else {
                            temptext = (int) (UsefullUtill.stringToFloat(subDevice.getTemp()) + 0.5) + "";
                        }
                        findT.setTP(temptext);
                    }
                }

                // The entry is relabeled with the slot's date parts but keeps its own Date, so the
                // chart still places it at its recorded time.
                findT.setYear(year);
                findT.setMonth(month);
                findT.setDay(day);
                findT.setHH(hh);

                tempTimeList.add(findT);

                // Humidity is looked up only inside a slot that already has a temperature entry;
                // hours that have only humidity are left to the merge pass below.
                DataDevice findH = mapH.get(year + "-" + month + "-" + day + "-" + hh);
                if (isVirtualDevice) {
                    findH = new DataDevice();
                    findH.setHY("60");
                    findH.setDate(temp.getTime());
                }

                if (findH != null) {
                    // The live humidity string is copied as it is, without rounding, when it is
                    // not empty.
                    if ((nowHH.equals(hh) && (day.equals(nowDay) && nowMonth.equals(month) && nowYear.equals(year)))) {
                        if (!TextUtils.isEmpty(subDevice.getHumidity())) {
                            findH.setHY(subDevice.getHumidity());
                        }
                    }

                    findH.setYear(year);
                    findH.setMonth(month);
                    findH.setDay(day);
                    findH.setHH(hh);

                    humTimeList.add(findH);
                }
            }
            temp.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Merge pass: appends each queried reading that contains() does not find, covering rows
        // overwritten in the map and hours skipped above. Entries from the hourly pass are the
        // same objects as in cursorListT, so they match and are not added twice.
        for (int i=0;i<cursorListT.size();i++){
            DataDevice dataDevice=cursorListT.get(i);
            if (!tempTimeList.contains(dataDevice)){
                tempTimeList.add(dataDevice);
            }
        }

        for (int i=0;i<cursorListH.size();i++){
            DataDevice dataDevice=cursorListH.get(i);
            if (!humTimeList.contains(dataDevice)){
                humTimeList.add(dataDevice);
            }
        }

        //排序
        Collections.sort(tempTimeList, new Comparator<DataDevice>() {
            @Override
            public int compare(DataDevice lhs, DataDevice rhs) {
                // Orders by epoch time ascending; equal times return 0 and keep their current
                // order, because Collections.sort is stable.
                if (lhs.getDate().getTime() == rhs.getDate().getTime()) {
                    return 0;
                }
                return lhs.getDate().before(rhs.getDate()) ? -1 : 1;
            }
        });

        //排序
        Collections.sort(humTimeList, new Comparator<DataDevice>() {
            @Override
            public int compare(DataDevice lhs, DataDevice rhs) {
                // Same ascending order by date for the humidity list.
                if (lhs.getDate().getTime() == rhs.getDate().getTime()) {
                    return 0;
                }
                return lhs.getDate().before(rhs.getDate()) ? -1 : 1;
            }
        });


        // The shared fields are replaced only after both lists are complete; set24HoursData reads
        // them once MSG_REFRESH_TEMP_HUM_RECORDS arrives.
        dataDevices24Hours.clear();
        dataDevices24Hours.addAll(tempTimeList);

        dataDeviceHum24Hours.clear();
        dataDeviceHum24Hours.addAll(humTimeList);
    }

    /**
     * 此函数别用了！！！无用
     */
    private List<DataDevice> getDataDevices24Hours(){
        List<DataDevice> result = new ArrayList<>();
        if (subDevice == null) {
            return result;
        }
        final Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        Date endTime = endDate.getTime();
        BaseApplication.getLogger().e("endDate:" + Time.dateToString(endTime, "yyyy-MM-dd HH:mm:ss"));

        final Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -1);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        Date startTime = startDate.getTime();
        BaseApplication.getLogger().e("startDate:" + Time.dateToString(startTime, "yyyy-MM-dd HH:mm:ss"));

        Cursor cursor = null;
        if (!isVirtualDevice) {
            cursor = DataSupport.findBySQL("select year, month, day, hh, TP as tp, date from datadevice " +
                            "where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?" +
                            " and TP NOT NULL",
                    "" + startTime.getTime(), "" + endTime.getTime(),
                    subDevice.getZigbeeMac(), subDevice.getDeviceMac(), "" + BaseApplication.getMyApplication().getUserInfo().getId());
        }

        List<DataDevice> cursorList = new ArrayList<>();
        HashMap<String, DataDevice> tempMap = new HashMap<>();
        if (cursor != null) {
            BaseApplication.getLogger().e("cursor count:" + cursor.getCount());
            //将游标的值转到list中
            while (cursor.moveToNext()) {
                String year = cursor.getString(cursor.getColumnIndex("year"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                String day = cursor.getString(cursor.getColumnIndex("day"));
                String hh = cursor.getString(cursor.getColumnIndex("hh"));
                String tp = cursor.getString(cursor.getColumnIndex("tp"));
                String date = cursor.getString(cursor.getColumnIndex("date"));

                DataDevice dataDevice = new DataDevice();
                dataDevice.setYear(year);
                dataDevice.setMonth(month);
                dataDevice.setHH(hh);
                dataDevice.setDay(day);
                dataDevice.setTP(tp);
                try {
                    dataDevice.setDate(new Date(UsefullUtill.stringToLong(date)));
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }

                tempMap.put(year + "-" + month + "-" + day + "-" + hh, dataDevice);
                cursorList.add(dataDevice);
            }
            cursor.close();
        }

        Calendar now = Calendar.getInstance();
        final String nowHH = Time.dateToString(now.getTime(), "HH");
        final String nowDay = Time.dateToString(now.getTime(), "dd");
        final String nowMonth = Time.dateToString(now.getTime(), "MM");
        String nowYear = Time.dateToString(now.getTime(), "yyyy");

        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.add(Calendar.DAY_OF_MONTH, -1);

        for (int i = 0; i <= 24; i++) {
            String hh = Time.dateToString(temp.getTime(), "HH");
            String day = Time.dateToString(temp.getTime(), "dd");
            String month = Time.dateToString(temp.getTime(), "MM");
            String year = Time.dateToString(temp.getTime(), "yyyy");

            DataDevice find = tempMap.get(year + "-" + month + "-" + day + "-" + hh);
            if (isVirtualDevice) {
                find = new DataDevice();
                find.setTP("26");
                find.setDate(temp.getTime());
            }

            if (find != null) {
                if ((nowHH.equals(hh) && (day.equals(nowDay) && nowMonth.equals(month) && nowYear.equals(year)))) {
                    if (!TextUtils.isEmpty(subDevice.getTemp())) {
                        String temptext="";
                        if (SettingTool.getInstance(BaseApplication.getMyApplication())
                                .getSettingValue("setting_temp_company", "on")
                                .equals("off")) {
                            temptext =SmartHomeUtils.getTemp((int) (UsefullUtill.stringToFloat(subDevice.getTemp()) + 0.5), true)+"";
                        } else {
                            temptext = (int) (UsefullUtill.stringToFloat(subDevice.getTemp()) + 0.5) + "";
                        }
                        find.setTP(temptext);
                    }
                }

                find.setYear(year);
                find.setMonth(month);
                find.setDay(day);
                find.setHH(hh);

                result.add(find);
            }
            temp.add(Calendar.HOUR_OF_DAY, 1);
        }

        for (int i=0;i<cursorList.size();i++){
            DataDevice dataDevice=cursorList.get(i);
            if (!result.contains(dataDevice)){
                result.add(dataDevice);
            }
        }

        //排序
        Collections.sort(result, new Comparator<DataDevice>() {
            @Override
            public int compare(DataDevice lhs, DataDevice rhs) {
                if (lhs.getDate().getTime() == rhs.getDate().getTime()) {
                    return 0;
                }
                return lhs.getDate().before(rhs.getDate()) ? -1 : 1;
            }
        });
        return result;
    }

    /**
     * 此函数别用了！！！无用
     */
    private List<DataDevice> getDataDevicesHum24Hours(){
        List<DataDevice> result = new ArrayList<>();
        if (subDevice == null) {
            return result;
        }
        final Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        Date endTime = endDate.getTime();
        BaseApplication.getLogger().e("endDate:" + Time.dateToString(endTime, "yyyy-MM-dd HH:mm:ss"));

        final Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -1);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        Date startTime = startDate.getTime();
        BaseApplication.getLogger().e("startDate:" + Time.dateToString(startTime, "yyyy-MM-dd HH:mm:ss"));

        Cursor cursor = null;
        if (!isVirtualDevice) {
            cursor = DataSupport.findBySQL("select year, month, day, HH, HY as hy, date from datadevice " +
                            "where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?" +
                            " and HY NOT NULL",
                    "" + startTime.getTime(), "" + endTime.getTime(),
                    subDevice.getZigbeeMac(), subDevice.getDeviceMac(), "" + BaseApplication.getMyApplication().getUserInfo().getId());
        }

        List<DataDevice> cursorList = new ArrayList<>();
        HashMap<String, DataDevice> tempMap = new HashMap<>();
        if (cursor != null) {
            BaseApplication.getLogger().e("cursor count:" + cursor.getCount());
            //将游标的值转到list中
            while (cursor.moveToNext()) {
                String year = cursor.getString(cursor.getColumnIndex("year"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                String day = cursor.getString(cursor.getColumnIndex("day"));
                String hh = cursor.getString(cursor.getColumnIndex("hh"));
                String hy = cursor.getString(cursor.getColumnIndex("hy"));
                String date = cursor.getString(cursor.getColumnIndex("date"));

                DataDevice dataDevice = new DataDevice();
                dataDevice.setYear(year);
                dataDevice.setMonth(month);
                dataDevice.setHH(hh);
                dataDevice.setDay(day);
                dataDevice.setHY(hy);
                try {
                    dataDevice.setDate(new Date(UsefullUtill.stringToLong(date)));
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }

                tempMap.put(year + "-" + month + "-" + day + "-" + hh, dataDevice);
                cursorList.add(dataDevice);
            }
            cursor.close();
        }

        Calendar now = Calendar.getInstance();
        final String nowHH = Time.dateToString(now.getTime(),"HH");
        final String nowDay = Time.dateToString(now.getTime(), "dd");
        final String nowMonth = Time.dateToString(now.getTime(), "MM");
        String nowYear = Time.dateToString(now.getTime(), "yyyy");

        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.add(Calendar.DAY_OF_MONTH, -1);

        for (int i = 0; i <= 24; i++) {
            String hh = Time.dateToString(temp.getTime(), "HH");
            String day = Time.dateToString(temp.getTime(), "dd");
            String month = Time.dateToString(temp.getTime(), "MM");
            String year = Time.dateToString(temp.getTime(), "yyyy");

            DataDevice find = tempMap.get(year + "-" + month + "-" + day + "-" + hh);
            if (isVirtualDevice) {
                find = new DataDevice();
                find.setHY("60");
                find.setDate(temp.getTime());
            }

            if (find != null) {
                if ((nowHH.equals(hh) && (day.equals(nowDay) && nowMonth.equals(month) && nowYear.equals(year)))) {
                    if (!TextUtils.isEmpty(subDevice.getHumidity())) {
                        find.setHY(subDevice.getHumidity());
                    }
                }

                find.setYear(year);
                find.setMonth(month);
                find.setDay(day);
                find.setHH(hh);

                result.add(find);
            }
            temp.add(Calendar.HOUR_OF_DAY, 1);
        }

        for (int i=0;i<cursorList.size();i++){
            DataDevice dataDevice=cursorList.get(i);
            if (!result.contains(dataDevice)){
                result.add(dataDevice);
            }
        }

        //排序
        Collections.sort(result, new Comparator<DataDevice>() {
            @Override
            public int compare(DataDevice lhs, DataDevice rhs) {
                if (lhs.getDate().getTime() == rhs.getDate().getTime()) {
                    return 0;
                }
                return lhs.getDate().before(rhs.getDate()) ? -1 : 1;
            }
        });
        return result;
    }

    /**
     * 设置24小时数据
     * @param lineChartView
     * @param isTemp 是温度还是湿度
     */
    private void set24HoursData(LineChartView lineChartView,boolean isTemp) {
        // Draws one 24-hour chart into lineChartView, from dataDevices24Hours when isTemp is true
        // and from dataDeviceHum24Hours otherwise. X values are milliseconds since dateLong, so
        // the 25 ticks sit at 0, 3,600,000 and onward to 86,400,000, and the last tick is labeled
        // with the now string. The Y range is padded by half the data span on each side.
        List<PointValue> pointValues = new ArrayList<>();
        List<AxisValue> xStepList = new ArrayList<>();
        List<AxisValue> yStepList = new ArrayList<>();

        Calendar temp = Calendar.getInstance();
        Time.dateToString(temp.getTime(), "HH");
        temp.add(Calendar.DAY_OF_MONTH, -1);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MINUTE, 0);
        // dateLong is the x origin: the current hour one day back, with minutes and seconds
        // zeroed.
        Long dateLong = temp.getTime().getTime();
        for (int i = 0; i <= 24; i++) {
            AxisValue axisValue = null;
            String hhtext = Time.dateToString(temp.getTime(), "HH");
            if (i == 24) {
                // The offset is cast to int; 24 hours is 86,400,000 ms, which fits.
                axisValue = new AxisValue((int) (temp.getTime().getTime() - dateLong));
                axisValue.setLabel(BaseApplication.getMyApplication().getString(R.string.now));
            } else {
                axisValue = new AxisValue((int) (temp.getTime().getTime() - dateLong));
                axisValue.setLabel(numFormat(UsefullUtill.stringToInt(hhtext)));
            }
            xStepList.add(axisValue);
            temp.add(Calendar.HOUR_OF_DAY, 1);
        }

        // Defaults that both branches below overwrite.
        float max = 80;
        float min = -10;
        // Temperatures are shifted up by 10 for plotting, and the labels subtract the 10 again.
        // Readings from 20 to 30 become 30 to 40; padding by 5 gives 25 to 45, and the labels run
        // from 15℃ to 36℃.
        if (isTemp) {
            // With no data, 80 and -10 become 90 and 0 after the shift, and -45 to 135 after
            // padding.
            max = getMaxTemp();
            min = getMinTemp();
            max += 10;
            min += 10;
            float minus=(max-min)/2;
            max=max+minus;
            min=min-minus;
            // Flat data is widened: readings that are all 22 give max = min = 32, which becomes 30
            // to 35, so the labels read 20℃ to 26℃.
            if ((max - min) < 5) {
                max += 3;
                min -= 2;
            }

            // One tick per whole unit, from min truncated toward zero up to max + 1; the
            // Fahrenheit branch converts each shifted-back value with SmartHomeUtils.getTemp.
            if (isCelsius){
                for (int i=(int)min;i<=max+1;i++){
                    AxisValue axisValue=new AxisValue(i);
                    axisValue.setLabel(((i-10))+"℃");
                    yStepList.add(axisValue);
                }
            }else {
                for (int i=(int)min;i<=max+1;i++){
                    AxisValue axisValue=new AxisValue(i);
                    axisValue.setLabel(SmartHomeUtils.getTemp((i-10), false)+BaseApplication.getMyApplication().getString(R.string.fCompany));
                    yStepList.add(axisValue);
                }
            }



            // Each point's x is its reading's own time offset, not its hourly slot, so readings
            // taken within an hour land between ticks; y carries the same +10 shift as the labels.
            for (int i=0;i<dataDevices24Hours.size();i++){
                PointValue temValue=new PointValue((int) (dataDevices24Hours.get(i).getDate().getTime() - dateLong),
                        UsefullUtill.stringToFloat(dataDevices24Hours.get(i).getTP())+10);
                pointValues.add(temValue);
            }
        } else {
            // Humidity is not shifted: readings from 40 to 60 pad to 30 to 70 and label 30% to
            // 71%, and with no data the defaults 110 and -10 pad to -70 to 170. Points use HY as
            // it is.
            max = getMaxHum();
            min = getMinHum();
            float minus=(max-min)/2;
            max=max+minus;
            min=min-minus;

            if ((max - min) < 5) {
                max += 3;
                min -= 2;
            }

            for (int i=(int)min;i<=max+1;i++){
                AxisValue axisValue=new AxisValue(i);
                axisValue.setLabel(i+"%");
                yStepList.add(axisValue);
            }

            for (int i=0;i<dataDeviceHum24Hours.size();i++){
                PointValue temValue=new PointValue((int) (dataDeviceHum24Hours.get(i).getDate().getTime() - dateLong),
                        UsefullUtill.stringToFloat(dataDeviceHum24Hours.get(i).getHY()));

                pointValues.add(temValue);
            }
        }

        List<Line> lines = new ArrayList<Line>();
        // Line and y-grid colors come from separate temperature and humidity resources.
        int lineColor = BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_hum_line_color);
        if (isTemp){
            lineColor = BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_temp_line_color);
        }
        lineChartView.setLineColor(lineColor);

        Line line = new Line(pointValues).setColor(lineColor);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);//曲线是否平滑，即是曲线还是折线
        line.setStrokeWidth(1);
        line.setFilled(true);//是否填充曲线的面积
        line.setHasLabels(true);//曲线的数据坐标是否加上备注
        line.setHasLabelsOnlyForSelected(true);//点击数据坐标提示数据（设置了这个line.setHasLabels(true);就无效）
        line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(false);//是否显示圆点 如果为false 则没有原点只有点显示

        line.setPointColor(BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_point_color));
        line.setLableTextSize(BaseApplication.getMyApplication().getResources().getDimensionPixelSize(R.dimen.font_size_12sp));
        line.setLableTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_color));
        line.setHighLightPointColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));

        // Labels of a selected point show two decimal digits.
        line.setFormatter(new SimpleLineChartValueFormatter(2));
        line.setHasGradientToTransparent(true);

        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        Axis axisX = new Axis(xStepList);
        axisX.setHasLines(false);
        axisX.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_records_txt_color));
        axisX.setHasSeparationLine(false);
        axisX.setTextSize(11);

        int yLineColor=BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_hum_y_line_color);
        if (isTemp){
            yLineColor=  BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_temp_y_line_color);
        }
        Axis axisY = new Axis(yStepList);
        axisY.setHasLines(true);
        axisY.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_records_txt_color));
        axisY.setHasSeparationLine(false);
        axisY.setLineColor(yLineColor);
        axisY.setTextSize(11);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setAxisYRight(null);

        lineChartView.setInteractive(true);//设置图标是否可以与用户互动
        lineChartView.setZoomType(ZoomType.HORIZONTAL);


        // Max zoom is 3 below 21 points; from 21 points on it is a third of the count, so 25
        // points allow zoom 8.
        if (pointValues.size() / 7 < 3) {
            lineChartView.setMaxZoom(3);
        } else {
            lineChartView.setMaxZoom(pointValues.size() / 3);
        }

        lineChartView.setLineChartData(data);

        lineChartView.setVisibility(View.VISIBLE);
        lineChartView.setNoMargin(false);//显示控件是否需要周边留白,应该是
        lineChartView.setScrollEnabled(true);

        // right is 30 * 3000 * 1000 = 90,000,000 ms, 25 hours, leaving an hour past the now tick
        // at 86,400,000. top is max + 1 scaled by 1.01, and both branches set the same bounds.
        Viewport v = new Viewport(lineChartView.getMaximumViewport());
        v.left = 0;
        v.right = 30 * 3000 * 1000;
        if (isTemp) {
            v.top = (max + 1) * 1.01f;
            v.bottom = min;
        }else {
            v.top = (max + 1) * 1.01f;
            v.bottom = min;
        }

        // Maximum and current viewport get the same window, so the chart opens fully zoomed out.
        lineChartView.setMaximumViewport(v);
        lineChartView.setCurrentViewport(v);

        lineChartView.setValueSelectionEnabled(true);
        // Selection is only logged; the value shown for a touched point comes from
        // setHasLabelsOnlyForSelected.
        lineChartView.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                BaseApplication.getLogger().e("lineIndex:" + lineIndex + "\tpointIndex:" + pointIndex
                        + "\tvalue x:" + value.getX() + "\tvalue y:" + value.getY());
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    /**
     * Largest TP in the 24-hour list, starting from -10, so a list whose readings are all lower
     * returns -10; an empty list returns 80.
     */
    private float getMaxTemp(){
        float result=80;

        if (SmartHomeUtils.isEmptyList(dataDevices24Hours)){
            return result;
        }else {
            result=-10;
        }

        for (int i=0;i<dataDevices24Hours.size();i++){
            float temp=UsefullUtill.stringToFloat(dataDevices24Hours.get(i).getTP());
            if (temp>result){
                result=temp;
            }
        }

        return result;
    }

    /**
     * Smallest TP, starting from 80, so readings that are all higher return 80; an empty list
     * returns -10.
     */
    private float getMinTemp(){
        float result=-10;

        if (SmartHomeUtils.isEmptyList(dataDevices24Hours)){
            return result;
        }else {
            result=80;
        }

        for (int i=0;i<dataDevices24Hours.size();i++){
            float temp=UsefullUtill.stringToFloat(dataDevices24Hours.get(i).getTP());
            if (temp<result){
                result=temp;
            }
        }

        return result;
    }

    /**
     * Largest HY, starting from -10; an empty list returns 110.
     */
    private float getMaxHum(){
        float result=110;

        if (SmartHomeUtils.isEmptyList(dataDeviceHum24Hours)){
            return result;
        }else {
            result=-10;
        }

        for (int i=0;i<dataDeviceHum24Hours.size();i++){
            float temp=UsefullUtill.stringToFloat(dataDeviceHum24Hours.get(i).getHY());
            if (temp>result){
                result=temp;
            }
        }

        return result;
    }

    /**
     * Smallest HY, starting from 110; an empty list returns -10.
     */
    private float getMinHum(){
        float result=-10;

        if (SmartHomeUtils.isEmptyList(dataDeviceHum24Hours)){
            return result;
        }else {
            result=110;
        }

        for (int i=0;i<dataDeviceHum24Hours.size();i++){
            float temp=UsefullUtill.stringToFloat(dataDeviceHum24Hours.get(i).getHY());
            if (temp<result){
                result=temp;
            }
        }

        return result;
    }

    @Override
    public void onClickListener(View view) {
        // Handles the return and more buttons, which onCreate registers with this activity. Return
        // closes the screen. More opens TempHumMoreMenuActivity with the device and Zigbee MACs,
        // except for virtual devices, which get a short tip instead.
        if (view.getId() == titleBarReturn.getId()) {
            finish();
        } else if (view.getId() == titleBarMore.getId()) {
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                        BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support),
                        3, null);
                return;
            }
            Bundle bundle = new Bundle();
            // Without a sub-device the bundle is sent empty.
            if (subDevice != null) {
                bundle.putBoolean("isdevice", true);
                bundle.putString("device-mac", subDevice.getDeviceMac());
                bundle.putBoolean("is-sub", true);
                bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
            }
            openActivity(TempHumMoreMenuActivity.class, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temphum_activity_third);
        // instance is set before the null check below, so getTemp and getHum can reach this screen
        // even while it finishes; onDestroy clears it.
        instance = this;
        StatusBarUtil.setTranslucent(this, 0);
        XlinkUtils.StatusBarLightMode(this);
        // A missing sub-device ends the screen and broadcasts a sync error; returning here skips
        // view binding and the data load.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }

        // Virtual devices get fixed live readings, the same 26 and 60 used for their history rows.
        if (isVirtualDevice) {
            subDevice.setHumidity("60");
            subDevice.setTemp("26");
        }

        // Read only here, so a unit change made elsewhere shows only after the screen is created
        // again.
        isCelsius = "on".equals(settingTool.getSettingValue("setting_temp_company",
                "on"));

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);//分享按钮
        viewNew = findViewById(R.id.title_bar_new);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        llContainerRecords = (LinearLayout) findViewById(R.id.ll_container_records);
        chartHum =(LineChartView)findViewById(R.id.chart_hum_today);
        chartTemp = (LineChartView)findViewById(R.id.chart_temp_today);
        txtTempLine = (TextView) findViewById(R.id.txt_temp_line);
        tempHumContainer = findViewById(R.id.rl_temp_hum_container);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);

        // Both buttons get the click listener and the press-scaling touch listener; onTouch
        // returns false, so the click still fires.
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        titleBarReturn.setOnTouchListener(this);
        titleBarMore.setOnTouchListener(this);
        titleBarShare.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.VISIBLE);
        titleBarReturn .setColorFilter(getResources().getColor(R.color.white));
        titleBarMore  .setColorFilter(getResources().getColor(R.color.white));

        titleBar.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));

        if (subDevice != null) {
            titleBarTitle.setText(subDevice.getDeviceName());
            titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));

            if (isCelsius){
                txtTempLine.setText(BaseApplication.getMyApplication().getString(R.string.today_temp_line));
            }else {
                txtTempLine.setText(BaseApplication.getMyApplication().getString(R.string.today_temp_line_f_company));
            }
        }

        // Page order follows this list: temperature first, then humidity.
        mFragments = new ArrayList<>();
        mFragments.add(new TempFragment());
        mFragments.add(new HumFragment());
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        pageIndicatorView.setViewPager(viewPager);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Scale falls from 1 to 0 as the bar collapses by defaultHeight; an offset of
                // minus half of defaultHeight gives 0.5. The top margin grows by half the
                // collapse, for example 50dp plus 70dp for a 140dp offset, so the block drifts
                // down as it shrinks.
                float scale = 1 - (float) -verticalOffset / defaultHeight;
                if (TempHumThirdActivity.this.scale==scale){
                    return;
                }
                TempHumThirdActivity.this.scale=scale;
                tempHumContainer.setScaleX(scale);
                tempHumContainer.setScaleY(scale);
                // At scale 0 or below the block is hidden rather than drawn flattened.
                if (scale>0){
                    tempHumContainer.setVisibility(View.VISIBLE);
                }else {
                    tempHumContainer.setVisibility(View.INVISIBLE);
                }

                final ViewGroup.LayoutParams layoutParams = tempHumContainer.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).topMargin = (int) (defaultMargin - verticalOffset / 2);
                    tempHumContainer.setLayoutParams(layoutParams);
                }
            }
        });

        //加载数据库数据
        mHandler.sendEmptyMessage(MSG_GET_TEMP_HUM_RECORDS);
    }

    /**
     * Incoming device payloads are ignored, so the charts change only when the screen loads again.
     */
    @Override
    public void deviceData(String recved) {
    }

    @Override
    protected void onDestroy() {
        // Once instance is cleared, getTemp and getHum return empty strings.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title and the new-version marker on every return, so a device name or news
        // flag changed while the screen was hidden is shown.
        if (subDevice != null) {
            titleBarTitle.setText(subDevice.getDeviceName());
            titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
            if (viewNew!=null) {
                if (subDevice.isNews()) {
                    viewNew.setVisibility(View.VISIBLE);
                } else {
                    viewNew.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press feedback: shrinks the view to 90% on down and restores it on up or cancel.
        // Returning false leaves the event unconsumed, so click handling continues.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
        return false;
    }
}
