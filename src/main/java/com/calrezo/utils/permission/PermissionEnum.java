package com.calrezo.utils.permission;

import android.Manifest;

/** The runtime permissions the app asks for, each with its manifest name. */
public enum PermissionEnum {

    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    ACCESS_NETWORK_STATE(Manifest.permission.ACCESS_NETWORK_STATE),
    ACCESS_WIFI_STATE(Manifest.permission.ACCESS_WIFI_STATE),
    CAMERA(Manifest.permission.CAMERA),
    INTERNET(Manifest.permission.INTERNET),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    /** The constant for a manifest permission name, or null if the app does not ask for it. */
    public static PermissionEnum fromPermission(String permission) {
        for (PermissionEnum value : values()) {
            if (value.permission.equals(permission)) {
                return value;
            }
        }
        return null;
    }
}
