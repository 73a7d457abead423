/*
 * Speaks the Bayeux protocol over a single websocket to join one channel and publish to others.
 * connectToServer opens the socket and sends the handshake. received reacts to the server's
 * replies: it stores the clientId, sends connect and subscribe, and sends connect again after each
 * successful connect reply to keep the session alive. Every listener callback is posted to the
 * Handler, so callbacks run on that handler's thread rather than the socket's. setFayeListener
 * must be called before connectToServer, because the callbacks use the listener directly.
 */
package sg.peltetia.sgquiz.faye;

import android.os.Handler;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bayeux (Faye) client over a websocket: subscribes to one channel and publishes to others.
 */
public class FayeClient {

    /**
     * Callbacks of a FayeClient, delivered on its Handler.
     */
    public interface FayeListener {
        void connectedToServer();

        void disconnectedFromServer();

        void subscribedToChannel(String subscription);

        void subscriptionFailedWithError(String error);

        void messageReceived(JSONObject message);
    }

    /**
     * Thread on which all FayeListener callbacks run.
     */
    private final Handler handler;
    private final URI uri;
    /**
     * The only channel this client subscribes to; publishToChannel takes its own target channel.
     */
    private final String channel;
    private FayeListener listener;
    private WebSocketClient socket;
    /**
     * Null until the handshake reply arrives; putOpt leaves it out of messages sent before then.
     */
    private String clientId;

    /**
     * An http(s) uri is opened as ws(s).
     */
    public FayeClient(Handler handler, URI uri, String channel) {
        this.handler = handler;
        this.uri = URI.create(uri.toString().replaceFirst("^http", "ws"));
        this.channel = channel;
    }

    public void setFayeListener(FayeListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the websocket and handshakes with ext; then connects and subscribes.
     */
    public void connectToServer(final JSONObject ext) {
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                try {
                    // The caller's ext goes only on the handshake; publish messages carry their
                    // own ext.
                    sendMessage("/meta/handshake", "version", "1.0",
                            "supportedConnectionTypes", new JSONArray().put("websocket"), "ext", ext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String text) {
                try {
                    // Bayeux frames are arrays of messages; a frame that is not a JSON array is
                    // logged and dropped.
                    received(new JSONArray(text));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Fires however the socket closes, including the close that a /meta/disconnect
                // reply triggers.
                handler.post(() -> listener.disconnectedFromServer());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        };
        socket.connect();
    }

    public void disconnectFromServer() throws JSONException {
        // Only asks the server; the socket is closed when the reply comes back in received.
        sendMessage("/meta/disconnect");
    }

    public void publishToChannel(JSONObject data, JSONObject ext, String channel) throws JSONException {
        sendMessage(channel, "data", data, "ext", ext);
    }

    /**
     * Sends one message on channel with the given key, value pairs (null values left out).
     */
    private void sendMessage(String channel, Object... fields) throws JSONException {
        JSONObject message = new JSONObject().put("channel", channel).putOpt("clientId", clientId);
        // fields alternate key and value, so they must come in pairs; a null value, such as a
        // missing ext, is skipped by putOpt.
        for (int i = 0; i < fields.length; i += 2) {
            message.putOpt((String) fields[i], fields[i + 1]);
        }
        socket.send(new JSONArray().put(message).toString());
    }

    private void received(JSONArray messages) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            String name = message.getString("channel");
            boolean successful = message.optBoolean("successful");
            JSONObject data = message.optJSONObject("data");
            if (name.equals("/meta/handshake") && successful) {
                clientId = message.getString("clientId");
                // Connect and subscribe are sent together, without waiting for the connect reply.
                sendMessage("/meta/connect", "connectionType", "websocket");
                sendMessage("/meta/subscribe", "subscription", channel);
                handler.post(() -> listener.connectedToServer());
            } else if (name.equals("/meta/connect") && successful) {
                // Each successful connect reply is answered with a new connect, which keeps the
                // session open; a failed one gets no new connect, so the loop stops.
                sendMessage("/meta/connect", "connectionType", "websocket");
            } else if (name.equals("/meta/subscribe")) {
                // optString yields an empty string for a missing subscription or error.
                String subscription = message.optString("subscription");
                String error = message.optString("error");
                handler.post(() -> {
                    if (successful) {
                        listener.subscribedToChannel(subscription);
                    } else {
                        listener.subscriptionFailedWithError(error);
                    }
                });
            } else if (name.equals("/meta/disconnect")) {
                socket.close();
            } else if (data != null) {
                // Any other message carrying a data object, such as a publication on the
                // subscribed channel, reaches the listener; messages without data are ignored.
                handler.post(() -> listener.messageReceived(data));
            }
        }
    }
}
