// Stand-in for DKVideoPlayer's BaseVideoController (the app's fork of dkplayer-java): the layer
// over the player that holds the control components, hands them the player's states and
// progress, shows them on a tap and fades them out after a while (unless one of them keeps them
// up), and keeps the lock.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the added components in order and gives each the same ControlWrapper, at once if
 * setMediaPlayer has already run, else when it runs. It forwards play, player, lock and visibility
 * changes to all of them. A tap toggles the controls. show() restarts a 4000 ms fade-out that
 * hide() cancels, and hide() does nothing while any component's isLookVisibility() is true. While
 * playing, the progress runnable gives every component the duration and position and reposts
 * itself every 1000 ms. PLAYING starts it, and IDLE, PAUSED or PLAYBACK_COMPLETED stop it.
 */
public abstract class BaseVideoController extends FrameLayout implements IVideoController {
    protected ControlWrapper mControlWrapper;
    private final List<IControlComponent> mControlComponents = new ArrayList<>();
    private boolean mShowing;
    private boolean mLocked;
    private boolean mCanChangePosition = true;
    private boolean mCanFastForward = true;
    private boolean mListenOrientationChange = true;
    private boolean mEnableInNormal;
    private final Animation mShowAnim = new AlphaAnimation(0f, 1f);
    private final Animation mHideAnim = new AlphaAnimation(1f, 0f);
    private final Runnable mFadeOut = this::hide;
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : mControlComponents) {
                component.setProgress((int) mControlWrapper.getDuration(), position);
            }
            if (mControlWrapper.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        super(context);
        mShowAnim.setDuration(300);
        mHideAnim.setDuration(300);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        setOnClickListener(v -> {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        });
    }

    /** The controller's own layout, or 0 for none. */
    protected abstract int getLayoutId();

    /** Called by VideoView.setVideoController: the components get a wrapper of this player. */
    public void setMediaPlayer(MediaPlayerControl player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : mControlComponents) {
            component.attach(mControlWrapper);
        }
    }

    public ControlWrapper getControlWrapper() {
        return mControlWrapper;
    }

    /** The fork's addition: the components get a wrapper of this player control instead. */
    public void setControlWrapper(MediaPlayerControl player) {
        setMediaPlayer(player);
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mControlComponents.add(component);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            View view = component.getView();
            if (view != null && view.getParent() == null) {
                addView(view);
            }
        }
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : new ArrayList<>(mControlComponents)) {
            component.onPlayStateChanged(playState);
        }
        if (playState == VideoView.STATE_PLAYING) {
            startProgress();
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PAUSED
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            stopProgress();
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : new ArrayList<>(mControlComponents)) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /** The fork's settings for seeking and orientation, kept for the gestures of a full controller. */
    public void setCanChangePosition(boolean canChangePosition) {
        mCanChangePosition = canChangePosition;
    }

    public void setCanFastForward(boolean canFastForward) {
        mCanFastForward = canFastForward;
    }

    public void setListenerOrientationChange(boolean listen) {
        mListenOrientationChange = listen;
    }

    public void setEnableInNormal(boolean enableInNormal) {
        mEnableInNormal = enableInNormal;
    }

    @Override
    public void show() {
        if (!mShowing) {
            mShowing = true;
            notifyVisibility(mShowAnim);
        }
        startFadeOut();
    }

    /** Hides the controls, unless a component keeps them up. */
    @Override
    public void hide() {
        stopFadeOut();
        for (IControlComponent component : mControlComponents) {
            if (component.isLookVisibility()) {
                return;
            }
        }
        if (mShowing) {
            mShowing = false;
            notifyVisibility(mHideAnim);
        }
    }

    private void notifyVisibility(Animation anim) {
        for (IControlComponent component : mControlComponents) {
            component.onVisibilityChanged(mShowing, anim);
        }
    }

    @Override
    public void startFadeOut() {
        stopFadeOut();
        postDelayed(mFadeOut, 4000);
    }

    @Override
    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setLocked(boolean locked) {
        mLocked = locked;
        for (IControlComponent component : mControlComponents) {
            component.onLockStateChanged(locked);
        }
    }

    @Override
    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public void startProgress() {
        removeCallbacks(mShowProgress);
        post(mShowProgress);
    }

    @Override
    public void stopProgress() {
        removeCallbacks(mShowProgress);
    }

    @Override
    public boolean hasCutout() {
        WindowInsets insets = getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
