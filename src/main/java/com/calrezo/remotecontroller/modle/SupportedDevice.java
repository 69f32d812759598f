package com.calrezo.remotecontroller.modle;

/**
 * The data of the infrared code server's get_supported_device reply, the kinds of remote it has
 * codes for. The test screen only logs the reply's status, so no field of it is read.
 */
public class SupportedDevice {
}
