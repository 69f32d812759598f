package com.landalia.global;

/**
 * Values shared by the camera side of the app.
 */
public class NpcCommon {

    /** The number of the signed-in camera account, "" while none is. */
    public static String mThreeNum = "";
}
