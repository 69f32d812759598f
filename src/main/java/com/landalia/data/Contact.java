package com.landalia.data;

import java.io.Serializable;

/**
 * A camera in the camera account's contact list (FList): its id, name and passwords, its type,
 * the state the P2P network reports for it (online, defence, firmware update) and the room it is
 * placed in.
 */
public class Contact implements Serializable {

    /** The camera's id on the P2P network. */
    public String contactId;
    public String contactName;
    /** The device password in the numeric form the cameras take (P2PHandler.EntryPassword). */
    public String contactPassword;
    /** The device password as the user typed it. */
    public String userPassword;
    public int contactType;
    public int subType;
    /** The camera account the contact belongs to. */
    public String activeUser;
    public int messageCount;
    public int onLineState;
    public int defenceState;
    /** The result of the last firmware check and the versions it named. */
    public int updateState;
    public String curVersion;
    public String upgVersion;
    /** The room the camera is placed in, and the id of that placement. */
    public String roomID;
    public String roomDeviceId;

    public String getContactName() {
        return contactName;
    }
}
