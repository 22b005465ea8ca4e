/*
 * Routes three broadcast actions to callbacks: "friends" goes to the friends listener,
 * REFRESH_CHAT_LIST_ACTION to the chat-room listener and REFRESH_CHAT_MESSAGE_LIST_ACTION to the
 * join-chat listener. The registering code supplies each callback through its setter.
 */
package com.valvadex.hitcc.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvadex.hitcc.util.GlobalVariables;

public class ListDataReceiver extends BroadcastReceiver {

    private FriendsChangeListener listener;
    private ChatRoomChangeListener chatRoomListener;
    private JoinChatListener joinChatListener;

    /**
     * The listener for an action must be set before that broadcast arrives, or the call throws.
     * Other actions are ignored, and a null action throws on equals.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("friends"))
            listener.updateFriendList();
        else if (intent.getAction().equals(GlobalVariables.REFRESH_CHAT_LIST_ACTION))
            chatRoomListener.updateChatRoomList();
        else if (intent.getAction().equals(GlobalVariables.REFRESH_CHAT_MESSAGE_LIST_ACTION))
            joinChatListener.joinChat();
    }

    public interface FriendsChangeListener {
        public void updateFriendList();
    }

    public void setFriendsChangeListener(FriendsChangeListener listener) {
        this.listener = listener;
    }

    public interface ChatRoomChangeListener {
        public void updateChatRoomList();
    }

    public void setChatRoomChangeListener(ChatRoomChangeListener listener) {
        this.chatRoomListener = listener;
    }

    public interface JoinChatListener {
        public void joinChat();
    }

    public void setJoinChatListener(JoinChatListener listener) {
        this.joinChatListener = listener;
    }
}
