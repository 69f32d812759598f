/*
 * Enumerates device types, each holding the integer code passed to its constructor and returned by
 * getValue; getHmDeviceType maps a code back to its constant through a switch that repeats those
 * codes and returns null for a code it does not list. Because getHmDeviceType is an instance
 * method, a caller needs some constant to call it on, e.g. DEVICE_ZIGBEE_RGB.getHmDeviceType(0x44)
 * yields DEVICE_ZIGBEE_METRTING_PLUGIN whatever the receiver.
 */
package com.calrezo.hwnbiot.modle;

public enum HmDeviceType {
    /**ZigBee 设备**/
    DEVICE_ZIGBEE_RGB(0x01),             /// RGB LIGHT
    DEVICE_ZIGBEE_ONE_ONOFF(0x02),       /// 1路开关
    DEVICE_ZIGBEE_TWO_ONOFF(0x03),       /// 2路开关
    DEVICE_ZIGBEE_THREE_ONOFF(0x04),       /// 3路开关
    DEVICE_ZIGBEE_RC(0x05),              /// 红外转发
    DEVICE_ZIGBEE_RELAY(0x06),           /// 继电器
    DEVICE_ZIGBEE_DIMIMMER_SWITCH(0x07), /// 亮度调节
    DEVICE_ZIGBEE_LAMP_HOLDER(0x08),     /// 灯头
    DEVICE_ZIGBEE_SITUATION_SWITCH(0x09),  /// 情景
    DEVICE_ZIGBEE_FOUR_LIGHT(0x0A),        /// 4路灯控开关
    DEVICE_ZIGBEE_COLOR_TEMP(0x0B),        /// 双色温灯控

    /**ZigBee感应类设备**/
    DEVICE_ZIGBEE_DOORS(0x11),
    DEVICE_ZIGBEE_WATER(0x12),
    DEVICE_ZIGBEE_PIR(0x13),
    DEVICE_ZIGBEE_SMOKE(0x14),
    DEVICE_ZIGBEE_THP(0x15),
    DEVICE_ZIGBEE_GAS(0x16),
    DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM(0x17),
    DEVICE_ZIGBEE_CO(0x18),
    DEVICE_ZIGBEE_ILLUMINANCE(0x19),
    DEVICE_ZIGBEE_AIR(0x1A),         /// 空气粉尘传感器
    DEVICE_ZIGBEE_THERMOSTAT(0x1B),  /// 地暖温控器
    DEVICE_ZIGBEE_SHOCK(0x1C),

    DEVICE_ZIGBEE_SOS(0x31),
    DEVICE_ZIGBEE_SW(0x32),

    /**插座类设备**/
    DEVICE_ZIGBEE_PLUGIN(0x43),         /// zigbee插座
    DEVICE_ZIGBEE_METRTING_PLUGIN(0x44), /// zigbee计量插座
    DEVICE_ZIGBEE_CURTAIN_CONTROLLER(0x45),

    /**
     * 0X46 with a capital X is still hexadecimal, value 70, matching case 70 in the switch.
     */
    DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK(0X46),
    /**WIFI 设备**/
    DEVICE_WIFI_RC(100),                   /// 本地遥控
    DEVICE_WIFI_GATEWAY(0x0301),        /// 网关
    DEVICE_WIFI_GATEWAY_HS1GW_NEW(0x0302),  /// 新网关
    DEVICE_WIFI_GATEWAY_HS2GW(0x0303),  /// 新网关
    DEVICE_WIFI_PLUGIN(0x0411),         /// Wi-Fi智能插座
    DEVICE_WIFI_METRTING_PLUGIN(0x0412), /// Wi-Fi计量插座
    DEVICE_WIFI_AIR(0x0413),
    DEVICE_WIFI_GAS(0x0414),
    DEVICE_WIFI_IPC(0x0801),                 /// IPC
    ;

    /**
     * Set only by the constructor and read by getValue; getHmDeviceType never consults it, so the
     * switch has to be kept in step by hand when a constant is added or renumbered.
     */
    int value;
    HmDeviceType(int value) {
        this.value = value;
    }

    /**
     * The switch ignores the receiver and uses only the argument; each case returns directly, so
     * no break is needed, and a code is found only if its case label is written here.
     */
    public HmDeviceType getHmDeviceType(int value){
        switch (value) {
            case 0x01:
                return DEVICE_ZIGBEE_RGB;

            case 0x02:
                return DEVICE_ZIGBEE_ONE_ONOFF;

            case 0x03:
                return DEVICE_ZIGBEE_TWO_ONOFF;

            case 0x04:
                return DEVICE_ZIGBEE_THREE_ONOFF;

            case 0x05:
                return DEVICE_ZIGBEE_RC;

            case 0x06:
                return DEVICE_ZIGBEE_RELAY;

            case 0x07:
                return DEVICE_ZIGBEE_DIMIMMER_SWITCH;

            case 0x08:
                return DEVICE_ZIGBEE_LAMP_HOLDER;

            case 0x09:
                return DEVICE_ZIGBEE_SITUATION_SWITCH;

            case 0x0A:
                return DEVICE_ZIGBEE_FOUR_LIGHT;

            case 0x0B:
                return DEVICE_ZIGBEE_COLOR_TEMP;

            case 0x11:
                return DEVICE_ZIGBEE_DOORS;

            case 0x12:
                return DEVICE_ZIGBEE_WATER;

            case 0x13:
                return DEVICE_ZIGBEE_PIR;

            case 0x14:
                return DEVICE_ZIGBEE_SMOKE;

            case 0x15:
                return DEVICE_ZIGBEE_THP;

            case 0x16:
                return DEVICE_ZIGBEE_GAS;

            case 0x17:
                return DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM;

            case 0x18:
                return DEVICE_ZIGBEE_CO;

            case 0x19:
                return DEVICE_ZIGBEE_ILLUMINANCE;

            case 0x1A:
                return DEVICE_ZIGBEE_AIR;

            case 0x1B:
                return DEVICE_ZIGBEE_THERMOSTAT;

            case 0x1C:
                return DEVICE_ZIGBEE_SHOCK;

            case 0x31:
                return DEVICE_ZIGBEE_SOS;

            case 0x32:
                return DEVICE_ZIGBEE_SW;

            // Labels 67 to 70 are the decimal forms of 0x43 to 0x46, the codes of the plugin,
            // metering plugin, curtain controller and door lock constants.
            case 67:
                return DEVICE_ZIGBEE_PLUGIN;

            case 68:
                return DEVICE_ZIGBEE_METRTING_PLUGIN;

            case 69:
                return DEVICE_ZIGBEE_CURTAIN_CONTROLLER;

            case 70:
                return DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK;

            // Case 100 sits between the highest ZigBee code, 70, and the first Wi-Fi gateway code,
            // 0x0301.
            case 100:                   /// 本地遥控
                return DEVICE_WIFI_RC;

            case 0x0301:        /// 网关
                return DEVICE_WIFI_GATEWAY;

            case 0x0302:  /// 新网关
                return DEVICE_WIFI_GATEWAY_HS1GW_NEW;

            case 0x0303:  /// 新网关
                return DEVICE_WIFI_GATEWAY_HS2GW;

            case 0x0411:         /// Wi-Fi智能插座

                return DEVICE_WIFI_PLUGIN;

            case 0x0412: /// Wi-Fi计量插座
                return DEVICE_WIFI_METRTING_PLUGIN;

            // 0x0413 is 1043, the decimal value HmConstant.DEVICE_TYPE.DEVICE_WIFI_AIR uses.
            case 0x0413:
                return DEVICE_WIFI_AIR;

            case 0x0414:
                return DEVICE_WIFI_GAS;

            case 0x0801:                 /// IPC
                return DEVICE_WIFI_IPC;

            // Unmatched codes, e.g. 0x0C or 0x20, return null, so an unknown device is not
            // mistaken for 0x0413.
            default:
                return null;
        }
    }


    /**
     * Returns the constructor's code, e.g. 0x0302 (770) for DEVICE_WIFI_GATEWAY_HS1GW_NEW.
     */
    public int getValue() {
        return value;
    }
}
