/*
 * Holds a chat user's id, name, avatar URL and online flag, all set by the constructor and each
 * changeable through its own setter. There is no equals or hashCode here, so two instances with
 * the same id stay distinct objects.
 */
package com.calrezo.home.model;

/**
 * A chat user: id, display name, avatar URL and whether the user is online.
 */
public class User {

    private String id;
    private String name;
    private String avatar;
    private boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
