package com.calrezo.baselibrary.mode.Remoteble;

/**
 * Envelope of every reply of the IR-code cloud: code (1 means success), msg and the reply's data.
 */
public class Remoteble<T> {

    public int code;
    public String msg;
    public T data;
}
