package com.calrezo.smarthome.modle;

import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.landalia.data.Contact;

/**
 * One tile of the room's device grid: a main device (by its MAC), one endpoint of a gateway's
 * sub-device (gateway MAC, Zigbee MAC and endpoint), an NB device of the Hm cloud or a gateway
 * camera. view marks a tile whose command is on its way.
 */
public class ListMain {

    private String deviceMac;
    private String subMac;
    private boolean isSub;
    private int deviceType;
    private boolean online;
    /** The endpoint of a multi-way sub-device (1 to 4); 0 for a single one and main devices. */
    private int deviceEP;
    private boolean view;
    private HmDeviceBase hmDeviceBase;
    private Contact contact;

    public ListMain(String deviceMac, String subMac, boolean isSub, int deviceType, boolean online) {
        this.deviceMac = deviceMac;
        this.subMac = subMac;
        this.isSub = isSub;
        this.deviceType = deviceType;
        this.online = online;
    }

    public ListMain(HmDeviceBase hmDeviceBase) {
        this(hmDeviceBase.getMac(), "", false, SmartHomeUtils.getNbPidToType(hmDeviceBase.getProductId()),
                hmDeviceBase.isOnline());
        this.hmDeviceBase = hmDeviceBase;
    }

    /** A gateway camera: type 2049, online when its state is 1. */
    public ListMain(Contact contact) {
        this(contact.contactId, "", false, 2049, contact.onLineState == 1);
        this.contact = contact;
    }

    /**
     * The tile's key: type_mac_ followed by the Zigbee MAC and the endpoint, e.g. "3_AA_ZZ1" for
     * the first way of a two-way switch and "1042_AA_0" for a main device.
     */
    public String getKey() {
        return deviceType + "_" + deviceMac + "_" + (subMac == null ? "" : subMac) + deviceEP;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getSubMac() {
        return subMac;
    }

    public boolean isSub() {
        return isSub;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean isOnline() {
        return online;
    }

    public int getDeviceEP() {
        return deviceEP;
    }

    public void setDeviceEP(int deviceEP) {
        this.deviceEP = deviceEP;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public HmDeviceBase getHmDeviceBase() {
        return hmDeviceBase;
    }

    public Contact getContact() {
        return contact;
    }
}
