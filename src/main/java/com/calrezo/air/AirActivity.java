/*
 * Shows live readings from one air-quality sensor: the device is found by the MAC passed in the
 * launching intent, and its name and MAC fill the header. JsonAnalysis parses a device JSON
 * payload on a background thread. It posts a settings message (what 1) and a readings message
 * (what 2) to mHandler. mHandler runs on the main thread, hides the connecting HUD and updates the
 * tiles, icons and colours. The theme colour set in initView and initTheme is shared by the
 * header, the settings bar, the status-bar tint and the pull-to-refresh wave.
 */
package com.calrezo.air;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.utils.ThemeUtils;
import com.calrezo.utils.Stringtotype;
import com.calrezo.widget.listview.WaveSwipeRefreshLayout;
import com.calrezo.widget.systembartintmanager.SystemBarTintManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AirActivity extends GwBaseActivity implements WaveSwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate; being static, it refers to the most recently created instance of this
     * screen.
     */
    public static AirActivity instance = null;
    /**
     * Filled in initView from the "device-mac" intent extra and forwarded under the same key when
     * the "more" button opens AirMoreActivity.
     */
    private String mac = "";

    private TextView tvoc;
    private TextView pm25;
    private TextView chco;
    private TextView temp;
    private TextView hum;

    private TextView bateery;
    private TextView title;
    private TextView devicemac;
    private TextView tcTvoc;
    private TextView tTempc;

    private LinearLayout tvoclayout;
    private LinearLayout pm25layout;
    private LinearLayout chcolayout;
    private LinearLayout templayout;
    private LinearLayout humlayout;

    private ImageButton btnback;
    private ImageButton btnok;
    private RelativeLayout themetable;
    private RelativeLayout setlayout;

    private String language;
    /**
     * Static, written from the settings block of the payload and read by the handler: 0 shows the
     * temperature string as received, and any other value converts it from Celsius to Fahrenheit.
     */
    public static int istmpec;

    /**
     * Stored from the settings block along with language; neither is read anywhere in this file.
     */
    private int betimer;
    private ImageView progress;

    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_air);
        instance = this;
        // initView must come before initEvent, because initEvent attaches listeners to the views
        // that initView looks up; initView also opens the progress HUD that the handler later
        // dismisses.
        initView();
        initEvent();
        initTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a background thread that only sleeps for one second and then ends, without
        // touching any field or view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Two independent try blocks parse the same string, so a payload missing the settings object
     * still yields a readings message, and the reverse. A JSONException in either block drops only
     * that block's message, silently.
     */
    private void JsonAnalysis(final String deviceData, final String deviceGwmac) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject1 = new JSONObject(deviceData);
                    JSONObject pl = jsonObject1.getJSONObject("PL");
                    JSONObject settings = pl.getJSONObject("2.1.1.7.248");
                    language = settings.getString("language");
                    betimer = settings.getInt("betimer");
                    istmpec = settings.getInt("istmpec");
                    // Message 1 is sent only if language, betimer and istmpec all parse; until
                    // then istmpec keeps its previous value, which is 0 for a fresh process.
                    mHandler.sendEmptyMessage(1);
                } catch (JSONException e) {

                }
                try {
                    JSONObject jsonObject1 = new JSONObject(deviceData);
                    JSONObject pl = jsonObject1.getJSONObject("PL");
                    JSONObject values = pl.getJSONObject("2.1.1.7.240");

                    Message mes = new Message();
                    Bundle readings = new Bundle();
                    readings.putInt("TVOC", values.getInt("TVOC"));
                    readings.putInt("PM25", values.getInt("PM25"));
                    readings.putInt("CHCO", values.getInt("CHCO"));
                    // PM10 and AQI are optional and share one inner try, so a missing PM10 also
                    // skips AQI; neither absence aborts the reading.
                    try {
                        readings.putInt("PM10", values.getInt("PM10"));
                        readings.putInt("AQI", values.getInt("AQI"));
                    } catch (Exception e) {
                    }
                    // Unlike PM10 and AQI, these keys are required: if any is missing, the whole
                    // readings Bundle is dropped and message 2 is never sent. Temperature,
                    // humidity and battery percent travel as strings and are parsed later on the
                    // main thread.
                    readings.putString("temp", values.getString("temp"));
                    readings.putString("humidity", values.getString("humidity"));
                    readings.putString("batteryPercent", values.getString("batteryPercent"));
                    readings.putInt("batteryAlm", values.getInt("batteryAlm"));

                    mes.setData(readings);
                    mes.what = 2;
                    mHandler.sendMessage(mes);
                } catch (JSONException e) {

                }
            }
        }).start();
    }

    private void initEvent() {
        tvoclayout.setOnClickListener(this);
        pm25layout.setOnClickListener(this);
        chcolayout.setOnClickListener(this);
        templayout.setOnClickListener(this);
        humlayout.setOnClickListener(this);
        // Both listeners return false on every action, so the touch still reaches the button's
        // normal handling. Only ACTION_UP acts: here it closes the screen with a slide-in-left,
        // slide-out-right transition.
        btnback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnback.setImageResource(R.drawable.personal_back);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    btnback.setImageResource(R.drawable.personal_back);
                    return false;
                } else {
                    return false;
                }
            }
        });
        btnok.setImageResource(R.drawable.icon_more);
        btnok.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnok.setImageResource(R.drawable.icon_more);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Passes the same MAC under the "device-mac" key that initView reads, so the
                    // next screen can resolve the same device.
                    Intent intent = new Intent();
                    intent.putExtra("device-mac", mac);
                    intent.setClass(AirActivity.this, AirMoreActivity.class);
                    startActivity(intent);
                    btnok.setImageResource(R.drawable.icon_more);
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    // 初始化主题
    private void initTheme() {
        themetable = (RelativeLayout) findViewById(R.id.theme_table);
        setlayout = (RelativeLayout) findViewById(R.id.set_layout);
        ThemeUtils.Theme myTheme = ThemeUtils.getCurrentTheme(this);
        // ThemeUtils.changeTheme maps the current theme to a colour resource, and the same
        // resource also drives the status-bar tint below.
        themetable.setBackgroundColor(getResources().getColor(ThemeUtils.changeTheme(myTheme)));
        setlayout.setBackgroundColor(getResources().getColor(ThemeUtils.changeTheme(myTheme)));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(ThemeUtils.changeTheme(myTheme));// 通知栏自定义颜色
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper; this lets the background parsing thread update views only
     * through messages.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A settings message only closes the HUD, while a readings message also closes
                    // it, so whichever arrives first ends the "connecting" state.
                    dismissHUMProgress();
                    break;
                case 2:
                    dismissHUMProgress();
                    int tvocRe = msg.getData().getInt("TVOC");
                    int pm25 = msg.getData().getInt("PM25");
                    int chco = msg.getData().getInt("CHCO");
                    try {
                        int aqi = msg.getData().getInt("AQI");
                        int pm10 = msg.getData().getInt("PM10");
                    } catch (Exception e) {
                    }
                    // Spaces are stripped from the temperature before it is displayed or
                    // converted; humidity is shown unchanged.
                    String temp = msg.getData().getString("temp").replaceAll(" ", "");
                    String humidity = msg.getData().getString("humidity");
                    String batteryPercent = msg.getData().getString("batteryPercent");
                    int batteryAlm = msg.getData().getInt("batteryAlm");

                    // The CH2O tile turns the airr colour at a raw reading of 100 or more: 120 is
                    // highlighted, and 99 keeps the normal airlayout colour.
                    if (chco >= 100) {
                        chcolayout.setBackgroundColor(getResources().getColor(R.color.airr));
                    } else {
                        chcolayout.setBackgroundColor(getResources().getColor(R.color.airlayout));
                    }

                    // Same pattern for PM2.5, with a threshold of 75: a reading of 75 is
                    // highlighted and 74 is not.
                    if (pm25 >= 75) {
                        pm25layout.setBackgroundColor(getResources().getColor(R.color.airr));
                    } else {
                        pm25layout.setBackgroundColor(getResources().getColor(R.color.airlayout));
                    }

                    Resources resources = AirActivity.this.getResources();
                    Drawable drawable = null;

                    // TVOC arrives as a level, not a concentration. Levels 0, 1 and 2 each choose
                    // an icon, a label shown in both tvoc and tcTvoc, a tint for the progress
                    // image, and a tile colour. Any other value leaves the previous TVOC display
                    // unchanged.
                    switch (tvocRe) {
                        case 0:
                            drawable = resources.getDrawable(R.drawable.air_smilingw);
                            // setCompoundDrawables needs explicit bounds, so the drawable is sized
                            // to its intrinsic minimum width and height before being attached.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvoc.setCompoundDrawables(null, null, drawable, null);
                            tvoc.setText(getResources().getString(R.string.TOVC_N));
                            tcTvoc.setText(getResources().getString(R.string.TOVC_N));
                            progress.setColorFilter(getResources().getColor(R.color.airlayout));
                            tvoclayout.setBackgroundColor(getResources().getColor(R.color.airlayout));
                            break;

                        case 1:
                            drawable = resources.getDrawable(R.drawable.air_cryw);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvoc.setCompoundDrawables(null, null, drawable, null);
                            tvoc.setText(getResources().getString(R.string.TOVC_S));
                            tcTvoc.setText(getResources().getString(R.string.TOVC_S));
                            progress.setColorFilter(getResources().getColor(R.color.airy));
                            tvoclayout.setBackgroundColor(getResources().getColor(R.color.airy));
                            break;

                        case 2:
                            drawable = resources.getDrawable(R.drawable.air_skullw);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvoc.setCompoundDrawables(null, null, drawable, null);
                            tvoc.setText(getResources().getString(R.string.TOVC_H));
                            tcTvoc.setText(getResources().getString(R.string.TOVC_H));
                            progress.setColorFilter(getResources().getColor(R.color.airr));
                            tvoclayout.setBackgroundColor(getResources().getColor(R.color.airr));
                            break;
                        default:
                            break;
                    }

                    AirActivity.this.pm25.setText("" + pm25);
                    // The raw CH2O value is divided by 1000 and shown without rounding: 1500
                    // displays as "1.5" and 100 as "0.1".
                    AirActivity.this.chco.setText(chco / (double) 1000 + "");

                    if (AirActivity.istmpec == 0) {
                        tTempc.setText(getResources().getString(R.string.cCompany));
                        AirActivity.this.temp.setText(temp);
                    } else {
                        tTempc.setText(getResources().getString(R.string.fCompany));
                        // The pattern "##0.0" rounds to one decimal place. Worked example: "22.5"
                        // becomes 22.5 * 1.8 + 32 = 72.5 and is shown as "72.5", while tTempc
                        // switches to the fCompany unit label.
                        DecimalFormat df = new DecimalFormat("##0.0");
                        AirActivity.this.temp.setText(df.format((float) (Stringtotype.stringToFloat(temp) * 1.8 + 32)) + "");
                    }

                    AirActivity.this.hum.setText(humidity);

                    // batteryAlm chooses the icon shown to the left of the percentage: 0 for
                    // fullcapacity, 1 for charging and 2 for lowpower. Other values leave the
                    // battery view untouched.
                    switch (batteryAlm) {
                        case 0:
                            drawable = resources.getDrawable(R.drawable.fullcapacity);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            bateery.setText(batteryPercent + "%");
                            bateery.setCompoundDrawables(drawable, null, null, null);
                            break;
                        case 1:
                            drawable = resources.getDrawable(R.drawable.charging);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            bateery.setText(batteryPercent + "%");
                            bateery.setCompoundDrawables(drawable, null, null, null);
                            break;
                        case 2:
                            drawable = resources.getDrawable(R.drawable.lowpower);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            bateery.setText(batteryPercent + "%");
                            bateery.setCompoundDrawables(drawable, null, null, null);
                            break;
                        default:
                            break;
                    }
                    // Runs after the switch, so a percentage under 25 overrides the batteryAlm
                    // icon. For example, "20" with batteryAlm 0 first gets fullcapacity and then
                    // lowpower. Spaces are removed only for this parse; the displayed text keeps
                    // them.
                    if (Stringtotype.stringToInt(batteryPercent.replaceAll(" ", "")) < 25) {
                        drawable = resources.getDrawable(R.drawable.lowpower);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        bateery.setText(batteryPercent + "%");
                        bateery.setCompoundDrawables(drawable, null, null, null);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.tvoc_layout) {
        } else if (id == R.id.pm25_layout) {
        } else if (id == R.id.chco_layout) {
        } else if (id == R.id.temp_layout) {
        } else if (id == R.id.hum_layout) {
        }
    }

    @Override
    public void deviceData(String deviceData) {

    }

    private void initView() {
        tvoc = (TextView) findViewById(R.id.tvoc);
        pm25 = (TextView) findViewById(R.id.pm25);
        chco = (TextView) findViewById(R.id.chco);
        temp = (TextView) findViewById(R.id.temp);
        hum = (TextView) findViewById(R.id.hum);
        bateery = (TextView) findViewById(R.id.bateery);
        title = (TextView) findViewById(R.id.zigbee_title);
        devicemac = (TextView) findViewById(R.id.devicemac);
        tcTvoc = (TextView) findViewById(R.id.tc_tvoc);
        tTempc = (TextView) findViewById(R.id.t_tempc);

        tvoclayout = (LinearLayout) findViewById(R.id.tvoc_layout);
        pm25layout = (LinearLayout) findViewById(R.id.pm25_layout);
        chcolayout = (LinearLayout) findViewById(R.id.chco_layout);
        templayout = (LinearLayout) findViewById(R.id.temp_layout);
        humlayout = (LinearLayout) findViewById(R.id.hum_layout);
        btnback = (ImageButton) findViewById(R.id.zigbee_back);
        btnok = (ImageButton) findViewById(R.id.zigbee_ok);
        progress = (ImageView) findViewById(R.id.progress);

        ThemeUtils.Theme myTheme = ThemeUtils.getCurrentTheme(this);
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.main_swipe);
        // The spinner arrows are white and the wave uses the theme colour, matching the header set
        // in initTheme.
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setOnRefreshListener(this);
        mWaveSwipeRefreshLayout.setWaveColor(getResources().getColor(ThemeUtils.changeTheme(myTheme)));
        // The HUD stays visible until mHandler receives message 1 or 2.
        showHUDProgress(getResources().getString(R.string.connecting_network));
        // Precondition: the launching intent must carry extras with a "device-mac" string, because
        // the result of getExtras is used directly.
        mac = getIntent().getExtras().getString("device-mac");
        // The device is resolved from the shared DeviceManage registry by MAC; its name and MAC
        // then fill the header texts.
        device = DeviceManage.getInstance().getDevice(mac);
        title.setText(device.getDeviceName());
        devicemac.setText("Mac:" + device.getDeviceMac());
        ImageView img_new = (ImageView) findViewById(R.id.img_new);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Pulling to refresh only shows the wave spinner and hides it again after 3000 ms on the main
     * thread; no new data is requested from here.
     */
    private void refresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mWaveSwipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        // Window attributes are copied, have FLAG_TRANSLUCENT_STATUS set or cleared, and are then
        // written back, because changing the flags alone does not update the window. initTheme
        // calls this only with true, and only on KitKat or later, where the flag exists.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits; // 透明状态栏
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
