// Stand-in for DKVideoPlayer's VodControlView (the app's fork of dkplayer-ui): the bottom bar of
// the controls with play button, times, seek bar, full-screen button and a thin progress line for
// when the controls are hidden. Subclasses give its layout, which holds the views of the ids
// fullscreen, bottom_container, seekBar, total_time, curr_time, iv_play and bottom_progress
// (declared in the app's resources, since the library's are not there).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.lanlatra.video.R;

/**
 * Starts hidden; IDLE, PLAYBACK_COMPLETED and ERROR hide it and zero both bars, PREPARING leaves
 * it as it is, and any other state shows it. The seek bar and thin bottom line show position as a
 * share of the bar's max. While the user drags, progress updates are dropped and progress and
 * fade-out are paused; on release it seeks to duration × progress / max.
 */
public abstract class VodControlView extends FrameLayout implements IControlComponent, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    protected ControlWrapper mControlWrapper;
    protected TextView mTotalTime;
    protected TextView mCurrTime;
    protected ImageView mFullScreen;
    protected ViewGroup mBottomContainer;
    protected SeekBar mVideoProgress;
    protected ProgressBar mBottomProgress;
    protected ImageView mPlayButton;
    protected boolean mIsDragging;
    protected boolean mIsShowBottomProgress = true;

    public VodControlView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mFullScreen = findViewById(R.id.fullscreen);
        mFullScreen.setOnClickListener(this);
        mBottomContainer = findViewById(R.id.bottom_container);
        mVideoProgress = findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = findViewById(R.id.total_time);
        mCurrTime = findViewById(R.id.curr_time);
        mPlayButton = findViewById(R.id.iv_play);
        mPlayButton.setOnClickListener(this);
        mBottomProgress = findViewById(R.id.bottom_progress);
    }

    protected abstract int getLayoutId();

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        mBottomContainer.setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            mBottomContainer.startAnimation(anim);
        }
        if (mIsShowBottomProgress) {
            mBottomProgress.setVisibility(isVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR:
                setVisibility(GONE);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                mBottomProgress.setProgress(0);
                break;
            case VideoView.STATE_PREPARING:
                break;
            default:
                setVisibility(VISIBLE);
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mFullScreen.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mIsDragging) {
            return;
        }
        mVideoProgress.setEnabled(duration > 0);
        if (duration > 0) {
            int progress = (int) (1.0 * position / duration * mVideoProgress.getMax());
            mVideoProgress.setProgress(progress);
            mBottomProgress.setProgress(progress);
        }
        // DKVideoPlayer's VodControlView also fills the secondary (buffered) progress here from
        // getBufferedPercentage; this stub leaves it untouched, and only IDLE, PLAYBACK_COMPLETED
        // or ERROR reset it to 0.
        mTotalTime.setText(PlayerUtils.stringForTime(duration));
        mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen) {
            mControlWrapper.toggleFullScreen();
        } else if (v.getId() == R.id.iv_play) {
            mControlWrapper.togglePlay();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            long position = mControlWrapper.getDuration() * progress / seekBar.getMax();
            mCurrTime.setText(PlayerUtils.stringForTime((int) position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mControlWrapper.seekTo(mControlWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax());
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }
}
