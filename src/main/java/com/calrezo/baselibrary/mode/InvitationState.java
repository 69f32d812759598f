package com.calrezo.baselibrary.mode;

/**
 * States of a home invitation; getState is the status number the cloud uses (0 to 4).
 */
public enum InvitationState {
    invitation_state_wait_accept(0),
    invitation_state_accepted(1),
    invitation_state_refused(2),
    invitation_state_canceled(3),
    invitation_state_invalid(4);

    private final int state;

    InvitationState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
