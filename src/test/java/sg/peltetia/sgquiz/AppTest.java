package sg.peltetia.sgquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Sends the request and gives the server's reply. */
    protected static String reply(Request request) throws Exception {
        String[] reply = new String[1];
        request.send(new OkHttpResponseListener() {
            @Override public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override public void onError(String error) {
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Builds and shows the activity that the last startActivity call asked for. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The launcher activity of the manifest, built as the host starts it. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("sg.peltetia.sgquiz");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
