// Stand-in for com.libhttp, the camera cloud's HTTP module (not served by any registry): the
// answer to the sign-in.
package com.libhttp.entity;

/**
 * The signed-in camera account: its number on the P2P network (userID), the session's two ids
 * and the two codes the P2P network checks, all as decimal text.
 */
public class LoginResult extends HttpResult {

    private String userID;
    private String sessionID;
    private String sessionID2;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;

    public String getUserID() {
        return userID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSessionID2() {
        return sessionID2;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }
}
