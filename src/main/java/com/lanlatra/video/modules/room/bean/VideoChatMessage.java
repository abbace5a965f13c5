package com.lanlatra.video.modules.room.bean;

/**
 * A row of the room's chat. type: 0 the room's notice, 1 a member's greeting on joining, 2 a
 * member's message, 3 the master's message.
 */
public class VideoChatMessage {
    private String content;
    private String nickname;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
