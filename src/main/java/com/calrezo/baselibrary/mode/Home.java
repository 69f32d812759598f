package com.calrezo.baselibrary.mode;

import java.util.List;

/**
 * A home on the cloud: its id, name, the user id of its creator and its members (user_list).
 * Field names are the JSON keys of the home record.
 */
public class Home {

    private String id;
    private String name;
    private int creator;
    private List<UserListBean> user_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCreator() {
        return creator;
    }

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    /**
     * One member of the home: user id, role (see MemberType) and the nickname and avatar URL
     * that are filled in after the member's profile is fetched.
     */
    public static class UserListBean {

        private int user_id;
        private int role;
        private String nickname;
        private String avatar;

        public int getUser_id() {
            return user_id;
        }

        public int getRole() {
            return role;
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
    }
}
