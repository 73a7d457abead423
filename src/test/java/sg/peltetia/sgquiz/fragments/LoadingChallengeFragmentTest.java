/*
 * Drives the friend-challenge flow end to end. The player either invites a friend from the Friends
 * tab or receives the friend's challenge as a Parse push broadcast, and a Rival run by the test
 * trades the Faye states "accept", "User1Ready" and "Ready" with the app. The helpers invite,
 * accept and starts cover the shared steps. Each test then follows one path: the inviter, the
 * invitee, a cancel after the friend's card, or playing alone through "Start now" and then a
 * rematch. Every wait goes through MatchTest.until, which advances the main looper and passes
 * started WebSocketService intents to the service.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.fragments.gameplay.mode.EndlessFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.MultiFragment;

/** Live challenge: the inviter, the invitee after the push, "Start now" and cancel. */
public class LoadingChallengeFragmentTest extends MatchTest {

    /** Challenges the friend from the Friends tab in a category and waits until "Start now" shows. */
    private JSONObject invite(MainActivity main, String friend, int category) throws Exception {
        View frame = main.findViewById(R.id.content_frame);
        main.findViewById(R.id.play_friends).performClick();
        // The Friends tab button only exists once the challenge screen has replaced the home
        // content, so its lookup has to wait.
        until(() -> main.findViewById(R.id.challenge_btnTab_friends) != null);
        main.findViewById(R.id.challenge_btnTab_friends).performClick();
        // text only matches shown TextViews, so this waits until the friend's row is visible; that
        // row's parent holds the challenge button clicked next.
        until(() -> text(frame, friend) != null);
        ((View) text(frame, friend).getParent()).findViewById(R.id.challenge_friends_lv_adapter_btn_challenge).performClick();
        // Category rows use the category id as their view id, so the int category is looked up
        // directly as a view.
        until(() -> main.findViewById(category) != null);
        assertEquals("CHALLENGES", text(main, R.id.tvScreenTitle));
        main.findViewById(category).performClick();
        until(() -> shown(main, R.id.start_now));
        // The recorded reply to the app's own matchups/start call is re-parsed into org.json so
        // callers can read matchup_id and questions.
        return new JSONObject(last("matchups/start", "reply").toString());
    }

    /** The friend challenges the player; the push reaches the player, whose Accept sends "accept". */
    private JSONObject accept(MainActivity main, Rival friend, String player, int category) throws Exception {
        // The friend opens the match on the REST server, naming the player's username; the
        // returned matchup_id is what the push carries.
        JSONObject match = friend.api("matchups/start", "category_id", category, "username", player);
        // Broadcasting the Parse receive intent with a com.parse.Data JSON string makes the push
        // arrive; player.channel is the friend's username, which is the Faye channel the app
        // answers on.
        main.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", new JSONObject()
                .put("alert", "You are challenged").put("matchup_id", match.getString("matchup_id"))
                .put("player", new JSONObject().put("channel", friend.profile.getString("username"))).toString()));
        until(() -> shown(main, R.id.popup_challenge));
        assertEquals("You are challenged", text(main, R.id.challenge_text));
        main.findViewById(R.id.accept).performClick();
        // Accept publishes to the friend's channel; Rival.got waits for the first message with
        // state "accept", and it must carry the pushed matchup id.
        assertEquals(match.getString("matchup_id"), friend.got("accept").getString("matchup_id"));
        return match;
    }

    /** The friend's card comes in, then the match against the friend. */
    private void starts(MainActivity main, String friend) throws Exception {
        // The friend's card (second_container, name in tvName1) must appear before MultiFragment
        // replaces it.
        until(() -> shown(main, R.id.second_container));
        assertEquals(friend, text(main, R.id.tvName1));
        until(() -> current(main) instanceof MultiFragment);
        assertEquals(friend, text(main, R.id.layout_multiplayer_mode_txt_rival_name));
    }

    @Test
    public void inviterAnswersTheAcceptAndStartsOnReady() throws Exception {
        Rival friend = new Rival("f4");
        MainActivity main = login("m4");
        JSONObject match = invite(main, "Player f4", 1);
        // Rival("f4") logs in with fb_id f4, so the invite must name the username "fbf4".
        assertEquals("fbf4", last("matchups/start", "params").get("username").getAsString());
        // The friend answers the invite on the player's channel "fbm4", expects User1Ready back
        // with the same matchup id, and then sends Ready.
        friend.send("fbm4", new JSONObject().put("matchup_id", match.getString("matchup_id")).put("state", "accept"));
        assertEquals(match.getString("matchup_id"), friend.got("User1Ready").getString("matchup_id"));
        friend.send("fbm4", new JSONObject().put("state", "Ready"));
        starts(main, "Player f4");
    }

    @Test
    public void inviteeAcceptsThePushAnswersUser1ReadyAndStarts() throws Exception {
        Rival friend = new Rival("f5");
        MainActivity main = login("m5");
        JSONObject match = accept(main, friend, "fbm5", 3);
        // put changes match itself, so the message is the whole start reply plus state User1Ready.
        friend.send("fbm5", match.put("state", "User1Ready").put("matchup_id", match.getString("matchup_id")));
        // Blocks until the app answers User1Ready with Ready.
        friend.got("Ready");
        starts(main, "Player f5");
    }

    @Test
    public void inviteeCancelAfterTheFriendsCardSendsThePushedMatchupIdAndStaysHome() throws Exception {
        Rival friend = new Rival("f6");
        MainActivity main = login("m6");
        JSONObject match = accept(main, friend, "fbm6", 4);
        // A copy is sent so match itself gains no state field.
        friend.send("fbm6", new JSONObject(match.toString()).put("state", "User1Ready"));
        until(() -> shown(main, R.id.second_container));
        main.findViewById(R.id.cancle_request).performClick();
        // Holds only once home is current and at least one cancel_challenge call has reached the
        // server.
        until(() -> current(main) instanceof HomeFragment && !received("matchups/cancel_challenge").isEmpty());
        assertEquals(match.getString("matchup_id"), last("matchups/cancel_challenge", "params").get("matchup_id").getAsString());
        idle(9); // past the match's start, 8 s after the card
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void startNowPlaysTheChallengeAloneOnlyThatResultSaysItWasSentAndRematchChallengesAgain() throws Exception {
        new Rival("f7");
        MainActivity main = login("m7");
        // The questions of invite's start reply are the ones the solo game shows, and each is
        // answered correctly below.
        JSONArray questions = invite(main, "Player f7", 5).getJSONArray("questions");
        main.findViewById(R.id.btn_start).performClick();
        until(() -> current(main) instanceof EndlessFragment);
        for (int i = 0; i < questions.length(); i++) {
            pick(main, questions.getJSONObject(i), answer(questions.getJSONObject(i), true));
        }
        Activity sent = result(main);
        assertEquals("YOUR CHALLENGE HAS BEEN SENT!!", text(sent, R.id.result_2_players_txt_title));

        // The next multiplayer match: a random opponent who never answers.
        Rival rival = new Rival(null);
        // This guest waits in category 1 before the random search finds it, sends Ready and never
        // answers, so the dialog appears and the match ends in a tie.
        rival.api("matchups/start", "category_id", 1);
        random(main, 1);
        rival.send("fbm7", new JSONObject().put("state", "Ready"));
        assertEquals("A TIE!!", text(disconnected(main), R.id.result_2_players_txt_title));

        // Rematch of the challenge: a category of the CHALLENGES list challenges the friend again.
        sent.findViewById(R.id.result_2_player_btn_rematch).performClick();
        // The rematch opens MainActivity on the CHALLENGES category list.
        MainActivity again = (MainActivity) next(sent);
        until(() -> again.findViewById(2) != null);
        assertEquals("CHALLENGES", text(again, R.id.tvScreenTitle));
        // Counting earlier start calls lets the wait below detect only the new one.
        int calls = received("matchups/start").size();
        again.findViewById(2).performClick();
        until(() -> received("matchups/start").size() > calls);
        assertEquals("fbf7", last("matchups/start", "params").get("username").getAsString());
    }
}
