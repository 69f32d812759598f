package com.calrezo.baselibrary.mode;

/**
 * A device share invitation: from_id/from_name share device_id with user_id/to_name under
 * invite_code. state is "pending", "accept", "deny", "cancel", "overtime" or "unsubscribed";
 * gen_date is the creation time in milliseconds.
 */
public class ShareModle {

    private String invite_code;
    private int device_id;
    private int from_id;
    private String from_name;
    private int user_id;
    private String to_name;
    private String state;
    private long gen_date;

    public String getInvite_code() {
        return invite_code;
    }

    public int getDevice_id() {
        return device_id;
    }

    public int getFrom_id() {
        return from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getGen_date() {
        return gen_date;
    }
}
