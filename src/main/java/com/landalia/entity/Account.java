package com.landalia.entity;

/**
 * The signed-in camera account: its number on the P2P network, the two session ids and the two
 * codes that p2pConnect takes (all kept as decimal text).
 */
public class Account {

    public String three_number;
    public String sessionId;
    public String SessionID2;
    public String rCode1;
    public String rCode2;
}
