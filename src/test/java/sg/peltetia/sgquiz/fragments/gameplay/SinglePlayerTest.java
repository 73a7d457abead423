/*
 * Plays single-player rounds of the endless and speed modes through MainActivity and checks
 * scoring, hearts, sounds, vibration, the requests sent, and the result, review and share screens.
 * play opens a mode's category list and taps a row by its view id. answer looks up the question
 * shown in stubs/standin/data.json and taps either the right answer or the one after it. result
 * runs the AdmodActivity that the round's end starts, hands its result code back to MainActivity
 * and returns the screen started next. endlessRound chains these into a fixed round of one right
 * and three wrong answers, which several tests share. Timing rests on advancing the clock with
 * idle between steps.
 */
package sg.peltetia.sgquiz.fragments.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.AdmodActivity;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.activity.NewResultEndlessActivity;
import sg.peltetia.sgquiz.activity.ResultEndlessActivity;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.cache.FileCache;
import sg.peltetia.sgquiz.fragments.CategoryFragment;
import sg.peltetia.sgquiz.fragments.HomeFragment;
import sg.peltetia.sgquiz.fragments.ReviewQuestionFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.EndlessFragment;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;

public class SinglePlayerTest extends AppTest {
    /**
     * Index order a to d; answer() uses the same index to read the buttons and to tap them, so a
     * wrong pick wraps from d back to a.
     */
    private static final int[] ANSWERS = {R.id.answer_a, R.id.answer_b, R.id.answer_c, R.id.answer_d};

    /** Home's mode button, then the category's row; waits out the countdown until the answers are in. */
    private static void play(MainActivity main, int mode, int category) throws Exception {
        main.findViewById(mode).performClick();
        // Category rows are looked up by a view id equal to the category argument (0 or 1 here),
        // so this polls until the list has been built.
        await(() -> main.findViewById(category) != null);
        main.findViewById(category).performClick();
        await(() -> main.findViewById(R.id.answer_a) != null);
        idle(2);
    }

    /** The four answers on screen. */
    private static List<String> answers(Activity screen) {
        List<String> list = new ArrayList<>();
        for (int id : ANSWERS) list.add(text(screen, id));
        return list;
    }

    /** The right answer to the question on screen, from the stand-in's data. */
    private static String right(Activity screen) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("categories"))
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions"))
                if (q.getAsJsonArray().get(0).getAsString().equals(text(screen, R.id.question_content)))
                    return q.getAsJsonArray().get(2).getAsString();
        return null;
    }

    /** Taps the right or a wrong answer, then waits for the reveal and the next question. */
    private static void answer(MainActivity main, boolean right) throws Exception {
        // Example: if the right answer sits at index 3 (answer_d), a wrong tap goes to (3 + 1) % 4
        // = 0, answer_a. If right() returned null, pick is -1: a right tap then throws, and a
        // wrong tap hits answer_a.
        int pick = answers(main).indexOf(right(main));
        main.findViewById(ANSWERS[right ? pick : (pick + 1) % 4]).performClick();
        // Leaves time for the reveal and for the next question to appear before the caller
        // asserts.
        idle(6);
    }

    /** Runs the ad screen the round's end asked for, hands its result back and shows the result screen. */
    private static Activity result(MainActivity main) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so a second call would not see
        // it again.
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdmodActivity.class.getName(), ad.getComponent().getClassName());
        Activity admod = Robolectric.buildActivity(AdmodActivity.class, ad).setup().get();
        // The ad screen must finish during setup; its result code, with null data, is then
        // delivered to MainActivity's onActivityResult.
        assertTrue(admod.isFinishing());
        shadowOf(main).receiveResult(ad, shadowOf(admod).getResultCode(), null);
        idle(1);
        // The activity MainActivity starts after taking that result is the result screen that
        // callers inspect.
        return next(main);
    }

    /** An endless round in Science: one right answer, then three wrong ones. */
    private static Activity endlessRound(MainActivity main) throws Exception {
        // Category 1; three wrong answers use up the three hearts and end the round, as the
        // endless test checks one heart at a time.
        play(main, R.id.play_endless, 1);
        answer(main, true);
        for (int i = 0; i < 3; i++) answer(main, false);
        return result(main);
    }

    private static DataSource sound(int raw) {
        // Built as a resource URI of the raw id under the app's package, to be compared with the
        // entries in played.
        return DataSource.toDataSource("android.resource://sg.peltetia.sgquiz/" + raw);
    }

    private static boolean heartLost(MainActivity main, int heart) {
        return shadowOf(((ImageView) main.findViewById(heart)).getDrawable()).getCreatedFromResId() == R.drawable.heart_green;
    }

    @Test
    public void loadingAsksForTheModesQuestionsAndCachesTheirImages() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.play_endless).performClick();
        await(() -> main.findViewById(1) != null);
        main.findViewById(1).performClick();
        await(() -> current(main) instanceof EndlessFragment);
        JsonObject asked = last("matchups/get_matchup");
        // The request fields are compared as strings: 100 questions, play_mode endless, category
        // 1.
        assertEquals("100", asked.get("question_count").getAsString());
        assertEquals("endless", asked.get("play_mode").getAsString());
        assertEquals("1", asked.get("category_id").getAsString());
        // The wait ends once FileCache holds a file for the image URL on the test server's port,
        // which shows that images are cached during loading.
        await(() -> new FileCache(main).getFile("http://127.0.0.1:" + game.getPort() + "/images/mars.png").exists());
    }

    @Test
    public void cancelWhileLoadingStaysHome() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.play_endless).performClick();
        await(() -> main.findViewById(1) != null);
        // Counts earlier get_matchup requests so that the loop below can detect the new one.
        int loads = asked("matchups/get_matchup").size();
        main.findViewById(1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // the reply is in, waiting for the app, when the player taps Cancel
        while (asked("matchups/get_matchup").size() == loads) Thread.sleep(50);
        // The sleep gives the reply time to arrive while the app has not yet handled it, so Cancel
        // has to win over a finished load.
        Thread.sleep(500);
        main.findViewById(R.id.cancle_request).performClick();
        idle(1);
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void endlessScoresCostsHeartsFetchesMoreAndEndsAfterTheThirdWrong() throws Exception {
        // a first batch of two questions, so that the round goes on with get_next_questions' batch
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).putInt("singleplayer_endless", 2);
        MainActivity main = home();
        play(main, R.id.play_endless, 0);
        // The preference set above becomes the question_count of the first request.
        assertEquals("2", last("matchups/get_matchup").get("question_count").getAsString());
        assertTrue(answers(main).contains(right(main)));
        idle(3);
        answer(main, true);
        assertTrue(played.contains(sound(R.raw.sound_answer_correct)));
        assertFalse(heartLost(main, R.id.heart_01));

        idle(11);
        assertTrue(heartLost(main, R.id.heart_01));
        assertTrue(played.contains(sound(R.raw.sound_answer_wrong)));
        assertEquals(500, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        idle(5);
        // Once the two-question batch runs out, get_next_questions is asked with the same auth
        // token as the first batch, and question 3 is shown.
        JsonObject batch = last("matchups/get_matchup"), more = last("matchups/get_next_questions");
        assertEquals(batch.get("auth[auth_token]"), more.get("auth[auth_token]"));
        assertEquals("3", text(main, R.id.number_question).trim());
        answer(main, false);
        assertTrue(heartLost(main, R.id.heart_02));
        // After two wrong answers no activity has been started, so the round ends only with the
        // third.
        assertNull(shadowOf(main).peekNextStartedActivity());
        answer(main, false);
        assertTrue(heartLost(main, R.id.heart_03));

        // The count taken before the result lets the wait below detect a new update_answer_results
        // request and not an earlier one.
        int saved = asked("matchups/update_answer_results").size();
        Activity result = result(main);
        assertTrue(result instanceof NewResultEndlessActivity);
        assertTrue(current(main) instanceof HomeFragment);
        await(() -> asked("matchups/update_answer_results").size() > saved);
        JsonArray sent = last("matchups/update_answer_results").getAsJsonArray("questions");
        assertEquals(4, sent.size());
        JsonObject first = sent.get(0).getAsJsonObject();
        assertTrue(first.get("answer").getAsBoolean());
        assertEquals(10 - first.get("time").getAsInt(), first.get("score").getAsInt());
        assertEquals(10, sent.get(1).getAsJsonObject().get("time").getAsInt());
        for (int i = 1; i < 4; i++) {
            assertFalse(sent.get(i).getAsJsonObject().get("answer").getAsBoolean());
            assertEquals(0, sent.get(i).getAsJsonObject().get("score").getAsInt());
        }
        // The SCORE extra equals the first question's score plus 50; the three wrong questions
        // each send a score of 0.
        assertEquals("" + (first.get("score").getAsInt() + 50), result.getIntent().getStringExtra("SCORE"));
        assertEquals("4", text(result, R.id.activity_result_endless_txt_questions));
    }

    @Test
    public void speedGivesFiveForARightAnswerAndEndsAtSixtySeconds() throws Exception {
        MainActivity main = home();
        play(main, R.id.play_speed, 1);
        assertEquals("120", last("matchups/get_matchup").get("question_count").getAsString());
        // Speed mode hides the hearts, so it ends by time rather than by wrong answers.
        assertEquals(View.GONE, main.findViewById(R.id.heart_container).getVisibility());
        answer(main, true);
        assertEquals("+5", text(main, R.id.score_plus));
        assertEquals("5", text(main, R.id.score));
        idle(49);
        assertTrue(played.contains(sound(R.raw.sound_clock_tick)));
        // After idle(49) the tick sound has played but the round is still running; the idle(12)
        // that follows ends it.
        assertNull(shadowOf(main).peekNextStartedActivity());
        idle(12);
        Activity result = result(main);
        assertEquals("Questions", text(result, R.id.time_taken_label));
        // In speed mode the result screen relabels its slots. Questions shows 2, the answered one
        // and the one left open, and Wrong Answer shows 1, the open one.
        assertEquals("2", text(result, R.id.activity_result_endless_txt_time_taken));
        assertEquals("Wrong Answer", text(result, R.id.question_label));
        assertEquals("1", text(result, R.id.activity_result_endless_txt_questions));
    }

    @Test
    public void soundsAndVibrationFollowTheSettings() throws Exception {
        MainActivity main = home();
        AppController.getInstance(main).setSoundEffectsOn(false);
        AppController.getInstance(main).setVibrationOn(false);
        play(main, R.id.play_endless, 1);
        answer(main, false);
        assertTrue(heartLost(main, R.id.heart_01));
        // With both settings off, a wrong answer still costs a heart, but no sound is recorded and
        // the vibrator reports 0 ms.
        assertTrue(played.isEmpty());
        assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void resultShowsTheRoundAndLevelsUpPastTheLevelsScore() throws Exception {
        MainActivity main = home();
        AppController app = AppController.getInstance(main);
        app.setScore("190");
        await(() -> !MainActivity.startUp.getFunFact().isEmpty());
        Activity result = endlessRound(main);
        String score = result.getIntent().getStringExtra("SCORE");
        assertEquals(score, text(result, R.id.activity_result_endless_txt_total_point));
        assertEquals("1", text(result, R.id.activity_result_endless_txt_correct_answer));
        assertEquals("Time Taken", text(result, R.id.time_taken_label));
        assertEquals("4", text(result, R.id.activity_result_endless_txt_questions));
        assertEquals(app.getName(), text(result, R.id.activity_result_endless_txt_user_name));
        assertEquals("Primary School Student", text(result, R.id.activity_result_endless_txt_user_title));
        assertTrue(MainActivity.startUp.getFunFact().contains(text(result, R.id.activity_result_endless_txt_funfact)));
        // the banner's 3 s are gone by now: Robolectric runs its endless spin once while showing the screen
        assertEquals("LEVEL 2", text(result, R.id.result_2_players_txt_progress_level));
        assertTrue(played.contains(sound(R.raw.sound_level_up)));
        assertEquals("2", app.getLevel());
        // The starting 190 plus the round's score moves the player to level 2, and the total is
        // saved in AppController.
        assertEquals("" + (190 + Integer.parseInt(score)), app.getScore());
    }

    @Test
    public void aLevelPastTheTableStillSavesTheRoundAndARotatedResultAddsItOnce() throws Exception {
        MainActivity main = home();
        AppController app = AppController.getInstance(main);
        app.setLevel("31"); // level.json ends at level 30
        int before = Integer.parseInt(app.getScore());
        Activity result = endlessRound(main);
        int score = Integer.parseInt(result.getIntent().getStringExtra("SCORE"));
        // Even past the level table, the round's score is still added to the saved score.
        assertEquals(before + score, Integer.parseInt(app.getScore()));
        // the one-page result screen adds the round when shown, and not again when rotated
        Robolectric.buildActivity(ResultEndlessActivity.class, result.getIntent()).setup().recreate();
        // Building the one-page result screen adds the round a second time, and recreate() adds
        // nothing more, so the total is before + 2 × score.
        assertEquals(before + 2 * score, Integer.parseInt(app.getScore()));
    }

    @Test
    public void reviewShowsThePicksAndFlagAsksTheServer() throws Exception {
        FragmentActivity result = (FragmentActivity) endlessRound(home());
        result.findViewById(R.id.lltReview).performClick();
        idle(1);
        List<Fragment> pages = null;
        for (Fragment f : result.getSupportFragmentManager().getFragments())
            if (f instanceof ReviewQuestionFragment) pages = f.getChildFragmentManager().getFragments();
        // question 1: the right pick, green; question 2: a wrong pick in red and the right answer green
        for (int page = 0; page < 2; page++) {
            View view = pages.get(page).getView();
            assertEquals("Question " + (page + 1), ((TextView) view.findViewById(R.id.tv_number_question)).getText().toString());
            int green = 0, red = 0, picks = 0;
            for (int id : ANSWERS) {
                Button button = (Button) view.findViewById(id);
                int back = shadowOf(button.getBackground()).getCreatedFromResId();
                // A pick is marked by a left compound drawable on its button.
                boolean picked = button.getCompoundDrawables()[0] != null;
                picks += picked ? 1 : 0;
                // picked != (page == 1) counts a green button only when it is the pick on page 0,
                // and only when it is not the pick on page 1. So page 1 needs its unpicked right
                // answer green and its pick red.
                green += back == R.drawable.btn_green_corners && picked != (page == 1) ? 1 : 0;
                red += back == R.drawable.btn_red_corners && picked ? 1 : 0;
            }
            assertEquals(1, picks);
            assertEquals(1, green);
            assertEquals(page, red);
        }

        Button flag = (Button) pages.get(0).getView().findViewById(R.id.btn_flag);
        flag.performClick();
        // The flag button is disabled at once, before the server's reply brings the dialog.
        assertFalse(flag.isEnabled());
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Thank you. The question has been flagged for review.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        String id = JsonParser.parseString(result.getIntent().getStringExtra("REVIEW")).getAsJsonArray()
                .get(0).getAsJsonObject().get("question_id").getAsString();
        // The flag request carries the question_id of the first entry in the result's REVIEW JSON.
        assertEquals(id, last("users/flag_question").get("question_id").getAsString());
    }

    @Test
    public void shareThenPlayAgainThenEnd() throws Exception {
        MainActivity main = home();
        Activity result = endlessRound(main);
        result.findViewById(R.id.activity_result_endless_btn_share).performClick();
        // The share click starts a chooser that wraps the ACTION_SEND intent as EXTRA_INTENT.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.playtrivia.example", share.getStringExtra(Intent.EXTRA_TEXT));

        result.findViewById(R.id.activity_result_endless_btn_again).performClick();
        MainActivity again = (MainActivity) next(result);
        idle(1);
        // Play again starts a new MainActivity that opens straight on the ENDLESS category list.
        assertTrue(current(again) instanceof CategoryFragment);
        assertEquals("ENDLESS", text(again, R.id.tvScreenTitle));

        result.findViewById(R.id.activity_result_endless_btn_end).performClick();
        assertTrue(result.isFinishing());
        // End finishes the result screen and leaves the first MainActivity on home.
        assertTrue(current(main) instanceof HomeFragment);
    }
}
