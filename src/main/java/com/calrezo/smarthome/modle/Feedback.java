package com.calrezo.smarthome.modle;

import java.io.Serializable;
import java.util.List;

/**
 * One feedback of the user as the cloud keeps it: what the user wrote (content, images) and the
 * customer service's reply (recontent, reImages), with the time it was sent. Passed whole to
 * FeedBackDetailActivity, hence Serializable.
 */
public class Feedback implements Serializable {

    private String content;
    private List<String> images;
    private String recontent;
    private String[] reImages;
    private String createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getRecontent() {
        return recontent;
    }

    public void setRecontent(String recontent) {
        this.recontent = recontent;
    }

    public String[] getReImages() {
        return reImages;
    }

    public void setReImages(String[] reImages) {
        this.reImages = reImages;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
