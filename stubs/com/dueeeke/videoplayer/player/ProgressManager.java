// Stand-in for DKVideoPlayer's ProgressManager (the app's fork of dkplayer-java): where a
// VideoView keeps the position of a source between plays.
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {
    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
