package com.landalia.data;

/**
 * A text message between the camera account and a camera: sender, receiver, text, time and its
 * flag and state values.
 */
public class Message {

    public String fromId;
    public String toId;
    public String msg;
    public String msgTime;
    public String msgFlag;
    public String msgState;
    /** The camera account the message belongs to. */
    public String activeUser;
}
