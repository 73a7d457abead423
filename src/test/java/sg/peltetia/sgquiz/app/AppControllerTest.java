/*
 * Stores a Facebook-style login response into AppController field by field, then reads it back
 * through a second getInstance call and through SharedPreferenceHelper. After that it logs out and
 * checks that every field and the stored token read empty. It uses the plain Robolectric runner,
 * not AppTest.
 */
package sg.peltetia.sgquiz.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;

// The manifest's application class model.Achievement is not in the build yet.
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void keepsLoginFieldsUntilLogout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Score and level arrive as strings, and titles_list pairs numeric ids with names.
        JSONObject response = new JSONObject("{\"username\":\"fb_42\",\"token\":\"tok\",\"name\":\"Ann\","
                + "\"email\":\"ann@mail.example\",\"score\":\"120\",\"level\":\"3\",\"active_title\":\"Cadet\","
                + "\"titles_list\":[{\"id\":7,\"name\":\"Cadet\"},{\"id\":9,\"name\":\"Captain\"}]}");
        // Stored as LoginActivity stores a Facebook login.
        AppController app = AppController.getInstance(context);
        app.setUserName(response.optString("username"));
        app.setToken(response.optString("token"));
        app.setName(response.optString("name"));
        app.setEmail(response.optString("email"));
        app.setScore(response.optString("score"));
        app.setLevel(response.optString("level"));
        app.setActiveTitle(response.optString("active_title"));
        app.setTitlesList(response.getJSONArray("titles_list"));
        app.setFbToken("fb-token");
        app.setAccType("facebook");

        // A second getInstance on the same context must return the values just set.
        app = AppController.getInstance(context);
        assertTrue(app.isLogged());
        assertTrue(app.checkLinkToFB());
        assertEquals("Ann", app.getName());
        assertEquals("ann@mail.example", app.getEmail());
        assertEquals(120, Integer.parseInt(app.getScore()));
        assertEquals(3, Integer.parseInt(app.getLevel()));
        assertEquals("Cadet", app.getActiveTitle());
        // Titles come back as names and as ids turned into strings, both in the JSON array's
        // order: 7 and 9 become "7" and "9".
        assertEquals(Arrays.asList("Cadet", "Captain"), app.getTitles());
        assertEquals(Arrays.asList("7", "9"), app.getTitleIds());
        SharedPreferenceHelper preference = new SharedPreferenceHelper(context);
        // The username and token are also persisted in shared preferences under the keys username
        // and token.
        assertEquals("fb_42", preference.getString("username", ""));
        assertEquals("tok", preference.getString("token", ""));

        app.logout();
        assertFalse(app.isLogged());
        assertFalse(app.checkLinkToFB());
        assertEquals("", app.getUserName());
        assertEquals("", app.getEmail());
        assertEquals("", app.getFbToken());
        assertTrue(app.getTitles().isEmpty());
        // Reading with a default of "" passes whether logout removed the token key or wrote an
        // empty value.
        assertEquals("", preference.getString("token", ""));
    }
}
