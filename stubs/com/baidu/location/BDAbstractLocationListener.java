// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): hears the
// fixes of a LocationClient.
package com.baidu.location;

/**
 * Gets each fix of a started LocationClient, on the main thread.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
