package sg.peltetia.sgquiz.faye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FayeServer;

@RunWith(RobolectricTestRunner.class)
public class FayeClientTest {

    @Test
    public void publishReachesTheSubscriberOfTheChannel() throws Exception {
        FayeServer server = new FayeServer(0);
        server.start();
        URI uri = URI.create("http://127.0.0.1:" + server.getPort() + "/faye");
        Listener alice = connect(uri, "/alice"), bob = connect(uri, "/bob");
        await(() -> alice.subscribed != null && bob.subscribed != null);

        alice.client.publishToChannel(new JSONObject().put("state", "Ready"), null, "/bob");
        await(() -> bob.message != null);
        assertEquals("Ready", bob.message.getString("state"));
        server.stop();
    }

    private static Listener connect(URI uri, String channel) {
        Listener listener = new Listener();
        listener.client = new FayeClient(new Handler(Looper.getMainLooper()), uri, channel);
        listener.client.setFayeListener(listener);
        listener.client.connectToServer(new JSONObject());
        return listener;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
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
