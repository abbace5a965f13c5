// Stand-in for DKVideoPlayer's VideoViewConfig (the app's fork of dkplayer-java): the global
// settings of the video views, among them the factory of their players.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

public class VideoViewConfig {
    public final boolean mIsEnableLog;
    public final PlayerFactory<?> mPlayerFactory;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        mPlayerFactory = builder.mPlayerFactory != null ? builder.mPlayerFactory : IjkPlayerFactory.create();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mIsEnableLog;
        private PlayerFactory<?> mPlayerFactory;

        public Builder setLogEnabled(boolean enabled) {
            mIsEnableLog = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory<?> factory) {
            mPlayerFactory = factory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
