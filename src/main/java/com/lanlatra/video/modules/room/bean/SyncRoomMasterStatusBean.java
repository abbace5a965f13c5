package com.lanlatra.video.modules.room.bean;

/**
 * A member's request in the room's "memberSync" entry: the member and the type (1 = send me your
 * playback).
 */
public class SyncRoomMasterStatusBean {
    private int userId;
    private int type;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
