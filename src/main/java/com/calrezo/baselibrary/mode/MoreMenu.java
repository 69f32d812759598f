package com.calrezo.baselibrary.mode;

/**
 * One row of a settings menu: left label, right value text and whether the right arrow or check
 * image shows. Room menus also carry the room's id and background URL.
 */
public class MoreMenu {

    private String leftText;
    private String rightText;
    private boolean vRightImage;
    private String roomID;
    private String roomUrl;

    public MoreMenu(String leftText, String rightText, boolean vRightImage) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.vRightImage = vRightImage;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public boolean isVRightImage() {
        return vRightImage;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomUrl() {
        return roomUrl;
    }

    public void setRoomUrl(String roomUrl) {
        this.roomUrl = roomUrl;
    }
}
