// Stand-in for DKVideoPlayer's AbstractPlayer (the app's fork of dkplayer-java): the player a
// VideoView drives, keeping its play state, position and speed. Nothing is decoded: the length,
// the buffer and the video size are unknown (0).
package com.dueeeke.videoplayer.player;

import android.graphics.Point;

public abstract class AbstractPlayer {
    private volatile boolean mPlaying;
    private volatile long mPosition;
    private volatile float mSpeed = 1f;

    public void start() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void release() {
        mPlaying = false;
    }

    public void seekTo(long time) {
        mPosition = time;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        return mPosition;
    }

    public long getDuration() {
        return 0;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** The fork's addition: the size of the video, 0×0 while it is unknown. */
    public Point getVideoResolution() {
        return new Point(0, 0);
    }
}
