// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): its callback
// interfaces, the listener types the app registers with P2PHandler.p2pInit. ISetting carries the
// cameras' replies to setting requests and their pushed events; IP2P carries the progress of a
// monitor call. ISetting's methods are those that the app's SettingListener implements.
package com.p2p.core;

import java.util.ArrayList;

/**
 * The listener interfaces of the P2P camera SDK.
 */
public interface P2PInterface {

    /**
     * The call (monitor session) events of the SDK.
     */
    interface IP2P {

        /** A call has started: outgoing when the app called the device, else the device calls in. */
        void vCalling(boolean isOutCall, String threeNumber, int type);

        /** The call ended or was refused; reasonCode tells why. */
        void vReject(String deviceId, int reasonCode);

        /** The device accepted the call. */
        void vAccept(String deviceId, int type, int state);

        /** The video channel of the accepted call is ready. */
        void vConnectReady(String deviceId);
    }

    /**
     * The replies of the cameras to setting requests and the events they push.
     */
    interface ISetting {

        void ACK_vRetGetWifiList(int msgId, int result);

        void ACK_vRetGetRecordFileList(int msgId, int result);

        void vRetGetAlarmCenter(int result, int state, String ipAddress, int port, String userId);

        void vRetSetAlarmCenter(int result);

        void vRetDeviceNotSupportAlarmCenter();

        void ACK_vRetDoDeviceUpdate(int msgId, int result);

        void ACK_vRetSetDevicePassword(int msgId, int result);

        void ACK_vRetCheckDeviceUpdate(int msgId, int result);

        void ACK_vRetCancelDeviceUpdate(int msgId, int result);

        void ACK_vRetGetDeviceTime(int msgId, int result);

        void ACK_vRetSetDeviceTime(int msgId, int result);

        void ACK_vRetGetDeviceVersion(int msgId, int result);

        void ACK_vRetSetWifi(int msgId, int result);

        void ACK_vRetCustomCmd(int msgId, int result);

        void ACK_vRetSetSensorSwitchs(int msgId, int state);

        void ACK_vRetGetSensorSwitchs(int msgId, int state);

        void ACK_vRetSetWiredAlarmInput(int msgId, int state);

        void ACK_vRetSetWiredAlarmOut(int msgId, int state);

        void ACK_vRetGetSDCard(int msgId, int state);

        void ACK_vRetSdFormat(int msgId, int state);

        void ACK_vRetGetFTPInfo(int msgId, int state);

        void ACK_vRetGetDefenceArea(int msgId, int result);

        void ACK_vRetSetDefenceArea(int msgId, int result);

        void ACK_vRetClearDefenceAreaState(int msgId, int result);

        void vRetDefenceAreaName(String srcID, byte[] dataBuf);

        void vRetDefenceAreaResult(int option, ArrayList<int[]> data, int oldgroup, int olditem);

        void vRetBindAlarmIdResult(int srcId, int resultType, int maxCount, String[] IdNameArray);

        void vRetDeleteDeviceAlarmID(String id, int result, int resultType);

        void ACK_vRetGetAlarmBindId(int srcId, int resultType);

        void ACK_vRetSetAlarmBindId(int srcId, int resultType);

        void vRetGetApIsWifiSetting(String srcID, byte[] dataBuf);

        void ACK_OpenDoor(int msgId, int state);

        void ACK_VRetSetLed(String contactId, int msgId, int state);

        void ACK_VRetGetLed(String contactId, int msgId, int state);

        void ACK_VRetSetKeepClient(String contactId, int msgId, int state);

        void ACK_VRetGetPresetPos(int msgId, int state);

        void VRetGetUsb(int result1, int result2, int status, int resultType);

        void ACK_VRetGetNvrInfo(String deviceID, int msgId, int state);

        void ACK_VRetGetNvrIpcList(int msgId, int state);

        void ACK_vResult(String contactId, int state);

        void vACK_RecvSetLAMPStatus(int msgId, int state);

        void vRecvSetLAMPStatus(String contactId, int states);

        void vRecvGetLAMPStatus(String contactId, int states);

        void vRecvSetGPIOStatus(String contactId, byte[] data);

        void vRecvGetPrepointSurpporte(String contactId, int state);

        void vRetGetVideoVolumeResult(int state);

        void vRetSetFocusZoom(String deviceId, int result, int value);

        void vRetGetFocusZoom(String deviceId, int result, int value);

        void vRetGetVideoFormatResult(int state);

        void vRetGetIndexFriendStatus(int count, String[] contactIds, int[] idProperties, int[] statuses, int[] devTypes, int[] subTypes, int[] defenceStates, byte requestResult, long[] reserved);

        void vRetGetFriendStatus(int count, String[] contactIds, int[] statuses, int[] types, boolean isFinished);

        void vRetMessage(String fromId, String msgStr);

        void ACK_vRetSetRemoteDefence(String contactId, int msgId, int result);

        void vRetRTSPType_M3(String contactId, int state);

        void vRetSetRTSPPWD(String contactId, int state);

        void vRetSetRTSPResult(String contactId, int state);

        void vRetGetRTSPResult(String contactId, int state);

        void vRetGetTimeZone(int state);

        void vRetGetSupportSetVisitorUnlock(String deviceID, int state);

        void vRetSetVisitorUnlock(String deviceID, int state);

        void ACK_vRetSetNightColorSupport(String deviceID, int state);

        void vRetGetNightColorSupport(String deviceID, int state);

        void ACK_VRetSetVisitorDevicePassword(int msgId, int state);

        void ACK_vRetSetInitPassword(int msgId, int result);

        void vRetGetWhiteLightSupport(String deviceId, int type);

        void vRetSupport443DoorBell(String deviceId, int type);

        void vRetSetWhiteLight(String deviceId, int type);

        void vRetGetWhiteLightState(String deviceId, int type);

        void vRetSetWhiteLightSchedule(String deviceId, int type);

        void vRetWhiteLightScheduleTimeSetting(String deviceId, byte[] data);

        void vRetGetVisitorAuthority(String deviceId, byte[] data);

        void vRetGetLockState(String deviceId, int type);

        void vRetSetVisitorAuthority(String deviceId, byte[] data);

        void vRetVisitorAuthority(String deviceId, int type);

        void vRetSysMessage(String msgStr);

        void vRetSystemMsgNotify(long msgId, int msg_type, byte[] msg, int msg_size);

        void vRetDeviceType(String contactId, int type, int subType);

        void vRetGetAutoSnapshotSwitch(int value);

        void vRetSetAutoSnapshotSwitch(int result);

        void vRetAPModeSurpport(String contactId, int result);

        void vRetSetWifiMode(String contactId, int type);

        void vRetSetApStart(String contactId, int iResult);

        void vRetGetAutomaticUpgrade(int state);

        void vRetSetAutomaticUpgrade(int state);

        void vRetSetInfraredSwitch(int result);

        void vRetGetInfraredSwitch(int state);

        void vRetSetImageReverse(int result);

        void vRetGetImageReverseResult(int state);

        void vRetDefenceSwitchStatus(int values);

        void vRetDefenceSwitchStatusResult(byte[] data);

        void vRetDefenceFrag(String who, int frag);

        void vRetLockInfo(String iSrcID, byte[] dataBuf);

        void ACK_vRetSetLockInfo(String iSrcID, int msgFlag, int iResult);

        void ACK_vRetGetLockInfo(String iSrcID, int msgFlag, int iResult);

        void vRetGetGPIO(String srcID, int option, int result);

        void vRetSetGPIO(String srcID, int option);

        void vRetLoginAnother(int count);

        void vRetSetIRLEDResult(String srcID, int option);

        void vRetGetIRLEDResult(int result);

        void vRetGetLEDResult(String srcID, int option);

        void vRetSetLEDResult(String srcID, int option);

        void ACK_vRetSetLEDStatus(String srcID, int msgFlag, int iResult);

        void ACK_vRetSetUpdateId(String contactID, int state, int progress);

        void vRetDeviceNotSupport(String contactId);

        void vRetCustomCmd(int contactId, int len, byte[] buf);

        void vRetSetApStaWifiInfo(String contactId, byte[] data);

        void vRetSetPreRecord(int result);

        void vRetGetPreRecord(int state);

        void vRetGetDeviceIPInfo(String contactId, byte[] data);

        void vRetGetAllarmImage(int picNumb, String picName, int devid);

        void vRetDeviceLanguege(int result, int languegeCount, int curlanguege, int[] langueges);

        void vRetGetMotionResult(int state);

        void vRetSetMotionResult(int result);

        void vRetSetBuzzerResult(int result);

        void vRetGetBuzzerResult(int state);

        void vRetPresetMotorPos(byte[] data);

        void vRetSetMotionSensResult(int result);

        void vRetGetMotionSensResult(int getMotionSensResult);

        void vRetSetRecordTypeResult(int retSetRecordTypeResult);

        void vRetGetRecordTypeResult(int retGetRecordTypeResult);

        void vRetSetRecordPlanTimeResult(int retSetRecordPlanTimeResult);

        void vRetGetRecordPlanTimeResult(String retGetRecordPlanTimeResult);

        void vRetSetRecordTimeResult(int retSetRecordTimeResult);

        void vRetGetRecordTimeResult(int retGetRecordTimeResult);

        void vRetSetNetTypeResult(int retSetNetTypeResult);

        void vRetGetNetTypeResult(int retGetNetTypeResult);

        void vRetSetVideoFormatResult(int retSetVideoFormatResult);

        void vRetSetVolumeResult(int retSetVolumeResult);

        void vRetSetDevicePasswordResult(int retSetDevicePasswordResult);

        void vRetSetRemoteRecordResult(int retSetRemoteRecordResult);

        void vRetGetRemoteRecordResult(int retGetRemoteRecordResult);

        void vRetSetRemoteDefenceResult(String contactId, int state);

        void vRetGetRemoteDefenceResult(String contactId, int state);

        void vRetFishEyeData(int iSrcID, byte[] data, int iDataSize);

        void vRetFishInfo(String contactId, byte[] data);

        void vRetGetDefenceWorkGroup(String contactId, byte[] data);

        void vRetSetDefenceWorkGroup(String contactId, byte[] data);

        void vRetFTPConfigInfo(String contactId, byte[] data);

        void vRetNPCVistorPwd(int iPWD);

        void vRetNVRInfo(int srcId, byte[] data, int datasize);

        void vRetIpConfig(byte[] data);

        void vRetWifiResult(int result, int currentId, int count, int[] typeArray, int[] strengthArray, String[] ssidArray);

        void vRetGetSdCard(int totalCapacity, int remainCapacity, int sdCardId, int state);

        void vRetSdFormat(int state);

        void vRetGetDefenceSwitch(int state);

        void vRetSetDefenceSwitch(int state);

        void vRetSetTimeZone(int result);

        void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId);

        void ACK_vRetGetAlarmCenter(int msgId, int state);

        void ACK_vRetGetAlarmEmail(int msgId, int result);

        void ACK_vRetGetApIsWifiSetting(String contactId, int msgId, int result);

        void ACK_vRetGetDefenceStates(String contactId, int msgId, int result);

        void ACK_vRetGetDefenceWorkGroup(int msgId, int state);

        void ACK_vRetGetNpcSettings(String contactId, int msgId, int result);

        void ACK_vRetGetPIRLight(int msgId, int state);

        void ACK_vRetGetVideoQuality(int msgId, int result);

        void ACK_vRetGetVisitorAuthority(String deviceId, int result);

        void ACK_vRetMessage(int msgId, int result);

        void ACK_vRetSetAlarmCenter(int msgId, int state);

        void ACK_vRetSetAlarmEmail(int msgId, int result);

        void ACK_vRetSetApStaWifiInfo(String contactId, int msgId, int result);

        void ACK_vRetSetApStart(String contactId, int msgId, int result);

        void ACK_vRetSetAutomaticUpgrade(int msgId, int state);

        void ACK_vRetSetGPIO(int msgId, int state);

        void ACK_vRetSetGPIO1_0(int msgId, int state);

        void ACK_vRetSetImageReverse(int msgId, int result);

        void ACK_vRetSetInfraredSwitch(int msgId, int result);

        void ACK_vRetSetNpcSettingsBuzzer(int msgId, int result);

        void ACK_vRetSetNpcSettingsMotion(int msgId, int result);

        void ACK_vRetSetNpcSettingsMotionSens(int msgId, int result);

        void ACK_vRetSetNpcSettingsNetType(int msgId, int result);

        void ACK_vRetSetNpcSettingsRecordPlanTime(int msgId, int result);

        void ACK_vRetSetNpcSettingsRecordTime(int msgId, int result);

        void ACK_vRetSetNpcSettingsRecordType(int msgId, int result);

        void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int result);

        void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int result);

        void ACK_vRetSetPIRLight(int msgId, int state);

        void ACK_vRetSetPreRecord(int msgId, int state);

        void ACK_vRetSetRemoteRecord(int msgId, int result);

        void ACK_vRetSetTimeZone(int msgId, int state);

        void ACK_vRetSetVideoQuality(int msgId, int result);

        void ACK_vRetSetVisitorAuthority(String deviceId, int result);

        void ACK_vRetSetVisitorUnlock(String deviceId, int result);

        void vRetAlarmEmailResult(int result, String email);

        void vRetAlarmEmailResultWithSMTP(int result, String email, int smtpPort, byte encrypt, String[] smtpMessage, byte reserve1);

        void vRetAlarmPresetMotorPos(byte[] data);

        void vRetCancelDeviceUpdate(int result);

        void vRetCheckDeviceUpdate(String contactId, int result, String curVersion, String upgVersion);

        void vRetClearDefenceAreaState(int result);

        void vRetDoDeviceUpdate(String contactId, int result, int value);

        void vRetFocusZoom(String deviceId, int result);

        void vRetGPIOStatus(String contactId, byte[] data);

        void vRetGetAudioDeviceType(int type);

        void vRetGetDeviceTimeResult(String time);

        void vRetGetDeviceVersion(int result, String curVersion, int ubootVersion, int kernelVersion, int rootfsVersion, int reserved);

        void vRetGetNvrIpcList(String contactId, String[] data, int number);

        void vRetGetPIRLightControl(int value);

        void vRetGetRecordFiles(String[] names, byte option0, byte option1);

        void vRetGetSensorSwitchs(int result, ArrayList<int[]> data);

        void vRetGetWiredAlarmInput(int state);

        void vRetGetWiredAlarmOut(int state);

        void vRetGroupMessage(String groupName, int srcId, int receiveTime, byte[] msg, int msgSize, int msgType);

        void vRetGroupMessageAck(String groupName, int srcId, int error);

        void vRetGroupMessageOver();

        void vRetNPCSettings(int srcId, int count, int[] settingIds, int[] values);

        void vRetOfflineGroupMessage(String groupName, int srcId, int receiveTime, byte[] msg, int msgSize, int msgType);

        void vRetSetDeviceTimeResult(int result);

        void vRetSetGPIO(int result);

        void vRetSetInitPasswordResult(int result);

        void vRetSetSensorSwitchs(int result);

        void vRetSetVisitorDevicePassword(int result);

        void vRetSetWiredAlarmInput(int state);

        void vRetSetWiredAlarmOut(int state);

        void vRetVideoQuality(String contactId, byte[] data);
    }
}
