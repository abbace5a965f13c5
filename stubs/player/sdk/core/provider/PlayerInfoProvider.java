// Stand-in for the P2P downloader's PlayerInfoProvider (player.sdk.core, a private peer-to-peer
// preload SDK): what the downloader may ask of the playing player.
package player.sdk.core.provider;

import android.graphics.Point;

public interface PlayerInfoProvider {
    /** The video size of the playing player. */
    Point resolution();

    /** Its play speed. */
    float speed();

    /** How far its buffer runs ahead of the play position. */
    int delay();
}
