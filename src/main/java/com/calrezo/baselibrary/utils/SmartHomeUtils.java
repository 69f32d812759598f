package com.calrezo.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.back.RadioButtonLeftTargetCallback;
import com.calrezo.baselibrary.back.SimpleTargetCallback;
import com.calrezo.baselibrary.back.TextLeftTargetCallback;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DeviceSS;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.UserList;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.hwnbiot.modle.HmConstant;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.xlink.wifi.sdk.XDevice;

/**
 * Shared helpers of the app: device type codes (names, icons, gateway OID segments, product
 * ids), applying gateway state reports to sub-devices, parsing the cloud's device list, image
 * loading through Glide, locale tests, and the text of error codes, weekdays and alarms.
 * <p>
 * Device types: Zigbee sub-devices use one byte whose high nibble is the device class and low
 * nibble the kind within it (0x0_ lights and switches, 0x1_ sensors, 0x3_ buttons, 0x4_ plugs
 * and actuators); main devices use the HmConstant.DEVICE_TYPE codes (100 Wi-Fi remote, 0x0301 to
 * 0x0303 gateways, 0x0411 to 0x0414 Wi-Fi devices, 0x0801 camera); NB devices of the Hm cloud
 * use 3000 to 3007 and the watch 4000.
 */
public class SmartHomeUtils {

    /**
     * Host folder of the device icons: each type has numbered icons named type_number.png.
     */
    private static final String DEVICE_ICON_URL = "http://io.acmetech.example:8080/miscellaneous/deviceIcon/";

    /**
     * The xlink cloud product of each main device type: {type, product id}.
     */
    private static final String[][] PRODUCTS = {
            {"100", "00640000a1c2e3f400640000a1c2e3f4"},
            {"769", "03010000a1c2e3f403010000a1c2e3f4"},
            {"770", "03020000a1c2e3f403020000a1c2e3f4"},
            {"771", "03030000a1c2e3f403030000a1c2e3f4"},
            {"1041", "04110000a1c2e3f404110000a1c2e3f4"},
            {"1042", "04120000a1c2e3f404120000a1c2e3f4"},
            {"1043", "04130000a1c2e3f404130000a1c2e3f4"},
            {"1044", "04140000a1c2e3f404140000a1c2e3f4"},
            {"2049", "08010000a1c2e3f408010000a1c2e3f4"},
    };

    /**
     * Hm cloud product id of the first NB device type (3000); types 3000 to 3007 follow in order,
     * and the watch (4000) is NB_WATCH_PID.
     */
    private static final int NB_FIRST_PID = 10016;
    private static final int NB_WATCH_PID = 10024;
    private static final int NB_WATCH_TYPE = 4000;

    /**
     * Palette steps of the colour-temperature lights: the palette has ten colours, index 0 the
     * warmest.
     */
    private static final int COLOR_TEMP_STEPS = 9;

    /**
     * Loc-key kinds that have a diary picture, for getImageDiary.
     */
    private static final String[] DIARY_KINDS = {"ALRMING", "ALRM_RESUME", "TAMPER_ALARM", "TAMPER_DEVRESUME",
            "CHCO", "PM10", "PM25"};

    private static ExecutorService executorService;

    public static boolean isEmptyString(String string) {
        return string == null || string.trim().length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(getLanguage(context));
    }

    public static boolean isKo(Context context) {
        return "ko".equals(getLanguage(context));
    }

    public static boolean isFr(Context context) {
        return "fr".equals(getLanguage(context));
    }

    private static String getLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        return locale == null ? "" : locale.getLanguage();
    }

    /**
     * Shared pool for background work of the service.
     */
    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * The actions the service's receiver handles besides those it adds itself: disconnect and the
     * two logins from elsewhere.
     */
    public static IntentFilter regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_DISCONNECT);
        filter.addAction(Constant.BROADCAST_LOGIN_FROM_HEAD_ICON);
        filter.addAction(Constant.BROADCAST_LOGIN_FROM_OTHER);
        return filter;
    }

    // ---------------------------------------------------------------------------------------
    // Device types
    // ---------------------------------------------------------------------------------------

    /**
     * First OID segment of a sub-device type in "2.1.1.0.y1.y2.index.attr": the device class,
     * e.g. 0x11 (door sensor) gives 1.
     */
    public static int typeToY1(int deviceType) {
        return (deviceType >> 4) & 0x0F;
    }

    /**
     * Second OID segment of a sub-device type: the kind within its class, e.g. 0x11 gives 1 and
     * 0x44 (metering plug) gives 4.
     */
    public static int typeToY2(int deviceType) {
        return deviceType & 0x0F;
    }

    /**
     * URL of the first icon of a device type.
     */
    public static String typeToIcon(int deviceType) {
        return typeToIcon(deviceType, 1);
    }

    /**
     * URL of icon iconNumber of a device type. Icon numbers start at 1; a number not reported
     * yet (0) gives the first icon.
     */
    public static String typeToIcon(int deviceType, int iconNumber) {
        return DEVICE_ICON_URL + deviceType + "_" + (iconNumber <= 0 ? 1 : iconNumber) + ".png";
    }

    /**
     * Default name of a device type: isSub picks the Zigbee sub-device codes, otherwise the main
     * device codes. An unknown code gives the "unknown" text.
     */
    public static String typeToNikeName(boolean isSub, int deviceType) {
        int resId = isSub ? subTypeName(deviceType) : mainTypeName(deviceType);
        return BaseApplication.getMyApplication().getString(resId);
    }

    private static int subTypeName(int deviceType) {
        switch (deviceType) {
            case 1:
            case 12:
                return R.string.utils_type_name_rgb_light;
            case 2:
                return R.string.utils_type_name_one_switch;
            case 3:
                return R.string.utils_type_name_two_switch;
            case 4:
                return R.string.utils_type_name_three_switch;
            case 5:
                return R.string.utils_type_name_ir_remote;
            case 6:
                return R.string.utils_type_name_relay;
            case 7:
                return R.string.utils_type_name_dimmer;
            case 8:
                return R.string.utils_type_name_lamp_holder;
            case 9:
                return R.string.utils_type_name_scene_switch;
            case 10:
                return R.string.utils_type_name_four_light;
            case 11:
                return R.string.device_name_color_temp_light;
            case 13:
            case 15:
                return R.string.utils_type_name_wireless_switch;
            case 14:
                return R.string.utils_type_name_doorbell;
            case 16:
                return R.string.utils_type_name_dimmer_switch;
            case 17:
                return R.string.utils_type_name_door_sensor;
            case 18:
                return R.string.utils_type_name_water_sensor;
            case 19:
                return R.string.utils_type_name_motion_sensor;
            case 20:
                return R.string.utils_type_name_smoke_detector;
            case 21:
                return R.string.utils_type_name_thp_sensor;
            case 22:
                return R.string.utils_type_name_gas_detector;
            case 23:
                return R.string.utils_type_name_siren;
            case 24:
                return R.string.utils_type_name_co_detector;
            case 25:
                return R.string.utils_type_name_illuminance_sensor;
            case 26:
                return R.string.utils_type_name_air_sensor;
            case 27:
                return R.string.utils_type_name_thermostat;
            case 28:
                return R.string.utils_type_name_vibration_sensor;
            case 29:
                return R.string.utils_type_name_occupancy_sensor;
            case 49:
                return R.string.utils_type_name_sos_button;
            case 50:
                return R.string.utils_type_name_arming_remote;
            case 67:
                return R.string.device_name_plug;
            case 68:
                return R.string.utils_type_name_metering_plug;
            case 69:
                return R.string.utils_type_name_curtain_controller;
            case 70:
                return R.string.utils_type_name_door_lock;
            case 71:
                return R.string.device_name_metope_plug;
            default:
                return R.string.unknow;
        }
    }

    private static int mainTypeName(int deviceType) {
        switch (deviceType) {
            case 100:
                return R.string.utils_type_name_wifi_remote;
            case 769:
                return R.string.utils_type_name_gateway;
            case 770:
                return R.string.utils_type_name_mini_gateway;
            case 771:
                return R.string.utils_type_name_max_gateway;
            case 1041:
                return R.string.utils_type_name_wifi_plug;
            case 1042:
                return R.string.utils_type_name_wifi_metering_plug;
            case 1043:
                return R.string.utils_type_name_air_monitor;
            case 1044:
                return R.string.utils_type_name_wifi_gas_detector;
            case 2049:
                return R.string.utils_type_name_camera;
            case 3000:
            case 3004:
                return R.string.utils_type_name_nb_smoke_detector;
            case 3001:
            case 3005:
                return R.string.utils_type_name_nb_gas_detector;
            case 3002:
            case 3006:
                return R.string.utils_type_name_nb_co_detector;
            case 3003:
            case 3007:
                return R.string.utils_type_name_nb_gas_valve_detector;
            case NB_WATCH_TYPE:
                return R.string.utils_type_name_watch;
            default:
                return R.string.unknow;
        }
    }

    /**
     * Main device type of an xlink cloud product id; 0 for an unknown product.
     */
    public static int getTypeByProductId(String productId) {
        for (String[] product : PRODUCTS) {
            if (product[1].equals(productId)) {
                return Integer.parseInt(product[0]);
            }
        }
        return 0;
    }

    /**
     * Product key of an xlink product, which the gateway's pipe key arrives encrypted with: the
     * first 16 characters of the product id.
     */
    public static String getKey(String productId) {
        if (productId == null || productId.length() < 16) {
            return productId;
        }
        return productId.substring(0, 16);
    }

    /**
     * Device type of an Hm cloud (NB) product id; 0 for an unknown product.
     */
    public static int getNbPidToType(int productId) {
        if (productId == NB_WATCH_PID) {
            return NB_WATCH_TYPE;
        }
        if (productId >= NB_FIRST_PID && productId < NB_FIRST_PID + 8) {
            return 3000 + productId - NB_FIRST_PID;
        }
        return 0;
    }

    /**
     * Hm cloud product id of an NB device type, as sent when registering a device.
     */
    public static String getNbTypeToPid(int deviceType) {
        if (deviceType == NB_WATCH_TYPE) {
            return String.valueOf(NB_WATCH_PID);
        }
        return String.valueOf(NB_FIRST_PID + deviceType - 3000);
    }

    /**
     * Install code sent with the join command so the gateway admits devices of the requested
     * type: the type code as four hex digits, e.g. 0x11 gives "0011".
     */
    public static String getInstallCode(int deviceType) {
        return String.format(Locale.US, "%04X", deviceType);
    }

    /**
     * Sort order of device rows: by type, then online devices before offline ones, then by MAC.
     */
    public static int deviceCompare(int type0, int type1, boolean online0, boolean online1, String mac0, String mac1) {
        if (type0 != type1) {
            return type0 < type1 ? -1 : 1;
        }
        if (online0 != online1) {
            return online0 ? -1 : 1;
        }
        if (mac0 == null || mac1 == null) {
            return mac0 == null ? (mac1 == null ? 0 : 1) : -1;
        }
        return mac0.compareTo(mac1);
    }

    // ---------------------------------------------------------------------------------------
    // Sub-device state
    // ---------------------------------------------------------------------------------------

    /**
     * Applies a gateway state report (SS) to a sub-device and stages it for the database. A
     * report means the device is reachable, so it is marked online. OF is the on/off or alarm
     * state (the light of RGB lights 1 and 12), OF1 to OF3 the ways of multi-way switches and
     * ways 2 to 4 of the four-way light; values not reported are left alone.
     */
    public static void typeSetSS(SubDevice device, DeviceSS.PLBean.OIDBean.DEVBean.SSBean ss) {
        if (ss == null) {
            return;
        }
        device.setOnlineStatus(true);
        if (ss.getOF() != Integer.MAX_VALUE) {
            setOnOff(device, ss.getOF());
        }
        if (ss.getOF1() != Integer.MAX_VALUE) {
            device.setOnoff1(ss.getOF1());
        }
        if (ss.getOF2() != Integer.MAX_VALUE) {
            device.setOnoff2(ss.getOF2());
        }
        if (ss.getOF3() != Integer.MAX_VALUE) {
            device.setOnoff3(ss.getOF3());
        }
        if (ss.getRO() != Integer.MAX_VALUE) {
            device.setRelayOnoff(ss.getRO());
        }
        if (ss.getUO() != Integer.MAX_VALUE) {
            device.setUsbOnoff(ss.getUO());
        }
        if (ss.getBA() != Integer.MAX_VALUE) {
            device.setBatteryPercent(ss.getBA());
        }
        if (!isEmptyString(ss.getTP())) {
            device.setTemp(ss.getTP());
        }
        if (!isEmptyString(ss.getHY())) {
            device.setHumidity(ss.getHY());
        }
        if (ss.getCC() != Integer.MAX_VALUE) {
            device.setCHCO(String.valueOf(ss.getCC()));
        }
        if (ss.getP1() != Integer.MAX_VALUE) {
            device.setPM10(String.valueOf(ss.getP1()));
        }
        if (ss.getP2() != Integer.MAX_VALUE) {
            device.setPM25(String.valueOf(ss.getP2()));
        }
        if (ss.getTV() != Integer.MAX_VALUE) {
            device.setTOVC(String.valueOf(ss.getTV()));
        }
        SubDeviceManage.getInstance().addDeviceSync(device);
    }

    /**
     * Applies a sub-device's control values (SE, the JSON of a ".32" reply) and stages the device
     * for the database. Keys are those of the control payloads: OF/OF1-OF4 and OFL on/off, RO/UO
     * relay and USB, LE/LVL level, R/G/B colour, WY colour temperature (kept in R), CWL/LEL the
     * four-way light lists, TS/TE/WF timers (suffix none or 1 for the first way, 2, 3, 4 for the
     * others, r and u for relay and USB), DT siren duration, ST shock level, MA curtain opening,
     * OT/UID/PWS lock state, BL ring, ZX/ZX1-ZX4 bindings, SD1-SD5 scenes, LG language, istmpec
     * temperature unit, DE detail messages, PW power, and the readings BA, TP, HY, AQI, PM25,
     * PM10, CHCO, TVOC. A malformed SE changes nothing.
     */
    public static void typeSetSE(SubDevice device, String se, XlinkDevice gateway) {
        JSONObject json;
        try {
            json = new JSONObject(se);
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
            return;
        }
        device.setWifiDevice(gateway);
        device.setOnlineStatus(true);
        try {
            if (json.has("OF")) {
                setOnOff(device, json.getInt("OF"));
            }
            if (json.has("OF1")) {
                device.setOnoff1(json.getInt("OF1"));
            }
            if (json.has("OF2")) {
                device.setOnoff2(json.getInt("OF2"));
            }
            if (json.has("OF3")) {
                device.setOnoff3(json.getInt("OF3"));
            }
            if (json.has("OF4")) {
                device.setOnoff4(json.getInt("OF4"));
            }
            if (json.has("OFL")) {
                // One entry per way; -1 leaves that way as it was.
                JSONArray ways = json.getJSONArray("OFL");
                for (int i = 0; i < ways.length() && i < 4; i++) {
                    int onOff = ways.getInt(i);
                    if (onOff == -1) {
                        continue;
                    }
                    if (i == 0) {
                        device.setDeviceOnoff(onOff);
                    } else if (i == 1) {
                        device.setOnoff1(onOff);
                    } else if (i == 2) {
                        device.setOnoff2(onOff);
                    } else {
                        device.setOnoff3(onOff);
                    }
                }
            }
            if (json.has("CWL")) {
                device.setCWL(mergeWays(device.getCWL(), json.getJSONArray("CWL")));
            }
            if (json.has("LEL")) {
                device.setLEL(mergeWays(device.getLEL(), json.getJSONArray("LEL")));
            }
            if (json.has("RO")) {
                device.setRelayOnoff(json.getInt("RO"));
            }
            if (json.has("UO")) {
                device.setUsbOnoff(json.getInt("UO"));
            }
            if (json.has("LE")) {
                device.setRgblevel(json.getInt("LE"));
            }
            if (json.has("LVL")) {
                device.setRgblevel(json.getInt("LVL"));
            }
            if (json.has("R")) {
                device.setR(json.getInt("R"));
            }
            if (json.has("G")) {
                device.setG(json.getInt("G"));
            }
            if (json.has("B")) {
                device.setB(json.getInt("B"));
            }
            if (json.has("WY")) {
                device.setR(json.getInt("WY"));
            }
            setTimers(device, json);
            if (json.has("DT")) {
                device.setDuration(json.getInt("DT"));
            }
            if (json.has("ST")) {
                device.setShockAlarmSetting(json.getInt("ST"));
            }
            if (json.has("MA")) {
                device.setMA(json.getInt("MA"));
            }
            if (json.has("OT")) {
                device.setOT(json.getInt("OT"));
            }
            if (json.has("UID")) {
                device.setUID(json.getInt("UID"));
            }
            if (json.has("PWS")) {
                device.setPWS(json.getString("PWS"));
            }
            if (json.has("BL")) {
                device.setBL(json.getInt("BL"));
            }
            if (json.has("ZX")) {
                device.setZX(json.getInt("ZX"));
            }
            if (json.has("ZX1")) {
                device.setZX1(json.getJSONArray("ZX1").toString());
            }
            if (json.has("ZX2")) {
                device.setZX2(json.getJSONArray("ZX2").toString());
            }
            if (json.has("ZX3")) {
                device.setZX3(json.getJSONArray("ZX3").toString());
            }
            if (json.has("ZX4")) {
                device.setZX4(json.getJSONArray("ZX4").toString());
            }
            if (json.has("SD1")) {
                device.setSceneId1(json.getInt("SD1"));
            }
            if (json.has("SD2")) {
                device.setSceneId2(json.getInt("SD2"));
            }
            if (json.has("SD3")) {
                device.setSceneId3(json.getInt("SD3"));
            }
            if (json.has("SD4")) {
                device.setSceneId4(json.getInt("SD4"));
            }
            if (json.has("SD5")) {
                device.setSceneId5(json.getInt("SD5"));
            }
            if (json.has("LG")) {
                device.setLG(json.getString("LG"));
            }
            if (json.has("istmpec")) {
                device.setKwm(json.getInt("istmpec"));
            }
            if (json.has("DE")) {
                device.setWf4(json.getInt("DE"));
            }
            if (json.has("PW")) {
                // Watts as a decimal, kept in tenths of a watt.
                device.setPower((int) (json.getDouble("PW") * 10));
            }
            if (json.has("BA")) {
                device.setBatteryPercent(json.getInt("BA"));
            }
            if (json.has("TP")) {
                device.setTemp(json.getString("TP"));
            }
            if (json.has("HY")) {
                device.setHumidity(json.getString("HY"));
            }
            if (json.has("AQI")) {
                device.setAQI(json.getString("AQI"));
            }
            if (json.has("PM25")) {
                device.setPM25(json.getString("PM25"));
            }
            if (json.has("PM10")) {
                device.setPM10(json.getString("PM10"));
            }
            if (json.has("CHCO")) {
                device.setCHCO(json.getString("CHCO"));
            }
            if (json.has("TVOC")) {
                device.setTOVC(json.getString("TVOC"));
            }
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
        SubDeviceManage.getInstance().addDeviceSync(device);
    }

    /**
     * OF is the light of RGB lights (1 and 12) and the state of every other type.
     */
    private static void setOnOff(SubDevice device, int onOff) {
        if (device.getDeviceType() == 1 || device.getDeviceType() == 12) {
            device.setRgbOnoff(onOff);
        } else {
            device.setDeviceOnoff(onOff);
        }
    }

    /**
     * A four-way list written over the stored one; a -1 entry keeps the stored value.
     */
    private static String mergeWays(String stored, JSONArray reported) throws JSONException {
        JSONArray merged = new JSONArray();
        JSONArray old = isEmptyString(stored) ? new JSONArray() : new JSONArray(stored);
        for (int i = 0; i < reported.length(); i++) {
            int value = reported.getInt(i);
            if (value == -1) {
                value = i < old.length() ? old.getInt(i) : 0;
            }
            merged.put(value);
        }
        return merged.toString();
    }

    /**
     * Timer keys: TS and TE list month, day, hour and minute; WF holds the weekday flags. The
     * first way is stored without suffix, the second and third with suffix 1 and 2, and the
     * fourth way of the four-way light as TS4/TE4 text and Wf4.
     */
    private static void setTimers(SubDevice device, JSONObject json) throws JSONException {
        String[] suffixes = {"", "1", "2", "3", "4", "r", "u"};
        int[] ways = {0, 0, 1, 2, 3, 0, 1};
        for (int i = 0; i < suffixes.length; i++) {
            String ts = "TS" + suffixes[i];
            String te = "TE" + suffixes[i];
            String wf = "WF" + suffixes[i];
            int way = ways[i];
            if (json.has(ts)) {
                JSONArray start = json.getJSONArray(ts);
                if (way == 3) {
                    device.setTS4(start.toString());
                } else if (start.length() == 4) {
                    setTimerStart(device, way, start.getInt(0), start.getInt(1), start.getInt(2), start.getInt(3));
                }
            }
            if (json.has(te)) {
                JSONArray end = json.getJSONArray(te);
                if (way == 3) {
                    device.setTE4(end.toString());
                } else if (end.length() == 4) {
                    setTimerEnd(device, way, end.getInt(0), end.getInt(1), end.getInt(2), end.getInt(3));
                }
            }
            if (json.has(wf)) {
                int flags = json.getInt(wf);
                if (way == 0) {
                    device.setWf(flags);
                } else if (way == 1) {
                    device.setWf1(flags);
                } else if (way == 2) {
                    device.setWf2(flags);
                } else {
                    device.setWf4(flags);
                }
            }
        }
    }

    private static void setTimerStart(SubDevice device, int way, int month, int day, int hour, int minute) {
        if (way == 0) {
            device.setMm(month);
            device.setDd(day);
            device.setSh(hour);
            device.setSm(minute);
        } else if (way == 1) {
            device.setMm1(month);
            device.setDd1(day);
            device.setSh1(hour);
            device.setSm1(minute);
        } else {
            device.setMm2(month);
            device.setDd2(day);
            device.setSh2(hour);
            device.setSm2(minute);
        }
    }

    private static void setTimerEnd(SubDevice device, int way, int month, int day, int hour, int minute) {
        if (way == 0) {
            device.setEmm(month);
            device.setEdd(day);
            device.setEh(hour);
            device.setEm(minute);
        } else if (way == 1) {
            device.setEmm1(month);
            device.setEdd1(day);
            device.setEh1(hour);
            device.setEm1(minute);
        } else {
            device.setEmm2(month);
            device.setEdd2(day);
            device.setEh2(hour);
            device.setEm2(minute);
        }
    }

    /**
     * The stored sub-devices missing from a fresh list of the gateway's sub-devices, matched on
     * gateway MAC and Zigbee MAC.
     */
    public static List<SubDevice> getDiffrents(ArrayList<SubDevice> fresh, List<SubDevice> stored) {
        Set<String> keys = new HashSet<>();
        for (SubDevice device : fresh) {
            keys.add(device.getDeviceMac() + device.getZigbeeMac());
        }
        List<SubDevice> missing = new ArrayList<>();
        for (SubDevice device : stored) {
            if (!keys.contains(device.getDeviceMac() + device.getZigbeeMac())) {
                missing.add(device);
            }
        }
        return missing;
    }

    /**
     * The cached main devices missing from the subscribed list, matched on MAC.
     */
    public static List<XlinkDevice> getDiffrent(List<XlinkDevice> subscribed, List<XlinkDevice> cached) {
        Set<String> macs = new HashSet<>();
        for (XlinkDevice device : subscribed) {
            macs.add(device.getDeviceMac());
        }
        List<XlinkDevice> missing = new ArrayList<>();
        for (XlinkDevice device : cached) {
            if (!macs.contains(device.getDeviceMac())) {
                missing.add(device);
            }
        }
        return missing;
    }

    /**
     * The user name that a lock's user list gives to a user id and unlock type, or "" when the
     * list has no such user.
     */
    public static String getIDtoUserName(SubDevice device, String lockType, String userId) {
        if (isEmptyString(device.getUserList())) {
            return "";
        }
        try {
            JSONArray users = new JSONArray(device.getUserList());
            Gson gson = new Gson();
            for (int i = 0; i < users.length(); i++) {
                UserList user = gson.fromJson(users.getJSONObject(i).toString(), UserList.class);
                if (userId.equals(user.getUserId()) && lockType.equals(user.getLockType())) {
                    return user.getNikeName() == null ? "" : user.getNikeName();
                }
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
        return "";
    }

    // ---------------------------------------------------------------------------------------
    // Cloud devices
    // ---------------------------------------------------------------------------------------

    /**
     * Turns one entry of the cloud's subscribed-device list (id, mac, product_id, name,
     * is_online, firmware_version) into the device cached under its MAC, updating a cached device
     * in place. The type comes from the product id, except that a cached device keeps its type
     * when the product is unknown. The device is cached through a post to handler, so the device
     * lists change only on the handler's thread. Returns null for an entry without a MAC.
     */
    public static XlinkDevice subscribeToDevice(String deviceInfo, Handler handler) {
        try {
            JSONObject json = new JSONObject(deviceInfo);
            String mac = json.optString("mac");
            if (isEmptyString(mac)) {
                return null;
            }
            XlinkDevice cached = DeviceManage.getInstance().getDevice(mac);
            final XlinkDevice device = cached == null ? new XlinkDevice() : cached;
            device.setDeviceMac(mac);
            if (device.getxDevice() == null) {
                device.setxDevice(new XDevice(mac));
            }
            device.setDeviceId(json.optInt("id", device.getDeviceId()));
            String productId = json.optString("product_id", device.getProductId());
            device.setProductId(productId);
            int type = getTypeByProductId(productId);
            if (type != 0 || cached == null) {
                device.setDeviceType(type);
            }
            if (json.has("name") && !isEmptyString(json.optString("name"))) {
                device.setDeviceName(json.optString("name"));
            } else if (isEmptyString(device.getDeviceName())) {
                device.setDeviceName(typeToNikeName(false, device.getDeviceType()));
            }
            if (json.has("is_online")) {
                device.setDeviceState(json.optBoolean("is_online") ? 1 : 0);
            }
            if (!isEmptyString(json.optString("firmware_version"))) {
                device.setSoftwareVer(json.optString("firmware_version"));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DeviceManage.getInstance().addDevice(device);
                }
            });
            return device;
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
            return null;
        }
    }

    /**
     * Opens the screen of the main device's type (the long press on its tile) with the standard
     * extras "isdevice" and "device-mac". A type whose screen is not in the app opens nothing.
     */
    public static void onClickDevice(Activity activity, XlinkDevice device) {
        if (device == null) {
            return;
        }
        String screen = deviceScreen(device.getDeviceType());
        if (screen == null) {
            BaseApplication.getLogger().i("no screen for device type " + device.getDeviceType());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdevice", true);
        bundle.putString("device-mac", device.getDeviceMac());
        bundle.putBoolean("is-sub", false);
        activity.startActivity(new Intent().setClassName(activity, screen).putExtras(bundle));
    }

    /**
     * Opens the screen of the sub-device's type with the standard extras "isdevice", "device-mac"
     * (its gateway), "is-sub" and "zigbee-mac". A type whose screen is not in the app opens
     * nothing.
     */
    public static void onClickDevice(Activity activity, SubDevice subDevice) {
        if (subDevice == null) {
            return;
        }
        String screen = subDeviceScreen(subDevice.getDeviceType());
        if (screen == null) {
            BaseApplication.getLogger().i("no screen for sub-device type " + subDevice.getDeviceType());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdevice", true);
        bundle.putString("device-mac", subDevice.getDeviceMac());
        bundle.putBoolean("is-sub", true);
        bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
        activity.startActivity(new Intent().setClassName(activity, screen).putExtras(bundle));
    }

    /**
     * The screen (its class name) of a main device type, null for a type with no screen.
     */
    private static String deviceScreen(int deviceType) {
        switch (deviceType) {
            case 100:
                return "com.calrezo.remotecontroller.activity.RemoteListActivity";
            case 1042:
                return "com.calrezo.wifimetrtingplugin.WifiMetrtingPluginActivity";
            case 1043:
                return "com.calrezo.air.Air2Activity";
            case 1044:
                return "com.calrezo.gas.activity.SecondGasActivity";
            case 2049:
                return "com.landalia.activity.MainControlActivity";
            case 3001:
            case 3003:
            case 3005:
            case 3007:
                return "com.calrezo.hwnbiot.NbGasActivity";
            case 3000:
            case 3002:
            case 3004:
            case 3006:
                return "com.calrezo.hwnbiot.NbMoreActivity";
            case NB_WATCH_TYPE:
                return "com.calrezo.protecthousekeeper.WatchActivity";
            case 769:
            case 770:
            case 771:
                return "com.calrezo.gateway.GwActivity";
            default:
                return null;
        }
    }

    /**
     * The screen (its class name) of a sub-device type, null for a type with no screen.
     */
    private static String subDeviceScreen(int deviceType) {
        switch (deviceType) {
            case 1:
            case 12:
                return "com.calrezo.rgb.RGBControlActivity";
            case 2:
            case 3:
            case 4:
                return "com.calrezo.onoff.SecondOnOffActivity";
            case 5:
                return "com.calrezo.zigbee.controller.activity.RemoteListActivity";
            case 9:
                return "com.calrezo.onoff.SituationSwitchActivity";
            case 10:
                return "com.calrezo.rgb.FourLightControlActivity";
            case 11:
                return "com.calrezo.rgb.ColorTempLightControlActivity";
            case 13:
            case 15:
                return "com.calrezo.onoff.WirelessSwitchActivity";
            case 16:
                return "com.calrezo.onoff.DimimmerSwitchActivity";
            case 21:
                return "com.calrezo.temphum.TempHumSecondActivity";
            case 23:
                return "com.calrezo.devicecommon.SoundAndLightAlarmActivity";
            case 26:
                return "com.calrezo.air.Air2Activity";
            case 67:
                return "com.calrezo.onoff.SecondPlugActivity";
            case 68:
            case 71:
                return "com.calrezo.metrtingplugin.PowerColumnChartActivity";
            case 70:
                return "com.calrezo.onoff.LockActivity";
            // Sensors, buttons and the other sub-devices without a screen of their own (the
            // curtain controller 69, types 6, 7, 8 and 27) open their settings.
            case 6:
            case 7:
            case 8:
            case 27:
            case 69:
            case 14:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 24:
            case 25:
            case 28:
            case 29:
            case 49:
            case 50:
                return "com.calrezo.devicecommon.MoreMenuActivity";
            default:
                return null;
        }
    }

    /**
     * The cloud ids of all cached main devices, for the message queries.
     */
    public static JSONArray getdeviceid() {
        JSONArray ids = new JSONArray();
        for (XlinkDevice device : DeviceManage.getInstance().getDevices()) {
            if (device.getDeviceId() != 0) {
                ids.put(device.getDeviceId());
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------------------------------
    // Images
    // ---------------------------------------------------------------------------------------

    /**
     * Loads the first icon of a device type.
     */
    public static void loadImage(Context context, ImageView imageView, int deviceType) {
        loadImage(context, imageView, deviceType, 1, R.drawable.bg_custom_layout_send);
    }

    /**
     * Loads icon iconNumber of a device type, showing errorRes when it cannot be loaded.
     */
    public static void loadImage(Context context, ImageView imageView, int deviceType, int iconNumber, int errorRes) {
        loadImage(context, imageView, typeToIcon(deviceType, iconNumber), errorRes, true, false);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, R.drawable.bg_custom_layout_send, true, false);
    }

    public static void loadImage(Context context, ImageView imageView, String url, boolean needSave) {
        loadImage(context, imageView, url, R.drawable.bg_custom_layout_send, needSave, false);
    }

    /**
     * Loads an image URL into a view (an ImageView's image, any other view's background),
     * showing errorRes when it cannot be loaded. With needSave the loaded image is cached by
     * URL and shown from the cache next time; round cuts it to a circle. The URL is kept in the
     * view's tag R.drawable.bg_custom_layout_send, so a late result for a URL that the view no
     * longer shows is dropped.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int errorRes, boolean needSave, boolean round) {
        imageView.setTag(R.drawable.bg_custom_layout_send, url);
        if (isEmptyString(url)) {
            imageView.setImageResource(errorRes);
            return;
        }
        Drawable cached = DrawableIconUtils.getInstance().getDrawableIcon(url);
        if (cached != null) {
            imageView.setImageDrawable(cached);
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().error(errorRes))
                .into(new SimpleTargetCallback<Drawable>(imageView, url, needSave, round));
    }

    /**
     * Loads an image URL as the left drawable of a text view.
     */
    public static void loadImageToTextLeft(Context context, TextView textView, String url, int errorRes, boolean needSave) {
        Drawable cached = DrawableIconUtils.getInstance().getDrawableIcon(url);
        if (cached != null) {
            setLeftDrawable(textView, cached);
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().error(errorRes))
                .into(new TextLeftTargetCallback<Drawable>(textView, url, needSave));
    }

    /**
     * Loads an image URL as the left drawable of a radio button.
     */
    public static void loadImageToRadioButtonLeft(Context context, RadioButton radioButton, String url, int errorRes, boolean needSave) {
        Drawable cached = DrawableIconUtils.getInstance().getDrawableIcon(url);
        if (cached != null) {
            setLeftDrawable(radioButton, cached);
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().error(errorRes))
                .into(new RadioButtonLeftTargetCallback<Drawable>(radioButton, url, needSave));
    }

    private static void setLeftDrawable(TextView textView, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * The drawable as a bitmap: a bitmap drawable's own bitmap, any other drawable drawn at its
     * intrinsic size (at least 1 × 1).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // ---------------------------------------------------------------------------------------
    // Values and texts
    // ---------------------------------------------------------------------------------------

    /**
     * A Celsius temperature in Fahrenheit; round rounds to the nearest degree, otherwise the
     * result is truncated.
     */
    public static int getTemp(int celsius, boolean round) {
        double fahrenheit = celsius * 1.8 + 32;
        return round ? (int) Math.round(fahrenheit) : (int) fahrenheit;
    }

    /**
     * The colour temperature of palette index 0 to 9 between the light's lowest (min) and
     * highest (max) colour temperature.
     */
    public static int getColorTemp(int index, int min, int max) {
        return min + (max - min) * index / COLOR_TEMP_STEPS;
    }

    /**
     * The palette index (0 to 9) nearest to a colour temperature between min and max.
     */
    public static int getColorRgb(int colorTemp, int min, int max) {
        if (max == min) {
            return 0;
        }
        int index = Math.round((colorTemp - min) * (float) COLOR_TEMP_STEPS / (max - min));
        return Math.max(0, Math.min(COLOR_TEMP_STEPS, index));
    }

    /**
     * The value with the given number of decimals, rounded half up, e.g. 1.25 with 1 gives "1.3".
     */
    public static String numFormat(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * The weekdays of a timer's WF flags (bit 0 Monday to bit 6 Sunday; bit 7, the enable flag,
     * is ignored), e.g. "Mon Wed"; "Every day" for all seven and "" for none.
     */
    public static String getWkString(Context context, int weekFlags) {
        if ((weekFlags & 0x7F) == 0x7F) {
            return context.getString(R.string.utils_every_day);
        }
        int[] days = {R.string.utils_week_mon, R.string.utils_week_tue, R.string.utils_week_wed,
                R.string.utils_week_thu, R.string.utils_week_fri, R.string.utils_week_sat, R.string.utils_week_sun};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if ((weekFlags & (1 << i)) != 0) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(context.getString(days[i]));
            }
        }
        return builder.toString();
    }

    /**
     * The weekday of a date written year-month-day (e.g. "2024-3-5"); "" if it is not a date.
     */
    public static String getWeek(Context context, String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            return "";
        }
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return context.getString(R.string.utils_weekday_monday);
            case Calendar.TUESDAY:
                return context.getString(R.string.utils_weekday_tuesday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.utils_weekday_wednesday);
            case Calendar.THURSDAY:
                return context.getString(R.string.utils_weekday_thursday);
            case Calendar.FRIDAY:
                return context.getString(R.string.utils_weekday_friday);
            case Calendar.SATURDAY:
                return context.getString(R.string.utils_weekday_saturday);
            default:
                return context.getString(R.string.utils_weekday_sunday);
        }
    }

    /**
     * The string resource of a message body loc key (the resource is named like the key, e.g.
     * "ALRMING_17"), else the one named like the key without its last "_" segment, for texts that
     * do not depend on the device type (e.g. "LOW_POWER_17" takes "LOW_POWER"); R.string.unknow
     * for a key without either.
     */
    public static int getBodyString(String bodyLocKey) {
        Context context = BaseApplication.getMyApplication();
        int resId = isEmptyString(bodyLocKey) ? 0
                : context.getResources().getIdentifier(bodyLocKey, "string", context.getPackageName());
        if (resId == 0 && bodyLocKey != null && bodyLocKey.lastIndexOf('_') > 0) {
            resId = context.getResources().getIdentifier(bodyLocKey.substring(0, bodyLocKey.lastIndexOf('_')), "string", context.getPackageName());
        }
        return resId == 0 ? R.string.unknow : resId;
    }

    /**
     * The device type of a body loc key: its last "_" segment, e.g. "ALRMING_17" gives 17; -1
     * when that segment is not a number.
     */
    public static int getType(String bodyLocKey) {
        if (bodyLocKey == null) {
            return -1;
        }
        String[] parts = bodyLocKey.split("_");
        try {
            return Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The diary picture of an alarm of a device type, given as its body loc key or as the key's
     * text; 0 when the alarm has no picture of its own.
     */
    public static int getImageDiary(Context context, String type, String alarm) {
        if (isEmptyString(alarm)) {
            return 0;
        }
        for (String kind : DIARY_KINDS) {
            String key = kind + "_" + type;
            int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (alarm.equals(key) || (resId != 0 && alarm.equals(context.getString(resId)))) {
                return diaryImage(type, kind);
            }
        }
        return 0;
    }

    private static int diaryImage(String type, String kind) {
        boolean alarm = kind.equals("ALRMING") || kind.equals("TAMPER_ALARM");
        switch (type) {
            case "17":
                return alarm ? R.drawable.diary_door_open : R.drawable.diary_door_closer;
            case "18":
                return alarm ? R.drawable.diary_wl_leak : R.drawable.diary_wl;
            case "19":
                return alarm ? R.drawable.diary_hs1ms_man : R.drawable.diary_hs1ms;
            case "20":
                return alarm ? R.drawable.diary_hs1sa_smoke : R.drawable.diary_hs1sa;
            case "22":
                return alarm ? R.drawable.diary_hs1cg_smoke : R.drawable.diary_hs1cg;
            case "24":
                return alarm ? R.drawable.diary_hs1ca_co : R.drawable.diary_hs1ca;
            case "49":
                return alarm ? R.drawable.diary_sos : 0;
            case "1043":
                if (kind.equals("CHCO")) {
                    return R.drawable.alarm_chco;
                } else if (kind.equals("PM10")) {
                    return R.drawable.alarm_pm10;
                } else if (kind.equals("PM25")) {
                    return R.drawable.alarm_pm25;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * The alarm states a sound-and-light alarm can follow for a device type: the entries of the
     * type's device_N_alarm array (format strings with one %s); null for a type without one.
     */
    private static String[] getAlarmStates(Context context, int deviceType) {
        int arrayId;
        switch (deviceType) {
            case 1:
            case 12:
                arrayId = R.array.device_1_alarm;
                break;
            case 2:
                arrayId = R.array.device_2_alarm;
                break;
            case 3:
                arrayId = R.array.device_3_alarm;
                break;
            case 4:
                arrayId = R.array.device_4_alarm;
                break;
            case 5:
                arrayId = R.array.device_5_alarm;
                break;
            case 6:
                arrayId = R.array.device_6_alarm;
                break;
            case 7:
            case 16:
                arrayId = R.array.device_7_alarm;
                break;
            case 8:
                arrayId = R.array.device_8_alarm;
                break;
            case 9:
            case 13:
            case 14:
            case 15:
                arrayId = R.array.device_9_alarm;
                break;
            case 10:
                arrayId = R.array.device_10_alarm;
                break;
            case 11:
                arrayId = R.array.device_11_alarm;
                break;
            case 17:
                arrayId = R.array.device_17_alarm;
                break;
            case 18:
                arrayId = R.array.device_18_alarm;
                break;
            case 19:
                arrayId = R.array.device_19_alarm;
                break;
            case 20:
                arrayId = R.array.device_20_alarm;
                break;
            case 21:
                arrayId = R.array.device_21_alarm;
                break;
            case 22:
                arrayId = R.array.device_22_alarm;
                break;
            case 23:
                arrayId = R.array.device_23_alarm;
                break;
            case 24:
                arrayId = R.array.device_24_alarm;
                break;
            case 25:
                arrayId = R.array.device_25_alarm;
                break;
            case 26:
                arrayId = R.array.device_26_alarm;
                break;
            case 27:
                arrayId = R.array.device_27_alarm;
                break;
            case 28:
                arrayId = R.array.device_28_alarm;
                break;
            case 49:
                arrayId = R.array.device_49_alarm;
                break;
            case 50:
                arrayId = R.array.device_50_alarm;
                break;
            case 67:
                arrayId = R.array.device_67_alarm;
                break;
            case 68:
            case 71:
                arrayId = R.array.device_68_alarm;
                break;
            case 69:
                arrayId = R.array.device_69_alarm;
                break;
            case 70:
                arrayId = R.array.device_70_alarm;
                break;
            default:
                return null;
        }
        return context.getResources().getStringArray(arrayId);
    }

    /**
     * The alarm bit of one alarm state of a device type: bit n for entry n of the type's array;
     * 0 for a state the type does not have.
     */
    public static int getSoundAlarm(int deviceType, String alarmState) {
        String[] states = getAlarmStates(BaseApplication.getMyApplication(), deviceType);
        if (states != null) {
            for (int i = 0; i < states.length; i++) {
                if (states[i].equals(alarmState)) {
                    return 1 << i;
                }
            }
        }
        return 0;
    }

    /**
     * The names of the alarm states whose bits are set in alarmBits, joined by ", ".
     */
    public static String getSoundAlarmName(Context context, int deviceType, int alarmBits) {
        String[] states = getAlarmStates(context, deviceType);
        if (states == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < states.length; i++) {
            if ((alarmBits & (1 << i)) != 0) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(String.format(states[i], "").trim());
            }
        }
        return builder.toString();
    }

    /**
     * The message of an xlink cloud error code.
     */
    public static String showHttpCode(int code) {
        Context context = BaseApplication.getMyApplication();
        switch (code) {
            case 4001001:
                return context.getString(R.string.utils_http_err_field_invalid);
            case 4001002:
                return context.getString(R.string.utils_http_err_field_empty);
            case 4001003:
                return context.getString(R.string.utils_http_err_verify_code_missing);
            case 4001004:
                return context.getString(R.string.utils_http_err_verify_code_wrong);
            case 4001005:
                return context.getString(R.string.utils_http_err_phone_registered);
            case 4001006:
                return context.getString(R.string.utils_http_err_email_registered);
            case 4001007:
                return context.getString(R.string.utils_http_err_password_wrong);
            case 4001008:
                return context.getString(R.string.utils_http_err_account_invalid);
            case 4001009:
                return context.getString(R.string.utils_http_err_user_state);
            case 4031003:
                return context.getString(R.string.utils_http_err_token_invalid);
            case 4041011:
                return context.getString(R.string.utils_http_err_user_missing);
            case 5031001:
                return context.getString(R.string.utils_http_err_server);
            default:
                return context.getString(R.string.utils_http_err_unknown);
        }
    }

    /**
     * The message of an error code given as text; a code that is not a number is unknown.
     */
    public static String showHttpCode(String code) {
        try {
            return showHttpCode(Integer.parseInt(code.trim()));
        } catch (RuntimeException e) {
            return BaseApplication.getMyApplication().getString(R.string.utils_http_err_unknown);
        }
    }

    /**
     * The message of a gateway result code (RC, HmConstant.HM_RC).
     */
    public static String showRcCode(int rc) {
        Context context = BaseApplication.getMyApplication();
        switch (rc) {
            case HmConstant.HM_RC.SUCCESS:
                return context.getString(R.string.utils_rc_success);
            case HmConstant.HM_RC.PARAMETER_ERROR:
                return context.getString(R.string.utils_rc_parameter_error);
            case HmConstant.HM_RC.DECRYPTION_FAILURE:
                return context.getString(R.string.utils_rc_decryption_failure);
            case HmConstant.HM_RC.THE_OID_DOES_NOT_EXIST:
                return context.getString(R.string.utils_rc_oid_missing);
            case HmConstant.HM_RC.CID_DOES_NOT_EXIST:
                return context.getString(R.string.utils_rc_cid_missing);
            case HmConstant.HM_RC.PL_CANNOT_BE_EMPTY:
                return context.getString(R.string.utils_rc_pl_empty);
            case HmConstant.HM_RC.TEID_CANNOT_BE_EMPTY:
                return context.getString(R.string.utils_rc_teid_empty);
            case HmConstant.HM_RC.UNKNOWN_ERROR:
            default:
                return context.getString(R.string.utils_rc_unknown_error, rc);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Network
    // ---------------------------------------------------------------------------------------

    /**
     * The SSID of the Wi-Fi the phone is connected to, without quotes; "" when it is not
     * connected.
     */
    public static String getSSid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The phone's IPv4 address on its active network; "127.0.0.1" when it has none.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
        return "127.0.0.1";
    }
}
