package com.calrezo.baselibrary.mode;

/**
 * A message posted in a home. creator is the poster's user id as text and create_time a UTC date
 * string.
 */
public class HomeMessage {

    private String id;
    private String title;
    private String content;
    private String creator;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreate_time() {
        return create_time;
    }
}
