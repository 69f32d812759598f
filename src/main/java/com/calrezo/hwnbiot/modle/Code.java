package com.calrezo.hwnbiot.modle;

/**
 * Envelope of the NB-IoT cloud's replies: code (0 or 200 means success), msg and the reply's data.
 * Replies that carry a record at the top level (a registered device) are read into a subclass.
 */
public class Code<T> {

    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "Code{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
