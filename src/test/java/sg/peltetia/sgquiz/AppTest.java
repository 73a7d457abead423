package sg.peltetia.sgquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sg.peltetia.sgquiz.activity.LoginActivity;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import standin.FayeServer;
import standin.GameServer;

/**
 * Runs the app against the stand-in servers on this machine, started for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GameServer game;
    protected static FayeServer faye;
    /** The media the app has played in this test (Robolectric's players only take note). */
    protected static final List<DataSource> played = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        game = new GameServer(0);
        game.start();
        faye = new FayeServer(0);
        faye.start();
        for (String host : new String[] {"trivia-api.example", "company.example", "apps.studio.example", "play.google.com"}) {
            System.setProperty("sgquiz.host." + host, "http://127.0.0.1:" + game.getPort());
        }
        System.setProperty("sgquiz.host.quiz.example", "http://127.0.0.1:" + faye.getPort());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        game.stop();
        faye.stop();
    }

    @After
    public void clearSettings() {
        System.clearProperty("facebook.user_id");
        System.clearProperty("facebook.token");
        System.clearProperty("standin.store.version");
    }

    /** Makes the Facebook stand-in sign in as this user, with token "token" + id. */
    protected static void facebook(String id) {
        System.setProperty("facebook.user_id", id);
        System.setProperty("facebook.token", "token" + id);
    }

    @Before
    public void media() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A request through the app's APIConnection, given the listener to answer. */
    protected interface Request {
        void send(OkHttpResponseListener listener) throws Exception;
    }

    /** Sends the request and gives the server's reply; a call of onError fails the test. */
    protected static String reply(Request request) throws Exception {
        String[] reply = new String[1];
        request.send(new OkHttpResponseListener() {
            @Override public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override public void onError(String error) {
                throw new AssertionError("onError(" + error + ")");
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Moves the app's clock (its timers and animations) on. */
    protected static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** The screen MainActivity shows. */
    protected static Fragment current(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The calls of this name the server got: {"call", "params", "reply"}. */
    protected static List<JsonObject> received(String call) {
        return game.received.stream().filter(o -> o.get("call").getAsString().equals(call)).collect(Collectors.toList());
    }

    /** The params or the reply of the last call of this name. */
    protected static JsonObject last(String call, String part) {
        List<JsonObject> calls = received(call);
        return calls.get(calls.size() - 1).getAsJsonObject(part);
    }

    /** The parameters of each call of this name, such as "matchups/get_matchup". */
    protected static List<JsonObject> asked(String call) {
        return received(call).stream().map(r -> r.getAsJsonObject("params")).collect(Collectors.toList());
    }

    /** The parameters of the last such call. */
    protected static JsonObject last(String call) {
        return last(call, "params");
    }

    /** Builds and shows the activity that the last startActivity call asked for. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** A new guest, logged in by the login screen's skip: Home. */
    protected static MainActivity home() throws Exception {
        return login(null);
    }

    /** Logs in with the Facebook stand-in account fbId, or as a new guest (skip) for null; returns Home. */
    protected static MainActivity login(String fbId) throws Exception {
        if (fbId != null) {
            facebook(fbId);
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(fbId == null ? R.id.skip : R.id.btnLoginFacebook).performClick();
        await(login::isFinishing);
        return (MainActivity) next(login);
    }

    /** The launcher activity of the manifest, built as the host starts it. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("sg.peltetia.sgquiz");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the side menu and taps the row with the given label. */
    protected static void menu(MainActivity main, String label) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.left_drawer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tvLabel)).getText().toString().equals(label)) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a JSON call to the stand-in REST server as another client would, and gives the reply. */
    protected static JsonObject post(String call, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + game.getPort() + "/api/v1/" + call).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Records a match the player of token (a new guest if null) won against the AI; gives the token. */
    protected static String win(String token, int category, int score) throws IOException {
        if (token == null) token = post("users/fake_account", "{}").get("token").getAsString();
        String auth = "{\"auth[auth_token]\":\"" + token + "\",";
        int id = post("matchups/start_with_a_virtual_user", auth + "\"category_id\":" + category + "}").get("matchup_id").getAsInt();
        post("matchups/update_answer_results", auth + "\"matchup_id\":" + id
                + ",\"match_result\":\"win\",\"questions\":[{\"answer\":true,\"score\":" + score + ",\"time\":3}]}");
        return token;
    }

    /** Answers the gallery pick the activity started with a picture the gallery holds. */
    protected static void pick(Activity activity, Bitmap picture) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(activity, png.toByteArray());
    }

    /** Answers the gallery pick with a file of these bytes, shown as a picture. */
    protected static void pick(Activity activity, byte[] file) throws IOException {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = activity.getContentResolver().openOutputStream(image)) {
            out.write(file);
        }
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }
}
