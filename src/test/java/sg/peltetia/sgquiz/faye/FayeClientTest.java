package sg.peltetia.sgquiz.faye;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;

import org.json.JSONObject;
import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;

public class FayeClientTest extends AppTest {

    @Test
    public void publishReachesTheSubscriberOfTheChannel() throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + faye.getPort() + "/faye");
        Listener alice = connect(uri, "/alice"), bob = connect(uri, "/bob");
        await(() -> alice.subscribed != null && bob.subscribed != null);

        alice.client.publishToChannel(new JSONObject().put("state", "Ready"), null, "/bob");
        await(() -> bob.message != null);
        assertEquals("Ready", bob.message.getString("state"));
    }

    private static Listener connect(URI uri, String channel) {
        Listener listener = new Listener();
        listener.client = new FayeClient(new Handler(Looper.getMainLooper()), uri, channel);
        listener.client.setFayeListener(listener);
        listener.client.connectToServer(new JSONObject());
        return listener;
    }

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
