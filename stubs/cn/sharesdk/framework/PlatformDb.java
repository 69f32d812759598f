// Stand-in for ShareSDK (cn.sharesdk, Mob's social sign-in SDK, which no registry serves): what a
// platform keeps of the account that authorized the app.
package cn.sharesdk.framework;

/**
 * The account that last authorized the app on a platform: its user id (the open id on Weibo),
 * name, avatar URL and access token. Empty until an authorization completes.
 */
public class PlatformDb {

    private String userId = "";
    private String userName = "";
    private String userIcon = "";
    private String token = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    void set(String userId, String userName, String userIcon, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
    }
}
