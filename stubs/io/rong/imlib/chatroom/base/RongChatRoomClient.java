// Stand-in for RongCloud IMLib's RongChatRoomClient (an IM SDK that cannot be had): the chat room
// calls and listeners of this process's client of the in-process hub (see ChatRoomHub).
package io.rong.imlib.chatroom.base;

import java.util.List;
import java.util.Map;

import io.rong.imlib.ChatRoomHub;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.ChatRoomMemberAction;

/**
 * Hands each room call and listener to ChatRoomHub's app client, which answers at once, not over
 * the network.
 */
public class RongChatRoomClient {
    private static final RongChatRoomClient instance = new RongChatRoomClient();

    public static RongChatRoomClient getInstance() {
        return instance;
    }

    public static void setChatRoomAdvancedActionListener(ChatRoomAdvancedActionListener listener) {
        ChatRoomHub.app().advancedActionListener = listener;
    }

    public static void setChatRoomMemberListener(ChatRoomMemberActionListener listener) {
        ChatRoomHub.app().memberListener = listener;
    }

    /**
     * defMessageCount is ignored here; the SDK fetches that many earlier room messages on joining.
     */
    public void joinChatRoom(String roomId, int defMessageCount, IRongCoreCallback.OperationCallback callback) {
        ChatRoomHub.app().joinChatRoom(roomId, callback);
    }

    public void quitChatRoom(String roomId, IRongCoreCallback.OperationCallback callback) {
        ChatRoomHub.app().quitChatRoom(roomId, callback);
    }

    public void addKVStatusListener(KVStatusListener listener) {
        ChatRoomHub.app().kvListeners.add(listener);
    }

    public void removeKVStatusListener(KVStatusListener listener) {
        ChatRoomHub.app().kvListeners.remove(listener);
    }

    public void getChatRoomEntry(String roomId, String key, IRongCoreCallback.ResultCallback<Map<String, String>> callback) {
        ChatRoomHub.app().getChatRoomEntry(roomId, key, callback);
    }

    /**
     * sendNotification and notificationExtra are ignored; the SDK can post a notification message
     * to the room.
     */
    public void forceSetChatRoomEntry(String roomId, String key, String value, boolean sendNotification,
                                      boolean isAutoDel, String notificationExtra,
                                      IRongCoreCallback.OperationCallback callback) {
        ChatRoomHub.app().setChatRoomEntry(roomId, key, value, isAutoDel, callback);
    }

    public interface ChatRoomAdvancedActionListener {
        void onJoining(String roomId);

        void onJoined(String roomId);

        void onReset(String roomId);

        void onQuited(String roomId);

        void onDestroyed(String roomId, IRongCoreEnum.ChatRoomDestroyType type);

        void onError(String roomId, IRongCoreEnum.CoreErrorCode code);
    }

    public interface ChatRoomMemberActionListener {
        void onMemberChange(List<ChatRoomMemberAction> actions, String roomId);
    }

    public interface KVStatusListener {
        void onChatRoomKVSync(String roomId);

        void onChatRoomKVUpdate(String roomId, Map<String, String> chatRoomKvMap);

        void onChatRoomKVRemove(String roomId, Map<String, String> chatRoomKvMap);
    }
}
