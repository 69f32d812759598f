/*
 * Turns scene execution entries (ExecListBean, whose settings sit in an SEBean returned by
 * getSE()) into localized descriptions, and builds such entries for single device actions.
 * execListToString picks a formatter by numeric device type; each formatter reads a few SE fields
 * and joins localized strings from BaseApplication with separators such as ' | ', '; ', ',' or a
 * tab. Many integer fields are compared with Integer.MAX_VALUE, which the formatters treat as not
 * set and skip. The builder methods clamp their inputs, set the entry's type and device id, and
 * attach a new SEBean on which they set only the fields for the requested action. Every method is
 * static and the class keeps no state.
 */
package com.calrezo.baselibrary.utils;

import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;

import java.util.List;

public class ExecListUtils {

    /**
     * Public, and also the formatter execListToString uses for type 11; the bean must not be null,
     * since getSE() is called on it at once. Onoff 1 gives the open text followed by optional
     * color temperature and level, Onoff 0 gives the close text, and any other Onoff or a null SE
     * yields an empty string. Example: Onoff 1, WY 4000, Level 60 gives '<open> | <cwl
     * change>4000K | <brightness>:60%'.
     */
    public static String colorTempControlExecListToString(ExecListBean execListBean) {
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff() == 1) {
                way += BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_open);
                // WY and Level are each left out when they equal Integer.MAX_VALUE; Level is
                // printed as stored with a percent sign, without the 0..255 to percent rescaling
                // that rgbExecListToString applies.
                if (execListBean.getSE().getWY() != Integer.MAX_VALUE) {
                    way += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + execListBean.getSE().getWY()+"K";
                }
                if (execListBean.getSE().getLevel() != Integer.MAX_VALUE) {
                    way += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + execListBean.getSE().getLevel()+"%";
                }
            }
            else if (execListBean.getSE().getOnoff() == 0) {
                way += BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_close);
            }
        }
        return way;
    }

    /**
     * Maps Onoff codes 0 to 4 to the close, open, pause, change direction and clear texts; any
     * other code leaves the text empty. MA is then appended only when it lies in 0..100, so a
     * negative or Integer.MAX_VALUE MA adds nothing.
     */
    private static String curtainControllerExecListToString(ExecListBean execListBean) {
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_open);
            } else if (execListBean.getSE().getOnoff() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_close);
            } else if (execListBean.getSE().getOnoff() == 2) {
                way = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_pause);
            } else if (execListBean.getSE().getOnoff() == 3) {
                way = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_change_direction);
            }else if (execListBean.getSE().getOnoff() == 4) {
                way = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_clear);
            }
            // The ' | ' separator is only needed when an Onoff text came first: Onoff 7 with MA 40
            // gives just '<open length>:40', while Onoff 1 with MA 40 gives '<open> | <open
            // length>:40'.
            if (execListBean.getSE().getMA() >= 0 && execListBean.getSE().getMA() <= 100) {
                if (TextUtils.isEmpty(way)) {
                    way += BaseApplication.getMyApplication().getString(R.string.curtain_controller_open_length) + ":" + execListBean.getSE().getMA();
                } else {
                    way += " | " + BaseApplication.getMyApplication().getString(R.string.curtain_controller_open_length) + ":" + execListBean.getSE().getMA();
                }
            }
        }
        return way;
    }

    /**
     * 创建场景模式的ExecList,用于设置子设备的开关
     */
    public static ExecListBean deviceOnOff(boolean isLocal, int devid, boolean isOpen) {
        ExecListBean bean = new ExecListBean();
        bean.setType(isLocal ? 0 : 1);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        seBean.setOnoff(isOpen ? 1 : 0);
        bean.setSE(seBean);
        return bean;
    }

    /**
     * 根据设备类型把ExecList转换为描述文字
     */
    public static String execListToString(int dev_type, ExecListBean execListBean) {
        String way = "";
        // This guard is what protects the private formatters below, each of which calls getSE() on
        // the bean without checking it for null first.
        if (execListBean == null) return "";
        switch (dev_type) {
            case 1:
            case 12:
                way += rgbExecListToString(execListBean);
                break;
            case 27:
                way += thermostatExecListToString(execListBean);
                break;
            case 5:
                way = BaseApplication.getMyApplication().getResources().getString(R.string.rc_code_rc);
                break;
            case 100:
                way = BaseApplication.getMyApplication().getResources().getString(R.string.rc_code_rc);
                break;
            case 3:
            case 4:
                way += onoffExecListToString(execListBean);
                break;
            case 2:
                way += firstOnoffExecListToString(execListBean);
                break;
            case 6:
                way += relayExecListToString(execListBean);
                break;
            case 23:
                way += soundAndLightAlarmExecListToString(execListBean);
                break;
            case 67:
                way += pluginExecListToString(execListBean);
                break;
            case 68:
            case 71:
                way += metrtingPluginExecListToString(execListBean);
                break;
            case 769:
            case 770:
            case 771:
                way += gatewayExecListToString(execListBean);
                break;
            case 69:
                way += curtainControllerExecListToString(execListBean);
                break;
            case 10:
                way += fourLightControlExecListToString(execListBean);
                break;
            case 11:
                way += colorTempControlExecListToString(execListBean);
                break;
            default:
                break;
        }
        return way;
    }


    /**
     * 创建场景模式的ExecList,用于设置网关灯的开关
     */
    public static ExecListBean setGatewayOnOff(int devid, boolean isOpen) {
        ExecListBean bean = new ExecListBean();
        bean.setType(1);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        seBean.setLO(isOpen ? 1 : 0);
        bean.setSE(seBean);
        return bean;
    }

    /**
     * 创建场景模式的ExecList,用于设置网关的布防模式,超出范围时为2
     */
    public static ExecListBean setGatwayArm(int devid, int arm) {
        if (arm < 0 || arm > 2) {
            arm = 2;
        }
        ExecListBean bean = new ExecListBean();
        bean.setType(1);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        seBean.setAT(arm);
        bean.setSE(seBean);
        return bean;
    }

    /**
     * 创建场景模式的ExecList,用于设置子设备的开关
     */
    public static ExecListBean setMetrtingPluginState(boolean isLocal, int devid, boolean isOpen) {
        ExecListBean bean = new ExecListBean();
        bean.setType(isLocal ? 0 : 1);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        seBean.setRelayonoff(isOpen ? 1 : 0);
        bean.setSE(seBean);
        return bean;
    }

    /**
     * 创建场景模式的ExecList,用于设置子设备的开关
     */
    public static ExecListBean setOnOffState(int devid, int device_id, boolean isOpen) {
        ExecListBean bean = new ExecListBean();
        bean.setType(0);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        switch (device_id) {
            case 0:
                seBean.setOnoff1(isOpen ? 1 : 0);
                break;
            case 1:
                seBean.setOnoff2(isOpen ? 1 : 0);
                break;
            case 2:
                seBean.setOnoff3(isOpen ? 1 : 0);
                break;
            case 3:
                seBean.setOnoff1(isOpen ? 1 : 0);
                seBean.setOnoff2(isOpen ? 1 : 0);
                seBean.setOnoff3(isOpen ? 1 : 0);
                break;
            case 4:
                seBean.setOnoff1(isOpen ? 1 : 0);
                seBean.setOnoff2(isOpen ? 1 : 0);
                break;
            default:
                break;
        }
        bean.setSE(seBean);
        return bean;
    }

    /**
     * 创建场景模式的ExecList,用于设置子设备的亮度
     */
    public static ExecListBean setRGBLight(int devid, int levels) {
        if (levels < 0) {
            levels = 0;
        }
        if (levels > 255) {
            levels = 255;
        }
        ExecListBean bean = new ExecListBean();
        bean.setType(0);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        seBean.setLevel(levels);
        bean.setSE(seBean);
        return bean;
    }


    /**
     * 创建场景模式的ExecList,用于设置子设备的颜色
     */
    public static ExecListBean setRGBLightColor(int devid, int r, int g, int b) {
        if (r < 0) {
            r = 0;
        }
        if (r > 65535) {
            r = 65535;
        }
        if (g < 0) {
            g = 0;
        }
        if (g > 65535) {
            g = 65535;
        }
        if (b < 0) {
            b = 0;
        }
        if (b > 65535) {
            b = 65535;
        }
        ExecListBean bean = new ExecListBean();
        bean.setType(0);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        seBean.setColorRed(r);
        seBean.setColorGreen(g);
        seBean.setColorBlue(b);
        bean.setSE(seBean);
        return bean;
    }


    /**
     * Builds an entry with the local/remote type and the device id and attaches an SEBean on which
     * no field is set.
     */
    public static ExecListBean setRc(boolean isLocal, int devid, String key) {
        ExecListBean bean = new ExecListBean();
        bean.setType(isLocal ? 0 : 1);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        bean.setSE(seBean);
        return bean;
    }


    /**
     * 创建场景模式的ExecList,用于设置子设备的温度
     */
    public static ExecListBean setThermostat(int devid, int temperature) {
        if (temperature < 0) {
            temperature = 0;
        }
        if (temperature > 100) {
            temperature = 100;
        }
        ExecListBean bean = new ExecListBean();
        bean.setType(0);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        // TP is a String field, so the clamped int is turned into text by concatenating it with an
        // empty string.
        seBean.setTP(temperature + "");
        bean.setSE(seBean);
        return bean;
    }

    /**
     * Always type 0. A type of 0 stores onoff in Relayonoff, 1 stores onoff1 in Usbonoff, 2 stores
     * both, and any other value stores neither. pluginExecListToString turns each of these
     * combinations into its own text.
     */
    public static ExecListBean setUsbPluginOffOn(int devid, int type, boolean onoff,boolean onoff1) {
        ExecListBean bean = new ExecListBean();
        bean.setType(0);
        bean.setDeviceId(devid);
        SEBean seBean = new SEBean();
        switch (type) {
            case 0:
                seBean.setRelayonoff(onoff ? 1 : 0);
                break;
            case 1:
                seBean.setUsbonoff(onoff1 ? 1 : 0);
                break;
            case 2:
                seBean.setRelayonoff(onoff ? 1 : 0);
                seBean.setUsbonoff(onoff1 ? 1 : 0);
            default:
                break;
        }
        bean.setSE(seBean);
        return bean;
    }

    /**
     * Describes up to four light channels. Titles come from subDevice.getSplitName() when it
     * returns at least four names; a null subDevice or a shorter array keeps the four default
     * title strings. The bean must not be null. OFL, CWL and LEL are each used only when non-null
     * and holding exactly four entries, one per channel; any other size skips that whole list.
     */
    public static String fourLightControlExecListToString(ExecListBean execListBean, SubDevice subDevice) {
        int[] cwlColors = {-16371, -12227, -7936, -6615, -5556, -2304, -4496, -3180, -2120, -1061};
        // Entry i is the text appended to a channel whose CWL value is i.
        String[] cwlColorTexts = {"#ffc00d", "#ffd03d", "#ffe100", "#ffe629", "#ffea4c", "#fff700", "#ffee70", "#fff394", "#fff7b8", "#fffbdb"};
        String way = "";
        String lightway1 = "";
        String lightway2 = "";
        String lightway3 = "";
        String lightway4 = "";
        String way_name1 = BaseApplication.getMyApplication().getString(R.string.tittle_first_way_light_control);
        String way_name2 = BaseApplication.getMyApplication().getString(R.string.tittle_second_way_light_control);
        String way_name3 = BaseApplication.getMyApplication().getString(R.string.tittle_third_way_light_control);
        String way_name4 = BaseApplication.getMyApplication().getString(R.string.tittle_fourth_way_light_control);
        if (subDevice != null) {
            String[] names = subDevice.getSplitName();
            // With fewer than four names all four default titles are kept, so custom and default
            // titles are never mixed.
            if (names.length >= 4) {
                way_name1 = names[0];
                way_name2 = names[1];
                way_name3 = names[2];
                way_name4 = names[3];
            }
        }
        // A null SE returns an empty string. Otherwise each channel's text is built in a fixed
        // order, switch state, then color, then level, with ' | ' between the parts present.
        if (execListBean.getSE() != null) {
            //开关
            if (execListBean.getSE().getOFL() != null && execListBean.getSE().getOFL().size() == 4) {
                List<Integer> ofl = execListBean.getSE().getOFL();
                // Only 0 and 1 add the off/on text; a null or other value leaves the channel text
                // empty, so the next part added to it starts without a separator.
                if (ofl.get(0) != null) {
                    if (ofl.get(0) == 1) {
                        lightway1 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(0) == 0) {
                        lightway1 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
                if (ofl.get(1) != null) {
                    if (ofl.get(1) == 1) {
                        lightway2 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(1) == 0) {
                        lightway2 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
                if (ofl.get(2) != null) {
                    if (ofl.get(2) == 1) {
                        lightway3 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(2) == 0) {
                        lightway3 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
                if (ofl.get(3) != null) {
                    if (ofl.get(3) == 1) {
                        lightway4 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(3) == 0) {
                        lightway4 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
            }
            if (execListBean.getSE().getCWL() != null && execListBean.getSE().getCWL().size() == 4) {
                List<Integer> cwl = execListBean.getSE().getCWL();
                //等级
                if (cwl.get(0) != null) {
                    // The bound comes from cwlColors.length. Both tables hold ten entries, so any
                    // index that passes is valid for cwlColorTexts; an out-of-range level adds
                    // nothing.
                    if (cwl.get(0) >= 0 && cwl.get(0) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway1)) {
                            lightway1 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(0)];
                        } else {
                            lightway1 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(0)];
                        }
                    }
                    if (cwl.get(1) != null && cwl.get(1) >= 0 && cwl.get(1) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway2)) {
                            lightway2 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(1)];
                        } else {
                            lightway2 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(1)];
                        }
                    }
                    if (cwl.get(2) != null && cwl.get(2) >= 0 && cwl.get(2) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway3)) {
                            lightway3 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(2)];
                        } else {
                            lightway3 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(2)];
                        }
                    }
                    if (cwl.get(3) != null && cwl.get(3) >= 0 && cwl.get(3) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway4)) {
                            lightway4 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(3)];
                        } else {
                            lightway4 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(3)];
                        }
                    }
                }
            }
            if (execListBean.getSE().getLEL() != null && execListBean.getSE().getLEL().size() == 4) {
                List<Integer> lel = execListBean.getSE().getLEL();
                // Levels are accepted only in 0..100 and printed with a percent sign; LEL [30,
                // null, 150, 0] adds '<brightness>:30%' to channel 1 and '<brightness>:0%' to
                // channel 4, and nothing to channels 2 and 3.
                if (lel.get(0) != null && lel.get(0) >= 0 && lel.get(0) <= 100) {
                    if (TextUtils.isEmpty(lightway1)) {
                        lightway1 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(0) + "%";
                    } else {
                        lightway1 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(0) + "%";
                    }
                }
                if (lel.get(1) != null && lel.get(1) >= 0 && lel.get(1) <= 100) {
                    if (TextUtils.isEmpty(lightway2)) {
                        lightway2 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(1) + "%";
                    } else {
                        lightway2 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(1) + "%";
                    }
                }
                if (lel.get(2) != null && lel.get(2) >= 0 && lel.get(2) <= 100) {
                    if (TextUtils.isEmpty(lightway3)) {
                        lightway3 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(2) + "%";
                    } else {
                        lightway3 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(2) + "%";
                    }
                }
                if (lel.get(3) != null && lel.get(3) >= 0 && lel.get(3) <= 100) {
                    if (TextUtils.isEmpty(lightway4)) {
                        lightway4 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(3) + "%";
                    } else {
                        lightway4 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(3) + "%";
                    }
                }
            }
            // Channels with no text are skipped, and '; ' is placed only between channels that
            // were written. Example: channel 1 on and channel 3 at 50% gives '<name1>:<on>;
            // <name3>:<brightness>:50%'.
            if (!TextUtils.isEmpty(lightway1)) {
                way += way_name1 + ":" + lightway1;
            }
            if (!TextUtils.isEmpty(lightway2)) {
                way += (TextUtils.isEmpty(way) ? "" : "; ") + way_name2 + ":" + lightway2;
            }
            if (!TextUtils.isEmpty(lightway3)) {
                way += (TextUtils.isEmpty(way) ? "" : "; ") + way_name3 + ":" + lightway3;
            }
            if (!TextUtils.isEmpty(lightway4)) {
                way += (TextUtils.isEmpty(way) ? "" : "; ") + way_name4 + ":" + lightway4;
            }
        }
        return way;
    }

    /**
     * Used by execListToString for type 10; it builds the text by the same steps as the public
     * overload, but the channel titles are always the four default strings. The bean must not be
     * null.
     */
    private static String fourLightControlExecListToString(ExecListBean execListBean) {
        int[] cwlColors = {-16371, -12227, -7936, -6615, -5556, -2304, -4496, -3180, -2120, -1061};
        String[] cwlColorTexts = {"#ffc00d", "#ffd03d", "#ffe100", "#ffe629", "#ffea4c", "#fff700", "#ffee70", "#fff394", "#fff7b8", "#fffbdb"};
        String way = "";
        String lightway1 = "";
        String lightway2 = "";
        String lightway3 = "";
        String lightway4 = "";
        if (execListBean.getSE() != null) {
            //开关
            if (execListBean.getSE().getOFL() != null && execListBean.getSE().getOFL().size() == 4) {
                List<Integer> ofl = execListBean.getSE().getOFL();
                if (ofl.get(0) != null) {
                    if (ofl.get(0) == 1) {
                        lightway1 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(0) == 0) {
                        lightway1 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
                if (ofl.get(1) != null) {
                    if (ofl.get(1) == 1) {
                        lightway2 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(1) == 0) {
                        lightway2 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
                if (ofl.get(2) != null) {
                    if (ofl.get(2) == 1) {
                        lightway3 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(2) == 0) {
                        lightway3 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
                if (ofl.get(3) != null) {
                    if (ofl.get(3) == 1) {
                        lightway4 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(3) == 0) {
                        lightway4 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }
            }
            if (execListBean.getSE().getCWL() != null && execListBean.getSE().getCWL().size() == 4) {
                List<Integer> cwl = execListBean.getSE().getCWL();
                //等级
                if (cwl.get(0) != null) {
                    // An in-range value i appends entry i of cwlColorTexts after the cwl change
                    // label; values outside the table's range add nothing.
                    if (cwl.get(0) >= 0 && cwl.get(0) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway1)) {
                            lightway1 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(0)];
                        } else {
                            lightway1 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(0)];
                        }
                    }
                    if (cwl.get(1) != null && cwl.get(1) >= 0 && cwl.get(1) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway2)) {
                            lightway2 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(1)];
                        } else {
                            lightway2 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(1)];
                        }
                    }
                    if (cwl.get(2) != null && cwl.get(2) >= 0 && cwl.get(2) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway3)) {
                            lightway3 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(2)];
                        } else {
                            lightway3 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(2)];
                        }
                    }
                    if (cwl.get(3) != null && cwl.get(3) >= 0 && cwl.get(3) < cwlColors.length) {
                        if (TextUtils.isEmpty(lightway4)) {
                            lightway4 += BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(3)];
                        } else {
                            lightway4 += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwlColorTexts[cwl.get(3)];
                        }
                    }
                }
            }
            if (execListBean.getSE().getLEL() != null && execListBean.getSE().getLEL().size() == 4) {
                List<Integer> lel = execListBean.getSE().getLEL();
                // As in the public overload, only levels 0..100 are shown, each followed by a
                // percent sign.
                if (lel.get(0) != null && lel.get(0) >= 0 && lel.get(0) <= 100) {
                    if (TextUtils.isEmpty(lightway1)) {
                        lightway1 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(0) + "%";
                    } else {
                        lightway1 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(0) + "%";
                    }
                }
                if (lel.get(1) != null && lel.get(1) >= 0 && lel.get(1) <= 100) {
                    if (TextUtils.isEmpty(lightway2)) {
                        lightway2 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(1) + "%";
                    } else {
                        lightway2 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(1) + "%";
                    }
                }
                if (lel.get(2) != null && lel.get(2) >= 0 && lel.get(2) <= 100) {
                    if (TextUtils.isEmpty(lightway3)) {
                        lightway3 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(2) + "%";
                    } else {
                        lightway3 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(2) + "%";
                    }
                }
                if (lel.get(3) != null && lel.get(3) >= 0 && lel.get(3) <= 100) {
                    if (TextUtils.isEmpty(lightway4)) {
                        lightway4 += BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(3) + "%";
                    } else {
                        lightway4 += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(3) + "%";
                    }
                }
            }
            // Titles here always come from the default resources, so names stored on the
            // sub-device never appear in this text.
            if (!TextUtils.isEmpty(lightway1)) {
                way += BaseApplication.getMyApplication().getString(R.string.tittle_first_way_light_control) + ":" + lightway1;
            }
            if (!TextUtils.isEmpty(lightway2)) {
                way += (TextUtils.isEmpty(way) ? "" : "; ") + BaseApplication.getMyApplication().getString(R.string.tittle_second_way_light_control) + ":" + lightway2;
            }
            if (!TextUtils.isEmpty(lightway3)) {
                way += (TextUtils.isEmpty(way) ? "" : "; ") + BaseApplication.getMyApplication().getString(R.string.tittle_third_way_light_control) + ":" + lightway3;
            }
            if (!TextUtils.isEmpty(lightway4)) {
                way += (TextUtils.isEmpty(way) ? "" : "; ") + BaseApplication.getMyApplication().getString(R.string.tittle_fourth_way_light_control) + ":" + lightway4;
            }
        }
        return way;
    }

    /**
     * AT maps 0 to disarm, 1 to away and 2 to at home; Integer.MAX_VALUE or any other value adds
     * nothing. The light part follows after a tab: LO 0 or 1 gives the off/on text, and LL is
     * shown only when LO is Integer.MAX_VALUE.
     */
    private static String gatewayExecListToString(ExecListBean execListBean) {
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getAT() != Integer.MAX_VALUE) {
                if (execListBean.getSE().getAT() == 0) {
                    way = BaseApplication.getMyApplication().getString(R.string.Disarm);
                } else if (execListBean.getSE().getAT() == 2) {
                    way = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                } else if (execListBean.getSE().getAT() == 1) {
                    way = BaseApplication.getMyApplication().getString(R.string.OutAway);
                }
            }

            // The tab is added even when no AT text precedes it, so an entry with only LO set
            // yields a string starting with a tab. An LO other than 0, 1 or Integer.MAX_VALUE adds
            // nothing and also keeps LL from being shown.
            if (execListBean.getSE().getLO() != Integer.MAX_VALUE) {
                if (execListBean.getSE().getLO() == 0) {
                    way += "\t" + BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off);
                } else if (execListBean.getSE().getLO() == 1) {
                    way += "\t" + BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on);
                }
            } else if (execListBean.getSE().getLL() != Integer.MAX_VALUE) {
                // LL is printed as stored after the brightness label, so LL 80 gives a tab
                // followed by '<brightness> 80'.
                way += "\t" + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + " " + execListBean.getSE().getLL();
            }
        }
        return way;
    }

    /**
     * Used for types 68 and 71; only Relayonoff 0 or 1 produce the power off/on text, and any
     * other value returns an empty string.
     */
    private static String metrtingPluginExecListToString(ExecListBean execListBean) {
        //开关状态
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getRelayonoff() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            } else if (execListBean.getSE().getRelayonoff() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
            }
        }
        return way;
    }

    /**
     * Reads Relayonoff and Usbonoff together, treating Integer.MAX_VALUE as not set. Each of the
     * eight pairs in which one field is 0 or 1 and the other is 0, 1 or unset maps to its own
     * string; both unset, or any other value, gives an empty string.
     */
    private static String pluginExecListToString(ExecListBean execListBean) {
        //开关状态
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getRelayonoff() == 0 && execListBean.getSE().getUsbonoff() == Integer.MAX_VALUE) {
                way = BaseApplication.getMyApplication().getString(R.string.relay_off);
            } else if (execListBean.getSE().getRelayonoff() == 1 && execListBean.getSE().getUsbonoff() == Integer.MAX_VALUE) {
                way = BaseApplication.getMyApplication().getString(R.string.relay_on);
            } else if (execListBean.getSE().getRelayonoff() == Integer.MAX_VALUE && execListBean.getSE().getUsbonoff() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.plugin_usb_off);
            } else if (execListBean.getSE().getRelayonoff() == Integer.MAX_VALUE && execListBean.getSE().getUsbonoff() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.plugin_usb_on);
            } else if (execListBean.getSE().getRelayonoff() == 0 && execListBean.getSE().getUsbonoff() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.plugin_off_usb_off);
            } else if (execListBean.getSE().getRelayonoff() == 1 && execListBean.getSE().getUsbonoff() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.plugin_on_usb_off);
            } else if (execListBean.getSE().getRelayonoff() == 0 && execListBean.getSE().getUsbonoff() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.plugin_off_usb_on);
            } else if (execListBean.getSE().getRelayonoff() == 1 && execListBean.getSE().getUsbonoff() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.plugin_on_usb_on);
            }
        }
        return way;
    }

    /**
     * Used for types 3 and 4. Each of Onoff1, Onoff2 and Onoff3 that is 0 or 1 adds the power
     * off/on text followed by that switch's name, with a comma only between added parts; Onoff1
     * unset, Onoff2 1 and Onoff3 0 gives '<on><second>,<off><third>'.
     */
    private static String onoffExecListToString(ExecListBean execListBean) {
        //开关状态
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff1() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off) +
                        BaseApplication.getMyApplication().getString(R.string.first_switch);
            } else if (execListBean.getSE().getOnoff1() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on) +
                        BaseApplication.getMyApplication().getString(R.string.first_switch);
            }

            if (execListBean.getSE().getOnoff2() == 0) {
                way += TextUtils.isEmpty(way) ? "" : ",";
                way += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off) +
                        BaseApplication.getMyApplication().getString(R.string.second_switch);
            } else if (execListBean.getSE().getOnoff2() == 1) {
                way += TextUtils.isEmpty(way) ? "" : ",";
                way += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on) +
                        BaseApplication.getMyApplication().getString(R.string.second_switch);
            }
            if (execListBean.getSE().getOnoff3() == 0) {
                way += TextUtils.isEmpty(way) ? "" : ",";
                way += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off) +
                        BaseApplication.getMyApplication().getString(R.string.third_switch);
            } else if (execListBean.getSE().getOnoff3() == 1) {
                way += TextUtils.isEmpty(way) ? "" : ",";
                way += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on) +
                        BaseApplication.getMyApplication().getString(R.string.third_switch);
            }
        }
        return way;
    }


    /**
     * Used for type 2 and reads only Onoff1; Onoff2 and Onoff3 are not looked at, unlike the
     * three-switch formatter above.
     */
    private static String firstOnoffExecListToString(ExecListBean execListBean) {
        //开关状态
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff1() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            } else if (execListBean.getSE().getOnoff1() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
            }
        }
        return way;
    }

    /**
     * Used for type 6 and reads the single Onoff field, the one that deviceOnOff writes.
     */
    private static String relayExecListToString(ExecListBean execListBean) {
        //开关状态
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.relay_off);
            } else if (execListBean.getSE().getOnoff() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.relay_on);
            }
        }
        return way;
    }

    /**
     * Used for types 1 and 12. Onoff 0 gives only the off text; brightness and color are appended
     * only when Onoff is 1.
     */
    private static String rgbExecListToString(ExecListBean execListBean) {
        //开关状态
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff() == 0) {
                way = BaseApplication.getMyApplication().getString(R.string.rgb_off);
            } else if (execListBean.getSE().getOnoff() == 1) {
                way = BaseApplication.getMyApplication().getString(R.string.rgb_on);
                if (execListBean.getSE().getLevel() != Integer.MAX_VALUE) {
                    // Level is on a 0..255 scale, as setRGBLight stores it, and is shown as a
                    // truncated percentage: 128 * 100 / 255 is about 50.2, shown as 50%, and 255
                    // shows as 100%.
                    int level = (int) (execListBean.getSE().getLevel() * 100f / 255f);
                    way += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + level + "%";
                }
                // The color part appears only when all three components are set; a single
                // Integer.MAX_VALUE component drops the whole color part.
                if (execListBean.getSE().getColorRed() != Integer.MAX_VALUE && execListBean.getSE().getColorGreen() != Integer.MAX_VALUE
                    && execListBean.getSE().getColorBlue() != Integer.MAX_VALUE) {
                    way += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_65535);
                    // Components on the 0..65535 scale are reduced to 0..255 by integer division
                    // by 255 and capped at 255, because 65535 / 255 is 257; 1200 / 255 gives 4.
                    int r = Math.min(255, execListBean.getSE().getColorRed() / 255);
                    int g = Math.min(255, execListBean.getSE().getColorGreen() / 255);
                    int b = Math.min(255, execListBean.getSE().getColorBlue() / 255);
                    String color = "#";
                    String red = Integer.toHexString(r);
                    String green = Integer.toHexString(g);
                    String blue = Integer.toHexString(b);
                    // Integer.toHexString gives one digit for 0..15, so a '0' is prefixed to keep
                    // two digits per component; components 65535, 1200 and 0 become 255, 4 and 0
                    // and produce '#ff0400'.
                    color += red.length() == 2 ? Integer.toHexString(r) : ("0" + Integer.toHexString(r));
                    color += green.length() == 2 ? Integer.toHexString(g) : ("0" + Integer.toHexString(g));
                    color += blue.length() == 2 ? Integer.toHexString(b) : ("0" + Integer.toHexString(b));

                    way += ":" + color;
                }
            }
        }
        return way;
    }

    /**
     * Only Onoff 1 produces text, the alarm string; Onoff 0, Integer.MAX_VALUE or a null SE all
     * give an empty string.
     */
    private static String soundAndLightAlarmExecListToString(ExecListBean execListBean) {
        //开关状态
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff() != Integer.MAX_VALUE) {
                if (execListBean.getSE().getOnoff() == 1) {
                    way = BaseApplication.getMyApplication().getString(R.string.sound_and_light_alarm_device_alarm);
                }
            }
        }
        return way;
    }

    /**
     * A set Onoff takes precedence: 0 and 1 give the off/on text and any other set value gives
     * nothing, even when TP is present. Only when Onoff is Integer.MAX_VALUE is TP shown after the
     * control label, so TP "26" gives '<thermostat control> 26'; a null or empty TP gives an empty
     * string.
     */
    private static String thermostatExecListToString(ExecListBean execListBean) {
        String way = "";
        if (execListBean.getSE() != null) {
            if (execListBean.getSE().getOnoff() != Integer.MAX_VALUE) {
                if (execListBean.getSE().getOnoff() == 0) {
                    way = BaseApplication.getMyApplication().getString(R.string.thermostat_off);
                } else if (execListBean.getSE().getOnoff() == 1) {
                    way = BaseApplication.getMyApplication().getString(R.string.thermostat_on);
                }
            } else {
                if (!TextUtils.isEmpty(execListBean.getSE().getTP())) {
                    way = BaseApplication.getMyApplication().getString(R.string.thermostat_control) + ' ' + execListBean.getSE().getTP();
                }
            }
        }
        return way;
    }
}
