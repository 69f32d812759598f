package com.calrezo.zigbee.controller.activity;

/**
 * The remotes of a ZigBee IR controller (sub-device type 5), opened with the standard extras of
 * the sub-device. They are listed and opened as the Wi-Fi remote's are, under the MAC of the
 * controller's gateway; adding a remote starts at ZigBeeRCTypeActivity.
 */
public class RemoteListActivity extends com.calrezo.remotecontroller.activity.RemoteListActivity {

    @Override
    protected Class<?> getTypeActivity() {
        return ZigBeeRCTypeActivity.class;
    }
}
