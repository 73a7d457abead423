package sg.peltetia.sgquiz.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class APIConnectionTest {
    @Test
    public void fakeAccountGivesAGuestProfile() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        System.setProperty("sgquiz.host.trivia-api.example", "http://127.0.0.1:" + server.getPort());
        final String[] response = new String[1];
        APIConnection.fakeAccount(new OkHttpResponseListener() {
            @Override public void onSuccess(String s) {
                response[0] = s;
            }

            @Override public void onError(String error) {
            }
        });
        for (int i = 0; i < 200 && response[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        System.clearProperty("sgquiz.host.trivia-api.example");
        server.stop();
        JSONObject profile = new JSONObject(response[0]);
        assertTrue(profile.getString("email").contains("sg50guest"));
        assertFalse(profile.getString("token").isEmpty());
    }
}
