package com.calrezo.baselibrary.mode;

import java.util.Date;

/**
 * An invitation to join a home, sent by inviter to invitee. status holds an InvitationState
 * value; create_time and end_time are read from the JSON dates.
 */
public class HomeInvitation {

    private String id;
    private String home_id;
    private String home_name;
    private int inviter;
    private int invitee;
    private String invitee_account;
    private int status;
    private Date create_time;
    private Date end_time;

    public String getId() {
        return id;
    }

    public String getHome_id() {
        return home_id;
    }

    public String getHome_name() {
        return home_name;
    }

    public int getInviter() {
        return inviter;
    }

    public int getInvitee() {
        return invitee;
    }

    public String getInvitee_account() {
        return invitee_account;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }
}
