// Stand-in for RongCloud IMLib's RongIMClient (an IM SDK that cannot be had): the app's client of
// the in-process hub (see ChatRoomHub).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Connects this process's client with a token the server gave; timeLimit is not needed in-process. */
    public static void connect(String token, int timeLimit, ConnectCallback callback) {
        ChatRoomHub.app().connect(token, callback);
    }

    public void disconnect() {
        ChatRoomHub.app().disconnect();
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        ChatRoomHub.app().sendMessage(message, callback);
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus code);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT,
        RC_CONN_TOKEN_EXPIRE,
        RC_CONNECT_TIMEOUT
    }

    public enum ErrorCode {
        NOT_IN_CHATROOM
    }
}
