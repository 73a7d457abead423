/*
 * Exercises MainActivity's shell around its content screens, from navigation and notifications to
 * settings and logout. openMenu clicks the toolbar's image buttons and then steps the clock with
 * frames, so the drawer finishes sliding before its rows are read. settings builds on that by
 * choosing the seventh row. Server-side state is arranged with AppTest helpers such as win, reply
 * and facebook, and checked afterwards with asked and last. Static state such as
 * MainActivity.startUp and system properties is set explicitly by the tests that depend on it.
 */
package sg.peltetia.sgquiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.androidquery.service.MarketService;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.database.SGDBHistory;
import sg.peltetia.sgquiz.fragments.LoadingChallengeFragment;
import sg.peltetia.sgquiz.model.AnswerResult;
import sg.peltetia.sgquiz.model.StartUp;
import sg.peltetia.sgquiz.service.SGSoundService;
import sg.peltetia.sgquiz.service.WebSocketService;

public class MainShellTest extends AppTest {

    /**
     * Each screen writes its title into this shared toolbar field, so it identifies the visible
     * screen.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tvScreenTitle)).getText().toString();
    }

    /** Lets the drawer slide: advances the clock frame by frame, as drawing would. */
    private static void frames(Activity a) {
        View drawer = a.findViewById(R.id.drawer_layout);
        // Sixty 16 ms steps advance the clock about 960 ms. computeScroll after each step moves
        // the drawer's scroller forward, as a draw pass would.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Taps the toolbar's menu button and gives the menu's rows. */
    private static ViewGroup openMenu(Activity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Every ImageView child gets clicked; the drawer's toggle button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageView) toolbar.getChildAt(i).performClick();
        }
        frames(main);
        return (ViewGroup) main.findViewById(R.id.left_drawer);
    }

    private static void settings(Activity main) {
        // Row 6 is Settings, the seventh entry in the order checked by the side-menu test.
        openMenu(main).getChildAt(6).performClick();
        frames(main);
    }

    /** Plays a match against the server's virtual player and reports it won, as a round's end does. */
    @Test
    public void sideMenuOpensEachScreenAndBackReturnsHome() throws Exception {
        Activity main = home();
        ViewGroup menu = openMenu(main);
        String[] items = {"Profile", "Home", "Achievements", "Ranking", "Submit Question", "About", "Settings"};
        String[] titles = {"EDIT PROFILE", "HOME", "ACHIEVEMENTS", "RANKING", "SUBMIT QUESTION", "ABOUT", "SETTINGS"};
        // The drawer must hold exactly the seven listed rows, in that order.
        assertEquals(items.length, menu.getChildCount());
        ImageView avatar = (ImageView) menu.getChildAt(0).findViewById(R.id.ivIcon);
        await(() -> !(avatar.getDrawable() instanceof BitmapDrawable)); // Glide's picture replaced the placeholder
        for (int i = 0; i < items.length; i++) {
            View row = menu.getChildAt(i);
            assertEquals(items[i], ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
            row.performClick();
            frames(main);
            assertEquals(titles[i], title(main));
            // Once a screen is chosen the drawer list is emptied, which is why the menu is
            // reopened and re-read at the end of each pass.
            assertEquals(0, menu.getChildCount());
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("HOME", title(main));
            menu = openMenu(main);
        }
        // Back on HOME with the menu closed finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void badgeCountsTheServersNewMatchesAndOpensHistory() throws Exception {
        Activity first = home();
        // The first reported match is stored locally by opening history. Only the second report is
        // new when a fresh MainActivity loads, so history holds 2 while the badge reads 1.
        win(AppController.getInstance(first).getToken(), 1, 5);
        first.findViewById(R.id.notify_history).performClick();
        await(() -> new SGDBHistory(first).getAllHistory().size() == 1);
        win(AppController.getInstance(first).getToken(), 1, 5);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.menu_badge_text);
        await(() -> new SGDBHistory(main).getAllHistory().size() == 2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.notify_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HISTORY", title(main));
    }

    @Test
    public void pushedChallengeSlidesInAcceptOpensItsMatchupRejectTellsTheServer() throws Exception {
        Activity main = home();
        // A Parse push broadcast whose JSON carries matchup 7, the alert text and the challenger's
        // channel ann.
        Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data",
                "{\"matchup_id\":\"7\",\"alert\":\"Ann challenged you\",\"player\":{\"channel\":\"ann\"}}");
        View popup = main.findViewById(R.id.popup_challenge);
        main.sendBroadcast(push);
        // Two seconds of clock lets the popup's slide-in finish before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Ann challenged you", ((TextView) main.findViewById(R.id.challenge_text)).getText().toString());
        main.findViewById(R.id.reject).performClick();
        // The popup hides at once, but the reject request is sent asynchronously, so the server's
        // log is awaited.
        assertEquals(View.INVISIBLE, popup.getVisibility());
        await(() -> asked("matchups/reject_challenge").stream().anyMatch(r -> r.get("matchup_id").getAsString().equals("7")));

        main.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Services started earlier are cleared so the next started service is the one that accept
        // launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main.findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent socket = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), socket.getComponent().getClassName());
        // A default of -1 separates a missing command extra from the expected 0.
        assertEquals(0, socket.getIntExtra("command", -1));
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertTrue(current(main) instanceof LoadingChallengeFragment);
        // The matchup id and the challenger's channel from the push reach the loading fragment as
        // its arguments.
        assertEquals("7", current(main).getArguments().getString("matchup_id"));
        assertEquals("ann", current(main).getArguments().getString("usernameFriend"));
    }

    @Test
    public void otherErrorsShowADialogThatGoesHomeAndA401LogsOut() throws Exception {
        Activity main = home();
        String host = System.getProperty("sgquiz.host.trivia-api.example");
        // Points the API host at an address the history request cannot reach, so the request fails
        // with a non-401 error. The finally block restores the host even if await gives up.
        System.setProperty("sgquiz.host.trivia-api.example", "http://127.0.0.1:1");
        try {
            main.findViewById(R.id.notify_history).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            System.setProperty("sgquiz.host.trivia-api.example", host);
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("An internal error occurred", dialog.getContentView().getText().toString());
        // The dialog's negative button leads back to HOME.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HOME", title(main));

        // A token the server does not know yields a 401, which logs the user out with a toast and
        // returns to login.
        AppController.getInstance(main).setToken("logged-in-elsewhere");
        main.findViewById(R.id.notify_history).performClick();
        await(() -> main.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your account has been logged in from other device"));
        assertTrue(next(main) instanceof LoginActivity);
        assertFalse(AppController.getInstance(main).isLogged());
    }

    @Test
    public void lostConnectionOpensTheDialogOnceAndNotInTheBackground() throws Exception {
        Activity main = home();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees the connection as lost.
        shadowOf(cm).setActiveNetworkInfo(null);
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping first checks that a connectivity change in the background starts no
        // dialog.
        app.callActivityOnPause(main);
        app.callActivityOnStop(main);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        app.callActivityOnRestart(main);
        app.callActivityOnStart(main);
        app.callActivityOnResume(main);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two changes arrive while resumed, yet only one InternetDialogActivity may start; the
        // null check after it proves there is no second.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next(main) instanceof InternetDialogActivity);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startUpFillsFunFactsAndScoreSettings() throws Exception {
        // startUp is static and outlives each test, so a fresh instance makes the await below wait
        // for this run's startup reply.
        MainActivity.startUp = new StartUp();
        home();
        await(() -> MainActivity.startUp.getFunFact() != null);
        assertEquals(4, MainActivity.startUp.getFunFact().size());
        assertEquals("An octopus has three hearts.", MainActivity.startUp.getFunFact().get(2));
        assertEquals(10, MainActivity.startUp.getMultiPlayer().getQuestionBonus());
        assertEquals(5, MainActivity.startUp.getSinglePlayerSpeed().getQuestionBonus());
        assertEquals(120, MainActivity.startUp.getQuestionCountSinglePlayerSpeed());
    }

    @Test
    public void newerStoreVersionOffersTheStorePage() throws Exception {
        // The store reports version 1.1, which the version check at home treats as newer, so it
        // offers an update dialog.
        System.setProperty("standin.store.version", "1.1");
        Activity main = home();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=sg.peltetia.sgquiz", store.getDataString());
    }

    @Test
    public void versionCheckOffersOnlyVersionsNewerAtItsLevel() throws Exception {
        System.setProperty("standin.store.version", "1.0.9");
        Activity main = home(); // checks at level 1
        // Two checks run, at level 1 from home and at level 2 here, and exactly one dialog may
        // appear between them.
        new MarketService(main).level(2).checkVersion();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void musicPlaysInFrontAndTheSettingsSwitchesActAtOnce() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Any data source gets default media info so prepare succeeds. The create listener
        // collects every player, and the last one collected is the current one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The service is built by hand because startService calls are only recorded. toService
        // drains the recorded intents into onStartCommand, in order, until none remain.
        SGSoundService sound = Robolectric.buildService(SGSoundService.class).create().get();
        Activity main = home();
        AppController app = AppController.getInstance(main);
        Runnable toService = () -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                sound.onStartCommand(started, 0, 0);
            }
        };
        toService.run();
        assertTrue(players.get(players.size() - 1).isPlaying());

        settings(main);
        main.findViewById(R.id.musicSwitcher).performClick();
        toService.run();
        assertFalse(app.isMusicOn());
        // Switching music off must release the current player, which ends in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        main.findViewById(R.id.musicSwitcher).performClick();
        toService.run();
        assertTrue(app.isMusicOn() && players.get(players.size() - 1).isPlaying());
        // The current values are read first, because the check is that each switch flips its
        // setting whatever it was before.
        boolean effects = app.isSoundEffectsOn(), vibration = app.isVibrationOn();
        main.findViewById(R.id.soundEffectsSwitcher).performClick();
        main.findViewById(R.id.vibrationSwitcher).performClick();
        assertEquals(!effects, app.isSoundEffectsOn());
        assertEquals(!vibration, app.isVibrationOn());
        // The shadow vibrator's last recorded vibration lasted 500 ms.
        assertEquals(500, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Pausing the activity sends the service a command that releases the playing music.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        toService.run();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void linkingFacebookInSettingsShowsConnectedOrTheServersErrors() throws Exception {
        // Logs account 2002 in once, so it already belongs to another player when linking tries
        // it.
        reply(l -> APIConnection.login("2002", "token2002", l)); // another player's account
        Activity main = home();
        settings(main);
        TextView status = (TextView) main.findViewById(R.id.txt_connect_status);
        assertEquals("Disconnected", status.getText().toString());
        facebook("2002");
        main.findViewById(R.id.layoutFbConnected).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The error text is compared exactly, trailing newline included, and the status stays
        // Disconnected.
        assertEquals("This Facebook account is linked to another player.\n",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals("Disconnected", status.getText().toString());
        facebook("2003");
        main.findViewById(R.id.layoutFbConnected).performClick();
        await(() -> status.getText().toString().equals("Connected"));
        // The latest link request must carry the Facebook token of account 2003.
        assertTrue(last("users/link_to_facebook").toString().contains("token2003"));
        assertEquals("fb2003", AppController.getInstance(main).getUserName());
        assertTrue(AppController.getInstance(main).checkLinkToFB());
    }

    @Test
    public void logOutClearsAnAccountAndItsHistoryButKeepsAGuestForTheNextSkip() throws Exception {
        Activity main = login("3003");
        win(AppController.getInstance(main).getToken(), 1, 5);
        main.findViewById(R.id.notify_history).performClick();
        await(() -> new SGDBHistory(main).getAllHistory().size() == 1);
        settings(main);
        // Logout finishes the activity synchronously, so no await is needed before the check.
        main.findViewById(R.id.btnLogout).performClick();
        assertTrue(main.isFinishing());
        Activity again = next(main);
        assertTrue(again instanceof LoginActivity && !again.isFinishing());
        assertFalse(AppController.getInstance(main).isLogged());
        // Logging out of an account also wipes its local match history.
        assertEquals(0, new SGDBHistory(main).getAllHistory().size());

        again.findViewById(R.id.skip).performClick();
        await(() -> again.isFinishing());
        Activity guest = next(again);
        // The guest's username is kept, so that after a guest logout, skip reuses the same guest.
        String name = AppController.getInstance(guest).getUserName();
        settings(guest);
        guest.findViewById(R.id.btnLogout).performClick();
        Activity last = next(guest);
        int accounts = asked("users/fake_account").size();
        last.findViewById(R.id.skip).performClick();
        assertTrue(next(last) instanceof MainActivity);
        assertEquals(name, AppController.getInstance(last).getUserName());
        // Skipping after a guest logout makes no new fake_account request.
        assertEquals(accounts, asked("users/fake_account").size());
    }
}
