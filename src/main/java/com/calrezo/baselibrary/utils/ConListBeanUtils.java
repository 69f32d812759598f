/*
 * Builds linkage condition entries (ConListBean) for a gateway and turns stored entries back into
 * display text. The set* factories fill a new bean with a device id, a type code and one state
 * payload: 0 for a device with an SSBean, 1 for the gateway with an SSBean, 2 for a TimeBean, and
 * 4 for a sound level kept in the bean's EL field. conListToString reverses this by choosing a
 * describer from the bean type and, for type 0, from the sub-device type that SubDeviceManage
 * finds by the gateway MAC and the bean's device id. Each describer maps known codes to localized
 * strings through BaseApplication.getMyApplication(), and returns an empty string for null input
 * or codes it does not know. No state is kept between calls.
 */
package com.calrezo.baselibrary.utils;

import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SSBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.conListBean.TimeBean;

/**
 * Every member is static and the class has no fields, so builders and describers can be called in
 * any order from any caller holding the needed ids.
 */
public class ConListBeanUtils {

    /**
     * Builds schedule text from a TimeBean. WF selects the layout and TS holds four numbers:
     * indices 0 and 1 form the date part and indices 2 and 3 form the time part. A null bean or a
     * WF of Integer.MAX_VALUE gives an empty string.
     */
    private static String timeConListToString(TimeBean timeBean) {
        String s = "";
        if (timeBean == null)
            return s;

        // A WF of Integer.MAX_VALUE leaves s empty on purpose, which matches the exclusion marker
        // named in the builders' Javadoc.
        if (timeBean.getWF() == Integer.MAX_VALUE) {

        } else if (timeBean.getWF() == 0x00 || timeBean.getWF() ==0x80) {   // 不固定日期
            // A null or wrongly sized TS list skips formatting, so a one-off date with bad TS data
            // yields an empty string rather than an index error.
            if (timeBean.getTS() != null) {
                if (timeBean.getTS().size() == 4) {
                    // Example: TS of [3, 7, 9, 5] with WF 0 gives "03-07 09:05", because numFormat
                    // pads each single-digit part.
                    s = numFormat(timeBean.getTS().get(0)) + "-" + numFormat(timeBean.getTS().get(1)) + " " + numFormat(timeBean.getTS().get(2)) + ":" + numFormat(timeBean.getTS().get(3));
                }
            }
        } else {
            // 按星期重复
            s = SmartHomeUtils.getWkString(BaseApplication.getMyApplication(), timeBean.getWF());

            // Any other WF is passed to SmartHomeUtils.getWkString to get weekday text, so the
            // date indices are ignored for repeating schedules.
            if (timeBean.getTS() != null) {
                if (timeBean.getTS().size() == 4) {
                    // Only hour and minute are appended. With TS [3, 7, 9, 5] the result is the
                    // weekday text followed by " 09:05". If TS is missing, only the weekday text
                    // is returned.
                    s = s + " " + numFormat(timeBean.getTS().get(2)) + ":" + numFormat(timeBean.getTS().get(3));
                }
            }
        }
        return s;
    }
    /**
     * 获取设备级 联动详情
     * <p>
     * 备注： 0---OFF  1---ON
     *
     * @param conListBean
     * @param xlinkDevice
     * @return
     */
    public static String conListToString(ConListBean conListBean, XlinkDevice xlinkDevice) {
        // Stays empty when the inputs are null, when the type or sub-device type is not handled
        // below, or when the sub-device cannot be found.
        String s = "";

        if (conListBean == null || xlinkDevice == null)
            return s;

        // The outer switch uses the same type codes the set* builders write with setType: 0 for
        // device, 1 for gateway, 2 for time and 4 for sound level. Any other code returns "".
        switch (conListBean.getType()) {
            case 0:     // 设备  信息

                // The sub-device is resolved from the gateway's MAC together with the entry's
                // device id. A device missing from SubDeviceManage therefore produces no text
                // instead of a guess.
                SubDevice subDevice = SubDeviceManage.getInstance().getDevice(xlinkDevice.getDeviceMac(), conListBean.getDeviceid());

                if (subDevice != null) {
                    // Dispatches on the sub-device type number. A type that has no case here falls
                    // through to an empty result even though the entry itself is valid.
                    switch (subDevice.getDeviceType()) {
                        case 1:
                        // Types 1 and 12 share the RGB describer, which reads only the OF field.
                        case 12:
                            // rgb
                            s = RGBConListToString(conListBean.getSS());
                            break;
                        case 2:
                            // 单火线
                            s = firstOnoffConListToString(conListBean.getSS());
                            break;
                        case 3:
                            // 两火线
                            s = twoOnoffConListToString(conListBean.getSS(), subDevice.getDeviceName());
                            break;
                        case 4:
                            // 三火线
                            s = thirdOnoffConListToString(conListBean.getSS(), subDevice.getDeviceName());
                            break;
                        case 14:    // 门铃
                            s = DoorbellConListToString(conListBean.getSS());
                            break;
                        case 17:    // 门磁
                            s = doorsConListToString(conListBean.getSS());
                            break;
                        case 18:    // 水浸
                            s = waterConListToString(conListBean.getSS());
                            break;
                        case 19:    // 人体
                            s = pirConListToString(conListBean.getSS());
                            break;
                        case 20:    // 烟感
                            s = smokeConListToString(conListBean.getSS());
                            break;
                        case 21:    // thp
                            // The temperature-humidity and air-box describers take the whole bean,
                            // because besides the SSBean values they need the bean's CD comparison
                            // code.
                            s = thpConToString(conListBean);
                            break;
                        case 24:    // 一氧化碳
                            s = coConListToString(conListBean.getSS());
                            break;
                        case 22:    // 天然气报警器
                            s = gasConListToString(conListBean.getSS());
                            break;
                        case 26:    // 空气盒子
                            s = airConListToString(conListBean);
                            break;
                        case 28:
                            s = shockConListToString(conListBean.getSS());
                            break;
                        case 29:
                            s = occupancyConListToString(conListBean.getSS());
                            break;
                        case 49:    // sos
                            s = sosConListToString(conListBean.getSS());
                            break;
                        case 50:
                            s = swConListToString(conListBean.getSS());
                            break;
                        case 67:
                            s = pluginConListToString(conListBean.getSS());
                            break;
                        case 68:
                        // Types 68 and 71 share the metering describer, which reads RO.
                        case 71:
                            s = metrtingPluginConListToString(conListBean.getSS());
                            break;
                        case 70:
                            s = lockConListToString(conListBean.getSS());
                            break;
                    }
                }

                break;
            case 1:     // 网关信息
                // Gateway entries store their state in the same SSBean type as devices, but the
                // describer reads the AT and LO fields.
                s = gatewayConListToString(conListBean.getSS());
                break;
            case 2:     // 用户设定时间任务
                // Time entries carry their data in getTime() rather than getSS(), so they need no
                // device lookup.
                s = timeConListToString(conListBean.getTime());
                break;
            case 4:     // 声光 信息
                // Sound-level entries keep the value on the bean itself, in EL, with no SSBean.
                s = elConListToString(conListBean);
                break;
        }

        return s;
    }


    /**
     * 添加，修改 UserConList，设备信息
     *
     * @param ADRS
     * @param type
     * @param realValue
     * @return
     */
    public static ConListBean setAirConList(int ADRS, int type, int realValue) {
        // Builds a device entry (type 0) for an air or climate sensor. The type argument picks
        // which single SSBean field receives realValue: 0 gives TP and 1 gives HY, both as decimal
        // strings; 2 gives TV and 3 gives P2, both as ints. Any other type leaves the SSBean as
        // constructed. The CD comparison code that airConListToString checks is not set here.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        switch (type) {
            case 0:
                // The int becomes a string, so 25 is stored as "25". The describers then test it
                // with TextUtils.isEmpty and print it verbatim, followed by the unit.
                ssBean.setTP(realValue + "");
                break;
            case 1:
                ssBean.setHY(realValue + "");
                break;
            case 2:
                ssBean.setTV(realValue);
                break;
            case 3:
                ssBean.setP2(realValue);
                break;
        }

        conListBean.setSS(ssBean);
        return conListBean;
    }



    /**
     * 添加，修改 UserConList，设备信息
     *
     * @param ADRS
     * @param type
     * @param hc
     * @param tc
     * @return
     */
    public static ConListBean setThpConList(int ADRS, int type, boolean hc, boolean tc) {
        // Builds a device entry that sets exactly one flag: type 0 writes HA from hc and type 1
        // writes TA from tc. The unused boolean is ignored. For example, type 1 with tc true gives
        // TA = 1.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();

        switch (type) {
            case 0:
                ssBean.setHA(hc ? 1 : 0);
                break;
            case 1:
                ssBean.setTA(tc ? 1 : 0);
                break;
        }
        conListBean.setSS(ssBean);
        return conListBean;
    }


    /**
     * 联动设置时间
     *
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @param wk
     * @return
     */
    public static ConListBean setTimeConList(int month, int day, int hour, int minute, int wk) {
        // Builds a time entry (type 2) with no device id. wk becomes WF, so 0 or 0x80 makes
        // timeConListToString show a date, while other values show weekday text. The four numbers
        // go to setTS in month, day, hour, minute order.
        ConListBean conListBean = new ConListBean();
        conListBean.setType(0x02);

        TimeBean timeBean = new TimeBean();
        timeBean.setTS(month, day, hour, minute);
        timeBean.setWF(wk);
        conListBean.setTime(timeBean);
        return conListBean;
    }




    /**
     * 设备级 联动 ,用Integer.MAX_VALUE表示 排除
     * <p>
     * 备注： 0---OFF  1---ON
     *
     * @param ADRS
     * @param type
     * @param on
     * @return
     */
    public static ConListBean setOnoffConList(int ADRS, int type, boolean on) {
        // Builds a device entry for multi-gang switches. The cases use deliberate fall-through so
        // that several OF fields share one value: 0 sets OF1, 1 sets OF2, 2 sets OF3, 4 sets OF1
        // and OF2, and 3 sets OF1, OF2 and OF3.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        switch (type) {
            case 0:     // OF 系列设备
                ssBean.setOF1(on ? 1 : 0);
                break;
            // This case has no break, so execution continues into case 1 and also sets OF2. A type
            // of 4 with on false therefore gives OF1 = 0 and OF2 = 0.
            case 4:     // 继续设置 OF2
                ssBean.setOF1(on ? 1 : 0);
            case 1:
                ssBean.setOF2(on ? 1 : 0);
                break;
            // This case also falls through, into case 2. A type of 3 with on true sets all three
            // gangs to 1. The describers stop at the first gang that is set, so such an entry is
            // described by gang one only.
            case 3:     // 继续设置 OF3
                ssBean.setOF1(on ? 1 : 0);
                ssBean.setOF2(on ? 1 : 0);
            case 2:
                ssBean.setOF3(on ? 1 : 0);
                break;
        }
        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * 设备级 联动 ,用Integer.MAX_VALUE表示 排除
     * <p>
     * 备注： 0---OFF  1---ON
     *
     * @param ADRS
     * @param type
     * @param ro
     * @param uo
     * @return
     */
    public static ConListBean setPluginConList(int ADRS, int type, boolean ro, boolean uo) {
        // Builds a device entry for a plug. Type 0 sets RO, type 1 sets UO, and type 2 sets RO and
        // then falls through to also set UO. pluginConListToString reads only RO.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();

        switch (type) {
            case 0:
                ssBean.setRO(ro ? 1 : 0);
                break;
            // The missing break is what makes type 2 write both fields, RO from ro and UO from uo.
            case 2:     // 继续设置 UO
                ssBean.setRO(ro ? 1 : 0);
            case 1:
                ssBean.setUO(uo ? 1 : 0);
                break;
        }

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * RGB 联动 ,用Integer.MAX_VALUE表示 排除
     * <p>
     * 备注： 0---OFF  1---ON
     *
     * @param ADRS
     * @param on
     * @return
     */
    public static ConListBean setRGBConList(int ADRS, boolean on) {
        // Builds a device entry with OF set to 1 or 0, which is what RGBConListToString maps to
        // its on and off texts.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(on ? 1 : 0);

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * 温控器 联动 ,用Integer.MAX_VALUE表示 排除
     * <p>
     * 备注： 0---OFF  1---ON
     *
     * @param ADRS
     * @return
     */
    public static ConListBean setThermostatConList(int ADRS, boolean on) {
        // Has the same payload as the RGB builder, OF as 1 or 0, but is matched to the thermostat
        // texts when described.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(on ? 1 : 0);

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * 网关 联动，用Integer.MAX_VALUE表示 排除
     * <p>
     * 备注： AT---  1:  外出布防。2： 在家布防    0：撤防 （布防状态设置好后，可同时设置对应的LO）
     * LO---  0：OFF  1：ON
     *
     * @param ADRS
     * @param lightOf 0---off     1---on
     * @return
     */
    public static ConListBean setLOGatewayConList(int ADRS, boolean lightOf) {
        // Builds a gateway entry (type 1) with only LO set. gatewayConListToString describes LO
        // only when AT holds Integer.MAX_VALUE, because AT is checked first.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x01);

        SSBean ssBean = new SSBean();
        ssBean.setLO(lightOf ? 1 : 0);

        conListBean.setSS(ssBean);
        return conListBean;
    }


    /**
     * 网关 联动，用Integer.MAX_VALUE表示 排除
     * <p>
     * 备注： AT---  1:  外出布防。2： 在家布防    0：撤防 （布防状态设置好后，可同时设置对应的LO）
     * LO---  0：OFF  1：ON
     *
     * @param ADRS
     * @param at   1:  外出布防。2： 在家布防    0：撤防 （布防状态设置好后，可同时设置对应的LO）
     * @return
     */
    public static ConListBean setAlarmGatewayConList(int ADRS, int at) {
        // Builds a gateway entry (type 1) with the raw AT code. The describer knows 0, 1 and 2,
        // and any other number yields empty text.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x01);

        SSBean ssBean = new SSBean();
        ssBean.setAT(at);

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * 设备级 联动,用Integer.MAX_VALUE表示 排除
     * <p>
     * 备注：0x04 声音级别设置
     *
     * @return
     */
    public static ConListBean setELConList(int ADRS, int el) {
        // Builds a sound-level entry (type 4). EL is stored on the bean itself and no SSBean is
        // attached, which is why elConListToString receives the whole bean.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x04);

        conListBean.setEL(el);

        return conListBean;
    }

    /**
     * 设置门铃为按下
     * @param ADRS
     * @return
     */
    public static ConListBean setDoorbellConList(int ADRS) {
        // Always stores OF = 1, the only value DoorbellConListToString turns into text.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(1);
        conListBean.setSS(ssBean);

        return conListBean;
    }

    /**
     *
     * @param ADRS
     * @param oF
     * @return
     */
    public static ConListBean setMetrtingPluginConList(int ADRS, boolean oF) {
        // The metering plug's state goes into RO, not OF, matching metrtingPluginConListToString.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);
        SSBean ssBean = new SSBean();
        ssBean.setRO(oF ? 1 : 0);
        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     *
     * @param ADRS
     * @param oF
     * @return
     */
    public static ConListBean setShockConList(int ADRS, boolean oF) {
        // Stores OF as 1 or 0. shockConListToString maps 1 to the alarm text and 0 to the
        // alarm-off text.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);
        SSBean ssBean = new SSBean();
        ssBean.setOF(oF ? 1 : 0);
        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     *
     * @param ADRS
     * @param oF
     * @return
     */
    public static ConListBean setRgbConList(int ADRS, boolean oF) {
        // Builds the same OF 1/0 payload as setRGBConList.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);
        SSBean ssBean = new SSBean();
        ssBean.setOF(oF ? 1 : 0);
        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * sw 联动 ,用Integer.MAX_VALUE表示 排除
     *
     * @param ADRS
     * @return
     */
    public static ConListBean setSwConList(int ADRS, int of) {
        // Stores the raw OF code unchanged. swConListToString knows 0 to 3, so any other code is
        // kept in the entry but shown as empty text.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(of);

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * 紧急按钮报警 联动 ,用Integer.MAX_VALUE表示 排除
     * <p>
     * @param ADRS
     * @return
     */
    public static ConListBean setSosConList(int ADRS, boolean open) {
        // Stores OF as 1 or 0, the two codes sosConListToString knows.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(open ? 1 : 0);

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * 门磁、人体
     * <p>
     * @param ADRS
     * @return
     */
    public static ConListBean setDoorsAndPirConList(int ADRS, int of) {
        // Stores the raw OF code, which is shared by door and motion sensors. doorsConListToString
        // knows 0 to 4 and pirConListToString knows 0 to 8.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(of);

        conListBean.setSS(ssBean);
        return conListBean;
    }


    /**
     * 门锁
     * <p>
     * @param ADRS
     * @return
     */
    public static ConListBean setLockConList(int ADRS, boolean open) {
        // Stores OF as 1 for open and 0 for closed, mapped by lockConListToString.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(open ? 1 : 0);

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     *  人体
     * <p>
     * @param ADRS
     * @return
     */
    public static ConListBean setOccupancyConList(int ADRS, boolean open) {
        // Stores OF as 1 or 0, the two codes occupancyConListToString recognizes.
        ConListBean conListBean = new ConListBean();
        conListBean.setDeviceid(ADRS);
        conListBean.setType(0x00);

        SSBean ssBean = new SSBean();
        ssBean.setOF(open ? 1 : 0);

        conListBean.setSS(ssBean);
        return conListBean;
    }

    /**
     * 门铃
     * @param ssBean
     * @return
     */
    private static String DoorbellConListToString(SSBean ssBean) {
        // Only OF == 1 gives the pressed text. Any other value, including 0, leaves the result
        // empty.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 1) {
                conListString = BaseApplication.getMyApplication().getString(R.string.txt_status_doorbell_pressed);
            }
        }

        return conListString;
    }

    /**
     * RGB转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String RGBConListToString(SSBean ssBean) {
        // OF 0 gives the off text and OF 1 gives the on text. Every other value returns "".
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.rgb_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.rgb_on);
            }
        }
        return conListString;
    }

    /**
     * 二火线开关 设备信息转成字符串
     *
     * @param ssBean
     * @param name
     * @return
     */
    private static String twoOnoffConListToString(SSBean ssBean, String name) {
        // Gang labels are stored in the device name, separated by the literal sequence "&^$" (the
        // characters are escaped because split takes a regex). name must be non-null because split
        // runs before the null check on ssBean.
        String conListString = "";
        String[] names = name.split("\\&\\^\\$");

        // Fewer than two labels means no text, even if the state is valid.
        if (ssBean != null && names.length > 1) {

            // 先看of1
            if (ssBean.getOF1() == 0) {
                conListString = names[0] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            } else if (ssBean.getOF1() == 1) {
                conListString = names[0] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
            } else {
                // of1未设置，查询of2
                if (ssBean.getOF2() == 0) {
                    conListString = names[1] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
                } else if (ssBean.getOF2() == 1) {
                    conListString = names[1] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
                }
            }
        }

        return conListString;
    }

    /**
     * 温控器
     *
     * @param ssBean
     * @return
     */
    private static String thermostatConListToString(SSBean ssBean) {
        // Maps OF 0 and 1 to the thermostat off and on texts. The explicit Integer.MAX_VALUE test
        // treats that value as excluded.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() != Integer.MAX_VALUE) {
                if (ssBean.getOF() == 0) {
                    conListString = BaseApplication.getMyApplication().getString(R.string.thermostat_off);
                } else if (ssBean.getOF() == 1) {
                    conListString = BaseApplication.getMyApplication().getString(R.string.thermostat_on);
                }
            }
        }

        return conListString;
    }


    /**
     * 三火线开关 设备信息转成字符串
     *
     * @param ssBean
     * @param name
     * @return
     */
    private static String thirdOnoffConListToString(SSBean ssBean, String name) {
        // Works like the two-gang version but needs at least three labels, checking OF1, then OF2,
        // then OF3 and using only the first gang that holds 0 or 1.
        String conListString = "";

        String[] names = name.split("\\&\\^\\$");

        if (ssBean != null && names.length > 2) {

            // of((1)，1是开 0 是关)   先看of1
            if (ssBean.getOF1() == 0) {
                conListString = names[0] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            } else if (ssBean.getOF1() == 1) {
                conListString = names[0] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
            } else {

                // of1未设置，查询of2
                if (ssBean.getOF2() == 0) {
                    conListString = names[1] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
                } else if (ssBean.getOF2() == 1) {
                    conListString = names[1] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
                } else {

                    // of2未设置，查询of3
                    if (ssBean.getOF3() == 0) {
                        conListString = names[2] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
                    } else if (ssBean.getOF3() == 1) {
                        conListString = names[2] + " " + BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
                    }
                }
            }
        }

        return conListString;
    }

    /**
     * 单火线开关 设备信息转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String firstOnoffConListToString(SSBean ssBean) {
        // Reads OF1, the field setOnoffConList writes for type 0, and returns no label prefix
        // because a single gang needs no name.
        String conListString = "";
        if (ssBean != null) {
            if (ssBean.getOF1() == 0) {
                conListString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            } else if (ssBean.getOF1() == 1) {
                conListString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
            }
        }
        return conListString;
    }


    /**
     * 插座转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String pluginConListToString(SSBean ssBean) {
        // Reads RO only, so UO values set by setPluginConList do not appear in the text.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getRO() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.relay_off);
            } else if (ssBean.getRO() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.relay_on);
            }
        }

        return conListString;
    }

    /**
     * 计量插座转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String metrtingPluginConListToString(SSBean ssBean) {
        // Also reads RO, but uses the generic power on and off strings instead of the relay
        // strings.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getRO() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
            } else if (ssBean.getRO() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
            }
        }

        return conListString;
    }


    /**
     * RGB转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String rgbConListToString(SSBean ssBean) {
        // Gives the same mapping as RGBConListToString: OF 0 for off, OF 1 for on, and anything
        // else empty.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.rgb_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.rgb_on);
            }
        }

        return conListString;
    }


    /**
     * 网关 转成字符串
     *
     * @param conListGateWayBean
     * @return
     */
    private static String gatewayConListToString(SSBean conListGateWayBean) {
        // AT takes priority over LO. As long as AT is not Integer.MAX_VALUE, LO is never looked
        // at, and an unknown AT code gives empty text.
        String conListString = "";

        if (conListGateWayBean != null) {
            if (conListGateWayBean.getAT() != Integer.MAX_VALUE) {
                if (conListGateWayBean.getAT() == 0x00) {
                    //撤防
                    conListString = BaseApplication.getMyApplication().getString(R.string.Disarm);
                } else if (conListGateWayBean.getAT() == 0x02) {
                    //在家布防
                    conListString = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                } else if (conListGateWayBean.getAT() == 0x01) {
                    //外出布防
                    conListString = BaseApplication.getMyApplication().getString(R.string.OutAway);
                }

            } else {

                // 0表示off， 1表示on
                if (conListGateWayBean.getLO() == Integer.MAX_VALUE) {
                    // 排除，不显示
                } else {
                    // LO is read only when AT is the exclusion value. 0 and 1 map to the gateway
                    // light off and on texts.
                    if (conListGateWayBean.getLO() == 0) {
                        conListString = BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off);
                    } else if (conListGateWayBean.getLO() == 1) {
                        conListString = BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on);
                    }
                }
            }
        }
        return conListString;
    }

    /**
     * 烟感转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String smokeConListToString(SSBean ssBean) {
        // OF 0 gives the alarm-off text and OF 1 the smoke-alarm text. Other codes give "".
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.alarm_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.smoke_tamper_smoke_alarm);
            }
        }

        return conListString;
    }

    /**
     * 水浸转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String waterConListToString(SSBean ssBean) {
        // Water sensors know four OF codes, 0 to 3: two for the water state itself and two tamper
        // variants.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.alarm_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.water_on);
            } else if (ssBean.getOF() == 0x02) {
                conListString = BaseApplication.getMyApplication().getString(R.string.water_tamper_no_water);
            } else if (ssBean.getOF() == 0x03) {
                conListString = BaseApplication.getMyApplication().getString(R.string.water_tamper_water);
            }
        }

        return conListString;
    }

    /**
     * 人体转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String pirConListToString(SSBean ssBean) {
        // The PIR describer recognizes OF codes 0 through 8. Codes 4 to 8 select separate
        // close-variant strings, and Integer.MAX_VALUE or any other code yields "".
        String pirConListString = "";

        if (ssBean != null && ssBean.getOF() != Integer.MAX_VALUE) {

            if (ssBean.getOF() == 0x00) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_close);
            } else if (ssBean.getOF() == 0x01) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_open);
            } else if (ssBean.getOF() == 0x02) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_tamper_no_body_passby);
            } else if (ssBean.getOF() == 0x03) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_tamper_somebody_passby);
            } else if (ssBean.getOF() == 0x04) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_close1);
            } else if (ssBean.getOF() == 0x05) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_close2);
            } else if (ssBean.getOF() == 0x06) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_close5);
            } else if (ssBean.getOF() == 0x07) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_close10);
            } else if (ssBean.getOF() == 0x08) {
                pirConListString = BaseApplication.getMyApplication().getString(R.string.pir_close30);
            }
        }

        return pirConListString;
    }

    /**
     * Maps OF 0 to the shared alarm-off text and OF 1 to the shock alarm text.
     */
    private static String shockConListToString(SSBean ssBean) {
        String conListString = "";

        if (ssBean != null) {

            if (ssBean.getOF() == 0x00) {
                conListString = BaseApplication.getMyApplication().getString(R.string.alarm_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.shock_state_alarm);
            }
        }

        return conListString;
    }

    /**
     * Maps OF 1 and 0 to the two occupancy state texts. Other values return "".
     */
    private static String occupancyConListToString(SSBean ssBean) {
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.txt_occupancy_state1);
            } else if (ssBean.getOF() == 0x00) {
                conListString = BaseApplication.getMyApplication().getString(R.string.txt_occupancy_state0);
            }
        }

        return conListString;
    }

    /**
     * 门锁转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String lockConListToString(SSBean ssBean) {
        // Uses the same Close and Open strings as the door describer for OF 0 and 1.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                conListString = BaseApplication.getMyApplication().getString(R.string.Close);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.Open);
            }
        }

        return conListString;
    }

    /**
     * sos报警器转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String sosConListToString(SSBean ssBean) {
        // OF 0 and 1 map to the SOS off and on texts.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.device_sos_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.device_sos_on);
            }
        }

        return conListString;
    }

    /**
     * sw转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String swConListToString(SSBean ssBean) {
        // Reuses the gateway arming strings for codes 0 to 2, and the SOS-on string for code 3.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() != Integer.MAX_VALUE) {
                if (ssBean.getOF() == 0x00) {
                    //撤防
                    conListString = BaseApplication.getMyApplication().getString(R.string.Disarm);
                } else if (ssBean.getOF() == 0x01) {
                    //外出布防
                    conListString = BaseApplication.getMyApplication().getString(R.string.OutAway);
                } else if (ssBean.getOF() == 0x02) {
                    //在家布防
                    conListString = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                } else if (ssBean.getOF() == 0x03) {
                    conListString = BaseApplication.getMyApplication().getString(R.string.device_sos_on);
                }
            }

        }

        return conListString;
    }

    /**
     * 门磁转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String doorsConListToString(SSBean ssBean) {
        // Codes 0 and 1 give closed and open, 2 and 3 give the door/PIR disarm and arm texts, and
        // 4 gives a further door-open text.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() != Integer.MAX_VALUE) {
                if (ssBean.getOF() == 0x00) {
                    //关闭
                    conListString = BaseApplication.getMyApplication().getString(R.string.Close);
                } else if (ssBean.getOF() == 0x01) {
                    //打开
                    conListString = BaseApplication.getMyApplication().getString(R.string.Open);
                } else if (ssBean.getOF() == 0x02) {
                    //撤防
                    conListString = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_dis_arm);
                } else if (ssBean.getOF() == 0x03) {
                    conListString = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_arm);
                } else if (ssBean.getOF() == 0x04) {
                    conListString = BaseApplication.getMyApplication().getString(R.string.door_open1);
                }
            }

        }

        return conListString;
    }


    /**
     * 空气盒子转成字符串
     *
     * @param conListBean
     * @return
     */
    private static String airConListToString(ConListBean conListBean) {
        // conListBean must be non-null, because getSS is called without a check. conListToString
        // has already checked it before dispatching here.
        String conListString = "";

        SSBean ssBean = conListBean.getSS();

        // The fields are tried in a fixed priority: TP, HY, CC, P2, then P1. Only the first
        // present one is described, so an entry holding both TP and HY shows temperature only.
        if (ssBean != null) {
            // 先判断tphy是否存在，如果存在的话，在判断
            if (!TextUtils.isEmpty(ssBean.getTP())) {

                // CD 3 selects the "above" text and CD 4 the "below" text. Any other CD leaves the
                // prefix empty, so the result starts with a tab.
                if (conListBean.getCD() == 0x03) {
                    // 高于
                    conListString = BaseApplication.getMyApplication().getString(R.string.temp_up);
                } else if (conListBean.getCD() == 0x04) {
                    // 低于
                    conListString = BaseApplication.getMyApplication().getString(R.string.temp_low);
                }

                // Example: TP "25" with CD 3 gives the temp-up text + "\t25" + the Celsius unit
                // string.
                conListString = conListString + "\t" + ssBean.getTP() + BaseApplication.getMyApplication().getString(R.string.cCompany);
            } else if (!TextUtils.isEmpty(ssBean.getHY())) {
                if (conListBean.getCD() == 0x03) {
                    // 高于
                    conListString = BaseApplication.getMyApplication().getString(R.string.hum_up);
                } else if (conListBean.getCD() == 0x04) {
                    // 低于
                    conListString = BaseApplication.getMyApplication().getString(R.string.hum_low);
                }

                // Has the same layout as temperature: prefix, tab, value and the humidity unit
                // string, with no padding of the value.
                conListString = conListString + "\t" + ssBean.getHY() + BaseApplication.getMyApplication().getString(R.string.hCompany);
            } else if (ssBean.getCC() != Integer.MAX_VALUE && conListBean.getCD() == 0x03) {

                // HCHO超标
                conListString = conListString + "" + "\t" + BaseApplication.getMyApplication().getString(R.string.txt_status_air_HCHO_exceed);
            } else if (ssBean.getP2() != Integer.MAX_VALUE && conListBean.getCD() == 0x03) {

                // PM2.5超标
                conListString = conListString + "" + "\t" + BaseApplication.getMyApplication().getString(R.string.txt_status_air_PM25_exceed);
            } else if (ssBean.getP1() != Integer.MAX_VALUE && conListBean.getCD() == 0x03) {

                // PM10超标
                conListString = conListString + "" + "\t" + BaseApplication.getMyApplication().getString(R.string.txt_status_air_PM10_exceed);
            }
        }

        return conListString;
    }

    /**
     * thp转成字符串
     *
     * @param conListBean
     * @return
     */
    private static String thpConToString(ConListBean conListBean) {
        // Mirrors the first two branches of airConListToString: TP first, then HY, with CD 3 or 4
        // choosing the above or below prefix. Pollutant fields are ignored, and other cases return
        // "".
        String s = "";

        SSBean ssBean = conListBean.getSS();
        if (ssBean != null) {
            // 先判断tphy是否存在，如果存在的话，在判断
            if (!TextUtils.isEmpty(ssBean.getTP())) {
                if (conListBean.getCD() == 0x03) {
                    // 高于
                    s = BaseApplication.getMyApplication().getString(R.string.temp_up);
                } else if (conListBean.getCD() == 0x04) {
                    // 低于
                    s = BaseApplication.getMyApplication().getString(R.string.temp_low);
                }

                // Example: TP "18" with CD 4 gives the temp-low text + "\t18" + the unit string.
                // With no CD match it is just "\t18" + the unit.
                s = s + "\t" + ssBean.getTP() + BaseApplication.getMyApplication().getString(R.string.cCompany);
            } else if (!TextUtils.isEmpty(ssBean.getHY())) {
                if (conListBean.getCD() == 0x03) {
                    // 高于
                    s = BaseApplication.getMyApplication().getString(R.string.hum_up);
                } else if (conListBean.getCD() == 0x04) {
                    // 低于
                    s = BaseApplication.getMyApplication().getString(R.string.hum_low);
                }

                s = s + "\t" + ssBean.getHY() + BaseApplication.getMyApplication().getString(R.string.hCompany);
            }
        }
        return s;
    }

    /**
     * 一氧化碳转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String coConListToString(SSBean ssBean) {
        // OF 0 gives the alarm-off text and OF 1 the carbon monoxide alarm text.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.alarm_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.co_co_alarm);
            }
        }

        return conListString;
    }

    /**
     * 天然气转成字符串
     *
     * @param ssBean
     * @return
     */
    private static String gasConListToString(SSBean ssBean) {
        // Gas detectors use the same 0/1 scheme, with 1 mapped to the gas alarm text.
        String conListString = "";

        if (ssBean != null) {
            if (ssBean.getOF() == 0x00) {
                // 等于off
                conListString = BaseApplication.getMyApplication().getString(R.string.alarm_off);
            } else if (ssBean.getOF() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.gas_gas_alarm);
            }
        }

        return conListString;
    }

    /**
     * 声光转成字符串
     *
     * @param conListBean
     * @return
     */
    private static String elConListToString(ConListBean conListBean) {
        // Reads EL from the bean rather than from an SSBean. 0 means low, 1 means high, and any
        // other level shows nothing.
        String conListString = "";

        if (conListBean != null) {
            if (conListBean.getEL() == 0x00) {
                // 低
                conListString = BaseApplication.getMyApplication().getString(R.string.device_el_low);
            } else if (conListBean.getEL() == 0x01) {
                conListString = BaseApplication.getMyApplication().getString(R.string.device_el_high);
            }
        }

        return conListString;
    }


    /**
     * 格式化数字，小于10，再数字前面加上0
     *
     * @param data
     * @return
     */
    private static String numFormat(int data) {
        // Pads single digits to two characters. 5 gives "05" and 12 gives "12". Any value below
        // 10, negative ones included, takes the padded branch, so -3 gives "0-3".
        String returnStr = "";

        if (data >= 10) {
            returnStr = data + "";
        } else {
            returnStr = "0" + data;
        }
        return returnStr;
    }

}
