/*
 * Runs a screen that puts the gateway into sub-device join mode for a fixed window, collects the
 * sub-devices it reports, and hands off to the rename screen when the window ends. onCreate sends
 * the opening join command and starts a thread that posts message 1 every 500 ms. The handler
 * turns those ticks into a countdown computed from endtime. Each incoming report reaches
 * deviceData, which records a SubDevice in the shared managers and posts message 2 to redraw the
 * found-device view. Send results arrive in MySendPipeListener, which can update the gateway state
 * and close the screen.
 */
package com.calrezo.devicecommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.manage.SubNewAddDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.ZigbeeAddDevice;
import com.calrezo.baselibrary.scan.RandomTextView;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.widget.button.FButton;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.listener.SendPipeListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;

public class SubScanDeviceActivity extends GwBaseActivity {

	private FrameLayout titleBar;
	private ImageView titleBarReturn;
	private TextView titleBarTitle;
	private MaterialSpinner titleBarTitleSpinner;
	private TextView subTitleBarTitle;
	private ImageView titleBarMore;
	private ImageView titleBarRedpoint;
	private ImageView titleBarShare;
	private RandomTextView randomTextView;
	private FButton btnOk;
	
	private FamiliarRecyclerView recyclerDevice;
	
	/**
	 * Seconds left in the window, recomputed from endtime on every tick, so 250 is only the value
	 * before the first tick.
	 */
	private int recLen = 250;
	/**
	 * Loop flag read by MyThread; cleared when the countdown reaches zero and again in onDestroy.
	 */
	private boolean isRun = true;
	private Thread thread;
	private TextView txtView;
	private ImageView imageView;
	
	/**
	 * Device type from the extras; only sub-devices reporting this type get the requested icon.
	 */
	private int type;
	
	/**
	 * Icon from the extras, defaulting to 1; while it equals 1 no icon command is sent.
	 */
	private int iconNumber;
	/**
	 * Long.MAX_VALUE marks a countdown that has not started; the first tick replaces it with a
	 * real deadline and the OK button moves it to now.
	 */
	private long endtime=Long.MAX_VALUE;
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 is a countdown tick from MyThread or the OK button; message 2 redraws the
			// found-device view.
			switch (msg.what) {
			case 1: {
				if(endtime==Long.MAX_VALUE){
					// Example: a first tick at time T ms sets the deadline to T + 249000, so the
					// first display reads 249 seconds.
					endtime=System.currentTimeMillis()+249*1000;
				}
				// Integer division truncates, so 1.6 s left shows as 1, and anything under a
				// second gives 0, which ends the window.
				recLen=(int) ((endtime-System.currentTimeMillis())/1000);
				if(recLen>=0){
					txtView.setText(getString(R.string.devicecommon_Remaining_netting_time) + recLen+getResources().getString(R.string.second));
				}
				if (recLen <= 0) {
					recLen = 0;
					SubScanDeviceActivity.this.isRun = false;
					// No sub-device joined during the window, so the user is told and the screen
					// closes without opening the rename screen.
					if (SmartHomeUtils.isEmptyList(SubNewAddDeviceManage
							.getInstance().getDevices())) {
						XlinkUtils.shortTips(BaseApplication.getMyApplication(),
								getString(R.string.devicecommon_Add_completed_device_not_found), 3, null);
						
						SubScanDeviceActivity.this.finish();
						return;
					}
					
					// The rename screen gets the gateway MAC and flags marking a sub-device flow.
					Bundle bundle =new Bundle();
					bundle.putBoolean("isdevice", true);
					bundle.putBoolean("is-sub", true);
					bundle.putString("device-mac", device.getDeviceMac());
					SubScanDeviceActivity.this.openActivity(DevicesNameChangeActivity.class,bundle);
					
					// A last argument of 0 takes the gateway out of join mode, matching the 1 sent
					// in onCreate.
					String join = CalrezoCom.setJoinSub(SmartPlug.mgetSN(), 1, 0);
					sendData(join);

					SubScanDeviceActivity.this.finish();
				}
				break;
			}
			case 2:
				List<SubDevice> devices = SubNewAddDeviceManage.getInstance()
						.getDevices();
				// Clears the view and re-adds every device from the new-device list, so removals
				// announced by the remove-device broadcast also show.
				randomTextView.clceBgIconList();
				for (SubDevice d : devices) {
					randomTextView.addKeyWord(d);
				}

				randomTextView.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private boolean isRegister=false;
	/**
	 * A remove-device broadcast only triggers a redraw; the list itself is read from
	 * SubNewAddDeviceManage in the handler.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(2);
		}
	};
	@Override
	public void deviceData(String data) {
		// Reports without an AddSub block or with an empty Zigbee MAC are ignored, so only join
		// reports create devices.
		if (TextUtils.isEmpty(data))
			return;
		try {
			BaseApplication.getLogger().e(data);
			final ZigbeeAddDevice device = Convert.fromJson(data,
					ZigbeeAddDevice.class);
			if (device == null)
				return;
			if (device.getPL().getAddSub() == null)
				return;
			if (SmartHomeUtils.isEmptyString(device.getPL().getAddSub()
					.getZM()))
				return;
			BaseApplication.getLogger().i("设备来了。"+device.getPL().getAddSub().getZN()+"\n"+device.getPL().getAddSub().getZM());
			//添加到管理器中
			SubDevice subDevice = new SubDevice();
			// The sub-device is tied to this screen's gateway MAC, not to any MAC in the report.
			subDevice.setDeviceMac(this.device.getDeviceMac());
			subDevice.setZigbeeMac(device.getPL().getAddSub().getZM());
			subDevice.setDeviceName(device.getPL().getAddSub().getZN());
			subDevice.setRoomID(device.getPL().getAddSub().getRD());
			subDevice.setIndex(device.getPL().getAddSub().getZX());
			subDevice.setDeviceType(device.getPL().getAddSub().getZT());
			
			//需要修改设备图标，下发命令
			if(iconNumber!=1){
				// The icon is only pushed when a non-default icon was requested and the reported
				// type equals the requested type; with type 5 and icon 3, a type-5 device gets the
				// icon command, while a type-7 device is left alone.
				if(subDevice.getDeviceType()==type){
					subDevice.setIconNumber(iconNumber);
					
					String seticon = CalrezoCom.setIconNumber(subDevice.getIndex(), iconNumber+"");
					BaseApplication.getLogger().i(seticon);
					sendData(seticon);
				}
			}
			subDevice.setWifiDevice(this.device);
			// Remembered as the most recently joined sub-device.
			this.subDevice = subDevice;
			// Manager failures are logged without stopping the naming and redraw steps below.
			try {
				
				SubDeviceManage.getInstance().addDevice(subDevice);
				SubNewAddDeviceManage.getInstance().addDevice(subDevice);
				SmartHomeUtils.typeSetSS(subDevice, device.getPL().getAddSub().getSsBean());
			} catch (Exception e) {
				BaseApplication.getLogger().e(e.getMessage());
			}
			// When isZh is true, devices other than types 10, 3 and 4 get a generated name: the
			// type nickname plus the first four characters of the Zigbee MAC, sent to the gateway
			// and set locally. A MAC shorter than four characters throws here, and the outer catch
			// logs it and skips the redraw.
			if(SmartHomeUtils.isZh(this)){
				if(subDevice.getDeviceType() != 10 && subDevice.getDeviceType() != 3 && subDevice.getDeviceType() != 4){
					String name=SmartHomeUtils.typeToNikeName(true, subDevice.getDeviceType())+subDevice.getZigbeeMac().substring(0, 4);
					String subName = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, subDevice.getIndex(), name);
					sendData(subName);
					subDevice.setDeviceName(name);
				}
			}

			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			BaseApplication.getLogger().e(e);
		}
	}

	/**
	 * Static, with a weak reference, so pending send callbacks do not keep a destroyed activity
	 * alive; once it is gone, get() returns null and the resulting exception is caught and logged.
	 */
	static private class MySendPipeListener extends SendPipeListener{
		private WeakReference<SubScanDeviceActivity> subScanDeviceActivity;
		public MySendPipeListener(SubScanDeviceActivity subScanDeviceActivity) {
			this.subScanDeviceActivity = new WeakReference<>(subScanDeviceActivity);
		}

		@Override
		public void onSendLocalPipeData(XDevice device, int serial, int dataid) {
			try {
				if(device==null||subScanDeviceActivity.get().device==null)
					return;
				// Only results for this screen's gateway are handled.
				if(!device.getMacAddress().equals(subScanDeviceActivity.get().device.getDeviceMac())){
					return;
				}
				// serial carries the send result: 0 is success, -100 and 5 are timeouts, 10 is
				// offline, and any other value takes the default branch.
				switch (serial) {
					case 0:
						// Success marks a gateway in state 0 as state 1 and stores it in
						// DeviceManage, without closing the screen.
						if(subScanDeviceActivity.get().device.getDeviceState()==0)
							subScanDeviceActivity.get().device.setDeviceState(1);
						DeviceManage.getInstance().addDevice(subScanDeviceActivity.get().device);;
						return;
					case -100:
						//发送超时
						subScanDeviceActivity.get().handler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(com.calrezo.baselibrary.R.string.sending_data_time_out), 3, null);
									//关闭progress,退出该页面
									subScanDeviceActivity.get().dismissHUMProgress();
									subScanDeviceActivity.get().finish();
								} catch (Exception e) {
									BaseApplication.getLogger().e(e);
								}
							}
						});
						break;
					case 5:
						//超时，重新连接设备后退出该页面
						subScanDeviceActivity.get().handler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									subScanDeviceActivity.get().dismissHUMProgress();
									XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(com.calrezo.baselibrary.R.string.sending_data_time_out), 3, null);
									try {
										// Reconnects to the gateway before closing; a JSON error
										// there is logged and the screen still finishes.
										subScanDeviceActivity.get().connectDevice();
									} catch (JSONException e) {
										BaseApplication.getLogger().e(e);
									}
									subScanDeviceActivity.get().finish();
								} catch (Exception e) {
									BaseApplication.getLogger().e(e);
								}
							}
						});
						break;
					case 10:
						//离线,改变设备的状态，退出该页面
						subScanDeviceActivity.get().handler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									subScanDeviceActivity.get().dismissHUMProgress();
									// Offline: the gateway state goes to 0 and the gateway is
									// stored in DeviceManage before the screen closes.
									subScanDeviceActivity.get().device.setDeviceState(0);
									XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(com.calrezo.baselibrary.R.string.device_offline), 3, null);
									DeviceManage.getInstance().addDevice(subScanDeviceActivity.get().device);
									subScanDeviceActivity.get().finish();
								} catch (Exception e) {
									BaseApplication.getLogger().e(e);
								}
							}
						});
						break;
					default:
						// Other codes are handled like offline, but the message shown is the
						// send-timeout one.
						subScanDeviceActivity.get().handler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									subScanDeviceActivity.get().dismissHUMProgress();
									subScanDeviceActivity.get().device.setDeviceState(0);
									XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(com.calrezo.baselibrary.R.string.sending_data_time_out), 3, null);
									DeviceManage.getInstance().addDevice(subScanDeviceActivity.get().device);
									subScanDeviceActivity.get().finish();
								} catch (Exception e) {
									BaseApplication.getLogger().e(e);
								}
							}
						});
						break;
				}
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}
		}
	};

	/**
	 * Passed with the opening join command so its result drives MySendPipeListener.
	 */
	public  SendPipeListener sendShowPipeListener ;

	@Override
	public void onClickListener(View v) {
		int id = v.getId();
		if (id == R.id.title_bar_return) {
			// Leaving by the back arrow closes join mode first; onDestroy then sends the same
			// command again.
			String join = CalrezoCom.setJoinSub(SmartPlug.mgetSN(), 1, 0);
			sendData(join);
			this.finish();
		} else if (id == R.id.btn_ok) {
			// Setting the deadline to now makes the next tick compute 0 and run the end-of-window
			// path at once instead of waiting out the timer.
			long time = System.currentTimeMillis();
			endtime=time;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.devicecommon_activity_sub_scan_device);
		StatusBarUtil.setTranslucent(this, 50);
		XlinkUtils.StatusBarLightMode(this);
		
		sendShowPipeListener = new MySendPipeListener(this);

		recyclerDevice = (FamiliarRecyclerView) this
				.findViewById(R.id.recycler_device);
		titleBar = (FrameLayout) this.findViewById(R.id.title_bar);
		titleBarReturn = (ImageView) this.findViewById(R.id.title_bar_return);
		titleBarTitle = (TextView) this.findViewById(R.id.title_bar_title);
		titleBarTitleSpinner = (MaterialSpinner) this
				.findViewById(R.id.title_bar_title_spinner);
		subTitleBarTitle = (TextView) this.findViewById(R.id.sub_title_bar_title);
		titleBarMore = (ImageView) this.findViewById(R.id.title_bar_more);
		titleBarRedpoint = (ImageView) this.findViewById(R.id.title_bar_redpoint);
		titleBarShare = (ImageView) this.findViewById(R.id.title_bar_share);
		randomTextView = (RandomTextView) this.findViewById(R.id.randomTextView);
		btnOk = (FButton) this.findViewById(R.id.btn_ok);
		imageView = (ImageView) this.findViewById(R.id.image_add_sub);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// With no extras, both type and iconNumber stay 0, so iconNumber differs from 1 and
			// type-0 devices would get icon 0.
			type = bundle.getInt("type");
			iconNumber = bundle.getInt("icon_number", 1);
		}
		
		imageView.setImageResource(R.drawable.add_sub);
		// The add_sub drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		
		btnOk.setOnClickListener(this);
		titleBarReturn.setOnClickListener(this);
		titleBarMore.setOnClickListener(this);
		
		titleBarMore.setVisibility(View.GONE);
		titleBarShare.setVisibility(View.GONE);
		titleBarTitle.setText(this.getString(R.string.gateway_Add_sub_device));
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		txtView = (TextView) findViewById(R.id.tv_time);
		
		String packageName = this.getPackageName();
		// A third argument of 1 opens join mode; one application package uses a variant that adds
		// an install code derived from type.
		String join = CalrezoCom.setJoinSub(SmartPlug.mgetSN(), 1, 1);
		if("com.hmmobile.smarthome".equals(packageName)){
			join = CalrezoCom.setJoinSub(SmartPlug.mgetSN(), 1, 1,SmartHomeUtils.getInstallCode(this.type));
		}
		
		sendData(join,sendShowPipeListener);
		// The ticker thread drives the countdown and holds the activity only weakly.
		thread = new Thread(new MyThread(this));
		thread.start();
	
	}
	
	
	public static class MyThread implements Runnable{
		private WeakReference<SubScanDeviceActivity> subScanDeviceActivity;
		public MyThread(SubScanDeviceActivity subScanDeviceActivity) {
			this.subScanDeviceActivity = new WeakReference<>(subScanDeviceActivity);
		}

		public void run(){
			try {
				// Posts a tick every 500 ms until isRun is cleared. An interrupt is logged and the
				// loop continues until isRun is false, which onDestroy sets after interrupting. If
				// the activity is collected, the exception from get() ends the loop through the
				// outer catch.
				while(subScanDeviceActivity.get().isRun){
					try{
						Message msg=new Message();
						msg.what=1;
						subScanDeviceActivity.get().handler.sendMessage(msg);
						
						Thread.sleep(500);
					}catch (InterruptedException e) {
						BaseApplication.getLogger().e(e);
					} catch (Exception e) {
						BaseApplication.getLogger().e(e);
					}
				}
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Every exit closes join mode here, so the timeout path, which already sent the command,
		// sends it a second time.
		String join = CalrezoCom.setJoinSub(SmartPlug.mgetSN(), 1, 0);
		sendData(join);

		// Drops pending ticks and redraws so none run against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		if (isRegister) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}
		}
		super.onDestroy();
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		isRun = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isRegister stops the receiver from being registered again on later resumes; it is only
		// unregistered in onDestroy.
		if (!isRegister) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction("remove-device");
				registerReceiver(mBroadcastReceiver, filter);
				isRegister = true;
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}
		}
	}

}
