/*
 * Builds CheckListBean conditions for sub-device states, gateway modes, time windows and an EL
 * value, and turns stored conditions back into localized display text. Each set* factory fills one
 * bean with a type code (0 for a sub-device SS block, 1 for a gateway SS block, 2 for a time
 * window, 4 for EL) and, except for the time builder, a target device id. checkListToString reads
 * the same type code to pick a reader; for type 0 it also looks up the sub-device under the
 * gateway's MAC and picks a reader by device type. The readers treat Integer.MAX_VALUE in a field
 * as not set, and most unmatched values fall back to an empty string. Text comes from string
 * resources through the application instance, so it follows the app's locale.
 */
package com.calrezo.baselibrary.utils;

import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SSBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.CheckListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.checkListBean.TimeBeanX;

public class CheckListBeanUtils {

    /**
     * Type 1 marks a gateway-level condition; AT is stored unchanged, and gatewayCheckListToString
     * maps 0, 1 and 2 back to disarmed, away and at-home text.
     */
    public static CheckListBean setAlarmGatewayCheckList(int deviceId, int AT) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(1);

        SSBean ssBean = new SSBean();
        ssBean.setAT(AT);
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Type 0 ties the condition to the sub-device deviceId; the flag becomes OF 1 or 0, which
     * rgbCheckListToString reads back for device types 1 and 12.
     */
    public static CheckListBean setRgbCheckList(int deviceId, boolean isOpen) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        ssBean.setOF(isOpen? 1 : 0);
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * No device id is set on this bean, and type 2 routes it to timeCheckToString. cycle becomes
     * the week flag there: 0 or 128 prints a dated window, and any other value prints weekday text
     * with only the times.
     */
    public static CheckListBean setTimeCheckList(int startMonth, int startDay, int startHour , int startMinute , int endMonth , int endDay , int endHour,  int endMinute, int cycle) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setType(2);

        TimeBeanX timeBean = new TimeBeanX();
        timeBean.setTS(startMonth, startDay, startHour , startMinute);
        timeBean.setTE(endMonth , endDay , endHour ,endMinute);
        timeBean.setWkflag(cycle);
        checkListBean.setTime(timeBean);
        return checkListBean;
    }

    /**
     * checkType picks the single SS field that carries value: 0 writes it as text to TP, 1 as text
     * to HY, 2 to TV, 3 to P2. Any other checkType leaves the SS block with nothing set. For
     * example, checkType 1 with value 65 stores HY "65".
     */
    public static CheckListBean setAirCheckList(int deviceId, int checkType, int value) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        switch (checkType){
            case 0:
                ssBean.setTP(value +"");
                break;
            case 1:
                ssBean.setHY(value +"");
                break;
            case 2:
                ssBean.setTV(value);
                break;
            case 3:
                ssBean.setP2(value);
                break;
            default:
                break;
        }

        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Only one flag is used per call: checkType 0 writes open1 to HA, and checkType 1 writes open2
     * to TA. The other flag is ignored, and any other checkType sets neither.
     */
    public static CheckListBean setThpCheckList(int deviceId, int checkType, boolean open1, boolean open2) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        switch (checkType){
            case 0://湿度
                ssBean.setHA(open1?1:0);
                break;
            case 1://温度
                ssBean.setTA(open2?1:0);
                break;
            default:
                break;
        }

        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    public static CheckListBean setPluginCheckList(int deviceId, int channelNums, boolean open0, boolean open1) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        // Case 2 has no break and falls into case 1, so channelNums 2 writes RO from open0 and UO
        // from open1, 1 writes only UO, and 0 writes only RO. For example, 2 with open0 true and
        // open1 false gives RO 1 and UO 0, which pluginCheckListToString shows as the on/USB-off
        // text. Other values leave SS empty.
        switch (channelNums){
            case 2://有两路
                ssBean.setRO(open0?1:0);
            case 1://有一路
                ssBean.setUO(open1?1:0);
                break;
            case 0:
                ssBean.setRO(open0?1:0);
                break;
        }

        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Writes only RO, the single output that metrtingPluginCheckListToString reads for device
     * types 68 and 71.
     */
    public static CheckListBean setMetrtingPluginCheckList(int deviceId, boolean open0) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        ssBean.setRO(open0?1:0);

        checkListBean.setSS(ssBean);

        return checkListBean;

    }

    /**
     * state goes to OF unchanged rather than as a boolean, so callers can pass the 0–3 range that
     * the door and PIR readers decode, including the extra states 2 and 3.
     */
    public static CheckListBean setDoorsAndPirCheckList(int deviceId, int state) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        ssBean.setOF(state);
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Every channel written here gets the same isOpen value.
     */
    public static CheckListBean setOnoffCheckList(int deviceId, int channelNums, boolean isOpen) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        // Cases 4 and 3 have no break and fall into the case below them. So 0 sets OF1, 4 sets OF1
        // and OF2, 1 sets OF2, 3 sets OF1, OF2 and OF3, and 2 sets OF3; any other channelNums
        // leaves SS empty. For example, 3 with isOpen true gives OF1, OF2 and OF3 all equal to 1.
        switch (channelNums){
            case 0:// 1路
                ssBean.setOF1(isOpen?1:0);
                break;
            case 4:// 1路 自锁
                ssBean.setOF1(isOpen?1:0);
            case 1:// 2路
                ssBean.setOF2(isOpen?1:0);
                break;
            case 3:// 2 路 自锁
                ssBean.setOF1(isOpen?1:0);
                ssBean.setOF2(isOpen?1:0);
            case 2:// 3路
                ssBean.setOF3(isOpen?1:0);
                break;
        }
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * OF is passed through unchanged; for device type 50, swCheckListToString reads 0–3 as disarm,
     * at-home, away and SOS-on text.
     */
    public static CheckListBean setSwCheckList(int deviceId, int OF) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        ssBean.setOF(OF);
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Gateway-level (type 1) condition on LO. gatewayCheckListToString reads LO only when AT is
     * Integer.MAX_VALUE.
     */
    public static CheckListBean setLOGatewayCheckList(int deviceId, boolean isOpen) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(1);

        SSBean ssBean = new SSBean();
        ssBean.setLO(isOpen?1:0);
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Same shape as setRgbCheckList: type 0 with OF 1 or 0, which sosCheckListToString maps back
     * to SOS on/off text.
     */
    public static CheckListBean setSosCheckList(int deviceId, boolean isOpen) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        ssBean.setOF(isOpen?1:0);
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Same shape again; thermostatCheckListToString reads this OF for device type 27.
     */
    public static CheckListBean setThermostatCheckList(int deviceId, boolean isOpen) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(0);

        SSBean ssBean = new SSBean();
        ssBean.setOF(isOpen?1:0);
        checkListBean.setSS(ssBean);

        return checkListBean;
    }

    /**
     * Type 4 stores EL directly on the bean with no SS block; elCheckListToString maps 0 to low
     * and 1 to high text.
     */
    public static CheckListBean setELCheckList(int deviceId, int EL) {
        CheckListBean checkListBean = new CheckListBean();
        checkListBean.setDeviceId(deviceId);
        checkListBean.setType(4);

        checkListBean.setEL(EL);

        return checkListBean;
    }



    /**
     * 查询状态
     */
    public static String checkListToString(CheckListBean bean, XlinkDevice device) {
        // Dispatches on the bean's type: 0 resolves the sub-device and picks a reader by its
        // device type, 2 formats the time window, 1 the gateway block and 4 the EL value. Any
        // other type, a sub-device that isn't found, or an unlisted device type leaves this empty
        // initial string.
        String string = "";
        if(bean == null || device == null){
            return "";
        }
        switch (bean.getType()){
            case 0:
                // The lookup uses both the gateway's MAC and the bean's device id; a null result
                // skips formatting and returns "".
                SubDevice subDevice = SubDeviceManage.getInstance().getDevice(device.getDeviceMac(), bean.getDeviceId());
                if(subDevice != null){
                    switch (subDevice.getDeviceType()){
                        //RGB燈 或者RGBCCT灯
                        case 12:
                        // Types 12 and 1 share the RGB reader, and further down 68 and 71 share
                        // the metering-plug reader.
                        case 1:
                            string = rgbCheckListToString(bean.getSS());
                            break;
                        case 67:
                            string = pluginCheckListToString(bean.getSS());
                            break;
                        case 50://四路开关
                            string = swCheckListToString(bean.getSS());
                            break;
                        case 21:
                            // Types 21, 26 and 29 pass the whole bean instead of just SS because
                            // their readers also compare the CD code.
                            string = thpCheckToString(bean);
                            break;
                        //门磁
                        case 17:
                            string = doorsCheckListToString(bean.getSS());
                            break;
                        //人体红外开关
                        case 19:
                            string = pirCheckListToString(bean.getSS());
                            break;
                        case 26:
                            string = airCheckListToString(bean);
                            break;
                        //报警SOS
                        case 49:
                            string = sosCheckListToString(bean.getSS());
                            break;
                        case 27:
                            string = thermostatCheckListToString(bean.getSS());
                            break;
                        case 29://人体存在
                            string = occupancyCheckListToString(bean);
                            break;
                        case 68:
                        case 71:
                            string = metrtingPluginCheckListToString(bean.getSS());
                            break;
                    }
                }

                break;
            case 2:
                string = timeCheckToString(bean.getTime());
                break;
            case 1:
                string = gatewayCheckListToString(bean.getSS());
                break;
            case 4:
                string = elCheckListToString(bean);
                break;
        }

        return string;
    }

    /**
     * RO 0 gives power-off and 1 gives power-on; any other RO, including the unset
     * Integer.MAX_VALUE, or a null SS gives "".
     */
    private static String metrtingPluginCheckListToString(SSBean ss) {
        String string = "";
        if(ss != null){
            if(ss.getRO() == 0){
                string = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            }else if(ss.getRO() == 1){
                string = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
            }
        }
        return string;
    }

    /**
     * Shows only the first present field, in the order TP, HY, CC, P2, P1. CD 3 picks the
     * over-upper-limit label and 4 the under-lower-limit label, and the value follows a tab. For
     * example, TP "28" with CD 3 gives the temperature-upper text, a tab, then 28. With any other
     * CD the result starts with the tab.
     */
    private static String airCheckListToString(CheckListBean bean) {
        String string = "";
        SSBean ss = bean.getSS();
        if(ss == null){
            return string;
        }

        // TextUtils.isEmpty treats both null and "" as not set, so an empty TP string moves on to
        // the HY check.
        if(!TextUtils.isEmpty(ss.getTP())){//温度
            if(bean.getCD() == 3){//超上限
                string = BaseApplication.getMyApplication().getString(R.string.temp_check_up);
            }else if(bean.getCD() == 4){//超下限
                string = BaseApplication.getMyApplication().getString(R.string.temp_check_low);
            }
            string += "\t" + ss.getTP();
        }else if(!TextUtils.isEmpty(ss.getHY())){//湿度
            if(bean.getCD() == 3){//超上限
                string = BaseApplication.getMyApplication().getString(R.string.hum_check_up);
            }else if(bean.getCD() == 4){//超下限
                string = BaseApplication.getMyApplication().getString(R.string.hum_check_low);
            }
            string += "\t" + ss.getHY();
        }else if(ss.getCC() != Integer.MAX_VALUE && bean.getCD() == 3){//超上限
            string += "\t" + BaseApplication.getMyApplication().getString(R.string.txt_status_air_HCHO_exceed);
        }else if(ss.getP2() != Integer.MAX_VALUE && bean.getCD() == 3){//P2.5 超上限
            string += "\t" + BaseApplication.getMyApplication().getString(R.string.txt_status_air_PM25_exceed);
        }else if(ss.getP1() != Integer.MAX_VALUE && bean.getCD() == 3){//P10 超上限
            string += "\t" + BaseApplication.getMyApplication().getString(R.string.txt_status_air_PM10_exceed);
        }

        return string;
    }

    /**
     * Works like the air reader but only for TP and HY, and each value gets a unit suffix from
     * resources (cCompany for temperature, hCompany for humidity). TP wins when both are set, and
     * an SS with neither gives "".
     */
    private static String thpCheckToString(CheckListBean bean) {
        String string = "";
        SSBean ss = bean.getSS();
        if(ss == null){
            return string;
        }

        if(!TextUtils.isEmpty(ss.getTP())){//温度
            if(bean.getCD() == 3){//超上限
                string = BaseApplication.getMyApplication().getString(R.string.temp_up);
            }else if(bean.getCD() == 4){//超下限
                string = BaseApplication.getMyApplication().getString(R.string.temp_low);
            }
            string += "\t" + ss.getTP() + BaseApplication.getMyApplication().getString(R.string.cCompany);
        }else if(!TextUtils.isEmpty(ss.getHY())){//湿度
            if(bean.getCD() == 3){//超上限
                string = BaseApplication.getMyApplication().getString(R.string.hum_up);
            }else if(bean.getCD() == 4){//超下限
                string = BaseApplication.getMyApplication().getString(R.string.hum_low);
            }
            string += "\t" + ss.getHY() + BaseApplication.getMyApplication().getString(R.string.hCompany);
        }

        return string;

    }

    /**
     * AT takes precedence: when AT is set, LO is ignored even if present. AT 0, 1 and 2 map to
     * disarm, away and at-home. Other AT or LO values, or neither field set, give "".
     */
    private static String gatewayCheckListToString(SSBean ss) {
        String string = "";
        if(ss == null){
            return "";
        }

        if(ss.getAT() != Integer.MAX_VALUE){
            if(ss.getAT() == 0){
                string = BaseApplication.getMyApplication().getString(R.string.Disarm);
            }else if(ss.getAT() == 2){
                string = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
            }else if(ss.getAT() == 1){
                string = BaseApplication.getMyApplication().getString(R.string.OutAway);
            }else{
                string = "";
            }
        }else if(ss.getLO() != Integer.MAX_VALUE){
            if(ss.getLO() == 0){
                string = BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off);
            }else if(ss.getLO() == 1){
                string = BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on);
            }else{
                string = "";
            }
        }else{
            string = "";
        }
        return string;
    }

    /**
     * LV (text) wins over OF. LV gets the CD 3/4 limit label, a tab, the value and a light unit.
     * Otherwise OF 0 or 1 picks one of two occupancy state texts, and anything else gives "".
     */
    private static String occupancyCheckListToString(CheckListBean bean) {
        String string = "";
        SSBean ss = bean.getSS();
        if(ss == null){
            return string;
        }

        if(!TextUtils.isEmpty(ss.getLV())){
            if(bean.getCD() == 3){//超上限
                string = BaseApplication.getMyApplication().getString(R.string.light_check_up);
            }else if(bean.getCD() == 4){//超下限
                string = BaseApplication.getMyApplication().getString(R.string.light_check_low);
            }
            string += "\t" + ss.getLV()
             + BaseApplication.getMyApplication().getString(R.string.light_company);
        }else if(ss.getOF() != Integer.MAX_VALUE){
            if(ss.getOF() == 0){
                string = BaseApplication.getMyApplication().getString(R.string.txt_occupancy_state0);
            }else if(ss.getOF() == 1){
                string = BaseApplication.getMyApplication().getString(R.string.txt_occupancy_state1);
            }else{
                string = "";
            }
        }else{
            string = "";
        }

        return string;
    }

    /**
     * 获取继电器检查结果
     */
    private static String pluginCheckListToString(SSBean ss) {
        // Matches the RO/UO pair against eight combinations, where Integer.MAX_VALUE means that
        // output is absent: relay only, USB only, or both. For example, RO MAX_VALUE with UO 1
        // gives the USB-on text, while RO 2 or both absent give "".
        String string = "";
        if(ss == null){
            string = "";
        }else if(ss.getRO() == 0 && ss.getUO() == Integer.MAX_VALUE){//关
            string = BaseApplication.getMyApplication().getString(R.string.relay_off);
        }else if(ss.getRO() == 1 && ss.getUO() == Integer.MAX_VALUE){
            string = BaseApplication.getMyApplication().getString(R.string.relay_on);
        }else if(ss.getRO() == Integer.MAX_VALUE && ss.getUO() == 0){
            string = BaseApplication.getMyApplication().getString(R.string.plugin_usb_off);
        }else if(ss.getRO() == Integer.MAX_VALUE && ss.getUO() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.plugin_usb_on);
        }else if(ss.getRO() == 0 && ss.getUO() == 0){
            string = BaseApplication.getMyApplication().getString(R.string.plugin_off_usb_off);
        }else if(ss.getRO() == 1 && ss.getUO() == 0){
            string = BaseApplication.getMyApplication().getString(R.string.plugin_on_usb_off);
        }else if(ss.getRO() == 0 && ss.getUO() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.plugin_off_usb_on);
        }else if(ss.getRO() == 1 && ss.getUO() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.plugin_on_usb_on);
        }else{
            string = "";
        }

        return string;
    }

    /**
     * 获取RGB灯状态结果
     */
    private static String rgbCheckListToString(SSBean ss) {
        // OF 0 and 1 map to off and on; a null SS or any other OF, the unset marker included,
        // gives "".
        String string = "";
        if(ss == null){
            string = "";
        }else if(ss.getOF() == 0){//关
            string = BaseApplication.getMyApplication().getString(R.string.rgb_off);
        }else if(ss.getOF() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.rgb_on);
        }else{
            string = "";
        }
        return string;
    }

    /**
     * 獲取門磁狀態
     */
    private static String doorsCheckListToString(SSBean ss) {
        // OF 0–3 map to closed, open, disarmed (2) and armed (3). An unset OF, a null SS or a
        // value above 3 gives "".
        String string = "";
        if(ss == null || ss.getOF() == Integer.MAX_VALUE){
            return string;
        }else if(ss.getOF() == 0){//关
            string = BaseApplication.getMyApplication().getString(R.string.Close);
        }else if(ss.getOF() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.Open);
        }else if(ss.getOF() == 2){
            string = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_dis_arm);
        }else if(ss.getOF() == 3){
            string = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_arm);
        }
        return string;
    }


    /**
     * 獲取人體紅外狀態
     */
    private static String pirCheckListToString(SSBean ss) {
        // Uses the same OF 0–3 scheme as the door reader but with PIR texts; 2 and 3 are the
        // tamper texts for nobody and somebody passing by.
        String string = "";
        if(ss == null || ss.getOF() == Integer.MAX_VALUE){
            return string;
        }else if(ss.getOF() == 0){//关
            string = BaseApplication.getMyApplication().getString(R.string.pir_close);
        }else if(ss.getOF() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.pir_open);
        }else if(ss.getOF() == 2){
            string = BaseApplication.getMyApplication().getString(R.string.pir_tamper_no_body_passby);
        }else if(ss.getOF() == 3){
            string = BaseApplication.getMyApplication().getString(R.string.pir_tamper_somebody_passby);
        }
        return string;
    }


    /**
     * 獲取SOS狀態
     */
    private static String sosCheckListToString(SSBean ss) {
        // No unset check is needed here, because Integer.MAX_VALUE matches neither 0 nor 1 and
        // leaves "".
        String string = "";
        if(ss == null ){
            return string;
        }else if(ss.getOF() == 0){//关
            string = BaseApplication.getMyApplication().getString(R.string.device_sos_off);
        }else if(ss.getOF() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.device_sos_on);
        }
        return string;
    }

    /**
     * 獲取溫控器狀態
     */
    private static String thermostatCheckListToString(SSBean ss) {
        // OF 0 or 1 gives thermostat off or on text; anything else gives "".
        String string = "";
        if(ss == null || ss.getOF() == Integer.MAX_VALUE){
            return string;
        }else if(ss.getOF() == 0){//关
            string = BaseApplication.getMyApplication().getString(R.string.thermostat_off);
        }else if(ss.getOF() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.thermostat_on);
        }
        return string;
    }


    /**
     * 獲取開關狀態
     */
    private static String swCheckListToString(SSBean ss) {
        // Reuses the gateway mode texts plus SOS: OF 0 disarm, 1 at-home, 2 away, 3 SOS-on. Here 1
        // and 2 run the other way round from gatewayCheckListToString, where AT 1 is away and 2 is
        // at-home.
        String string = "";
        if(ss == null || ss.getOF() == Integer.MAX_VALUE){
            return string;
        }else if(ss.getOF() == 0){
            string = BaseApplication.getMyApplication().getString(R.string.Disarm);
        }else if(ss.getOF() == 1){
            string = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
        }else if(ss.getOF() == 2){
            string = BaseApplication.getMyApplication().getString(R.string.OutAway);
        }
        else if(ss.getOF() == 3){
            string = BaseApplication.getMyApplication().getString(R.string.device_sos_on);
        }
        return string;
    }


    /**
     * EL 0 gives the low text and 1 the high text; any other value gives "".
     */
    private static String elCheckListToString(CheckListBean bean) {
        String string = "";
        if(bean != null ){
            if(bean.getEL() == 0){
                string = BaseApplication.getMyApplication().getString(R.string.device_el_low);
            }else if(bean.getEL() == 1){
                string = BaseApplication.getMyApplication().getString(R.string.device_el_high);
            }
        }
        return string;
    }


    /**
     * 通过timeBean获取字符串
     */
    private static String timeCheckToString(TimeBeanX timeBean) {
        // The week flag picks the format. Flags 0 and 128 print a dated range from TS and TE, each
        // read as a four-element list: indices 0–1 are joined by "-" and 2–3 by ":". For example,
        // TS [3,5,8,0] and TE [3,6,18,30] give "03-05 08:00--03-06 18:30".
        String string = "";
        if(timeBean == null){
            return "";
        }

        // Integer.MAX_VALUE (unset) matches neither branch and returns "". Lists of the wrong size
        // also leave the dated branch at "".
        if(timeBean.getWkflag() != Integer.MAX_VALUE &&
                (timeBean.getWkflag() == 0 || timeBean.getWkflag() == 128)){
            if(timeBean.getTS() != null && timeBean.getTS().size() == 4 &&
                    timeBean.getTE() != null && timeBean.getTE().size() == 4){
                string = numFormat(timeBean.getTS().get(0)) + "-" + numFormat(timeBean.getTS().get(1)) +
                        " " + numFormat(timeBean.getTS().get(2)) + ":" + numFormat(timeBean.getTS().get(3)) + "--" +
                        numFormat(timeBean.getTE().get(0)) + "-" + numFormat(timeBean.getTE().get(1)) +
                        " " + numFormat(timeBean.getTE().get(2)) + ":" + numFormat(timeBean.getTE().get(3));
            }
        }else if(timeBean.getWkflag() != Integer.MAX_VALUE &&
                (timeBean.getWkflag() != 0 && timeBean.getWkflag() != 128)){
            // Any other flag starts with the weekday text from SmartHomeUtils.getWkString and
            // appends only hour:minute, e.g. " 08:00--18:30". If the lists are malformed, the
            // weekday text is returned alone.
            string = SmartHomeUtils.getWkString(BaseApplication.getMyApplication() ,timeBean.getWkflag());
            if(timeBean.getTS() != null && timeBean.getTS().size() == 4 &&
                    timeBean.getTE() != null && timeBean.getTE().size() == 4){
                string += " " + numFormat(timeBean.getTS().get(2)) + ":" + numFormat(timeBean.getTS().get(3)) + "--" +
                        numFormat(timeBean.getTE().get(2)) + ":" + numFormat(timeBean.getTE().get(3));
            }
        }

        return string;
    }

    /**
     * Left-pads to two digits by adding "0" below 10: 7 becomes "07", while 10 and 123 stay as
     * they are. A negative input also gets the prefix, so -5 becomes "0-5".
     */
    private static String numFormat(int num){
        if(num >= 10){
            return num+"";
        }
        return "0"+num;
    }

}
