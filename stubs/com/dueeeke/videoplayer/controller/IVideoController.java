// Stand-in for DKVideoPlayer's IVideoController (the app's fork of dkplayer-java): what the
// control components may ask of their controller.
package com.dueeeke.videoplayer.controller;

public interface IVideoController {
    void startFadeOut();

    void stopFadeOut();

    boolean isShowing();

    void setLocked(boolean locked);

    boolean isLocked();

    void startProgress();

    void stopProgress();

    void hide();

    void show();

    boolean hasCutout();
}
