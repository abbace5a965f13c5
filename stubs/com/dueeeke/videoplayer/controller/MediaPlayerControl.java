// Stand-in for DKVideoPlayer's MediaPlayerControl (the app's fork of dkplayer-java): what a
// controller may ask of the player.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long position);

    boolean isPlaying();

    int getBufferedPercentage();

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();

    void setSpeed(float speed);

    float getSpeed();

    void replay(boolean resetPosition);
}
