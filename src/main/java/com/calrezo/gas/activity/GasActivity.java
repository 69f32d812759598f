/*
 * Drives a gas detector's device screen: it shows live gas readings, the alarm level and the
 * manipulator state, and it runs a self-check when the user holds the circular progress bar.
 * Outgoing JSON commands go through putJsonCmd into a queue that one background task drains,
 * sending each command with up to three tries and a 1 s pause before the next. Replies arrive in
 * deviceData, which parses them and posts messages to mHandler, so all view updates run on the
 * main thread. mHandler also repeats requests on timers until a matching reply removes the pending
 * repeat. Lifecycle methods start these timers or clear them.
 */
package com.calrezo.gas.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrezo.air.AirChartActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.gas.R;
import com.calrezo.gas.json.GasJson;
import com.calrezo.gas.modle.GasBasicDataModle;
import com.calrezo.gas.modle.GasDataModle;
import com.calrezo.gas.widget.AutoTextView;
import com.calrezo.gas.widget.BlurBehind;
import com.calrezo.gas.widget.OnBlurCompleteListener;
import com.calrezo.gas.widget.shadowviewhelper.ShadowProperty;
import com.calrezo.gas.widget.shadowviewhelper.ShadowViewHelper;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.styleabletoastlibrary.Utils;
import com.calrezo.widget.loading.CircularProgressBar;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one static instance so other code can close the page through finishGasActivity. The
 * instance is set in initView and cleared on back press or by finishGasActivity.
 */
public class GasActivity extends GwBaseActivity {

	private ImageView imageGas;//气体机器图像
	private ImageView imgGasTip;//气体机器提示按钮图片
	private ImageView imageHand;//机械手图像
	private ImageView imageIsConnetHand;//机械手连接情况图像
	private ImageView imageLine;//机械线图像
	private AutoTextView autoTextView;//气体提示
	private ScrollView slGasbg;//scroll背景滚动条
	private TextView title;//标题（设备名称）
	private ImageButton btnback;//返回
	private ImageButton btnok;//更多
	private TextView tvGasAlarm;//气体提示
	private TextView tvIsConnetHand;//机械手连接状态
	private TextView tvGasData;//气体数值
	private TextView tvGasTemp;//自检提示
	private TextView tvGasPPM;//气体单位
	private TextView tvIsOpenHand;//机械手打开状态
	private ImageView img_new;//新
	private CircularProgressBar circularProgressBar;//圆形进度条
 
	private static GasActivity instance = null;
	/**
	 * onCreate submits one long-running task to this pool, the command sender, and onDestroy
	 * interrupts it.
	 */
	private ExecutorService mExecutor = Executors.newCachedThreadPool();

	/**
	 * Unbounded FIFO of JSON command strings. Producers are mHandler cases and the self-check
	 * thread; the consumer is the sender task started in onCreate.
	 */
	private BlockingQueue<String> jsonCmdQueue = new LinkedBlockingQueue<String>();
	private Handler handler=new Handler();//气体提示handler
	private Handler glowHandler=new Handler();//光晕handler
	/**
	 * Index of the next tip in arrList. It is used modulo the list size, so it never needs
	 * resetting.
	 */
	private int count = 0;
	/**
	 * Index into gList for the glow colour, used modulo its size.
	 */
	private int counts = 0;
	private List<String> arrList =new ArrayList<String>();//气体提示arraylist
	private List<Integer> gList = new ArrayList<Integer>();//光晕颜色
	private boolean isresume=true;
	/**
	 * Last gas reading as text, passed to the more and chart screens. It is a single space until
	 * the first reading arrives.
	 */
	private String stGas=" ";
	private String stTemp=" ";
	private String language="";
	private static final int ANIMATIONEACHOFFSET = 100;
	private static final int MSG_SET_GAS_DATA_SHOW = 1;
	/**
	 * Message codes for mHandler. The device-name and basic-data cases re-post themselves as
	 * polling until a reply removes them.
	 */
	private static final int MSG_SEND_CMD_GET_AESKEY = 10000;
    private static final int MSG_CANCEL_SELF_CHECK = 10001;
	private static final int MSG_SEND_CMD_SET_DEVICE_NAME = 10002;
	private static final int MSG_SET_TITLE_DEVICE_NAME_SHOW = 10003;
	private static final int MSG_SHOW_HANDONOFF_STATE = 10004;
	private static final int MSG_UPDATE_CHECK_RESULT = 10005;
	private static final int MSG_WIFI_GAS_PERHEATING = 10006;
	private static final int MSG_SEND_SELF_CHECK_CMD_FAIL = 10007;
	private static final int MSG_SELF_CHECK_TIME_OUT = 10008;
    private static final int MSG_CONNECT_DEVICE_TIME_OUT = 10009;
	private static final int MSG_SEND_CMD_GET_DEVICE_BASIC = 10010;

	/**
	 * 关闭气体页面
	 */
	public synchronized static void finishGasActivity(){
		// Synchronized on the class so two concurrent calls cannot both finish and null the same
		// instance. With no open page the call does nothing.
		if(instance!=null){
			instance.finish();
			instance=null;
		}
	}
	/**
	 * 气体提示
	 */
	private void getData() {
		// Six tips, cycled by runnable every 3 s. runnable uses the size of this list, so adding
		// entries here needs no other change.
		arrList.add(getResources().getString(R.string.Gas_tips1));//气体提示
		arrList.add(getResources().getString(R.string.Gas_tips2));//气体提示
		arrList.add(getResources().getString(R.string.Gas_tips3));//气体提示
		arrList.add(getResources().getString(R.string.Gas_tips4));//气体提示
		arrList.add(getResources().getString(R.string.Gas_tips5));//气体提示
		arrList.add(getResources().getString(R.string.Gas_tips6));//气体提示
	}

	/**
	 * 光晕颜色
	 */
	private void getclorData() {
		// Fifteen shades rise to whitecc and fall back, so walking the list with a wrapping index
		// gives a pulse instead of a jump from brightest to dimmest.
		gList.add(getResources().getColor(R.color.white11));
		gList.add(getResources().getColor(R.color.white22));
		gList.add(getResources().getColor(R.color.white44));
		gList.add(getResources().getColor(R.color.white88));
		gList.add(getResources().getColor(R.color.whiteaa));
		gList.add(getResources().getColor(R.color.whitebb));
		gList.add(getResources().getColor(R.color.whitec0));
		gList.add(getResources().getColor(R.color.whitecc));
		gList.add(getResources().getColor(R.color.whitec0));
		gList.add(getResources().getColor(R.color.whitebb));
		gList.add(getResources().getColor(R.color.whiteaa));
		gList.add(getResources().getColor(R.color.white88));
		gList.add(getResources().getColor(R.color.white44));
		gList.add(getResources().getColor(R.color.white22));
		gList.add(getResources().getColor(R.color.white11));
	}
	/**
	 * 初始化事件
	 */
	private void initEven() {

		// Starts the tip rotation at once. runnable re-posts itself every 3 s until handler is
		// cleared.
		handler.postDelayed(runnable, 0);
		if (device != null) {
			title.setText(device.getDeviceName());
		}
		tvGasTemp.setText(getResources().getString(R.string.Long_press_self_chek));//长按自检
		imgGasTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blurs the current screen first and opens GasTipActivity only once the blur
				// finishes, with the transition animation turned off.
				BlurBehind.getInstance()
						.execute(GasActivity.this, new OnBlurCompleteListener() {

							@Override
							public void onBlurComplete() {
								Intent i = new Intent(GasActivity.this, GasTipActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i);
							}
						});
			}
		});
		//返回点击事件
		btnback.setOnClickListener(new View.OnClickListener() {

            @Override
			public void onClick(View v) {
				finish();
                // Clearing instance as well keeps finishGasActivity from finishing a page that is
                // already closing.
                instance = null;
			}
		});
			btnok.setImageResource(R.drawable.icon_more);//更多
		btnok.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tints the button white while pressed and pink on release. The more page opens on
				// ACTION_UP; a cancelled gesture leaves the white tint.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnok.setColorFilter(getResources().getColor(R.color.white));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnok.setColorFilter(getResources().getColor(R.color.pink));
					Intent intent = new Intent();
					intent.putExtra("isdevice", true);
					if (device != null) {
						intent.putExtra("device-mac", device.getDeviceMac());
					}
					// Passes the last reading and the language reported by the device. Both keep
					// their initial values until the first replies arrive.
					intent.putExtra("stGas", stGas);//气体
					intent.putExtra("language",language);//语言
					intent.setClass(GasActivity.this, GasMoreActivity.class);
					startActivity(intent);
				}
				// Returning false lets the button's own touch handling see the events too.
				return false;
			}
		});

		//气体图片点击事件
		imageGas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//跳转图表
				Intent intent = new Intent();
				if (device != null) {
					intent.putExtra("device-mac", device.getDeviceMac());
				}
				intent.putExtra("air-type", 6);
				intent.putExtra("air-data", stGas);//气体数值
				intent.setClass(GasActivity.this, AirChartActivity.class);
				startActivity(intent);
			}
		});
		//长按进度条自检
		circularProgressBar = (CircularProgressBar) findViewById(R.id.circleProgress_gas);
		// Starts full so the idle bar shows a complete ring; holding it restarts the fill from 0.
		circularProgressBar.setProgress(100f);
		circularProgressBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, any earlier ticker is stopped first so only one runs. value then
				// restarts at 0, a running blink is told to stop, and a new ticker fills the bar
				// one step every 40 ms.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					stopAddOrSubtract();
					value = 0;
					isTwinkle = false;
					updateAddOrSubtract(v.getId());
				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// value is read here before stopAddOrSubtract resets it to 0. A release
					// between 1 and 100 ticks, before the self-check is sent, reports a cancelled
					// self-check after 1 s.
					if (value != 0) {
						mHandler.removeMessages(MSG_CANCEL_SELF_CHECK);
						mHandler.sendEmptyMessageDelayed(MSG_CANCEL_SELF_CHECK, 1000);

					}
					stopAddOrSubtract();
				}
				// Consuming every event keeps ACTION_UP coming to this listener, which is what
				// stops the ticker.
				return true;
			}
		});

	}
	/**
	 * 透明状态栏
	 */
	private void initTheme() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}
	/**
	 * 透明状态栏
	 *
	 * @param isTranslucent
	 */
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean isTranslucent) {
		Window window = getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		final int statusBar = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (isTranslucent) {
			// Sets or clears just this bit and keeps the other window flags as they are.
			lParams.flags |= statusBar;
		} else {
			lParams.flags &= ~statusBar;
		}
		window.setAttributes(lParams);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imageGas = (ImageView) findViewById(R.id.image_gas);
		imgGasTip = (ImageView) findViewById(R.id.image_gastip);
		imageHand = (ImageView) findViewById(R.id.image_Hand);
		imageIsConnetHand = (ImageView) findViewById(R.id.image_isConnetHand);
		imageLine = (ImageView) findViewById(R.id.image_line);
		autoTextView = (AutoTextView) findViewById(R.id.autoTextView);
		title = (TextView) findViewById(R.id.hd_title);
		btnback = (ImageButton) findViewById(R.id.zigbee_back);
		btnok = (ImageButton) findViewById(R.id.zigbee_ok);
		tvGasAlarm = (TextView) findViewById(R.id.tv_gasAlarm);
		tvIsConnetHand = (TextView) findViewById(R.id.tv_isConnetHand);
		tvGasData = (TextView) findViewById(R.id.tv_gasData);
		tvGasTemp = (TextView) findViewById(R.id.tv_gasTemp);
		tvGasPPM = (TextView) findViewById(R.id.tv_gasPPM);
		tvIsOpenHand=(TextView)findViewById(R.id.tv_isOpenHand);
		img_new = (ImageView) findViewById(R.id.img_new);
		slGasbg = (ScrollView) findViewById(R.id.sl_gasbg);
		// Looks the device up again by the MAC passed in the intent. With no extras, the device
		// already set is kept.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String mac = bundle.getString("device-mac");
			device = DeviceManage.getInstance().getDevice(mac);
		}
		// Shows a connecting HUD and arms a 10 s timeout. The first non-empty reply in deviceData
		// removes both.
		showHUDProgress(getResources().getString(R.string.connecting_network));
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_DEVICE_TIME_OUT,10*1000);
		// Set here, after the device check in onCreate has passed, so finishGasActivity sees only
		// a page whose views are bound.
		instance = this;
		// Until the device reports its manipulator state, the page shows the manipulator as not
		// connected.
		tvIsConnetHand.setVisibility(View.VISIBLE);
		tvIsOpenHand.setVisibility(View.GONE);
		tvIsConnetHand.setText(getResources().getString(R.string.Gas_Manipulator_not_connected));//机械手未连接
		imageIsConnetHand.setImageResource(R.drawable.gas_connection_fail);
		imageLine.setImageResource(R.drawable.gas_no_connection_line);
	}

	/**
	 * send json cmd
	 *
	 * @param jsoncmd
	 */
	private void putJsonCmd(String jsoncmd) {
		// Empty or null commands are dropped, so the sender never tries to transmit them.
		if (TextUtils.isEmpty(jsoncmd)) {
			return;
		}

		try {
			// The queue is unbounded, so put does not wait for space. An interrupt drops this one
			// command after logging it.
			jsonCmdQueue.put(jsoncmd);
		} catch (InterruptedException e) {
			BaseApplication.getLogger().e(e);
		}
	}
	/**
	 * 处理设备返回数据
	 */
	@Override
	public void deviceData(String json) {
		// Parses each reply and hands the results to mHandler, which does all view work on the
		// main thread; this method itself touches no views.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		// Any non-empty reply counts as a connection and cancels the 10 s timeout and the HUD,
		// even if the reply is rejected below.
		mHandler.removeMessages(MSG_CONNECT_DEVICE_TIME_OUT);
		dismissHUMProgress();
		BaseApplication.getLogger().e(json);

		try {
			JSONObject jsonObj = new JSONObject(json);
			int rc = jsonObj.getInt("RC");
			// RC 10000 is handled as the preheating state. Any code other than 1 is only logged.
			// In neither case is PL read.
			if (rc == 10000) {
				mHandler.sendEmptyMessage(MSG_WIFI_GAS_PERHEATING);
				return;
			}
			if (rc != 1) {
				BaseApplication.getLogger().e("RC:" + rc);
				return;
			}

			if (!jsonObj.has("PL")) {
				return;
			}

			JSONObject PLObj = jsonObj.getJSONObject("PL");

			// A reply carrying this key stops the 5 s resend loop of MSG_SEND_CMD_SET_DEVICE_NAME.
			if (PLObj.has("2.1.1.254"))//如果存在2.1.1.254
			{
                mHandler.removeMessages(MSG_SEND_CMD_SET_DEVICE_NAME);
			}


			// One reply may carry several keys. Each key is checked separately and posts its own
			// message.
			if (PLObj.has("2.1.1.255.4.5")) {

				Message msg = new Message();
				msg.what = MSG_SET_GAS_DATA_SHOW;//气体数据显示
				Bundle b = new Bundle();
				GasDataModle modle = UsefullUtill.getModelFromJSONStr(PLObj.getString("2.1.1.255.4.5"), GasDataModle.class);
				// If parsing yields null, the message still goes out with an empty bundle. The
				// handler's getInt calls then read 0, so the screen shows 0 in the normal state.
				if (modle != null) {
					b.putInt("temp", modle.getTemp());//温度
					b.putInt("gas", modle.getGAS());//气体数据
					b.putInt("gasAlarm", modle.getGASAlarm());//等级
				}
				msg.setData(b);
				mHandler.sendMessage(msg);
			}

			if(PLObj.has("2.1.1.255.4.1")){//气体基本数据

                // Receiving basic data stops the 3 s MSG_SEND_CMD_GET_DEVICE_BASIC poll.
                mHandler.removeMessages(MSG_SEND_CMD_GET_DEVICE_BASIC);
				
				Message msg = new Message();
				msg.what = MSG_SHOW_HANDONOFF_STATE;//显示机械手状态
				Bundle b = new Bundle();
				GasBasicDataModle modle = UsefullUtill.getModelFromJSONStr(PLObj.getString("2.1.1.255.4.1"), GasBasicDataModle.class);
				if (modle != null) {
					// Also kept in a field, because btnok's handler passes it to the more page.
					language=modle.getLanguage();
					b.putString("language", modle.getLanguage());//语言
					b.putInt("handonoff", modle.getHandonoff());//机械手
					b.putInt("beepsounlevel", modle.getBeepsoundlevel());//哔哔声
				}
				msg.setData(b);
				mHandler.sendMessage(msg);
			}

			if(PLObj.has("2.1.1.255.4.6")){
				// A self-check result cancels the 40 s timeout and ends the blink loop, which
				// stops at its next green step.
				mHandler.removeMessages(MSG_SELF_CHECK_TIME_OUT);
				isTwinkle = false;
               int result = PLObj.getInt("2.1.1.255.4.6");

               Message msg = new Message();
               msg.what = MSG_UPDATE_CHECK_RESULT;//检查结果更新
               // Boxed to Integer, which is the type MSG_UPDATE_CHECK_RESULT checks before reading
               // it.
               msg.obj=result;

               mHandler.sendMessage(msg);
            }

		} catch (JSONException e) {
			// The reply is dropped after logging. Messages for keys handled earlier in the same
			// reply have already been posted.
			BaseApplication.getLogger().e(e);
		} catch (Exception e) {
			BaseApplication.getLogger().e(e);
		}
	}

	@Override
    public void onClickListener(View v)
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas);

		// With no device the page closes and a sync error is broadcast. Neither the views nor the
		// sender task are set up.
		if (device == null) {
			finish();
			BaseApplication.sendDeviceSyncErrBroadcast();
			return;
		}
		StatusBarUtil.setTranslucent(this, 50);
		XlinkUtils.StatusBarLightMode(this);
		// initView must run before initEven, whose listeners and first texts use the views it
		// binds.
		initView();
		getData();
		getclorData();
		initEven();

		// The sender task takes one command at a time and tries sendData up to three times, 500 ms
		// apart. It then waits 1 s before taking the next, so commands reach the device at least 1
		// s apart.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						String jsonCmd = jsonCmdQueue.take();
						BaseApplication.getLogger().json(jsonCmd);
						boolean success = false;
						int i = 0;
						while (!success) {
							success = sendData(jsonCmd);
							if (!success) {
								BaseApplication.getLogger().e("发送失败！");
							} else {
								break;
							}

							Thread.currentThread().sleep(500);
							// Example: three failed sends sleep 500 ms each, about 1.5 s in all,
							// and then the command is dropped.
							if (++i >= 3) {
								break;
							}
						}
						BaseApplication.getLogger().e(System.currentTimeMillis() + "");
						Thread.currentThread().sleep(1000);
						BaseApplication.getLogger().e(System.currentTimeMillis() + "");
					} catch (InterruptedException e) {
						break;
					} catch (Exception e) {
						BaseApplication.getLogger().e(e);
					}
				}
			}
		});
		// Opening the page clears the device's new-data flag, and the device is handed back to
		// DeviceManage with that change.
		device.setNews(false);
		DeviceManage.getInstance().addDevice(device);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isTwinkle ends a running blink cycle, and stopAddOrSubtract below ends a
		// running long-press ticker.
		isTwinkle = false;
		isresume=false;

		try {
			// shutdownNow interrupts the command task so its loop ends. The handlers are
			// cleared next, so no pending message runs after the page is gone.
			mExecutor.shutdownNow();
		} catch (Exception e) {
			BaseApplication.getLogger().e(e);
		}
		stopAddOrSubtract();
		addhandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		glowHandler.removeCallbacksAndMessages(null);
		blinkHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * 气体提示Runnable
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Re-posts itself before updating the text, so an exception below is caught and
				// logged without ending the 3 s rotation.
				handler.postDelayed(this, 3000);
				autoTextView.next();
				// The index wraps with modulo: with six tips, count 7 shows index 1.
				autoTextView.setText(arrList.get(count % arrList.size()));
				count++;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 光晕颜色
	 */
	Runnable glowRunnable=new Runnable() {
		@Override
		public void run() {
			try {
				glowHandler.postDelayed(this, 100);
				int dp100Tdp = Utils.dip2px(GasActivity.this, 100);
				ShadowViewHelper.bindShadowHelper(new ShadowProperty().
								setShadowColor(gList.get(counts % gList.size())).setShadowRadius(Utils.dip2px(GasActivity.this, 15))
						, findViewById(R.id.image_gas), getResources().getColor(R.color.whitecc), dp100Tdp, dp100Tdp);

				counts++;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		isresume=false;
		// Clearing mHandler drops pending polls and timeouts, including a running self-check
		// timeout. onResume starts polling again.
		mHandler.removeCallbacksAndMessages(null);
		glowHandler.removeCallbacksAndMessages(null);
		blinkHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		isresume=true;

		if (device != null) {
			title.setText(device.getDeviceName());
			// The new badge shows when the device has an update or news.
			if (device.isupdevice() || device.isNews())
				img_new.setVisibility(View.VISIBLE);
			else
				img_new.setVisibility(View.GONE);
		}
		// Without an AES key the page first requests one. With a key, it starts polling basic data
		// every 3 s.
		if (device != null && TextUtils.isEmpty(device.getAesKey())) {
            mHandler.sendEmptyMessage(MSG_SEND_CMD_GET_AESKEY);
		} else {
            if (device == null) {
                return;
            }
            mHandler.sendEmptyMessage(MSG_SEND_CMD_GET_DEVICE_BASIC);
		}
	}

	/**
	 * Main-thread dispatcher. Command cases build JSON and queue it, display cases update views
	 * from data posted by deviceData, and timeout cases show tips.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String json = null;
			int gas=0,temp=0,gasAlarm=0;
			List<String> inClusterList = null;
			switch (msg.what) {
				case MSG_SEND_CMD_GET_AESKEY:
					json = null;
					inClusterList = new ArrayList<String>();
					inClusterList.add("2.1.1.1.1");
					// Asks for cluster 2.1.1.1.1. This case runs once and does not repeat.
					json = CalrezoCom.getOID(SmartPlug.mgetSN(), 0, inClusterList);
					putJsonCmd(json);
					break;
				case MSG_SET_GAS_DATA_SHOW:
					dismissHUMProgress();

					temp = msg.getData().getInt("temp");
					gas = msg.getData().getInt("gas");
					gasAlarm = msg.getData().getInt("gasAlarm");
					// stTemp takes the alarm level, not the temperature.
					stGas=gas+"";
					stTemp=gasAlarm+"";

					tvGasData.setText(gas+"");
					BaseApplication.getLogger().e("gas:"+gas);
					if(temp!=0){
						temp=temp/100;
					}

					// Levels 0, 1 and 2 pick normal, slight and serious, and each one resets the
					// bar to full in the matching colour. Any other level updates only the number.
					switch (gasAlarm){
						case 0:
							tvGasAlarm.setText(getResources().getString(R.string.Gas_Normal));//正常
							imageGas.setImageResource(R.drawable.gas_g);
							circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_g));
							circularProgressBar.setProgress(100f);
							break;
						case 1:
							tvGasAlarm.setText(getResources().getString(R.string.Gas_Slight));//轻微
							imageGas.setImageResource(R.drawable.gas_y);
							circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_y));
							circularProgressBar.setProgress(100f);
							// Levels 1 and 2 also clear isTwinkle, so a running blink stops at its
							// next green step. Level 0 leaves it running.
							isTwinkle = false;
							break;
						case 2:
							tvGasAlarm.setText(getResources().getString(R.string.Gas_Serious));//超标
							imageGas.setImageResource(R.drawable.gas_red);
							circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_r));
							circularProgressBar.setProgress(100f);
							isTwinkle = false;
							break;
					}
					break;
				case MSG_CANCEL_SELF_CHECK:
					XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.Cancel_self_check) ,
							2, null);
					// Animates the bar back to full after a press that was released early.
					circularProgressBar.setProgressWithAnimation(100.0f,100);

					break;
				case MSG_SEND_CMD_SET_DEVICE_NAME:
					if (device != null) {
						json = GasJson.SetGasName(device.getDeviceName());
						putJsonCmd(json);
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_CMD_SET_DEVICE_NAME,5*1000);
					}
					break;
				case MSG_SET_TITLE_DEVICE_NAME_SHOW:
					if (device != null)
						title.setText(device.getDeviceName());
					dismissHUMProgress();
					break;
				case MSG_SHOW_HANDONOFF_STATE:
					dismissHUMProgress();
					// An empty language means the model was null or lacked that field. The case
					// then changes nothing, which keeps getInt's default 0 from showing the
					// manipulator as off.
					if(!TextUtils.isEmpty(msg.getData().getString("language"))){
						// States 0 (off) and 1 (on) both show the manipulator as connected. State
						// 2 is not connected and state 3 is connecting; both leave the hand image
						// as it was.
						switch (msg.getData().getInt("handonoff")){
							case 0:
								tvIsOpenHand.setVisibility(View.VISIBLE);
								tvIsConnetHand.setVisibility(View.GONE);
								tvIsOpenHand.setText(getResources().getString(R.string.Gas_Manipulator_off));//机械手关闭
								imageIsConnetHand.setImageResource(R.drawable.gas_connect_successfully);
								imageLine.setImageResource(R.drawable.gas_connection_line);
								imageHand.setImageResource(R.drawable.gas_self_check_hand_off);
								break;
							case 1:
								tvIsOpenHand.setVisibility(View.VISIBLE);
								tvIsConnetHand.setVisibility(View.GONE);
								tvIsOpenHand.setText(getResources().getString(R.string.Gas_Manipulator_on));//机械手打开
								imageIsConnetHand.setImageResource(R.drawable.gas_connect_successfully);
								imageLine.setImageResource(R.drawable.gas_connection_line);
								imageHand.setImageResource(R.drawable.gas_self_check_hand_on);
								break;
							case 2:
								tvIsConnetHand.setVisibility(View.VISIBLE);
								tvIsOpenHand.setVisibility(View.GONE);
								tvIsConnetHand.setText(getResources().getString(R.string.Gas_Manipulator_not_connected));//机械手未连接
								imageIsConnetHand.setImageResource(R.drawable.gas_connection_fail);
								imageLine.setImageResource(R.drawable.gas_no_connection_line);
								break;
							case 3:
								tvIsConnetHand.setVisibility(View.VISIBLE);
								tvIsOpenHand.setVisibility(View.GONE);
								tvIsConnetHand.setText(getResources().getString(R.string.Gas_Manipulator_connecting));//机械手连接中
								imageIsConnetHand.setImageResource(R.drawable.gas_connect_successfully);
								imageLine.setImageResource(R.drawable.gas_connection_line);
								break;

						}
					}
					break;
				case MSG_UPDATE_CHECK_RESULT:
					//更新气体自检结果
					if(msg.obj==null)
						break;
					// A result of 0 is a pass, shown in green; any other code is a fault, shown in
					// red.
					if(msg.obj instanceof Integer) {
						int result = (int)msg.obj;
						if (result != 0){
							circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_r));
							XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.Gas_Fault), 2, null);//故障
						}else {
							circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_g));
							XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.Gas_Normals), 2, null);//正常 
						}
					}
					break;
				case MSG_WIFI_GAS_PERHEATING:
					dismissHUMProgress();
					XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.wifi_gas_perheating), 2, null);//请等待气体模块预热
					// Preheating ends any self-check in progress: the blink stops, the bar returns
					// to green and the 40 s timeout is cancelled.
					isTwinkle = false;
					circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_g));
					mHandler.removeMessages(MSG_SELF_CHECK_TIME_OUT);
					break;
				case MSG_SEND_SELF_CHECK_CMD_FAIL:
                    dismissHUMProgress();
					XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.send_self_check_cmd_fail) , 2, null);//自检命令发送失败
                    break;
                // Fires 40 s after a self-check command that got no result. The blink stops and
                // the bar goes back to green.
                case MSG_SELF_CHECK_TIME_OUT:
                    isTwinkle = false;
                    circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_g));
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.gas_self_check_time_out), 2, null);//气体自检超时
                    
                    break;

				case MSG_CONNECT_DEVICE_TIME_OUT:
                    dismissHUMProgress();
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.gas_device_connect_time_out), 2, null);//设备连接超时
                    
                    break;

                case MSG_SEND_CMD_GET_DEVICE_BASIC:
                    json= GasJson.GetDeviceGasDate();
                    putJsonCmd(json);
                    // Polls every 3 s until deviceData receives key 2.1.1.255.4.1 and removes the
                    // pending repeat. onPause also stops it.
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_CMD_GET_DEVICE_BASIC,3*1000);
                    break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Long-press ticks so far, from 0 to 100, which is also the bar's progress while held.
	 */
	private int value = 0;
	/**
	 * Keeps the red-yellow-green blink cycle going. It is checked only at the green step.
	 */
	private boolean isTwinkle = false;
	/**
	 * 控制正常，超标，轻微颜色
	 */
	Handler blinkHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_r));
					// Removing before posting keeps at most one pending step of each kind, so
					// repeated starts do not stack cycles.
					blinkHandler.removeMessages(1);
					blinkHandler.sendEmptyMessageDelayed(1, 800);
					break;
				case 1:
					circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_y));
					blinkHandler.removeMessages(2);
					blinkHandler.sendEmptyMessageDelayed(2, 800);
					break;
				case 2:
					circularProgressBar.setColor(getResources().getColor(R.color.gas_image_color_g));
					if(isTwinkle){
						blinkHandler.removeMessages(0);
						blinkHandler.sendEmptyMessageDelayed(0,800);
					}
					break;
			}
		};
	};

	/**
	 * Ticker for the long press. It is non-null only while a press is in progress.
	 */
	private ScheduledExecutorService scheduledExecutor;

	private void updateAddOrSubtract(final int vid) {
        // Creates a new executor for each press; callers stop any previous one first.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // Ticks every 40 ms, starting at once, and posts the view id to addhandler, which does the
        // UI work on the main thread.
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = vid;
                addhandler.sendMessage(msg);
            }
        }, 0, 40, TimeUnit.MILLISECONDS);
    }

	private Handler addhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Each tick adds 1, so the bar fills from 0 to 100 in 100 ticks, about 4 s (100 × 40
			// ms). The tick after that sends the self-check.
			if (msg.what == R.id.circleProgress_gas) {
					if (value < 100) {
						value++;
						circularProgressBar.setProgress(value);

					} else {
                        // Checked on a separate thread. A self-check needs a non-zero device state
                        // and a non-empty AES key; otherwise a failure tip is shown.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean canSelfCheck = false;
                                if(device != null){
                                    if (device.getDeviceState() != 0 && !TextUtils.isEmpty(device.getAesKey())) {
                                        canSelfCheck = true;
                                    }
                                }

                                if (!canSelfCheck) {
                                    isTwinkle = false;
                                    mHandler.sendEmptyMessage(MSG_SEND_SELF_CHECK_CMD_FAIL);
                                } else {
                                    // Queues the check, starts the blink at red and arms a 40 s
                                    // timeout, which a result in deviceData cancels.
                                    putJsonCmd(GasJson.SetGasCheck(1));
                                    isTwinkle = true;
                                    blinkHandler.sendEmptyMessage(0);
                                    mHandler.sendEmptyMessageDelayed(MSG_SELF_CHECK_TIME_OUT,40*1000);
                                }

                            }
                        }).start();
						// Stops the ticker and resets value to 0, so the release that follows does
						// not post a cancel message.
						stopAddOrSubtract();
					}
			}
		};
	};

	private void stopAddOrSubtract() {
		// value is reset only when a ticker is running; with no ticker, value is left as it is.
		if (scheduledExecutor != null) {
			value=0;
			scheduledExecutor.shutdownNow();
			// Nulling the field lets the next press create a new executor.
			scheduledExecutor = null;
		}
	}



}
