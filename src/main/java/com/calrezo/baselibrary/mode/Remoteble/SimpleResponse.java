package com.calrezo.baselibrary.mode.Remoteble;

/**
 * A reply envelope without data, read when the expected data type is Void.
 */
public class SimpleResponse {

    public int code;
    public String msg;

    /**
     * The same reply as a Remoteble with no data.
     */
    public Remoteble<Void> toLzyResponse() {
        Remoteble<Void> remoteble = new Remoteble<Void>();
        remoteble.code = code;
        remoteble.msg = msg;
        return remoteble;
    }
}
