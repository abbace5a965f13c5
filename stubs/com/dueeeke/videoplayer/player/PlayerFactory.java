// Stand-in for DKVideoPlayer's PlayerFactory (the app's fork of dkplayer-java): makes the player
// of a VideoView.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
