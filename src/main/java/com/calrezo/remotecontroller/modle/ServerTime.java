package com.calrezo.remotecontroller.modle;

/**
 * The infrared code server's current time, as its get_server_time reply carries it.
 */
public class ServerTime {
    private String server_time;

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }
}
