package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.faye.FayeClient;
import sg.peltetia.sgquiz.service.WebSocketService;

/**
 * Multiplayer against the stand-ins: the test plays the other player through the REST server and
 * its own Faye channel, and hands the app's WebSocketService the intents the app starts. The screen
 * is tall enough to show every friend in the lists.
 */
@Config(qualifiers = "h2000dp")
public abstract class MatchTest extends AppTest {
    private ServiceController<WebSocketService> socket;

    /** Posts keys and values as JSON to the stand-in REST server. */
    protected static JSONObject api(String call, Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(post(call, body.toString()).toString());
    }

    /** Home's random button, then the category row (its view id is the category id); the server's answer is in. */
    protected void random(MainActivity main, int category) throws Exception {
        int calls = received("matchups/start").size();
        main.findViewById(R.id.play_random).performClick();
        until(() -> main.findViewById(category) != null);
        main.findViewById(category).performClick();
        until(() -> received("matchups/start").size() > calls);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app's clock in steps of 50 ms, with short real pauses for the servers, until done holds. */
    protected void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            services();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Hands the WebSocketService intents the app has started to one service, waiting for its connect. */
    private void services() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(WebSocketService.class.getName())) {
                if (socket == null) {
                    socket = Robolectric.buildService(WebSocketService.class).create();
                }
                socket.withIntent(intent).startCommand(0, 0);
                await(() -> ShadowLog.getLogsForTag("WebSocketService").stream().anyMatch(l -> l.msg.startsWith("Subscribed")));
            }
        }
    }

    /** The first shown view under root with exactly this text, or null. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the activity shows a view with this id. */
    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    /** Waits until question q of a match is shown with its answers. */
    protected void question(MainActivity main, JSONObject q) throws Exception {
        until(() -> text(main.findViewById(R.id.content_frame), q.optString("question")) != null
                && shown(main, R.id.answer_d));
    }

    /** Waits for question q and taps the answer with this text. */
    protected void pick(MainActivity main, JSONObject q, String answer) throws Exception {
        question(main, q);
        text(main.findViewById(R.id.content_frame), answer).performClick();
    }

    /** The text of question q's correct answer, or of a wrong one. */
    protected static String answer(JSONObject q, boolean right) throws Exception {
        JSONArray answers = q.getJSONArray("answers");
        for (int i = 0; ; i++) {
            if (answers.getJSONObject(i).getBoolean("correct") == right) {
                return answers.getJSONObject(i).getString("name");
            }
        }
    }

    /** Waits for the end of the round (the ad screen), then returns the result screen that follows. */
    protected Activity result(MainActivity main) throws Exception {
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        return next(main);
    }

    /** Waits for the "Disconnected" dialog, taps OK and returns the result screen that follows. */
    protected Activity disconnected(MainActivity main) throws Exception {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disconnected with your opponent", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(main);
    }

    /** The other player: a stand-in account that listens on its own Faye channel. */
    protected class Rival implements FayeClient.FayeListener {
        final JSONObject profile;
        final List<JSONObject> got = new CopyOnWriteArrayList<>();
        private final FayeClient client;
        private boolean subscribed;

        /** A new guest, or the Facebook account fbId. */
        Rival(String fbId) throws Exception {
            profile = fbId == null ? MatchTest.api("users/fake_account")
                    : MatchTest.api("users/login_facebook", "auth[fb_id]", fbId, "auth[fb_token]", "token" + fbId);
            client = new FayeClient(new Handler(Looper.getMainLooper()),
                    URI.create("http://127.0.0.1:" + faye.getPort() + "/faye"), "/" + profile.getString("username"));
            client.setFayeListener(this);
            client.connectToServer(new JSONObject());
            await(() -> subscribed);
        }

        /** Calls the REST server as this player. */
        JSONObject api(String call, Object... keysAndValues) throws Exception {
            Object[] all = java.util.Arrays.copyOf(keysAndValues, keysAndValues.length + 2);
            all[keysAndValues.length] = "auth[auth_token]";
            all[keysAndValues.length + 1] = profile.getString("token");
            return MatchTest.api(call, all);
        }

        /** Publishes data to the player's channel. */
        void send(String player, JSONObject data) throws Exception {
            client.publishToChannel(data, null, "/" + player);
        }

        /** Answers question q with this text after time seconds. */
        void answer(String player, JSONObject q, String answer, int time) throws Exception {
            send(player, new JSONObject().put("state", "answer").put("point", 20 - time)
                    .put("question_id", q.getInt("id")).put("timeTaken", time).put("answer", answer));
        }

        /** The first message received with this state, once it is there. */
        JSONObject got(String state) throws Exception {
            until(() -> got.stream().anyMatch(m -> m.optString("state").equals(state)));
            return got.stream().filter(m -> m.optString("state").equals(state)).findFirst().get();
        }

        public void connectedToServer() {}

        public void disconnectedFromServer() {}

        public void subscribedToChannel(String subscription) { subscribed = true; }

        public void subscriptionFailedWithError(String error) {}

        public void messageReceived(JSONObject message) { got.add(message); }
    }
}
