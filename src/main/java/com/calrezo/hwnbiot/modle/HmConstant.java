/*
 * Groups protocol constants as public static final fields in nested classes: device type codes,
 * result codes, source and destination ids, info and data types, action codes and client-id
 * strings, plus a host string and port number at the top. Nothing is computed; the values are
 * compile-time constants that Java inlines into the classes that use them, so changing one means
 * rebuilding every user.
 */
package com.calrezo.hwnbiot.modle;

/**
 * 聚合SDK常量
 */

public class HmConstant {
    public static final String host = "203.0.113.10";
    public static final int port = 1883;

    public static class DEVICE_TYPE
    {
        /**
         * WIFI_RC, WIFI_AIR and WIFI_IPC are written in decimal: 1043 equals 0x0413 and 2049
         * equals 0x0801, the values HmDeviceType gives DEVICE_WIFI_AIR and DEVICE_WIFI_IPC.
         */
        public static final int DEVICE_WIFI_RC = 100;                   /// 本地遥控
        public static final int DEVICE_WIFI_AIR = 1043;
        public static final int DEVICE_WIFI_IPC = 2049;                 /// IPC



        /**
         * ZigBee codes come in groups, 0x01 to 0x0B, 0x11 to 0x1C, 0x31 and 0x32, and 0x43 to
         * 0x46, and none of them equals a Wi-Fi code, including 100 (0x64).
         */
        public static final int DEVICE_ZIGBEE_RGB = 0x01;             /// RGB LIGHT
        public static final int DEVICE_ZIGBEE_ONE_ONOFF = 0x02;       /// 1路开关
        public static final int DEVICE_ZIGBEE_TWO_ONOFF = 0x03;       /// 2路开关
        public static final int DEVICE_ZIGBEE_THREE_ONOFF = 0x04;       /// 3路开关
        public static final int DEVICE_ZIGBEE_RC = 0x05;              /// 红外转发
        public static final int DEVICE_ZIGBEE_RELAY = 0x06;           /// 继电器
        public static final int DEVICE_ZIGBEE_DIMIMMER_SWITCH = 0x07; /// 亮度调节
        public static final int DEVICE_ZIGBEE_LAMP_HOLDER = 0x08;     /// 灯头
        public static final int DEVICE_ZIGBEE_SITUATION_SWITCH = 0x09;  /// 情景
        public static final int DEVICE_ZIGBEE_FOUR_LIGHT = 0x0A;        /// 4路灯控开关
        public static final int DEVICE_ZIGBEE_COLOR_TEMP = 0x0B;        /// 双色温灯控
        public static final int DEVICE_ZIGBEE_DOORS = 0x11;
        public static final int DEVICE_ZIGBEE_WATER = 0x12;
        public static final int DEVICE_ZIGBEE_PIR= 0x13;
        public static final int DEVICE_ZIGBEE_SMOKE = 0x14;
        public static final int DEVICE_ZIGBEE_THP = 0x15;
        public static final int DEVICE_ZIGBEE_GAS = 0x16;
        public static final int DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM = 0x17;
        public static final int DEVICE_ZIGBEE_CO = 0x18;
        public static final int DEVICE_ZIGBEE_ILLUMINANCE = 0x19;
        public static final int DEVICE_ZIGBEE_AIR = 0x1A;         /// 空气粉尘传感器
        public static final int DEVICE_ZIGBEE_THERMOSTAT = 0x1B;  /// 地暖温控器
        public static final int DEVICE_ZIGBEE_SHOCK = 0x1C;
        public static final int DEVICE_ZIGBEE_SOS = 0x31;
        public static final int DEVICE_ZIGBEE_SW = 0x32;
        public static final int DEVICE_ZIGBEE_PLUGIN = 0x43;         /// zigbee插座
        public static final int DEVICE_ZIGBEE_METRTING_PLUGIN = 0x44; /// zigbee计量插座
        public static final int DEVICE_ZIGBEE_CURTAIN_CONTROLLER = 0x45;
        public static final int DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK = 0x46;

        /**
         * The gateway codes 0x0301 to 0x0303 and the codes 0x0411 to 0x0414 are each consecutive;
         * DEVICE_WIFI_AIR (1043) holds 0x0413 within the second run.
         */
        public static final int DEVICE_WIFI_GATEWAY = 0x0301;        /// 网关
        public static final int DEVICE_WIFI_GATEWAY_HS1GW_NEW = 0x0302;  /// 新网关
        public static final int DEVICE_WIFI_GATEWAY_HS2GW = 0x0303;  /// 新网关
        public static final int DEVICE_WIFI_PLUGIN = 0x0411;         /// Wi-Fi智能插座
        public static final int DEVICE_WIFI_METRTING_PLUGIN = 0x0412; /// Wi-Fi计量插座
        public static final int DEVICE_WIFI_GAS = 0x0414;
    }

    public static class HM_RC
    {
        /**
         * Result codes mix signs: 1 is success, while 0, 3, 4 and -3 to -6 are errors, so a test
         * like result > 0 does not separate success from failure.
         */
        public static final int SUCCESS = 1;                 /// 设置成功
        public static final int UNKNOWN_ERROR  = 0;                  /// 未知错误
        public static final int PARAMETER_ERROR = 3;                 /// 参数错误
        public static final int DECRYPTION_FAILURE = 4;                 /// 解密失败，密钥错误
        public static final int THE_OID_DOES_NOT_EXIST = -3;                 /// oid不存在
        public static final int CID_DOES_NOT_EXIST = -4;                               /// cid不存在
        public static final int PL_CANNOT_BE_EMPTY = -5;                               /// pl不能为空
        public static final int TEID_CANNOT_BE_EMPTY = -6;                               /// teid不能为空
        /**
         * 0xFFFF is 65535, the same value as HM_DESTINATION_ID.DESTINATION_ALL, so one switch
         * cannot use both as case labels.
         */
        public static final int APP_SEND = 0xFFFF;                               //如果在自定义参数定义的时候,能够和这里的数据相同,请注意优先级问题
        public static final int WIFI_GAS_PREHEATING = 10000;                               /// WIFI气阀预热
    }

    public static class HM_SOURCE_ID
    {
        /**
         * APP_SEND and APP_BACK differ by one (0x3021, 0x3022), as do DEVICE_BACK and APP_UDP
         * (0xFF32, 0xFF33).
         */
        public static final int SOURCE_APP_SEND = 0x3021;               //APP发送
        public static final int SOURCE_APP_BACK = 0x3022;               //APP接收
        public static final int SOURCE_DEVICE_BACK = 0xFF32;            //服务器接收
        public static final int SOURCE_APP_UDP = 0xFF33;                //UDP
        public static final int SOURCE_DEVICE_SEND = 0x4000;               //服务器发送
    }

    public static class HM_DESTINATION_ID
    {
        /**
         * Destination ids lie in 0xFFF1 to 0xFFFF, above every source id, whose highest value is
         * 0xFF33.
         */
        public static final int DESTINATION_APP = 0xFFF1;               //APP发送
        public static final int DESTINATION_DEVICE = 0xFFF2;            //设备发送
        public static final int DESTINATION_ALL = 0xFFFF;
    }

    public static class HM_INFO_TYPE
    {
        public static final int TYPE_DATA = 0x3000;                //数据库类型
        public static final int TYPE_REPORT = 0x5000;              //上报类型
    }

    public static class HM_DATA_TYPE
    {
        /**
         * Seven consecutive tags, 0x33 to 0x39.
         */
        public static final int ACTION = 0x33;                //指令类型
        public static final int PASS = 0x34;                  //序列
        public static final int POINT = 0x35;                 //数据位置
        public static final int RESULT = 0x36;                //结果
        public static final int ENCRYPT_TYPE = 0x37;         //  incrypt type
        public static final int LIST = 0x38;
        public static final int TIESTAMP = 0x39;
    }

    public static class HM_ACTION
    {
        /**
         * Each ACK is one above its command: CONTROL 0x01 and CONTROL_ACK 0x02, OTA 0x09 and
         * OTA_ACK 0x0A, and likewise for COERCION_OTA, GETDEVICEID, GETTIME, SCEN and LINKAGE;
         * codes run without gaps from 0x01 to 0x15, then DISCONNET jumps to 0x21.
         */
        public static final int CONTROL  = 0x01;                //TO SHOW THE CONTROL COMMAND
        public static final int CONTROL_ACK= 0x02;             //ACK FROM THE CONTROL COMMAND
        public static final int REPORT = 0x03;
        public static final int EVENT = 0x04;
        public static final int ALARM = 0x05;                 //warning to show some bug in the device
        public static final int FAULT  = 0x06;
        public static final int COERCION_OTA = 0x07;              //强制升级类型
        public static final int COERCION_OTA_ACK = 0x08;              //强制升级ACK
        public static final int OTA = 0x09;               //升级类型
        public static final int OTA_ACK = 0x0A;               //升级ACK
        public static final int SENDKEY = 0x0B;               //密钥协商
        public static final int SENDLIST = 0x0C;               //List
        public static final int GETDEVICEID = 0x0D;               //获取设备id
        public static final int GETDEVICEID_ACK = 0x0E;               //获取设备id响应
        public static final int GETTIME = 0x0F;               //GET SERVER TIME
        public static final int GETTIME_ACK = 0x10;               //GET SERVER TIME
        public static final int SCEN = 0x11;                    //SCEN COMMAND
        public static final int SCENE_ACK = 0x12;               //SCEN COMMAND ACK
        public static final int LINKAGE = 0x13;               //linkage command
        public static final int LINKAGE_ACK = 0x14;               //linkage command ACK
        public static final int SUB_ONLINE = 0x15;
        public static final int DISCONNET = 0x21;
    }



    public static class HM_CLIENID
    {
        /**
         * The seven strings share the literal prefix {clientId}/ and differ only in the final
         * letter, A to G; the braces are part of the stored text.
         */
        public static final String CLIENID_A  = "{clientId}/A";
        public static final String CLIENID_B = "{clientId}/B";
        public static final String CLIENID_C = "{clientId}/C";
        public static final String CLIENID_D = "{clientId}/D";
        public static final String CLIENID_E  = "{clientId}/E";
        public static final String CLIENID_F = "{clientId}/F";
        public static final String CLIENID_G = "{clientId}/G";
    }

}
