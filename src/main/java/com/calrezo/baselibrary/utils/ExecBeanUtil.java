/*
 * Turns execution items (an ExecBean carrying an SEBean payload) into display strings, and builds
 * such items for sub-devices, the gateway and scenes. execToString dispatches on the item type: 0
 * is a sub-device, 1 is the gateway and 3 is a scene. For a sub-device it looks up the SubDevice
 * through SubDeviceManage by gateway MAC and device ID, then picks a formatter by the device's
 * type code. Formatters treat an SEBean field equal to Integer.MAX_VALUE as unset and fetch
 * localized text from the BaseApplication resources, so the application instance must exist before
 * any call. The set* builders are the write side: each returns a new ExecBean with its type and a
 * device or scene ID, plus an SEBean for device items.
 */
package com.calrezo.baselibrary.utils;

import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;

import java.util.List;

/**
 * There are no fields and all members are static, so calls share nothing but the SubDeviceManage
 * and SceneManage singletons and the application resources.
 */
public class ExecBeanUtil {

    /**
     * Returns the display text for one execution item under the given gateway, or an empty string
     * when either argument is null. The gateway supplies the MAC used for both sub-device and
     * scene lookups. The item's type decides between a sub-device formatter, the gateway formatter
     * and a scene name.
     */
    public static String execToString(ExecBean execBean, XlinkDevice gateway) {
        String retExecStr = "";
        if (execBean != null && gateway != null) {
            switch (execBean.getType()) {
                case 0:      //子设备
                    SubDevice subDevice = null;
                    if (gateway != null) {
                        // The lookup takes both the gateway MAC and the item's device ID; a null
                        // result skips the switch below and leaves the text empty.
                        subDevice = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), execBean.getDeviceId());
                    }
                    if (subDevice != null) {
                        // The device type code chosen here, not the item type, picks the
                        // formatter. Several codes share one formatter (17 and 19, 3 and 4, 1 and
                        // 12, 68 and 71), and any code not listed leaves the text empty.
                        switch (subDevice.getDeviceType()) {
                            case 6:
                                retExecStr = relayExecToString(execBean);
                                break;
                            case 17:
                            case 19:
                                //门磁和pir在一起
                                retExecStr = doorsAndPirExecToString(execBean);
                                break;
                            case 3:
                            case 4:
                                // Only this branch and type 10 pass the SubDevice on, because
                                // their formatters label each channel with the device's split
                                // names.
                                retExecStr = onoffExecToString(execBean, subDevice);
                                break;
                            case 27:
                                retExecStr = thermostatExecToString(execBean);
                                break;
                            case 11:
                                retExecStr = colorTempControlExecListToString(execBean);
                                break;
                            case 1:
                            case 12:
                                retExecStr = rgbExecToString(execBean);
                                break;
                            case 67:
                                retExecStr = pluginExecToString(execBean);
                                break;
                            case 68:
                            case 71:
                                retExecStr = metrtingPluginExecToString(execBean);
                                break;
                            //Rc
                            case 5:
                                // Type 5 shows the fixed rc_code_rc string and never reads the SE
                                // payload.
                                retExecStr = BaseApplication.getMyApplication().getResources().getString(R.string.rc_code_rc);
                                break;
                            case 23:
                                // Passes the SEBean directly; a null SE is handled inside
                                // soundAndLightAlarmExecToString.
                                retExecStr = soundAndLightAlarmExecToString(execBean.getSE());
                                break;
                            case 10:
                                retExecStr = fourLightControlExecListToString(execBean, subDevice);
                                break;
                            case 69:
                                retExecStr = curtainControllerExecListToString(execBean);
                                break;
							case 2:
								// Type 2 reads only the first channel, onoff1, while types 3 and 4
								// read up to three channels.
								retExecStr = firstOnoffExecToString(execBean);
								break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:        //网关
                    // Gateway items need no lookup; the text is built only from the SEBean fields
                    // AT, LO, LL and AU.
                    retExecStr = gatewayExecToString(execBean);
                    break;
                case 3:
                    // Scene items carry a scene ID rather than a device ID, and the lookup
                    // resolves it against this gateway's MAC.
                    Scene exeScene = sceneExecGetScene(execBean, gateway.getDeviceMac());
                    // Each link of getPL().getOID() is checked in turn, so a scene that exists but
                    // lacks these parts falls to the not_know text instead of throwing.
                    if (exeScene != null && exeScene.getPL() != null && exeScene.getPL().getOID() != null) {
                        retExecStr = exeScene.getPL().getOID().getName();
                    } else {
                        retExecStr = BaseApplication.getMyApplication().getString(R.string.not_know);
                    }

                    break;
                // Item type 2 and every other type not listed above fall here and show nothing.
                default:
                    retExecStr = "";
                    break;
            }

        }
        return retExecStr;
    }

    /*****************************************************************************************
     * 门磁和pir类执行项
     */
    private static String doorsAndPirExecToString(ExecBean execBean) {
        String execToString = "";
        // Onoff values 0 to 3 map to close, open, doors_and_pir_dis_arm and doors_and_pir_arm.
        // MAX_VALUE or any other value gives an empty string.
        if (execBean.getSE() != null && Integer.MAX_VALUE != execBean.getSE().getOnoff()) {
            if (execBean.getSE().getOnoff() == 0) execToString = BaseApplication.getMyApplication().getString(R.string.Close);
            else if (execBean.getSE().getOnoff() == 1) execToString = BaseApplication.getMyApplication().getString(R.string.Open);
            else if (execBean.getSE().getOnoff() == 2)
                execToString = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_dis_arm);
            else if (execBean.getSE().getOnoff() == 3)
                execToString = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_arm);
        }
        return execToString;
    }

    /**********************************************************************************************
     * 网关执行项
     */
    private static String gatewayExecToString(ExecBean this_exec_bean) {
        // Builds up to four parts in a fixed order: arm mode, light on/off, light level and alarm
        // audio, each added only when its field is set. Every part after the arm part is prefixed
        // with a tab, so text with no arm part starts with a tab. Example: AT=2, LO=1, LL=128 and
        // AU unset give gateway_at_home, a tab, gateway_rgb_on, a tab, then the rgb_color_255
        // label, a space and 128.
        String execToString = "";
        if (this_exec_bean.getSE() != null) {
            // AT codes follow the comment below: 0, 2 and 1. Any other set value adds nothing.
            if (Integer.MAX_VALUE != this_exec_bean.getSE().getAT()) {
                //布撤防  0：撤防  2：在家 1：外出
                if (this_exec_bean.getSE().getAT() == 0) {
                    execToString += BaseApplication.getMyApplication().getString(R.string.Disarm);
                }
                else if (this_exec_bean.getSE().getAT() == 2) {
                    execToString += BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                }
                else if (this_exec_bean.getSE().getAT() == 1) {
                    execToString += BaseApplication.getMyApplication().getString(R.string.OutAway);
                }
            }
            if (Integer.MAX_VALUE != this_exec_bean.getSE().getLO()) {
                //开关灯
                if (this_exec_bean.getSE().getLO() == 0) {
                    execToString += "\t" + BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off);
                } else if (this_exec_bean.getSE().getLO() == 1) {
                    execToString += "\t" + BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on);
                }
            }
            if (Integer.MAX_VALUE != this_exec_bean.getSE().getLL()) {
                // LL is shown as its raw number after the label and a space, not scaled the way
                // rgbExecToString turns a level into a percentage.
                execToString += "\t" + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + " " + this_exec_bean.getSE().getLL();
            }
            // AU must be set and greater than zero; 0 or a negative value adds nothing. The number
            // is appended directly after the label with no space between them.
            if (Integer.MAX_VALUE != this_exec_bean.getSE().getAU() && this_exec_bean.getSE().getAU() > 0) {
                //播放报警音频
                execToString += "\t" + BaseApplication.getMyApplication().getString(R.string.txt_play_link_ring) + this_exec_bean.getSE().getAU();
            }
        }
        return execToString;
    }

    /*****************************************************************************************
     * 开关types类执行项
     */
    private static String onoffExecToString(ExecBean execBean, SubDevice subDevice) {
        // Each of up to three channels adds power off or power on followed by that channel's split
        // name. A comma goes in only once text already exists, so skipping the first channel
        // leaves no leading comma. Example: onoff1 unset, onoff2=1 and onoff3=0 give power_on plus
        // name[1], a comma, then power_off plus name[2].
        String execToString = "";
        // splitName needs an entry for every channel whose value is 0 or 1 (index 0, 1 or 2 for
        // the first, second or third channel); otherwise the array access throws.
        String[] splitName = subDevice.getSplitName();
        if (execBean.getSE() != null) {
            //第一路开关
            if (execBean.getSE().getOnoff1() == 0)
                execToString += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off) + splitName[0];
            else if (execBean.getSE().getOnoff1() == 1)
                execToString += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on) + splitName[0];

            //第二路开关
            if (execBean.getSE().getOnoff2() == 0) {
                if (!TextUtils.isEmpty(execToString)) execToString += ",";
                execToString += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off) + splitName[1];
            } else if (execBean.getSE().getOnoff2() == 1) {
                if (!TextUtils.isEmpty(execToString)) execToString += ",";
                execToString += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on) + splitName[1];
            }

            //这是第三路开关
            if (execBean.getSE().getOnoff3() == 0) {
                if (!TextUtils.isEmpty(execToString)) execToString += ",";
                execToString += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off) + splitName[2];
            } else if (execBean.getSE().getOnoff3() == 1) {
                if (!TextUtils.isEmpty(execToString)) execToString += ",";
                execToString += BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on) + splitName[2];
            }
        }
        return execToString;
    }

    /**********************************************************************************************
     * thermostat执行项
     */
    private static String thermostatExecToString(ExecBean execBean) {
        // A set onoff wins: when onoff is set, the TP field is not shown even if present. TP is
        // read only when onoff is MAX_VALUE. A set onoff other than 0 or 1 gives an empty string.
        String execToString = "";
        if (execBean.getSE() != null) {
            if (Integer.MAX_VALUE != execBean.getSE().getOnoff()) {
                if (execBean.getSE().getOnoff() == 0)
                    execToString = BaseApplication.getMyApplication().getString(R.string.thermostat_off);
                else if (execBean.getSE().getOnoff() == 1)
                    execToString = BaseApplication.getMyApplication().getString(R.string.thermostat_on);
            } else if (!TextUtils.isEmpty(execBean.getSE().getTP())) {
                // TP is a string, as setThermostat writes it, and is shown after the
                // thermostat_control label and a space.
                execToString = BaseApplication.getMyApplication().getString(R.string.thermostat_control) + " " + execBean.getSE().getTP();
            }
        }
        return execToString;
    }

    /****************************************************************************************
     * RGB类执行项
     */
    private static String rgbExecToString(ExecBean this_exec_bean) {
        // Onoff 0 gives rgb_off alone. Only onoff 1 adds the level and colour parts, each joined
        // by ' | '. Any other onoff value, MAX_VALUE included, gives an empty string.
        String execToString = "";
        if (this_exec_bean.getSE() != null) {
            if (this_exec_bean.getSE().getOnoff() == 0)
                execToString = BaseApplication.getMyApplication().getString(R.string.rgb_off);
            else if (this_exec_bean.getSE().getOnoff() == 1) {
                execToString = BaseApplication.getMyApplication().getString(R.string.rgb_on);

                if (Integer.MAX_VALUE != this_exec_bean.getSE().getLevel()) {
                    // Level runs 0 to 255, the range setRGBLight clamps to, and is shown as a
                    // truncated percentage: 128 * 100 / 255 = 50.19, cast to 50, giving ':50%'.
                    execToString += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + (int) ((this_exec_bean.getSE().getLevel()) * 100f / 255f) + "%";
                }

                // The colour part appears only when all three channels are set; one unset channel
                // hides the whole colour part.
                if (Integer.MAX_VALUE != this_exec_bean.getSE().getColorRed()
                        && Integer.MAX_VALUE != this_exec_bean.getSE().getColorGreen()
                        && Integer.MAX_VALUE != this_exec_bean.getSE().getColorBlue()) {
                    execToString += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_65535);
                    // Each channel, up to 65535 as clamped by setRGBLightColor, is divided by 255
                    // and capped at 255 to fit one byte. For example, 65535 / 255 = 257, capped to
                    // 255 (ff), and 2550 / 255 = 10 (0a).
                    int red = Math.min(255, this_exec_bean.getSE().getColorRed() / 255);
                    int green = Math.min(255, this_exec_bean.getSE().getColorGreen() / 255);
                    int blue = Math.min(255, this_exec_bean.getSE().getColorBlue() / 255);
                    // Hex digits are padded to two characters so the three channels join into a
                    // #rrggbb string. For example, red 2550, green 0 and blue 65535 become
                    // #0a00ff.
                    String reds = "#" + (Integer.toHexString(red).length() == 2 ? Integer.toHexString(red) : "0" + Integer.toHexString(red));
                    String greens = reds + (Integer.toHexString(green).length() == 2 ? Integer.toHexString(green) : "0" + Integer.toHexString(green));
                    String blues = greens + (Integer.toHexString(blue).length() == 2 ? Integer.toHexString(blue) : "0" + Integer.toHexString(blue));
                    execToString += ":" + blues;
                }
            }
        }
        return execToString;
    }

    /**********************************************************************************************
     * 转换联动执行列表为列表显示字符
     */
    private static String colorTempControlExecListToString(ExecBean exec_bean) {
        // Only onoff 1 or 0 yields text, using the curtain controller open and close strings. With
        // onoff 1, a set WY is shown with a K suffix and a set level is shown as given with a %
        // sign, with no 255 scaling. Example: onoff=1, WY=4000 and level=60 give the open text |
        // label 4000K | label:60%.
        String execToString = "";
        if (exec_bean.getSE() != null) {
            if (exec_bean.getSE().getOnoff() == 1) {
                execToString = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_open);

                //色温
                if (Integer.MAX_VALUE != exec_bean.getSE().getWY()) {
                    execToString += " | " + BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + exec_bean.getSE().getWY() + "K";
                }

                //亮度
                if (Integer.MAX_VALUE != exec_bean.getSE().getLevel()) {
                    execToString += " | " + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + (exec_bean.getSE().getLevel()) + "%";
                }
            } else if (exec_bean.getSE().getOnoff() == 0) {
                execToString = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_close);
            }
        }
        return execToString;
    }

    /**********************************************************************************************
     * 转换联动执行列表为列表显示字符
     */
    private static String fourLightControlExecListToString(ExecBean exec_bean, SubDevice subDevice) {
        String execToString = "";
        int cwl_value[] = new int[]{-16371, -12227, -7936, -6615, -5556, -2304, -4496, -3180, -2120, -1061};
        // A CWL index from 0 to 9 selects the colour string shown from this array, and the length
        // of cwl_value bounds that index.
        String cwl_value_str[] = new String[]{"#ffc00d", "#ffd03d", "#ffe100", "#ffe629", "#ffea4c", "#fff700", "#ffee70", "#fff394", "#fff7b8", "#fffbdb"};
        // One text buffer per channel; each collects that channel's on/off, colour and brightness
        // parts before they are combined at the end.
        String execToString1 = "";
        String execToString2 = "";
        String execToString3 = "";
        String execToString4 = "";
        // Default localized channel labels, replaced below by the sub-device's split names when it
        // has at least four of them.
        String[] nameArr = new String[]{
                BaseApplication.getMyApplication().getString(R.string.tittle_first_way_light_control),
                BaseApplication.getMyApplication().getString(R.string.tittle_second_way_light_control),
                BaseApplication.getMyApplication().getString(R.string.tittle_third_way_light_control),
                BaseApplication.getMyApplication().getString(R.string.tittle_fourth_way_light_control)
        };
        if (subDevice != null) {
            String[] splitArr = subDevice.getSplitName();
            if (splitArr.length >= 4) {
                nameArr[0] = splitArr[0];
                nameArr[1] = splitArr[1];
                nameArr[2] = splitArr[2];
                nameArr[3] = splitArr[3];
            }
        }

        if (exec_bean.getSE() != null) {
            //开关 精确到每路
            if (exec_bean.getSE().getOFL() != null && exec_bean.getSE().getOFL().size() == 4) {
                List<Integer> ofl = exec_bean.getSE().getOFL();
                if (ofl.get(0) != null) {
                    //开关
                    if (ofl.get(0) == 1) {
                        execToString1 += BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(0) == 0) {
                        execToString1 += BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }

                if (ofl.get(1) != null) {
                    //开关
                    if (ofl.get(1) == 1) {
                        execToString2 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(1) == 0) {
                        execToString2 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }

                if (ofl.get(2) != null) {
                    //开关
                    if (ofl.get(2) == 1) {
                        execToString3 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(2) == 0) {
                        execToString3 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }

                if (ofl.get(3) != null) {
                    //开关
                    if (ofl.get(3) == 1) {
                        execToString4 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_on);
                    } else if (ofl.get(3) == 0) {
                        execToString4 += "" + BaseApplication.getMyApplication().getString(R.string.rgb_on_off_state_off);
                    }
                }

            }

            /**
             * 色温
             * */
            if (exec_bean.getSE().getCWL() != null && exec_bean.getSE().getCWL().size() == 4) {
                List<Integer> cwl = exec_bean.getSE().getCWL();
                if (cwl.get(0) != null) {
                    // Indexes outside 0 to 9 are skipped. A valid index adds the colour-change
                    // label and its colour string, after ' | ' when the channel already has text.
                    if (cwl.get(0) >= 0
                            && cwl.get(0) < cwl_value.length) {
                        if (TextUtils.isEmpty(execToString1))
                            execToString1 += (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(0)]);
                        else
                            execToString1 += " | " + (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(0)]);
                    }
                    if (cwl.get(1) != null && cwl.get(1) >= 0
                            && cwl.get(1) < cwl_value.length) {
                        if (TextUtils.isEmpty(execToString2))
                            execToString2 += (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(1)]);
                        else
                            execToString2 += " | " + (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(1)]);
                    }

                    if (cwl.get(2) != null && cwl.get(2) >= 0
                            && cwl.get(2) < cwl_value.length) {
                        if (TextUtils.isEmpty(execToString3))
                            execToString3 += (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(2)]);
                        else
                            execToString3 += " | " + (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(2)]);
                    }

                    if (cwl.get(3) != null && cwl.get(3) >= 0
                            && cwl.get(3) < cwl_value.length) {
                        if (TextUtils.isEmpty(execToString4))
                            execToString4 += (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(3)]);
                        else
                            execToString4 += " | " + (BaseApplication.getMyApplication().getString(R.string.four_light_control_cwl_change) + cwl_value_str[cwl.get(3)]);
                    }
                }
            }

            /**
             * 亮度 0-100
             * */
            if (exec_bean.getSE().getLEL() != null && exec_bean.getSE().getLEL().size() == 4) {
                List<Integer> lel = exec_bean.getSE().getLEL();
                // Brightness is read as a 0 to 100 percentage and shown as is; values outside that
                // range are dropped.
                if (lel.get(0) != null && lel.get(0) >= 0 && lel.get(0) <= 100) {
                    execToString1 += ((TextUtils.isEmpty(execToString1) ? "" : " | ") + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(0) + "%");
                }

                if (lel.get(1) != null && lel.get(1) >= 0 && lel.get(1) <= 100) {
                    execToString2 += ((TextUtils.isEmpty(execToString2) ? "" : " | ") + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(1) + "%");
                }

                if (lel.get(2) != null && lel.get(2) >= 0 && lel.get(2) <= 100) {
                    execToString3 += ((TextUtils.isEmpty(execToString3) ? "" : " | ") + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(2) + "%");
                }

                if (lel.get(3) != null && lel.get(3) >= 0 && lel.get(3) <= 100) {
                    execToString4 += ((TextUtils.isEmpty(execToString4) ? "" : " | ") + BaseApplication.getMyApplication().getString(R.string.rgb_color_255) + ":" + lel.get(3) + "%");
                }
            }

            /**
             * 组合数据
             * */
            if (!TextUtils.isEmpty(execToString1))
                execToString += (nameArr[0] + ":" + execToString1);
            // Each channel with text becomes a label:text segment, and a '; ' goes in only when
            // earlier text exists. Example: OFL [1, null, 0, null] with LEL [50, null, null, null]
            // gives name0:on | label:50%; name2:off.
            if (!TextUtils.isEmpty(execToString2))
                execToString = (TextUtils.isEmpty(execToString) ? execToString : execToString + "; ") + nameArr[1] + ":" + execToString2;
            if (!TextUtils.isEmpty(execToString3))
                execToString = (TextUtils.isEmpty(execToString) ? execToString : execToString + "; ") + nameArr[2] + ":" + execToString3;
            if (!TextUtils.isEmpty(execToString4))
                execToString = (TextUtils.isEmpty(execToString) ? execToString : execToString + "; ") + nameArr[3] + ":" + execToString4;
        }
        return execToString;
    }

    /**********************************************************************************************
     * 转换联动执行项为列表显示字符
     */
    private static String curtainControllerExecListToString(ExecBean exec_bean) {
        // Onoff codes 1, 0, 2, 3 and 4 map to open, close, pause, change direction and clear;
        // other values give no status text. An MA from 0 to 100 adds the open-length part, either
        // alone or after ' | '. Example: onoff=2 and MA=40 give the pause text | open_length:40.
        // MAX_VALUE or a negative MA falls outside the range and is skipped.
        String execToString = "";
        if (exec_bean.getSE() != null) {
            if (exec_bean.getSE().getOnoff() == 1) {
                execToString = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_open);
            } else if (exec_bean.getSE().getOnoff() == 0) {
                execToString = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_close);
            } else if (exec_bean.getSE().getOnoff() == 2) {
                execToString = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_pause);
            } else if (exec_bean.getSE().getOnoff() == 3) {
                execToString = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_change_direction);
            } else if (exec_bean.getSE().getOnoff() == 4) {
                execToString = BaseApplication.getMyApplication().getString(R.string.curtain_controller_exec_status_clear);
            }

            if (exec_bean.getSE().getMA() >= 0 && exec_bean.getSE().getMA() <= 100) {
                execToString = TextUtils.isEmpty(execToString) ? BaseApplication.getMyApplication().getString(R.string.curtain_controller_open_length) + ":" + exec_bean.getSE().getMA() :
                        (execToString + " | " + BaseApplication.getMyApplication().getString(R.string.curtain_controller_open_length) + ":" + exec_bean.getSE().getMA()
                        );
            }
        }
        return execToString;
    }

    /**********************************************************************************************
     * 转换监测插座联动执行项为列表显示字符
     */
    private static String metrtingPluginExecToString(ExecBean execBean) {
        // Reads only the relay field: 0 is power off, 1 is power on, and any other value gives an
        // empty string.
        String execToString = "";
        if (execBean.getSE() != null) {
            if (execBean.getSE().getRelayonoff() == 0)
                execToString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            else if (execBean.getSE().getRelayonoff() == 1)
                execToString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
        }
        return execToString;
    }

    /**********************************************************************************************
     * 转换插座联动执行项为列表显示字符
     */
    private static String pluginExecToString(ExecBean execBean) {
        // Picks one of eight strings from the relay and USB pair, where each side is 0, 1 or
        // MAX_VALUE. Both sides at MAX_VALUE, or any value other than 0, 1 or MAX_VALUE, matches
        // no branch and gives an empty string.
        String execToString = "";
        if (execBean.getSE() != null) {
            if (execBean.getSE().getRelayonoff() == 0 && execBean.getSE().getUsbonoff() == Integer.MAX_VALUE)
                execToString = BaseApplication.getMyApplication().getString(R.string.relay_off);
            else if (execBean.getSE().getRelayonoff() == 1 && execBean.getSE().getUsbonoff() == Integer.MAX_VALUE)
                execToString = BaseApplication.getMyApplication().getString(R.string.relay_on);
            else if (execBean.getSE().getRelayonoff() == Integer.MAX_VALUE && execBean.getSE().getUsbonoff() == 0)
                execToString = BaseApplication.getMyApplication().getString(R.string.plugin_usb_off);
            else if (execBean.getSE().getRelayonoff() == Integer.MAX_VALUE && execBean.getSE().getUsbonoff() == 1)
                execToString = BaseApplication.getMyApplication().getString(R.string.plugin_usb_on);
            else if (execBean.getSE().getRelayonoff() == 0 && execBean.getSE().getUsbonoff() == 0)
                execToString = BaseApplication.getMyApplication().getString(R.string.plugin_off_usb_off);
            else if (execBean.getSE().getRelayonoff() == 1 && execBean.getSE().getUsbonoff() == 0)
                execToString = BaseApplication.getMyApplication().getString(R.string.plugin_on_usb_off);
            else if (execBean.getSE().getRelayonoff() == 0 && execBean.getSE().getUsbonoff() == 1)
                execToString = BaseApplication.getMyApplication().getString(R.string.plugin_off_usb_on);
            else if (execBean.getSE().getRelayonoff() == 1 && execBean.getSE().getUsbonoff() == 1)
                execToString = BaseApplication.getMyApplication().getString(R.string.plugin_on_usb_on);
        }
        return execToString;
    }

    /**
     * Shows only the first channel as power off or power on, with no channel name; onoff2 and
     * onoff3 are never read.
     */
    private static String firstOnoffExecToString(ExecBean execBean) {
        String execToString = "";
        if (execBean.getSE() != null) {
            if (execBean.getSE().getOnoff1() == 0)
                execToString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            else if (execBean.getSE().getOnoff1() == 1)
                execToString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
        }
        return execToString;
    }

    /**********************************************************************************************
     * 转换继电器联动执行项为列表显示字符
     */
    private static String relayExecToString(ExecBean execBean) {
        // Maps onoff 0 and 1 to relay_off and relay_on; any other value, MAX_VALUE included,
        // leaves the text empty.
        String execToString = "";
        if (execBean.getSE() != null) {
            if (execBean.getSE().getOnoff() == 0)
                execToString = BaseApplication.getMyApplication().getString(R.string.relay_off);
            else if (execBean.getSE().getOnoff() == 1)
                execToString = BaseApplication.getMyApplication().getString(R.string.relay_on);
        }
        return execToString;
    }

    /**
     * Only onoff 1 produces text, the device alarm string. Onoff 0, MAX_VALUE or a null bean give
     * an empty string, so an item built by setSoundAndLightAlarmExec with false shows nothing.
     */
    private static String soundAndLightAlarmExecToString(SEBean seBean) {
        String execToString = "";
        if (seBean != null && Integer.MAX_VALUE != seBean.getOnoff()) {
            if (seBean.getOnoff() == 1) {
                execToString = BaseApplication.getMyApplication().getString(R.string.sound_and_light_alarm_device_alarm);
            }
        }
        return execToString;
    }

    /**
     * Builds a sub-device item whose onoff state is stored without any check;
     * doorsAndPirExecToString renders 0 to 3 and shows nothing for any other state.
     */
    public static ExecBean setDoorsAndPirState(int device_id, int state) {
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setOnoff(state);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**
     * RC
     */
    public static ExecBean setRc(boolean isGateway, int device_id, String rcCode) {
        // Builds a sub-device item with an empty SEBean; execToString shows type 5 devices with a
        // fixed string whatever the SEBean holds.
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**********************************************************************************************
     * 继电器
     */
    public static ExecBean setRelayExec(boolean isGateway, int device_id, boolean onoff) {
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        // The flag is stored as onoff 1 or 0, the two values relayExecToString renders.
        se_bean.setOnoff(onoff ? 1 : 0);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**
     * Same shape as setRelayExec, but only onoff 1 renders any text in
     * soundAndLightAlarmExecToString.
     */
    public static ExecBean setSoundAndLightAlarmExec(boolean isGateway, int device_id, boolean onoff) {
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setOnoff(onoff ? 1 : 0);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**********************************************************************************************
     * 场景执行项
     */
    public static ExecBean setScenExec(int sceneId) {
        // Scene items carry no device ID or SEBean; execToString resolves the ID through
        // sceneExecGetScene under case 3.
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(3);//场景
        exec_bean.setSceneID(sceneId);
        return exec_bean;
    }

    /**
     * Returns null without a lookup when the scene ID is MAX_VALUE; otherwise returns whatever
     * SceneManage finds for that ID and gateway MAC. Callers check the result for null.
     */
    public static Scene sceneExecGetScene(ExecBean exec_bean, String gateway_mac) {
        return
                exec_bean.getSceneID() != Integer.MAX_VALUE
                        ? SceneManage.getInstance().getScene(exec_bean.getSceneID(), gateway_mac) : null;

    }

    /**********************************************************************************************
     * 三路开关
     */
    public static ExecBean setOnOffState(int device_id, int way_number, boolean on_off) {
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        // way_number selects channels and relies on fall-through: 0 sets onoff1, 1 sets onoff2 and
        // 2 sets onoff3. 4 sets onoff1 then falls into case 1 for onoff2, and 3 sets onoff1 and
        // onoff2 then falls into case 2 for onoff3. Any other number sets no channel.
        switch (way_number) {
            case 0:
                se_bean.setOnoff1(on_off ? 1 : 0);
                break;
            // No break here, so execution continues into case 1 and onoff2 is set too.
            case 4:
                //第一、二路
                se_bean.setOnoff1(on_off ? 1 : 0);
            case 1:
                se_bean.setOnoff2(on_off ? 1 : 0);
                break;
            // No break here, so execution continues into case 2 and onoff3 is set too.
            case 3:
                //全部三路
                se_bean.setOnoff1(on_off ? 1 : 0);
                se_bean.setOnoff2(on_off ? 1 : 0);
            case 2:
                se_bean.setOnoff3(on_off ? 1 : 0);
                break;
            default:
                break;
        }
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**********************************************************************************************
     * RGB
     */
    public static ExecBean setRGBOnOff(int device_id, boolean on_off) {
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setOnoff(on_off ? 1 : 0);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    public static ExecBean setMetrtingPluginState(boolean isSubDevice, int device_id, boolean onoff) {
        ExecBean exec_bean = new ExecBean();
        // The flag picks the item type, 0 for a sub-device and 1 for the gateway. With type 1,
        // execToString formats the item through gatewayExecToString rather than the metering
        // plugin formatter.
        exec_bean.setType(isSubDevice ? 0 : 1);//0：子设备 1：网关
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setRelayonoff(onoff ? 1 : 0);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    public static ExecBean setUsbPluginOffOn(int device_id, int which, boolean relayonoff, boolean usbonoff) {
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        // which picks the fields: 0 sets only the relay, 1 only the USB, and 2 both by falling
        // from case 2 into case 1. Other values set neither field.
        switch (which) {
            case 0:
                se_bean.setRelayonoff(relayonoff ? 1 : 0);
                break;
            case 2:
                se_bean.setRelayonoff(relayonoff ? 1 : 0);
            case 1:
                /**
                 * USB
                 * */
                se_bean.setUsbonoff(usbonoff ? 1 : 0);
                break;
            default:
                break;
        }
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**********************************************************************************************
     * RGB
     */
    public static ExecBean setRGBLight(int device_id, int light) {
        // The light level is clamped to 0 to 255, the range rgbExecToString scales to a
        // percentage; for example, 300 becomes 255 and -5 becomes 0.
        if (light < 0)
            light = 0;
        if (light > 255)
            light = 255;
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setLevel(light);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**********************************************************************************************
     * RGB
     */
    public static ExecBean setRGBLightColor(int device_id, int color_red, int color_green, int color_blue) {
        // Each colour channel is clamped to 0 to 65535 on its own; rgbExecToString later divides
        // each by 255 to get one byte per channel.
        if (color_red < 0)
            color_red = 0;
        if (color_red > 65535)
            color_red = 65535;
        if (color_green < 0)
            color_green = 0;
        if (color_green > 65535)
            color_green = 65535;
        if (color_blue < 0)
            color_blue = 0;
        if (color_blue > 65535)
            color_blue = 65535;
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setColorRed(color_red);
        se_bean.setColorGreen(color_green);
        se_bean.setColorBlue(color_blue);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**********************************************************************************************
     * setThermostat
     */
    public static ExecBean setThermostat(int device_id, int target_temp) {
        // The target temperature is clamped to 0 to 100 and stored as text in TP; for example, 23
        // becomes '23' and 150 becomes '100'.
        if (target_temp < 0)
            target_temp = 0;
        if (target_temp > 100)
            target_temp = 100;
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setTP(target_temp + "");
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**********************************************************************************************
     * setThermostatOnOff
     */
    public static ExecBean setThermostatOnOff(int device_id, boolean on_off) {
        // Onoff 1 or 0 here renders as thermostat_on or thermostat_off, and a set onoff takes
        // precedence over any TP in thermostatExecToString.
        ExecBean exec_bean = new ExecBean();
        exec_bean.setType(0);//子设备
        exec_bean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setOnoff(on_off ? 1 : 0);
        exec_bean.setSE(se_bean);
        return exec_bean;
    }

    /**
     * 设置网关报警状态
     */
    public static ExecBean setGatwayArm(int device_id, int arm) {

        // An arm mode outside 0 to 2 falls back to 2, which gatewayExecToString renders with the
        // gateway_at_home string; for example, 5 becomes 2.
        if (arm < 0 || arm > 2) {
            arm = 2;
        }

        ExecBean execBean = new ExecBean();
        // Gateway items use type 1, so execToString formats them without any sub-device lookup.
        execBean.setType(1);//网关
        execBean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        se_bean.setAT(arm);
        execBean.setSE(se_bean);
        return execBean;
    }

    /**
     * 设置网关灯开关状态
     */
    public static ExecBean setGatewayOnOff(int device_id, boolean onOff) {
        ExecBean execBean = new ExecBean();
        execBean.setType(1);//网关
        execBean.setDeviceId(device_id);
        SEBean se_bean = new SEBean();
        // LO 1 or 0 renders as gateway_rgb_on or gateway_rgb_off, each after a tab in
        // gatewayExecToString.
        se_bean.setLO(onOff ? 1 : 0);
        execBean.setSE(se_bean);
        return execBean;
    }
}
