package com.calrezo.baselibrary.mode;

/**
 * The logged-in user's account, parsed by Gson from the cloud's user info reply (field names are
 * the JSON keys) and kept in Hawk under "UserInfo". The *_open_id fields are set while a QQ,
 * Weibo or WeChat account is linked.
 */
public class UserInfo {
    private int id;
    private String nickname;
    /**
     * URL of the user's picture.
     */
    private String avatar;
    private String email;
    private String phone;
    private String qq_open_id;
    private String wb_open_id;
    private String wx_open_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq_open_id() {
        return qq_open_id;
    }

    public void setQq_open_id(String qq_open_id) {
        this.qq_open_id = qq_open_id;
    }

    public String getWb_open_id() {
        return wb_open_id;
    }

    public void setWb_open_id(String wb_open_id) {
        this.wb_open_id = wb_open_id;
    }

    public String getWx_open_id() {
        return wx_open_id;
    }

    public void setWx_open_id(String wx_open_id) {
        this.wx_open_id = wx_open_id;
    }
}
