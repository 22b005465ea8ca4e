package com.valvadex.hitcc.util;

import android.content.Context;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Holds the one XMPP connection of the app. IMChatService opens it with initialize(..) and logs
 * in; the screens read it through getConnection().
 */
public class XmppConnectionManager {

    /**
     * The host actually dialled. The host the code passes stays the XMPP service name (the
     * domain in JIDs); this setting only says where the server listens (e.g. 127.0.0.1).
     */
    public static final String HOST_PROPERTY = "hitcc.xmpp.host";

    private static XmppConnectionManager instance;
    private XMPPConnection connection;

    private XmppConnectionManager() {
    }

    public static synchronized XmppConnectionManager getInstance() {
        if (instance == null) {
            instance = new XmppConnectionManager();
        }
        return instance;
    }

    /**
     * Replaces any previous connection with a new one to the given server and connects it.
     * Logging in is left to the caller.
     */
    public synchronized void initialize(String host, int port, Context context) throws XMPPException {
        disconnect();
        String dialHost = System.getProperty(HOST_PROPERTY, host);
        ConnectionConfiguration config = new ConnectionConfiguration(dialHost, port, host);
        config.setReconnectionAllowed(true);
        connection = new XMPPConnection(config);
        connection.connect();
    }

    /**
     * Null before initialize and after disconnect.
     */
    public XMPPConnection getConnection() {
        return connection;
    }

    public boolean isConnected() {
        XMPPConnection conn = connection;
        return conn != null && conn.isConnected();
    }

    public synchronized void disconnect() {
        if (connection != null) {
            try {
                if (connection.isConnected()) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }
}
