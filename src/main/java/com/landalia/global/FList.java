package com.landalia.global;

import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.landalia.data.Contact;
import com.landalia.entity.LocalDevice;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The camera account's contact list: the cameras the cloud sync brings in and those added on the
 * phone, with the state the P2P network reports for each; and the cameras found in AP mode.
 */
public class FList {

    private static FList instance;

    private final List<Contact> contacts = new ArrayList<>();
    private final List<LocalDevice> apDevices = new ArrayList<>();

    public static synchronized FList getInstance() {
        if (instance == null) {
            instance = new FList();
        }
        return instance;
    }

    private FList() {
    }

    public synchronized int size() {
        return contacts.size();
    }

    public synchronized Contact get(int position) {
        return contacts.get(position);
    }

    /** The contact with this camera id, null when the list has none. */
    public synchronized Contact isContact(String contactId) {
        for (Contact contact : contacts) {
            if (contact.contactId.equals(contactId)) {
                return contact;
            }
        }
        return null;
    }

    /** The ids of all contacts, in list order. */
    public synchronized String[] getContactIds() {
        String[] ids = new String[contacts.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = contacts.get(i).contactId;
        }
        return ids;
    }

    /** Adds the contact, and binds it to the account in the camera cloud. */
    public synchronized void insert(Contact contact) {
        contacts.add(contact);
        keep(contact);
    }

    /**
     * Puts the contact in place of the one with the same id (adds it when there is none), and
     * binds it to the account in the camera cloud with its name and password.
     */
    public synchronized void update(Contact contact) {
        keep(contact);
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).contactId.equals(contact.contactId)) {
                contacts.set(i, contact);
                return;
            }
        }
        contacts.add(contact);
    }

    /** The camera cloud keeps the camera, so that the next sync (devicesSync) still lists it. */
    private void keep(Contact contact) {
        HttpSend.getInstance().addDevice(contact.contactId, contact.contactName, contact.contactPassword,
                new SubscriberListener<HttpResult>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        if (!"0".equals(result.getError_code())) {
                            BaseApplication.getLogger().e("camera not kept:" + result.getError_code());
                        }
                    }

                    @Override
                    public void onError(String errorCode, Throwable throwable) {
                        BaseApplication.getLogger().e(throwable);
                    }
                });
    }

    /**
     * Makes the list hold the cloud's cameras: a known camera takes the cloud's name and
     * password, a new one is added for the signed-in account (and one added before the account
     * was known takes it), and a contact the cloud no longer lists is removed.
     */
    public synchronized void devicesSync(List<DeviceSync> devices) {
        Set<String> ids = new HashSet<>();
        for (DeviceSync device : devices) {
            ids.add(device.getDeviceID());
            Contact contact = isContact(device.getDeviceID());
            if (contact == null) {
                contact = new Contact();
                contact.contactId = device.getDeviceID();
                contacts.add(contact);
            }
            if (TextUtils.isEmpty(contact.activeUser)) {
                contact.activeUser = NpcCommon.mThreeNum;
            }
            contact.contactName = device.getRemarkName();
            contact.contactPassword = device.getDevicePassword();
        }
        Iterator<Contact> it = contacts.iterator();
        while (it.hasNext()) {
            if (!ids.contains(it.next().contactId)) {
                it.remove();
            }
        }
    }

    /** Takes the online states and types the P2P network reported for the cameras. */
    public synchronized void frushContact(int count, String[] contactIds, int[] statuses, int[] types) {
        for (int i = 0; i < count; i++) {
            Contact contact = isContact(contactIds[i]);
            if (contact != null) {
                contact.onLineState = statuses[i];
                contact.contactType = types[i];
            }
        }
    }

    /**
     * Takes the online states, types and defence states the P2P network reported for the
     * cameras.
     */
    public synchronized void frushContact(int count, String[] contactIds, int[] idProperties, int[] statuses,
                                          int[] devTypes, int[] subTypes, int[] defenceStates, byte requestResult) {
        for (int i = 0; i < count; i++) {
            Contact contact = isContact(contactIds[i]);
            if (contact != null) {
                contact.onLineState = statuses[i];
                contact.contactType = devTypes[i];
                contact.subType = subTypes[i];
                contact.defenceState = defenceStates[i];
            }
        }
    }

    public synchronized void setDefenceState(String contactId, int state) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.defenceState = state;
        }
    }

    public synchronized void setDeviceType(String contactId, int type, int subType) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.contactType = type;
            contact.subType = subType;
        }
    }

    /** Keeps the result of the camera's firmware check and the versions it named. */
    public synchronized void setUpdate(String contactId, int result, String curVersion, String upgVersion) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.updateState = result;
            contact.curVersion = curVersion;
            contact.upgVersion = upgVersion;
        }
    }

    /** Places the camera in a room; roomDeviceId is the id of that placement. */
    public synchronized void sycnRoomDevice(String contactId, String roomId, String roomDeviceId) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.roomID = roomId;
            contact.roomDeviceId = roomDeviceId;
        }
    }

    public synchronized int getAp868DeviceListSize() {
        return apDevices.size();
    }

    public synchronized LocalDevice getAp868DeviceByPosition(int position) {
        return apDevices.get(position);
    }

    /** Makes the AP-mode list hold these cameras (the hotspots a Wi-Fi scan found). */
    public synchronized void setApDevices(List<LocalDevice> devices) {
        apDevices.clear();
        apDevices.addAll(devices);
    }

    /** Removes the AP-mode camera with this id. */
    public synchronized void deleteApDevice(String contactId) {
        Iterator<LocalDevice> it = apDevices.iterator();
        while (it.hasNext()) {
            if (it.next().contactId.equals(contactId)) {
                it.remove();
            }
        }
    }
}
