package com.calrezo.home.chatkit.commons.models;

import com.calrezo.home.model.User;

import java.util.List;

/**
 * A chat dialog as a dialog list shows it: its id, name and photo, its users, its last message
 * and how many of its messages are unread.
 */
public interface IDialog<MESSAGE> {

    String getId();

    String getDialogPhoto();

    String getDialogName();

    List<User> getUsers();

    MESSAGE getLastMessage();

    void setLastMessage(MESSAGE message);

    int getUnreadCount();
}
