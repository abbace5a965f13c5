// Stand-in for DKVideoPlayer's IControlComponent (the app's fork of dkplayer-java): a part of the
// controls, told of the player's states; a part hears only what it overrides.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {
    default void attach(ControlWrapper controlWrapper) {
    }

    /** The view the controller adds, or null for a component without one. */
    View getView();

    default void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    default void onPlayStateChanged(int playState) {
    }

    default void onPlayerStateChanged(int playerState) {
    }

    default void setProgress(int duration, int position) {
    }

    default void onLockStateChanged(boolean isLocked) {
    }

    /** The fork's addition: true keeps the controls shown (while the component has a dialog up). */
    default boolean isLookVisibility() {
        return false;
    }
}
