/*
 * Shows a device's electricity use as today, 7-day, 30-day and 12-month totals, plus a scrollable
 * column chart for the period picked in a radio group. Each resume starts a background runnable
 * that sums stored WET readings per day and per month from the local database, fills gaps with
 * zero entries, and hands new lists to the main thread through mHandler. The day lists arrive
 * first with MSG_SHOW_MONTH_DATA so the week and month views can draw early. The year list follows
 * with MSG_INIT_DATA_COMPLITE, which also hides the progress HUD. The list fields are reassigned
 * only on the main thread, where the handler, the radio listener and setData read them.
 */
package com.calrezo.wifimetrtingplugin;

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
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.metrtingplugin.R;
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

public class WifiPowerColumnChartActivity extends GwBaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Sent after the 12-month list is posted; its handler hides the HUD and refreshes every total
     * and whichever chart is checked.
     */
    private static final int MSG_INIT_DATA_COMPLITE = 10000;
	/**
	 * Sent after the 30-day and 7-day lists are posted, so those views can show before the yearly
	 * query ends.
	 */
	private static final int MSG_SHOW_MONTH_DATA = 10086;

	private TextView subTitleBarTitle;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private ImageView titleBarRedpoint;
    private ImageView titleBarMore;
    private ImageView titleBarShare;
	/**
	 * Last entry of the 30-day list, which is today's; it is null until the first load, and then
	 * today's total shows 0.
	 */
	private DataDevice todayData;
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
	private ColumnChartView chartPowerElectStatistics;
	/**
	 * Holds seven entries after a load, one per day ending today; it is empty before that, so its
	 * sum shows 0.
	 */
	private List<DataDevice> weekDatas = new ArrayList<DataDevice>();
	/**
	 * Holds thirty entries, one per day from 29 days ago to today, each with year, month, day and
	 * ET.
	 */
	private List<DataDevice> monthDatas = new ArrayList<DataDevice>();
	/**
	 * Holds twelve entries, one per month from 11 months back to the current month, with year,
	 * month and ET but no day.
	 */
	private List<DataDevice> yearDatas = new ArrayList<DataDevice>();
	private ColumnChart columnChart;
	private TextView txtDayUnit;
	private TextView txtWeekUnit;
	private TextView txtMonthUnit;
	private TextView txtYearUnit;
	private HorizontalScrollView scrollView;

	/**
	 * Created on the main thread with the default looper, so messages and runnables posted by the
	 * worker run here in the order they were queued.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_INIT_DATA_COMPLITE:
					dismissHUMProgress();
					//今日用电量
					if (todayData == null) {
						txtTodayPowerElectStatistics.setText("0");
					} else {
						// ET holds thousandths of the summed WET value, so dividing by 1000.0
						// restores it; for a stored ET of 1234, numFormat gets 1.234.
						txtTodayPowerElectStatistics.setText(UsefullUtill.numFormat(todayData.getET() / 1000.0));
					}
					txtDayUnit.setText(R.string.power_company);
					//最近7天用电量
					int sumW = 0;
					for (int i = 0; i < weekDatas.size(); i++) {
						sumW += weekDatas.get(i).getET();
					}
					//最近30天用电量
					int sumM = 0;
					for (int i = 0; i < monthDatas.size(); i++) {
						sumM += monthDatas.get(i).getET();
					}
					//最近1年用电量
					int sumY = 0;
					for (int i = 0; i < yearDatas.size(); i++) {
						sumY += yearDatas.get(i).getET();
					}

					txtWeekPowerElectStatistics.setText(UsefullUtill.numFormat(sumW / 1000.0));
					txtWeekUnit.setText(R.string.power_company);
					txtMonthPowerElectStatistics.setText(UsefullUtill.numFormat(sumM / 1000.0));
					txtMonthUnit.setText(R.string.power_company);
					txtYearPowerElectStatistics.setText(UsefullUtill.numFormat(sumY / 1000.0));
					txtYearUnit.setText(R.string.power_company);
					// The chart follows the checked radio button; if none is checked, no chart is
					// drawn.
					if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoWeek.getId()) {
						setData(initWeedkData());
					} else if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoMonth.getId()) {
						setData(initMonthData());
					} else if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoYear.getId()) {
						setData(initYearData());
					}
					break;
				// Runs before the yearly query finishes, so it leaves the year total and the HUD
				// as they were.
				case MSG_SHOW_MONTH_DATA:
					//今日用电量
					if (todayData == null) {
						txtTodayPowerElectStatistics.setText("0");
					} else {
						txtTodayPowerElectStatistics.setText(UsefullUtill.numFormat(todayData.getET() / 1000.0));
					}
					txtDayUnit.setText(R.string.power_company);
					//最近7天用电量
					int sumW1 = 0;
					for (int i = 0; i < weekDatas.size(); i++) {
						sumW1 += weekDatas.get(i).getET();
					}
					//最近30天用电量
					int sumM1 = 0;
					for (int i = 0; i < monthDatas.size(); i++) {
						sumM1 += monthDatas.get(i).getET();
					}


					txtWeekPowerElectStatistics.setText(UsefullUtill.numFormat(sumW1 / 1000.0));
					txtWeekUnit.setText(R.string.power_company);
					txtMonthPowerElectStatistics.setText(UsefullUtill.numFormat(sumM1 / 1000.0));
					txtMonthUnit.setText(R.string.power_company);

					// The year list is not yet updated at this point, so the year chart is not
					// drawn here. It is drawn later under MSG_INIT_DATA_COMPLITE.
					if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoWeek.getId()) {
						setData(initWeedkData());
					} else if (rgpPowerElectStatistics.getCheckedRadioButtonId() == rdoMonth.getId()) {
						setData(initMonthData());
					}
					break;
			}

		}
	};

	/**
	 * Each of these returns the live field list rather than a copy, which lets setData match it
	 * against the fields by size.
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


	/**
	 * Builds labels and a label-to-value map from one of the three lists and passes them to
	 * columnChart. The branch is picked only by size: the first of yearDatas, weekDatas and
	 * monthDatas whose size equals the argument's wins, and that branch then reads the field, not
	 * the argument. After a load, 12 selects months, 7 the week and 30 the month; before any load
	 * all three lists are empty and the year branch draws an empty chart.
	 */
	private void setData(List<DataDevice> initWeedkData) {
		List<String> lables = new ArrayList<String>();
		Map<String, Integer> data = new HashMap<String, Integer>();

		// Today's yyyy, MM and dd strings, compared with each day entry so that today's column
		// gets the localized today label instead of MM-dd.
		Calendar c = Calendar.getInstance();
		String dd = Time.dateToString(c.getTime(), "dd");
		String MM = Time.dateToString(c.getTime(), "MM");
		String yyyy = Time.dateToString(c.getTime(), "yyyy");

		if (initWeedkData.size() == yearDatas.size()) {
			for (int i = 0; i < yearDatas.size(); i++) {
				lables.add(yearDatas.get(i).getMonth());
				// Each value is ET times 10, so an ET of 1234 is sent as 12340; twelve consecutive
				// months always have distinct MM labels, so no map key is overwritten.
				data.put(yearDatas.get(i).getMonth(),
						yearDatas.get(i).getET() * 10);//图形需要变长
			}
		} else if (initWeedkData.size() == weekDatas.size()) {
			for (int i = 0; i < weekDatas.size(); i++) {
				if (!yyyy.equals(weekDatas.get(i).getYear())
						|| !MM.equals(weekDatas.get(i).getMonth()) || !dd.equals(weekDatas
								.get(i).getDay())) {
					// Labels look like 06-24 and also key the map, so each day needs a distinct
					// label; 30 consecutive days always give one.
					lables.add(weekDatas.get(i).getMonth() + "-" + weekDatas.get(i).getDay());
					data.put(
							weekDatas.get(i).getMonth() + "-" + weekDatas.get(i).getDay(),
							weekDatas.get(i).getET() * 10);//图形需要变长
				} else {
					lables.add(BaseApplication.getMyApplication().getString(R.string.today));
					data.put(BaseApplication.getMyApplication().getString(R.string.today),
							weekDatas.get(i).getET() * 10);//图形需要变长
				}
			}
		} else if (initWeedkData.size() == monthDatas.size()) {
			for (int i = 0; i < monthDatas.size(); i++) {
				if (!yyyy.equals(monthDatas.get(i).getYear())
						|| !MM.equals(monthDatas.get(i).getMonth()) || !dd.equals(monthDatas
								.get(i).getDay())) {
					lables.add(monthDatas.get(i).getMonth() + "-" + monthDatas.get(i).getDay());
					data.put(
							monthDatas.get(i).getMonth() + "-" + monthDatas.get(i).getDay(),
							monthDatas.get(i).getET() * 10);//图形需要变长
				} else {
					lables.add(BaseApplication.getMyApplication().getString(R.string.today));
					data.put(BaseApplication.getMyApplication().getString(R.string.today),
							monthDatas.get(i).getET() * 10
					);
				}
			}
		}
		columnChart.setMinValue(0);
		columnChart.setData(data, lables);

		// Scroll to the newest column once the chart has been laid out
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// w is how much wider the chart is than the viewport; a chart no wider than the
				// viewport gives w <= 0 and is left unscrolled.
				int w = columnChart.getWidth() - scrollView.getWidth();
				if (w > 0) {
					scrollView.scrollTo(w, 0);
				}
			}
		}, 10);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// device comes from the base activity; without it, no load starts and the HUD is not
		// shown.
		if(device!=null) {
			showHUDProgress();
			// Registered in runnableList and queued through SingleThreadUtils.execFrist; each
			// resume queues a new load.
			GetDeviceDatasRunnable runnable = new GetDeviceDatasRunnable(this);
			runnableList.add(runnable);
			SingleThreadUtils.getIntance().execFrist(runnable);
		}
	}

	@Override
	public void deviceData(String dataString) {
		BaseApplication.getLogger().e("dataString:" + dataString);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes final int checkedId) {
		List<DataDevice> dataDevices = null;
		if (checkedId == rdoWeek.getId()) {
			BaseApplication.getLogger().e("点击查看7天使用电量曲线图！");
			dataDevices = initWeedkData();
		} else if (checkedId == rdoMonth.getId()) {
			BaseApplication.getLogger().e("点击查看30天使用电量曲线图！");
			dataDevices = initMonthData();
		} else if (checkedId == rdoYear.getId()) {
			BaseApplication.getLogger().e("点击查看1年使用电量曲线图！");
			dataDevices = initYearData();
		} else {
			return;
		}
		setData(dataDevices);
	}

	@Override
	public void onClickListener(View v) {
		// Clicks rejected by UsefullUtill.judgeClick are logged as too fast and ignored; only the
		// back arrow acts, by closing the activity.
		if (!UsefullUtill.judgeClick(R.layout.activity_wifi_power_metrting_plugin_column_chart, 500)) {
			BaseApplication.getLogger().e("点击过快！");
			return;
		}
		if (v.getId() == titleBarReturn.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_power_metrting_plugin_column_chart);
		StatusBarUtil.setTranslucent(this, 0);
		XlinkUtils.StatusBarLightMode(this);
		titleBar = ((FrameLayout)findViewById(R.id.title_bar));
        titleBarReturn = ((ImageView)findViewById(R.id.title_bar_return));
        titleBarTitle = ((TextView)findViewById(R.id.title_bar_title));
        titleBarTitleSpinner = ((MaterialSpinner)findViewById(R.id.title_bar_title_spinner));
        subTitleBarTitle = ((TextView)findViewById(R.id.sub_title_bar_title));
        titleBarMore = ((ImageView)findViewById(R.id.title_bar_more));
        titleBarRedpoint = ((ImageView)findViewById(R.id.title_bar_redpoint));
        titleBarShare = ((ImageView)findViewById(R.id.title_bar_share));

		rgpPowerElectStatistics = (RadioGroup)findViewById(R.id.rgp_power_elect_statistics);
		rdoWeek = (RadioButton)findViewById(R.id.rdo_week);
		rdoMonth = (RadioButton)findViewById(R.id.rdo_month);
		rdoYear = (RadioButton)findViewById(R.id.rdo_year);
		rlTodayPowerContainer = (LinearLayout)findViewById(R.id.rl_today_power_container);
		rlWeekPowerContainer = (RelativeLayout)findViewById(R.id.rl_week_power_container);
		rlMonthPowerContainer = (RelativeLayout)findViewById(R.id.rl_month_power_container);
		rlYearPowerContainer = (RelativeLayout)findViewById(R.id.rl_year_power_container);
		txtTodayPowerElectStatistics = (TextView)findViewById(R.id.txt_today_power_elect_statistics);
		txtWeekPowerElectStatistics = (TextView)findViewById(R.id.txt_week_power_elect_statistics);
		txtMonthPowerElectStatistics = (TextView)findViewById(R.id.txt_month_power_elect_statistics);
		txtYearPowerElectStatistics = (TextView)findViewById(R.id.txt_year_power_elect_statistics);
		chartPowerElectStatistics = (ColumnChartView)findViewById(R.id.chart_power_elect_statistics);
		columnChart = (ColumnChart)findViewById(R.id.column_chart_power_elect_statistics);
		txtDayUnit = (TextView)findViewById(R.id.txt_today_power_elect_statistics_company);
		txtWeekUnit = (TextView)findViewById(R.id.txt_week_power_elect_statistics_company);
		txtMonthUnit = (TextView)findViewById(R.id.txt_month_power_elect_statistics_company);
		txtYearUnit = (TextView)findViewById(R.id.txt_year_power_elect_statistics_company);
		scrollView = (HorizontalScrollView)findViewById(R.id.scroll_power_elect_statistics);

		titleBarReturn.setOnClickListener(this);
		// Registered before any load, so a radio change can call setData on lists that are still
		// empty.
		rgpPowerElectStatistics.setOnCheckedChangeListener(this);

		titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
		titleBarTitle.setText(R.string.txt_metrting_plugin_elect);
		titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBarTitle.setTextColor(getResources().getColor(R.color.white));
        titleBarReturn.setImageResource(R.drawable.icon_back_white);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(MSG_INIT_DATA_COMPLITE);
		// Passing null clears every pending message and posted runnable, including the delayed
		// scroll and any list hand-offs the worker queued, so none of them runs after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Static and holding only a weak reference, so the queued work does not keep the activity
	 * alive; run() reads the activity through get() at each use.
	 */
	private static class GetDeviceDatasRunnable implements Runnable {
		private WeakReference<WifiPowerColumnChartActivity> wifiPowerColumnChartActivity;

		public GetDeviceDatasRunnable(WifiPowerColumnChartActivity wifiPowerColumnChartActivity) {
			this.wifiPowerColumnChartActivity = new WeakReference<>(wifiPowerColumnChartActivity);
		}

		@Override
		public void run() {
			Cursor cursor = null;
			Cursor monthCursor = null;
			try {
				// Fresh lists are filled here and handed to the main thread when complete, so a
				// repeated resume does not append to the previous load.
				final List<DataDevice> yearList = new ArrayList<DataDevice>();
				final List<DataDevice> monthList = new ArrayList<DataDevice>();
				final List<DataDevice> weekList = new ArrayList<DataDevice>();

				// End of today at 23:59:59; end is read before any change because startSC below is
				// the same Calendar object.
				Calendar nowSC = Calendar.getInstance();
				nowSC.set(Calendar.HOUR_OF_DAY, 23);
				nowSC.set(Calendar.MINUTE, 59);
				nowSC.set(Calendar.SECOND, 59);
				Date end = nowSC.getTime();

				// Start is 30 days back at 00:00:00, a 31-day window; the first day's row is
				// summed, but the 30-entry list below never looks it up.
				Calendar startSC = nowSC;
				startSC.add(Calendar.DATE, -30);
				startSC.set(Calendar.HOUR_OF_DAY, 0);
				startSC.set(Calendar.MINUTE, 0);
				startSC.set(Calendar.SECOND, 0);

				// Dates are compared as millisecond strings, the device MAC is bound to both
				// submac and deviceMac, and rows are limited to the current user; each result row
				// is one day with WET summed as ET.
				monthCursor = DataSupport.findBySQL("select year, month, day, sum(WET) as ET from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?  group by year, month, day",
						"" + startSC.getTime().getTime(),
						"" + end.getTime(),
						wifiPowerColumnChartActivity.get().device.getDeviceMac(),
						wifiPowerColumnChartActivity.get().device.getDeviceMac(),
						"" + BaseApplication.getMyApplication().getUserInfo().getId());

				HashMap<String, Integer> dataMap = new HashMap<>();
				if (monthCursor != null) {
					BaseApplication.getLogger().d("cursor count:" + monthCursor.getCount());
					while (monthCursor.moveToNext()) {
						String year = monthCursor.getString(monthCursor.getColumnIndex("year"));
						String month = monthCursor.getString(monthCursor.getColumnIndex("month"));
						String day = monthCursor.getString(monthCursor.getColumnIndex("day"));
						String wet = monthCursor.getString(monthCursor.getColumnIndex("ET"));

						BaseApplication.getLogger().d("ET:" + wet);
						Double doubleWet = 0.0;
						// An empty or unparsable ET leaves 0.0 for that day.
						if (!TextUtils.isEmpty(wet)) {
							try {
								doubleWet = Double.parseDouble(wet);
							} catch (Exception e) {
								BaseApplication.getLogger().e(e);
							}
						}

						// Stored as thousandths truncated to int, so a sum of 1.2345 becomes 1234.
						// The key uses the stored year, month and day text and matches the loop
						// below only when that text equals the zero-padded yyyy, MM and dd
						// strings.
						dataMap.put(year + "-" + month + "-" + day, (int) (doubleWet * 1000));
					}
					monthCursor.close();
				}

				Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
				ca.setTime(new Date());
				ca.add(Calendar.DATE, -29);//把日期设置到29天前

				// Walks 30 days, from 29 days ago through today, giving a zero entry to any day
				// with no row; if today is the 30th of a month, the list runs from the 1st to the
				// 30th.
				int i = 0;
				while (i < 30) {
					String dd = Time.dateToString(ca.getTime(), "dd");
					String MM = Time.dateToString(ca.getTime(), "MM");
					String yyyy = Time.dateToString(ca.getTime(), "yyyy");
					Integer integer = dataMap.get(yyyy+"-"+MM+"-"+dd);
					int et;
					if (integer == null) {
						et = 0;
					} else {
						et = integer;
					}

					BaseApplication.getLogger().d("yyyyy:" + yyyy + "\tMM:" + MM + "\tdd:" + dd + "\tet:" + et);
					DataDevice dataDevice = new DataDevice();
					dataDevice.setET(et);
					dataDevice.setDay(dd);
					dataDevice.setMonth(MM);
					dataDevice.setYear(yyyy);
					monthList.add(dataDevice);
					ca.add(Calendar.DATE, 1);//把日期往后增加一天
					i++;
				}

				// Indices 23 to 29 are the last seven days, today included; in the example above,
				// that is the 24th to the 30th.
				weekList.addAll(monthList.subList(23, 30));

				// Today is always the last of the 30 entries.
				final DataDevice today = monthList.get(monthList.size() - 1);

				final WifiPowerColumnChartActivity activity = wifiPowerColumnChartActivity.get();
				// Posted before the message on the same handler, so the new lists are in place
				// when MSG_SHOW_MONTH_DATA is handled.
				activity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.monthDatas = monthList;
						activity.weekDatas = weekList;
						activity.todayData = today;
					}
				});
				wifiPowerColumnChartActivity.get().mHandler.sendEmptyMessage(MSG_SHOW_MONTH_DATA);


				// A fresh Calendar is needed because nowSC was moved back 30 days above; again,
				// end is read before startSC, the same object, is shifted 12 months back.
				nowSC = Calendar.getInstance();
				nowSC.set(Calendar.HOUR_OF_DAY, 23);
				nowSC.set(Calendar.MINUTE, 59);
				nowSC.set(Calendar.SECOND, 59);
				end = nowSC.getTime();

				startSC = nowSC;
				startSC.add(Calendar.MONTH, -12);
				startSC.set(Calendar.HOUR_OF_DAY, 0);
				startSC.set(Calendar.MINUTE, 0);
				startSC.set(Calendar.SECOND, 0);


				// Same filters as the daily query but grouped by year and month, so each row is
				// one month's summed WET.
				cursor = DataSupport.findBySQL("select year, month, sum(WET) as ET from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ? group by year, month",
						"" + startSC.getTime().getTime(),
						"" + end.getTime(),
						wifiPowerColumnChartActivity.get().device.getDeviceMac(),
						wifiPowerColumnChartActivity.get().device.getDeviceMac(),
						"" + BaseApplication.getMyApplication().getUserInfo().getId());

				HashMap<String, Integer> dataMap1 = new HashMap<>();
				if (cursor != null) {
					BaseApplication.getLogger().d("cursor count:" + cursor.getCount());
					while (cursor.moveToNext()) {
						String year = cursor.getString(cursor.getColumnIndex("year"));
						String month = cursor.getString(cursor.getColumnIndex("month"));
						String wet = cursor.getString(cursor.getColumnIndex("ET"));

						BaseApplication.getLogger().d("ET:" + wet);
						Double doubleWet = 0.0;
						if (!TextUtils.isEmpty(wet)) {
							try {
								doubleWet = Double.parseDouble(wet);
							} catch (Exception e) {
								BaseApplication.getLogger().e(e);
							}
						}

						// The key is year-month and, as above, matches only when the stored text
						// equals the yyyy and MM strings.
						dataMap1.put(year + "-" + month, (int) (doubleWet * 1000));
					}
					cursor.close();
				}

				// Reset to now, because the day loop left ca one day past today.
				ca.setTime(new Date());
				ca.add(Calendar.MONTH, -11);//把日期设置到11个月前

				// Covers twelve months, from 11 months back through the current month; in month 6
				// it runs from month 7 of the previous year, and the query's first month, 12 back,
				// is not included.
				i = 0;
				while (i < 12) {

					String MM = Time.dateToString(ca.getTime(), "MM");
					String yyyy = Time.dateToString(ca.getTime(), "yyyy");
					Integer integer = dataMap1.get(yyyy + "-" + MM);
					int et;
					if (integer == null) {
						et = 0;
					} else {
						et = integer;
					}

					BaseApplication.getLogger().d("yyyyy:" + yyyy + "\tMM:" + MM + "\tet:" + et);
					DataDevice dataDevice = new DataDevice();
					dataDevice.setET(et);
					dataDevice.setMonth(MM);
					dataDevice.setYear(yyyy);
					yearList.add(dataDevice);
					ca.add(Calendar.MONTH, 1);//把日期往后增加一个月
					i++;
				}
				// Posted ahead of MSG_INIT_DATA_COMPLITE, so the year list is set before the
				// totals and the chart are refreshed.
				activity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.yearDatas = yearList;
					}
				});
				wifiPowerColumnChartActivity.get().mHandler.sendEmptyMessage(MSG_INIT_DATA_COMPLITE);
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			} finally {
				// On the normal path the cursors are already closed; closing them here covers an
				// exception thrown mid-read, and each close failure is only logged.
				if (monthCursor != null) {
					try {
						monthCursor.close();
					} catch (Exception e) {
						BaseApplication.getLogger().e(e);
					}
				}
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						BaseApplication.getLogger().e(e);
					}
				}
			}
		}
	}
}
