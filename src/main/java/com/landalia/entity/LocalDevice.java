package com.landalia.entity;

/**
 * A camera found in AP mode (reachable on its own Wi-Fi hotspot): its id and its name.
 */
public class LocalDevice {

    public String contactId;
    public String name;
}
