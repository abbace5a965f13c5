// Stand-in for DKVideoPlayer's VideoView (the app's fork of dkplayer-java, a player and renderer):
// a view that keeps the source URL, play state, position, speed and screen mode, and reports
// them to its controller. Nothing is decoded: a started source is prepared and playing at once,
// its length is unknown (0), and the position moves only by seeking. A started source gets a player
// from the global config's factory (VideoViewManager), which mirrors the play state, position and speed.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

import java.util.Map;

/**
 * Every state change goes through setPlayState, which starts the player for PLAYING, pauses it for
 * any other state, then tells the controller. start() from IDLE, ERROR or PLAYBACK_COMPLETED goes
 * to ERROR on an empty URL; otherwise it runs PREPARING, PREPARED and PLAYING within the same
 * call. DKVideoPlayer's VideoView instead reaches PREPARED and PLAYING later, through its player's
 * callbacks. release() saves the position, drops the player and returns to IDLE.
 */
public class VideoView<P> extends FrameLayout implements MediaPlayerControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    protected String mUrl;
    protected Map<String, String> mHeaders;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    protected long mCurrentPosition;
    protected float mSpeed = 1f;
    protected BaseVideoController mVideoController;
    protected ProgressManager mProgressManager;
    protected AbstractPlayer mMediaPlayer;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The fork's addition. */
    public BaseVideoController getVideoController() {
        return mVideoController;
    }

    public void setProgressManager(ProgressManager progressManager) {
        mProgressManager = progressManager;
    }

    /** The position to start the next source at. */
    public void skipPositionWhenPlay(long position) {
        mCurrentPosition = position;
    }

    /** Starts the source (at the skipped-to or saved position) when idle; resumes it when paused. */
    @Override
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR
                || mCurrentPlayState == STATE_PLAYBACK_COMPLETED) {
            if (TextUtils.isEmpty(mUrl)) {
                setPlayState(STATE_ERROR);
                return;
            }
            if (mCurrentPosition == 0 && mProgressManager != null) {
                mCurrentPosition = mProgressManager.getSavedProgress(mUrl);
            }
            prepare();
        } else if (mCurrentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    private void prepare() {
        if (mMediaPlayer == null) {
            mMediaPlayer = VideoViewManager.getConfig().mPlayerFactory.createPlayer(getContext());
        }
        mMediaPlayer.setSpeed(mSpeed);
        mMediaPlayer.seekTo(mCurrentPosition);
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_PREPARED);
        // a listener of PREPARED may have paused it
        if (mCurrentPlayState == STATE_PREPARED) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mCurrentPlayState != STATE_PAUSED) {
            setPlayState(STATE_PAUSED);
        }
    }

    /** Stops the source, keeping its position for the progress manager. */
    public void release() {
        if (mCurrentPlayState != STATE_IDLE) {
            if (mProgressManager != null && mUrl != null) {
                mProgressManager.saveProgress(mUrl, mCurrentPosition);
            }
            mCurrentPosition = 0;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            setPlayState(STATE_IDLE);
        }
    }

    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mCurrentPosition = 0;
        }
        prepare();
    }

    @Override
    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mCurrentPosition = position;
            mMediaPlayer.seekTo(position);
        }
    }

    private boolean isInPlaybackState() {
        return mCurrentPlayState >= STATE_PREPARED && mCurrentPlayState != STATE_PLAYBACK_COMPLETED;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mMediaPlayer != null) {
            if (playState == STATE_PLAYING) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.pause();
            }
        }
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public long getDuration() {
        // DKVideoPlayer's VideoView returns its player's length once prepared; 0 here keeps the
        // controls' seek bar disabled.
        return 0;
    }

    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public void startFullScreen() {
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    @Override
    public void stopFullScreen() {
        setPlayerState(PLAYER_NORMAL);
    }

    private void setPlayerState(int playerState) {
        if (mCurrentPlayerState != playerState) {
            mCurrentPlayerState = playerState;
            if (mVideoController != null) {
                mVideoController.setPlayerState(playerState);
            }
        }
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentPlayerState == PLAYER_FULL_SCREEN;
    }

    /** Leaves full screen on Back; false when there was nothing to leave. */
    public boolean onBackPressed() {
        if (isFullScreen()) {
            stopFullScreen();
            return true;
        }
        return false;
    }
}
