// Stand-in for RongCloud IMLib's IRongCoreEnum (an IM SDK that cannot be had; see ChatRoomHub): the
// errors the in-process hub gives, and why a chat room went.
package io.rong.imlib;

public interface IRongCoreEnum {
    enum CoreErrorCode {
        NOT_CONNECTED(1),
        NOT_IN_CHATROOM(2),
        KEY_NOT_EXIST(3);

        public final int code;

        CoreErrorCode(int code) {
            this.code = code;
        }
    }

    enum ChatRoomDestroyType {
        /** Destroyed through the server. */
        MANUAL
    }
}
