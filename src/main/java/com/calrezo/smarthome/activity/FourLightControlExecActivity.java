/*
 * Lets the user edit one scene action for a four-channel light sub-device and returns it as JSON
 * to the calling screen. A handler message posted from onCreate parses the saved action from the
 * intent and loads it into per-channel fields: on/off, a palette index and a brightness percent,
 * with null meaning "unset". One toggle, one palette and one opacity bar are shared by all four
 * channels. Whichever radio button is checked decides which channel's fields those widgets show
 * and which fields their callbacks write. The confirm button turns the twelve fields into an
 * ExecListBean, with -1 for each unset value, and finishes the activity with RESULT_OK.
 */
package com.calrezo.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerSwatch;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.calrezo.widget.togglebutton.ToggleButton;

import java.util.ArrayList;

/**
 * The activity registers itself as the listener for every widget, so all callbacks land in this
 * one instance and share the per-channel fields below.
 */
public class FourLightControlExecActivity extends BaseActivity
		implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
		ColorPickerSwatch.OnColorSelectedListener, OpacityBar.OnOpacitySelectedListener,
		ToggleButton.OnToggleChanged {

	private TextView txtTitleRight;
	private TextView txtLightControl;
	private TextView txtLightControlSetting;
	private ToggleButton toggleLightControl;
	private ImageView imgMin;
	private ImageView imgMax;
	private OpacityBar mOpacityBar;
	private ColorPickerPalette colorPickerPalette;
	private RadioGroup rgpFourWayLightControl;
	private RadioButton rdoFirstWayControl;
	private RadioButton rdoSecondWayControl;
	private RadioButton rdoThirdWayControl;
	private RadioButton rdoFourthWayControl;

	/**
	 * Saved colour settings hold indices into this ten-entry array, not colour values. Reordering
	 * or resizing it changes which colour a stored index means and which indices count as valid
	 * when loading and saving.
	 */
	private int[] colors = { 0xffffc00d, 0xffffd03d, 0xffffe100, 0xffffe629, 0xffffea4c, 0xfffff700, 0xffffee70,
			0xfffff394, 0xfffff7b8, 0xfffffbdb };

	/**
	 * Only message handled by mHandler; onCreate sends it once.
	 */
	private static final int MSG_INIT_DATA = 10000;

	private XlinkDevice device;
	private SubDevice subDevice;
	private ExecListBean execListBean;

	/**
	 * Tri-state per channel: true or false once loaded or toggled, null while the channel's on/off
	 * is unset (saved as -1).
	 */
	private Boolean firstWayOnOff;
	private Boolean secondWayOnOff;
	private Boolean thirdWayOnOff;
	private Boolean fourthWayOnOff;

	/**
	 * Per-channel index into colors, null when unset; valid values are 0 to colors.length - 1.
	 */
	private Integer cwl1, cwl2, cwl3, cwl4;

	/**
	 * Per-channel brightness in percent, valid 0 to 100 inclusive, null when unset.
	 */
	private Integer lel1, lel2, lel3, lel4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_link_four_light_control_exec);

		txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
		txtLightControlSetting = (TextView) findViewById(R.id.txt_light_control_setting);
		toggleLightControl = (ToggleButton) findViewById(R.id.toggle_light_control);

		txtLightControl = (TextView) findViewById(R.id.txt_light_control);
		colorPickerPalette = (ColorPickerPalette) findViewById(R.id.color_picker);

		imgMin = (ImageView) findViewById(R.id.img_brightness_min);
		imgMax = (ImageView) findViewById(R.id.img_brightness_max);
		mOpacityBar = (OpacityBar) findViewById(R.id.opacitybar);

		rgpFourWayLightControl = (RadioGroup) findViewById(R.id.rgp_four_way_light_control);
		rdoFirstWayControl = (RadioButton) findViewById(R.id.rdo_first_way_light_control);
		rdoSecondWayControl = (RadioButton) findViewById(R.id.rdo_second_way_light_control);
		rdoThirdWayControl = (RadioButton) findViewById(R.id.rdo_third_way_light_control);
		rdoFourthWayControl = (RadioButton) findViewById(R.id.rdo_fourth_way_light_control);

		txtTitleRight.setOnClickListener(this);
		imgMin.setOnClickListener(this);
		imgMax.setOnClickListener(this);

		txtTitleRight.setOnTouchListener(this);
		imgMin.setOnTouchListener(this);
		imgMax.setOnTouchListener(this);

		toggleLightControl.setOnToggleChanged(this);
		mOpacityBar.setOnOpacitySelectedListener(this);
		rgpFourWayLightControl.setOnCheckedChangeListener(this);

		txtTitleRight.setVisibility(View.VISIBLE);
		txtTitleRight.setText(R.string.confirm);
		txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
		showHeadView(true);
		showReturnView(true);
		showTitleView(true);
		setTitle(getString(R.string.device_name_plug));
		setReturnImage(R.drawable.personal_back);
		colorPickerPalette.init(2, 5, this);
		colorPickerPalette.drawPalette(colors, 0);
		// Generic type-10 icon shown until the handler replaces it with the sub-device's own icon.
		SmartHomeUtils.loadImageToTextLeft(BaseApplication.getMyApplication(), txtLightControl,
				SmartHomeUtils.typeToIcon(10), R.drawable.main_right_image_head, true);

		// Loading runs after onCreate returns; mHandler is a field initializer, so it already
		// exists here even though it is declared below.
		mHandler.sendEmptyMessage(MSG_INIT_DATA);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT_DATA:
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					boolean isdevice = extras.getBoolean("isdevice", false);
					String strexec = extras.getString("execListBean");

					// The bean may be null, for example when no saved action was passed; every
					// parse block below checks for that.
					execListBean = UsefullUtill.getModelFromJSONStr(strexec, ExecListBean.class);

					if (isdevice) {
						String mac = extras.getString("device-mac", "");
						if (!TextUtils.isEmpty(mac)) {
							device = DeviceManage.getInstance().getDevice(mac);
						}
						// A sub-device is looked up only when isdevice and is-sub are both true
						// and both MAC strings are non-empty; otherwise subDevice stays null.
						if (extras.getBoolean("is-sub", false)) {
							String submac = extras.getString("zigbee-mac", "");

							if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(submac)) {
								subDevice = SubDeviceManage.getInstance().getDevice(mac, submac);
							}
						}
					}

					// Saved settings are read only for a type-10 sub-device; any other case shows
					// the sync error and leaves the fields null.
					if (subDevice != null && subDevice.getDeviceType() == 10) {
						FourLightControlExecActivity.this.setTitle(subDevice.getDeviceName());
						SmartHomeUtils.loadImageToTextLeft(BaseApplication.getMyApplication(), txtLightControl,
								SmartHomeUtils.typeToIcon(10, subDevice.getIconNumber()),
								R.drawable.main_right_image_head, true);

						String[] split = subDevice.getSplitName();
						// Custom channel names are applied only when there are at least four
						// parts; otherwise the buttons keep their layout text.
						if (split.length >= 4) {
							rdoFirstWayControl.setText(split[0]);
							rdoSecondWayControl.setText(split[1]);
							rdoThirdWayControl.setText(split[2]);
							rdoFourthWayControl.setText(split[3]);
						}

						/**
						 * 解析已保存的执行设置
						 */
						if (execListBean != null && execListBean.getSE() != null && execListBean.getSE().getOFL() != null
								&& execListBean.getSE().getOFL().size() == 4) {
							// OFL must contain exactly four entries, or all four channels become
							// null. Each entry maps 0 to false and 1 to true, and anything else,
							// including null, to null. Example: [1, 0, -1, null] gives true,
							// false, null, null.
							if (execListBean.getSE().getOFL().get(0) != null) {
								if (execListBean.getSE().getOFL().get(0) == 0) {
									firstWayOnOff = false;
								} else if (execListBean.getSE().getOFL().get(0) == 1) {
									firstWayOnOff = true;
								} else {
									firstWayOnOff = null;
								}
							} else {
								firstWayOnOff = null;
							}

							if (execListBean.getSE().getOFL().get(1) != null) {
								if (execListBean.getSE().getOFL().get(1) == 0) {
									secondWayOnOff = false;
								} else if (execListBean.getSE().getOFL().get(1) == 1) {
									secondWayOnOff = true;
								} else {
									secondWayOnOff = null;
								}
							} else {
								secondWayOnOff = null;
							}

							if (execListBean.getSE().getOFL().get(2) != null) {
								if (execListBean.getSE().getOFL().get(2) == 0) {
									thirdWayOnOff = false;
								} else if (execListBean.getSE().getOFL().get(2) == 1) {
									thirdWayOnOff = true;
								} else {
									thirdWayOnOff = null;
								}
							} else {
								thirdWayOnOff = null;
							}

							if (execListBean.getSE().getOFL().get(3) != null) {
								if (execListBean.getSE().getOFL().get(3) == 0) {
									fourthWayOnOff = false;
								} else if (execListBean.getSE().getOFL().get(3) == 1) {
									fourthWayOnOff = true;
								} else {
									fourthWayOnOff = null;
								}
							} else {
								fourthWayOnOff = null;
							}
						} else {
							firstWayOnOff = null;
							secondWayOnOff = null;
							thirdWayOnOff = null;
							fourthWayOnOff = null;
						}

						// CWL follows the same size-four rule; an entry is kept only if it is a
						// valid index into colors. Example with ten colours: [3, 10, -1, 0] gives
						// 3, null, null, 0.
						if (execListBean != null && execListBean.getSE() != null && execListBean.getSE().getCWL() != null
								&& execListBean.getSE().getCWL().size() == 4) {
							if (execListBean.getSE().getCWL().get(0) != null && execListBean.getSE().getCWL().get(0) >= 0
									&& execListBean.getSE().getCWL().get(0) < colors.length) {
								cwl1 = execListBean.getSE().getCWL().get(0);
							} else {
								cwl1 = null;
							}

							if (execListBean.getSE().getCWL().get(1) != null && execListBean.getSE().getCWL().get(1) >= 0
									&& execListBean.getSE().getCWL().get(1) < colors.length) {
								cwl2 = execListBean.getSE().getCWL().get(1);
							} else {
								cwl2 = null;
							}

							if (execListBean.getSE().getCWL().get(2) != null && execListBean.getSE().getCWL().get(2) >= 0
									&& execListBean.getSE().getCWL().get(2) < colors.length) {
								cwl3 = execListBean.getSE().getCWL().get(2);
							} else {
								cwl3 = null;
							}

							if (execListBean.getSE().getCWL().get(3) != null && execListBean.getSE().getCWL().get(3) >= 0
									&& execListBean.getSE().getCWL().get(3) < colors.length) {
								cwl4 = execListBean.getSE().getCWL().get(3);
							} else {
								cwl4 = null;
							}
						} else {
							cwl1 = null;
							cwl2 = null;
							cwl3 = null;
							cwl4 = null;
						}

						// LEL entries are kept only within 0 to 100 inclusive. Example: [100, 101,
						// 0, -5] gives 100, null, 0, null.
						if (execListBean != null && execListBean.getSE() != null && execListBean.getSE().getLEL() != null
								&& execListBean.getSE().getLEL().size() == 4) {
							if (execListBean.getSE().getLEL().get(0) != null && execListBean.getSE().getLEL().get(0) >= 0
									&& execListBean.getSE().getLEL().get(0) <= 100) {
								lel1 = execListBean.getSE().getLEL().get(0);
							} else {
								lel1 = null;

							}

							if (execListBean.getSE().getLEL().get(1) != null && execListBean.getSE().getLEL().get(1) >= 0
									&& execListBean.getSE().getLEL().get(1) <= 100) {
								lel2 = execListBean.getSE().getLEL().get(1);
							} else {
								lel2 = null;

							}

							if (execListBean.getSE().getLEL().get(2) != null && execListBean.getSE().getLEL().get(2) >= 0
									&& execListBean.getSE().getLEL().get(2) <= 100) {
								lel3 = execListBean.getSE().getLEL().get(2);
							} else {
								lel3 = null;

							}

							if (execListBean.getSE().getLEL().get(3) != null && execListBean.getSE().getLEL().get(3) >= 0
									&& execListBean.getSE().getLEL().get(3) <= 100) {
								lel4 = execListBean.getSE().getLEL().get(3);
							} else {
								lel4 = null;

							}
						} else {
							lel1 = null;
							lel2 = null;
							lel3 = null;
							lel4 = null;
						}
					} else {
						Toast.makeText(FourLightControlExecActivity.this, R.string.sync_data_error, Toast.LENGTH_SHORT)
								.show();
					}

					// Calls the radio-group listener directly so the shared widgets show the
					// loaded values of the channel already checked; otherwise they would stay at
					// their onCreate defaults until the user switched channels.
					onCheckedChanged(rgpFourWayLightControl, rgpFourWayLightControl.getCheckedRadioButtonId());
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive too soon after the previous one are logged and dropped.
		if (!UsefullUtill.judgeClick(R.layout.activity_four_light_control_exec, 100)) {
			BaseApplication.getLogger().e("点击过快！");
			return;
		}
		switch (v.getId()) {
		case R.id.title_tv_Right:
			// Confirming needs a resolved sub-device, because its index becomes the action's
			// device id.
			if (subDevice == null) {
				Toast.makeText(this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
				return;
			}

			// Refuses to save an action in which all twelve values are unset.
			if (firstWayOnOff == null && secondWayOnOff == null && thirdWayOnOff == null && fourthWayOnOff == null
					&& cwl1 == null && cwl2 == null && cwl3 == null && cwl4 == null && lel1 == null && lel2 == null
					&& lel3 == null && lel4 == null) {
				Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
				return;
			}

			ExecListBean execListBean = new ExecListBean();
			execListBean.setType(0);
			execListBean.setDeviceId(subDevice.getIndex());

			SEBean se = new SEBean();
			ArrayList<Integer> oflList = new ArrayList<>();
			ArrayList<Integer> cwlList = new ArrayList<>();
			ArrayList<Integer> lelList = new ArrayList<>();
			se.setOFL(oflList);
			se.setCWL(cwlList);
			se.setLEL(lelList);
			execListBean.setSE(se);

			// Each list always gets exactly four entries in channel order, matching the size-four
			// check used when loading. On/off is stored as 1, 0, or -1 for unset.
			se.getOFL().add(firstWayOnOff != null ? (firstWayOnOff ? 1 : 0) : -1);
			se.getOFL().add(secondWayOnOff != null ? (secondWayOnOff ? 1 : 0) : -1);
			se.getOFL().add(thirdWayOnOff != null ? (thirdWayOnOff ? 1 : 0) : -1);
			se.getOFL().add(fourthWayOnOff != null ? (fourthWayOnOff ? 1 : 0) : -1);

			// Colour indices outside the palette range are written as -1, the same as unset.
			se.getCWL().add((cwl1 != null && cwl1 >= 0 && cwl1 < colors.length) ? cwl1 : -1);
			se.getCWL().add((cwl2 != null && cwl2 >= 0 && cwl2 < colors.length) ? cwl2 : -1);
			se.getCWL().add((cwl3 != null && cwl3 >= 0 && cwl3 < colors.length) ? cwl3 : -1);
			se.getCWL().add((cwl4 != null && cwl4 >= 0 && cwl4 < colors.length) ? cwl4 : -1);

			// Brightness outside 0 to 100 is written as -1, the same as unset.
			se.getLEL().add((lel1 != null && lel1 >= 0 && lel1 <= 100) ? lel1 : -1);
			se.getLEL().add((lel2 != null && lel2 >= 0 && lel2 <= 100) ? lel2 : -1);
			se.getLEL().add((lel3 != null && lel3 >= 0 && lel3 <= 100) ? lel3 : -1);
			se.getLEL().add((lel4 != null && lel4 >= 0 && lel4 <= 100) ? lel4 : -1);

			String jsonStr = UsefullUtill.getJSONStr(execListBean);
			BaseApplication.getLogger().e("jsonStr:" + jsonStr);

			// The caller receives the action as a JSON string under the "exec" extra.
			Intent intent = new Intent();
			intent.putExtra("exec", UsefullUtill.getJSONStr(execListBean));
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.img_brightness_min:
			// Stores 0% for the checked channel, then moves the bar to its minimum.
			onOpacitySelected(0);
			mOpacityBar.setOpacity(0);
			break;
		case R.id.img_brightness_max:
			// 255 converts to 255 * 100 / 255 = 100%, the maximum brightness.
			onOpacitySelected(255);
			mOpacityBar.setOpacity(255);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the pressed view to half alpha and restores it on release or cancel. Returning
		// false leaves the event unconsumed, so the click listener still fires.
		float alpha = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			alpha = 0.5f;
			break;
		case MotionEvent.ACTION_UP:
			alpha = 1f;
			break;
		case MotionEvent.ACTION_CANCEL:
			alpha = 1f;
			break;
		default:
			return false;
		}
		v.setAlpha(alpha);
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked id from the group rather than the checkedId parameter, so the direct
		// call from the handler behaves like a user selection. If no button is checked, nothing is
		// updated.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rdo_first_way_light_control:
			txtLightControl.setText(R.string.tittle_first_way_light_control);
			if (firstWayOnOff != null) {
				if (firstWayOnOff) {
					toggleLightControl.setToggleOn();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
				} else {
					toggleLightControl.setToggleOff();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
				}
			} else {
				// An unset channel shows the toggle as off but its field stays null; only onToggle
				// writes it.
				toggleLightControl.setToggleOff();
				txtLightControlSetting.setText(R.string.devicecommon_not_settings);
			}
			if (cwl1 != null && cwl1 >= 0 && cwl1 < colors.length) {
				// The palette is told which colour value is selected, and the opacity bar takes
				// that colour.
				colorPickerPalette.drawPalette(colors, colors[cwl1]);
				mOpacityBar.setColor(colors[cwl1]);
			} else {
				// 0 equals no entry in colors, since every entry has a full alpha byte. The bar
				// falls back to opaque black.
				colorPickerPalette.drawPalette(colors, 0);
				mOpacityBar.setColor(0xff000000);
			}

			if (lel1 != null && lel1 >= 0 && lel1 <= 100) {
				// Percent converts to the bar's 0 to 255 scale with integer division; for example
				// 40 gives 40 * 255 / 100 = 102.
				mOpacityBar.setOpacity(lel1 * 255 / 100);
			} else {
				mOpacityBar.setOpacity(0);
			}
			break;
		case R.id.rdo_second_way_light_control:
			txtLightControl.setText(R.string.tittle_second_way_light_control);
			if (secondWayOnOff != null) {
				if (secondWayOnOff) {
					toggleLightControl.setToggleOn();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
				} else {
					toggleLightControl.setToggleOff();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
				}
			} else {
				toggleLightControl.setToggleOff();
				txtLightControlSetting.setText(R.string.devicecommon_not_settings);
			}
			if (cwl2 != null && cwl2 >= 0 && cwl2 < colors.length) {
				colorPickerPalette.drawPalette(colors, colors[cwl2]);
				mOpacityBar.setColor(colors[cwl2]);
			} else {
				colorPickerPalette.drawPalette(colors, 0);
				mOpacityBar.setColor(0xff000000);
			}

			if (lel2 != null && lel2 >= 0 && lel2 <= 100) {
				mOpacityBar.setOpacity(lel2 * 255 / 100);
			} else {
				mOpacityBar.setOpacity(0);
			}
			break;
		case R.id.rdo_third_way_light_control:
			txtLightControl.setText(R.string.tittle_third_way_light_control);
			if (thirdWayOnOff != null) {
				if (thirdWayOnOff) {
					toggleLightControl.setToggleOn();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
				} else {
					toggleLightControl.setToggleOff();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
				}
			} else {
				toggleLightControl.setToggleOff();
				txtLightControlSetting.setText(R.string.devicecommon_not_settings);
			}
			if (cwl3 != null && cwl3 >= 0 && cwl3 < colors.length) {
				colorPickerPalette.drawPalette(colors, colors[cwl3]);
				mOpacityBar.setColor(colors[cwl3]);
			} else {
				colorPickerPalette.drawPalette(colors, 0);
				mOpacityBar.setColor(0xff000000);
			}

			if (lel3 != null && lel3 >= 0 && lel3 <= 100) {
				mOpacityBar.setOpacity(lel3 * 255 / 100);
			} else {
				mOpacityBar.setOpacity(0);
			}
			break;
		case R.id.rdo_fourth_way_light_control:
			txtLightControl.setText(R.string.tittle_fourth_way_light_control);
			if (fourthWayOnOff != null) {
				if (fourthWayOnOff) {
					toggleLightControl.setToggleOn();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
				} else {
					toggleLightControl.setToggleOff();
					txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
				}
			} else {
				toggleLightControl.setToggleOff();
				txtLightControlSetting.setText(R.string.devicecommon_not_settings);
			}
			if (cwl4 != null && cwl4 >= 0 && cwl4 < colors.length) {
				colorPickerPalette.drawPalette(colors, colors[cwl4]);
				mOpacityBar.setColor(colors[cwl4]);
			} else {
				colorPickerPalette.drawPalette(colors, 0);
				mOpacityBar.setColor(0xff000000);
			}

			if (lel4 != null && lel4 >= 0 && lel4 <= 100) {
				mOpacityBar.setOpacity(lel4 * 255 / 100);
			} else {
				mOpacityBar.setOpacity(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onToggle(View view, boolean on) {
		// The label follows any toggle view, but the channel field changes only for
		// toggle_light_control.
		txtLightControlSetting.setText(on ? R.string.rgb_on_off_state_on : R.string.rgb_on_off_state_off);
		if (view.getId() == R.id.toggle_light_control) {
			switch (rgpFourWayLightControl.getCheckedRadioButtonId()) {
			case R.id.rdo_first_way_light_control:
				firstWayOnOff = on;
				break;
			case R.id.rdo_second_way_light_control:
				secondWayOnOff = on;
				break;
			case R.id.rdo_third_way_light_control:
				thirdWayOnOff = on;
				break;
			case R.id.rdo_fourth_way_light_control:
				fourthWayOnOff = on;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onColorSelected(int color) {
		// The bar and palette always update, but the channel's index changes only when the colour
		// exactly matches a palette entry; any other colour leaves the previous index in place.
		BaseApplication.getLogger().e("color:" + Integer.toHexString(color));
		mOpacityBar.setColor(color);
		colorPickerPalette.drawPalette(colors, color);
		// Linear search for the colour's index; the break stops it at the first match.
		for (int i = 0; i < colors.length; i++) {
			if (color == colors[i]) {
				switch (rgpFourWayLightControl.getCheckedRadioButtonId()) {
				case R.id.rdo_first_way_light_control:
					cwl1 = i;
					break;
				case R.id.rdo_second_way_light_control:
					cwl2 = i;
					break;
				case R.id.rdo_third_way_light_control:
					cwl3 = i;
					break;
				case R.id.rdo_fourth_way_light_control:
					cwl4 = i;
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	@Override
	public void onOpacitySelected(int alpha) {
		// Converts the bar's 0 to 255 alpha to a percent with integer division. For example 127
		// gives 12700 / 255 = 49, so a stored 50% shown as 127 reads back as 49 if the bar reports
		// it.
		int displayNum0to100 = alpha * 100 / 255;
		BaseApplication.getLogger().e("opacityBar:" + displayNum0to100);
		// Written only to the currently checked channel; with no channel checked the value is
		// dropped.
		switch (rgpFourWayLightControl.getCheckedRadioButtonId()) {
		case R.id.rdo_first_way_light_control:
			lel1 = displayNum0to100;
			break;
		case R.id.rdo_second_way_light_control:
			lel2 = displayNum0to100;
			break;
		case R.id.rdo_third_way_light_control:
			lel3 = displayNum0to100;
			break;
		case R.id.rdo_fourth_way_light_control:
			lel4 = displayNum0to100;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
