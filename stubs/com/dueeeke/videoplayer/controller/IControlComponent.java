// Stand-in for DKVideoPlayer's IControlComponent (the app's fork of dkplayer-java): a part of the
// controls, told of the player's states.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    /** The view the controller adds, or null for a component without one. */
    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);

    /** The fork's addition: true keeps the controls shown (while the component has a dialog up). */
    default boolean isLookVisibility() {
        return false;
    }
}
