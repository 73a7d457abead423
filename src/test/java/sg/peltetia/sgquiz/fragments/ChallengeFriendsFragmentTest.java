/*
 * Covers the play-with-friends screen against a test server. A rival account challenges the
 * signed-in player through the API, and the tests reject or accept that challenge, list playing
 * friends, connect Facebook as a guest, and recover when the server refuses the friend list. Each
 * test creates a Rival, signs in with login() and seeds a challenge with challenge(). It then
 * drives the UI and checks both the screen and the requests the server received and answered,
 * through received() and last().
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.fragments.gameplay.mode.AIFragment;

/** Play with friends: the pending challenges, the playing friends, and connecting Facebook. */
public class ChallengeFriendsFragmentTest extends MatchTest {

    /** The friend challenges the player and plays it alone: right on the first question in 3 s, else wrong in 6 s. */
    private static JSONObject challenge(Rival friend, String player) throws Exception {
        // Starts a match in category 2 against the given username. The reply supplies the matchup
        // id and the questions the friend then answers.
        JSONObject match = friend.api("matchups/start", "category_id", 2, "username", player);
        JSONArray questions = match.getJSONArray("questions"), answers = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            // Question 0 gets its first answer, sent as right. Every later question gets the
            // answer at index 3, sent as wrong, so each question needs at least four answers.
            JSONObject picked = q.getJSONArray("answers").getJSONObject(i == 0 ? 0 : 3);
            answers.put(new JSONObject().put("question_id", q.getInt("id")).put("answer", i == 0)
                    .put("answer_id", picked.getString("id")).put("time", i == 0 ? 3 : 6).put("score", i == 0 ? 17 : 0));
        }
        // Uploading the friend's results finishes the friend's side, so the challenge can be
        // listed for the player with the friend's answers ready to play back.
        friend.api("matchups/update_answer_results", "matchup_id", match.getString("matchup_id"), "questions", answers);
        return match;
    }

    @Test
    public void facebookAccountSeesChallengesAndFriendsAndRejectsAChallenge() throws Exception {
        Rival friend = new Rival("f1");
        MainActivity main = login("m1");
        // The challenge is addressed to fbm1, the username the player signed in as m1 is expected
        // to have.
        JSONObject match = challenge(friend, "fbm1");
        main.findViewById(R.id.play_friends).performClick();
        View frame = main.findViewById(R.id.content_frame);
        // text(frame, ...) gives the view showing that text, or null when none does, so this polls
        // until the challenge row appears.
        until(() -> text(frame, "Player f1 challenged you") != null);
        ((View) text(frame, "Player f1 challenged you").getParent().getParent()).findViewById(R.id.challenge_btn_reject).performClick();
        // The test waits for both the row to leave the screen and the server to log the rejection.
        // It then checks that the rejected matchup is the one the friend started.
        until(() -> text(frame, "Player f1 challenged you") == null && !received("matchups/reject_challenge").isEmpty());
        assertEquals(match.getString("matchup_id"), last("matchups/reject_challenge", "params").get("matchup_id").getAsString());

        // The friends tab lists the friend and hides the challenge layout.
        main.findViewById(R.id.challenge_btnTab_friends).performClick();
        until(() -> text(frame, "Player f1") != null);
        assertFalse(shown(main, R.id.challenge_layout_challenge));
    }

    @Test
    public void acceptingAListedChallengeReplaysTheFriendsAnswers() throws Exception {
        Rival friend = new Rival("f2");
        MainActivity main = login("m2");
        JSONArray questions = challenge(friend, "fbm2").getJSONArray("questions");
        main.findViewById(R.id.play_friends).performClick();
        until(() -> text(main.findViewById(R.id.content_frame), "Player f2 challenged you") != null);
        ((View) text(main.findViewById(R.id.content_frame), "Player f2 challenged you").getParent().getParent())
                .findViewById(R.id.challenge_btn_accept).performClick();
        // The match screen opens with the friend as the second player, and play runs in
        // AIFragment, which plays back the friend's recorded answers.
        until(() -> shown(main, R.id.second_container));
        assertEquals("Player f2", text(main, R.id.tvName1));
        until(() -> current(main) instanceof AIFragment);

        // The player gives a wrong answer to every question.
        for (int i = 0; i < questions.length(); i++) {
            pick(main, questions.getJSONObject(i), answer(questions.getJSONObject(i), false));
        }
        Activity result = result(main);
        // The friend's single right answer shows as 1 correct, and the player, with none right,
        // loses.
        assertEquals("YOU LOSE!!", text(result, R.id.result_2_players_txt_title));
        assertEquals("117", text(result, R.id.result_2_players_total_point_user2));
        assertEquals("1", text(result, R.id.result_2_players_correct_answer_user2));
        // The results uploaded for a match against a friend carry no ai_id.
        assertFalse(last("matchups/update_answer_results", "params").has("ai_id"));
    }

    @Test
    public void guestConnectsFacebookAndGetsTheListsOnce() throws Exception {
        // The rival only has to exist, so the friend list has someone to show once Facebook is
        // connected.
        new Rival("f3");
        MainActivity main = login(null);
        main.findViewById(R.id.play_friends).performClick();
        until(() -> main.findViewById(R.id.challenge_btnTab_friends) != null);
        main.findViewById(R.id.challenge_btnTab_friends).performClick();
        assertTrue(shown(main, R.id.lltFacebook));
        // Sets the Facebook identity the connect step is expected to use: the guest's own
        // username, and a token made from it.
        System.setProperty("facebook.user_id", AppController.getInstance(main).getUserName());
        System.setProperty("facebook.token", "token" + AppController.getInstance(main).getUserName());
        // Connecting must fetch the challenges exactly once. The friend list must then have as
        // many rows as the server's reply holds friends.
        int loads = received("matchups/challenges").size();
        main.findViewById(R.id.btn_connect_facebook).performClick();
        until(() -> text(main.findViewById(R.id.content_frame), "Player f3") != null);
        assertFalse(shown(main, R.id.lltFacebook));
        assertEquals(loads + 1, received("matchups/challenges").size());
        assertEquals(last("users/get_playing_friends", "reply").getAsJsonArray("friends").size(),
                ((ListView) main.findViewById(R.id.challenge_friends_lv_list_friend)).getAdapter().getCount());
    }

    @Test
    public void reconnectingWhenTheFriendListCannotBeFetchedReloadsBothListsOnce() throws Exception {
        Rival friend = new Rival("f4");
        MainActivity main = login("m4");
        challenge(friend, "fbm4");
        api("users/login_facebook", "auth[fb_id]", "m4", "auth[fb_token]", "elsewhere"); // a sign-in on another phone
        int loads = received("users/get_playing_friends").size();
        main.findViewById(R.id.play_friends).performClick();
        // A failed friend list shows a dialog offering to reconnect.
        until(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to retrieve friendlist\nReconnect to Facebook", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The count was taken before the screen opened. Opening it makes one request, which fails,
        // and reconnecting makes a second, so the test waits for loads + 2.
        until(() -> received("users/get_playing_friends").size() == loads + 2);
        // The pause and the idle let the last reply reach the lists on the main thread before
        // their adapters are read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(last("users/get_playing_friends", "reply").get("invalid_fb_token").getAsBoolean());
        assertEquals(last("users/get_playing_friends", "reply").getAsJsonArray("friends").size(),
                ((ListView) main.findViewById(R.id.challenge_friends_lv_list_friend)).getAdapter().getCount());
        assertEquals(1, ((ListView) main.findViewById(R.id.listview_challenges)).getAdapter().getCount());
    }
}
