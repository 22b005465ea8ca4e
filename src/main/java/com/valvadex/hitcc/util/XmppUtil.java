package com.valvadex.hitcc.util;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Smack helpers. A user id becomes the JID <id>@<service name of the connection>, a room id
 * the room JID <id>@conference.<service name>.
 */
public class XmppUtil {

    private static String userJid(Connection connection, String userId) {
        return userId + "@" + connection.getServiceName();
    }

    private static String roomJid(Connection connection, String roomId) {
        return roomId + "@conference." + connection.getServiceName();
    }

    /**
     * Sends a chat message to a user.
     */
    public static void sendMessage(XMPPConnection connection, String message, String toUserId) throws XMPPException {
        if (connection == null || !connection.isConnected()) {
            throw new XMPPException("Not connected to server.");
        }
        Chat chat = connection.getChatManager().createChat(userJid(connection, toUserId), null);
        chat.sendMessage(message);
    }

    /**
     * Adds a user to the roster in the given group. A refusal is only logged.
     */
    public static void addUsers(Roster roster, String userJid, String name, String groupName) {
        try {
            roster.createEntry(userJid, name, new String[] { groupName });
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a user from the roster if present. A refusal is only logged.
     */
    public static void removeUser(XMPPConnection connection, Roster roster, String userId) {
        try {
            RosterEntry entry = roster.getEntry(userJid(connection, userId));
            if (entry != null) {
                roster.removeEntry(entry);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins a room under the given nickname without asking for its history (the history is
     * requested separately). A failed join is logged and the room is returned anyway.
     */
    public static MultiUserChat receiveTojoinRoom(Connection connection, String roomId, String nickname) {
        MultiUserChat muc = new MultiUserChat(connection, roomJid(connection, roomId));
        DiscussionHistory history = new DiscussionHistory();
        history.setMaxStanzas(0);
        try {
            muc.join(nickname, "", history, SmackConfiguration.getPacketReplyTimeout());
        } catch (XMPPException e) {
            Log.e("XmppUtil", "join " + roomId + " failed");
            e.printStackTrace();
        }
        return muc;
    }

    /**
     * Opens the room (joining a missing room creates it), names it, keeps it after the last
     * occupant leaves, and invites the members with the room name as the reason.
     */
    public static void createRoom(XMPPConnection connection, Context context, String roomId,
            List<String> members, String ownerId, String roomName) {
        if (connection == null || !connection.isConnected()) {
            return;
        }
        MultiUserChat muc = receiveTojoinRoom(connection, roomId, ownerId);
        try {
            Form form = muc.getConfigurationForm();
            Form answer = form.createAnswerForm();
            if (form.getField("muc#roomconfig_roomname") != null) {
                answer.setAnswer("muc#roomconfig_roomname", roomName);
            }
            if (form.getField("muc#roomconfig_persistentroom") != null) {
                answer.setAnswer("muc#roomconfig_persistentroom", true);
            }
            muc.sendConfigurationForm(answer);
        } catch (Exception e) {
            Log.e("XmppUtil", "configure " + roomId + " failed");
            e.printStackTrace();
            return;
        }
        if (members != null) {
            for (String member : members) {
                if (member != null && !member.equals(ownerId)) {
                    muc.invite(userJid(connection, member), roomName);
                }
            }
        }
    }
}
