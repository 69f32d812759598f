/*
 * Shows the settings menu for one gas detector and sends JSON commands to that device. onResume
 * builds the menu and queues a basic-info request, and a Handler loop resends it every 5 seconds.
 * deviceData stops that loop when the device's reply arrives, stores the reported language and
 * rebuilds the menu. Each command goes into jsonCmdQueue, and a background SendCmdRunnable takes
 * commands from it one at a time and passes them to sendData. Menu clicks are matched by label
 * text: they open other screens, rename the device over HTTP and then on the device, or
 * unsubscribe it.
 */
package com.calrezo.gas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.CheckFirmwareUpgradeActivity;
import com.calrezo.devicecommon.DeviceDiaryActivity;
import com.calrezo.devicecommon.DeviceIconSettingActivity;
import com.calrezo.devicecommon.OwnedRoomActivity;
import com.calrezo.devicecommon.ShareDeviceActivity;
import com.calrezo.gas.R;
import com.calrezo.gas.json.GasJson;
import com.calrezo.gas.modle.GasBasicDataModle;
import com.calrezo.gas.modle.GasDataModle;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 燃气检测仪- 更多界面
 */
public class GasMoreActivity extends GwBaseActivity {
	private ImageView btnback,btnok;
	private TextView title;
	private FamiliarRecyclerView recyclerDevice;
	/**
	 * Latest GAS value from a real-time payload ("2.1.1.255.4.5") in deviceData; it keeps its old
	 * value if that payload parses to null.
	 */
	private int gas;
	/**
	 * Rows shown by mAdapter, which holds this same list, so initMenuData clears and refills it in
	 * place before notifyDataSetChanged.
	 */
	private List<MoreMenu> moreMenuList;//menu 数据
	private FamiliarEasyAdapter<MoreMenu> mAdapter;
	private static final int MSG_INIT_DATA=10000;
	private static final int MSG_RESEND_CMD_GET_DEVICE_BASIC = 10001;
	private static final int MSG_RESEND_CMD_SET_DEVICE_NAME = 10002;
	private static final int MSG_WIFI_GAS_PERHEATING = 10006;
	/**
	 * Device language code from the last basic-info reply; "" until one arrives, which leaves the
	 * language row's right text empty and omits the Choice extra.
	 */
	private String language="";
	private SendCmdRunnable sendCmdRunnable;
	private ExecutorService mExecutor = Executors.newCachedThreadPool();
	/**
	 * Holds commands passed from the main thread to the sender thread; a LinkedBlockingQueue built
	 * without a capacity has no practical bound, so put in putJsonCmd does not wait.
	 */
	private BlockingQueue<String> jsonCmdQueue=new LinkedBlockingQueue<String>();
	/**
	 * Set just before registerReceiver so onDestroy unregisters only when onCreate got past its
	 * device check.
	 */
	private boolean isRegisterBroadcast=false;
	/**
	 * Set in onDestroy; the rename HTTP callback checks it so it does not queue commands or post
	 * messages after the activity is gone.
	 */
	private boolean mDestroyed=false;
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Another screen broadcasts this after changing the name; rebuilding the menu
			// refreshes the name row.
			if(action.equals("change-device-name")){
				handler.sendEmptyMessage(MSG_INIT_DATA);
			}
		}
	};
	/**
	 * Created during field initialisation with the no-argument constructor, so it uses the looper
	 * of the thread building the activity and handleMessage runs there, where menu and progress
	 * updates belong.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case MSG_INIT_DATA:
					dismissHUMProgress();
					initMenuData();
					break;
				// Each run queues the request again and reposts itself 5 s later, so it repeats
				// until deviceData removes it when the basic-info key arrives, or until onPause or
				// onDestroy clears all messages.
				case MSG_RESEND_CMD_GET_DEVICE_BASIC:  // 获取设备的基本信息
					putJsonCmd(GasJson.GetDeviceGasDate());
					handler.sendEmptyMessageDelayed(MSG_RESEND_CMD_GET_DEVICE_BASIC,5000);
					break;
				case MSG_RESEND_CMD_SET_DEVICE_NAME:
					putJsonCmd(GasJson.SetGasName(device.getDeviceName()));
					handler.sendEmptyMessageDelayed(MSG_RESEND_CMD_SET_DEVICE_NAME,5000);
					break;
				// Posted by deviceData when RC is 10000, which puts the tip on the handler's
				// thread.
				case MSG_WIFI_GAS_PERHEATING:
					dismissHUMProgress();
					XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.wifi_gas_perheating),2,null);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcmore);
		// Without a device there is nothing to show or send to, so the screen closes at once and
		// the sync-error broadcast goes out; none of the setup below runs.
		if(device==null){
			finish();
			BaseApplication.sendDeviceSyncErrBroadcast();
			return;
		}
    	initView();
		initEven();
		IntentFilter filter = new IntentFilter();
		filter.addAction("change-device-name");
		isRegisterBroadcast=true;
		registerReceiver(mBroadcastReceiver, filter);
        StatusBarUtil.setTranslucent(this,50);
        XlinkUtils.StatusBarLightMode(this);
		// One sender runs for the life of the activity; it holds the activity only weakly, so the
		// pool thread does not keep the activity alive.
		sendCmdRunnable=new SendCmdRunnable(this);
		mExecutor.execute(sendCmdRunnable);
	}

	/**
	 * 检查数据并初始化view
	 */
	private void initView() {
		btnback=(ImageView)findViewById(R.id.title_bar_return);
		btnok=(ImageView)findViewById(R.id.title_bar_more);
		title = (TextView) findViewById(R.id.title_bar_title);
		recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
		title.setText(R.string.more);
		Bundle mBundle=getIntent().getExtras();
		String mac=mBundle.getString("device-mac");
		// Fills device from DeviceManage by the "device-mac" extra when the base class left it
		// null.
		if(device==null) {
			device = DeviceManage.getInstance().getDevice(mac);
		}
		// Initial language from the launching intent; a later basic-info reply overwrites it.
		language=mBundle.getString("language","");
		boolean isupdevice = device.isupdevice();
		moreMenuList=new ArrayList<MoreMenu>();
	}

	/**
	 * 绑定开关的监听事件
	 */
	private void initEven() {
		btnback.setOnClickListener(this);
		btnok.setVisibility(View.GONE);
		//recyclerview 的adapter
		mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {


			@Override
			public void onBindViewHolder(final ViewHolder holder, final int position) {
				final MoreMenu menu = moreMenuList.get(position);
				/******** 绑定控件 ********/
				ImageView imagearrow=(ImageView)holder.findView(R.id.image_arrow_right);
				TextView tvLeft=(TextView)holder.findView(R.id.tv_Left);
				TextView tvRight=(TextView)holder.findView(R.id.tv_Right);
				View vindicator=holder.findView(R.id.indicator);

				/********** 赋值 ***********/
				tvLeft.setText(menu.getLeftText());
				tvRight.setText(menu.getRightText());
				vindicator.setVisibility(View.GONE);
				// The arrow marks rows that open something; the MAC and device id rows are built
				// with false and show none.
				imagearrow.setVisibility(menu.isVRightImage() ? View.VISIBLE : View.GONE);
				// Red dot for the diary row follows device.isNews(); the diary click clears the
				// flag and saves the device, so the dot is gone after the next rebuild.
				if(getString(R.string.devicecommon_device_diary).equals(menu.getLeftText()) && device !=null)
					vindicator.setVisibility(device.isNews()?View.VISIBLE:View.GONE);
				if(getString(R.string.Check_firmware_upgrade).equals(menu.getLeftText()) && device !=null)
					vindicator.setVisibility(device.isupdevice()?View.VISIBLE:View.GONE);
			}
		};
		recyclerDevice.setAdapter(mAdapter);
		recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {

			@Override
			public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
				// Actions are chosen by comparing this row's label with string resources, so a
				// label change in initMenuData must match a branch here.
				final MoreMenu menu = moreMenuList.get(position);
				BaseApplication.getLogger().i("点击："+menu.getLeftText());
				Intent intent = new Intent();
				if(getString(R.string.Common_problem).equals(menu.getLeftText())){
					BaseApplication.getLogger().e(getString(R.string.Common_problem));
					Bundle mBundle=new Bundle();
					mBundle.putString("WEBVIEW_URL","FAQ");
					startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity",mBundle);
				} else if(getString(R.string.Product_manual).equals(menu.getLeftText())){
					BaseApplication.getLogger().e(getString(R.string.Product_manual));
					Bundle mBundle=new Bundle();
					mBundle.putString("WEBVIEW_URL","ProductManuals");
					if(device !=null) {
						mBundle.putInt("type",device.getDeviceType());
						mBundle.putInt("icon_number",device.getIconNumber());
					}
					startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity",mBundle);
				}else if(getString(R.string.Gas_Instructions).equals(menu.getLeftText())){
					intent.setClass(GasMoreActivity.this,  GasInstructionsActity.class);
					if(device !=null) {
						intent.putExtra("device-mac", device.getDeviceMac());
					}
					startActivity(intent);
				}else if(getString(R.string.devicecommon_device_diary).equals(menu.getLeftText())){
	        		BaseApplication.getLogger().e(getString(R.string.devicecommon_device_diary));
					if(device ==null)
    					return;
					// Clears the unread flag and stores the device again through addDevice so the
					// diary dot stays hidden.
					if(device.isNews()){//更新界面红点提示
						device.setNews(false);
						DeviceManage.getInstance().addDevice(device);
					}
	            	intent.putExtra("device-mac",device.getDeviceMac());
	            	intent.putExtra("isdevice", true);
	            	intent.setClass(GasMoreActivity.this, DeviceDiaryActivity.class);
	            	startActivity(intent);
	        	}else if(getString(R.string.temphumalarmset).equals(menu.getLeftText())){
	        		BaseApplication.getLogger().e(getString(R.string.temphumalarmset));
					if(device ==null)
    					return;
	        		intent.putExtra("device-mac", device.getDeviceMac());
	        		intent.putExtra("isdevice", true);
	        		intent.setClass(GasMoreActivity.this, GasTempAlarmActivity.class);
	            	startActivity(intent);
		        }else if(getString(R.string.Manipulator_linkage).equals(menu.getLeftText())){
	        		if(device ==null)
    					return;
	        		intent.putExtra("isdevice", true);
	        		intent.putExtra("device-mac", device.getDeviceMac());
	        		intent.setClass(GasMoreActivity.this, GasManipulatorActivity.class);
	            	startActivity(intent);
		        }else if(getString(R.string.gateway_Device_language).equals(menu.getLeftText())){//设备语言
	        		BaseApplication.getLogger().e(getString(R.string.gateway_Device_language));
					if(device ==null)
    					return;
	        		intent.putExtra("language", language);
	        		// "US" sends Choice 0 and "CN" sends Choice 1; any other non-empty code, or an
	        		// empty one, sends no Choice extra.
	        		if(!TextUtils.isEmpty(language)){
	        			if(language.equals("US")){
	            			//0 US--美国;1 CN--中国
	        				intent.putExtra("Choice", 0);
	        			}else if(language.equals("CN")){
	        				intent.putExtra("Choice", 1);
	        			}
	        		}
	        		intent.putExtra("device-mac", device.getDeviceMac());
	        		intent.putExtra("isdevice", true);
	        		intent.setClass(GasMoreActivity.this, GasLanguageActiviy.class);
	            	startActivity(intent);
	        	}else if(getString(R.string.Owned_room).equals(menu.getLeftText())){
	        		BaseApplication.getLogger().e(getString(R.string.Owned_room));
	        		if(device ==null)
    					return;
	        		Bundle b = new Bundle();
					b.putBoolean("isdevice", true);
					b.putString("device-mac",device.getDeviceMac());
					openActivity(OwnedRoomActivity.class,b);
	        	}else if(getString(R.string.Modify_name).equals(menu.getLeftText())){
	    			BaseApplication.getLogger().e(getString(R.string.Modify_name));
					if(device ==null)
    					return;
	    			// The name is first changed on the server; only after success is it saved
	    			// locally and sent to the device.
	    			showChangeNameDialog(getString(R.string.Modify_name), "", device.getDeviceName(), new MDDialog.OnMultiClickListener() {
						@Override
						public void onClick(View clickView, View viewInput) {
							final String name = ((ClearEditText)viewInput.findViewById(R.id.edit0)).getText().toString();
	    	        		// An empty name shows a tip and leaves the dialog's flow without any
	    	        		// request.
	    	        		if(SmartHomeUtils.isEmptyString(name)){
	    	        			XlinkUtils.shortTips(GasMoreActivity.this, getString(R.string.name_isempty), 3, null);
	    	        			return;
	    	        		}
	    	        		showHUDProgress(getString(R.string.gateway_Send_in));
	    	        		HttpManage.getInstance().setDevicename(BaseApplication.getMyApplication(),device.getProductId(),device.getDeviceId(),name,
									new HttpManage.ResultCallback<String>() {
										@Override
										public void onError(Header[] headers, HttpManage.Error e) {
											if(e!=null) {
												XlinkUtils.shortErrTips(e.getCode());
											}
                                             dismissHUMProgress();
										}

										@Override
										public void onSuccess(int i, String s) {
                                             dismissHUMProgress();
											 if(device ==null)
						    					return;
											 // The local copy is updated and saved before the
											 // mDestroyed check, so the new name is kept even when
											 // the screen has closed.
											 device.setDeviceName(name);
						    			     DeviceManage.getInstance().addDevice(device);
											 if(mDestroyed)
						    					return;
											 putJsonCmd(GasJson.SetGasName(device.getDeviceName()));
											 handler.sendEmptyMessage(MSG_INIT_DATA);
											 handler.sendEmptyMessageDelayed(MSG_RESEND_CMD_SET_DEVICE_NAME,5000);
										}
									});
						}
					});
	    		} else if(getString(R.string.Device_sharing).equals(menu.getLeftText())){//共享设备
	    			BaseApplication.getLogger().e(getString(R.string.Device_sharing));
	    			if(device ==null)
    					return;
	    			Bundle b = new Bundle();
					b.putBoolean("isdevice", true);
					b.putString("device-mac",device.getDeviceMac());
					openActivity(ShareDeviceActivity.class,b);
	    		} else if(getString(R.string.Check_firmware_upgrade).equals(menu.getLeftText())){
	    			BaseApplication.getLogger().e(getString(R.string.Check_firmware_upgrade));
	    			if(device ==null)
    					return;
	    			// As with the diary, clearing isupdevice and saving the device removes the
	    			// firmware row's red dot.
	    			if(device.isupdevice()) {//更新界面红点提示
						device.setIsupdevice(false);
						DeviceManage.getInstance().addDevice(device);
					}
	    			Bundle b = new Bundle();
					b.putBoolean("isdevice", true);
					b.putString("device-up-type", "wifi");
					b.putString("device-mac",device.getDeviceMac());
					openActivity(CheckFirmwareUpgradeActivity.class,b);
	    		} else if(getString(R.string.Delete_device).equals(menu.getLeftText())){
	    			BaseApplication.getLogger().e(getString(R.string.Delete_device));
	    			if(device ==null)
    					return;
	    			final MLAlertDialog.Builder builder = new MLAlertDialog.Builder(GasMoreActivity.this);
					builder.setTitle(device.getDeviceName());
					builder.setMessage(getString(R.string.gateway_Make_sure_the_device_is_deleted));
					builder.setPositiveButton(getString(R.string.ok_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showHUDProgress(getString(com.calrezo.air.R.string.gateway_Deleting));
									// Unsubscribes the device on the server; the local record is
									// removed only when that call succeeds.
									HttpManage.getInstance().unsubscribe(GasMoreActivity.this, device.getDeviceId(), new HttpManage.ResultCallback<String>() {
										@Override
										public void onError(Header[] headers, HttpManage.Error e) {
											XlinkUtils.shortTips(BaseApplication.getMyApplication(),GasMoreActivity.this.getString(R.string.gateway_Delete_failed), 2, null);
											dismissHUMProgress();
										}

										@Override
										public void onSuccess(int i, String s) {
											DeviceManage.getInstance().removeDevice(device.getDeviceMac());
											XlinkUtils.shortTips(BaseApplication.getMyApplication(),GasMoreActivity.this.getString(R.string.gateway_Delete_successfully), 3, null);
											dismissHUMProgress();
											finish();
											// Also closes the device's main screen so the user
											// does not return to a device that was just removed.
											SecondGasActivity.finishSecondGasActivity();
										}
									});
								}
							});
					builder.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					builder.create();
					builder.show();
	    		}else if(getString(R.string.txt_feed_back).endsWith(menu.getLeftText())){
	    			startActivityForName("com.calrezo.smarthome.activity.FeedBackActivity",getIntent().getExtras());
	    		}else if(BaseApplication.getMyApplication().getString(R.string.txt_device_icons).equals(menu.getLeftText())){
	    			openActivity(DeviceIconSettingActivity.class,getIntent().getExtras());
	    		}
			}
		});
	}

	/**
	 * 初始化menu信息
	 */
	private void initMenuData() {
		// Builds the whole menu again from the current device and language; the handler, the
		// rename callback and onResume call it.
		Room home=null;
		BaseApplication.getLogger().i("roomid:"+device.getRoomID());
		String roomName="";
		// An empty room id, or an id RoomManage cannot find, shows the default room name.
		if(SmartHomeUtils.isEmptyString(device.getRoomID())){
			roomName = getString(R.string.Default_room);
		}else{
			home=RoomManage.getInstance().getHome(device.getRoomID());
			if(home == null){
				roomName = getString(R.string.Default_room);
			}else {
				roomName = home.getRoom_name();
			}
		}
		moreMenuList.clear();
		moreMenuList.add(new MoreMenu(getString(R.string.Product_manual),"",true));
		moreMenuList.add(new MoreMenu(getString(R.string.Gas_Instructions),"",true));
		moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_device_diary),"",true));
		// Right text: "" when language is empty, the CN string for "CN", and the US string for any
		// other value.
		moreMenuList.add(new MoreMenu(getString(R.string.gateway_Device_language),TextUtils.isEmpty(language)?"":getString(language.equals("CN")?R.string.CN:R.string.US),true));
		moreMenuList.add(new MoreMenu(getString(R.string.Owned_room),roomName,true));
		moreMenuList.add(new MoreMenu(getString(R.string.Modify_name),device.getDeviceName(),true));
		moreMenuList.add(new MoreMenu(getString(R.string.Device_sharing),"",true));
		moreMenuList.add(new MoreMenu(getString(R.string.Check_firmware_upgrade),"",true));
		moreMenuList.add(new MoreMenu(getString(R.string.txt_feed_back),"",true));
		moreMenuList.add(new MoreMenu(getString(R.string.Delete_device),"",true));
		// The last two rows are built with false, so they are read-only displays of the MAC and
		// device id.
		moreMenuList.add(new MoreMenu(getString(R.string.device_mac_address),device.getDeviceMac(),false));
		moreMenuList.add(new MoreMenu(getString(R.string.deviceid),""+device.getDeviceId(),false));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickListener(View v) {//onClick 事件集合
		if(v.getId()==btnback.getId()) {//返回事件
			finish();
		}
	}

	@Override
	public void deviceData(String data) {
		// Replies are JSON objects with an RC code and an optional PL object whose keys identify
		// the data.
		if(TextUtils.isEmpty(data))
			return;
		BaseApplication.getLogger().e(data);
		try {
			JSONObject jobj=new JSONObject(data);
			int RC = jobj.getInt("RC");
			// RC 10000 means the device is preheating: a tip is shown and nothing else is parsed;
			// any other code but 1 is logged and dropped.
			if(RC==10000){
				handler.sendEmptyMessage(MSG_WIFI_GAS_PERHEATING);
				return;
			} else if (RC!=1){
				BaseApplication.getLogger().e("RC:"+RC);
				return;
			}
			if(!jobj.has("PL")){
				return;
			}
			JSONObject jpl=jobj.getJSONObject("PL");
			// The name reply only ends the name resend loop; its content is not read.
			if(jpl.has("2.1.1.254")){
				handler.removeMessages(MSG_RESEND_CMD_SET_DEVICE_NAME);
			}
			// Basic info carries the language; the menu is rebuilt through the handler because
			// this method may be called off the handler's thread.
			if(jpl.has("2.1.1.255.4.1")){//获取设备的基本信息
				handler.removeMessages(MSG_RESEND_CMD_GET_DEVICE_BASIC);
				GasBasicDataModle dataAirMonitor = UsefullUtill.getModelFromJSONStr(jpl.getString("2.1.1.255.4.1"),GasBasicDataModle.class);
				if(dataAirMonitor!=null){
					language=dataAirMonitor.getLanguage();
				}
				handler.sendEmptyMessage(MSG_INIT_DATA);
			}
			//2.1.1.255.4.5 实时数据
			if(jpl.has("2.1.1.255.4.5")){
				GasDataModle datagas = UsefullUtill.getModelFromJSONStr(jpl.getString("2.1.1.255.4.5"),GasDataModle.class);
				if(datagas!=null){
					gas=datagas.getGAS();
				}
			}
		} catch (JSONException e1) {
			BaseApplication.getLogger().e(e1);
		}catch (Exception e) {
			BaseApplication.getLogger().e(e);
		}
	}
	@Override
	protected void onDestroy() {
		mDestroyed=true;
		// Clears every pending message, which stops the resend loops and any pending menu rebuild.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
       if(isRegisterBroadcast)
		   unregisterReceiver(mBroadcastReceiver);
       // release must come before shutdownNow: shutdownNow interrupts the sender's blocked take,
       // the exception is caught inside the loop, and the loop then finds the reference null and
       // ends.
       if(sendCmdRunnable!=null)
		   sendCmdRunnable.release();
		mExecutor.shutdownNow();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both resend loops while the screen is in the background; onResume starts the
		// basic-info loop again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMenuData();
		// Asks the device for basic info each time the screen returns, and the resend below keeps
		// asking every 5 s until deviceData removes it.
		putJsonCmd(GasJson.GetDeviceGasDate());
		handler.sendEmptyMessageDelayed(MSG_RESEND_CMD_GET_DEVICE_BASIC,5000);
	}

	private void putJsonCmd(String cmd){
    	// Empty or null commands are never queued, so the sender only takes real commands.
    	if(TextUtils.isEmpty(cmd))
    		return;
    	try {
			jsonCmdQueue.put(cmd);
		} catch (InterruptedException e) {
			BaseApplication.getLogger().e(e);
		}
	}

	/**
	 * Sends queued commands one at a time on a pool thread and works out the activity through a
	 * WeakReference.
	 */
	private static class SendCmdRunnable implements Runnable{
		private WeakReference<GasMoreActivity> activiy;
		public SendCmdRunnable(GasMoreActivity activity){
			activiy=new WeakReference<GasMoreActivity>(activity);
		}

		/**
		 * Nulling the reference is the only way the outer loop below ends normally.
		 */
		public void release(){
			activiy=null;
		}
		@Override
		public void run() {
			try {
				// take blocks until a command is queued; commands go out in the order putJsonCmd
				// queued them.
				while (activiy!=null){
					try{
						String cmd= activiy.get().jsonCmdQueue.take();
						BaseApplication.getLogger().json(cmd);
						int cou=0;
						// retry up to 3 times while sending fails
						while (!activiy.get().sendData(cmd)){
							BaseApplication.getLogger().d("发送失败！");
							Thread.currentThread().sleep(500);
							cou++;
							if(cou>=3)
								break;
						}
						// Waits 1 s after each command, sent or dropped, before taking the next
						// one.
						Thread.currentThread().sleep(1000);
					}catch (Exception e){
						BaseApplication.getLogger().e(e);
					}
				}
			}catch (Exception e){
				BaseApplication.getLogger().e(e);
			}
		}
	}

}
