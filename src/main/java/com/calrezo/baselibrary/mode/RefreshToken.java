package com.calrezo.baselibrary.mode;

/**
 * Reply of the token refresh: the new access and refresh tokens.
 */
public class RefreshToken {

    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
