/*
 * Holds one pick-list entry as a plain bean. A caller stores a device, sub-device or contact
 * reference and sets the matching isSub or isIpc flag. Each setter only stores its value, and
 * nothing checks that the flags agree with the references that were set. Every field starts as
 * null or false until it is set.
 */
package com.calrezo.smarthome.modle;

import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.landalia.data.Contact;

/**
 * One row of a device pick list: a gateway or Wi-Fi device, a sub-device (isSub) or a camera
 * (isIpc), and whether the row is checked (vRightImage).
 */
public class ChoiceDevice {

    private XlinkDevice xlinkDevice;
    private SubDevice subDevice;
    private Contact contact;
    private boolean isSub;
    private boolean isIpc;
    /**
     * Nothing in this class changes this flag; the caller toggles it through setvRightImage.
     */
    private boolean vRightImage;

    public XlinkDevice getXlinkDevice() {
        return xlinkDevice;
    }

    public void setXlinkDevice(XlinkDevice xlinkDevice) {
        this.xlinkDevice = xlinkDevice;
    }

    public SubDevice getSubDevice() {
        return subDevice;
    }

    public void setSubDevice(SubDevice subDevice) {
        this.subDevice = subDevice;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public boolean isIpc() {
        return isIpc;
    }

    public void setIpc(boolean ipc) {
        isIpc = ipc;
    }

    public boolean isvRightImage() {
        return vRightImage;
    }

    public void setvRightImage(boolean vRightImage) {
        this.vRightImage = vRightImage;
    }
}
