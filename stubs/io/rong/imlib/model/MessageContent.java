// Stand-in for RongCloud IMLib's MessageContent (see io.rong.imlib.ChatRoomHub).
package io.rong.imlib.model;

/** What a message carries. */
public abstract class MessageContent {
}
