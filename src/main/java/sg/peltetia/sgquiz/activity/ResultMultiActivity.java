/*
 * Shows the two-player result screen, with each player's points, correct answers and average
 * answer time plus both profiles, then adds the local player's score to the stored progress.
 * Values arrive as string extras. The two scores are parsed first and decide the title and colors,
 * unless START_GAME_WITHOUT_FRIENDS is "true", which selects a sent-challenge look. Player 1 is
 * the local user read from AppController, and player 2 is the rival described by extras. The level
 * bar uses the level table in the level.json asset and the score, play score and level fields
 * shared through AppController.
 */
package sg.peltetia.sgquiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseActivity;
import sg.peltetia.sgquiz.model.Level;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.LevelUp;
import sg.peltetia.sgquiz.view.RoundCornerProgressBar;

/**
 * Acts as its own click listener, and onClick tells the three buttons apart by view id.
 */
public class ResultMultiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgAvt1, imgAvt2;
    private TextView txtNameUser1, txtNameUser2, txtRequirementUser1, txtRequirementUser2;
    private TextView txtCorrectAnswer1, txtCorrectAnswer2, txtTotalPoint1, txtTotalPoint2;
    private TextView txtAvgAnswerTime1, txtAvgAnswerTime2, txtProgressLevel;
    private Button btnRematch, btnShare, btnEnd;

    private RoundCornerProgressBar progressLevel;
    private LevelUp levelUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_2_players_atie);
        imgAvt1 = (ImageView) findViewById(R.id.result_2_players_img_avatar_user1);
        imgAvt2 = (ImageView) findViewById(R.id.result_2_players_img_avatar_user2);

        txtNameUser1 = (TextView) findViewById(R.id.result_2_players_userName_user1);
        txtNameUser2 = (TextView) findViewById(R.id.result_2_players_userName_user2);

        txtRequirementUser1 = (TextView) findViewById(R.id.result_2_players_requirement_user1);
        txtRequirementUser2 = (TextView) findViewById(R.id.result_2_players_requirement_user2);

        txtCorrectAnswer1 = (TextView) findViewById(R.id.result_2_players_correct_answer_user1);
        txtCorrectAnswer2 = (TextView) findViewById(R.id.result_2_players_correct_answer_user2);

        txtTotalPoint1 = (TextView) findViewById(R.id.result_2_players_total_point_user1);
        txtTotalPoint2 = (TextView) findViewById(R.id.result_2_players_total_point_user2);

        txtAvgAnswerTime1 = (TextView) findViewById(R.id.result_2_players_average_answer_time_user1);
        txtAvgAnswerTime2 = (TextView) findViewById(R.id.result_2_players_average_answer_time_user2);
        txtProgressLevel = (TextView) findViewById(R.id.result_2_players_txt_progress_level);

        btnRematch = (Button) findViewById(R.id.result_2_player_btn_rematch);
        btnShare = (Button) findViewById(R.id.result_2_player_btn_share);
        btnEnd = (Button) findViewById(R.id.result_2_player_btn_end);

        progressLevel = (RoundCornerProgressBar) findViewById(R.id.result_2_player_progress_value);
        levelUp = (LevelUp) findViewById(R.id.levelup);

        btnRematch.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnEnd.setOnClickListener(this);

        // This is null when the extra is absent, which selects the win, tie or lose branch. Any
        // non-null value other than "true" sets no title and no colors at all.
        String strSentGame = getIntent().getStringExtra("START_GAME_WITHOUT_FRIENDS");

        try {
            // Both scores are parsed before any view is filled, so a missing or non-numeric score
            // skips the title, the colors and every stat text below.
            int score1 = Integer.parseInt(getIntent().getStringExtra("SCORE_PLAYER1"));
            int score2 = Integer.parseInt(getIntent().getStringExtra("SCORE_PLAYER2"));

            if (strSentGame != null) {
                if (strSentGame.equals("true")) {
                    // The sent-challenge case ignores the scores for the title and reuses the win
                    // background and color. The text size is set after setTitleResult, which only
                    // changes the font and text.
                    setTitleResult("YOUR CHALLENGE HAS BEEN SENT!!");
                    TextView tv = (TextView) findViewById(R.id.result_2_players_txt_title);
                    tv.setTextSize(17);
                    txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
                    txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
                    findViewById(R.id.bg_container).setBackgroundColor(0xFFF04A51);
                }
            } else {
                // Equal scores are a tie. Otherwise player 1 scoring higher is a win and anything
                // else a loss, and both point boxes always get the same background.
                if (score1 == score2) {// Is a tie
                    setTitleResult("A TIE!!");
                    findViewById(R.id.bg_container).setBackgroundColor(0xFF1E252D);
                    txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_draw);
                    txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_draw);

                } else {
                    if (score1 > score2) {
                        setTitleResult("YOU WIN!!");
                        txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
                        txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
                        findViewById(R.id.bg_container).setBackgroundColor(0xFFF04A51);// if the current user win
                    } else {
                        setTitleResult("YOU LOSE!!");
                        txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_lose);
                        txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_lose);
                        findViewById(R.id.bg_container).setBackgroundColor(0xFF662E91);// if the rival win
                    }
                }
            }
            // Stat texts are shown exactly as passed, without parsing, so any string in these
            // extras appears unchanged.
            txtAvgAnswerTime1.setText(getIntent().getStringExtra("AVG_ANSWER_PLAYER1"));
            txtCorrectAnswer1.setText(getIntent().getStringExtra("NUMBER_CORRECT_ANSWER_PLAYER1"));
            txtTotalPoint1.setText(getIntent().getStringExtra("SCORE_PLAYER1"));

            txtAvgAnswerTime2.setText(getIntent().getStringExtra("AVG_ANSWER_PLAYER2"));
            txtCorrectAnswer2.setText(getIntent().getStringExtra("NUMBER_CORRECT_ANSWER_PLAYER2"));
            txtTotalPoint2.setText(getIntent().getStringExtra("SCORE_PLAYER2"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Glide shows the bundled avatar drawable if either player's picture fails to load.
        String profilePicture = AppController.getInstance(this).getProfilePicture();
        Glide.with(this).load(profilePicture).centerCrop().fitCenter().error(R.drawable.avatar).into(imgAvt1);
        Glide.with(this).load(getIntent().getStringExtra("AVATAR_OF_RIAL")).centerCrop().fitCenter()
                .error(R.drawable.avatar).into(imgAvt2);

        // Player 1's name and title come from the stored profile, while player 2's come from the
        // RIVAL_NAME and RIVAL_TITLE extras.
        txtNameUser1.setText(AppController.getInstance(getApplicationContext()).getName());
        txtRequirementUser1.setText(AppController.getInstance(getApplicationContext()).getActiveTitle());

        txtNameUser2.setText(getIntent().getStringExtra("RIVAL_NAME"));
        txtRequirementUser2.setText(getIntent().getStringExtra("RIVAL_TITLE"));

        // Only player 1's score feeds the stored progress; the rival's score never changes it. The
        // score is added to playScore and total score before anything else, once (a screen
        // recreated, as on rotation, adds 0), so a later failure leaves only the level unchanged.
        try {
            int score = savedInstanceState == null ? Integer.parseInt(getIntent().getStringExtra("SCORE_PLAYER1")) : 0;
            int playScore = score + AppController.getInstance(getApplicationContext()).getPlayScore();
            AppController.getInstance(getApplicationContext()).setPlayScore(playScore);
            // The total score is stored as text, so it is parsed, summed and written back as a
            // string.
            score = Integer.parseInt(AppController.getInstance(getApplicationContext()).getScore()) + score;
            AppController.getInstance(getApplicationContext()).setScore(score + "");

            // The level string is parsed and then used as an index into the level table. A
            // non-numeric or out-of-range level throws into the catch, leaving the bar unchanged.
            int level = Integer.parseInt(AppController.getInstance(getApplicationContext()).getLevel());
            txtProgressLevel.setText("LEVEL " + level);

            String json = Utils.readAsset(getAssets(), "level.json");
            Gson gson = new Gson();
            Level[] levelArr = gson.fromJson(json, Level[].class);
            List<Level> levels = Arrays.asList(levelArr);

            int maxProgress = levels.get(level).score;
            progressLevel.setMax(maxProgress);

            // For example, a level entry with score 400 and culScore 1000, plus a total of 900,
            // gives 400 - (1000 - 900) = 300 of 400.
            int progressValue = levels.get(level).score - (levels.get(level).culScore - score);
            progressLevel.setProgress(progressValue);
            // At or beyond culScore the level rises by exactly one, the bar and playScore restart
            // at 0, and the banner stays up for 2000 ms. The Handler posts to the main thread's
            // looper, so the banner is hidden on the UI thread.
            if (score >= levels.get(level).culScore) {
                AppController.getInstance(getApplicationContext()).setLevel((level + 1) + "");
                txtProgressLevel.setText("LEVEL " + (level + 1));
                progressLevel.setProgress(0);
                AppController.getInstance(getApplicationContext()).setPlayScore(0);

                levelUp.setVisibility(View.VISIBLE);
                playSoundLevelUp();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        levelUp.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the title view on every call and applies the bold font before setting the text, so
     * a caller can still change the size afterwards.
     */
    private void setTitleResult(String result) {
        TextView tvTitle = (TextView) findViewById(R.id.result_2_players_txt_title);
        Utils.setFontName(getApplicationContext(), tvTitle, Constants.FONT_GOTHAM_BOLD);
        tvTitle.setText(result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Rematch and End both only finish this screen, leaving the back stack to decide what
            // shows next.
            case R.id.result_2_player_btn_rematch: {
                finish();
                break;
            }

            case R.id.result_2_player_btn_share: {
                // Share sends the subject and link as plain text through the system chooser.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Let's play SG Quiz.");
                intent.putExtra(Intent.EXTRA_TEXT, "http://www.triviagame.example");
                startActivity(Intent.createChooser(intent, "Share"));
                break;
            }

            case R.id.result_2_player_btn_end: {
                finish();
                break;
            }
        }
    }

}
