// Stand-in for RongCloud IMLib's OnReceiveMessageWrapperListener (see io.rong.imlib.ChatRoomHub).
package io.rong.imlib.listener;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;

/** Hears the messages other members send to the rooms this client is in. */
public abstract class OnReceiveMessageWrapperListener {
    public abstract void onReceivedMessage(Message message, ReceivedProfile profile);
}
