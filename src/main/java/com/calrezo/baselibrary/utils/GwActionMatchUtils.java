/*
 * Turns a Chinese command string into calls on a MatchActionCallback, with one callback method for
 * each device kind and action. The simple matchActions overload, and the fallback path of the
 * richer one, use matchActionZh. That method picks a device matcher by the first device-type
 * keyword from the app's string resources that the order contains, and uses the gateway matcher
 * when none is found. The richer overload first searches scene names, sub-device names (including
 * the per-channel split names of multi-way switches) and the base-station name for the longest one
 * contained in the order. It then dispatches each sub-device tied at that length to its per-type
 * matcher. Each per-type matcher looks for the 打开 and 关闭 literals, sometimes together with a
 * channel keyword, and fires one callback or onNoMatchAction.
 */
package com.calrezo.baselibrary.utils;

import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields. A call's outcome depends on its arguments, the string
 * resources read through BaseApplication and, for the richer overload, the scenes SceneManage
 * returns for the base station and the sub-device getters.
 */
public class GwActionMatchUtils {
    /**
     * Receives match results. One invocation of matchActions can produce zero, one or several
     * calls: nothing for a null callback or a non-Chinese order, and possibly a scene callback, a
     * gateway callback and one callback per tied sub-device in the richer overload. Each call
     * receives the order text. For split-channel switches reached through the richer overload,
     * that text carries a channel keyword appended after what the user said.
     */
    public interface MatchActionCallback {
        /**
         * Fired by the empty-order check and by each per-type matcher whose keyword tests all
         * fail. In the richer overload it can fire once per dispatched sub-device, so it may
         * arrive alongside successful callbacks for the same order.
         */
        void onNoMatchAction();

        void onMatchActionPowerOnRGB(String orderStr);

        void onMatchActionPowerOffRGB(String orderStr);

        void onMatchActionPowerOnEPlug(String orderStr);

        void onMatchActionPowerOffEPlug(String orderStr);

        void onMatchActionPowerOnPlug(String orderStr);

        void onMatchActionPowerOffPlug(String orderStr);

        void onMatchActionOutAlarm(String orderStr);

        void onMatchActionHomeAlarm(String orderStr);

        void onMatchActionDisAlarm(String orderStr);

        void onMatchActionPowerOnLight(String orderStr);

        void onMatchActionPowerOffLight(String orderStr);

        void onMatchActionPowerOnAllLight(String orderStr);

        void onMatchActionPowerOffAllLight(String orderStr);

        /**
         * The four-light callbacks get the order exactly as matched. Through the richer overload
         * this includes the first_switch, second_switch, third_switch or fourth-switch resource
         * text appended at the end.
         */
        void onMatchActionPowerOnFourLightFirstSwitch(String orderStr);

        void onMatchActionPowerOffFourLightFirstSwitch(String orderStr);

        void onMatchActionPowerOnFourLightSecondSwitch(String orderStr);

        void onMatchActionPowerOffFourLightSecondSwitch(String orderStr);

        void onMatchActionPowerOnFourLightThirdSwitch(String orderStr);

        void onMatchActionPowerOffFourLightThirdSwitch(String orderStr);

        void onMatchActionPowerOnFourLightFourthSwitch(String orderStr);

        void onMatchActionPowerOffFourLightFourthSwitch(String orderStr);

        void onMatchActionPowerOnOneOnOff(String orderStr);

        void onMatchActionPowerOffOneOnOff(String orderStr);

        /**
         * The two-way and three-way callbacks likewise receive the order with the left, middle or
         * right resource text appended when they are reached through split-name matching.
         */
        void onMatchActionPowerOnTwoOnOffLeftSwitch(String orderStr);

        void onMatchActionPowerOffTwoOnOffLeftSwitch(String orderStr);

        void onMatchActionPowerOnTwoOnOffRightSwitch(String orderStr);

        void onMatchActionPowerOffTwoOnOffRightSwitch(String orderStr);

        void onMatchActionPowerOnThreeOnOffLeftSwitch(String orderStr);

        void onMatchActionPowerOffThreeOnOffLeftSwitch(String orderStr);

        void onMatchActionPowerOnThreeOnOffMiddleSwitch(String orderStr);

        void onMatchActionPowerOffThreeOnOffMiddleSwitch(String orderStr);

        void onMatchActionPowerOnThreeOnOffRightSwitch(String orderStr);

        void onMatchActionPowerOffThreeOnOffRightSwitch(String orderStr);

        void onMatchActionPowerOnMetopePlug(String orderStr);

        void onMatchActionPowerOffMetopePlug(String orderStr);

        void onMatchActionPowerOnColorTempSwitch(String orderStr);

        void onMatchActionPowerOffColorTempSwitch(String orderStr);

        void onMatchActionOpenCurtainController(String orderStr);

        void onMatchActionCloseCurtainController(String orderStr);

        /**
         * Fired both when matchActionZh finds the Scene keyword and when the richer overload finds
         * a stored scene name inside the order. Only the order text is passed, so the receiver has
         * to work out which scene is meant.
         */
        void onMatchActionExecScene(String orderStr);
    }

    /**
     * 根据字符串匹配设备动作
     *
     * @param orderStr
     * @param matchActionCallback
     */
    public static void matchActions(boolean isChinese, String orderStr,
                                    MatchActionCallback matchActionCallback) {
        // A null callback makes the whole call a silent no-op, since there is nowhere to report a
        // result.
        if (matchActionCallback == null) {
            return;
        }
        // TextUtils.isEmpty treats null and the zero-length string alike, so both report
        // onNoMatchAction instead of throwing.
        if (TextUtils.isEmpty(orderStr)) {
            matchActionCallback.onNoMatchAction();
            return;
        } else {
            // Only a Chinese matcher exists. When isChinese is false the method returns without
            // calling the callback at all.
            if (isChinese) {
                matchActionZh(orderStr, matchActionCallback);
                return;
            }
        }
    }

    /**
     * 根据字符串匹配设备动作 包含基站的名称 匹配
     *
     * @param isChinese
     * @param orderStr
     * @param matchActionCallback
     */

    public static void matchActions(boolean isChinese, String orderStr,
                                    MatchActionCallback matchActionCallback, List<SubDevice> subDeviceList, XlinkDevice base_station_device) {
        // Same guards as the simple overload. Beyond these, subDeviceList and base_station_device
        // must be non-null, because both are dereferenced below without checks.
        if (matchActionCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(orderStr)) {
            matchActionCallback.onNoMatchAction();
            return;
        } else {
            // As in the simple overload, a false isChinese returns with no callback.
            if (isChinese) {
                // name holds the longest candidate found so far across scenes, sub-devices and the
                // base station. subDevices holds every sub-device whose matching name has exactly
                // that length. Together they are the running state of a longest-match search that
                // the steps below extend in order.
                String name = null;
                List<SubDevice> subDevices = new ArrayList<>();

                //   查找场景名称
                List<Scene> scenelist = new ArrayList<>(SceneManage.getInstance().findAllScene(base_station_device.getDeviceMac()));
                for (int i = 0; i < scenelist.size(); i++) {
                    Scene scene = scenelist.get(i);
                    // Every link of the getPL, getOID, getName chain is null-checked and empty
                    // names are skipped, so a malformed scene is ignored rather than causing a
                    // NullPointerException.
                    if (scene != null &&
                            scene.getPL() != null &&
                            scene.getPL().getOID() != null &&
                            !TextUtils.isEmpty(scene.getPL().getOID().getName())) {
                        // Keeps the longest contained scene name. With scenes "AB" and "ABC" both
                        // inside the order, the first sets name to "AB" and the second replaces it
                        // because 2 < 3. A later scene of the same length does not replace the
                        // current pick.
                        if (orderStr.contains(scene.getPL().getOID().getName()) &&
                                (name == null || name.length() < scene.getPL().getOID().getName().length())) {
                            name = scene.getPL().getOID().getName();
                        }
                    }
                }

                // The scene callback fires here, before any device matching, so a device or
                // gateway callback may still follow for the same order. name keeps the scene name,
                // so a device name has to be at least as long to be dispatched.
                if (!(TextUtils.isEmpty(name))) {
                    //有此场景名称，才触发此场景

                    matchActionCallback.onMatchActionExecScene(orderStr);
                }
                // 查找 四路开关、三路开关、双路开关名称以及设备名称，保留最长的匹配名称
                for (int i = 0; i < subDeviceList.size(); i++) {
                    SubDevice subDevice = subDeviceList.get(i);
                    if (subDevice != null) {
                        // Type 3 devices are matched only by their two split names, never by
                        // getDeviceName. getSplitName must return at least two non-null entries,
                        // otherwise the indexing or the contains call throws.
                        if (subDevice.getDeviceType() == 3) {// 双路开关
                            String[] deviceNames = subDevice.getSplitName();
                            // Each channel name runs the same update rule. When both channels of
                            // one device match at the same length, the contains check keeps the
                            // device from being listed twice.
                            if (orderStr.contains(deviceNames[0])) {
                                if (name == null) {
                                    name = deviceNames[0];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[0].length()) {
                                    if (name.length() < deviceNames[0].length()) {
                                        name = deviceNames[0];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }

                                }
                            }
                            // If the second channel name is strictly longer than the first, the
                            // list is cleared and this device is re-added. It then stays listed
                            // alone under the longer channel name, which the dispatch switch later
                            // uses to pick the channel.
                            if (orderStr.contains(deviceNames[1])) {
                                if (name == null) {
                                    name = deviceNames[1];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[1].length()) {
                                    if (name.length() < deviceNames[1].length()) {
                                        name = deviceNames[1];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }

                                }
                            }
                        } else if (subDevice.getDeviceType() == 4) {// 三路开关
                            // Type 4 applies the same rule to three split names, so getSplitName
                            // must supply at least three entries.
                            String[] deviceNames = subDevice.getSplitName();
                            if (orderStr.contains(deviceNames[0])) {
                                if (name == null) {
                                    name = deviceNames[0];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[0].length()) {
                                    if (name.length() < deviceNames[0].length()) {
                                        name = deviceNames[0];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }

                                }
                            }
                            if (orderStr.contains(deviceNames[1])) {
                                if (name == null) {
                                    name = deviceNames[1];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[1].length()) {
                                    if (name.length() < deviceNames[1].length()) {
                                        name = deviceNames[1];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }
                                }
                            }
                            // The third channel is checked last, so among equally long channel
                            // names of one device, name keeps the earliest one that set it.
                            if (orderStr.contains(deviceNames[2])) {
                                if (name == null) {
                                    name = deviceNames[2];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[2].length()) {
                                    if (name.length() < deviceNames[2].length()) {
                                        name = deviceNames[2];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }

                                }
                            }
                        } else if (subDevice.getDeviceType() == 10) {// 四路灯光开关
                            // Type 10 applies the same rule to four split names, so getSplitName
                            // must supply at least four entries.
                            String[] deviceNames = subDevice.getSplitName();
                            if (orderStr.contains(deviceNames[0])) {
                                if (name == null) {
                                    name = deviceNames[0];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[0].length()) {
                                    if (name.length() < deviceNames[0].length()) {
                                        name = deviceNames[0];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }

                                }
                            }
                            if (orderStr.contains(deviceNames[1])) {
                                if (name == null) {
                                    name = deviceNames[1];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[1].length()) {
                                    if (name.length() < deviceNames[1].length()) {
                                        name = deviceNames[1];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }
                                }
                            }
                            if (orderStr.contains(deviceNames[2])) {
                                if (name == null) {
                                    name = deviceNames[2];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[2].length()) {
                                    if (name.length() < deviceNames[2].length()) {
                                        name = deviceNames[2];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }
                                }
                            }
                            if (orderStr.contains(deviceNames[3])) {
                                if (name == null) {
                                    name = deviceNames[3];
                                    subDevices.add(subDevice);
                                } else if (name.length() <= deviceNames[3].length()) {
                                    if (name.length() < deviceNames[3].length()) {
                                        name = deviceNames[3];
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }

                                }
                            }
                        } else if (orderStr.contains(subDevice.getDeviceName())) {
                            if (subDevice.getDeviceType() == 68 ||
                                    subDevice.getDeviceType() == 71 ||
                                    subDevice.getDeviceType() == 67 ||
                                    subDevice.getDeviceType() == 1 ||
                                    subDevice.getDeviceType() == 11 ||
                                    subDevice.getDeviceType() == 12 ||
                                    subDevice.getDeviceType() == 2 ||
                                    subDevice.getDeviceType() == 69) {
                                if (name == null) {
                                    name = subDevice.getDeviceName();
                                    subDevices.add(subDevice);
                                } else if (name.length() <= subDevice.getDeviceName().length()) {
                                    if (name.length() < subDevice.getDeviceName().length()) {
                                        name = subDevice.getDeviceName();
                                        subDevices.clear();
                                    }
                                    if (!subDevices.contains(subDevice)) {
                                        subDevices.add(subDevice);
                                    }

                                }
                            }
                        }
                    }
                }
                // 查重后 判断基站名称 是否大于 设备名称
                if (orderStr.contains(base_station_device.getDeviceName())) {
                    if (name != null) {
                        // When the base-station name is at least as long as the current pick, the
                        // gateway matcher runs right away. At equal length the sub-device dispatch
                        // below also runs. A strictly longer base-station name clears subDevices,
                        // so only the gateway callback follows, plus any earlier scene callback.
                        // Example: name "AB" and base station "ABCD" give a gateway match and an
                        // empty list.
                        if (name.length() <= base_station_device.getDeviceName().length()) {
                            matchGwActionZh(orderStr, matchActionCallback);
                            if (name.length() < base_station_device.getDeviceName().length()) {
                                name = base_station_device.getDeviceName();
                                subDevices.clear();
                            }
                        }
                    }
                }
                // A non-null name means some candidate won, even when subDevices ended empty
                // because a scene or the base station won; in that case this loop does nothing.
                // Each listed device is dispatched on its own, so tied devices each produce their
                // own callback, including possibly onNoMatchAction.
                if (name != null) {
                    for (int i = 0; i < subDevices.size(); i++) {
                        SubDevice subDevice = subDevices.get(i);
                        // Codes 1 and 12 share the RGB matcher. Every type code kept by the scan
                        // above has a case here, and default covers any other value.
                        switch (subDevice.getDeviceType()) {
                            case 68:
                                matchEPlugActionZh(orderStr, matchActionCallback);
                                break;
                            case 2:
                                matchOneOnOffActionZh(orderStr, matchActionCallback);
                                break;
                            case 67:
                                matchPlugActionZh(orderStr, matchActionCallback);
                                break;
                            case 3:
                                // For split-name switches, name tells which channel won. The
                                // matching channel keyword from resources is appended to the order
                                // so that matchTwoOnOffActionZh can find it even if the user said
                                // only the channel's own name. Example: split names ["P", "Q"] and
                                // name "Q" pass the order plus devicecommon_Right_onoff.
                                String[] deviceNames = subDevice.getSplitName();
                                if (name.equals(deviceNames[0])) {
                                    matchTwoOnOffActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.devicecommon_Left_onoff), matchActionCallback);
                                } else if (name.equals(deviceNames[1])) {
                                    matchTwoOnOffActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.devicecommon_Right_onoff), matchActionCallback);
                                }
                                break;
                            case 4:
                                // Three-way switches map their split names, in order, to the left,
                                // middle and right keywords before matching.
                                String[] deviceThreeNames = subDevice.getSplitName();
                                if (name.equals(deviceThreeNames[0])) {
                                    matchThreeOnOffActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.devicecommon_Left_onoff), matchActionCallback);
                                } else if (name.equals(deviceThreeNames[1])) {
                                    matchThreeOnOffActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.devicecommon_Middle_onoff), matchActionCallback);
                                } else if (name.equals(deviceThreeNames[2])) {
                                    matchThreeOnOffActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.devicecommon_Right_onoff), matchActionCallback);
                                }
                                break;
                            case 11:
                                matchColorTempActionZh(orderStr, matchActionCallback);
                                break;
                            case 1:
                            case 12:
                                matchRGBActionZh(orderStr, matchActionCallback);
                                break;
                            case 71:
                                matchMetopePlugActionZh(orderStr, matchActionCallback);
                                break;
                            case 10:
                                // Four-light switches map their split names, in order, to
                                // first_switch, second_switch, third_switch and the fourth-switch
                                // action key.
                                String[] deviceFourNames = subDevice.getSplitName();
                                if (name.equals(deviceFourNames[0])) {
                                    matchFourLightActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.first_switch), matchActionCallback);
                                } else if (name.equals(deviceFourNames[1])) {
                                    matchFourLightActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.second_switch), matchActionCallback);
                                } else if (name.equals(deviceFourNames[2])) {
                                    matchFourLightActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.third_switch), matchActionCallback);
                                } else if (name.equals(deviceFourNames[3])) {
                                    matchFourLightActionZh(orderStr + BaseApplication.getMyApplication().getString(R.string.gw_voice_control_device_action_key_fourth_switch), matchActionCallback);
                                }
                                break;
                            case 69:
                                matchCurtainControllerActionZh(orderStr, matchActionCallback);
                                break;
                            default:
                                break;
                        }

                    }
                } else {
                    // No scene, sub-device or base-station name was contained, so the order falls
                    // back to plain keyword matching by device type.
                    matchActionZh(orderStr, matchActionCallback);

                }
            }
        }
    }

    /**
     * 中文匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchActionZh(String orderStr,
                                      MatchActionCallback matchActionCallback) {
        // The checks run top to bottom and only the first contained keyword is acted on. An order
        // containing several type keywords goes to whichever is listed earliest, and the gateway
        // keyword is tested first. Reordering these branches changes where such orders are routed.
        if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.gw_voice_control_device_key_gateway))) {// 网关开关

            matchGwActionZh(orderStr, matchActionCallback);

        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.gw_voice_control_device_key_rgb))) {// RGB
            matchRGBActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.gw_voice_control_device_key_e_plug))) {// 电源插座
            matchEPlugActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.device_name_metope_plug))) {// 墙壁插座
            // The electric-plug and wall-plug keys are tested before the general sensorname6 key.
            // An order containing one of them together with sensorname6 reaches the more specific
            // matcher.
            matchMetopePlugActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.sensorname6))) {// 插座
            matchPlugActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.gw_voice_control_device_key_four_light))) {// 四开开关
            matchFourLightActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.One_ONOFF))) {// 一位开关
            // One_ONOFF is tested before Two_ONOFF and Three_ONOFF, so an order containing more
            // than one of these keys reaches the lowest one listed.
            matchOneOnOffActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.Two_ONOFF))) {// 二位开关
            matchTwoOnOffActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.Three_ONOFF))) {// 三位开关
            matchThreeOnOffActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.gw_voice_control_device_key_curtain_controller))) {// 窗帘控制器
            matchCurtainControllerActionZh(orderStr, matchActionCallback);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.Scene))) {// 场景
            // The Scene keyword goes straight to the scene callback, with no check for 打开 or 关闭.
            matchActionCallback.onMatchActionExecScene(orderStr);
        } else {
            // With no type keyword at all, the order is tried against the gateway actions, which
            // end in onNoMatchAction if nothing fits.
            matchGwActionZh(orderStr, matchActionCallback);
        }
    }

    /**
     * 中文匹配网关
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchGwActionZh(String orderStr,
                                        MatchActionCallback matchActionCallback) {
        // The arming modes are tested before any light action, and the first contained key wins.
        // Each call fires exactly one callback.
        if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.OutAway))) {// 外出布防
            matchActionCallback.onMatchActionOutAlarm(orderStr);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.gateway_at_home))) {// 居家布防
            matchActionCallback.onMatchActionHomeAlarm(orderStr);

        } else if (orderStr.contains(BaseApplication
                .getMyApplication().getString(R.string.Disarm))) {// 撤防
            matchActionCallback.onMatchActionDisAlarm(orderStr);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication()
                .getString(
                        R.string.gw_voice_control_device_action_key_power_on_light))) {// 开灯
            // The single-light keys are tested before the all-light keys. An order containing both
            // power_on_light and power_on_all_light reaches only the single-light callback, and
            // the same holds for the off pair.
            matchActionCallback.onMatchActionPowerOnLight(orderStr);
        } else if (orderStr.contains(BaseApplication
                .getMyApplication()
                .getString(
                        R.string.gw_voice_control_device_action_key_power_off_light))) {// 关灯
            matchActionCallback.onMatchActionPowerOffLight(orderStr);
        } else if (orderStr
                .contains(BaseApplication
                        .getMyApplication()
                        .getString(
                                R.string.gw_voice_control_device_action_key_power_on_all_light))) {// 开所有灯
            matchActionCallback.onMatchActionPowerOnAllLight(orderStr);
        } else if (orderStr
                .contains(BaseApplication
                        .getMyApplication()
                        .getString(
                                R.string.gw_voice_control_device_action_key_power_off_all_light))) {// 关所有灯
            matchActionCallback.onMatchActionPowerOffAllLight(orderStr);
        } else {
            // The no-match exit for both gateway paths: the fallback in matchActionZh and the
            // base-station branch of the richer overload.
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * RGB 设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchRGBActionZh(String orderStr,
                                         MatchActionCallback matchActionCallback) {
        // 打开 is checked before 关闭, so an order containing both counts as power-on. Exactly one
        // callback fires per call.
        if (orderStr.contains("打开")) {// 打开
            matchActionCallback.onMatchActionPowerOnRGB(orderStr);
        } else if (orderStr.contains("关闭")) {// 关闭
            matchActionCallback.onMatchActionPowerOffRGB(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 电源插座设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchEPlugActionZh(String orderStr,
                                           MatchActionCallback matchActionCallback) {
        // Same on-before-off precedence as the RGB matcher, reported through the electric-plug
        // callbacks.
        if (orderStr.contains("打开")) {// 打开
            matchActionCallback.onMatchActionPowerOnEPlug(orderStr);
        } else if (orderStr.contains("关闭")) {// 关闭
            matchActionCallback.onMatchActionPowerOffEPlug(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 插座设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchPlugActionZh(String orderStr,
                                          MatchActionCallback matchActionCallback) {
        // Same on-before-off precedence, reported through the generic plug callbacks.
        if (orderStr.contains("打开")) {// 打开
            matchActionCallback.onMatchActionPowerOnPlug(orderStr);
        } else if (orderStr.contains("关闭")) {// 关闭
            matchActionCallback.onMatchActionPowerOffPlug(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 四路灯光设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchFourLightActionZh(String orderStr,
                                               MatchActionCallback matchActionCallback) {
        // Channels are tested from first to fourth, each with 打开 before 关闭. An order naming two
        // channels acts only on the earlier one. Through the richer overload, the channel key is
        // the one appended to the order.
        if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.first_switch)) &&
                orderStr
                        .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnFourLightFirstSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.first_switch)) &&
                orderStr
                        .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffFourLightFirstSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.second_switch)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnFourLightSecondSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.second_switch)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffFourLightSecondSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.third_switch)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnFourLightThirdSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.third_switch)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffFourLightThirdSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.gw_voice_control_device_action_key_fourth_switch)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnFourLightFourthSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.gw_voice_control_device_action_key_fourth_switch)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffFourLightFourthSwitch(orderStr);
        } else {
            // Reached when no channel key appears, or when a channel appears without 打开 or 关闭.
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 一位开关设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchOneOnOffActionZh(String orderStr,
                                              MatchActionCallback matchActionCallback) {
        // Unlike the multi-channel matchers, no channel keyword is needed; 打开 wins over 关闭.
        if (orderStr.contains("打开")) {
            matchActionCallback.onMatchActionPowerOnOneOnOff(orderStr);
        } else if (orderStr.contains("关闭")) {
            matchActionCallback.onMatchActionPowerOffOneOnOff(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 二位开关设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchTwoOnOffActionZh(String orderStr,
                                              MatchActionCallback matchActionCallback) {
        // Left is tested before right, each with 打开 before 关闭. An order containing both channel
        // keywords resolves to the left switch.
        if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Left_onoff)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnTwoOnOffLeftSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Left_onoff)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffTwoOnOffLeftSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Right_onoff)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnTwoOnOffRightSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Right_onoff)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffTwoOnOffRightSwitch(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 三位开关设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchThreeOnOffActionZh(String orderStr,
                                                MatchActionCallback matchActionCallback) {
        // Left, middle and right are tested in that order, each with 打开 before 关闭. The earliest
        // channel keyword present in this order of tests decides the callback.
        if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Left_onoff)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnThreeOnOffLeftSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Left_onoff)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffThreeOnOffLeftSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Middle_onoff)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnThreeOnOffMiddleSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Middle_onoff)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffThreeOnOffMiddleSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Right_onoff)) && orderStr
                .contains("打开")) {
            matchActionCallback
                    .onMatchActionPowerOnThreeOnOffRightSwitch(orderStr);
        } else if (orderStr.contains(BaseApplication.getMyApplication().getString(R.string.devicecommon_Right_onoff)) && orderStr
                .contains("关闭")) {
            matchActionCallback
                    .onMatchActionPowerOffThreeOnOffRightSwitch(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 窗帘控制器设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchCurtainControllerActionZh(String orderStr,
                                                       MatchActionCallback matchActionCallback) {
        // The curtain controller reuses the on and off literals as open and close, with 打开 winning
        // when both appear.
        if (orderStr.contains("打开")) {// 打开窗帘
            matchActionCallback.onMatchActionOpenCurtainController(orderStr);
        } else if (orderStr.contains("关闭")) {// 关闭窗帘
            matchActionCallback.onMatchActionCloseCurtainController(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * 墙壁插座设备动作匹配
     *
     * @param orderStr
     * @param matchActionCallback
     */
    private static void matchMetopePlugActionZh(String orderStr,
                                                MatchActionCallback matchActionCallback) {
        // Same on-before-off precedence, reported through the wall-plug callbacks.
        if (orderStr.contains("打开")) {// 打开
            matchActionCallback.onMatchActionPowerOnMetopePlug(orderStr);
        } else if (orderStr.contains("关闭")) {// 关闭
            matchActionCallback.onMatchActionPowerOffMetopePlug(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }
    }

    /**
     * Reached only from the richer overload for type 11. matchActionZh has no color-temperature
     * keyword, so the keyword fallback never gets here.
     */
    private static void matchColorTempActionZh(String orderStr,
                                               MatchActionCallback matchActionCallback) {

        // Same on-before-off precedence, reported through the color-temperature callbacks.
        if (orderStr.contains("打开")) {// 打开
            matchActionCallback.onMatchActionPowerOnColorTempSwitch(orderStr);
        } else if (orderStr.contains("关闭")) {// 关闭
            matchActionCallback.onMatchActionPowerOffColorTempSwitch(orderStr);
        } else {
            matchActionCallback.onNoMatchAction();
        }

    }
}
