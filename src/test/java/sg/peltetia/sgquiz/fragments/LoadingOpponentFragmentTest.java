/*
 * Drives the random-opponent flow. The player's search in a category either meets a Rival already
 * waiting, is joined by a Rival that starts afterwards, or falls back to an AI opponent after
 * about 20 s with nobody. The helper matched sets up the first case and returns the match's
 * questions. The tests then play questions with pick and Rival.answer, read the result screen, and
 * check what the app posted to matchups/update_answer_results and published over Faye. Other tests
 * cover back and cancel during the intro, and when the "Disconnected" dialog does and does not
 * appear.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.activity.ResultMultiActivity;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.fragments.gameplay.mode.AIFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.MultiFragment;

/** Random opponent: found, waiting, the AI after 20 s, cancel, and the live match. */
public class LoadingOpponentFragmentTest extends MatchTest {

    /** The rival waits in the category, the player's random search finds it and the rival is ready: the match's questions. */
    private JSONArray matched(MainActivity main, Rival rival, int category) throws Exception {
        // The rival starts first so it is the waiting side; the app's search then joins it and
        // publishes User1Ready with the questions to the rival's channel.
        rival.api("matchups/start", "category_id", category);
        random(main, category);
        JSONArray questions = rival.got("User1Ready").getJSONArray("questions");
        // The app listens on a channel named after its own username, so Ready is published there.
        rival.send(AppController.getInstance(main).getUserName(), new JSONObject().put("state", "Ready"));
        return questions;
    }

    @Test
    public void foundOpponentPlaysTheLiveMatchToTheResultAndRematch() throws Exception {
        Rival rival = new Rival(null);
        // A lone start in category 1 has nobody to pair with, so the server answers "waiting".
        assertEquals("waiting", rival.api("matchups/start", "category_id", 1).getString("state"));
        MainActivity main = login(null);
        String me = AppController.getInstance(main).getUserName();
        random(main, 1);
        JSONObject match = rival.got("User1Ready");
        // match_id is taken from the matchup_id of the app's User1Ready.
        rival.send(me, new JSONObject().put("state", "Ready").put("match_id", match.getString("matchup_id")));
        until(() -> current(main) instanceof AnimateVsMultiplayerFragment);
        assertEquals(AppController.getInstance(main).getName(), text(main, R.id.tvName1));
        assertEquals(rival.profile.getString("name"), text(main, R.id.tvName2));

        // The player misses the first question, the rival the second; each side gets the other's pick.
        JSONArray questions = match.getJSONArray("questions");
        View frame = main.findViewById(R.id.content_frame);
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            // The player is wrong only on question 0 and the rival only on question 1; the three
            // correct answers each asserted below fit a four-question match.
            String mine = answer(q, i > 0), theirs = answer(q, i != 1);
            pick(main, q, mine);
            // Each rival answer takes 5 s and is worth 20 - 5 = 15 points.
            rival.answer(me, q, theirs, 5);
            // The wait ends only when the rival's pick carries a right-hand compound drawable on
            // screen and the rival has received the player's own answer to that question.
            until(() -> text(frame, theirs) != null && text(frame, theirs).getCompoundDrawables()[2] != null
                    && rival.got.stream().anyMatch(m -> m.optInt("question_id") == q.optInt("id") && m.optString("answer").equals(mine)));
        }
        // The star sits by the leader, in the top bar on the player's side; only the last question stays.
        ViewGroup modes = (ViewGroup) main.findViewById(R.id.mode_container);
        assertEquals(3, modes.getChildCount());
        View star = modes.getChildAt(1);
        // The star must be an ImageView that ends above the first child's bottom edge and lies in
        // the left half, on the player's side.
        assertTrue(star instanceof ImageView && star.getBottom() < modes.getChildAt(0).getHeight()
                && star.getRight() < modes.getWidth() / 2);
        Activity result = result(main);
        assertEquals("YOU WIN!!", text(result, R.id.result_2_players_txt_title));
        int total = Integer.parseInt(text(result, R.id.result_2_players_total_point_user1));
        assertTrue("" + total, total > 155 && total <= 160); // a second or two, as the servers' replies take
        // Three correct rival answers at 15 points each give 45.
        assertEquals("45", text(result, R.id.result_2_players_total_point_user2));
        assertEquals("3", text(result, R.id.result_2_players_correct_answer_user1));
        assertEquals("3", text(result, R.id.result_2_players_correct_answer_user2));
        // The player's average only has to parse as a number, since real time passes between taps.
        Float.parseFloat(text(result, R.id.result_2_players_average_answer_time_user1));
        // Every rival answer took 5 s, so its average is 5.0.
        assertEquals("5.0", text(result, R.id.result_2_players_average_answer_time_user2));
        assertEquals(rival.profile.getString("name"), text(result, R.id.result_2_players_userName_user2));
        assertEquals("LEVEL 1", text(result, R.id.result_2_players_txt_progress_level));
        // the one-page result screen adds the match's score when shown, and not again when rotated
        int score = Integer.parseInt(AppController.getInstance(main).getScore());
        // A second ResultMultiActivity is built from the same intent, shown and recreated; across
        // both steps the saved score must rise by total exactly once.
        Robolectric.buildActivity(ResultMultiActivity.class, result.getIntent()).setup().recreate();
        assertEquals(score + total, Integer.parseInt(AppController.getInstance(main).getScore()));

        result.findViewById(R.id.result_2_player_btn_rematch).performClick();
        // A rematch from a random match leads back to the RANDOM category list.
        assertEquals("RANDOM", text(next(result), R.id.tvScreenTitle));
    }

    @Test
    public void waitingPlayerAnswersTheRelayedMatchWithReadyAndSeesItselfOnTheLeft() throws Exception {
        MainActivity main = login(null);
        String me = AppController.getInstance(main).getUserName();
        // The player searches first, so the rival's later start finds the player; the rival relays
        // the match with User1Ready and the app must answer Ready.
        random(main, 2);
        Rival rival = new Rival(null);
        JSONObject found = rival.api("matchups/start", "category_id", 2);
        rival.send(me, found.put("state", "User1Ready").put("matchup_id", found.getString("matchup_id")));
        // The app's Ready names the match under match_id, not matchup_id.
        assertEquals(found.getString("matchup_id"), rival.got("Ready").getString("match_id"));
        until(() -> current(main) instanceof AnimateVsMultiplayerFragment);
        assertEquals(AppController.getInstance(main).getName(), text(main, R.id.tvName1));
        assertEquals(rival.profile.getString("name"), text(main, R.id.tvName2));
        until(() -> current(main) instanceof MultiFragment);
    }

    @Test
    public void backDuringTheIntroStaysHome() throws Exception {
        MainActivity main = login(null);
        matched(main, new Rival(null), 2);
        until(() -> current(main) instanceof AnimateVsMultiplayerFragment);
        main.onBackPressed();
        // After three seconds of looper time the intro's switch to the game must not have pulled
        // the player off home.
        idle(3);
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void nobodyWithin20SecondsGivesAnAiMatchWhoseResultIsPostedWithAiId() throws Exception {
        MainActivity main = login(null);
        // Nobody waits in category 3, so the app starts an AI match with "Quiz Bot" as the second
        // player.
        random(main, 3);
        until(() -> current(main) instanceof AnimateVsMultiplayerFragment);
        assertEquals("Quiz Bot", text(main, R.id.tvName2));
        until(() -> current(main) instanceof AIFragment);
        // The AI fragment's "responseString" argument holds the server's match JSON; players[1] is
        // the AI, whose id must be posted as ai_id.
        JSONObject match = new JSONObject(current(main).getArguments().getString("responseString"));
        JSONArray questions = match.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            pick(main, questions.getJSONObject(i), answer(questions.getJSONObject(i), true));
        }
        result(main);
        List<JsonObject> posts = received("matchups/update_answer_results");
        // The last post is the AI's result; the one before it is the player's and has no ai_id.
        JsonObject ai = posts.get(posts.size() - 1).getAsJsonObject("params");
        assertEquals(match.getJSONArray("players").getJSONObject(1).getInt("id"), ai.get("ai_id").getAsInt());
        assertEquals(questions.length(), ai.getAsJsonArray("questions").size());
        for (JsonElement e : ai.getAsJsonArray("questions")) {
            JsonObject a = e.getAsJsonObject();
            // AI answers took at most 9 s when correct or 10 s when wrong, and score 20 - time
            // when correct, else 0; a correct answer at 4 s scores 16.
            assertTrue(a.get("time").getAsInt() <= (a.get("answer").getAsBoolean() ? 9 : 10));
            assertEquals(a.get("answer").getAsBoolean() ? 20 - a.get("time").getAsInt() : 0, a.get("score").getAsInt());
        }
        assertFalse(posts.get(posts.size() - 2).getAsJsonObject("params").has("ai_id"));
    }

    @Test
    public void cancelGoesHomeAndNoAiMatchFollows() throws Exception {
        MainActivity main = login(null);
        random(main, 4);
        main.findViewById(R.id.cancle_request).performClick();
        until(() -> current(main) instanceof HomeFragment);
        // The AI start count is taken after cancel; 25 s of looper time passes the 20 s fallback,
        // and the real half-second sleep gives any request time to arrive.
        int ai = received("matchups/start_with_a_virtual_user").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        Thread.sleep(500);
        assertEquals(ai, received("matchups/start_with_a_virtual_user").size());
    }

    @Test
    public void disconnectedShowsOnlyWhenTheOpponentStopsAnswering() throws Exception {
        Rival rival = new Rival(null);
        MainActivity main = login(null);
        String me = AppController.getInstance(main).getUserName();
        JSONArray questions = matched(main, rival, 5);

        // The rival answers, the player lets the time run out: no dialog, the next question comes.
        question(main, questions.getJSONObject(0));
        rival.answer(me, questions.getJSONObject(0), answer(questions.getJSONObject(0), true), 3);
        // Reaching question 1 shows the timeout moved on, and no dialog appears because the rival
        // had answered.
        question(main, questions.getJSONObject(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The player answers, the rival stays silent.
        pick(main, questions.getJSONObject(1), answer(questions.getJSONObject(1), true));
        assertEquals("YOU WIN!!", text(disconnected(main), R.id.result_2_players_txt_title));
        assertEquals("win", last("matchups/update_answer_results", "params").get("match_result").getAsString());
    }

    @Test
    public void aRivalSilentOnTheLastQuestionEndsTheMatchWithoutATimeoutAnswerOrADialog() throws Exception {
        Rival rival = new Rival(null);
        MainActivity main = login(null);
        JSONArray questions = matched(main, rival, 3);
        for (int i = 0; i < questions.length(); i++) {
            pick(main, questions.getJSONObject(i), answer(questions.getJSONObject(i), true));
            // The rival answers every question but the last.
            if (i < questions.length() - 1) rival.answer(AppController.getInstance(main).getUserName(), questions.getJSONObject(i),
                    answer(questions.getJSONObject(i), true), 3);
        }
        // The game fragment is kept to check after the result that it unregistered from EventBus.
        Fragment game = current(main);
        result(main);
        idle(6); // past the 5 s disconnect check armed at the last question's timeout
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(EventBus.getDefault().isRegistered(game));
        int lastId = questions.getJSONObject(questions.length() - 1).getInt("id");
        // The rival receives exactly one message for the last question, the player's answer, so no
        // timeout answer is published after it.
        assertEquals(1, rival.got.stream().filter(m -> m.optInt("question_id") == lastId).count());
    }
}
