package com.lanlatra.video.modules.room.bean;

/**
 * The chat service token the backend gives for the user of a new room.
 */
public class RongCloudBean {
    private String token;

    public String getToken() {
        return token;
    }
}
