package com.landalia;

import android.content.Context;

/**
 * The camera side's P2P connection: made once the camera account has connected, it keeps the
 * context that the camera callbacks send their broadcasts and start their screens with.
 */
public class P2PConnect {

    public static Context mContext;

    public P2PConnect(Context context) {
        mContext = context;
    }
}
