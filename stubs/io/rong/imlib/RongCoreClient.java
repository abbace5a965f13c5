// Stand-in for RongCloud IMLib's RongCoreClient (an IM SDK that cannot be had): the listeners of
// this process's client of the in-process hub (see ChatRoomHub).
package io.rong.imlib;

import io.rong.imlib.listener.OnReceiveMessageWrapperListener;

public class RongCoreClient {
    public static void addConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        ChatRoomHub.app().connectionListeners.add(listener);
    }

    public static void removeConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        ChatRoomHub.app().connectionListeners.remove(listener);
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        ChatRoomHub.app().receiveListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        ChatRoomHub.app().receiveListeners.remove(listener);
    }
}
