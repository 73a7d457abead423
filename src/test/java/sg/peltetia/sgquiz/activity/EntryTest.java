/*
 * Drives the entry screens under Robolectric: the intro pager, deep-link routing, Facebook login,
 * e-mail sign-up and sign-in. Each flow clicks real buttons and passes the started activity to
 * next to follow the chain of screens. await waits for replies from the servers the tests talk to.
 * The tests then check what AppController stored and what the home screen's name field shows.
 */
package sg.peltetia.sgquiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.app.AppController;

public class EntryTest extends AppTest {

    /**
     * Builds LoginActivity directly, skipping the intro; setup runs create, start and resume
     * before the view is used.
     */
    private static Activity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets a field's text as a user would have typed it; nothing is sent until a submit button is
     * clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void introShowsThreePagesWithDotsAndTheLightLogoOffTheFirst() throws Exception {
        Activity intro = launch();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        ImageView logo = (ImageView) intro.findViewById(R.id.peltetia_logo);
        // A Canvas without a bitmap is enough, because the shadow canvas records each circle
        // drawn. Three circles means one dot per page.
        Canvas canvas = new Canvas();
        intro.findViewById(R.id.indicator).draw(canvas);
        assertEquals(3, shadowOf(canvas).getCirclePaintHistoryCount());
        // Indexed by page: page 0 shows the regular logo, and pages 1 and 2 show the light one.
        int[] logos = {R.drawable.logo, R.drawable.ic_peltetia_light, R.drawable.ic_peltetia_light};
        // Visiting 1, 2, then 0 leaves page 0 and returns to it, so the last step checks that the
        // first page's logo comes back after the light one.
        for (int page : new int[] {1, 2, 0}) {
            pager.setCurrentItem(page, false);
            assertEquals(logos[page], shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void deepLinkOpensLoginAndALoggedInUserGoesStraightHome() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sgquiz.sg/"));
        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // DeepLinkActivity has already finished by the end of setup, having handed the link on to
        // login.
        assertTrue(deepLink.isFinishing());
        Activity login = next(deepLink);
        assertFalse(login.isFinishing());
        // Skip logs in a guest, so the second deep link below finds someone logged in.
        login.findViewById(R.id.skip).performClick();
        await(() -> login.isFinishing());

        // With a session stored, LoginActivity finishes immediately and starts MainActivity
        // instead of waiting for input.
        Activity again = next(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get());
        assertTrue(again instanceof LoginActivity && again.isFinishing());
        assertTrue(next(again) instanceof MainActivity);
    }

    @Test
    public void facebookLoginStoresTheServersProfileAndCancelSaysCancel() throws Exception {
        Activity login = login();
        login.findViewById(R.id.btnLoginFacebook).performClick();
        // Before facebook(...) has set an account, the Facebook flow ends in a cancel. Idling the
        // main looper lets its toast post.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // With account 1001 primed, the server's profile carries username fb1001, token token1001
        // and the name Player 1001, all checked below.
        facebook("1001");
        login.findViewById(R.id.btnLoginFacebook).performClick();
        await(() -> login.isFinishing());
        Activity main = next(login);
        AppController app = AppController.getInstance(main);
        assertEquals("fb1001", app.getUserName());
        assertEquals("token1001", app.getFbToken());
        assertTrue(app.checkLinkToFB());
        assertEquals("Player 1001", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void signUpWithEmailOpensHomeAndAMalformedEmailSendsNothing() throws Exception {
        Activity login = login();
        login.findViewById(R.id.sign_up).performClick();
        Activity signUp = next(login);
        // Counting first means the later check sees only this test's request, and the malformed
        // address must add none.
        int sent = received("users/sign_up").size();
        type(signUp, R.id.etName, "Ann");
        // This address fails the form's e-mail check, so submit only shows the toast and sends
        // nothing.
        type(signUp, R.id.etEmail, "ann@example");
        type(signUp, R.id.etPassword, "secret");
        signUp.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Fill in each field, with a valid e-mail.", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.etEmail, "ann@example.com");
        signUp.findViewById(R.id.btnSubmit).performClick();
        await(() -> signUp.isFinishing());
        assertEquals(sent + 1, received("users/sign_up").size());
        Activity main = next(signUp);
        assertEquals("ann@example.com", AppController.getInstance(main).getEmail());
        assertEquals("Ann", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void signInShowsTheServersErrorForAWrongPasswordAndSendsForgotPassword() throws Exception {
        // Registers Bob through the API first, so the sign-in has a real account to reject and
        // then accept.
        reply(l -> APIConnection.signUp("Bob", "bob@example.com", "secret", l));
        Activity login = login();
        login.findViewById(R.id.sign_in).performClick();
        Activity signIn = next(login);
        type(signIn, R.id.etEmail, "bob@example.com");
        type(signIn, R.id.etPassword, "wrong");
        signIn.findViewById(R.id.btnSubmit).performClick();
        // The toast must match the server's error text exactly, including the trailing separator.
        await(() -> "Invalid e-mail or password. / ".equals(ShadowToast.getTextOfLatestToast()));
        signIn.findViewById(R.id.tvForgotPassword).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Check your e-mail"));
        type(signIn, R.id.etPassword, "secret");
        signIn.findViewById(R.id.btnSubmit).performClick();
        await(() -> signIn.isFinishing());
        assertTrue(next(signIn) instanceof MainActivity);
        // The name comes from the server's profile for the signed-in account, not from anything
        // typed on this screen.
        assertEquals("Bob", AppController.getInstance(signIn).getName());
    }
}
