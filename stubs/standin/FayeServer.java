// Stands in for the game's Faye server: Bayeux over a websocket (handshake, connect, subscribe,
// unsubscribe, disconnect), relaying each publish to every subscriber of its channel.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * new FayeServer(port).start() listens on port (0 = a free one, see getPort()); stop() ends it.
 */
public class FayeServer extends WebSocketServer {
    private final Map<String, Set<WebSocket>> subscribers = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public FayeServer(int port) {
        super(new InetSocketAddress(port));
    }

    /**
     * Returns once the port is bound.
     */
    @Override
    public void start() {
        super.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (subscribers) {
            unsubscribeAll(conn);
        }
    }

    private void unsubscribeAll(WebSocket conn) {
        subscribers.values().forEach(set -> set.remove(conn));
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
        started.countDown();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (subscribers) {
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject message = element.getAsJsonObject();
                String channel = message.get("channel").getAsString();
                JsonObject reply = new JsonObject();
                reply.addProperty("channel", channel);
                // Every message gets successful true and clientId is never checked, unlike Faye,
                // which answers an unknown client with an error.
                reply.addProperty("successful", true);
                if (message.has("id")) {
                    reply.add("id", message.get("id"));
                }
                switch (channel) {
                    case "/meta/handshake":
                        reply.addProperty("version", "1.0");
                        reply.addProperty("clientId", UUID.randomUUID().toString());
                        JsonArray types = new JsonArray();
                        types.add("websocket");
                        reply.add("supportedConnectionTypes", types);
                        break;
                    case "/meta/connect":
                        // There is no timeout and no advice: the reply waits until the next send
                        // to this socket, where Faye would answer once its timeout ran out.
                        conn.setAttachment(reply); // held, as a long poll, until something else goes to this client
                        continue;
                    case "/meta/subscribe":
                        subscribers.computeIfAbsent(message.get("subscription").getAsString(), k -> new HashSet<>()).add(conn);
                        reply.add("subscription", message.get("subscription"));
                        break;
                    case "/meta/unsubscribe":
                        subscribers.getOrDefault(message.get("subscription").getAsString(), new HashSet<>()).remove(conn);
                        reply.add("subscription", message.get("subscription"));
                        break;
                    case "/meta/disconnect":
                        unsubscribeAll(conn);
                        break;
                    default:
                        JsonObject delivery = new JsonObject();
                        delivery.addProperty("channel", channel);
                        delivery.add("data", message.get("data"));
                        for (WebSocket subscriber : subscribers.getOrDefault(channel, new HashSet<>())) {
                            send(subscriber, delivery);
                        }
                }
                send(conn, reply);
            }
        }
    }

    /**
     * Sends message together with the client's held connect reply.
     */
    private void send(WebSocket conn, JsonObject message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        if (conn.getAttachment() != null) {
            messages.add(conn.<JsonObject>getAttachment());
            conn.setAttachment(null);
        }
        conn.send(messages.toString());
    }
}
