// Stand-in for RongCloud IMLib's IRongCoreListener (an IM SDK that cannot be had; see ChatRoomHub).
package io.rong.imlib;

public interface IRongCoreListener {
    interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            UNCONNECTED,
            /** The same user connected from another client. */
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }
}
