/*
 * Calls fakeAccount through reply and parses the body it returns; the guest profile must have an
 * e-mail containing sg50guest and a non-empty token.
 */
package sg.peltetia.sgquiz.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;

public class APIConnectionTest extends AppTest {
    @Test
    public void fakeAccountGivesAGuestProfile() throws Exception {
        JSONObject profile = new JSONObject(reply(APIConnection::fakeAccount));
        assertTrue(profile.getString("email").contains("sg50guest"));
        assertFalse(profile.getString("token").isEmpty());
    }
}
