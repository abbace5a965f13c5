// Stand-in for DKVideoPlayer's IjkPlayerFactory (the app's fork of dkplayer-java): makes
// IjkPlayers, which decode nothing here (see AbstractPlayer).
package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<IjkPlayerFactory.IjkPlayer> {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public IjkPlayer createPlayer(Context context) {
        return new IjkPlayer();
    }

    public static class IjkPlayer extends AbstractPlayer {
    }
}
