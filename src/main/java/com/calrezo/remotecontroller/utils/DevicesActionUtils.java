/*
 * Turns a text command into calls on an RCDevicesActionListener by picking which device handlers
 * to run and which callback each one fires. setDevicesAction turns away empty text, then forwards
 * to setDevicesActionZh only when SmartHomeUtils.isZh reports true for the application. That
 * method first looks for names from the supplied device list inside the text and keeps the longest
 * match. If a name matches, it dispatches by that device's type code; otherwise it looks for a
 * device-type word, and failing that it tries the handler of every type present in the list. Each
 * handler checks the text against fixed literals and resource strings in a set order, fires the
 * first callback that matches, and returns whether any did, so onNoMatch can be raised when none
 * did.
 */
package com.calrezo.remotecontroller.utils;

import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.listener.RCDevicesActionListener;
import com.calrezo.remotecontroller.modle.RcDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, and every method is static. Phrases are read through
 * BaseApplication.getMyApplication() on each call, so the application instance must exist before
 * any method runs.
 */
public class DevicesActionUtils {

    /**
     * Handles a command for a CD device: the first phrase found in the text picks the one callback
     * fired, and the method returns true; if nothing matches, no callback fires and it returns
     * false. The first two tests use hard-coded literals rather than resources, so they match the
     * same way whatever the resource strings are.
     */
    private static boolean CDAction(String text, RCDevicesActionListener listener) {
        // The two literal checks come before every resource phrase, so a text that contains one of
        // them is always handled as power on or power off, even when it also names a track or
        // volume action.
        if (text.contains("打开")) {
            listener.onPowerOnCD(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffCD(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_cd_action_next_music))) {
            listener.onCDPlayNextMusic(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_cd_action_last_music))) {
            listener.onCDPlayLastMusic(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_dvd_action_pause_play))) {
            listener.onPausePlayCD(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_dvd_action_stop_play))) {
            listener.onStopPlayCD(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.play))) {
            // The play phrase is tested after pause and stop. A text containing both the pause
            // phrase and the play phrase therefore fires onPausePlayCD, not onStartPlayCD.
            listener.onStartPlayCD(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_up))
                || text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_up2))) {
            // Either of the two volume-up resource strings is accepted, so both wordings lead to
            // the same callback; volume down below works the same way with its own pair.
            listener.onCDSetVoiceVolumeUp(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_low))
                || text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_low2))) {
            listener.onCDSetVoiceVolumeLow(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * DVD handler with the same first-match rule as the CD one, but only power, pause, stop and
     * play; it recognises no track or volume phrases.
     */
    private static boolean DVDAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnDVD(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffDVD(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_dvd_action_pause_play))) {
            listener.onPausePlayDVD(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_dvd_action_stop_play))) {
            listener.onStopPlayDVD(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.play))) {
            listener.onStartPlayDVD(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles power only: one of the two literals fires power on or power off, and any other text
     * returns false without a callback.
     */
    private static boolean airCleanerAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnAirCleaner(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffAirCleaner(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Air conditioner handler: power literals first, then mode and wind phrases, and only when
     * none of those match does it try to read a target temperature.
     */
    private static boolean airConditionerAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnAirConditioner(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffAirConditioner(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_dehumidification_mode))) {
            listener.onSetDehumidificationModeAirConditioner(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_strong_wind))) {
            listener.onSetStrongWindAirConditioner(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.ac_commands_up_down_swept_wind))) {
            listener.onSetUpAndDownScavengingModeAirConditioner(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_refrigeration_mode))) {
            listener.onSetRefrigerationModeAirConditioner(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_heating_mode))) {
            listener.onSetHeatingModeAirConditioner(text);
        } else {
            // temp is assigned only in the branches that return normally, so
            // onSetTempAirConditioner is never reached with an unset value.
            int temp;
            // Each step formats the temperature resource template twice, once with Arabic digits
            // and once with the Chinese numeral string, and accepts either. For example, text
            // containing the template filled with "25" passes the 15 to 24 tests, sets temp to 25,
            // and calls onSetTempAirConditioner(text, 25). The tests run in ascending order, and
            // the first one that matches wins.
            if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "15"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "十五"))) {
                temp = 15;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "16"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "十六"))) {
                temp = 16;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "17"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "十七"))) {
                temp = 17;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "18"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "十八"))) {
                temp = 18;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "19"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "十九"))) {
                temp = 19;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "20"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十"))) {
                temp = 20;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "21"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十一"))) {
                temp = 21;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "22"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十二"))) {
                temp = 22;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "23"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十三"))) {
                temp = 23;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "24"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十四"))) {
                temp = 24;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "25"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十五"))) {
                temp = 25;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "26"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十六"))) {
                temp = 26;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "27"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十七"))) {
                temp = 27;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "28"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十八"))) {
                temp = 28;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "29"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "二十九"))) {
                temp = 29;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "30"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "三十"))) {
                temp = 30;
            } else if (text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "31"))
                    || text.contains(String.format(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner_action_set_temp), "三十一"))) {
                temp = 31;
            } else {
                // Only 15 to 31 are recognised; a temperature outside that range, or no
                // temperature at all, reaches this return and no callback fires.
                return false;
            }
            // The listener gets both the original text and the parsed integer, so it does not need
            // to parse the text again.
            listener.onSetTempAirConditioner(text, temp);
        }
        return true;
    }

    /**
     * Handles power only, following the same two-literal pattern as the other simple device
     * handlers.
     */
    private static boolean airHeaterAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnAirHeater(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffAirHeater(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles power only: either literal fires its callback and returns true, and any other text
     * returns false.
     */
    private static boolean dehumidifierAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnDehumidifier(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffDehumidifier(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles power only; a speed or mode phrase returns false and is left for the caller to
     * report as no match.
     */
    private static boolean electricFanAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnElectricFan(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffElectricFan(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true when at least one device in the list has a type code in types. A null list
     * returns false, and an empty types array always gives false.
     */
    private static boolean hasTypes(List<RcDevice> allDevice, int[] types) {
        boolean result = false;
        if (allDevice == null) {
            return result;
        }
        for (int i = 0; i < allDevice.size(); i++) {
            RcDevice device = allDevice.get(i);
            // The break leaves only the inner loop, so the outer loop goes on over the rest of the
            // list; once result is true it is never set back to false, so the answer does not
            // change.
            for (int j = 0; j < types.length; j++) {
                if (device.getType() == types[j]) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Home theater handler: power literals first, then pause, stop and play in the same priority
     * order as the DVD handler, each firing a home-theater callback.
     */
    private static boolean homeTheaterAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnHomeTheater(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffHomeTheater(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_dvd_action_pause_play))) {
            listener.onHomeTheaterPausePlay(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_dvd_action_stop_play))) {
            listener.onHomeTheaterStopPlay(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.play))) {
            listener.onHomeTheaterStartPlay(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles power only; any text without either literal returns false.
     */
    private static boolean humidifierAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnHumidifier(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffHumidifier(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles power only: the two literals map to onPowerOnLight and onPowerOffLight, and
     * brightness or colour text is not recognised.
     */
    private static boolean lightAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnLight(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffLight(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles power only, with the same literal checks as the other power-only handlers.
     */
    private static boolean projectorAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnProjector(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffProjector(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Entry point. If the text is null or empty, onNoMatch is called when a listener exists. A
     * null listener makes it return without doing anything.
     */
    public static void setDevicesAction(List<RcDevice> allDevice, String text, RCDevicesActionListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            if (listener != null)
                listener.onNoMatch();
            return;
        }
        // When isZh is false the method ends here: no handler runs and onNoMatch is not called
        // either.
        if (SmartHomeUtils.isZh(BaseApplication.getMyApplication())) {
            setDevicesActionZh(allDevice, text, listener);
        }
    }

    /**
     * Parse text and execute action
     */
    public static void setDevicesActionZh(List<RcDevice> allDevice, String text, RCDevicesActionListener listener) {
        // Set by any handler that returns true. In the fallback and name branches several handlers
        // can run, so it records whether at least one of them matched.
        boolean result = false;
        // Holds every device whose name has the greatest length among the names found in the text;
        // checkedDevice is one of them and serves as the reference length.
        List<RcDevice> changeList = new ArrayList<>();
        RcDevice checkedDevice = null;
        if (allDevice != null) {
            for (int j = 0; j < allDevice.size(); j++) {
                // A device counts as named when its whole name appears anywhere in the text;
                // ordinary substring matching is used, with no word boundaries.
                if (text.contains(allDevice.get(j).getName())) {
                    if (checkedDevice != null) {
                        // A longer matching name replaces all earlier matches. For example, with
                        // names "Lamp" (4 characters) and "Desk Lamp" (9), text containing "Desk
                        // Lamp" matches both, and only the 9-character device is kept, whatever
                        // order they appear in the list.
                        if (allDevice.get(j).getName().length() > checkedDevice.getName().length()) {
                            checkedDevice = allDevice.get(j);
                            changeList.clear();
                            changeList.add(allDevice.get(j));
                        } else if (allDevice.get(j).getName().length() == checkedDevice.getName().length()) {
                            changeList.add(allDevice.get(j));
                        }
                    } else {
                        checkedDevice = allDevice.get(j);
                        changeList.add(allDevice.get(j));
                    }
                }
            }
        }


        // No device name was found, so the text is matched against type words instead. Within this
        // chain only the first type word found decides the handler, even if the text names several
        // types.
        if (checkedDevice == null) {//根据类型操作
            // The order of this chain sets priority: a text containing both the air conditioner
            // word and the TV word is handled only as an air conditioner.
            if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_air_conditioner))) {
                result = airConditionerAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_tv))) {
                result = tvAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_light))) {
                result = lightAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_set_top_box))) {
                result = setTopBoxAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_sound_box))) {
                result = soundBoxAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_video_recorder))) {
                result = videoRecorderAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dvd))) {
                result = DVDAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_home_theater))) {
                result = homeTheaterAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_cd))) {
                result = CDAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_projector))) {
                result = projectorAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_electric_fan))) {
                result = electricFanAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_air_cleaner))) {
                result = airCleanerAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_dehumidifier))) {
                result = dehumidifierAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_humidifier))) {
                result = humidifierAction(text, listener);
            } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_rc_device_air_heater))) {
                result = airHeaterAction(text, listener);
            } else {
                // There is neither a name nor a type word, so every handler whose type appears in
                // the user's list is tried in turn. One power literal can therefore fire several
                // callbacks, for example onPowerOnAirConditioner and onPowerOnTV when the list
                // holds both types. With a null or empty list none run and onNoMatch follows.
                if (hasTypes(allDevice, new int[]{0, 83, 84, 85, 71, 78, 79, 80, 81, 82})) {
                    if (airConditionerAction(text, listener))
                        result = true;
                }
                if (hasTypes(allDevice, new int[]{1})) {
                    if (tvAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{2})) {
                    if (videoRecorderAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{5, 13})) {
                    if (DVDAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{6, 96})) {
                    if (homeTheaterAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{7})) {
                    if (CDAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{10, 11, 12, 93})) {
                    if (setTopBoxAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{25})) {
                    if (lightAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{36})) {
                    if (projectorAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{72})) {
                    if (soundBoxAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{68})) {
                    if (electricFanAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{73})) {
                    if (airCleanerAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{74})) {
                    if (dehumidifierAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{75})) {
                    if (humidifierAction(text, listener)) {
                        result = true;
                    }
                }
                if (hasTypes(allDevice, new int[]{76})) {
                    if (airHeaterAction(text, listener)) {
                        result = true;
                    }
                }
            }
        } else {//根据名字操作
            // Each device kept in changeList is dispatched by its own type code. Two same-length
            // matches of the same type fire the same callback twice with the same text.
            for (int i = 0; i < changeList.size(); i++) {
                int type = changeList.get(i).getType();
                // Types not listed here fall through the switch without a handler and leave result
                // unchanged. The groups of codes match the ones passed to hasTypes in the fallback
                // branch, so a type maps to the same handler in both branches.
                switch (type) {
                    case 0:
                    case 83:
                    case 84:
                    case 85:
                    case 71:
                    case 78:
                    case 79:
                    case 80:
                    case 81:
                    case 82:
                        if (airConditionerAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 1:
                        if (tvAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 25:
                        if (lightAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 93:
                        if (setTopBoxAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 72:
                        if (soundBoxAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 2:
                        if (videoRecorderAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 5:
                    case 13:
                        if (DVDAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 6:
                    case 96:
                        if (homeTheaterAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 7:
                        if (CDAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 36:
                        if (projectorAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 68:
                        if (electricFanAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 73:
                        if (airCleanerAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 74:
                        if (dehumidifierAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 75:
                        if (humidifierAction(text, listener)) {
                            result = true;
                        }
                        break;
                    case 76:
                        if (airHeaterAction(text, listener)) {
                            result = true;
                        }
                        break;
                }
            }
        }
        // Reported once at most, and only when no handler in the chosen branch matched.
        if (!result && listener != null) {
            listener.onNoMatch();
        }
    }

    /**
     * Set-top box handler, with the same phrase set and order as the TV handler: power, channel
     * next and previous, the two volume-up and two volume-down wordings, then mute.
     */
    private static boolean setTopBoxAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnSetTopBox(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffSetTopBox(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_next_tv_station))) {
            listener.onSetTopBoxSetNextStation(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_last_tv_station))) {
            listener.onSetTopBoxSetLastStation(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_up))
                || text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_up2))) {
            listener.onSetTopBoxSetVoiceVolumeUp(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_low))
                || text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_low2))) {
            listener.onSetTopBoxSetVoiceVolumeLow(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.Mute))) {
            // Mute is tested last, so a text that also contains a channel or volume phrase fires
            // that callback instead.
            listener.onSetTopBoxSetMute(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles power only; volume phrases are not checked here, unlike the TV and set-top box
     * handlers.
     */
    private static boolean soundBoxAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnSoundBox(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffSoundBox(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * TV handler: the first phrase found wins, in the order power, channel next, channel previous,
     * volume up, volume down, mute. It returns false when none match so the caller can move on or
     * report no match.
     */
    private static boolean tvAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnTV(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffTV(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_next_tv_station))) {
            listener.onSetNextTVStation(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_last_tv_station))) {
            listener.onSetLastTVStation(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_up))
                || text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_up2))) {
            listener.onSetTVVoiceVolumeUp(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_low))
                || text.contains(BaseApplication.getMyApplication().getString(R.string.txt_tv_set_voice_volume_low2))) {
            listener.onSetTVVoiceVolumeLow(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.Mute))) {
            listener.onSetTVMute(text);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Video recorder handler, using its own record-related resource phrases instead of the DVD
     * play phrases. Pause and stop are tested before start, so they take priority when more than
     * one appears in the text.
     */
    private static boolean videoRecorderAction(String text, RCDevicesActionListener listener) {
        if (text.contains("打开")) {
            listener.onPowerOnVideoRecorder(text);
        } else if (text.contains("关闭")) {
            listener.onPowerOffVideoRecorder(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_video_recorder_action_pause_play_record))) {
            listener.onPausePlayVideoRecorder(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_video_recorder_action_stop_play_record))) {
            listener.onStopPlayVideoRecorder(text);
        } else if (text.contains(BaseApplication.getMyApplication().getString(R.string.txt_video_recorder_action_start_play_record))) {
            listener.onStartPlayVideoRecorder(text);
        } else {
            return false;
        }
        return true;
    }

}
