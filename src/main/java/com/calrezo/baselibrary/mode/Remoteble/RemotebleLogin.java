package com.calrezo.baselibrary.mode.Remoteble;

/**
 * The data of the IR-code cloud's login reply. The app reads none of its keys; it only logs and
 * keeps the object.
 */
public class RemotebleLogin {
}
