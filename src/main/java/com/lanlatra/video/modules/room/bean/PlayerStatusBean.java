package com.lanlatra.video.modules.room.bean;

/**
 * The master's playback as the room's "masterVideoStatusByUserId" entry holds it: for whom (a user
 * id, or "all"), the episode (player pos), the position in it and the play status (1 playing, 2
 * paused).
 */
public class PlayerStatusBean {
    private String userId;
    private int playerPos;
    private long position;
    private int playStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPlayerPos() {
        return playerPos;
    }

    public void setPlayerPos(int playerPos) {
        this.playerPos = playerPos;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
