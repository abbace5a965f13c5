// Stand-in for RongCloud IMLib's IRongCallback (an IM SDK that cannot be had; see ChatRoomHub).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    /** Hears a message being sent: attached (stored), then sent or failed. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
