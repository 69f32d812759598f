/*
 * Shows the history of one air reading, picked by the "air-type" extra, as a 24-hour chart, a
 * 7-day chart and a scrolling list of daily values. initData sets the labels and the column name
 * DataName, then queues InitDataRunnable, which queries LitePal's datadevice table and fills the
 * shared point, axis and list fields. That worker posts show24HoursData to mHandler and then sends
 * a what==1 message, whose handler calls setdata to draw the 7-day chart and the list. Each
 * load-more moves offset back seven days and runs Refresh7DaysRunnable, which prepends an older
 * week to datalist on the main thread.
 */
package com.calrezo.air;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import com.calrezo.air.modle.AirChart7Day;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.ThemeUtils;
import com.calrezo.utils.Stringtotype;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.recyclerview.HorizontalLoadMoreView;
import com.calrezo.widget.recyclerview.MyFamiliarRefreshRecyclerView;
import com.calrezo.widget.systembartintmanager.SystemBarTintManager;
import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.litepal.crud.DataSupport;

/**
 * Registered as the list's load-more listener in setdata, so reaching the end of the horizontal
 * 7-day list calls onLoadMore to fetch an older week.
 */
public class AirChartActivity extends GwBaseActivity implements FamiliarRefreshRecyclerView.OnLoadMoreListener {
	private RelativeLayout themetable, setLayout;
	private RelativeLayout setlayout;
	private ImageView btnback, btnok, imagemax;
	private TextView title, tnow, tdata, tunit, t24hous, t7day;
	private ImageView titleBarShare;
	private LineChartView TwentyFourChart, SevenChart;
	private LineChartData TwentyFourData, SevenData;
	/**
	 * Values 1 to 7 each select a branch in initData (case 7 is TVOC) that sets labels, icons and
	 * DataName; any other value leaves DataName null.
	 */
	private int airtype;
	/**
	 * Current reading as text. It labels the screen and replaces the database average for the
	 * current hour, and for today when today has no average.
	 */
	private String airdata;
	/**
	 * 1 means Celsius. It is only overwritten from the "air-tempc" extra when airtype is 1.
	 * initData converts the shown current value whenever it is not 1, while the chart code
	 * converts only when it is exactly 0.
	 */
	private int istempc = 1;
	/**
	 * Axis labels and points for the 24-hour chart. InitDataRunnable fills them off the main
	 * thread, and show24HoursData reads them after being posted to mHandler; x runs from 0 to 24,
	 * with 24 the current hour.
	 */
	final List<AxisValue> TwentyFourValues = new ArrayList<AxisValue>();
	final List<PointValue> TwentyFourPvalues = new ArrayList<PointValue>();

	/**
	 * Same for the 7-day chart: x 0 is six days ago and x 6 is today.
	 */
	final List<AxisValue> SevenValues = new ArrayList<AxisValue>();
	final List<PointValue> SevenPvalues = new ArrayList<PointValue>();
	/**
	 * Column of datadevice that the queries aggregate ("TP", "HY", "P2", "CC", "P1", "GAS" or
	 * "TV"); it is pasted into the SQL in place of {DataName}.
	 */
	private String DataName;
	/**
	 * Running chart bounds, kept as truncated ints and starting at 0. The minimum only goes below
	 * 0 for negative values, and the maximum only rises for positive ones.
	 */
	private int TwentyFourMax = 0;
	private int TwentyFourMin = 0;
	private int SevenMax = 0;
	private int SevenMin = 0;
	private MyFamiliarRefreshRecyclerView mRecyclerView7day;
	private MyAdapter mAdapter;
	/**
	 * Daily entries for the horizontal list. They are kept oldest first once setdata reverses the
	 * first week, and older weeks are prepended on the main thread.
	 */
	private List<AirChart7Day> datalist = new ArrayList<AirChart7Day>();
	/**
	 * Time of the earliest stored row for this device. It defaults to the moment the activity was
	 * created, which gives a maxDays of 0 when no earliest value is found.
	 */
	private Calendar earliestRecord = Calendar.getInstance();
	/**
	 * Whole days between earliestRecord and the time it was computed, truncated. For example, an
	 * earliest row 10 days and 20 hours back gives 10. onLoadMore uses it to stop paging.
	 */
	private int maxDays = 0;

	/**
	 * Created on the main thread, so posted runnables and messages run there. what==1 is sent once
	 * InitDataRunnable has filled the 7-day data.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The list and 7-day chart are built only now, after the worker has finished
				// writing datalist and SevenPvalues.
				setdata();
				dismissHUMProgress();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airchart);
		// device comes from the base class, and both runnables read it even for sub-devices.
		// Without it the activity closes and reports a sync error before any view is set up.
		if (device == null) {
			finish();
			BaseApplication.sendDeviceSyncErrBroadcast();
			return;
		}

		StatusBarUtil.setTranslucent(this, 50);
		XlinkUtils.StatusBarLightMode(this);
		// Order matters: initView reads the extras and finds the views that initEven and initData
		// then use.
		initView();
		initEven();
		initData();
	}

	/**
	 * Colours the title table and settings layout with the current theme colour. It makes the
	 * status bar translucent on API 19 and later and tints it the same colour.
	 */
	private void initTheme() {
		themetable = (RelativeLayout) findViewById(R.id.theme_table);
		setlayout = (RelativeLayout) findViewById(R.id.set_layout);
		ThemeUtils.Theme theme = ThemeUtils.getCurrentTheme(this);
		themetable.setBackgroundColor(this.getResources().getColor(ThemeUtils.changeTheme(theme)));
		setlayout.setBackgroundColor(this.getResources().getColor(ThemeUtils.changeTheme(theme)));
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(ThemeUtils.changeTheme(theme));

	}

	private void initView() {
		// Missing extras leave airtype at 0 and airdata null, so initData falls to its default
		// branch.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			airtype = extras.getInt("air-type");
			airdata = extras.getString("air-data");
		}

		title = (TextView) findViewById(R.id.title_bar_title);
		titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
		tnow = (TextView) findViewById(R.id.tnow);
		tdata = (TextView) findViewById(R.id.tdata);
		tunit = (TextView) findViewById(R.id.tunit);
		t24hous = (TextView) findViewById(R.id.t24hous);
		TwentyFourChart = (LineChartView) findViewById(R.id.curve_24hous);
		t7day = (TextView) findViewById(R.id.t7day);
		imagemax = (ImageView) findViewById(R.id.imagemax);
		SevenChart = (LineChartView) findViewById(R.id.curve_7day);
		btnback = (ImageView) findViewById(R.id.title_bar_return);
		btnok = (ImageView) findViewById(R.id.title_bar_more);
		// Cleared here; initData sets the title for each reading type.
		title.setText("");
	}

	private void initData() {
		// Posted with a 1 ms delay rather than called directly, so the progress HUD is shown after
		// onCreate returns. The what==1 handler dismisses it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showHUDProgress();
			}
		}, 1);
		BaseApplication.getLogger().d("initData");

		// curve is a format string with two %s slots: the reading name and the period (24 hours or
		// week).
		String curve = getResources().getString(R.string.curve);
		tdata.setText(airdata);
		String airname;
		switch (airtype) {
		case 1:
			airname = getResources().getString(R.string.airtemp);
			title.setText(airname + getResources().getString(R.string.Record));
			imagemax.setImageResource(R.drawable.airtempmax);
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				istempc = extras.getInt("air-tempc");
			}
			// Any istempc other than 1 switches the unit label to Fahrenheit and converts the
			// current value. For example, 25 becomes 25 * 1.8 + 32 = 77.
			if (istempc == 1) {
				tunit.setText(getResources().getString(R.string.cCompany));
			} else {
				tunit.setText(getResources().getString(R.string.fCompany));
				tdata.setText("" + UsefullUtill.numFormat((UsefullUtill.stringToDouble(airdata) * 1.8) + 32.0, 1));
			}

			tnow.setText(getResources().getString(R.string.now) + getResources().getString(R.string.airtemp) + ":");
			String hours24 = String.format(curve, getResources().getString(R.string.airtemp),
					getResources().getString(R.string.hours24));
			String day7 = String.format(curve, getResources().getString(R.string.airtemp),
					getResources().getString(R.string.txt_week));
			t24hous.setText(hours24 + "(" + tunit.getText() + ")");
			t7day.setText(day7 + "(" + tunit.getText() + ")");
			DataName = "TP";
			break;
		case 2:
			airname = getResources().getString(R.string.airhum);
			title.setText(airname + getResources().getString(R.string.Record));
			imagemax.setImageResource(R.drawable.airhunmax);
			tunit.setText(getResources().getString(R.string.hCompany));
			tnow.setText(getResources().getString(R.string.now) + getResources().getString(R.string.airhum) + ":");
			String hours24Hum = String.format(curve, getResources().getString(R.string.airhum),
					getResources().getString(R.string.hours24));
			String day7Hum = String.format(curve, getResources().getString(R.string.airhum),
					getResources().getString(R.string.txt_week));
			t24hous.setText(hours24Hum + "(" + tunit.getText() + ")");
			t7day.setText(day7Hum + "(" + tunit.getText() + ")");
			DataName = "HY";
			break;
		case 3:
			airname = getResources().getString(R.string.airpmw5);
			title.setText(airname + getResources().getString(R.string.Record));
			imagemax.setImageResource(R.drawable.airpm25max);
			tunit.setText(getResources().getString(R.string.uCompany));
			tnow.setText(getResources().getString(R.string.now) + getResources().getString(R.string.airpmw5) + ":");
			String hours24PM25 = String.format(curve, getResources().getString(R.string.airpmw5),
					getResources().getString(R.string.hours24));
			String day7PM25 = String.format(curve, getResources().getString(R.string.airpmw5),
					getResources().getString(R.string.txt_week));
			t24hous.setText(hours24PM25 + "(" + tunit.getText() + ")");
			t7day.setText(day7PM25 + "(" + tunit.getText() + ")");
			DataName = "P2";
			break;
		case 4:
			airname = getResources().getString(R.string.airchco);
			title.setText(airname + getResources().getString(R.string.Record));
			imagemax.setImageResource(R.drawable.airchcomax);
			tunit.setText(getResources().getString(R.string.mCompany));
			tnow.setText(getResources().getString(R.string.now) + getResources().getString(R.string.airchco) + ":");
			// The raw CO value is shown divided by 1000, so "1500" becomes "1.5". A non-numeric
			// value is logged and "0" is shown.
			String CO = "0";
			try {
				CO = Double.parseDouble(airdata) / (double) 1000 + "";
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}
			tdata.setText(CO);
			String hours24CO = String.format(curve, getResources().getString(R.string.airchco),
					getResources().getString(R.string.hours24));
			String day7CO = String.format(curve, getResources().getString(R.string.airchco),
					getResources().getString(R.string.txt_week));
			// Unlike the other cases, the curve titles use the uCompany unit, not the mCompany
			// unit shown beside the current value.
			t24hous.setText(hours24CO + "(" + getResources().getString(R.string.uCompany) + ")");
			t7day.setText(day7CO + "(" + getResources().getString(R.string.uCompany) + ")");
			DataName = "CC";
			break;
		case 5:
			airname = getResources().getString(R.string.airpmw10);
			title.setText(airname + getResources().getString(R.string.Record));
			imagemax.setImageResource(R.drawable.airpm25max);
			tunit.setText(getResources().getString(R.string.uCompany));
			tnow.setText(getResources().getString(R.string.now) + getResources().getString(R.string.airpmw10) + ":");
			String hours24PM10 = String.format(curve, getResources().getString(R.string.airpmw10),
					getResources().getString(R.string.hours24));
			String day7PM10 = String.format(curve, getResources().getString(R.string.airpmw10),
					getResources().getString(R.string.txt_week));
			t24hous.setText(hours24PM10 + "(" + tunit.getText() + ")");
			t7day.setText(day7PM10 + "(" + tunit.getText() + ")");
			DataName = "P1";
			break;
		case 6:
			airname = getResources().getString(R.string.airgas);
			title.setText(airname + getResources().getString(R.string.Record));
			imagemax.setImageResource(R.drawable.airgasmax);
			tunit.setText(getResources().getString(R.string.ppm));
			tnow.setText(getResources().getString(R.string.now) + getResources().getString(R.string.airgas) + ":");
			String hours24GAS = String.format(curve, getResources().getString(R.string.airgas),
					getResources().getString(R.string.hours24));
			String day7GAS = String.format(curve, getResources().getString(R.string.airgas),
					getResources().getString(R.string.txt_week));
			t24hous.setText(hours24GAS + "(" + tunit.getText() + ")");
			t7day.setText(day7GAS + "(" + tunit.getText() + ")");
			DataName = "GAS";
			break;
		case 7: // TVOC
			airname = getResources().getString(R.string.airtvoc);
			title.setText(airname + getResources().getString(R.string.Record));
			imagemax.setImageResource(R.drawable.circleaqi);
			tunit.setText(getResources().getString(R.string.mCompany));
			tnow.setText(getResources().getString(R.string.now) + getResources().getString(R.string.airtvoc) + ":");
			String hours24TVOC = String.format(curve, getResources().getString(R.string.airtvoc),
					getResources().getString(R.string.hours24));
			String day7TVOC = String.format(curve, getResources().getString(R.string.airtvoc),
					getResources().getString(R.string.txt_week));
			t24hous.setText(hours24TVOC + "(" + tunit.getText() + ")");
			t7day.setText(day7TVOC + "(" + tunit.getText() + ")");
			DataName = "TV";
			break;
		// DataName stays null here. The background queries then throw when substituting it into
		// the SQL; the exception is logged and no what==1 message is sent.
		default:
			break;
		}

		// The runnable is added to the base class's runnableList and handed to
		// SingleThreadUtils.execFrist. Its results come back through mHandler.
		InitDataRunnable initDataRunnable = new InitDataRunnable(AirChartActivity.this);
		runnableList.add(initDataRunnable);
		SingleThreadUtils.getIntance().execFrist(initDataRunnable);
	}

	/**
	 * Static, and it holds only a WeakReference, so a queued run does not pin the activity. If the
	 * activity is gone, get() returns null and the resulting NullPointerException ends the run in
	 * the outer catch, where it is logged.
	 */
	private static class InitDataRunnable implements Runnable {
		private WeakReference<AirChartActivity> airChartActivity;

		public InitDataRunnable(AirChartActivity airChartActivity) {
			this.airChartActivity = new WeakReference<>(airChartActivity);
		}

		@Override
		public void run() {

			try {
				// 获取查询信息
				String earliest = "";
				String Mac = "";
				// Sub-devices are looked up by their Zigbee MAC and their own cached earliest
				// time. Otherwise the device MAC is used.
				if (airChartActivity.get().isSub) {
					Mac = airChartActivity.get().subDevice.getZigbeeMac();
					earliest = airChartActivity.get().subDevice.getEarliest();
				} else {
					Mac = airChartActivity.get().device.getDeviceMac();
					earliest = airChartActivity.get().device.getEarliest();
				}
				// With no cached earliest time, the code takes the smallest datestring among this
				// MAC's rows for the current user that hold a value for DataName. It then stores
				// it on the device object and passes the object to its manager's addDevice.
				if (TextUtils.isEmpty(earliest)) {
					BaseApplication.getLogger().e("没有保存有设备最早有数据时间需要查数据库！");
					// TP and HY rows count when the column is not NULL. Other columns count only
					// below 2147483647, the int maximum, so rows holding exactly that value are
					// excluded.
					if ("TP".equals(airChartActivity.get().DataName) || "HY".equals(airChartActivity.get().DataName)) {
						earliest = DataSupport
								.where("subMac == ? and {DataName} NOT NULL and userid = ?"
										.replace("{DataName}", airChartActivity.get().DataName), Mac, BaseApplication
										.getMyApplication().getUserInfo().getId() + "")
								.min(DataDevice.class, "datestring", String.class);
					} else {
						earliest = DataSupport
								.where("subMac == ? and {DataName} < 2147483647 and userid = ?"
										.replace("{DataName}", airChartActivity.get().DataName), Mac, BaseApplication
										.getMyApplication().getUserInfo().getId() + "")
								.min(DataDevice.class, "datestring", String.class);
					}
					if (airChartActivity.get().isSub) {
						airChartActivity.get().subDevice.setEarliest(earliest);
						SubDeviceManage.getInstance().addDevice(airChartActivity.get().subDevice);
					} else {
						airChartActivity.get().device.setEarliest(earliest);
						DeviceManage.getInstance().addDevice(airChartActivity.get().device);
					}

				}

				BaseApplication.getLogger().e("earliest:" + earliest);

				// earliest must match "yyyy-MM-dd HH:mm:ss". A parse failure sets earliestRecord to now, and
				// an empty value leaves earliestRecord unchanged; either way maxDays comes out 0.
				if (!TextUtils.isEmpty(earliest)) {
					try {
						airChartActivity.get().earliestRecord.setTime(Time.stringToDate(earliest, "yyyy-MM-dd HH:mm:ss"));
					} catch (ParseException e) {
						BaseApplication.getLogger().e(e);
						airChartActivity.get().earliestRecord.setTime(new Date());
					}
				}

				// Today's year, month, day and hour as formatted by Time.dateToString. A database
				// row matching all four is the current hour.
				Calendar c = Calendar.getInstance();
				String hh = Time.dateToString(c.getTime(), "HH");
				String dd = Time.dateToString(c.getTime(), "dd");
				String mm = Time.dateToString(c.getTime(), "MM");
				String yy = Time.dateToString(c.getTime(), "yyyy");

				c.setTime(new Date());
				// Whole days since the earliest record, truncated toward zero at 86,400,000 ms per
				// day.
				airChartActivity.get().maxDays = (int) ((c.getTime().getTime() - airChartActivity.get().earliestRecord.getTime()
						.getTime()) / (1000 * 60 * 60 * 24));

				// The 24-hour query window runs from yesterday at the current hour (minute 0,
				// second 0) to today at the current hour, 59:59. Both ends are passed to SQL as
				// epoch milliseconds and compared with the date column.
				final Calendar endCalendar = Calendar.getInstance();
				endCalendar.set(Calendar.MINUTE, 59);
				endCalendar.set(Calendar.SECOND, 59);
				final Date endDate = endCalendar.getTime();
				Calendar todayCalendar = Calendar.getInstance();
				todayCalendar.set(Calendar.HOUR, 0);
				todayCalendar.set(Calendar.MINUTE, 0);
				todayCalendar.set(Calendar.SECOND, 0);
				final Date bgDate = todayCalendar.getTime();

				final Calendar startCalendar = Calendar.getInstance();
				startCalendar.add(Calendar.DATE, -1);
				startCalendar.set(Calendar.MINUTE, 0);
				startCalendar.set(Calendar.SECOND, 0);
				final Date bgDate1 = startCalendar.getTime();
				HashMap<String, Double> result = new HashMap<String, Double>();

				if ("TP".equals(airChartActivity.get().DataName) || "HY".equals(airChartActivity.get().DataName)) {
					Mac = airChartActivity.get().isSub ? airChartActivity.get().subDevice.getZigbeeMac()
							: airChartActivity.get().device.getDeviceMac();
				} else {

					Mac = airChartActivity.get().isSub ? airChartActivity.get().subDevice.getZigbeeMac()
							: airChartActivity.get().device.getDeviceMac();
				}

				// TP and HY get no extra filter; the other columns keep only values below the int
				// maximum. The filter's {DataName} placeholder is filled because it is appended
				// before replace runs.
				String whereArgs = airChartActivity.get().DataName;
				if ("TP".equals(airChartActivity.get().DataName) || "HY".equals(airChartActivity.get().DataName)) {
					whereArgs = "";
				} else {
					whereArgs = " and {DataName} < 2147483647 ";
				}

				// Averages DataName per hour. Grouping is by HH alone, so at most 24 rows return,
				// one per hour of day. submac is matched with Mac, while deviceMac is matched with
				// device's MAC even for a sub-device. String.replace already replaces every
				// {DataName}, so the three calls give the same text as one.
				Cursor cursor = DataSupport
						.findBySQL(
								("select year, month, day, HH, avg({DataName}) as {DataName} from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?"
										+ whereArgs + " group by HH").replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName),
								"" + bgDate1.getTime(), "" + endDate.getTime(), Mac, airChartActivity.get().device.getDeviceMac(),
								"" + BaseApplication.getMyApplication().getUserInfo().getId());

				if (cursor != null) {
					final String DataName = airChartActivity.get().DataName;
					while (cursor.moveToNext()) {
						final String year = cursor.getString(cursor.getColumnIndex("year"));
						final String month = cursor.getString(cursor.getColumnIndex("month"));
						final String day = cursor.getString(cursor.getColumnIndex("day"));
						final String hour = cursor.getString(cursor.getColumnIndex("hh"));
						// The column is found by the alias from "as {DataName}". An empty or NULL
						// average becomes 0.
						String datavalue = cursor.getString(cursor.getColumnIndex(DataName));
						double value = 0;

						if (!TextUtils.isEmpty(datavalue))
							value = Double.parseDouble(datavalue.trim());
						// Keys are "year-month-day-hour", built from the row's own columns. The
						// loops below rebuild keys from Time.dateToString output, so a key matches
						// only when both are written the same way; a miss plots 0.
						if (!year.equals(yy) || !month.equals(mm) || !day.equals(dd) || !hour.equals(hh))
							result.put(year + "-" + month + "-" + day + "-" + hour, value);
						else {
							// 当前小时使用实时数据
							result.put(year + "-" + month + "-" + day + "-" + hour,
									UsefullUtill.stringToDouble(airChartActivity.get().airdata));
						}
					}
					cursor.close();
				}
				// c moves back one day to the same hour, and its fields give yesterday's date and
				// the chart's starting hour.
				c.add(Calendar.DATE, -1);
				String Jhh = Time.dateToString(c.getTime(), "HH");
				String Jdd = Time.dateToString(c.getTime(), "dd");
				String Jmm = Time.dateToString(c.getTime(), "MM");
				String Jyy = Time.dateToString(c.getTime(), "yyyy");

				int startHour = Stringtotype.stringToInt(Jhh);

				double hourValue = 0f;
				// Yesterday's part: hours startHour to 23 go to x = i - startHour, so at 14:xx
				// hours 14 to 23 land on x 0 to 9. Hours below 10 get a "0" prefix in both the
				// lookup key and the label.
				for (int i = startHour; i < 24; i++) {

					if (i < 10) {
						hourValue = result.get(Jyy + "-" + Jmm + "-" + Jdd + "-" + "0" + i) == null ? 0
								: result.get(Jyy + "-" + Jmm + "-" + Jdd + "-" + "0" + i);
						airChartActivity.get().TwentyFourValues.add(
								new AxisValue(i - Stringtotype.stringToInt(Jhh)).setLabel("0" + i));
					} else {
						hourValue = result.get(Jyy + "-" + Jmm + "-" + Jdd + "-" + i) == null ? 0
								: result.get(Jyy + "-" + Jmm + "-" + Jdd + "-" + i);
						airChartActivity.get().TwentyFourValues
								.add(new AxisValue(i - Stringtotype.stringToInt(Jhh)).setLabel("" + i));
					}
					BaseApplication.getLogger().i("DataName:" + airChartActivity.get().DataName + "\n" + hourValue + "\n"
							+ airChartActivity.get().device.getDeviceMac());
					// Conversion happens after the lookup and before the bounds update, so max and
					// min track the unit that is shown.
					if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0) {
						hourValue = hourValue * 1.8 + 32;
					}
					if (hourValue > airChartActivity.get().TwentyFourMax) {
						airChartActivity.get().TwentyFourMax = (int) hourValue;
					}
					if (hourValue < airChartActivity.get().TwentyFourMin) {
						airChartActivity.get().TwentyFourMin = (int) hourValue;
					}
					airChartActivity.get().TwentyFourPvalues
							.add(new PointValue(i - Stringtotype.stringToInt(Jhh), Float.parseFloat(String.valueOf(hourValue))));
				}
				// Shift that places today's hours right after yesterday's. At 14:xx it is 10, so
				// today's hours 0 to 14 land on x 10 to 24 and the chart gets 25 points.
				int hourOffset = 24 - Stringtotype.stringToInt(Jhh);

				String hh12 = Time.dateToString(new Date(), "HH");
				String dd12 = Time.dateToString(new Date(), "dd");
				String mm12 = Time.dateToString(new Date(), "MM");
				String yy12 = Time.dateToString(new Date(), "yyyy");
				// Today's part, up to and including the current hour. The current hour's label is
				// the "now" string instead of its number.
				for (int i = 0; i <= Stringtotype.stringToInt(hh12); i++) {
					if (i < 10) {
						hourValue = result.get(yy12 + "-" + mm12 + "-" + dd12 + "-" + "0" + i) == null ? 0
								: result.get(yy12 + "-" + mm12 + "-" + dd12 + "-" + "0" + i);
						BaseApplication.getLogger().d("sult:" + hourValue + "\n" + yy12 + mm12 + dd12 + "0" + i
								+ airChartActivity.get().device.getDeviceMac());

					} else {
						hourValue = result.get(yy12 + "-" + mm12 + "-" + dd12 + "-" + i) == null ? 0
								: result.get(yy12 + "-" + mm12 + "-" + dd12 + "-" + i);
						BaseApplication.getLogger().d("sult:" + hourValue + "\n" + yy12 + mm12 + dd12 + "0" + i
								+ airChartActivity.get().device.getDeviceMac());

					}

					if (i == Stringtotype.stringToInt(hh12)) {
						airChartActivity.get().TwentyFourValues.add(new AxisValue(i + hourOffset)
								.setLabel(airChartActivity.get().getString(R.string.now)));
						// 0 here means there was no row for the current hour, or the live value
						// that the cursor loop stored was 0. The live airdata is then plotted
						// directly, and only the maximum is updated from it.
						if (hourValue == 0) {
							float live = Stringtotype.stringToFloat(airChartActivity.get().airdata);
							if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0) {
								live = live * 1.8f + 32;
							}
							if (live > airChartActivity.get().TwentyFourMax) {
								airChartActivity.get().TwentyFourMax = (int) live;
							}
							airChartActivity.get().TwentyFourPvalues
									.add(new PointValue(i + hourOffset, live));
						} else {
							if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0) {
								hourValue = hourValue * 1.8 + 32;

							}
							if (hourValue > airChartActivity.get().TwentyFourMax) {
								airChartActivity.get().TwentyFourMax = (int) hourValue;
							}
							if (hourValue < airChartActivity.get().TwentyFourMin) {
								airChartActivity.get().TwentyFourMin = (int) hourValue;
							}
							airChartActivity.get().TwentyFourPvalues
									.add(new PointValue(i + hourOffset, Float.parseFloat(String.valueOf(hourValue))));
						}
					} else {
						if (i < 10) {
							airChartActivity.get().TwentyFourValues.add(new AxisValue(i + hourOffset).setLabel("0" + i));
						} else {
							airChartActivity.get().TwentyFourValues.add(new AxisValue(i + hourOffset).setLabel("" + i));
						}

						if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0) {
							hourValue = hourValue * 1.8 + 32;
						}
						if (hourValue > airChartActivity.get().TwentyFourMax) {
							airChartActivity.get().TwentyFourMax = (int) hourValue;
						}
						if (hourValue < airChartActivity.get().TwentyFourMin) {
							airChartActivity.get().TwentyFourMin = (int) hourValue;
						}

						airChartActivity.get().TwentyFourPvalues
								.add(new PointValue(i + hourOffset, Float.parseFloat(String.valueOf(hourValue))));
					}
				}

				// The 24-hour chart is drawn on the main thread as soon as its lists are complete,
				// before the 7-day query starts.
				airChartActivity.get().mHandler.post(new Runnable() {

					@Override
					public void run() {
						// 设置数据
						try {
							airChartActivity.get().show24HoursData();
						} catch (Exception e) {
							BaseApplication.getLogger().e(e);
						}
					}
				});

				// 7-day window: from 00:00:00 seven days before today to today 23:59:59. That
				// spans eight calendar days, one more than the seven plotted.
				Calendar cl1 = Calendar.getInstance();
				cl1.set(Calendar.HOUR_OF_DAY, 23);
				cl1.set(Calendar.MINUTE, 59);
				cl1.set(Calendar.SECOND, 59);
				Date endDate1 = cl1.getTime();
				BaseApplication.getLogger().e("endDate:" + Time.dateToString(endDate1, "yyyy-MM-dd HH:mm:ss"));
				cl1.add(Calendar.DATE, -7);
				cl1.set(Calendar.HOUR_OF_DAY, 0);
				cl1.set(Calendar.MINUTE, 0);
				cl1.set(Calendar.SECOND, 0);

				final Date startDate1 = cl1.getTime();
				BaseApplication.getLogger().e("startDate:" + Time.dateToString(startDate1, "yyyy-MM-dd HH:mm:ss"));

				Mac = airChartActivity.get().isSub ? airChartActivity.get().subDevice.getZigbeeMac()
						: airChartActivity.get().device.getDeviceMac();
				// Daily averages, grouped by the day column alone and keyed "year-month-day"
				// below.
				Cursor cursor1 = DataSupport
						.findBySQL(
								("select year, month, day, avg({DataName}) as {DataName} from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?"
										+ whereArgs + " group by day").replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName),
								"" + startDate1.getTime(), "" + endDate1.getTime(), Mac, airChartActivity.get().device.getDeviceMac(),
								"" + BaseApplication.getMyApplication().getUserInfo().getId());
				HashMap<String, Double> result7 = new HashMap<String, Double>();
				if (cursor1 != null) {
					final String DataName = airChartActivity.get().DataName;
					while (cursor1.moveToNext()) {
						final String year = cursor1.getString(cursor1.getColumnIndex("year"));
						final String month = cursor1.getString(cursor1.getColumnIndex("month"));
						final String day = cursor1.getString(cursor1.getColumnIndex("day"));
						String datavalue = cursor1.getString(cursor1.getColumnIndex(DataName));
						double value = 0;
						if (!TextUtils.isEmpty(datavalue))
							value = Double.parseDouble(datavalue.trim());

						result7.put(year + "-" + month + "-" + day, value);
					}
					cursor1.close();
				}

				cl1 = Calendar.getInstance();
				// i = 0 is today and i = 6 is six days ago; x = 6 - i puts today at the right
				// edge, x 6. Entries are appended newest first, and setdata later reverses them.
				for (int i = 0; i < 7; i++) {

					cl1.setTime(new Date());
					cl1.add(Calendar.DATE, -i);
					String yy3 = Time.dateToString(cl1.getTime(), "yyyy");
					String mm3 = Time.dateToString(cl1.getTime(), "MM");
					String dd3 = Time.dateToString(cl1.getTime(), "dd");

					double dayAverage = result7.get(yy3 + "-" + mm3 + "-" + dd3) == null ? 0
							: result7.get(yy3 + "-" + mm3 + "-" + dd3);
					// Bounds are updated from the converted average before the i == 0 branch, so a
					// missing today counts as 0 here; the live value then raises SevenMax if it is
					// larger.
					double shown = dayAverage;
					if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0)
						shown = dayAverage * 1.8 + 32;
					if (shown > airChartActivity.get().SevenMax) {
						airChartActivity.get().SevenMax = (int) shown;
					}
					if (shown < airChartActivity.get().SevenMin) {
						airChartActivity.get().SevenMin = (int) shown;
					}

					// Today with no average plots the live reading, but the list entry still
					// stores dayAverage, which is 0.
					if (i == 0) {
						if (dayAverage == 0) {
							float live = Stringtotype.stringToFloat(airChartActivity.get().airdata);
							if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0)
								live = live * 1.8f + 32;
							airChartActivity.get().SevenPvalues
									.add(new PointValue(-(i - 6), live));
							if (live > airChartActivity.get().SevenMax) {
								airChartActivity.get().SevenMax = (int) live;
							}

						} else {
							if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0)
								dayAverage = dayAverage * 1.8 + 32;
							airChartActivity.get().SevenPvalues.add(new PointValue(-(i - 6), Float.parseFloat(String.valueOf(dayAverage))));
						}
					} else {
						if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0)
							dayAverage = dayAverage * 1.8 + 32;
						airChartActivity.get().SevenPvalues.add(new PointValue(-(i - 6), Float.parseFloat(String.valueOf(dayAverage))));
					}
					airChartActivity.get().SevenValues.add(new AxisValue(-(i - 6)).setLabel(mm3 + "/" + dd3));
					AirChart7Day chart7Day = new AirChart7Day();
					// The list entry holds the value after any Fahrenheit conversion, as text that
					// MyAdapter parses back.
					chart7Day.setData(String.valueOf(dayAverage));
					chart7Day.setTime(mm3 + "/" + dd3);
					airChartActivity.get().datalist.add(chart7Day);

				}
				// Sent last, after every list is filled. Any exception above skips it, which
				// leaves the 7-day chart unbuilt and the progress HUD showing.
				Message message = new Message();
				message.what = 1;
				airChartActivity.get().mHandler.sendMessage(message);
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}
		}
	}

	/**
	 * Back closes the screen; the more and share buttons in the title bar are hidden.
	 */
	private void initEven() {
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		btnok.setVisibility(View.GONE);
		titleBarShare.setVisibility(View.GONE);
	}

	/**
	 * Base-class click hook, empty here. The back button uses its own listener from initEven.
	 */
	@Override
	public void onClickListener(View v) {

	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes and applies them. In this
	 * class it is called only from initTheme, with true.
	 */
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Incoming device data is only logged. The charts come from stored rows and the airdata extra,
	 * and this callback does not update them.
	 */
	@Override
	public void deviceData(String dataString) {
		BaseApplication.getLogger().d("dataString:" + dataString);
	}

	/**
	 * Builds the 24-hour chart from TwentyFourPvalues and TwentyFourValues on the main thread. It
	 * changes TwentyFourMin into the chart floor as it runs.
	 */
	private void show24HoursData() {
		int chartColor = getResources().getColor(R.color.airchart);
		Line line = new Line(TwentyFourPvalues);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(true);
		line.setStrokeWidth(1);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setPointRadius(2);
		line.setColor(chartColor);
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		TwentyFourData = new LineChartData(lines);
		TwentyFourData.setAxisXBottom(
				new Axis(TwentyFourValues).setHasLines(false).setTextColor(chartColor).setMaxLabelChars(3));
		TwentyFourData.setAxisYLeft(new Axis().setHasLines(false).setTextColor(chartColor));

		TwentyFourData.setValueLabelBackgroundColor(getResources().getColor(R.color.transparency));
		TwentyFourData.setValueLabelBackgroundEnabled(false);
		TwentyFourData.setValueLabelsTextColor(chartColor);
		// The left axis set above is cleared, so no Y axis is drawn; values appear as point labels
		// instead.
		TwentyFourData.setAxisYLeft(null);
		TwentyFourChart.setLineChartData(TwentyFourData);
		TwentyFourChart.setViewportCalculationEnabled(true);

		TwentyFourChart.setValueSelectionEnabled(true);

		// 最大最小间隔
		if (TwentyFourMin >= 0 && TwentyFourMin < 10 + 1) {
			TwentyFourMin = 0;
		} else
			TwentyFourMin = TwentyFourMin - 10;

		BaseApplication.getLogger().i("TwentyFourMin:" + TwentyFourMin + "TwentyFourMax:" + TwentyFourMax);
		// TwentyFourMin has just become the floor: 0 to 10 snaps to 0, anything else drops by 10
		// (-5 becomes -15, 12 becomes 2). Viewport takes left, top, right, bottom: the top is max
		// + 5, and x spans 0 to 24 for the 25 hourly points.
		Viewport v = new Viewport(0, TwentyFourMax + 5, 24, TwentyFourMin);
		TwentyFourChart.setMaximumViewport(v);
		TwentyFourChart.setCurrentViewport(v);

		// Zoom is horizontal only. The chart starts zoomed around x = 20, near the newest hours,
		// with a maximum zoom of 3.
		TwentyFourChart.setZoomType(ZoomType.HORIZONTAL);
		TwentyFourChart.setZoomLevelWithAnimation(20, 0, 20);
		TwentyFourChart.setMaxZoom((float) 3);// 最大方法比例

	}

	/**
	 * Runs from the what==1 message. It reverses datalist so the list reads oldest first, and
	 * attaches the adapter with a horizontal load-more footer wired to onLoadMore. It then draws
	 * the filled 7-day chart.
	 */
	private void setdata() {

		Collections.reverse(datalist);

		mRecyclerView7day = (MyFamiliarRefreshRecyclerView) findViewById(R.id.mRecyclerView7day);
		mRecyclerView7day.setPullRefreshEnabled(false);

		mAdapter = new MyAdapter();
		mRecyclerView7day.setAdapter(mAdapter);
		mRecyclerView7day.setLoadMoreView(new HorizontalLoadMoreView(this));
		mRecyclerView7day.setLoadMoreEnabled(true);
		mRecyclerView7day.setOnLoadMoreListener(this);

		int chart7Color = getResources().getColor(R.color.airchart);
		Line line = new Line(SevenPvalues);
		line.setCubic(false);
		line.setFilled(true);
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setStrokeWidth(1);
		line.setHasPoints(true);
		line.setPointRadius(2);
		line.setColor(chart7Color);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		SevenData = new LineChartData(lines);

		SevenData.setAxisXBottom(new Axis(SevenValues).setTextColor(chart7Color).setMaxLabelChars(3));
		SevenData.setAxisYLeft(new Axis().setHasLines(false).setTextColor(chart7Color));

		SevenData.setValueLabelBackgroundColor(getResources().getColor(R.color.transparency));
		SevenData.setValueLabelBackgroundEnabled(false);
		SevenData.setValueLabelsTextColor(chart7Color);
		SevenData.setAxisYLeft(null);
		SevenChart.setLineChartData(SevenData);

		// 是否可以更具数值的范围，改变大小
		SevenChart.setViewportCalculationEnabled(true);
		SevenChart.setValueSelectionEnabled(true);

		// Same floor rule as the 24-hour chart with a gap of 10. x spans 0 to 6 for the seven
		// days, and zoom is turned off so the whole week stays in view.
		int height = 10;
		// 设置最大值最小值
		if (SevenMin >= 0 && SevenMin < height + 1) {
			SevenMin = 0;
		} else
			SevenMin = SevenMin - height;

		Viewport v = new Viewport(0, SevenMax + 5, 6, SevenMin);
		SevenChart.setMaximumViewport(v);
		SevenChart.setCurrentViewport(v);

		// 无缩放
		SevenChart.setZoomEnabled(false);
		SevenChart.setZoomType(ZoomType.HORIZONTAL);

	}

	/**
	 * Days already paged back from today. It starts at 0 and grows by 7 on every load-more,
	 * including the one that finds no more history.
	 */
	private int offset = 0;

	@Override
	public void onLoadMore() {
		// Paging stops once offset reaches maxDays + 7. With maxDays 10, offsets 7 and 14 load a
		// week each, and 21 ends loading and shows the earliest-record toast. offset keeps growing
		// afterwards, so every later call stops too.
		offset += 7;
		if (offset >= maxDays + 7) {
			try {
				mRecyclerView7day.loadMoreComplete();

			} catch (Exception e) {

			}
			Toast.makeText(AirChartActivity.this, getString(R.string.temp_hum_earliest_record), Toast.LENGTH_SHORT).show();
			return;
		}
		refresh7DayData();
	}

	/**
	 * Queued in the same way as InitDataRunnable; the offset value is read when the runnable
	 * actually runs.
	 */
	private void refresh7DayData() {
		Refresh7DaysRunnable refresh7DaysRunnable = new Refresh7DaysRunnable(AirChartActivity.this);
		runnableList.add(refresh7DaysRunnable);
		SingleThreadUtils.getIntance().execFrist(refresh7DaysRunnable);
	}

	/**
	 * Loads one older week of daily values ending offset days before today. Only the list receives
	 * the new days; the 7-day chart is not rebuilt.
	 */
	private static class Refresh7DaysRunnable implements Runnable {
		private WeakReference<AirChartActivity> airChartActivity;

		public Refresh7DaysRunnable(AirChartActivity airChartActivity) {
			this.airChartActivity = new WeakReference<>(airChartActivity);
		}

		@Override
		public void run() {
			try {

				// Window: from 00:00:00 seven days before (today - offset) to (today - offset) at
				// 23:59:59. With offset 7 it covers 14 through 7 days ago, and the loop below uses
				// 13 through 7.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_MONTH, 0 - airChartActivity.get().offset);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				Date endDate1 = calendar.getTime();
				BaseApplication.getLogger().e("endDate:" + Time.dateToString(endDate1, "yyyy-MM-dd HH:mm:ss"));

				calendar.add(Calendar.DAY_OF_MONTH, -7);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				Date startDate1 = calendar.getTime();
				BaseApplication.getLogger().e("startDate:" + Time.dateToString(startDate1, "yyyy-MM-dd HH:mm:ss"));

				// Three queries run over the same window: the average goes into result, the
				// maximum into result2 and the minimum into result4. Each is keyed
				// "year-month-day".
				HashMap<String, Double> result = new HashMap<String, Double>();
				String Mac = "";
				Mac = airChartActivity.get().isSub ? airChartActivity.get().subDevice.getZigbeeMac()
						: airChartActivity.get().device.getDeviceMac();
				String whereArgs = airChartActivity.get().DataName;
				if ("TP".equals(airChartActivity.get().DataName) || "HY".equals(airChartActivity.get().DataName)) {
					whereArgs = "";
				} else {
					whereArgs = " and {DataName} < 2147483647 ";
				}

				Cursor cursor = DataSupport
						.findBySQL(
								("select year, month, day, avg({DataName}) as {DataName} from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?"
										+ whereArgs + " group by day").replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName),
								"" + startDate1.getTime(), "" + endDate1.getTime(), Mac, airChartActivity.get().device.getDeviceMac(),
								"" + BaseApplication.getMyApplication().getUserInfo().getId());
				if (cursor != null) {
					final String DataName = airChartActivity.get().DataName;
					while (cursor.moveToNext()) {
						final String year = cursor.getString(cursor.getColumnIndex("year"));
						final String month = cursor.getString(cursor.getColumnIndex("month"));
						final String day = cursor.getString(cursor.getColumnIndex("day"));
						String datavalue = cursor.getString(cursor.getColumnIndex(DataName));
						double value = 0;
						if (!TextUtils.isEmpty(datavalue))
							value = Double.parseDouble(datavalue.trim());

						result.put(year + "-" + month + "-" + day, value);
					}
					cursor.close();
				}
				HashMap<String, Double> result2 = new HashMap<String, Double>();
				Mac = airChartActivity.get().isSub ? airChartActivity.get().subDevice.getZigbeeMac()
						: airChartActivity.get().device.getDeviceMac();

				Cursor cursor1 = DataSupport
						.findBySQL(
								("select year, month, day, max({DataName}) as {DataName} from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?"
										+ whereArgs + " group by day").replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName),
								"" + startDate1.getTime(), "" + endDate1.getTime(), Mac, airChartActivity.get().device.getDeviceMac(),
								"" + BaseApplication.getMyApplication().getUserInfo().getId());

				if (cursor1 != null) {
					final String DataName = airChartActivity.get().DataName;
					while (cursor1.moveToNext()) {
						final String year = cursor1.getString(cursor1.getColumnIndex("year"));
						final String month = cursor1.getString(cursor1.getColumnIndex("month"));
						final String day = cursor1.getString(cursor1.getColumnIndex("day"));
						String datavalue = cursor1.getString(cursor1.getColumnIndex(DataName));
						double value = 0;

						if (!TextUtils.isEmpty(datavalue))
							value = Double.parseDouble(datavalue.trim());

						result2.put(year + "-" + month + "-" + day, value);
					}
					cursor1.close();
				}
				Mac = airChartActivity.get().isSub ? airChartActivity.get().subDevice.getZigbeeMac()
						: airChartActivity.get().device.getDeviceMac();

				Cursor cursor2 = DataSupport
						.findBySQL(
								("select year, month, day, min({DataName}) as {DataName} from datadevice where date >= ? and date <= ? and submac = ? and deviceMac == ? and userid = ?"
										+ whereArgs + " group by day").replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName)
										.replace("{DataName}", airChartActivity.get().DataName),
								"" + startDate1.getTime(), "" + endDate1.getTime(), Mac, airChartActivity.get().device.getDeviceMac(),
								BaseApplication.getMyApplication().getUserInfo().getId() + "");

				HashMap<String, Double> result4 = new HashMap<String, Double>();
				if (cursor2 != null) {
					final String DataName = airChartActivity.get().DataName;
					while (cursor2.moveToNext()) {
						final String year = cursor2.getString(cursor2.getColumnIndex("year"));
						final String month = cursor2.getString(cursor2.getColumnIndex("month"));
						final String day = cursor2.getString(cursor2.getColumnIndex("day"));
						String datavalue = cursor2.getString(cursor2.getColumnIndex(DataName));
						double value = 0;
						if (!TextUtils.isEmpty(datavalue))
							value = Double.parseDouble(datavalue.trim());

						result4.put(year + "-" + month + "-" + day, value);
					}
					cursor2.close();
				}

				String yy, mm, dd;

				final List<AirChart7Day> older = new ArrayList<AirChart7Day>();
				Calendar c = Calendar.getInstance();

				// i walks backward from offset days ago. c keeps the current time of day, so the
				// loop ends once that moment falls before earliestRecord, and the block can hold
				// fewer than seven days.
				for (int i = 0; i < 7; i++) {
					c.setTime(new Date());
					c.add(Calendar.DATE, -i - airChartActivity.get().offset);
					if (c.compareTo(airChartActivity.get().earliestRecord) < 0) {
						BaseApplication.getLogger().e("compare:" + c.compareTo(airChartActivity.get().earliestRecord));
						break;
					}
					yy = Time.dateToString(c.getTime(), "yyyy");
					mm = Time.dateToString(c.getTime(), "MM");
					dd = Time.dateToString(c.getTime(), "dd");

					double dayAverage = result.get(yy + "-" + mm + "-" + dd) == null ? 0 : result.get(yy + "-" + mm + "-" + dd);

					// The day's maximum is truncated to int before conversion: 25.7 becomes 25,
					// then (int)(25 * 1.8 + 32) = 77. It only feeds SevenMax here, and dayAverage
					// replaces it when larger.
					int dayMax = result2.get(yy + "-" + mm + "-" + dd) == null ? 0 : result2.get(yy + "-" + mm + "-" + dd).intValue();
					if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0) {
						dayMax = (int) (dayMax * 1.8 + 32);
					}
					if (dayMax > airChartActivity.get().SevenMax) {
						airChartActivity.get().SevenMax = dayMax;
						if (dayAverage > dayMax)
							airChartActivity.get().SevenMax = (int) dayAverage;
					}

					// The day's minimum, truncated and converted the same way, can only lower
					// SevenMin.
					int dayMin = result4.get(yy + "-" + mm + "-" + dd) == null ? 0 : result4.get(yy + "-" + mm + "-" + dd).intValue();
					if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0) {
						dayMin = (int) (dayMin * 1.8 + 32);
					}
					if (dayMin < airChartActivity.get().SevenMin)
						airChartActivity.get().SevenMin = dayMin;

					// First day of the block: without an average, the unconverted live reading may
					// raise SevenMax. Otherwise the average is converted like the other days.
					if (i == 0) {
						if (dayAverage == 0) {

							if (Stringtotype.stringToFloat(airChartActivity.get().airdata) > airChartActivity.get().SevenMax) {
								airChartActivity.get().SevenMax = (int) Stringtotype.stringToFloat(airChartActivity.get().airdata);
							}

						} else {
							if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0)
								dayAverage = dayAverage * 1.8 + 32;

						}
					} else {
						if (airChartActivity.get().airtype == 1 && airChartActivity.get().istempc == 0)
							dayAverage = dayAverage * 1.8 + 32;

					}

					AirChart7Day chart7Day = new AirChart7Day();
					chart7Day.setData(String.valueOf(dayAverage));
					chart7Day.setTime(mm + "/" + dd);
					// Days are inserted newest first, each at index 0, so the block ends up oldest
					// first; it is put ahead of the days already listed on the main thread.
					older.add(0, chart7Day);
				}

				// datalist is changed only on the main thread. The adapter is refreshed and the
				// load-more footer reset even when the block is empty.
				airChartActivity.get().mHandler.post(new Runnable() {

					@Override
					public void run() {
						// 设置数据
						try {
							airChartActivity.get().datalist.addAll(0, older);
							airChartActivity.get().mAdapter.notifyDataSetChanged();
							airChartActivity.get().mRecyclerView7day.loadMoreComplete();

						} catch (Exception e) {
							BaseApplication.getLogger().e(e);
						}
					}
				});

			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}

		}
	}

	/**
	 * Binds datalist entries to item_7day rows: the date label, an icon chosen by airtype, and the
	 * stored value parsed back to a number.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyViewHolder(LayoutInflater.from(AirChartActivity.this).inflate(R.layout.item_7day, parent, false));
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			holder.tTime.setText("" + datalist.get(position).getTime());
			// "##0.0" always shows one decimal and at least one integer digit, so "77" shows as
			// 77.0 and "1234.56" as 1234.6.
			DecimalFormat decimalFormat = new DecimalFormat("##0.0");

			switch (airtype) {
			case 1:
				holder.imageIcon.setImageResource(R.drawable.airtempmin);
				break;
			case 2:
				holder.imageIcon.setImageResource(R.drawable.airhunmin);
				break;
			// Types 3 and 5 share one icon; 7 and any unknown type use circleaqi.
			case 3:
			case 5:
				holder.imageIcon.setImageResource(R.drawable.airpm25min);
				break;
			case 4:
				holder.imageIcon.setImageResource(R.drawable.airchcomin);
				break;
			case 6:
				holder.imageIcon.setImageResource(R.drawable.airgasmin);
				break;
			case 7:
			default:
				holder.imageIcon.setImageResource(R.drawable.circleaqi);
				break;
			}

			holder.tData.setText(decimalFormat.format(Stringtotype.stringToFloat(datalist.get(position).getData())) + "");
		}

		@Override
		public int getItemCount() {
			return datalist.size();
		}
	}

	/**
	 * Holds the three item views, found once per inflated row.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tTime;
		private ImageView imageIcon;
		private TextView tData;

		public MyViewHolder(View itemView) {
			super(itemView);
			tTime = (TextView) itemView.findViewById(R.id.tTime);
			imageIcon = (ImageView) itemView.findViewById(R.id.imageIcon);
			tData = (TextView) itemView.findViewById(R.id.tData);
		}
	}

}
