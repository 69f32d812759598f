package com.calrezo.baselibrary.mode;

/**
 * A device shared into a home, as listed by the home's device list. mac identifies the device
 * and product_id gives its type.
 */
public class HomeDevice {

    private String mac;
    private String product_id;

    public String getMac() {
        return mac;
    }

    public String getProduct_id() {
        return product_id;
    }
}
