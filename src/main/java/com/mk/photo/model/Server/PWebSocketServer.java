/*
 * WebSocket server built on the Java-WebSocket library that logs each connection event and echoes
 * every text message back to the client that sent it.
 */
package com.mk.photo.model.Server;

import android.util.Log;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PWebSocketServer extends WebSocketServer {

    /**
     * The address sets the interface and port the server binds to.
     */
    public PWebSocketServer( InetSocketAddress address ) {
        super( address );
    }

    @Override
    public void onOpen( WebSocket conn, ClientHandshake handshake ) {
        Log.e("PWebSocketServer", "onOpen");
    }

    @Override
    public void onClose( WebSocket conn, int code, String reason, boolean remote ) {
        Log.e("PWebSocketServer", "onClose   reason ==" + reason);
    }

    @Override
    public void onMessage( WebSocket conn, String message ) {
        Log.e("PWebSocketServer", "onMessage   message ==" + message);
        // The echo goes only to the sending connection, not to other clients.
        conn.send(message);
    }

    @Override
    public void onError( WebSocket conn, Exception ex ) {
        Log.e("PWebSocketServer", "onError   Exception ==" + ex);
    }

}
