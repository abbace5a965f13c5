package com.lanlatra.video.modules.room.bean;

/**
 * A member of a room, as the room's "memberList" entry lists them.
 */
public class VideoChatMember {
    private int userId;
    private String nickname;
    private String avatar;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
