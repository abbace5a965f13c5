// Stand-in for the RongCloud IM service and its SDK (an IM server that cannot be had): an
// in-process hub of chat rooms. Its server side gives tokens for user ids, writes room entries and
// destroys rooms (what the app's backend asks of the IM server). Each Client is one connected
// user: the app's own is app(), behind RongIMClient, RongCoreClient and RongChatRoomClient; a test
// connects more to drive other members. A room is made when first joined or written; its members
// hear each other's joins and quits, its entries' updates and each other's messages. A user that
// connects again from another client puts the first one offline. Calls are answered at once, on
// the caller's thread.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.ChatRoomMemberAction;
import io.rong.imlib.model.ChatRoomMemberAction.ChatRoomMemberActionType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;

public final class ChatRoomHub {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Client> online = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Client app = new Client();

    /** This process's client. */
    public static Client app() {
        return app;
    }

    /** Server side: a new token for the user. */
    public static String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** Server side: writes an entry of the room; its members hear of it. */
    public static void setEntry(String roomId, String key, String value) {
        room(roomId).put(key, value, null);
    }

    /** Server side: destroys the room; its members hear of it and are out of it. */
    public static void destroyChatRoom(String roomId) {
        Room room = rooms.remove(roomId);
        if (room == null) return;
        for (Client member : room.members) {
            if (member.advancedActionListener != null) {
                member.advancedActionListener.onDestroyed(roomId, IRongCoreEnum.ChatRoomDestroyType.MANUAL);
            }
        }
    }

    private static Room room(String roomId) {
        return rooms.computeIfAbsent(roomId, Room::new);
    }

    private static final class Room {
        final String id;
        final List<Client> members = new CopyOnWriteArrayList<>();
        final Map<String, String> entries = new LinkedHashMap<>();
        /** The entries removed when the member that wrote them leaves. */
        final Map<String, Client> ownedEntries = new HashMap<>();

        Room(String id) {
            this.id = id;
        }

        void put(String key, String value, Client autoDeleteOwner) {
            entries.put(key, value);
            if (autoDeleteOwner != null) ownedEntries.put(key, autoDeleteOwner);
            else ownedEntries.remove(key);
            for (Client member : members) {
                for (RongChatRoomClient.KVStatusListener l : member.kvListeners) {
                    l.onChatRoomKVUpdate(id, Collections.singletonMap(key, value));
                }
            }
        }

        void tellMembers(Client who, ChatRoomMemberActionType type) {
            List<ChatRoomMemberAction> actions = Collections.singletonList(new ChatRoomMemberAction(who.userId, type));
            for (Client member : members) {
                if (member != who && member.memberListener != null) member.memberListener.onMemberChange(actions, id);
            }
        }

        void leave(Client member) {
            members.remove(member);
            Map<String, String> removed = new HashMap<>();
            for (String key : new ArrayList<>(ownedEntries.keySet())) {
                if (ownedEntries.get(key) == member) {
                    ownedEntries.remove(key);
                    removed.put(key, entries.remove(key));
                }
            }
            for (Client other : members) {
                for (RongChatRoomClient.KVStatusListener l : other.kvListeners) {
                    if (!removed.isEmpty()) l.onChatRoomKVRemove(id, removed);
                }
            }
            tellMembers(member, ChatRoomMemberActionType.CHAT_ROOM_MEMBER_QUIT);
        }
    }

    /** One connected user of the hub and what it listens with. */
    public static final class Client {
        public final List<IRongCoreListener.ConnectionStatusListener> connectionListeners = new CopyOnWriteArrayList<>();
        public final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
        public final List<RongChatRoomClient.KVStatusListener> kvListeners = new CopyOnWriteArrayList<>();
        public RongChatRoomClient.ChatRoomAdvancedActionListener advancedActionListener;
        public RongChatRoomClient.ChatRoomMemberActionListener memberListener;
        private String userId;

        public void connect(String token, RongIMClient.ConnectCallback callback) {
            String user = tokens.get(token);
            if (user == null) {
                callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                return;
            }
            disconnect();
            Client other = online.get(user);
            if (other != null) other.goOffline(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            userId = user;
            online.put(user, this);
            for (IRongCoreListener.ConnectionStatusListener l : connectionListeners) l.onChanged(ConnectionStatus.CONNECTED);
            callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(user);
        }

        public void disconnect() {
            goOffline(null);
        }

        private void goOffline(ConnectionStatus status) {
            if (userId == null) return;
            for (Room room : new ArrayList<>(rooms.values())) {
                if (room.members.contains(this)) room.leave(this);
            }
            online.remove(userId, this);
            userId = null;
            if (status != null) {
                for (IRongCoreListener.ConnectionStatusListener l : connectionListeners) l.onChanged(status);
            }
        }

        private Room joined(String roomId) {
            Room room = rooms.get(roomId);
            return room != null && room.members.contains(this) ? room : null;
        }

        public void joinChatRoom(String roomId, IRongCoreCallback.OperationCallback callback) {
            if (userId == null) {
                callback.onError(CoreErrorCode.NOT_CONNECTED);
                return;
            }
            Room room = room(roomId);
            if (!room.members.contains(this)) {
                room.members.add(this);
                room.tellMembers(this, ChatRoomMemberActionType.CHAT_ROOM_MEMBER_JOIN);
            }
            if (advancedActionListener != null) advancedActionListener.onJoined(roomId);
            callback.onSuccess();
            for (RongChatRoomClient.KVStatusListener l : kvListeners) l.onChatRoomKVSync(roomId);
        }

        public void quitChatRoom(String roomId, IRongCoreCallback.OperationCallback callback) {
            Room room = joined(roomId);
            if (room == null) {
                callback.onError(CoreErrorCode.NOT_IN_CHATROOM);
                return;
            }
            room.leave(this);
            if (advancedActionListener != null) advancedActionListener.onQuited(roomId);
            callback.onSuccess();
        }

        public void getChatRoomEntry(String roomId, String key, IRongCoreCallback.ResultCallback<Map<String, String>> callback) {
            Room room = joined(roomId);
            String value = room == null ? null : room.entries.get(key);
            if (value == null) {
                callback.onError(room == null ? CoreErrorCode.NOT_IN_CHATROOM : CoreErrorCode.KEY_NOT_EXIST);
            } else {
                callback.onSuccess(Collections.singletonMap(key, value));
            }
        }

        /** Writes an entry; with autoDelete it goes when this member leaves the room. */
        public void setChatRoomEntry(String roomId, String key, String value, boolean autoDelete,
                                     IRongCoreCallback.OperationCallback callback) {
            Room room = joined(roomId);
            if (room == null) {
                callback.onError(CoreErrorCode.NOT_IN_CHATROOM);
                return;
            }
            room.put(key, value, autoDelete ? this : null);
            callback.onSuccess();
        }

        /** Sends to the room the message targets; the other members receive it. */
        public void sendMessage(Message message, IRongCallback.ISendMessageCallback callback) {
            callback.onAttached(message);
            Room room = joined(message.getTargetId());
            if (room == null) {
                callback.onError(message, RongIMClient.ErrorCode.NOT_IN_CHATROOM);
                return;
            }
            message.setSenderUserId(userId);
            for (Client member : room.members) {
                if (member == this) continue;
                Message received = Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent());
                received.setSenderUserId(userId);
                for (OnReceiveMessageWrapperListener l : member.receiveListeners) l.onReceivedMessage(received, new ReceivedProfile());
            }
            callback.onSuccess(message);
        }
    }
}
