/*
 * Runs the Faye publish/subscribe client against the server the base class exposes on a local
 * port, and runs the app's WebSocketService that uses it. One test connects two clients on
 * separate channels and relays a message from one to the other. The other steps the service
 * through connect, disconnect and connect again, and counts its subscriptions from the service's
 * log lines.
 */
package sg.peltetia.sgquiz.faye;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.net.URI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.service.WebSocketService;

public class FayeClientTest extends AppTest {

    @Test
    public void publishReachesTheSubscriberOfTheChannel() throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + faye.getPort() + "/faye");
        Listener alice = connect(uri, "/alice"), bob = connect(uri, "/bob");
        // Both clients must finish subscribing before anything is published, or the message for
        // /bob could go out before bob's subscription exists.
        await(() -> alice.subscribed != null && bob.subscribed != null);

        alice.client.publishToChannel(new JSONObject().put("state", "Ready"), null, "/bob");
        await(() -> bob.message != null);
        assertEquals("Ready", bob.message.getString("state"));
    }

    @Test
    public void theServiceConnectsAgainAfterADisconnect() throws Exception {
        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class).create();
        // The commands are sent one at a time. Each wait compares against the count read before
        // that command and expects one more subscription only for CONNECT. Starting from 0, the
        // counts go 0 to 1, then stay at 1, then go 1 to 2, which shows the service subscribes
        // again after the disconnect.
        for (int command : new int[] {WebSocketService.CONNECT_TO_SERVER, WebSocketService.DISCONNECT_TO_SERVER, WebSocketService.CONNECT_TO_SERVER}) {
            long subscribed = subscriptions();
            service.withIntent(new Intent().putExtra("command", command)).startCommand(0, 0);
            await(() -> subscriptions() == subscribed + (command == WebSocketService.CONNECT_TO_SERVER ? 1 : 0));
        }
    }

    /** How often the app's socket service has subscribed so far. */
    private static long subscriptions() {
        // ShadowLog keeps every entry logged so far, so this count only grows during a test, which
        // is why the caller compares it with the value it read before each command.
        return ShadowLog.getLogsForTag("WebSocketService").stream().filter(l -> l.msg.startsWith("Subscribed")).count();
    }

    private static Listener connect(URI uri, String channel) {
        // The listener is attached before connectToServer, so the client already has it when the
        // connection starts. The client gets a Handler on the main looper.
        Listener listener = new Listener();
        listener.client = new FayeClient(new Handler(Looper.getMainLooper()), uri, channel);
        listener.client.setFayeListener(listener);
        listener.client.connectToServer(new JSONObject());
        return listener;
    }

    /**
     * Keeps the last subscription and the last message so the await conditions can poll them. The
     * other callbacks are left empty on purpose.
     */
    private static class Listener implements FayeClient.FayeListener {
        FayeClient client;
        String subscribed;
        JSONObject message;

        public void connectedToServer() {}

        public void disconnectedFromServer() {}

        public void subscribedToChannel(String subscription) { subscribed = subscription; }

        public void subscriptionFailedWithError(String error) {}

        public void messageReceived(JSONObject message) { this.message = message; }
    }
}
