package com.calrezo.baselibrary.Json;

/**
 * Source of the "SN" sequence numbers put into gateway commands. The gateway echoes SN in its
 * reply, so callers keep the number to match the reply to their command.
 */
public class SmartPlug {

    /**
     * Numbers run from 1 to MAX_SN and then start again at 1.
     */
    private static final int MAX_SN = 0xFFFF;
    private static int sn = 0;

    /**
     * Returns the next sequence number. Safe to call from any thread.
     */
    public static synchronized int mgetSN() {
        sn = sn >= MAX_SN ? 1 : sn + 1;
        return sn;
    }
}
