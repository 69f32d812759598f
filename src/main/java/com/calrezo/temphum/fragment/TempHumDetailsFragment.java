/*
 * Shows one temperature and humidity sub-device: a header with its live readings, a list of daily
 * averages for the last seven days, and two line charts for the last 24 hours. The device comes
 * from the static TempHumSecondActivity.getTempHum(); when it is null both loaders return empty
 * lists. onViewCreated binds the views, reads the unit setting into isCelsius and sends
 * MSG_GET_TEMP_HUM_RECORDS. The handler loads both record lists on an executor thread, swaps them
 * into the fields on the handler's thread, then sends MSG_REFRESH_TEMP_HUM_RECORDS, which draws
 * the list and charts and hides the progress indicator.
 */
package com.calrezo.temphum.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.temphum.R;
import com.calrezo.temphum.TempHumMoreMenuActivity;
import com.calrezo.temphum.TempHumSecondActivity;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
import lecho.lib.hellocharts.view.LineChartView;

import org.litepal.crud.DataSupport;

/**
 * 温湿度设备详情
 */
public class TempHumDetailsFragment extends Fragment implements View.OnClickListener{
    /**
     * Set once in onViewCreated, and only when the host activity is a TempHumSecondActivity;
     * setDayRecordData uses it as the context for inflating rows.
     */
    private TempHumSecondActivity mActivity;

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    private TextView titleTvRight;
    private View viewNew;

    /**
     * Seven daily entries with today first and older days after it, as built by
     * madeTestData(Calendar). setDayRecordData walks it backwards, so the oldest day ends up at
     * the top of the list.
     */
    private List<DataDevice> dataDevices7Day = new ArrayList<>();
    /**
     * Hourly records sorted by date, oldest first. Loaded on a worker thread, then refilled and
     * read on the handler's thread.
     */
    private List<DataDevice> dataDevices24Hours = new ArrayList<>();

    /**
     * Runs the database loading started by each MSG_GET_TEMP_HUM_RECORDS message, so the SQL
     * queries stay off the handler's thread.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    
    private TextView txtHum;
    private TextView txtTemp;
    private TextView txtTempUnit;
    private TextView txtTempLine;

    private LinearLayout llContainerRecords;

    private LineChartView chartHum;
    private LineChartView chartTemp;

    /**
     * True when the "setting_temp_company" setting is "on", which is also the default. It is read
     * in onViewCreated before anything is loaded, and the header, the daily list, the daily
     * averages and the chart axis labels all depend on it.
     */
    private boolean isCelsius;
    private SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());

    /**
     * The refresh code is the load code plus one (10001); the load step always ends by sending it.
     */
    private static final int MSG_GET_TEMP_HUM_RECORDS = 10000;
    private static final int MSG_REFRESH_TEMP_HUM_RECORDS = MSG_GET_TEMP_HUM_RECORDS + 1;
    /**
     * Runs the two-step cycle. The load message starts the background work and the refresh message
     * draws the results, so the views are only touched from this handler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GET_TEMP_HUM_RECORDS:
                    // Paired with dismisProgress at the end of the refresh step. The indicator
                    // stays up for the whole load and draw.
                    TempHumSecondActivity.showProgress();

                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists are loaded here and swapped in on the handler's thread
                            // before the refresh message is sent, so the refresh step never sees
                            // half-loaded data from this task.
                            final List<DataDevice> loaded7Day = madeTestData(Calendar.getInstance());
                            final List<DataDevice> loaded24Hours = getDataDevices24Hours();

                            // The fields are changed only from the handler's thread. The refresh
                            // step also runs there, so the lists never change while the charts are
                            // being built.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dataDevices7Day.clear();
                                    dataDevices7Day.addAll(loaded7Day);

                                    dataDevices24Hours.clear();
                                    dataDevices24Hours.addAll(loaded24Hours);

                                    // Sent only after both lists are swapped in, because the
                                    // refresh step reads the fields and not the loaded copies.
                                    mHandler.sendEmptyMessage(MSG_REFRESH_TEMP_HUM_RECORDS);
                                }
                            });
                        }
                    });
                    break;
                case MSG_REFRESH_TEMP_HUM_RECORDS:
                    // Each call reads its own field. The humidity chart is drawn with isTemp
                    // false, and the temperature chart with isTemp true, which shifts values by
                    // +10.
                    setDayRecordData(dataDevices7Day);
                    set24HoursData(chartHum, false);
                    set24HoursData(chartTemp, true);

                    TempHumSecondActivity.dismisProgress();
                    break;
            }
        }
    };

    //最近24小时的温湿度记录，按时间排序
    private List<DataDevice> getDataDevices24Hours(){
        List<DataDevice> list = new ArrayList<>();

        SubDevice tempHum = TempHumSecondActivity.getTempHum();
        if(tempHum == null){//保护性代码，防止崩溃
            return list;
        }

        // The end of the window is the current hour at :59:59. For example, at 14:25 this gives
        // 14:59:59 today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        Date dateEnd = calendar.getTime();

        // The start is the same hour yesterday at :00:00. At 14:25 that is 14:00:00 yesterday, so
        // the query covers about 25 hours.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DATE, -1);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);

        // The window bounds are passed as epoch milliseconds in strings. Rows must match the
        // device's zigbee MAC (submac), its device MAC and the logged-in user id, and both
        // readings must be non-null.
        Cursor cursor = DataSupport.findBySQL("select year, month, day, HH, HY as hy, TP as tp, date from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ? and TP NOT NULL and HY NOT NULL",
                ""+calendar1.getTime().getTime(),
                ""+dateEnd.getTime(),
                tempHum.getZigbeeMac(),
                tempHum.getDeviceMac(),
                ""+BaseApplication.getMyApplication().getUserInfo().getId());
        List<DataDevice> cursorDeviceList = new ArrayList<>();

        // The key is year-month-day-hour. A later row for the same hour replaces an earlier one
        // here, so each hour slot gets one record, while cursorDeviceList keeps every row.
        Map<String, DataDevice> uniqueRecordsMap = new HashMap<>();
        if(cursor != null){
            BaseApplication.getLogger().e("cursor count:"+cursor.getCount());
            while (cursor.moveToNext()){
                String year = cursor.getString(cursor.getColumnIndex("year"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                String day = cursor.getString(cursor.getColumnIndex("day"));
                String hour = cursor.getString(cursor.getColumnIndex("hh"));

                String hy = cursor.getString(cursor.getColumnIndex("hy"));
                String tp = cursor.getString(cursor.getColumnIndex("tp"));
                String dateStr = cursor.getString(cursor.getColumnIndex("date"));

                DataDevice dataDevice = new DataDevice();
                dataDevice.setYear(year);
                dataDevice.setMonth(month);
                dataDevice.setHH(hour);
                dataDevice.setDay(day);

                dataDevice.setHY(hy);
                dataDevice.setTP(tp);
                // If the stored date cannot be parsed, the error is only logged and the record
                // keeps no date. The sort and set24HoursData both read that date.
                try{
                    Date dataDate = new Date(UsefullUtill.stringToLong(dateStr));
                    dataDevice.setDate(dataDate);
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }

                uniqueRecordsMap.put(year+"-"+month+"-"+day+"-"+hour, dataDevice);
                cursorDeviceList.add(dataDevice);
            }

            cursor.close();
        }

        // Today's year, month, day and hour as strings. They pick out the current-hour slot so it
        // can be replaced with live readings.
        Calendar calendar0 = Calendar.getInstance();

        String dateNowHour = Time.dateToString(calendar0.getTime(), "HH");
        String dateNowDay = Time.dateToString(calendar0.getTime(), "dd");
        String dateNowMonth = Time.dateToString(calendar0.getTime(), "MM");
        String dateNowYear = Time.dateToString(calendar0.getTime(), "yyyy");

        // Starts at the same hour and :00:00 as the query start. The loop runs 25 times (i from 0
        // to 24), so at 14:25 the slots go from 14:00 yesterday to 14:00 today.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.add(Calendar.DATE, -1);
        for(int i = 0; i <= 24; i++){
            DataDevice dataDevice = null;
            String hour = Time.dateToString(calendar2.getTime(), "HH");
            String day = Time.dateToString(calendar2.getTime(), "dd");
            String month = Time.dateToString(calendar2.getTime(), "MM");
            String year = Time.dateToString(calendar2.getTime(), "yyyy");

            dataDevice = uniqueRecordsMap.get(year+"-"+month+"-"+day+"-"+hour);
            // A virtual device ignores the database. Every slot gets a new record with 26 and 60
            // and the slot's own time as its date.
            if(TempHumSecondActivity.isVirtualDevice()){
                dataDevice = new DataDevice();
                dataDevice.setTP("26");
                dataDevice.setHY("60");
                dataDevice.setDate(calendar2.getTime());
            }

            if(dataDevice != null){

                //当前小时使用设备的实时温湿度
                if(dateNowHour.equals(hour) && dateNowDay.equals(day) && dateNowMonth.equals(month) && dateNowYear.equals(year)
                        && !TextUtils.isEmpty(tempHum.getHumidity()) && !TextUtils.isEmpty(tempHum.getTemp())){
                    dataDevice.setHY(tempHum.getHumidity());
                    // Only a slot that already has a record gets the live values. The temperature
                    // is rounded half up, so 23.6 becomes (int)(24.1), which is 24. When the
                    // setting is "off" it then goes through SmartHomeUtils.getTemp with true.
                    if(SettingTool.getInstance(BaseApplication.getMyApplication()).getSettingValue("setting_temp_company", "on").equals("off")){
                        dataDevice.setTP(SmartHomeUtils.getTemp(((int)(UsefullUtill.stringToFloat(tempHum.getTemp())+0.5)), true)+"");
                    }else{
                        dataDevice.setTP(((int)(UsefullUtill.stringToFloat(tempHum.getTemp())+0.5))+"");
                    }
                }

                // The date fields are overwritten with the slot's formatted strings, so every
                // record in the list carries the same "HH", "dd", "MM" and "yyyy" text.
                dataDevice.setYear(year);
                dataDevice.setMonth(month);
                dataDevice.setDay(day);
                dataDevice.setHH(hour);

                list.add(dataDevice);
            }
            calendar2.add(Calendar.HOUR, 1);
        }

        // Rows the map already put into a slot are the same objects held here, so contains skips
        // them. Only rows that lost a same-hour clash in the map, or that matched no slot, are
        // added. For a virtual device every database row is added, because its slot records are
        // new objects.
        for(int i = 0; i < cursorDeviceList.size(); i++){
            if(!list.contains(cursorDeviceList.get(i))){
                list.add(cursorDeviceList.get(i));
            }
        }

        // Sorts oldest first. If a date is not before the other, the comparator returns 1, so the
        // order of records with equal dates depends on the sort.
        Collections.sort(list, new Comparator<DataDevice>() {
            @Override
            public int compare(DataDevice o1, DataDevice o2) {
                if(o1.getDate().before(o2.getDate())) {
                    return -1;
                }
                return 1;
            }
        });

        return list;
    }

    /**
     * Humidity is stored in HD here, not HY. setDayRecordData reads HD for the list rows.
     */
    private DataDevice madeTestData(String year, String month, String day, String tp, String hd){
        DataDevice dataDevice = new DataDevice();

        dataDevice.setYear(year);
        dataDevice.setMonth(month);
        dataDevice.setDay(day);

        dataDevice.setTP(tp);
        dataDevice.setHD(hd);

        return dataDevice;
    }

    /**
     * Builds one entry per day for the seven days ending on the given calendar's day, using the
     * database averages, the live readings for today, or "-" when a day has no data.
     */
    private List<DataDevice> madeTestData(Calendar calendar){
        SubDevice tempHum = TempHumSecondActivity.getTempHum();
        if(tempHum == null){//保护性代码，防止崩溃
            return new ArrayList<>();
        }

        List<DataDevice> list = new ArrayList<>();

        // The end is 23:59:59 on the given day. The start (set below) is 00:00:00 seven days
        // earlier, so if calendar is the 10th the query covers the 3rd to the 10th, while the loop
        // uses only the 10th back to the 4th.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(calendar.getTime());
        calendar1.set(Calendar.HOUR_OF_DAY, 23);
        calendar1.set(Calendar.MINUTE, 59);
        calendar1.set(Calendar.SECOND, 59);
        Date dateEnd = calendar1.getTime();

        calendar1.setTime(calendar.getTime());
        calendar1.add(Calendar.DATE, -7);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);

        // The rows are grouped by the day column alone. The window is eight days long, shorter
        // than any month, so two different dates cannot share a group.
        Cursor cursor = DataSupport.findBySQL("select year, month, day, avg(HY) as hy, avg(TP) as tp from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ? and TP NOT NULL and HY NOT NULL group by day",
                ""+calendar1.getTime().getTime(),
                ""+dateEnd.getTime(),
                tempHum.getZigbeeMac(),
                tempHum.getDeviceMac(),
                ""+BaseApplication.getMyApplication().getUserInfo().getId());

        // The key is year-month-day, built from the database strings and matched against the
        // formatted strings built in the loop below.
        Map<String, DataDevice> uniqueDataMap = new HashMap<>();
        if(cursor != null){
            BaseApplication.getLogger().e("cursor count:"+cursor.getCount());
            while (cursor.moveToNext()){
                String yearC = cursor.getString(cursor.getColumnIndex("year"));
                String monthC = cursor.getString(cursor.getColumnIndex("month"));
                String dayC = cursor.getString(cursor.getColumnIndex("day"));
                String hyC = cursor.getString(cursor.getColumnIndex("hy"));
                String tpC = cursor.getString(cursor.getColumnIndex("tp"));

                // The average comes back as text and is stored after stringToInt. An empty value
                // becomes "0".
                if(!TextUtils.isEmpty(hyC)){
                    hyC = UsefullUtill.stringToInt(hyC.trim())+"";
                }else{
                    hyC = 0+"";
                }

                if(!TextUtils.isEmpty(tpC)){
                    tpC = UsefullUtill.stringToInt(tpC.trim())+"";

                    // The averages are converted here when Fahrenheit is chosen, so the list can
                    // show them with the °F label as they are.
                    if(!isCelsius){
                        tpC = SmartHomeUtils.getTemp(Integer.parseInt(tpC), false)+"";
                    }
                }else{
                    tpC = 0+"";
                }

                DataDevice dataDevice = new DataDevice();

                dataDevice.setYear(yearC);
                dataDevice.setMonth(monthC);
                dataDevice.setDay(dayC);

                dataDevice.setHY(hyC);
                dataDevice.setTP(tpC);
                uniqueDataMap.put(dataDevice.getYear()+"-"+dataDevice.getMonth()+"-"+dataDevice.getDay(), dataDevice);
            }

            cursor.close();
        }

        Calendar calendar0 = Calendar.getInstance();

        String dateNowDay = Time.dateToString(calendar0.getTime(), "dd");
        String dateNowMonth = Time.dateToString(calendar0.getTime(), "MM");
        String dateNowYear = Time.dateToString(calendar0.getTime(), "yyyy");

        // Walks backwards one day at a time from the given calendar, so entry 0 is that day and
        // entry 6 is six days before.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(calendar.getTime());
        for(int i = 0; i < 7; i++){
            DataDevice dataDevice = null;
            // A day with no matching row keeps "-" for both values. setDayRecordData then shows it
            // without a unit or "%".
            String tpStr = "-";
            String hdStr = "-";

            String day = Time.dateToString(calendar2.getTime(), "dd");
            String month = Time.dateToString(calendar2.getTime(), "MM");
            String year = Time.dateToString(calendar2.getTime(), "yyyy");

            dataDevice = uniqueDataMap.get(year+"-"+month+"-"+day);

            // A virtual device shows 26 and 60 for every day, and these are not run through the
            // Fahrenheit conversion.
            if(TempHumSecondActivity.isVirtualDevice()){
                dataDevice = new DataDevice();
                dataDevice.setTP("26");
                dataDevice.setHY("60");
            }


            if(dataDevice != null){
                tpStr = dataDevice.getTP();
                hdStr = dataDevice.getHY();
            }

            // Today's entry always uses the device's live readings instead of the day's average,
            // converted the same way as the header.
            if(dateNowYear.equals(year) && dateNowMonth.equals(month) && dateNowDay.equals(day)){
                hdStr = ""+ UsefullUtill.stringToInt(tempHum.getHumidity());
                tpStr = ""+ (isCelsius ? UsefullUtill.stringToInt(tempHum.getTemp())
                        : SmartHomeUtils.getTemp(UsefullUtill.stringToInt(tempHum.getTemp()), false));
            }

            // The five-argument overload stores the humidity as HD, which is the field the list
            // reads.
            list.add(madeTestData(year, month, day, tpStr, hdStr));
            calendar2.add(Calendar.DATE, -1);
        }

        return list;
    }

    /**
     * Pads to two digits, so 7 becomes "07" and 12 stays "12". It is used for the hour labels on
     * the X axis.
     */
    private String numFormat(int num){
        return num >= 10 ? (num+""):("0"+num);
    }

    /**
     * Fills one chart from dataDevices24Hours. X is milliseconds since the same hour yesterday,
     * and Y is humidity in percent, or temperature plus 10 so the axis can start at −10.
     */
    private void set24HoursData(LineChartView chart, boolean isTemp){
        List<PointValue> values = new ArrayList<>();

        List<AxisValue> axisValuesX = new ArrayList<>();
        List<AxisValue> axisValuesY = new ArrayList<>();

        // timeStart is the same hour yesterday at :00:00, the same base that getDataDevices24Hours
        // uses for its slots. Points and ticks share this origin.
        Calendar calendar = Calendar.getInstance();
        Time.dateToString(calendar.getTime(), "HH");
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        long timeStart = calendar.getTime().getTime();
        // Adds 25 ticks, one per hour at multiples of 3,600,000 ms. The last one sits at
        // 86,400,000, which still fits in an int.
        for(int i = 0; i <= 24; i++){

            String hour = Time.dateToString(calendar.getTime(), "HH");
            // The 25th tick is the current hour and gets the "now" label instead of a number.
            if(i == 24){
                AxisValue axisValue = new AxisValue((int)(calendar.getTime().getTime()-timeStart)).setLabel(BaseApplication.getMyApplication().getString(R.string.now));
                axisValuesX.add(axisValue);
            }else{
                AxisValue axisValue = new AxisValue((int)(calendar.getTime().getTime()-timeStart)).setLabel(numFormat(UsefullUtill.stringToInt(hour)));
                axisValuesX.add(axisValue);
            }

            calendar.add(Calendar.HOUR, 1);
        }

        // Becomes the top of the viewport: 80 for temperature, which fits the highest label (60℃
        // plotted at 70), and 110 for humidity, just above 100%.
        int height = 0;
        if(isTemp){
            height = 80;

            // A tick value is Celsius plus 10, so 0 is labelled −10℃ and 70 is labelled 60℃. This
            // matches the +10 shift applied to the points.
            if(isCelsius){
                axisValuesY.add(new AxisValue(0).setLabel("-10℃"));
                axisValuesY.add(new AxisValue(10).setLabel("0℃"));
                axisValuesY.add(new AxisValue(20).setLabel("10℃"));
                axisValuesY.add(new AxisValue(30).setLabel("20℃"));
                axisValuesY.add(new AxisValue(40).setLabel("30℃"));
                axisValuesY.add(new AxisValue(50).setLabel("40℃"));
                axisValuesY.add(new AxisValue(60).setLabel("50℃"));
                axisValuesY.add(new AxisValue(70).setLabel("60℃"));
            }else{
                // The tick positions stay the same. Only the labels change to the Celsius points
                // run through SmartHomeUtils.getTemp with the °F unit string.
                axisValuesY.add(new AxisValue(0).setLabel(SmartHomeUtils.getTemp(-10, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
                axisValuesY.add(new AxisValue(10).setLabel(SmartHomeUtils.getTemp(0, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
                axisValuesY.add(new AxisValue(20).setLabel(SmartHomeUtils.getTemp(10, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
                axisValuesY.add(new AxisValue(30).setLabel(SmartHomeUtils.getTemp(20, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
                axisValuesY.add(new AxisValue(40).setLabel(SmartHomeUtils.getTemp(30, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
                axisValuesY.add(new AxisValue(50).setLabel(SmartHomeUtils.getTemp(40, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
                axisValuesY.add(new AxisValue(60).setLabel(SmartHomeUtils.getTemp(50, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
                axisValuesY.add(new AxisValue(70).setLabel(SmartHomeUtils.getTemp(60, false)+BaseApplication.getMyApplication().getString(R.string.fCompany)));
            }
        }else{
            height = 110;
            axisValuesY.add(new AxisValue(0).setLabel("0%"));
            axisValuesY.add(new AxisValue(20).setLabel("20%"));
            axisValuesY.add(new AxisValue(40).setLabel("40%"));
            axisValuesY.add(new AxisValue(60).setLabel("60%"));
            axisValuesY.add(new AxisValue(80).setLabel("80%"));
            axisValuesY.add(new AxisValue(100).setLabel("100%"));
        }

        // One point per record, in the list's date order.
        for(int i =0; i < dataDevices24Hours.size(); i++){
            float value = 0;
            if(isTemp){
                //温度轴从-10开始，偏移10
                value = UsefullUtill.stringToFloat(dataDevices24Hours.get(i).getTP())+10;
            }else {
                value = UsefullUtill.stringToFloat(dataDevices24Hours.get(i).getHY());
            }

            // x is the record's time minus timeStart in ms. A record at 14:30 yesterday, when
            // timeStart is 14:00, lands at 1,800,000.
            PointValue pointValue = new PointValue(
                    (int)(dataDevices24Hours.get(i).getDate().getTime()-timeStart),
                    value);
            values.add(pointValue);
        }

        List<Line> lines = new ArrayList<Line>();
        // Humidity and temperature each use their own line colour and Y grid colour, picked with
        // isTemp.
        int colorId = BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_hum_line_color);
        if(isTemp){
            colorId = BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_temp_line_color);
        }
        Line line = new Line(values).setColor(colorId);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setStrokeWidth(1);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(false);
        line.setPointColor(BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_point_color));
        line.setLableTextSize(BaseApplication.getMyApplication().getResources().getDimensionPixelSize(R.dimen.font_size_12sp));
        line.setLableTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_color));
        line.setHighLightPointColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));

        // Labels are only drawn for a selected point, and they show two decimal places.
        SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter(2);
        line.setFormatter(formatter);

        line.setHasGradientToTransparent(true);

        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        //Axis Line
        Axis axisX = new Axis(axisValuesX);
        axisX.setHasLines(false);
        axisX.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_records_txt_color));
        axisX.setHasSeparationLine(false);
        axisX.setTextSize(11);

        int colorIdY = BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_hum_y_line_color);
        if(isTemp){
            colorIdY = BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_chart_temp_y_line_color);
        }

        Axis axisY = new Axis(axisValuesY);
        axisY.setHasLines(true);
        axisY.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.temp_hum_records_txt_color));
        axisY.setHasSeparationLine(false);
        axisY.setLineColor(colorIdY);
        axisY.setTextSize(11);

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setAxisYRight(null);

        // Touch and scrolling are off, so the chart always shows the fixed window set below.
        chart.setInteractive(false);
        chart.setZoomType(ZoomType.HORIZONTAL);
        // With 25 points, 25/7 is 3, which is not below 3, so the max zoom is 25/3 = 8. With 14
        // points, 14/7 is 2, so it is 3.
        chart.setMaxZoom(values.size()/7 < 3 ? 3: (values.size()/3));
        chart.setLineChartData(data);
        chart.setVisibility(View.VISIBLE);

        chart.setNoMargin(false);
        chart.setScrollEnabled(false);

        // Width 90,000,000 ms is 25 hours. That covers points up to the end of the current hour,
        // which the query allows (just under 89,999,000 ms). The bottom is −10, a little below the
        // zero line.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.left = 0;
        v.right= 90000000;
        v.top = height;
        v.bottom= -10;

        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        //加入选中事件(需要监听选中事件的设置true)
        chart.setValueSelectionEnabled(true);
        // Selecting a point only writes its indices and values to the log. Deselection does
        // nothing.
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                BaseApplication.getLogger().e("lineIndex:"+lineIndex+"\tpointIndex:"+pointIndex+"\tvalue x:"+value.getX()+"\tvalue y:"+value.getY());
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    /**
     * Rebuilds the daily list from scratch. The rows are added from the last entry back to the
     * first, and the list is padded to at least seven rows.
     */
    private void setDayRecordData(List<DataDevice> dayHumRecords){
        llContainerRecords.removeAllViews();

        DataDevice dataDevice = null;
        // Going in reverse puts the oldest day first, because madeTestData(Calendar) places today
        // at index 0.
        for(int i = dayHumRecords.size()-1; i>=0; i--){
            dataDevice = dayHumRecords.get(i);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.temphum_layout_item_temp_hum_record, llContainerRecords, false);
            TextView txtDay = (TextView) view.findViewById(R.id.txt_day_temp_hum_record);
            TextView txtTemp = (TextView) view.findViewById(R.id.txt_temp_record);
            TextView txtHum = (TextView) view.findViewById(R.id.txt_hum_record);

            // Shows the month and day strings as stored, for example "03-10".
            txtDay.setText(dataDevice.getMonth()+"-"+dataDevice.getDay());

            // "-" is shown as is, with no unit. Otherwise the value is converted with stringToInt
            // and gets the °C or °F label from isCelsius.
            String tempMsg = dataDevice.getTP().equals("-") ? dataDevice.getTP() : (UsefullUtill.stringToInt(dataDevice.getTP())+""+
                    (isCelsius ? BaseApplication.getMyApplication().getString(R.string.cCompany) : BaseApplication.getMyApplication().getString(R.string.fCompany)));

            txtTemp.setText(tempMsg);

            // Humidity is read from HD, which is where madeTestData puts it. A "-" placeholder
            // gets no "%".
            String hdMsg = dataDevice.getHD().equals("-") ? dataDevice.getHD() : (dataDevice.getHD()+"%");

            txtHum.setText(hdMsg);

            llContainerRecords.addView(view);

        }

        // When the list is empty, an empty record stands in so the padding rows below can still be
        // built.
        if(dataDevice == null){
            dataDevice = new DataDevice();
        }

        //补足7行不可见的占位项
        while (llContainerRecords.getChildCount() < 7 && dataDevice != null){

            View view = LayoutInflater.from(mActivity).inflate(R.layout.temphum_layout_item_temp_hum_record, llContainerRecords, false);
            TextView txtDay = (TextView) view.findViewById(R.id.txt_day_temp_hum_record);
            TextView txtTemp = (TextView) view.findViewById(R.id.txt_temp_record);
            TextView txtHum = (TextView) view.findViewById(R.id.txt_hum_record);

            txtDay.setText(dataDevice.getMonth()+"-"+dataDevice.getDay());
            txtTemp.setText(dataDevice.getTP()+UsefullUtill.stringToInt(dataDevice.getTP())+
                    (isCelsius ? BaseApplication.getMyApplication().getString(R.string.cCompany) : BaseApplication.getMyApplication().getString(R.string.fCompany)));
            txtHum.setText(dataDevice.getHD()+"%");

            // The padding rows are INVISIBLE, not GONE, so each still takes its height and the
            // list stays seven rows tall.
            view.setVisibility(View.INVISIBLE);
            llContainerRecords.addView(view);
        }
    }

    /**
     * Handles the back and more buttons in the title bar. Other views are not registered with this
     * listener.
     */
    @Override
    public void onClick(View v) {
        // Calls too close together, keyed on this layout id, are logged and ignored.
        if(!UsefullUtill.judgeClick(R.layout.temphum_layout_details_frag, 500)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }

        if(v.getId() == titleBarReturn.getId()){
            TempHumSecondActivity.finishTempHumActivity();
        }else if(v.getId() == titleBarMore.getId()){

           // A virtual device cannot open the more menu, so a tip is shown instead.
           if(TempHumSecondActivity.isVirtualDevice()){
               XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
               return;
            }

            // The device keys are added only when a device is present. The menu activity opens
            // either way, with an empty bundle if there is no device.
            Bundle bundle = new Bundle();
            SubDevice tempHum = TempHumSecondActivity.getTempHum();
            if(tempHum != null){
                bundle.putBoolean("isdevice", true);//是否是设备
                bundle.putString("device-mac", tempHum.getDeviceMac());
                bundle.putBoolean("is-sub", true);//是否子设别
                bundle.putString("zigbee-mac", tempHum.getZigbeeMac());//zigbee设备的mac
            }

            TempHumSecondActivity.openActivityStatic(TempHumMoreMenuActivity.class, bundle);
        }
    }

    /**
     * Only inflates the layout. All binding and loading happen in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.temphum_layout_details_frag, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the title and the "new" badge again on each resume from the current device, while
        // the records are loaded only once, from onViewCreated.
        SubDevice tempHum = TempHumSecondActivity.getTempHum();
        if(tempHum != null){
            titleBarTitle.setText(tempHum.getDeviceName());
            titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));

            if(viewNew != null){
                viewNew.setVisibility(tempHum.isNews() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before the header is filled and before the load message is sent, because
        // both the header and the loaders use it.
        isCelsius = "on".equals(settingTool.getSettingValue("setting_temp_company", "on"));

        titleBar = (FrameLayout) view.findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) view.findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) view.findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) view.findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) view.findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) view.findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) view.findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) view.findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) view.findViewById(R.id.title_bar_share);

        txtHum = (TextView) view.findViewById(R.id.txt_hum);
        txtTemp = (TextView) view.findViewById(R.id.txt_temp);

        llContainerRecords = (LinearLayout) view.findViewById(R.id.ll_container_records);

        chartHum = (LineChartView) view.findViewById(R.id.chart_hum_today);
        chartTemp = (LineChartView) view.findViewById(R.id.chart_temp_today);

        viewNew = view.findViewById(R.id.title_bar_new);
        txtTempUnit = (TextView) view.findViewById(R.id.txt_temp_company);
        txtTempLine = (TextView) view.findViewById(R.id.txt_temp_line);

        // Only these two buttons use the fragment's onClick.
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);

        //init view
        titleBarShare.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.VISIBLE);

        titleBarReturn.setImageResource(R.drawable.icon_back_white);
        titleBarMore.setImageResource(R.drawable.icon_more_white);
        titleBar.setBackgroundColor(0xFF29E2A3);

        // The header is filled only when a device is present. Otherwise the title and readings
        // keep what the layout shows.
        SubDevice tempHum = TempHumSecondActivity.getTempHum();
        if(tempHum != null){
            titleBarTitle.setText(tempHum.getDeviceName());
            titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));

            // The header shows the live readings through stringToInt, the temperature in the unit
            // whose label is chosen below.
            txtHum.setText(UsefullUtill.stringToInt(tempHum.getHumidity())+"");
            txtTemp.setText((isCelsius ? UsefullUtill.stringToInt(tempHum.getTemp())
                    : SmartHomeUtils.getTemp(UsefullUtill.stringToInt(tempHum.getTemp()), false))+"");

            // The unit label and the chart caption follow the same flag as the number shown in the
            // header.
            if(isCelsius){
                txtTempUnit.setText(BaseApplication.getMyApplication().getString(R.string.cCompany));
                txtTempLine.setText(BaseApplication.getMyApplication().getString(R.string.today_temp_line));
            }else{
                txtTempUnit.setText(BaseApplication.getMyApplication().getString(R.string.fCompany));
                txtTempLine.setText(BaseApplication.getMyApplication().getString(R.string.today_temp_line_f_company));
            }
        }

        // Resolved once. If the host is not a TempHumSecondActivity, it stays null.
        if(mActivity == null){
            FragmentActivity activity = getActivity();
            if(activity != null){
                if(activity instanceof TempHumSecondActivity){
                    mActivity = (TempHumSecondActivity) activity;
                }
            }
        }

        // This starts the load and draw cycle. The message is handled later on the handler's
        // thread, after this method returns.
        mHandler.sendEmptyMessage(MSG_GET_TEMP_HUM_RECORDS);
    }
}
