// Stand-in for RongCloud IMLib's Conversation (see io.rong.imlib.ChatRoomHub).
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        CHATROOM
    }
}
