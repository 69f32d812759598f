/*
 * Screen for editing one device action on a four-way light sub-device. For each of the four ways
 * it keeps an on/off state, a palette colour index and a 0–100 level, plus an optional delay in
 * seconds, and hands them back as a JSON ExecBean. onCreate binds the views and posts
 * MSG_INIT_DATA, whose handler reads the intent extras, looks up the device and sub-device, and
 * fills the twelve per-way fields from any incoming ExecBean. The checked radio button decides
 * which way the toggle, palette and opacity bar edit: onCheckedChanged copies that way's stored
 * values into the widgets, and each widget callback writes back into that way's field only. The
 * title-bar confirm button packs the fields into OFL, CWL and LEL lists, using -1 for every unset
 * entry, and finishes with RESULT_OK.
 */
package com.calrezo.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.bigkoo.pickerview.TimePickerView;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.utils.ExecBeanUtil;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerSwatch;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.calrezo.widget.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements every listener it registers in onCreate, so all widget events arrive in this one
 * class and share the per-way fields below.
 */
public class LinkFourLightControlExeActivity extends BaseActivity
    implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, ColorPickerSwatch.OnColorSelectedListener,
    OpacityBar.OnOpacitySelectedListener, ToggleButton.OnToggleChanged
{
    /**
     * What the handler's message carries: a request to run the deferred setup that reads intent
     * extras and restores the saved action.
     */
    private static final int MSG_INIT_DATA = 10000;

    private TextView txtTitleRight;
    private ToggleButton toggleLightControl;
    private TextView txtLightControl;
    private ImageView imgMin;
    private ImageView imgMax;
    private OpacityBar mOpacityBar;
    private RadioGroup rgpFourWayLightControl;
    private RadioButton rdoFirstWayControl;
    private RadioButton rdoSecondWayControl;
    private RadioButton rdoThirdWayControl;
    private RadioButton rdoFourthWayControl;
    private ColorPickerPalette colorPickerPalette;
    private TextView txtLightControlSetting;
    private TextView txtAddTimeDelay;
    private TextView txtTimeDelay;

    /**
     * Each way uses three states: true and false are written out as 1 and 0, and null means "not
     * set", which is written out as -1 and shown with the not-set text.
     */
    private Boolean firstWayOnOff;//第一路开关
    private Boolean secondWayOnOff;//第二路开关
    private Boolean thirdWayOnOff;//第三路开关
    private Boolean fourthWayOnOff;//第四路开关

    /**
     * Index into colors for each way, valid only from 0 to colors.length - 1 (0–9 here). Null or
     * out-of-range values are sent as -1 and draw the palette with nothing selected.
     */
    private Integer cwl1;
    private Integer cwl2;
    private Integer cwl3;
    private Integer cwl4;

    /**
     * Level for each way on a 0–100 scale, converted from the opacity bar's 0–255 range in
     * onOpacitySelected. Null or out-of-range values are sent as -1.
     */
    private Integer lel1;
    private Integer lel2;
    private Integer lel3;
    private Integer lel4;

    /**
     * Device looked up by the "device-mac" extra. It is passed to ExecBeanUtil.execToString when
     * the delay preview text is built, and it can stay null.
     */
    private XlinkDevice device;
    /**
     * Set only when the intent says both isdevice and is-sub and gives two non-empty MACs.
     * Confirming and the delay preview both need it, and both stop early while it is null.
     */
    private SubDevice subDevice;
    /**
     * Action parsed from the incoming "execBean" extra. It is used only to seed the per-way fields
     * and countDown; the result is always a newly built ExecBean.
     */
    private ExecBean execListBean;

    /**
     * Palette drawn by colorPickerPalette. A way stores the position of its colour in this array
     * rather than the colour value, so reordering the array changes what saved indexes mean.
     */
    private int[] colors =
        {-16371, -12227, -7936, -6615, -5556, -2304, -4496, -3180, -2120, -1061};
    /**
     * Delay in seconds; 0 means no delay, so no delay is written into the result and the preview
     * text is not refreshed.
     */
    private int countDown;

    /**
     * Created on the thread that builds the activity, the main thread. MSG_INIT_DATA is therefore
     * handled on a later pass of the main looper, after onCreate has found every view this code
     * touches.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_INIT_DATA:
                    String jsonStr;
                    boolean isDevice;
                    String deviceMac;
                    // If there are no extras, nothing is restored, no error toast appears and the
                    // radio-group sync below is skipped, so the widgets keep their layout
                    // defaults.
                    if (null != getIntent().getExtras())
                    {
                        Bundle bundle = getIntent().getExtras();
                        isDevice = bundle.getBoolean("isdevice", false);
                        //获取当前动作对应子设备或设备
                        jsonStr = bundle.getString("execBean");
                        // Parsed before the device checks, so a saved action is available whenever
                        // the sub-device later passes the type check.
                        execListBean = UsefullUtill.getModelFromJSONStr(jsonStr, ExecBean.class);
                        // subDevice stays null unless this branch runs, which routes the screen
                        // into the error toast further down.
                        if (isDevice)
                        {//是设备
                            deviceMac = bundle.getString("device-mac", "");
                            if (!TextUtils.isEmpty(deviceMac))
                            {
                                // Looked up only for a non-empty MAC; an empty or missing
                                // "device-mac" leaves device null.
                                device = DeviceManage.getInstance().getDevice(deviceMac);
                            }

                            //判断当前动作是否是子设备开关控制
                            if (bundle.getBoolean("is-sub", false))
                            {//子设备
                                // Both MACs are needed to find the sub-device; if either is empty,
                                // subDevice stays null.
                                String zigbeeMac = bundle.getString("zigbee-mac", "");
                                if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(zigbeeMac))
                                {
                                    subDevice = SubDeviceManage.getInstance()
                                        .getDevice(deviceMac, zigbeeMac);
                                }
                            }
                        }
                        // Only a sub-device of type 0x0A gets the title, icon, way names and saved
                        // values; any other type, or a missing sub-device, shows the data-error
                        // toast instead.
                        if (null != subDevice && subDevice.getDeviceType() == 0x0A)
                        {
                            //获取设备开关名
                            setTitle(subDevice.getDeviceName());
                            //设备图标设置
                            SmartHomeUtils.loadImageToTextLeft(LinkFourLightControlExeActivity.this,
                                txtLightControl,
                                SmartHomeUtils.typeToIcon(0x0A, subDevice.getIconNumber()),
                                R.drawable.main_right_image_head, true);

                            // The way labels are replaced only when at least four split names
                            // exist. With fewer, the radio buttons keep their layout text and no
                            // index is read past the end.
                            String[] splitName = subDevice.getSplitName();
                            if (splitName.length >= 4)
                            {
                                rdoFirstWayControl.setText(splitName[0]);
                                rdoSecondWayControl.setText(splitName[1]);
                                rdoThirdWayControl.setText(splitName[2]);
                                rdoFourthWayControl.setText(splitName[3]);
                            }

                            // OFL is read only when the action, its SE part and the list all
                            // exist. Any missing link leaves all four ways unset.
                            if (null != execListBean && null != execListBean.getSE()
                                && null != execListBean.getSE().getOFL())
                            {
                                // Positions 0–3 map to ways one to four, but only when the list
                                // has exactly four entries. A list of any other length, shorter or
                                // longer, is ignored as a whole.
                                if (execListBean.getSE().getOFL().size() == 4)
                                {
                                    //第一路
                                    if (execListBean.getSE().getOFL().get(0) != null)
                                    {
                                        // 0 becomes off and 1 becomes on. Any other value,
                                        // including the -1 this screen writes for "not set",
                                        // becomes null, so a saved unset way comes back unset. For
                                        // example, [1, -1, 0, 5] gives on, unset, off, unset.
                                        if (execListBean.getSE().getOFL().get(0) == 0)
                                        {
                                            firstWayOnOff = false;
                                        }
                                        else if (execListBean.getSE().getOFL().get(0) == 1)
                                        {
                                            firstWayOnOff = true;
                                        }
                                        else
                                        {
                                            firstWayOnOff = null;
                                        }
                                    }
                                    else
                                    {
                                        firstWayOnOff = null;
                                    }

                                    //第二路
                                    if (execListBean.getSE().getOFL().get(1) != null)
                                    {
                                        if (execListBean.getSE().getOFL().get(1) == 0)
                                        {
                                            secondWayOnOff = false;
                                        }
                                        else if (execListBean.getSE().getOFL().get(1) == 1)
                                        {
                                            secondWayOnOff = true;
                                        }
                                        else
                                        {
                                            secondWayOnOff = null;
                                        }
                                    }
                                    else
                                    {
                                        secondWayOnOff = null;
                                    }

                                    //第三路
                                    if (execListBean.getSE().getOFL().get(2) != null)
                                    {
                                        if (execListBean.getSE().getOFL().get(2) == 0)
                                        {
                                            thirdWayOnOff = false;
                                        }
                                        else if (execListBean.getSE().getOFL().get(2) == 1)
                                        {
                                            thirdWayOnOff = true;
                                        }
                                        else
                                        {
                                            thirdWayOnOff = null;
                                        }
                                    }
                                    else
                                    {
                                        thirdWayOnOff = null;
                                    }

                                    //第四路
                                    if (execListBean.getSE().getOFL().get(3) != null)
                                    {
                                        if (execListBean.getSE().getOFL().get(3) == 0)
                                        {
                                            fourthWayOnOff = false;
                                        }
                                        else if (execListBean.getSE().getOFL().get(3) == 1)
                                        {
                                            fourthWayOnOff = true;
                                        }
                                        else
                                        {
                                            fourthWayOnOff = null;
                                        }
                                    }
                                    else
                                    {
                                        fourthWayOnOff = null;
                                    }

                                }
                                else
                                {
                                    // A wrong-length list clears all four ways rather than keeping
                                    // some of them.
                                    firstWayOnOff = null;
                                    secondWayOnOff = null;
                                    thirdWayOnOff = null;
                                    fourthWayOnOff = null;
                                }
                            }
                            else
                            {
                                firstWayOnOff = null;
                                secondWayOnOff = null;
                                thirdWayOnOff = null;
                                fourthWayOnOff = null;
                            }



                            // CWL is read with the same exactly-four rule. A value is kept only if
                            // it is a valid index into colors; for example, 9 is kept and 10 or -1
                            // becomes null.
                            if (execListBean != null && execListBean.getSE() != null && execListBean.getSE().getCWL() != null)
                            {
                                if (execListBean.getSE().getCWL().size() == 4)
                                {
                                    //第一路
                                    if (execListBean.getSE().getCWL().get(0) != null && execListBean.getSE().getCWL().get(0) >= 0 && execListBean.getSE().getCWL().get(0) < colors.length)
                                    {
                                        cwl1 = execListBean.getSE().getCWL().get(0);
                                    } else
                                    {
                                        cwl1 = null;
                                    }

                                    //第二路
                                    if (execListBean.getSE().getCWL().get(1) != null && execListBean.getSE().getCWL().get(1) >= 0 && execListBean.getSE().getCWL().get(1) < colors.length)
                                    {
                                        cwl2 = execListBean.getSE().getCWL().get(1);
                                    } else
                                    {
                                        cwl2 = null;
                                    }

                                    //第三路
                                    if (execListBean.getSE().getCWL().get(2) != null && execListBean.getSE().getCWL().get(2) >= 0 && execListBean.getSE().getCWL().get(2) < colors.length)
                                    {
                                        cwl3 = execListBean.getSE().getCWL().get(2);
                                    } else
                                    {
                                        cwl3 = null;
                                    }

                                    //第四路
                                    if (execListBean.getSE().getCWL().get(3) != null && execListBean.getSE().getCWL().get(3) >= 0 && execListBean.getSE().getCWL().get(3) < colors.length)
                                    {
                                        cwl4 = execListBean.getSE().getCWL().get(3);
                                    } else
                                    {
                                        cwl4 = null;
                                    }

                                } else
                                {
                                    cwl1 = null;
                                    cwl2 = null;
                                    cwl3 = null;
                                    cwl4 = null;
                                }
                            } else
                            {
                                cwl1 = null;
                                cwl2 = null;
                                cwl3 = null;
                                cwl4 = null;
                            }

                            // LEL is read the same way, keeping values from 0 to 100 inclusive; -1
                            // or 101 becomes null.
                            if (execListBean != null && execListBean.getSE() != null && execListBean.getSE().getLEL() != null)
                            {
                                if (execListBean.getSE().getLEL().size() == 4)
                                {
                                    //第一路
                                    if (execListBean.getSE().getLEL().get(0) != null && execListBean.getSE().getLEL().get(0) >= 0 && execListBean.getSE().getLEL().get(0) <= 100)
                                    {
                                        lel1 = execListBean.getSE().getLEL().get(0);
                                    } else
                                    {
                                        lel1 = null;
                                    }

                                    //第二路
                                    if (execListBean.getSE().getLEL().get(1) != null && execListBean.getSE().getLEL().get(1) >= 0 && execListBean.getSE().getLEL().get(1) <= 100)
                                    {
                                        lel2 = execListBean.getSE().getLEL().get(1);
                                    } else
                                    {
                                        lel2 = null;
                                    }

                                    //第三路
                                    if (execListBean.getSE().getLEL().get(2) != null && execListBean.getSE().getLEL().get(2) >= 0 && execListBean.getSE().getLEL().get(2) <= 100)
                                    {
                                        lel3 = execListBean.getSE().getLEL().get(2);
                                    } else
                                    {
                                        lel3 = null;
                                    }

                                    //第四路
                                    if (execListBean.getSE().getLEL().get(3) != null && execListBean.getSE().getLEL().get(3) >= 0 && execListBean.getSE().getLEL().get(3) <= 100)
                                    {
                                        lel4 = execListBean.getSE().getLEL().get(3);
                                    } else
                                    {
                                        lel4 = null;
                                    }

                                } else
                                {
                                    lel1 = null;
                                    lel2 = null;
                                    lel3 = null;
                                    lel4 = null;
                                }
                            } else
                            {
                                lel1 = null;
                                lel2 = null;
                                lel3 = null;
                                lel4 = null;
                            }

                            // The delay option is shown for a saved action only if at least one of
                            // the twelve fields was restored. An action with everything unset
                            // keeps the option hidden until the user edits something.
                            if (null != execListBean && (firstWayOnOff != null
                                || secondWayOnOff != null
                                || thirdWayOnOff != null
                                || fourthWayOnOff != null
                                || cwl1 != null
                                || cwl2 != null
                                || cwl3 != null
                                || cwl4 != null
                                || lel1 != null
                                || lel2 != null
                                || lel3 != null
                                || lel4 != null))
                            {
                                txtAddTimeDelay.setVisibility(View.VISIBLE);
                                // A stored delay of Integer.MAX_VALUE is treated as no delay, so
                                // countDown becomes 0 and neither the delay line nor the result
                                // gets a delay.
                                countDown = (execListBean.getDelay() == Integer.MAX_VALUE ? 0 : execListBean.getDelay());
                                // A restored non-zero delay shows the delay line and fills its
                                // preview text at once, using the fields restored above.
                                if (countDown != 0)
                                {
                                    txtTimeDelay.setVisibility(View.VISIBLE);
                                    setTimeDelayMessage();
                                }
                            }

                        }
                        else
                        {
                            //数据错误
                            Toast.makeText(LinkFourLightControlExeActivity.this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether or not the sub-device was valid, so the toggle, palette and
                        // bar always show the stored values, or the not-set defaults, of whichever
                        // way is checked.
                        onCheckedChanged(rgpFourWayLightControl, rgpFourWayLightControl
                            .getCheckedRadioButtonId());
                    }

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Binds views and listeners, sets up the title bar and palette, then defers data loading to
     * the handler. The listeners must be attached before MSG_INIT_DATA runs, because the restore
     * step drives onCheckedChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_link_four_light_control_exec);

        txtTitleRight = (TextView)findViewById(R.id.title_tv_Right);
        txtLightControlSetting = (TextView)findViewById(R.id.txt_light_control_setting);
        toggleLightControl = (ToggleButton)findViewById(R.id.toggle_light_control);
        txtLightControl = (TextView)findViewById(R.id.txt_light_control);
        colorPickerPalette = (ColorPickerPalette)findViewById(R.id.color_picker);
        imgMin = (ImageView)findViewById(R.id.img_brightness_min);
        imgMax = (ImageView)findViewById(R.id.img_brightness_max);
        mOpacityBar = (OpacityBar)findViewById(R.id.opacitybar);
        rgpFourWayLightControl = (RadioGroup)findViewById(R.id.rgp_four_way_light_control);
        txtAddTimeDelay = (TextView)findViewById(R.id.txt_link_exec_add_time_delay);
        txtTimeDelay = (TextView)findViewById(R.id.txt_link_exec_time_delay);

        rdoFirstWayControl = (RadioButton)findViewById(R.id.rdo_first_way_light_control);
        rdoSecondWayControl = (RadioButton)findViewById(R.id.rdo_second_way_light_control);
        rdoThirdWayControl = (RadioButton)findViewById(R.id.rdo_third_way_light_control);
        rdoFourthWayControl = (RadioButton)findViewById(R.id.rdo_fourth_way_light_control);

        txtTitleRight.setOnClickListener(this);
        imgMin.setOnClickListener(this);
        imgMax.setOnClickListener(this);
        txtAddTimeDelay.setOnClickListener(this);

        // The same four views get a touch listener for press feedback and a click listener for
        // their action; onTouch returns false, so the click still fires.
        txtTitleRight.setOnTouchListener(this);
        imgMin.setOnTouchListener(this);
        imgMax.setOnTouchListener(this);
        txtAddTimeDelay.setOnTouchListener(this);

        toggleLightControl.setOnToggleChanged(this);
        mOpacityBar.setOnOpacitySelectedListener(this);
        rgpFourWayLightControl.setOnCheckedChangeListener(this);

        // The right-hand title text acts as the confirm button handled in onClick.
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(this.getResources().getColor(R.color.btn_regist_color));

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);

        // A placeholder title, replaced by the sub-device name once a valid type-0x0A sub-device
        // is restored.
        setTitle(getString(R.string.device_name_plug));
        setReturnImage(R.drawable.personal_back);

        // The palette is drawn first with 0 as the selected colour, so nothing is highlighted
        // until a way with a valid colour index is shown.
        colorPickerPalette.init(2, 5, this);
        colorPickerPalette.drawPalette(colors, 0);

        // A default icon for type 0x0A, replaced with the sub-device's own icon number after the
        // restore step.
        SmartHomeUtils
            .loadImageToTextLeft(BaseApplication.getMyApplication(), txtLightControl,
                SmartHomeUtils.typeToIcon(0x0A), R.drawable.main_right_image_head, true);

        // Posted rather than run directly, so data loading happens after onCreate returns.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // If UsefullUtill.judgeClick rejects the click, the click is only logged as too fast and
        // ignored, for every clickable view handled here.
        if (!UsefullUtill.judgeClick(R.layout.activity_link_four_light_control_exec, 100L))
        {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        switch (v.getId())
        {
            case R.id.title_tv_Right:

                // Confirming needs the sub-device index for the deviceId, so it is refused with
                // the data-error toast while the sub-device is missing.
                if (null == subDevice)
                {
                    Toast.makeText(LinkFourLightControlExeActivity.this, R.string.sync_data_error,
                        Toast.LENGTH_SHORT).show();
                    return;
                }

                // At least one of the twelve fields must be set. Otherwise nothing is returned and
                // the "no operation set" toast is shown.
                if (firstWayOnOff != null
                    || secondWayOnOff != null
                    || thirdWayOnOff != null
                    || fourthWayOnOff != null
                    || cwl1 != null
                    || cwl2 != null
                    || cwl3 != null
                    || cwl4 != null
                    || lel1 != null
                    || lel2 != null
                    || lel3 != null
                    || lel4 != null)
                {
                    // Type 0 and the sub-device index identify the target. Each of the three lists
                    // gets exactly four entries in way order, matching the exactly-four rule the
                    // restore step uses to read them back.
                    ExecBean execBean = new ExecBean();
                    execBean.setType(0);
                    execBean.setDeviceId(subDevice.getIndex());
                    SEBean seBean = new SEBean();
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    ArrayList<Integer> cwlList = new ArrayList<>();
                    ArrayList<Integer> lelList = new ArrayList<>();
                    seBean.setOFL(arrayList);
                    seBean.setCWL(cwlList);
                    seBean.setLEL(lelList);
                    execBean.setSE(seBean);

                    // For example, ways on, unset, off, unset produce OFL [1, -1, 0, -1].
                    if (firstWayOnOff != null)
                    {
                        seBean.getOFL().add(firstWayOnOff ? 1 : 0);
                    }
                    else
                    {
                        seBean.getOFL().add(-1);
                    }

                    if (secondWayOnOff != null)
                    {
                        seBean.getOFL().add(secondWayOnOff ? 1 : 0);
                    }
                    else
                    {
                        seBean.getOFL().add(-1);
                    }

                    if (thirdWayOnOff != null)
                    {
                        seBean.getOFL().add(thirdWayOnOff ? 1 : 0);
                    }
                    else
                    {
                        seBean.getOFL().add(-1);
                    }

                    if (fourthWayOnOff != null)
                    {
                        seBean.getOFL().add(fourthWayOnOff ? 1 : 0);
                    }
                    else
                    {
                        seBean.getOFL().add(-1);
                    }

                    // Colour entries are re-checked against the palette size; a null or
                    // out-of-range index is written as -1.
                    if (cwl1 != null && cwl1 >= 0 && cwl1 < colors.length)
                    {
                        seBean.getCWL().add(cwl1);
                    }
                    else
                    {
                        seBean.getCWL().add(-1);
                    }

                    if (cwl2 != null && cwl2 >= 0 && cwl2 < colors.length)
                    {
                        seBean.getCWL().add(cwl2);
                    }
                    else
                    {
                        seBean.getCWL().add(-1);
                    }

                    if (cwl3 != null && cwl3 >= 0 && cwl3 < colors.length)
                    {
                        seBean.getCWL().add(cwl3);
                    }
                    else
                    {
                        seBean.getCWL().add(-1);
                    }

                    if (cwl4 != null && cwl4 >= 0 && cwl4 < colors.length)
                    {
                        seBean.getCWL().add(cwl4);
                    }
                    else
                    {
                        seBean.getCWL().add(-1);
                    }

                    // Level entries outside 0–100, or null, are written as -1, the value the
                    // restore step turns back into null.
                    if (lel1 != null && lel1 >= 0 && lel1 <= 100)
                    {
                        seBean.getLEL().add(lel1);
                    }
                    else
                    {
                        seBean.getLEL().add(-1);
                    }

                    if (lel2 != null && lel2 >= 0 && lel2 <= 100)
                    {
                        seBean.getLEL().add(lel2);
                    }
                    else
                    {
                        seBean.getLEL().add(-1);
                    }

                    if (lel3 != null && lel3 >= 0 && lel3 <= 100)
                    {
                        seBean.getLEL().add(lel3);
                    }
                    else
                    {
                        seBean.getLEL().add(-1);
                    }

                    if (lel4 != null && lel4 >= 0 && lel4 <= 100)
                    {
                        seBean.getLEL().add(lel4);
                    }
                    else
                    {
                        seBean.getLEL().add(-1);
                    }

                    // With no delay, setDelay is never called, so the delay stays at whatever
                    // value ExecBean starts with.
                    if (countDown != 0)
                    {
                        execBean.setDelay(countDown);
                    }

                    // Returned under the same "execBean" key it was read from, so the caller can
                    // pass the result back in to edit it again.
                    String jsonStr = UsefullUtill.getJSONStr(execBean);
                    BaseApplication.getLogger().e("jsonStr:" + jsonStr);
                    Intent intent = new Intent();
                    intent.putExtra("execBean", jsonStr);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                else
                {
                    // Shown when every way has every field unset; the screen stays open.
                    Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT)
                        .show();
                }

                break;
            case R.id.img_brightness_min:
                // Calling onOpacitySelected first records level 0 (or 100 for the max button
                // below) for the checked way, the same as dragging the bar fully. The bar is then
                // moved to match.
                onOpacitySelected(0);
                mOpacityBar.setOpacity(0);
                break;
            case R.id.img_brightness_max:
                onOpacitySelected(255);
                mOpacityBar.setOpacity(255);
                break;
            case R.id.txt_link_exec_add_time_delay:
                showSetTimeDelay();
                break;
            default:
                break;
        }
    }

    /**
     * Dims the pressed view to half alpha and restores it on release or cancel, as visual press
     * feedback.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setAlpha(1.0f);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the normal click handling still runs.
        return false;
    }

    @Override
    public void onToggle(View v, boolean on)
    {
        // The on/off text and the delay option change even when no radio button is checked,
        // although no field is stored then.
        txtLightControlSetting.setText(on ? R.string.rgb_on_off_state_on : R.string.rgb_on_off_state_off);
        txtAddTimeDelay.setVisibility(View.VISIBLE);

        // The toggle only writes the on/off field of the way currently checked; the other ways
        // keep their values.
        if (v.getId() == R.id.toggle_light_control)
        {
            switch (rgpFourWayLightControl.getCheckedRadioButtonId())
            {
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
            }
        }
        // Every edit refreshes the delay preview while a delay is set, so the text always
        // describes the current fields.
        if (countDown != 0)
        {
            setTimeDelayMessage();
        }
    }

    @Override
    public void onOpacitySelected(int opacity)
    {
        // The bar's 0–255 value is scaled to 0–100 with integer division: 255 gives 100, and 128
        // gives 12800 / 255 = 50.
        int op = opacity * 100 / 255;
        BaseApplication.getLogger().e("opacityBar:" + op);
        txtAddTimeDelay.setVisibility(View.VISIBLE);
        // If no radio button is checked, the value is logged but stored nowhere.
        switch (rgpFourWayLightControl.getCheckedRadioButtonId())
        {
            case R.id.rdo_first_way_light_control:
                lel1 = op;

                break;
            case R.id.rdo_second_way_light_control:
                lel2 = op;

                break;
            case R.id.rdo_third_way_light_control:
                lel3 = op;

                break;
            case R.id.rdo_fourth_way_light_control:
                lel4 = op;

                break;
        }
        if (countDown != 0)
        {
            setTimeDelayMessage();
        }
    }

    @Override
    public void onColorSelected(int color)
    {
        BaseApplication.getLogger().e("color:" + Integer.toHexString(color));
        txtAddTimeDelay.setVisibility(View.VISIBLE);
        // The bar and palette follow the picked colour even when it is not in colors and so is
        // never stored.
        mOpacityBar.setColor(color);
        colorPickerPalette.drawPalette(colors, color);
        int index = 0;
        // A linear search for the first matching colour; the position found, not the colour, is
        // saved for the checked way, for example the third entry is saved as 2.
        while (index < colors.length)
        {
            if (color == colors[index])
            {
                switch (rgpFourWayLightControl.getCheckedRadioButtonId())
                {
                    case R.id.rdo_first_way_light_control:
                        cwl1 = index;

                        break;
                    case R.id.rdo_second_way_light_control:
                        cwl2 = index;

                        break;
                    case R.id.rdo_third_way_light_control:
                        cwl3 = index;

                        break;
                    case R.id.rdo_fourth_way_light_control:
                        cwl4 = index;

                        break;
                }

                // Stops at the first match, so a value repeated in colors always saves the lower
                // index.
                break;
            }

            index++;
        }

        // Refreshes the preview with the new colour index when a delay is set.
        if (countDown != 0)
        {
            setTimeDelayMessage();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Loads the chosen way's stored values into the shared widgets, so each way shows its own
        // state. It is also called once directly after restore to sync the initially checked way.
        switch (group.getCheckedRadioButtonId())
        {
            case R.id.rdo_first_way_light_control:
                txtLightControl.setText(R.string.tittle_first_way_light_control);

                if (firstWayOnOff != null)
                {
                    if (firstWayOnOff)
                    {
                        toggleLightControl.setToggleOn();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
                    }
                    else
                    {
                        toggleLightControl.setToggleOff();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
                    }
                }
                else
                {
                    // An unset way shows the toggle off but with the not-set text, so it can be
                    // told apart from a way explicitly set to off.
                    toggleLightControl.setToggleOff();
                    txtLightControlSetting.setText(R.string.devicecommon_not_settings);
                }

                // Only a valid index is looked up in colors, so a null or bad index cannot go past
                // the end of the array.
                if (cwl1 != null && cwl1 >= 0 && cwl1 < colors.length)
                {
                    colorPickerPalette.drawPalette(colors, colors[cwl1]);
                    mOpacityBar.setColor(colors[cwl1]);
                } else
                {
                    // With no colour set, the palette is drawn with 0 selected and the bar is
                    // given opaque black.
                    colorPickerPalette.drawPalette(colors, 0);
                    mOpacityBar.setColor(0xFF000000);
                }

                if (lel1 != null && lel1 >= 0 && lel1 <= 100)
                {
                    // Converts the 0–100 level back to the bar's 0–255 range: 50 gives 12750 / 100
                    // = 127. A full round trip therefore turns bar value 128 into 50 and then 127.
                    mOpacityBar.setOpacity(lel1 * 255 / 100);
                } else
                {
                    // A way with no level puts the bar at 0. This moves the bar only and does not
                    // write a level for the way.
                    mOpacityBar.setOpacity(0);
                }

                break;

            case R.id.rdo_second_way_light_control:
                txtLightControl.setText(R.string.tittle_second_way_light_control);

                if (secondWayOnOff != null)
                {
                    if (secondWayOnOff)
                    {
                        toggleLightControl.setToggleOn();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
                    }
                    else
                    {
                        toggleLightControl.setToggleOff();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
                    }
                }
                else
                {
                    toggleLightControl.setToggleOff();
                    txtLightControlSetting.setText(R.string.devicecommon_not_settings);
                }

                if (cwl2 != null && cwl2 >= 0 && cwl2 < colors.length)
                {
                    colorPickerPalette.drawPalette(colors, colors[cwl2]);
                    mOpacityBar.setColor(colors[cwl2]);
                } else
                {
                    colorPickerPalette.drawPalette(colors, 0);
                    mOpacityBar.setColor(0xFF000000);
                }

                if (lel2 != null && lel2 >= 0 && lel2 <= 100)
                {
                    mOpacityBar.setOpacity(lel2 * 255 / 100);
                } else
                {
                    mOpacityBar.setOpacity(0);
                }

                break;

            case R.id.rdo_third_way_light_control:
                txtLightControl.setText(R.string.tittle_third_way_light_control);

                if (thirdWayOnOff != null)
                {
                    if (thirdWayOnOff)
                    {
                        toggleLightControl.setToggleOn();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
                    }
                    else
                    {
                        toggleLightControl.setToggleOff();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
                    }
                }
                else
                {
                    toggleLightControl.setToggleOff();
                    txtLightControlSetting.setText(R.string.devicecommon_not_settings);
                }

                if (cwl3 != null && cwl3 >= 0 && cwl3 < colors.length)
                {
                    colorPickerPalette.drawPalette(colors, colors[cwl3]);
                    mOpacityBar.setColor(colors[cwl3]);
                } else
                {
                    colorPickerPalette.drawPalette(colors, 0);
                    mOpacityBar.setColor(0xFF000000);
                }

                if (lel3 != null && lel3 >= 0 && lel3 <= 100)
                {
                    mOpacityBar.setOpacity(lel3 * 255 / 100);
                } else
                {
                    mOpacityBar.setOpacity(0);
                }

                break;

            case R.id.rdo_fourth_way_light_control:
                txtLightControl.setText(R.string.tittle_fourth_way_light_control);

                if (fourthWayOnOff != null)
                {
                    if (fourthWayOnOff)
                    {
                        toggleLightControl.setToggleOn();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
                    }
                    else
                    {
                        toggleLightControl.setToggleOff();
                        txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
                    }
                }
                else
                {
                    toggleLightControl.setToggleOff();
                    txtLightControlSetting.setText(R.string.devicecommon_not_settings);
                }

                if (cwl4 != null && cwl4 >= 0 && cwl4 < colors.length)
                {
                    colorPickerPalette.drawPalette(colors, colors[cwl4]);
                    mOpacityBar.setColor(colors[cwl4]);
                } else
                {
                    colorPickerPalette.drawPalette(colors, 0);
                    mOpacityBar.setColor(0xFF000000);
                }

                if (lel4 != null && lel4 >= 0 && lel4 <= 100)
                {
                    mOpacityBar.setOpacity(lel4 * 255 / 100);
                } else
                {
                    mOpacityBar.setOpacity(0);
                }

                break;
        }
    }

    /**
     * Builds the text under the delay option: the delay formatted into the delay-action string,
     * followed by a description of the same ExecBean that confirming would return, minus the
     * delay.
     */
    private void setTimeDelayMessage()
    {
        // Splits seconds into hours, minutes and seconds. For example, 3725 gives 1 hour, (3725 %
        // 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds.
        int hour = countDown / 3600;
        int min = (countDown % 3600) / 60;
        int sec = countDown % 60;
        String textStr = sec + " " + getString(R.string.second);
        String action = getString(R.string.scene_mana_time_delay_action);

        if (hour == 0)
        {
            if (min != 0)
            {
                textStr = min + " " + getString(R.string.picker_minite) + " " + textStr;
            }
        }
        else
        {
            // With a non-zero hour, minutes are always included, even when 0. Without hours,
            // minutes appear only when non-zero, so 90 reads as 1 minute 30 seconds and 45 as just
            // 45 seconds.
            textStr = hour + " " + getString(R.string.hour) + min + " " + getString(
                R.string.picker_minite) + " " + textStr;
        }

        // The delay-action resource is used as a format string with a single string argument.
        action = String.format(action, textStr);

        // Without a sub-device there is no deviceId, so the text is left as it was.
        if (subDevice == null)
        {
            return;
        }

        // If every field is unset, the existing text is kept instead of describing an empty
        // action.
        if (firstWayOnOff == null
            && secondWayOnOff == null
            && thirdWayOnOff == null
            && fourthWayOnOff == null
            && cwl1 == null
            && cwl2 == null
            && cwl3 == null
            && cwl4 == null
            && lel1 == null
            && lel2 == null
            && lel3 == null
            && lel4 == null)
        {
            return;
        }


        // Built with the same rules as the confirm button, so the preview describes exactly the
        // fields that would be returned; changes to one need the same change in the other.
        ExecBean execBean = new ExecBean();
        execBean.setType(0);
        execBean.setDeviceId(subDevice.getIndex());
        SEBean seBean = new SEBean();
        ArrayList<Integer> arrayList = new ArrayList<>();
        ArrayList<Integer> cwlList = new ArrayList<>();
        ArrayList<Integer> lelList = new ArrayList<>();
        seBean.setOFL(arrayList);
        seBean.setCWL(cwlList);
        seBean.setLEL(lelList);
        execBean.setSE(seBean);

        if (firstWayOnOff != null)
        {
            seBean.getOFL().add(firstWayOnOff ? 1 : 0);
        }
        else
        {
            seBean.getOFL().add(-1);
        }

        if (secondWayOnOff != null)
        {
            seBean.getOFL().add(secondWayOnOff ? 1 : 0);
        }
        else
        {
            seBean.getOFL().add(-1);
        }

        if (thirdWayOnOff != null)
        {
            seBean.getOFL().add(thirdWayOnOff ? 1 : 0);
        }
        else
        {
            seBean.getOFL().add(-1);
        }

        if (fourthWayOnOff != null)
        {
            seBean.getOFL().add(fourthWayOnOff ? 1 : 0);
        }
        else
        {
            seBean.getOFL().add(-1);
        }

        if (cwl1 != null && cwl1 >= 0 && cwl1 < colors.length)
        {
            seBean.getCWL().add(cwl1);
        }
        else
        {
            seBean.getCWL().add(-1);
        }

        if (cwl2 != null && cwl2 >= 0 && cwl2 < colors.length)
        {
            seBean.getCWL().add(cwl2);
        }
        else
        {
            seBean.getCWL().add(-1);
        }

        if (cwl3 != null && cwl3 >= 0 && cwl3 < colors.length)
        {
            seBean.getCWL().add(cwl3);
        }
        else
        {
            seBean.getCWL().add(-1);
        }

        if (cwl4 != null && cwl4 >= 0 && cwl4 < colors.length)
        {
            seBean.getCWL().add(cwl4);
        }
        else
        {
            seBean.getCWL().add(-1);
        }

        if (lel1 != null && lel1 >= 0 && lel1 <= 100)
        {
            seBean.getLEL().add(lel1);
        }
        else
        {
            seBean.getLEL().add(-1);
        }

        if (lel2 != null && lel2 >= 0 && lel2 <= 100)
        {
            seBean.getLEL().add(lel2);
        }
        else
        {
            seBean.getLEL().add(-1);
        }

        if (lel3 != null && lel3 >= 0 && lel3 <= 100)
        {
            seBean.getLEL().add(lel3);
        }
        else
        {
            seBean.getLEL().add(-1);
        }

        if (lel4 != null && lel4 >= 0 && lel4 <= 100)
        {
            seBean.getLEL().add(lel4);
        }
        else
        {
            seBean.getLEL().add(-1);
        }

        // The device may be null here; its handling is left to ExecBeanUtil.execToString.
        String str = action + "\t" + ExecBeanUtil.execToString(execBean, device);

        txtTimeDelay.setText(str);
    }

    /**
     * Opens a wheel picker for the delay. On selection it stores the total seconds in countDown
     * and refreshes the preview.
     */
    private void showSetTimeDelay()
    {
        // The picker starts from a calendar with every field set to 0, so the wheels open at zero.
        Calendar selectedDate = Calendar.getInstance();
        // Year, month, day, hour, minute and second are all set to 0 here.
        selectedDate.set(0, 0, 0, 0, 0, 0);

        // The type array enables only the last two of the picker's six columns, and isCyclic makes
        // the wheels wrap around.
        TimePickerView pvCustomTime = new TimePickerView.Builder(LinkFourLightControlExeActivity.this,
            new TimePickerView.OnTimeSelectListener()
            {

                @Override
                public void onTimeSelect(Date date, View v)
                {
                    try
                    {
                        BaseApplication.getLogger().e("h:" + date.getHours() + "\t" + "m:" + date.getMinutes() + "\t" + "s:" + date.getSeconds());
                        String time = getString(R.string.scene_mana_time_delay_action).replace("0",  String.valueOf(date.getSeconds()));

                        if (date.getHours() == 0)
                        {
                            if (date.getMinutes() != 0)
                            {
                                time = (String.valueOf(date.getMinutes()) + " " + getString(R.string.picker_minite)) + time;
                            }
                        } else
                        {
                            time = (String.valueOf(date.getHours()) + getString(R.string.hour) +
                                String.valueOf(date.getMinutes())  + " " + getString(R.string.picker_minite)) + time;
                        }
                        BaseApplication.getLogger().e(time);
                        txtTimeDelay.setVisibility(View.VISIBLE);
                        // Total delay in seconds: for example, 0 hours, 2 minutes and 15 seconds
                        // gives 15 + 120 = 135.
                        countDown = date.getSeconds() + date.getMinutes() * 60 + date.getHours() * 60 * 60;

                        // Refreshes the preview with the new delay. The text may still stay
                        // unchanged if the sub-device is missing or no field is set yet.
                        setTimeDelayMessage();
                    } catch (Exception ex)
                    {
                        // Any exception from the selection handling is only logged. If it happens
                        // before countDown is assigned, the previous delay remains.
                        MyApplication.getLogger().e(ex.getMessage());
                    }

                }
            }).setType(new boolean[]
            {false, false, false, false, true, true}).setDate(selectedDate)
            .isCyclic(true).setTextColorCenter(
                LinkFourLightControlExeActivity.this.getResources().getColor(R.color.ml_blue)).setCancelColor(LinkFourLightControlExeActivity.this.getResources().getColor(R.color.btn_regist_color)).setSubmitColor(LinkFourLightControlExeActivity.this.getResources().getColor(R.color.btn_regist_color)).build();

        // The picker is built again on each tap, so every open starts from the zero date rather
        // than the last chosen delay.
        pvCustomTime.show();
    }

}
