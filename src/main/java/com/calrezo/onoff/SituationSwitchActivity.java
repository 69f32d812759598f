/*
 * Drives a five-button scene switch sub-device: each button shows the scene bound to its slot, a
 * tap runs that scene or opens a scene picker, and a long press opens an edit bar to rebind or
 * clear the slot. onCreate checks the inherited subDevice, wires the views and registers a
 * receiver for "data-subdevice" broadcasts. For a virtual device it fakes the bindings locally;
 * otherwise it draws the cached state and queries the device. The receiver reloads subDevice from
 * SubDeviceManage and redraws. The slot picked by a long press is kept in the tags of txtEdit and
 * txtDelete, and every rebind or clear is sent through CalrezoCom.setSubData with an SD1 to SD5
 * key.
 */
package com.calrezo.onoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SituationSwitchActivity extends GwBaseActivity implements View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Each request code names one slot; onActivityResult maps the code back to its key, e.g. 10003
	 * becomes "SD3".
	 */
	private static final int REQUEST_SET_EXEC_SCENE_1 = 10001;
	private static final int REQUEST_SET_EXEC_SCENE_2 = 10002;
	private static final int REQUEST_SET_EXEC_SCENE_3 = 10003;
	private static final int REQUEST_SET_EXEC_SCENE_4 = 10004;
	private static final int REQUEST_SET_EXEC_SCENE_5 = 10005;

	private FrameLayout titleBar;
	private ImageView titleBarReturn;
	private TextView titleBarTitle;
	private MaterialSpinner titleBarTitleSpinner;
	private TextView subTitleBarTitle;
	private ImageView titleBarMore;
	private ImageView titleBarRedpoint;
	private TextView titleTvRight;
	private ImageView titleBarShare;
	private View viewNew;

	/**
	 * Root containers of the five buttons; each gets the scale-down press effect, a click handler
	 * and a long-click handler.
	 */
	private View switch1;
	private View switch2;
	private View switch3;
	private View switch4;
	private View switch5;
	/**
	 * Shows the bound scene's icon, or icon_unsetted when the slot has no usable scene.
	 */
	private ImageView imgScene1;
	private ImageView imgScene2;
	private ImageView imgScene3;
	private ImageView imgScene4;
	private ImageView imgScene5;

	/**
	 * Slot number images, tinted white when the slot is set and situation_switch_number_color when
	 * it is not.
	 */
	private ImageView iconNumber1;
	private ImageView iconNumber2;
	private ImageView iconNumber3;
	private ImageView iconNumber4;
	private ImageView iconNumber5;

	/**
	 * Edit bar shown by a long press and hidden again by cancel, edit or delete.
	 */
	private View editContainer;
	private ImageView imgCancelEdit;
	private TextView txtDelete;
	private TextView txtEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_situation_switch);
		// 让状态栏透明
		StatusBarUtil.setTranslucent(this, 50);
		XlinkUtils.StatusBarLightMode(this);
		// 传入的参数中没有或错误有设备信息
		if (subDevice == null) {
			finish();
			BaseApplication.sendSubdeviceSyncErrBroadcast();
			return;
		}

		titleBar = (FrameLayout) findViewById(R.id.title_bar);
		titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
		titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
		titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
		subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
		titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
		titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
		titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
		titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
		viewNew = findViewById(R.id.title_bar_new);

		switch1 = findViewById(R.id.rl_switch1);
		switch2 = findViewById(R.id.rl_switch2);
		switch3 = findViewById(R.id.rl_switch3);
		switch4 = findViewById(R.id.rl_switch4);
		switch5 = findViewById(R.id.rl_switch5);
		imgScene1 = (ImageView) findViewById(R.id.img_scene1);
		imgScene2 = (ImageView) findViewById(R.id.img_scene2);
		imgScene3 = (ImageView) findViewById(R.id.img_scene3);
		imgScene4 = (ImageView) findViewById(R.id.img_scene4);
		imgScene5 = (ImageView) findViewById(R.id.img_scene5);
		iconNumber1 = (ImageView) findViewById(R.id.icon_number1);
		iconNumber2 = (ImageView) findViewById(R.id.icon_number2);
		iconNumber3 = (ImageView) findViewById(R.id.icon_number3);
		iconNumber4 = (ImageView) findViewById(R.id.icon_number4);
		iconNumber5 = (ImageView) findViewById(R.id.icon_number5);

		editContainer = findViewById(R.id.edit_container);
		imgCancelEdit = (ImageView) findViewById(R.id.img_cancel_edit);
		txtDelete = (TextView) findViewById(R.id.txt_delete);
		txtEdit = (TextView) findViewById(R.id.txt_edit);

		// 触摸效果
		switch1.setOnTouchListener(onTouchListener);
		// The switch buttons shrink while pressed, and the three edit-bar buttons fade through
		// this class's onTouch.
		switch2.setOnTouchListener(onTouchListener);
		switch3.setOnTouchListener(onTouchListener);
		switch4.setOnTouchListener(onTouchListener);
		switch5.setOnTouchListener(onTouchListener);
		// 触摸效果
		imgCancelEdit.setOnTouchListener(this);
		txtDelete.setOnTouchListener(this);
		txtEdit.setOnTouchListener(this);

		// 点击事件
		switch1.setOnClickListener(this);
		switch2.setOnClickListener(this);
		switch3.setOnClickListener(this);
		switch4.setOnClickListener(this);
		switch5.setOnClickListener(this);
		imgCancelEdit.setOnClickListener(this);
		txtDelete.setOnClickListener(this);
		txtEdit.setOnClickListener(this);

		// 长按事件
		switch1.setOnLongClickListener(this);
		switch2.setOnLongClickListener(this);
		switch3.setOnLongClickListener(this);
		switch4.setOnLongClickListener(this);
		switch5.setOnLongClickListener(this);

		titleBarReturn.setOnClickListener(this);
		// The more button opens MoreMenuActivity; share is hidden on this screen.
		titleBarMore.setVisibility(View.VISIBLE);
		titleBarMore.setOnClickListener(this);
		titleBarShare.setVisibility(View.GONE);
		titleBarTitle.setText(subDevice.getDeviceName());
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));

		IntentFilter filter = new IntentFilter();
		filter.addAction("data-subdevice");

		try {
			// The flag is set before registering, so if registerReceiver throws, onDestroy still
			// tries to unregister and that failure is caught and logged there.
			isRegisterBroadcast = true;
			registerReceiver(mBroadcastReceiver, filter);
		} catch (Exception e) {
			BaseApplication.getLogger().e(e);
		}

		// A virtual device gets scene ids 21 and 22 on slots 1 and 2 and sends nothing; a real
		// device is drawn from its cached state first, then queried, and the progress HUD stays up
		// until the receiver dismisses it.
		if (isVirtualDevice) {
			subDevice.setSceneId1(21);
			subDevice.setSceneId2(22);
			showDeviceSetting();
		} else {
			showDeviceSetting();
			getData();
			showHUDProgress();
		}
	}

	@Override
	protected void onDestroy() {
		// Only unregisters when the flag shows a registration, so the receiver is removed at most
		// once.
		if (isRegisterBroadcast) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				BaseApplication.getLogger().e(e);
			}
			isRegisterBroadcast = false;
		}
		super.onDestroy();
	}

	/**
	 * Builds one OID from a template by text substitution; e.g. if typeToY1 gives 3, typeToY2
	 * gives 5 and the index is 2, the OID is "2.1.1.0.3.5.2.32".
	 */
	private void getData() {
		List<String> oids = new ArrayList<>();
		String oidStr = "2.1.1.0.y1.y2.index.32".replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()))
				.replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()))
				.replace("index", "" + subDevice.getIndex());
		oids.add(oidStr);
		// The command carries a fresh sequence number from SmartPlug.mgetSN and a list holding
		// only this one OID.
		String jsonCmd = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
		BaseApplication.getLogger().json(jsonCmd);
		sendData(jsonCmd);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the name and the new-marker on every resume, so changes made while another
		// screen was on top show up; viewNew is null-checked before use.
		if (subDevice != null) {
			titleBarTitle.setText(subDevice.getDeviceName());
			if (viewNew != null) {
				viewNew.setVisibility(subDevice.isNews() ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Only used to post a Runnable from onActivityResult; handleMessage does nothing for any
	 * message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};

	/** 控制操作动画 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// Scales the view to 0.9 on press and back to 1.0 on release or cancel; every branch
		// returns false, so the event is never consumed and the click and long-click listeners
		// still fire.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				v.setScaleX(0.9f);
				v.setScaleY(0.9f);
			}
				break;

			case MotionEvent.ACTION_UP:
				v.setScaleX(1.0f);
				v.setScaleY(1.0f);
				break;
			case MotionEvent.ACTION_CANCEL: {
				v.setScaleX(1.0f);
				v.setScaleY(1.0f);
			}
				break;
			default:
				return false;
			}
			return false;
		}
	};

	/**
	 * True from registration in onCreate until onDestroy unregisters the receiver.
	 */
	private boolean isRegisterBroadcast = false;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("data-subdevice")) {
				BaseApplication.getLogger().i("接收广播");
				// The HUD is dismissed on every data-subdevice broadcast, even one for another
				// device or while showing a virtual device.
				dismissHUMProgress();
				if (isVirtualDevice) {
					return;
				}
				if (subDevice != null) {
					// With both MACs empty there is no key to look the device up by, so the
					// current subDevice is kept unchanged.
					if (SmartHomeUtils.isEmptyString(subDevice.getDeviceMac())
						&& SmartHomeUtils.isEmptyString(subDevice.getZigbeeMac())) {
						return;
					}
					// The local copy is replaced with the one held by SubDeviceManage before
					// checking which device the broadcast is about, so it is refreshed even when
					// no redraw follows.
					SubDevice device = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(),
						subDevice.getZigbeeMac());
					// 虽然收到服务器的广播，但是本地没有这个子设备，所以影响之前的操作，直接关闭当前界面
					if (device == null) {
						finish();
						// 发送子设备同步错误的广播
						BaseApplication.sendSubdeviceSyncErrBroadcast();
						return;
					}
					subDevice = device;
					String deviceMac = intent.getStringExtra("device-mac");
					String zigbeeMac = intent.getStringExtra("zigbee-mac");
					// Redraws only when both MACs in the extras match this device;
					// TextUtils.equals treats two nulls as equal.
					if (TextUtils.equals(subDevice.getDeviceMac(), deviceMac) && TextUtils.equals(subDevice.getZigbeeMac(), zigbeeMac)) {
						showDeviceSetting();
					} else {
						BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
					}
				}
			}
		}
	};

	/**
	 * 获取指定图标编号的情景联动场景图片资源ID
	 * 
	 * @param icon 图标编号
	 * 
	 * @return 返回指定情景联动场景图片资源ID
	 */
	private int getResourceIdByIcon(int icon) {
		// Icon numbers 2 to 12 have their own drawables; any other value, including 1, 0 or a
		// negative, gives coffee_switch. E.g. 9 gives light_close_switch and 13 gives
		// coffee_switch.
		int id = R.drawable.coffee_switch;
		switch (icon) {
		case 2:
			id = R.drawable.game_switch;
			break;
		case 3:
			id = R.drawable.home_switch;
			break;
		case 4:
			id = R.drawable.home_arming_switch;
			break;
		case 5:
			id = R.drawable.home_disarmed_switch;
			break;
		case 6:
			id = R.drawable.home_eat_switch;
			break;
		case 7:
			id = R.drawable.home_getup_switch;
			break;
		case 8:
			id = R.drawable.home_outarm_switch;
			break;
		case 9:
			id = R.drawable.light_close_switch;
			break;
		case 10:
			id = R.drawable.light_open_switch;
			break;
		case 11:
			id = R.drawable.movie_switch;
			break;
		case 12:
			id = R.drawable.sleep_switch;
			break;
		default:
			id = R.drawable.coffee_switch;
			break;
		}
		return id;
	}

	/**
	 * 获取指定情景联动场景图片资源ID
	 * 
	 * @param scene 情景
	 * 
	 * @return 返回指定情景联动场景图片资源ID
	 */
	private int getSceneIconResourceId(Scene scene) {
		int id = R.drawable.coffee_switch;
		// Scene ids 20 to 24 have fixed icons whatever their ICON value; any other id falls back
		// to the ICON number, e.g. id 22 gives sleep_switch, and id 30 with ICON 10 gives
		// light_open_switch. The caller must make sure getPL() and getOID() are not null.
		switch (scene.getPL().getOID().getSceneID()) {
		case 20:
			id = R.drawable.home_goout_switch;
			break;
		case 21:
			id = R.drawable.home_switch;
			break;
		case 22:
			id = R.drawable.sleep_switch;
			break;
		case 23:
			id = R.drawable.movie_switch;
			break;
		case 24:
			id = R.drawable.home_eat_switch;
			break;
		default:
			id = getResourceIdByIcon(scene.getPL().getOID().getICON());
			break;
		}
		return id;
	}

	// 设备状态监听器
	@Override
	public void deviceData(String data) {
		// Only logs raw device data; the screen is redrawn from the data-subdevice broadcast
		// instead.
		BaseApplication.getLogger().d("data:" + data);
	}

	@Override
	public void onClickListener(View v) {
		// Taps that judgeClick rejects for this layout within the 100L window are logged and
		// ignored.
		if (!UsefullUtill.judgeClick(R.layout.activity_situation_switch, 100L)) {
			BaseApplication.getLogger().e("点击过快");
			return;
		}
		if (v.getId() == R.id.title_bar_return) {
			finish();
		} else if (v.getId() == R.id.title_bar_more) {
			if (isVirtualDevice) {
				XlinkUtils.shortTips(BaseApplication.getMyApplication(),
					BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support),
					3, null);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("isdevice", true);
			bundle.putBoolean("is-sub", true);
			// The device MAC comes from the inherited device field while the ZigBee MAC comes from
			// subDevice.
			bundle.putString("device-mac", device.getDeviceMac());
			bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
			// Registers a listener on MoreMenuActivity so that deleting the device from the menu
			// also closes this screen.
			MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
			startActivityForName(MoreMenuActivity.class.getName(), bundle);
		} else if (v.getId() == R.id.rl_switch1) {
			// A tap first tries to run the slot's bound scene; when no scene with that id exists
			// for this device's MAC, the picker opens with the current id instead. Each of the
			// five slots works the same way.
			if (!onSituationSwitchClick(subDevice.getSceneId1())) {
				openChooseSceneActivity(subDevice.getSceneId1(), REQUEST_SET_EXEC_SCENE_1);
			}
		} else if (v.getId() == R.id.rl_switch2) {
			if (!onSituationSwitchClick(subDevice.getSceneId2())) {
				openChooseSceneActivity(subDevice.getSceneId2(), REQUEST_SET_EXEC_SCENE_2);
			}
		} else if (v.getId() == R.id.rl_switch3) {
			if (!onSituationSwitchClick(subDevice.getSceneId3())) {
				openChooseSceneActivity(subDevice.getSceneId3(), REQUEST_SET_EXEC_SCENE_3);
			}
		} else if (v.getId() == R.id.rl_switch4) {
			if (!onSituationSwitchClick(subDevice.getSceneId4())) {
				openChooseSceneActivity(subDevice.getSceneId4(), REQUEST_SET_EXEC_SCENE_4);
			}
		} else if (v.getId() == R.id.rl_switch5) {
			if (!onSituationSwitchClick(subDevice.getSceneId5())) {
				openChooseSceneActivity(subDevice.getSceneId5(), REQUEST_SET_EXEC_SCENE_5);
			}
		} else if (v.getId() == R.id.img_cancel_edit) {
			// Cancel only hides the bar; the tags from the last long press stay set.
			editContainer.setVisibility(View.GONE);
		} else if (v.getId() == R.id.txt_delete) {
			editContainer.setVisibility(View.GONE);
			// Delete asks for confirmation; the positive button clears the slot by writing 0 to
			// its key, e.g. tag "3" sends {"SD3":0}.
			MLAlertDialog.Builder ad = new MLAlertDialog.Builder(this);
			ad.setTitle("");
			ad.setMessage(getString(R.string.tips_situation_switch_delete));
			ad.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isVirtualDevice) {
						XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication()
							.getString(R.string.tips_virtual_device_not_support), 3, null);
						return;
					}
					// A null tag means no slot was long-pressed yet, so nothing is sent.
					if (txtEdit.getTag() == null) {
						return;
					}
					JSONObject jsonObj = new JSONObject();
					try {
						// A tag outside "1" to "5" leaves the object empty, and "{}" is still
						// sent.
						switch (txtEdit.getTag().toString()) {
						case "1":
							jsonObj.put("SD1", 0);
							break;
						case "2":
							jsonObj.put("SD2", 0);
							break;
						case "3":
							jsonObj.put("SD3", 0);
							break;
						case "4":
							jsonObj.put("SD4", 0);
							break;
						case "5":
							jsonObj.put("SD5", 0);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						BaseApplication.getLogger().e(e);
					}
					int curSn = SmartPlug.mgetSN();
					String jsonCmd = CalrezoCom.setSubData(curSn, 1, subDevice.getDeviceType(),
						"" + subDevice.getIndex(), jsonObj.toString());
					BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
					// Keeps this command's sequence number in the inherited cmdSn field.
					cmdSn = "" + curSn;
					sendData(jsonCmd);
					showHUDProgress();
				}
			});
			ad.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.create();
			ad.show();
		} else if (v.getId() == R.id.txt_edit) {
			// Both values stay 0 if the tag matches no slot, and the picker is then opened with
			// scene 0 and request code 0.
			int sceneId = 0;
			int requestCode = 0;
			editContainer.setVisibility(View.GONE);
			if (isVirtualDevice) {
				XlinkUtils.shortTips(BaseApplication.getMyApplication(),
					BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support),
					3, null);
				return;
			}
			if (txtEdit.getTag() == null) {
				return;
			}
			switch (txtEdit.getTag().toString()) {
			case "1":
				sceneId = subDevice.getSceneId1();
				requestCode = REQUEST_SET_EXEC_SCENE_1;
				break;
			case "2":
				sceneId = subDevice.getSceneId2();
				requestCode = REQUEST_SET_EXEC_SCENE_2;
				break;
			case "3":
				sceneId = subDevice.getSceneId3();
				requestCode = REQUEST_SET_EXEC_SCENE_3;
				break;
			case "4":
				sceneId = subDevice.getSceneId4();
				requestCode = REQUEST_SET_EXEC_SCENE_4;
				break;
			case "5":
				sceneId = subDevice.getSceneId5();
				requestCode = REQUEST_SET_EXEC_SCENE_5;
				break;
			default:
				break;
			}
			openChooseSceneActivity(sceneId, requestCode);
		}

	}

	/**
	 * Returns true after sending an actionScene command for the scene found by id and device MAC,
	 * or false when no such scene exists, leaving the caller to open the picker.
	 */
	private boolean onSituationSwitchClick(int sceneId) {
		Scene sce = SceneManage.getInstance().getScene(sceneId, subDevice.getDeviceMac());
		if (sce == null) {
			return false;
		} else {
			String jsonCmd = CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, sceneId);
			BaseApplication.getLogger().d("jsonCmd:" + jsonCmd);
			sendData(jsonCmd);
			return true;
		}
	}

	private void openChooseSceneActivity(int sceneId, int requestCode) {
		try {
			// The picker class is resolved by name at runtime; if it cannot be loaded the
			// exception is logged and nothing opens.
			Class<?> c = Class.forName("com.calrezo.smarthome.activity.LinkAddExecSceneActivity");

			Intent intent = new Intent(SituationSwitchActivity.this, c);
			intent.putExtra("isdevice", true);
			intent.putExtra("device-mac", subDevice.getDeviceMac());
			// Passes the slot's current scene id; the picked id comes back in onActivityResult
			// under the same "sceneId" key, along with the request code given here.
			intent.putExtra("sceneId", sceneId);
			intent.putExtra("isSituationSwitch", true);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			BaseApplication.getLogger().e(e);
		}
	}

	private void showDeviceSetting() {
		// A virtual device shows fixed icons on slots 1 and 2 and random ones on slots 3 to 5:
		// Math.random() * 12 lies in [0, 12), the cast gives 0 to 11 and adding 1 gives 1 to 12,
		// all numbers getResourceIdByIcon accepts. Slot 5 uses the oval background.
		if (isVirtualDevice) {
			showSceneViewSetted(imgScene1, R.drawable.home_switch, switch1, R.drawable.setted_switch, iconNumber1);
			showSceneViewSetted(imgScene2, R.drawable.sleep_switch, switch2, R.drawable.setted_switch, iconNumber2);
			showSceneViewSetted(imgScene3, getResourceIdByIcon((int) (Math.random() * 12) + 1), switch3,
				R.drawable.setted_switch, iconNumber3);
			showSceneViewSetted(imgScene4, getResourceIdByIcon((int) (Math.random() * 12) + 1), switch4,
				R.drawable.setted_switch, iconNumber4);
			showSceneViewSetted(imgScene5, getResourceIdByIcon((int) (Math.random() * 12) + 1), switch5,
				R.drawable.setted_switch_oval, iconNumber5);
		} else {
			// A real device draws each slot from the scene bound to its id; slot 5 uses the oval
			// backgrounds for both states.
			showSwitchSceneViewStatus(imgScene1, switch1, iconNumber1, subDevice.getSceneId1(),
				R.drawable.setted_switch, R.drawable.un_setted_switch_selector);
			showSwitchSceneViewStatus(imgScene2, switch2, iconNumber2, subDevice.getSceneId2(),
				R.drawable.setted_switch, R.drawable.un_setted_switch_selector);
			showSwitchSceneViewStatus(imgScene3, switch3, iconNumber3, subDevice.getSceneId3(),
				R.drawable.setted_switch, R.drawable.un_setted_switch_selector);
			showSwitchSceneViewStatus(imgScene4, switch4, iconNumber4, subDevice.getSceneId4(),
				R.drawable.setted_switch, R.drawable.un_setted_switch_selector);
			showSwitchSceneViewStatus(imgScene5, switch5, iconNumber5, subDevice.getSceneId5(),
				R.drawable.setted_switch_oval, R.drawable.un_setted_switch_oval_selector);
		}
	}

	/**
	 * Sets the slot's icon, its background and the tint of its number image together, so a slot's
	 * look always changes as a whole.
	 */
	private void showSceneView(ImageView imgScene, int resourceId, View viewSwitch, int viewResourceId,
			ImageView iconNumber, int color) {
		imgScene.setImageResource(resourceId);
		viewSwitch.setBackgroundResource(viewResourceId);
		iconNumber.setColorFilter(color);
	}

	/**
	 * The set state tints the number white; the unset state below uses icon_unsetted and
	 * situation_switch_number_color.
	 */
	private void showSceneViewSetted(ImageView imgScene, int resourceId, View viewSwitch, int viewResourceId,
			ImageView iconNumber) {
		showSceneView(imgScene, resourceId, viewSwitch, viewResourceId, iconNumber,
			getResources().getColor(R.color.white));
	}

	private void showSceneViewUnSetted(ImageView imgScene, View viewSwitch, int viewResourceId, ImageView iconNumber) {
		showSceneView(imgScene, R.drawable.icon_unsetted, viewSwitch, viewResourceId, iconNumber,
			getResources().getColor(R.color.situation_switch_number_color));
	}

	/**
	 * 显示情景开关状态（已设置或未设置）
	 * 
	 * @param imgScene 图片控件
	 * @param viewSwitch 开关底色图片控件
	 * @param iconNumber 序号图片控件
	 * @param sceneId 场景ID
	 * @param sceneResourceId 已设置背景图片资源ID
	 * @param viewResourceId 未设置背景图片资源ID
	 */
	private void showSwitchSceneViewStatus(ImageView imgScene, View viewSwitch, ImageView iconNumber, int sceneId,
			int sceneResourceId, int viewResourceId) {
		// The slot counts as unset unless the scene exists and has both a payload and an OID;
		// sceneResourceId is the background used when set and viewResourceId the one used when
		// unset.
		Scene sce = SceneManage.getInstance().getScene(sceneId, subDevice.getDeviceMac());
		if (sce == null || sce.getPL() == null || sce.getPL().getOID() == null) {
			// 显示情景开关初始（未设置）背景
			showSceneViewUnSetted(imgScene, viewSwitch, viewResourceId, iconNumber);
		} else {
			// 显示场景默认背景
			showSceneViewSetted(imgScene, getSceneIconResourceId(sce), viewSwitch, sceneResourceId, iconNumber);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK with data changes a binding; a cancelled picker leaves the slot as it
		// was.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				try {
					// If the picker returns no "sceneId" extra, Integer.MAX_VALUE is what gets
					// written to the slot.
					int sceneId = data.getIntExtra("sceneId", Integer.MAX_VALUE);
					BaseApplication.getLogger().d("sceneId:" + sceneId);
					JSONObject jsonObj = new JSONObject();
					// A request code outside 10001 to 10005 leaves the object empty, and "{}" is
					// still sent.
					switch (requestCode) {
					case REQUEST_SET_EXEC_SCENE_1:
						jsonObj.put("SD1", sceneId);
						break;
					case REQUEST_SET_EXEC_SCENE_2:
						jsonObj.put("SD2", sceneId);
						break;
					case REQUEST_SET_EXEC_SCENE_3:
						jsonObj.put("SD3", sceneId);
						break;
					case REQUEST_SET_EXEC_SCENE_4:
						jsonObj.put("SD4", sceneId);
						break;
					case REQUEST_SET_EXEC_SCENE_5:
						jsonObj.put("SD5", sceneId);
						break;
					default:
						break;
					}
					int curSn = SmartPlug.mgetSN();
					String jsonCmd = CalrezoCom.setSubData(curSn, 1, subDevice.getDeviceType(),
						"" + subDevice.getIndex(), jsonObj.toString());
					BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
					cmdSn = "" + curSn;
					sendData(jsonCmd);
					// Posting to the main-thread handler makes the HUD appear only after this
					// callback returns.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showHUDProgress();
						}
					});
				} catch (Exception e) {
					BaseApplication.getLogger().e(e);
				}
			}
		}
		// super is called after the command is sent and also when the result is not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called from MoreMenuActivity when the device is deleted, so this screen does not stay open
	 * on a device that is gone.
	 */
	private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
		@Override
		public void onDeviceDelete() {
			finish();
		}
	};

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.rl_switch1) {
			txtEdit.setTag("1");
			txtDelete.setTag("1");
		} else if (v.getId() == R.id.rl_switch2) {
			txtEdit.setTag("2");
			txtDelete.setTag("2");
		} else if (v.getId() == R.id.rl_switch3) {
			txtEdit.setTag("3");
			txtDelete.setTag("3");
		} else if (v.getId() == R.id.rl_switch4) {
			txtEdit.setTag("4");
			txtDelete.setTag("4");
		} else if (v.getId() == R.id.rl_switch5) {
			txtEdit.setTag("5");
			txtDelete.setTag("5");
		} else {
			return true;
		}
		editContainer.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			v.setAlpha(0.5f);
		}
			break;

		case MotionEvent.ACTION_UP:
			v.setAlpha(1.0f);
			break;
		case MotionEvent.ACTION_CANCEL: {
			v.setAlpha(1.0f);
		}
			break;
		default:
			return false;
		}
		return false;
	}
}
