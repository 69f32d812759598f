package com.calrezo.baselibrary.mode;

/**
 * How the invitee of a home invitation is named; getValue is the mode sent to the cloud.
 */
public enum InvitationMode {
    /** The invitee is given by user id. */
    invitation_mode_id(0);

    private final int value;

    InvitationMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
