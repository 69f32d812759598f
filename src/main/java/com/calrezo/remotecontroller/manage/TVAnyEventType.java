package com.calrezo.remotecontroller.manage;

/**
 * EventBus event posted by the remote-control screen, e.g. "UP_UI" once the remote's keys have
 * been loaded so key views can refresh.
 */
public class TVAnyEventType {

    private String message;

    public TVAnyEventType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
