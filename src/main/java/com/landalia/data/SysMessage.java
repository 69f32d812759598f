package com.landalia.data;

/**
 * A system message the camera network sent to the camera account: text, time, type and read
 * state.
 */
public class SysMessage {

    public String msg;
    public String msg_time;
    public int msgType;
    public int msgState;
    /** The camera account the message belongs to. */
    public String activeUser;
}
