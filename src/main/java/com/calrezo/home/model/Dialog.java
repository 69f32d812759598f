/*
 * Holds one chat conversation for the chatkit dialog list: an id, display name, photo, member
 * users, the latest message and an unread count. Every field is set by the constructor, and only
 * the last message and the unread count can be replaced afterwards, through their two setters.
 */
package com.calrezo.home.model;

import com.calrezo.home.chatkit.commons.models.IDialog;

import java.util.ArrayList;

public class Dialog implements IDialog<Message> {

    private String id;
    private String dialogName;
    private String dialogPhoto;
    private ArrayList<User> users;
    private Message lastMessage;
    private int unreadCount;

    public Dialog(String id, String name, String photo, ArrayList<User> users, Message lastMessage, int unreadCount) {
        this.id = id;
        this.dialogName = name;
        this.dialogPhoto = photo;
        // The list is stored as passed, not copied, so changes the caller makes to it later show
        // through getUsers.
        this.users = users;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public String getDialogPhoto() {
        return dialogPhoto;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public ArrayList<User> getUsers() {
        return users;
    }

    @Override
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
