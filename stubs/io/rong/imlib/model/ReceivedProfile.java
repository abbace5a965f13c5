// Stand-in for RongCloud IMLib's ReceivedProfile (see io.rong.imlib.ChatRoomHub): how a message
// came; the hub hands each over at once, with nothing to tell.
package io.rong.imlib.model;

public class ReceivedProfile {
}
