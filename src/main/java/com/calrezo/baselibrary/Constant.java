/*
 * Holds the broadcast action strings that the app's parts send and listen for. Each action is
 * PACKAGE_NAME followed by a dot and a suffix, the same scheme BaseApplication uses for its two
 * sync-error actions. WIFI_DEVICE_MACS is a public static field that any code can overwrite, not a
 * constant.
 */
package com.calrezo.baselibrary;

/**
 * The app's broadcast actions and shared values.
 */
public class Constant {

    /**
     * Every action here is built from this prefix, so changing it renames all of them, including
     * BaseApplication's. A sender and a receiver only stay matched while both use these constants
     * rather than literal strings.
     */
    public static final String PACKAGE_NAME = "com.calrezo.smarthome";

    public static final String BROADCAST_LOGIN = PACKAGE_NAME + ".login";
    public static final String BROADCAST_LOGIN_FROM_HEAD_ICON = PACKAGE_NAME + ".login_from_head_icon";
    public static final String BROADCAST_LOGIN_FROM_OTHER = PACKAGE_NAME + ".login_from_other";
    public static final String BROADCAST_DISCONNECT = PACKAGE_NAME + ".disconnect";
    public static final String BROADCAST_DEVICEMUTE = PACKAGE_NAME + ".device_mute";
    /**
     * GwBaseActivity listens for this action and passes its "data" extra to deviceData only when
     * the "device-mac" extra equals the screen's gateway MAC. A broadcast without "device-mac" is
     * dropped there.
     */
    public static final String BROADCAST_RECVPIPE = PACKAGE_NAME + ".recv_pipe";
    public static final String BROADCAST_RECVPIPE_SYNC = PACKAGE_NAME + ".recv_pipe_sync";
    public static final String BROADCAST_DEVICE_CHANGED = PACKAGE_NAME + ".device_changed";
    public static final String BROADCAST_CONNENCT_SUCCESS = PACKAGE_NAME + ".connect_success";
    public static final String BROADCAST_CONNENCT_FAIL = PACKAGE_NAME + ".connect_fail";
    public static final String BROADCAST_SEND_OVERTIME = PACKAGE_NAME + ".send_overtime";
    public static final String BROADCAST_SEND_SUCCESS = PACKAGE_NAME + ".send_success";
    public static final String BROADCAST_SEND_RC_DATA_SUCCESS = PACKAGE_NAME + ".send_rc_data_success";
    public static final String BROADCAST_IS_ADD_MESSAGE = PACKAGE_NAME + ".is_add_message";
    public static final String BROADCAST_ACTION_EXEC_DEVICE_UPDATE = PACKAGE_NAME + ".exec_device_update";
    public static final String BROADCAST_ACTION_UPDATE_PROGRESS_DEVICE = PACKAGE_NAME + ".update_progress_device";
    public static final String BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG = PACKAGE_NAME + ".show_device_update_dialog";
    public static final String BROADCAST_ACTION_NOTIFY_CONTROL_CLICK = PACKAGE_NAME + ".notify_control_click";
    public static final String BROADCAST_ACTION_NOTIFY_CONTROL_SETTING_CHANGE = PACKAGE_NAME + ".notify_control_setting_change";
    public static final String BROADCAST_ACTION_REQUEST_NB_DEVICE_RECORD = PACKAGE_NAME + ".request_nb_device_record";
    /** Prefix of the broadcast that a home member's new message is for; the member's user id follows. */
    public static final String MEMBER_MESSAGE_COME = PACKAGE_NAME + ".member_message_come_";

    /** Whether a camera's live view may record sound. */
    public static final boolean IPC_RECORD_AUDIO_PERMISSION = true;

    /** The MACs of the Wi-Fi devices that the gateway reported (PL "2.1.1.9"). */
    public static String WIFI_DEVICE_MACS;
}
