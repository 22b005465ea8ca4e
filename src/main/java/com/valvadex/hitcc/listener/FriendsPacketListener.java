/*
 * Answers XMPP roster subscription requests automatically: a subscribe presence gets a subscribed
 * reply and an unsubscribe gets an unsubscribed reply, addressed back to the sender over the
 * shared connection from XmppConnectionManager. Other packets, other presence types, and a missing
 * or closed connection produce no reply.
 */
package com.valvadex.hitcc.listener;

import android.content.Context;
import android.util.Log;

import com.valvadex.hitcc.util.XmppConnectionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

// 好友请求处理监听类: answers roster subscription presences
public class FriendsPacketListener implements PacketListener
{
	private Context context;
	
	public FriendsPacketListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void processPacket(Packet packet)
	{
		if(!(packet instanceof Presence))
		{
			return;
		}
		Presence presence = (Presence) packet;
		// The connection is fetched on every packet, so a reconnect is picked up without
		// re-registering this listener.
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		if(connection == null || !connection.isConnected())
		{
			return;
		}
		Presence reply = null;
		if(presence.getType() == Presence.Type.subscribe)
		{
			// 同意好友请求
			reply = new Presence(Presence.Type.subscribed);
		}
		else if(presence.getType() == Presence.Type.unsubscribe)
		{
			reply = new Presence(Presence.Type.unsubscribed);
		}
		if(reply != null)
		{
			Log.d("FriendsPacketListener", presence.getType() + " from " + presence.getFrom());
			reply.setTo(presence.getFrom());
			connection.sendPacket(reply);
		}
	}
}
