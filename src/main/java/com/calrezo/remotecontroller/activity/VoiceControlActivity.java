/*
 * Runs a voice-control screen: it records speech, shows the recognized text as chat bubbles,
 * matches it to a command for the infrared remote devices stored under the current device's MAC,
 * sends the IR codes and speaks a reply. Speech callbacks and the per-command callbacks in
 * rcDevicesActionListener post Messages to mHandler, which moves them through a chain: recognition
 * complete, prepare control, control result, then text-to-speech. Codes go out on one background
 * thread, one Runnable per target device. Each Runnable posts a completion message, and sendingRc
 * is cleared once the runnables list is empty. Two notice panels list example phrases for the
 * chosen device category; both are filled from the shared notices list.
 */
package com.calrezo.remotecontroller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.Remoteble.SendCode;
import com.calrezo.baselibrary.textSpeech.TextSpeech;
import com.calrezo.baselibrary.textSpeech.TextSpeechError;
import com.calrezo.baselibrary.textSpeech.TextSpeechFactory;
import com.calrezo.baselibrary.textSpeech.TextSpeechListener;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.baselibrary.voiceRecognize.RecognizeError;
import com.calrezo.baselibrary.voiceRecognize.VoiceRecognize;
import com.calrezo.baselibrary.voiceRecognize.VoiceRecognizeFactory;
import com.calrezo.baselibrary.voiceRecognize.VoiceRecognizeListener;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.listener.RCDevicesActionListener;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.modle.AirConditioner;
import com.calrezo.remotecontroller.modle.RcDevice;
import com.calrezo.remotecontroller.modle.SupportedKey;
import com.calrezo.remotecontroller.utils.DevicesActionUtils;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.waveview.WaveLineView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives touch events from the two notice ScrollViews, to fade rows while they scroll, and
 * checked-change events from the category radio group. Clicks from the title bar, intercom, wave,
 * notice and close views go to onClickListener, because onCreate registers the activity itself as
 * their click listener.
 */
public class VoiceControlActivity extends GwBaseActivity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	private ImageView titleBarReturn;
	private TextView titleBarTitle;
	
	/**
	 * Hidden in onCreate, so the title bar shows only the back arrow.
	 */
	private ImageView titleBarMore;
	private ImageButton imgBtnClose;
	private ImageButton imgBtnNotice;
	/**
	 * Animated wave shown while listening. It is also a click target: tapping it stops recognition
	 * early.
	 */
	private WaveLineView waveLineView;
	
	/**
	 * Radio group of device categories. The checked button's id selects which phrase array
	 * getNotices loads.
	 */
	private RadioGroup rgpRcDevices;
	private ScrollView scrollRcDevices;
	/**
	 * View shown and hidden together with scrollRcDevices and scrollRcSelectedDeviceNotices as
	 * part of the category panel.
	 */
	private View viewRcDevices;
	private View viewBottom;
	private TextView txtTittle;
	/**
	 * Holds the phrase rows shown while listening or after the category panel is closed.
	 */
	private LinearLayout llMainNotices;
	/**
	 * Holds the phrase rows for the category currently checked in rgpRcDevices.
	 */
	private LinearLayout llSelectedNotices;
	
	/**
	 * Row TextViews of llMainNotices, in display order, so onTouch can pick the row under the
	 * current scroll offset by index. It is cleared and refilled together with the layout's
	 * children.
	 */
	private List<TextView> mainNoticesTextView = new ArrayList<>();
	/**
	 * Same role as mainNoticesTextView, but for llSelectedNotices. It is rebuilt in
	 * selectedRcDeviceChange.
	 */
	private List<TextView> selectedNoticesTextView = new ArrayList<>();
	private ScrollView scrollMainNotices;
	private ScrollView scrollRcSelectedDeviceNotices;
	/**
	 * Phrase list shared by both panels. getNotices only appends to it, so selectedRcDeviceChange
	 * clears it first. setMainNotices reloads it only when it is empty, so the main panel shows
	 * whatever category was loaded last.
	 */
	private List<String> notices = new ArrayList<>();
	
	private View titleBar;
	/**
	 * A single worker thread, so IR sends run one at a time in submission order. The sleeps inside
	 * each Runnable space the sends apart. It is shut down in onDestroy.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * When true, the close button finishes the activity. The notice button sets it to false, so
	 * the next close press only returns from the category panel to the main notices.
	 */
	private boolean isClose = true;
	/**
	 * Send Runnables that have been submitted but have not yet reported completion. sendCode adds
	 * to it; the MSG_RUNNABLE_EXEC_COMPLITE case removes by identity and clears sendingRc when it
	 * becomes empty.
	 */
	private List<Runnable> runnables = new  ArrayList<Runnable>();

	
	/**
	 * Converts dp to pixels with rounding. At density 2.0, 55 dp gives 55 * 2.0 + 0.5 = 110.5,
	 * cast to 110. At density 3.0 it gives 165.5, cast to 165.
	 */
	private int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Appends the phrase array for the category whose radio button id is given. Any other id,
	 * including the -1 that getCheckedRadioButtonId returns when nothing is checked, adds nothing
	 * and leaves notices unchanged. It never clears, so callers decide whether to reset the list
	 * first.
	 */
	private void getNotices(int viewId) {
		if (viewId == R.id.rdo_air_conditioner) {
//			空调
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)));
		}else if (viewId == R.id.rdo_tv) {
//			电视
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)));
		}else if (viewId == R.id.rdo_light) {
//			灯
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_light)));
		}else if (viewId == R.id.rdo_set_top_box) {
//			机顶盒
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)));
		}else if (viewId == R.id.rdo_sound_box) {
//			音响
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_sound_box)));
		}else if (viewId == R.id.rdo_voice_recorder) {
//			录音机
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_voice_recorder)));
		}else if (viewId == R.id.rdo_dvd) {
//			DVD
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dvd)));
		}else if (viewId == R.id.rdo_home_theater) {
//			家庭影院
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_home_theater)));
		}else if (viewId == R.id.rdo_cd) {
//			CD
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)));
		}else if (viewId == R.id.rdo_projector) {
//			投影仪
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_projector)));
		}else if (viewId == R.id.rdo_electric_fan) {
//			电风扇
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_electric_fan)));
		}else if (viewId == R.id.rdo_air_cleaner) {
//			空气净化器
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_cleaner)));
		}else if (viewId == R.id.rdo_dehumidifier) {
//			除湿器
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dehumidifier)));
		}else if (viewId == R.id.rdo_humidifier) {
//			加湿器
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_humidifier)));
		}else if (viewId == R.id.rdo_air_heater) {
//			电暖器
			notices.addAll(Arrays.asList(BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_heater)));
		}
	}
	
	
	/**
	 * Linear scan of the type codes passed by a command handler. An empty array returns false, so
	 * no device would match.
	 */
	private boolean isContainsType(int[] array,int target){
		for (int i = 0; i < array.length; i++) {
			if (array[i]==target) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Rebuilds the category phrase panel. It clears notices, loads the phrases for viewId, chooses
	 * the vertical gravity from the estimated height, then inflates one row per phrase. It is
	 * called on radio changes and when the notice button opens the panel.
	 */
	private void selectedRcDeviceChange(int viewId) {
		notices.clear();
		getNotices(viewId);
		// Each row is assumed to be 55 dp tall. With 4 phrases at density 2.0 the estimate is 4 *
		// 110 = 440 px.
		int noticesHeight = notices.size() * dp2px(this, 55.0f);
		
		ViewGroup.LayoutParams layoutParams = llSelectedNotices.getLayoutParams();
		// If the rows are taller than the visible ScrollView they are pinned to the top, so the
		// first phrase is in view. Otherwise they are centered vertically. Before layout,
		// getHeight returns 0, so any non-empty list takes the TOP branch. Example: 440 px against
		// a 600 px view is centered, while 12 rows (1320 px) go to the top.
		if (noticesHeight > scrollRcSelectedDeviceNotices.getHeight()) {
			// Only these three LayoutParams types are adjusted. With any other parent type the
			// gravity is left as it was.
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
				llSelectedNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
				llSelectedNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof TableLayout.LayoutParams) {
				((TableLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
				llSelectedNotices.setLayoutParams(layoutParams);
			}
		}else {
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
				llSelectedNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
				llSelectedNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof TableLayout.LayoutParams) {
				((TableLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
				llSelectedNotices.setLayoutParams(layoutParams);
			}
		}
		// The old rows and their TextView list are cleared together, so indexes in
		// selectedNoticesTextView keep matching the child order that onTouch relies on.
		llSelectedNotices.removeAllViews();
		selectedNoticesTextView.clear();
		for (int i = 0; i < notices.size(); i++) {
			View noticeView = LayoutInflater.from(this).inflate(R.layout.item_voice_control_notice, llSelectedNotices, false);
			TextView txtNotice = (TextView) noticeView.findViewById(R.id.txt_rc_device_notice);
			// Each phrase is shown inside double quotes, as an example of what to say.
			txtNotice.setText("\""+notices.get(i)+"\"");
			selectedNoticesTextView.add(txtNotice);
			llSelectedNotices.addView(noticeView);
		}
	}
	private ImageButton imgBtnIntercom;
	/**
	 * Text-to-speech engine created in onCreate. It speaks each control result and is stopped when
	 * a new recognition starts while it is still talking.
	 */
	private TextSpeech mTextSpeech;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			View resultView;
			Message message;
			String obj;
			switch (msg.what) {
			// Recognition ended: hide the wave, bring back the buttons and the result list, and
			// hide the listening notices. This UI reset happens even when no text came back; a
			// null or empty result then stops before any bubble is added.
			case MSG_RECOGNIZE_COMPLETE:
				waveLineView.stopAnim();
				waveLineView.setVisibility(View.GONE);
				imgBtnClose.setVisibility(View.VISIBLE);
				imgBtnNotice.setVisibility(View.VISIBLE);
				imgBtnIntercom.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				txtTittle.setVisibility(View.INVISIBLE);
				scrollMainNotices.setVisibility(View.GONE);
				if (msg.obj == null) {
					return;
				}
				String resultStr = msg.obj.toString();
				if (TextUtils.isEmpty(resultStr)) {
					return;
				
				}
				// The user's own words go into a right-side bubble before the command is
				// processed.
				resultView = LayoutInflater.from(VoiceControlActivity.this).inflate(R.layout.item_recognize_result_right, recognizeResultContainer, false);
				TextView txtRight = (TextView) resultView.findViewById(R.id.txt_recognize_result_right);
				txtRight.setText(resultStr);
				recognizeResultContainer.addView(resultView);
				// Processing is queued as a separate message instead of running inline, so the
				// bubble is added before any device callbacks produce a reply.
				message = new Message();
				message.what = MSG_PREPARE_CONTROL_DEVICES;
				message.obj = resultStr;
				mHandler.sendMessage(message);
				// The 16 ms delay gives layout roughly a frame to measure the new bubble before
				// MSG_SCROLL_CONTAINER reads the container height.
				mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CONTAINER, 16);
				break;
			case MSG_SCROLL_CONTAINER:
				// Scrolls to the bottom only when the bubbles overflow. Example: container 1500
				// px, viewport 800 px gives scrollTo(0, 700). If the content is shorter, nothing
				// scrolls.
				if (recognizeResultContainer.getHeight() - mScrollView.getHeight() > 0) {
					mScrollView.scrollTo(0, recognizeResultContainer.getHeight() - mScrollView.getHeight());
				}
				break;
			// Recognition failed: the same UI reset as on completion. The error text arrives
			// already mapped to a string by RecognizeError.
			case MSG_RECOGNIZE_ERROR:
				waveLineView.stopAnim();
				waveLineView.setVisibility(View.GONE);
				imgBtnClose.setVisibility(View.VISIBLE);
				imgBtnNotice.setVisibility(View.VISIBLE);
				imgBtnIntercom.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				txtTittle.setVisibility(View.INVISIBLE);
				scrollMainNotices.setVisibility(View.GONE);
				// With no error text there is nothing to add, but the list is still scrolled to
				// the bottom, immediately and without the delay.
				if (msg.obj == null) {
					if (recognizeResultContainer.getHeight() - mScrollView.getHeight() > 0) {
						mScrollView.scrollTo(0, recognizeResultContainer.getHeight() - mScrollView.getHeight());
					}
					return;
				}
				String errorMessage = msg.obj.toString();
				if (TextUtils.isEmpty(errorMessage)) {
					return;
				}

				// The error appears as a left-side bubble. Unlike a control result, it is not
				// passed to MSG_SPEECH_TEXT, so it is not spoken.
				resultView = LayoutInflater.from(VoiceControlActivity.this).inflate(R.layout.item_recognize_result_left, recognizeResultContainer, false);
				TextView txtLeft = (TextView) resultView.findViewById(R.id.txt_recognize_result_left);
				txtLeft.setText(errorMessage);
				recognizeResultContainer.addView(resultView);
				mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CONTAINER, 16);
				break;
			case MSG_PREPARE_CONTROL_DEVICES:
				// With no remote devices loaded, a fixed reply is sent to
				// MSG_CONTROL_DEVICES_RESULT, so the user still gets a spoken answer. The text is
				// not parsed.
				if (rcDeviceList == null || rcDeviceList.size() <= 0) {
					message = new Message();
					message.what = MSG_CONTROL_DEVICES_RESULT;
					message.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_device);
					mHandler.sendMessage(message);
					return;
				}
				if (msg.obj == null) {
					return;
				}
				obj = msg.obj.toString();
				if (TextUtils.isEmpty(obj)) {
					return;
				}
				// DevicesActionUtils receives the text, the device list and
				// rcDevicesActionListener. The listener methods below each end by posting
				// MSG_CONTROL_DEVICES_RESULT with the reply text.
				DevicesActionUtils.setDevicesAction(rcDeviceList,obj,rcDevicesActionListener);
				break;
			// Shows a control reply as a left-side bubble and has it spoken. Null or empty replies
			// are dropped silently.
			case MSG_CONTROL_DEVICES_RESULT:
				if (msg.obj == null) {
					return;
				}
				obj = msg.obj.toString();
				if (TextUtils.isEmpty(obj)) {
					return;
				}
				resultView = LayoutInflater.from(VoiceControlActivity.this).inflate(R.layout.item_recognize_result_left, recognizeResultContainer, false);
				TextView txtContent = (TextView) resultView.findViewById(R.id.txt_recognize_result_left);
				txtContent.setText(obj);
				// The speech message is queued before the bubble is added, but it is handled only
				// after this case returns, so the bubble appears first.
				message = new Message();
				message.what = MSG_SPEECH_TEXT;
				message.obj = obj;
				mHandler.sendMessage(message);
				recognizeResultContainer.addView(resultView);
				mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CONTAINER, 16);
				break;
			case MSG_SPEECH_TEXT:
				if (msg.obj == null) {
					return;
				}
				obj = msg.obj.toString();
				if (TextUtils.isEmpty(obj)) {
					return;
				}
				// The flag is set before speaking so that a tap on the intercom button during
				// playback can call stopSpeech. onSpeechFinish clears it.
				isSpeekingTxt = true;
				mTextSpeech.speechText(obj);
				break;
			// One send Runnable has finished. sendingRc is cleared only when no Runnables remain.
			// Example: three matched devices queue three Runnables; only the third completion
			// message reaches the else branch. This case then falls into default, which just
			// breaks.
			case MSG_RUNNABLE_EXEC_COMPLITE:
				if (msg.obj == null) {
					return;
				}
				Runnable runnable = (Runnable)msg.obj;
				runnables.remove(runnable);
				if (runnables.size() > 0) {
					return;
				}else {
					sendingRc = false;
				}
			default:
				break;
			}
		};
	};
	/**
	 * True from the start of speechText until onSpeechFinish. onError does not reset it.
	 */
	private boolean isSpeekingTxt;

	@Override
	public void deviceData(String string) {
		if (TextUtils.isEmpty(string)) {
			return;
		}
		BaseApplication.getLogger().e("dataString:"+string);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (device==null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_voice_control);
		titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
		titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
		titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
		titleBar = findViewById(R.id.title_bar);
		imgBtnIntercom = (ImageButton) findViewById(R.id.img_intercom);
		waveLineView = (WaveLineView) findViewById(R.id.waveLineView);
		recognizeResultContainer = (LinearLayout) findViewById(R.id.ll_recognize_result);
		mScrollView = (ScrollView) findViewById(R.id.scroll_main);
		imgBtnNotice = (ImageButton) findViewById(R.id.img_notice);
		imgBtnClose = (ImageButton) findViewById(R.id.img_close);
		
		scrollMainNotices = (ScrollView) findViewById(R.id.scroll_main_notices);
		scrollRcDevices = (ScrollView) findViewById(R.id.scroll_rc_devices);
		rgpRcDevices = (RadioGroup) findViewById(R.id.rgp_rc_devices);
		scrollRcSelectedDeviceNotices = (ScrollView) findViewById(R.id.scroll_rc_selected_notices);
		viewRcDevices = findViewById(R.id.view_rc_devices);
		viewBottom = findViewById(R.id.ll_bottom);
		txtTittle = (TextView) findViewById(R.id.txt_tittle);
		
		llMainNotices = (LinearLayout) findViewById(R.id.ll_main_notices);
		llSelectedNotices = (LinearLayout) findViewById(R.id.ll_selected_notices);
		
		// All click targets share onClickListener, which tells them apart by view id.
		titleBarReturn.setOnClickListener(this);
		imgBtnIntercom.setOnClickListener(this);
		waveLineView.setOnClickListener(this);
		imgBtnNotice.setOnClickListener(this);
		imgBtnClose.setOnClickListener(this);
		rgpRcDevices.setOnCheckedChangeListener(this);
		
		// Touch listeners on the two notice ScrollViews drive the row fading in onTouch.
		scrollMainNotices.setOnTouchListener(this);
		scrollRcSelectedDeviceNotices.setOnTouchListener(this);
		
		titleBar.setBackgroundColor(getResources().getColor(R.color.black_00_transparent));
		// Makes the status bar translucent over the layout, matching the transparent title bar set
		// just above.
		StatusBarUtil.setTranslucent(this, 0x32);
		titleBarReturn.setImageResource(R.drawable.voice_control_tittle_back);
		titleBarTitle.setText("");
		titleBarMore.setVisibility(View.INVISIBLE);
		// Both speech engines come from factories keyed by the same provider name. Their callbacks
		// are the listener fields declared below.
		mVoiceRecognize = VoiceRecognizeFactory.getVoiceRecognize("baidu", BaseApplication.getMyApplication(), mVoiceRecognizeListener);
		mTextSpeech = TextSpeechFactory.getTextSpeech("baidu",BaseApplication.getMyApplication(), textSpeechListener);
		// The remote device list is read once here, for the current device's MAC. The matching
		// methods use this snapshot for the whole life of the activity.
		rcDeviceList = RcDeviceManage.getInstance().getRcDevices(device.getDeviceMac());
	}

	@Override
	protected void onDestroy() {
		if (waveLineView != null) {
			waveLineView.release();
		}
		if (mVoiceRecognize != null) {
			mVoiceRecognize.finish();
		}
		if (mTextSpeech != null) {
			mTextSpeech.finish();
		}
		executorService.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (waveLineView != null) {
			waveLineView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (waveLineView != null) {
			waveLineView.onResume();
			waveLineView.surfaceCreated((android.view.SurfaceHolder) null);
			setMainNotices();
		}
	}

	@Override
	public void onClickListener(View view) {
		if(!UsefullUtill.judgeClick(R.layout.activity_voice_control, 100)){
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
		if (view.getId() == titleBarReturn.getId()) {
			finish();
		}else if (view.getId() == imgBtnIntercom.getId()) {
			// While IR codes are still going out, a new recognition is refused with a short tip.
			// This keeps one voice command's sends from overlapping the next.
			if (sendingRc) {
				XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_sending_rc_code));
			}else {
				// The previous session's text is reset so that a later recognizeComplete cannot
				// report stale words.
				reconginzeResult = "";
				// A reply still being spoken is cut off before the microphone starts.
				if (isSpeekingTxt) {
					mTextSpeech.stopSpeech();
				}
				imgBtnClose.setVisibility(View.GONE);
				imgBtnNotice.setVisibility(View.GONE);
				imgBtnIntercom.setVisibility(View.GONE);
				waveLineView.setVisibility(View.VISIBLE);
				// Switches to the listening state: the wave is shown and animated, the result list
				// and category panel are hidden, and the main notices are shown and redrawn.
				mVoiceRecognize.startRecognize();
				mScrollView.setVisibility(View.GONE);
				txtTittle.setVisibility(View.VISIBLE);
				scrollMainNotices.setVisibility(View.VISIBLE);
				scrollRcDevices.setVisibility(View.GONE);
				scrollRcSelectedDeviceNotices.setVisibility(View.GONE);
				viewRcDevices.setVisibility(View.GONE);
				setMainNotices();
				waveLineView.startAnim();
			}
		}else if (view.getId() == waveLineView.getId()) {
			// Tapping the wave ends listening early and restores the result view and buttons
			// without waiting for a recognizer callback.
			mVoiceRecognize.stopRecognize();
			waveLineView.stopAnim();
			txtTittle.setVisibility(View.INVISIBLE);
			imgBtnClose.setVisibility(View.VISIBLE);
			imgBtnNotice.setVisibility(View.VISIBLE);
			imgBtnIntercom.setVisibility(View.VISIBLE);
			waveLineView.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			scrollMainNotices.setVisibility(View.GONE);
			scrollRcDevices.setVisibility(View.GONE);
			scrollRcSelectedDeviceNotices.setVisibility(View.GONE);
			viewRcDevices.setVisibility(View.GONE);
		}else if (view.getId() == imgBtnNotice.getId()) {
			// Opens the category panel and makes the next close press return to the main notices
			// instead of finishing.
			isClose = false;
			mScrollView.setVisibility(View.GONE);
			txtTittle.setVisibility(View.VISIBLE);
			scrollMainNotices.setVisibility(View.GONE);
			scrollRcDevices.setVisibility(View.VISIBLE);
			scrollRcSelectedDeviceNotices.setVisibility(View.VISIBLE);
			viewRcDevices.setVisibility(View.VISIBLE);
			// Fills the panel for whichever category is checked. If none is checked the id is -1
			// and the panel stays empty.
			selectedRcDeviceChange(rgpRcDevices.getCheckedRadioButtonId());
		}else if (view.getId()==imgBtnClose.getId()) {
			// First press after opening the panel goes back to the main notices. A press in the
			// normal state leaves the screen.
			if (isClose) {
				finish();
			}else {
				isClose=true;
				mScrollView.setVisibility(View.GONE);
				txtTittle.setVisibility(View.VISIBLE);
				scrollMainNotices.setVisibility(View.VISIBLE);
				scrollRcDevices.setVisibility(View.GONE);
				scrollRcSelectedDeviceNotices.setVisibility(View.GONE);
				viewRcDevices.setVisibility(View.GONE);
				setMainNotices();
			}
		}
	}
	
	/**
	 * Redraws the main phrase panel from the shared notices list. It loads the checked category
	 * only if the list is empty, so after the category panel has been used it shows that
	 * category's phrases. The layout rules match selectedRcDeviceChange.
	 */
	private void setMainNotices() {
		if (notices.size() <= 0) {
			getNotices(rgpRcDevices.getCheckedRadioButtonId());
		}
		int noticesHeight = notices.size() * dp2px(this, 55.0f);
		ViewGroup.LayoutParams layoutParams = llMainNotices.getLayoutParams();
		// Same 55 dp row estimate and TOP/CENTER_VERTICAL choice as the category panel. A zero
		// height before layout sends any non-empty list to TOP.
		if (noticesHeight > scrollMainNotices.getHeight()) {
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
				llMainNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
				llMainNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof TableLayout.LayoutParams) {
				((TableLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
				llMainNotices.setLayoutParams(layoutParams);
			}
		}else {
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
				llMainNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
				llMainNotices.setLayoutParams(layoutParams);
			}else if (layoutParams instanceof TableLayout.LayoutParams) {
				((TableLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
				llMainNotices.setLayoutParams(layoutParams);
			}
		}
		// Rows and mainNoticesTextView are rebuilt together, so their indexes line up for onTouch.
		llMainNotices.removeAllViews();
		mainNoticesTextView.clear();
		for (int i = 0; i < notices.size(); i++) {
			View noticeView = LayoutInflater.from(this).inflate(R.layout.item_voice_control_notice, llMainNotices, false);
			TextView txtNotice = (TextView) noticeView.findViewById(R.id.txt_rc_device_notice);
			txtNotice.setText("\""+notices.get(i)+"\"");
			mainNoticesTextView.add(txtNotice);
			llMainNotices.addView(noticeView);
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int viewId) {
		selectedRcDeviceChange(viewId);
	}

	/**
	 * Message codes used by mHandler. Only their distinctness matters to the switch.
	 */
	private static final int MSG_RECOGNIZE_COMPLETE = 10000;
	private static final int MSG_RECOGNIZE_ERROR = 10001;
	private static final int MSG_SCROLL_CONTAINER = 10002;
	private static final int MSG_PREPARE_CONTROL_DEVICES = 10003;
	private static final int MSG_CONTROL_DEVICES_RESULT = 10004;
	private static final int MSG_SPEECH_TEXT = 10005;
	private static final int MSG_RUNNABLE_EXEC_COMPLITE = 10006;
	/**
	 * Receives the chat bubbles for recognized text, errors and replies. Its height drives the
	 * scroll-to-bottom step.
	 */
	private LinearLayout recognizeResultContainer;
	private VoiceRecognize mVoiceRecognize;
	/**
	 * Latest recognized text of the current session. recognize() overwrites it and
	 * recognizeComplete hands it on.
	 */
	private String reconginzeResult = "";
	private ScrollView mScrollView;

	/**
	 * Remote devices for the current device, loaded in onCreate. It can be null, which the handler
	 * and both matching methods check for.
	 */
	private ArrayList<RcDevice> rcDeviceList;
	private VoiceRecognizeListener mVoiceRecognizeListener = new VoiceRecognizeListener() {
		
		@Override
		public void seepchVolume(int volume) {
			waveLineView.setVolume(volume);
		}
		
		@Override
		public void recognizeError(int errorCode) {
			BaseApplication.getLogger().e("errorCode:"+errorCode);
			Message message = new Message();
			message.what = MSG_RECOGNIZE_ERROR;
			message.obj = RecognizeError.errorCodeToString("baidu", errorCode);
			mHandler.sendMessage(message);
		}
		
		@Override
		public void recognizeComplete() {
			BaseApplication.getLogger().e("recognizeComplete");
			Message message = new Message();
			message.what = MSG_RECOGNIZE_COMPLETE;
			message.obj = new String(reconginzeResult);
			reconginzeResult = "";
			mHandler.sendMessage(message);
		}
		
		@Override
		public void recognize(String text) {
			BaseApplication.getLogger().e("result:"+text);
			reconginzeResult = text;
		}
	};
	private TextSpeechListener textSpeechListener = new TextSpeechListener() {
		
		@Override
		public void onSpeechStart() {
			BaseApplication.getLogger().e("onSpeechStart");
		}
		
		@Override
		public void onSpeechFinish() {
			BaseApplication.getLogger().e("onSpeechFinish");
			// Clearing the flag means a later intercom tap skips stopSpeech.
			isSpeekingTxt = false;
		}
		
		@Override
		public void onError(int errorCode) {
			// Synthesis errors are only logged with their mapped description. No bubble is shown
			// and isSpeekingTxt is left unchanged.
			BaseApplication.getLogger().e("errorCode:" + errorCode + "\terrorString:" + TextSpeechError.errorCodeToString("baidu", errorCode));
		}
	};
	
	/**
	 * Each command callback follows the same steps. It builds a MSG_CONTROL_DEVICES_RESULT message
	 * whose default text is one phrase from the category's notice array. It then calls a send
	 * helper, which may overwrite message.obj with a per-device reply or an error, and finally
	 * posts the message. The send must come before sendMessage, or the overwritten text would not
	 * be the one shown.
	 */
	private RCDevicesActionListener rcDevicesActionListener = new RCDevicesActionListener() {
		
		//关闭空调
		public void onPowerOffAirConditioner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendAirConditionerExec(text, 25, 0, false, 0, 0, 0, message,tips);
			mHandler.sendMessage(message);
		}
		
		//开启空调
		public void onPowerOnAirConditioner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendAirConditionerExec(text, 25, 0, true, 0, 0, 1, message,tips);
			mHandler.sendMessage(message);
		}
		
		//空调设置制冷模式
		public void onSetRefrigerationModeAirConditioner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[6];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_set_cooling_mode);
			sendAirConditionerExec(text, Temp, 0, true, Fan, Swing, 1, message,tips);
			mHandler.sendMessage(message);
		}
		
		//空调设置制热模式
		public void onSetHeatingModeAirConditioner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[7];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_set_heating_mode);
			sendAirConditionerExec(text, Temp, 1, true, Fan, Swing, 1, message,tips);
			mHandler.sendMessage(message);
		}
		
		//空调设置除湿模式
		public void onSetDehumidificationModeAirConditioner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[3];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_set_air_conditioner_dehumidification_mode);
			sendAirConditionerExec(text, Temp, 4, true, Fan, Swing, 1, message,tips);
			mHandler.sendMessage(message);
		}
		
		//空调设置上下扫风
		public void onSetUpAndDownScavengingModeAirConditioner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[5];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_set_wind_up_and_down_mode);
			sendAirConditionerExec(text, Temp, Mode, true, Fan, 1, 1, message,tips);
			mHandler.sendMessage(message);
		}
		
		//空调设置强风
		public void onSetStrongWindAirConditioner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[4];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_set_air_conditioner_strong_wind_mode);
			sendAirConditionerExec(text, Temp, Mode, true, 3, Swing, 1, message,tips);
			mHandler.sendMessage(message);
		}
		
		//空调设置温度
		public void onSetTempAirConditioner(String text,int tem) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_conditioner)[2].replace("16", tem+"");
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_set_air_conditioner_temp).replace("16", tem+"");
			sendAirConditionerExec(text, tem, Mode, true, Fan, Swing, 1, message,tips);
			mHandler.sendMessage(message);
		}
		
		
		//电视开启
		public void onPowerOnTV(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{91, 1}, "POWER", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv), tips);
			mHandler.sendMessage(message);
		}

		//电视关闭
		public void onPowerOffTV(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{91, 1}, "POWER", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv), tips);
			mHandler.sendMessage(message);
		}

		//下一个电视台
		public void onSetNextTVStation(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)[2];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_next_tv_channel);
			sendDeviceControlExec(text, new int[]{91, 1}, "CH+", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv), tips);
			mHandler.sendMessage(message);
		}

		//电视上一个台
		public void onSetLastTVStation(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)[3];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_last_tv_channel);
			sendDeviceControlExec(text, new int[]{91, 1}, "CH-", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv), tips);
			mHandler.sendMessage(message);
		}

		//电视声音调大
		public void onSetTVVoiceVolumeUp(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)[4];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_volume_tv_up);
			sendDeviceControlExec(text, new int[]{91, 1}, "VOL+", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv), tips);
			mHandler.sendMessage(message);
		}

		//电视声音调小
		public void onSetTVVoiceVolumeLow(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)[5];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_volume_tv_down);
			sendDeviceControlExec(text, new int[]{91, 1}, "VOL-", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv), tips);
			mHandler.sendMessage(message);
		}

		//电视静音
		public void onSetTVMute(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_tv)[6];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_mute_tv);
			sendDeviceControlExec(text, new int[]{91, 1}, "MUTE", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv), tips);
			mHandler.sendMessage(message);
		}

		//投影仪开启
		public void onPowerOnProjector(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_projector)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{36}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_projector), tips);
			mHandler.sendMessage(message);
		}
		
		//投影仪关闭
		public void onPowerOffProjector(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_projector)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{36}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_projector), tips);
			mHandler.sendMessage(message);
		}
		
		//灯开启
		public void onPowerOnLight(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_light)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(voice, new int[]{25}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_light), tips);
			mHandler.sendMessage(message);
		}
		
		//灯关闭
		public void onPowerOffLight(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_light)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(voice, new int[]{25}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_light), tips);
			mHandler.sendMessage(message);
		}
		
		//机顶盒开启
		public void onPowerOnSetTopBox(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{10, 11, 12, 93}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box), tips);
			mHandler.sendMessage(message);
		}
		
		//机顶盒关闭
		public void onPowerOffSetTopBox(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{10, 11, 12, 93}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box), tips);
			mHandler.sendMessage(message);
		}
		
		//机顶盒设置下一台
		public void onSetTopBoxSetNextStation(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)[2];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_next_set_top_box_channel);
			sendDeviceControlExec(voice, new int[]{10, 11, 12, 93}, "CH+", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box), tips);
			mHandler.sendMessage(message);
		}
		
		//机顶盒设置上一台
		public void onSetTopBoxSetLastStation(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)[3];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_last_set_top_box_channel);
			sendDeviceControlExec(voice, new int[]{10, 11, 12, 93}, "CH-", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box), tips);
			mHandler.sendMessage(message);
		}
		
		//机顶盒设置声音调大
		public void onSetTopBoxSetVoiceVolumeUp(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)[4];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_volume_set_top_box_up);
			sendDeviceControlExec(voice, new int[]{10, 11, 12, 93}, "VOL+", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box), tips);
			mHandler.sendMessage(message);
		}
		
		//机顶盒设置声音调小
		public void onSetTopBoxSetVoiceVolumeLow(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)[5];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_volume_set_top_box_down);
			sendDeviceControlExec(voice, new int[]{10, 11, 12, 93}, "VOL-", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box), tips);
			mHandler.sendMessage(message);
		}
		
		//机顶盒设置静音
		public void onSetTopBoxSetMute(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_set_top_box)[6];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_mute_set_top_box);
			sendDeviceControlExec(voice, new int[]{10, 11, 12, 93}, "MUTE", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box), tips);
			mHandler.sendMessage(message);
		}
		
		//音响开启
		public void onPowerOnSoundBox(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_sound_box)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{72}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_sound_box), tips);
			mHandler.sendMessage(message);
		}
		
		//音响关闭
		public void onPowerOffSoundBox(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_sound_box)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{72}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_sound_box), tips);
			mHandler.sendMessage(message);
		}
		
		//录像机关闭
		public void onPowerOffVideoRecorder(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_voice_recorder)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{2}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_video_recorder), tips);
			mHandler.sendMessage(message);
		}
		
		//录像机开启
		public void onPowerOnVideoRecorder(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_voice_recorder)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{2}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_video_recorder), tips);
			mHandler.sendMessage(message);
		}
		
		//开始播放录影带
		public void onStartPlayVideoRecorder(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_voice_recorder)[2];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_play_vcr_video);
			sendDeviceControlExec(text, new int[]{2}, "PLAY", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_video_recorder), tips);
			mHandler.sendMessage(message);
		}

		//暂停播放录影带
		public void onPausePlayVideoRecorder(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_voice_recorder)[3];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_pause_playing_vcr_video);
			sendDeviceControlExec(text, new int[]{2}, "PAUSE", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_video_recorder), tips);
			mHandler.sendMessage(message);
		}
		
		//停止播放录影带
		public void onStopPlayVideoRecorder(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_voice_recorder)[4];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_stop_playing_vcr_video);
			sendDeviceControlExec(text, new int[]{2}, "STOP", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_video_recorder), tips);
			mHandler.sendMessage(message);
		}

		//DVD关闭
		public void onPowerOffDVD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dvd)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{13, 5}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dvd), tips);
			mHandler.sendMessage(message);
		}
		
		//DVD开启
		public void onPowerOnDVD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dvd)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{13, 5}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dvd), tips);
			mHandler.sendMessage(message);
		}
		
		//播放DVD
		public void onStartPlayDVD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dvd)[2];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_play_dvd);
			sendDeviceControlExec(text, new int[]{13, 5}, "PLAY", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dvd), tips);
			mHandler.sendMessage(message);
		}

		//暂停播放DVD
		public void onPausePlayDVD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dvd)[3];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_pause_playing_dvd);
			sendDeviceControlExec(text, new int[]{13, 5}, "PAUSE", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dvd), tips);
			mHandler.sendMessage(message);
		}

		//停止播放DVD
		public void onStopPlayDVD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dvd)[4];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_stop_playing_dvd);
			sendDeviceControlExec(text, new int[]{13, 5}, "STOP", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dvd), tips);
			mHandler.sendMessage(message);
		}

		//家庭影院开启
		public void onPowerOnHomeTheater(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_home_theater)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{96, 6}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_home_theater), tips);
			mHandler.sendMessage(message);
		}
		
		//家庭影院关闭
		public void onPowerOffHomeTheater(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_home_theater)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{96, 6}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_home_theater), tips);
			mHandler.sendMessage(message);
		}
		
		//播放家庭影院
		public void onHomeTheaterStartPlay(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_home_theater)[2];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_play_home_theater);
			sendDeviceControlExec(text, new int[]{96, 6}, "PLAY", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_home_theater), tips);
			mHandler.sendMessage(message);
		}

		//暂停播放家庭影院
		public void onHomeTheaterPausePlay(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_home_theater)[3];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_pause_playing_home_theater);
			sendDeviceControlExec(voice, new int[]{96, 6}, "PAUSE", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_home_theater), tips);
			mHandler.sendMessage(message);
		}

		//停止播放家庭影院
		public void onHomeTheaterStopPlay(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_home_theater)[4];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_stop_playing_home_theater);
			sendDeviceControlExec(text, new int[]{96, 6}, "STOP", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_home_theater), tips);
			mHandler.sendMessage(message);
		}
		
		//CD开启
		public void onPowerOnCD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{7}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//CD关闭
		public void onPowerOffCD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{7}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}
		
		//开始播放CD
		public void onStartPlayCD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[2];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_play_cd);
			sendDeviceControlExec(text, new int[]{7}, "PLAY", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//暂停播放CD
		public void onPausePlayCD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[3];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_pause_playing_cd);
			sendDeviceControlExec(text, new int[]{7}, "PAUSE", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//停止播放CD
		public void onStopPlayCD(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[4];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_stop_playing_cd);
			sendDeviceControlExec(text, new int[]{7}, "STOP", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//播放下一个音乐
		public void onCDPlayNextMusic(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[6];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_play_next_music);
			sendDeviceControlExec(text, new int[]{7}, "SKIP+", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//播放上一个音乐
		public void onCDPlayLastMusic(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[5];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_play_last_music);
			sendDeviceControlExec(text, new int[]{7}, "SKIP-", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//CD声音调大
		public void onCDSetVoiceVolumeUp(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[8];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_volume_cd_up);
			sendDeviceControlExec(text, new int[]{7}, "VOL+", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//CD声音调小
		public void onCDSetVoiceVolumeLow(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_cd)[7];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_volume_cd_down);
			sendDeviceControlExec(text, new int[]{7}, "VOL-", 2, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd), tips);
			mHandler.sendMessage(message);
		}

		//电风扇开启
		public void onPowerOnElectricFan(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_electric_fan)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(voice, new int[]{68}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_electric_fan), tips);
			mHandler.sendMessage(message);
		}

		//电风扇关闭
		public void onPowerOffElectricFan(String voice) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_electric_fan)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(voice, new int[]{68}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_electric_fan), tips);
			mHandler.sendMessage(message);
		}
		
		//空气净化器开启
		public void onPowerOnAirCleaner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_cleaner)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{73}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_air_cleaner), tips);
			mHandler.sendMessage(message);
		}
		
		//空气净化器关闭
		public void onPowerOffAirCleaner(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_cleaner)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{73}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_air_cleaner), tips);
			mHandler.sendMessage(message);
		}
		
		//除湿器开启
		public void onPowerOnDehumidifier(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dehumidifier)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{74}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dehumidifier), tips);
			mHandler.sendMessage(message);
		}
		
		//除湿器关闭
		public void onPowerOffDehumidifier(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_dehumidifier)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{74}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dehumidifier), tips);
			mHandler.sendMessage(message);
		}
		
		//加湿器开启
		public void onPowerOnHumidifier(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_humidifier)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{75}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_humidifier), tips);
			mHandler.sendMessage(message);
		}
		
		//加湿器关闭
		public void onPowerOffHumidifier(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_humidifier)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{75}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_humidifier), tips);
			mHandler.sendMessage(message);
		}
		
		//暖风机开启
		public void onPowerOnAirHeater(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_heater)[0];
			String tips = BaseApplication.getMyApplication().getString(R.string.tips_turn_on);
			sendDeviceControlExec(text, new int[]{76}, "POWER", 1, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_air_heater), tips);
			mHandler.sendMessage(message);
		}
		
		//暖风机关闭
		public void onPowerOffAirHeater(String text) {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getStringArray(R.array.notices_air_heater)[1];
			String tips = BaseApplication.getMyApplication().getString(R.string.tip_turn_off);
			sendDeviceControlExec(text, new int[]{76}, "POWER", 0, message, BaseApplication.getMyApplication().getString(R.string.txt_rc_device_air_heater), tips);
			mHandler.sendMessage(message);
		}
		
		@Override
		public void onNoMatch() {
			Message message = new Message();
			message.what = MSG_CONTROL_DEVICES_RESULT;
			message.obj = BaseApplication.getMyApplication().getResources().getString(R.string.voice_control_no_match_exec);
			mHandler.sendMessage(message);
		}


	};
	/**
	 * Last air-conditioner settings. They are static, so they are shared by all instances and kept
	 * for the life of the process. They start at 25 and 0, and are updated only when at least one
	 * air conditioner is present.
	 */
	private static int Temp = 25,Mode,Fan,Swing;
	/**
	 * Sends one AirConditioner state to the chosen air conditioners and sets the reply text on
	 * message. If the text names no device, every air conditioner gets the code; otherwise only
	 * the devices whose matched name is longest do. With no air conditioner at all, it sets an
	 * error text and sends nothing.
	 */
	private void sendAirConditionerExec(String text, int temp, int mode, boolean show, int fan, int swing, int onoff,Message message,String tips) {
		List<RcDevice> noticesList = new ArrayList<>();
		List<RcDevice> targetList = new ArrayList<>();
		RcDevice maxSimilarityDevice = null;
		if (rcDeviceList != null) {
			for (int i = 0; i < rcDeviceList.size(); i++) {
				RcDevice rcDevice = rcDeviceList.get(i);
				// Air-conditioner type codes are listed inline here instead of being passed in as
				// an array like in sendDeviceControlExec. Type 0 is included.
				if (rcDevice.getType() == 78 || rcDevice.getType() == 79 || rcDevice.getType() == 80 || rcDevice.getType() == 81 || rcDevice.getType() == 82 || rcDevice.getType() == 71 || rcDevice.getType() == 83 || rcDevice.getType() == 84 || rcDevice.getType() == 85 || rcDevice.getType() == 0) {
					noticesList.add(rcDevice);
					// Picks the best name match. Names like "AC" and "Bedroom AC" both occur in
					// "Bedroom AC on", so the longer "Bedroom AC" wins. Two devices both named
					// "AC" tie on length, so both are kept in targetList.
					if (text.contains(rcDevice.getName())) {
						if (maxSimilarityDevice == null) {
							targetList.clear();
							maxSimilarityDevice = rcDevice;
							targetList.add(maxSimilarityDevice);
						}else if (maxSimilarityDevice.getName().length() < rcDevice.getName().length()) {
							targetList.clear();
							maxSimilarityDevice = rcDevice;
							targetList.add(maxSimilarityDevice);
						}else if (maxSimilarityDevice.getName().length() == rcDevice.getName().length()) {
							targetList.add(rcDevice);
						}
					}
				}
			}
		}
		// From here on, at least one air conditioner exists. Setting sendingRc before queuing
		// blocks the intercom button until every Runnable reports back.
		if (noticesList.size() > 0) {
			sendingRc = true;
			// These stored values feed the next mode, wind or temperature command.
			Temp = temp;
			Mode = mode;
			Fan = fan;
			Swing = swing;
			String replyMessage = null;
			// No device name was spoken, so the command goes to every air conditioner.
			if (maxSimilarityDevice==null) {
				for (int i = 0; i < noticesList.size(); i++) {
					RcDevice rcDevice = noticesList.get(i);
					// Each device gets its own AirConditioner built from the same arguments, and
					// its own queued Runnable.
					sendCode(new AirConditioner(temp, mode, show, fan, swing, onoff), rcDevice);
					if (!TextUtils.isEmpty(tips)) {
						try {
							if (TextUtils.isEmpty(replyMessage)) {
								// The tip is a format string filled with the device name. Replies
								// for several devices are joined with newlines. A format failure
								// is logged, and that device's line is left out while the code is
								// still sent.
								replyMessage = String.format(tips, rcDevice.getName());
							}else {
								replyMessage = replyMessage + "\n" + String.format(tips, rcDevice.getName());
							}
						} catch (Exception e) {
							BaseApplication.getLogger().e(e);
						}
					}
				}
			}else {
				for (int i = 0; i < targetList.size(); i++) {
					RcDevice rcDevice = targetList.get(i);
					sendCode(new AirConditioner(temp, mode, show, fan, swing, onoff), rcDevice);
					if (!TextUtils.isEmpty(tips)) {
						try {
							if (TextUtils.isEmpty(replyMessage)) {
								replyMessage = String.format(tips, rcDevice.getName());
							}else {
								replyMessage = replyMessage + "\n" + String.format(tips, rcDevice.getName());
							}
						} catch (Exception e) {
							BaseApplication.getLogger().e(e);
						}
					}
				}
			}
			// Only a non-empty reply replaces the default notice phrase the caller put in
			// message.obj.
			if (!TextUtils.isEmpty(replyMessage)) {
				message.obj = replyMessage;
			}
		}else {
			// Shown when there are no air-conditioner devices; nothing is queued and sendingRc
			// keeps its value.
			message.obj = BaseApplication.getMyApplication().getString(R.string.err_no_air_conditioner);
		}
	}
	/**
	 * Generic form of sendAirConditionerExec. Devices whose type is in the given array are
	 * candidates, the longest name found in the text selects the targets, and each target gets one
	 * key press. defaultName fills the error text when no device of these types exists.
	 */
	private void sendDeviceControlExec(String text,int[] type,String key,int onoff,Message message,String defaultName,String tips) {
		List<RcDevice> noticesList = new ArrayList<>();
		List<RcDevice> targetList = new ArrayList<>();
		RcDevice maxSimilarityDevice = null;
		if (rcDeviceList != null) {
			for (int i = 0; i < rcDeviceList.size(); i++) {
				RcDevice rcDevice = rcDeviceList.get(i);
				// Unlike the air-conditioner path, the accepted types come from the caller, so
				// each command chooses its own categories.
				if (isContainsType(type, rcDevice.getType())) {
					noticesList.add(rcDevice);
					if (text.contains(rcDevice.getName())) {
						if (maxSimilarityDevice == null) {
							targetList.clear();
							maxSimilarityDevice = rcDevice;
							targetList.add(maxSimilarityDevice);
						}else if (maxSimilarityDevice.getName().length() < rcDevice.getName().length()) {
							targetList.clear();
							maxSimilarityDevice = rcDevice;
							targetList.add(maxSimilarityDevice);
						}else if (maxSimilarityDevice.getName().length() == rcDevice.getName().length()) {
							targetList.add(rcDevice);
						}
					}
				}
			}
		}
		// Marks sending as in progress before any Runnable is queued, so that no completion can
		// find an empty list before the flag is set.
		if (noticesList.size() > 0) {
			sendingRc = true;
			String replyMessage = null;
			// No name matched, so every device of these types receives the key.
			if (maxSimilarityDevice==null) {
				for (int i = 0; i < noticesList.size(); i++) {
					RcDevice rcDevice = noticesList.get(i);
					// One Runnable per device is queued on the single executor, so multi-device
					// commands go out one after another.
					sendCode(key,onoff,rcDevice);
					if (!TextUtils.isEmpty(tips)) {
						try {
							if (TextUtils.isEmpty(replyMessage)) {
								replyMessage = String.format(tips, rcDevice.getName());
							}else {
								replyMessage = replyMessage + "\n" + String.format(tips, rcDevice.getName());
							}
						} catch (Exception e) {
							BaseApplication.getLogger().e(e);
						}
					}
				}
			}else {
				for (int i = 0; i < targetList.size(); i++) {
					RcDevice rcDevice = targetList.get(i);
					sendCode(key,onoff,rcDevice);
					if (!TextUtils.isEmpty(tips)) {
						try {
							if (TextUtils.isEmpty(replyMessage)) {
								replyMessage = String.format(tips, rcDevice.getName());
							}else {
								replyMessage = replyMessage + "\n" + String.format(tips, rcDevice.getName());
							}
						} catch (Exception e) {
							BaseApplication.getLogger().e(e);
						}
					}
				}
			}
			
			if (!TextUtils.isEmpty(replyMessage)) {
				message.obj = replyMessage;
			}
		}else {
			// Error reply that includes the category name passed in by the command handler.
			message.obj = String.format(BaseApplication.getMyApplication().getString(R.string.err_no_device_type), defaultName);
		}
	}
	/**
	 * True from the first queued send until the last completion message empties runnables. While
	 * it is true, the intercom button is refused.
	 */
	boolean sendingRc = false;
	
	/**
	 * Sends one air-conditioner IR code on the single executor thread. It first looks up the code
	 * by temperature, fan, mode, power and swing. When the device has IR data, a JSON array of
	 * SupportedKey objects, it replaces SupportedKeyManage's keys with it and looks up again. Every path posts
	 * MSG_RUNNABLE_EXEC_COMPLITE exactly once with this runnable, so runnables drains and
	 * sendingRc is cleared. A new exit path must post it too, or the intercom button stays
	 * blocked.
	 */
	public void sendCode(final AirConditioner ac,final RcDevice device){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				SupportedKey supportedAC = null;
				if (ac != null) {
					// A first lookup from SupportedKeyManage's current cache, using the
					// AirConditioner's temperature and its fan, mode, power and swing strings.
					supportedAC = SupportedKeyManage.getInstance().getSupportedAC(ac.getTemp()+"", ac.getStringFan(), ac.getStringMode(), ac.getStringPower(), ac.getStringSwing());
				}
				// The cache is replaced only when the device carries IR data. A parse failure is
				// logged and leaves whatever keys were already added, so the second lookup runs
				// against that partial cache.
				if (!SmartHomeUtils.isEmptyString(device.getIrData())) {
					try {
						SupportedKeyManage.getInstance().clearSupportedKey();
						JSONArray jsonArray = new JSONArray(device.getIrData());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							SupportedKey supportedKey = Convert.fromJson(jsonObject.toString(), SupportedKey.class);
							SupportedKeyManage.getInstance().addSupportedKey(supportedKey);
						}
					} catch (JSONException e) {
						BaseApplication.getLogger().e(e);
					}catch (Exception e) {
						BaseApplication.getLogger().e(e);
					}
					BaseApplication.getLogger().e(device.getIrData());
				}
				if (ac != null) {
					supportedAC = SupportedKeyManage.getInstance().getSupportedAC(ac.getTemp()+"", ac.getStringFan(), ac.getStringMode(), ac.getStringPower(), ac.getStringSwing());
				}
				// No matching code: the user sees the not_function tip and this Runnable reports
				// completion at once without sleeping.
				if (supportedAC==null) {
					XlinkUtils.shortTips(VoiceControlActivity.this, getResources().getString(R.string.not_function), 3,
							 null);
					Message message = new Message();
					message.what = MSG_RUNNABLE_EXEC_COMPLITE;
					message.obj = this;
					mHandler.sendMessage(message);
				}else{
					BaseApplication.getLogger().json(Convert.toJson(supportedAC));
					// A found key without IR data is treated like a missing key.
					if (!SmartHomeUtils.isEmptyString(supportedAC.getIrData())) {
						SendCode code = new SendCode();
						code.setCode(supportedAC.getIrData());
						// The object id identifies the target device in the send payload; an empty
						// string is used for a null device.
						code.setOD(device!=null?device.getObjectId():"");
						// The on/off flag comes from AirConditioner's static getOnoff, not from
						// the ac argument.
						code.setOF(AirConditioner.getOnoff());
						if (device!=null) {
							code.setZip(device.getZip());
							// A zip value of 0 is replaced by 3 before sending.
							if (device.getZip()==0) {
								code.setZip(3);
							}
						}
						
						// The payload is built with the gateway serial from SmartPlug and handed
						// to the base class's sendData.
						String codeJson = CalrezoCom.setSendCode(SmartPlug.mgetSN(), code);
						BaseApplication.getLogger().json(codeJson);
						sendData(codeJson,null);
						// Completion is posted before the sleep, so sendingRc can clear while this
						// thread still waits.
						Message message = new Message();
						message.what = MSG_RUNNABLE_EXEC_COMPLITE;
						message.obj = this;
						mHandler.sendMessage(message);
						try {
							// Holds the single worker for one second, so the next queued code goes
							// out at least that much later.
							Thread.currentThread().sleep(1000);
						} catch (InterruptedException e) {
							BaseApplication.getLogger().e(e);
						}
					}else{
						XlinkUtils.shortTips(VoiceControlActivity.this, getResources().getString(R.string.not_function), 3,null);
						Message message = new Message();
						message.what = MSG_RUNNABLE_EXEC_COMPLITE;
						message.obj = this;
						mHandler.sendMessage(message);
					}
				}
			}
		};
		runnables.add(runnable);
		executorService.execute(runnable);
	}
	
	/**
	 * Sends one IR key, for example "POWER", "CH+" or "VOL-", on the single executor thread. It
	 * looks the key up in SupportedKeyManage. When the device has IR data it replaces the cache
	 * with that JSON array, so that another remote's keys are not sent, and looks up again. Every exit path posts MSG_RUNNABLE_EXEC_COMPLITE exactly once
	 * with this runnable, which the handler needs to clear sendingRc.
	 */
	public void sendCode(final String key,final int onoff,final RcDevice device){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				
				BaseApplication.getLogger().e("key:"+key);
				BaseApplication.getLogger().e("onoff:"+onoff);
				SendCode code = new SendCode();
				SupportedKey supportedKey = null;
				// A first lookup by key name, from whatever keys the cache already holds.
				if (!SmartHomeUtils.isEmptyString(key)) {
					supportedKey = SupportedKeyManage.getInstance().getSupportedKey7(key);
				}
				if (device!=null&&!SmartHomeUtils.isEmptyString(device.getIrData())) {
					try {
						SupportedKeyManage.getInstance().clearSupportedKey();
						JSONArray jsonArray = new JSONArray(device.getIrData());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							SupportedKey supportedKey2 = Convert.fromJson(jsonObject.toString(), SupportedKey.class);
							SupportedKeyManage.getInstance().addSupportedKey(supportedKey2);
						}
					} catch (JSONException e) {
						BaseApplication.getLogger().e(e);
					}catch (Exception e) {
						BaseApplication.getLogger().e(e);
					}
					BaseApplication.getLogger().e(device.getIrData());
				}
				// The lookup is repeated after the device's own keys have been loaded.
				if (!SmartHomeUtils.isEmptyString(key)) {
					supportedKey = SupportedKeyManage.getInstance().getSupportedKey7(key);
				}
				if (supportedKey==null) {
					// A missing "ON" or "OFF" falls back to the device's "POWER" key. The command
					// handlers here always pass "POWER", "CH+", "VOL-" and similar, so this
					// applies only to other callers.
					if (key.equals("ON")||key.equals("OFF")) {
						supportedKey = SupportedKeyManage.getInstance().getSupportedKey7("POWER");
					}
					// Still no key: show the tip, report completion and stop. Without this
					// completion message, sendingRc would never clear.
					if (supportedKey==null) {
						XlinkUtils.shortTips(VoiceControlActivity.this, getResources().getString(R.string.not_function), 3,
								 null);
						Message message = new Message();
						message.what = MSG_RUNNABLE_EXEC_COMPLITE;
						message.obj = this;
						mHandler.sendMessage(message);
						return;
					}
				}
				BaseApplication.getLogger().json(Convert.toJson(supportedKey));
				if (!SmartHomeUtils.isEmptyString(supportedKey.getIrData())) {
					code.setCode(supportedKey.getIrData());
					
					// Zip handling matches the air-conditioner path: the device value is used,
					// except that 0 becomes 3. Without a device, the object id is empty and zip is
					// 3.
					if (device!=null) {
						code.setOD(device.getObjectId());
						if (device.getZip()==0) {
							code.setZip(3);
						}else {
							code.setZip(device.getZip());
						}
					}else {
						code.setOD("");
					}
					// The caller's onoff value is sent unchanged. Handlers pass 0, 1 or 2
					// depending on the command.
					code.setOF(onoff);
					if (device==null) {
						code.setZip(3);
					}
					String codeJson = CalrezoCom.setSendCode(SmartPlug.mgetSN(), code);
					BaseApplication.getLogger().json(codeJson);
					// The payload goes out through the base class with the gateway serial number,
					// the same way as for air-conditioner codes.
					sendData(codeJson,null);
					Message message = new Message();
					message.what = MSG_RUNNABLE_EXEC_COMPLITE;
					message.obj = this;
					mHandler.sendMessage(message);
					try {
						// Key presses are spaced 500 ms apart, half the air-conditioner delay.
						Thread.currentThread().sleep(500);
					} catch (InterruptedException e) {
						BaseApplication.getLogger().e(e);
					}
				}else{
					// A key without IR data produces the same tip and completion as a missing key.
					XlinkUtils.shortTips(VoiceControlActivity.this, getResources().getString(R.string.not_function), 3,
							 null);
					Message message = new Message();
					message.what = MSG_RUNNABLE_EXEC_COMPLITE;
					message.obj = this;
					mHandler.sendMessage(message);
				}
			}
		};
		runnables.add(runnable);
		executorService.execute(runnable);
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view.getId() == scrollMainNotices.getId()) {
			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				int scrollHeight = scrollMainNotices.getHeight();
				int containerHeight = llMainNotices.getHeight();
				int scrollY = scrollMainNotices.getScrollY();
				BaseApplication.getLogger().e("scrollHeight:"+scrollHeight+"\tcontainerHeight:"+containerHeight+"\tscrollY:"+scrollY);
				// When the rows fit inside the viewport there is nothing to scroll, so the event
				// is passed on unchanged.
				if(scrollHeight >= containerHeight){
					return false;
				}
				float rowHeight = dp2px(this, 55);
				// The -1 here and the +1 in both branches cancel out, so the index is scrollY /
				// rowHeight. Example at density 2.0 (rowHeight 110): scrollY 250 gives index 2
				// with remainder 30, which is not above 36.7, so row 2 gets alpha 1. scrollY 300
				// gives index 2 with remainder 80, so row 2 is dimmed.
				int y = scrollY / (int)rowHeight;
				y -= 1;
				int remY = (int) (scrollY % rowHeight);
				// The threshold is a third of a row. With rowHeight 110 it is about 36.7 px.
				if (remY > rowHeight/3) {
					y += 1;
					if(y >= 0 && mainNoticesTextView.size() > 0){
						int alphaIndex = y;
						if(alphaIndex >= 0){
							mainNoticesTextView.get(alphaIndex).setAlpha(0.5f);
						}
					}
				}else {
					y += 1;
					if(y >= 0 && mainNoticesTextView.size() > 0){
						int alphaIndex = y;
						mainNoticesTextView.get(alphaIndex).setAlpha(1f);
					}
				}
			}
		}else if (view.getId() == scrollRcSelectedDeviceNotices.getId()) {
			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				int scrollHeight = scrollRcSelectedDeviceNotices.getHeight();
				int containerHeight = llSelectedNotices.getHeight();
				int scrollY = scrollRcSelectedDeviceNotices.getScrollY();
				BaseApplication.getLogger().e("scrollHeight:"+scrollHeight+"\tcontainerHeight:"+containerHeight+"\tscrollY:"+scrollY);
				if(scrollHeight >= containerHeight){
					return false;
				}
				
				// Uses the same 55 dp row estimate that selectedRcDeviceChange uses for its
				// gravity choice.
				float rowHeight = dp2px(this, 55);
				int y = scrollY / (int)rowHeight;
				y -= 1;
				int remY = (int) (scrollY % rowHeight);
				if (remY > rowHeight/3) {
					y += 1;
					if(y >= 0 && selectedNoticesTextView.size() > 0){
						int alphaIndex = y;
						if(alphaIndex >= 0){
							selectedNoticesTextView.get(alphaIndex).setAlpha(0.5f);
						}
					}
				}else {
					y += 1;
					if(y >= 0 && selectedNoticesTextView.size() > 0){
						int alphaIndex = y;
						if(alphaIndex >= 0){
							selectedNoticesTextView.get(alphaIndex).setAlpha(1f);
						}
					}
				}
			}
			
		}
		// Returning false lets each ScrollView handle the touch as usual, so the fading never
		// blocks scrolling.
		return false;
	}
}
