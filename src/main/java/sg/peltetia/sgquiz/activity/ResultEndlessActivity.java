/*
 * Shows the summary after a single-player endless or speed run, then adds the run's score to the
 * stored player progress. onCreate reads the run's results as string extras from the launching
 * Intent. It fills the stat views according to the MODE extra, shows the profile from
 * AppController, plays a win sound, and updates the level bar from the level table in the
 * level.json asset. Score, play score and level live in AppController, so other screens see the
 * new totals. The buttons either close the screen or open a share chooser.
 */
package sg.peltetia.sgquiz.activity;

import android.content.Intent;
import android.media.MediaPlayer;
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
import java.util.Timer;
import java.util.TimerTask;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseActivity;
import sg.peltetia.sgquiz.model.Level;
import sg.peltetia.sgquiz.model.StartUp;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.LevelUp;
import sg.peltetia.sgquiz.view.RoundCornerProgressBar;

/**
 * Acts as its own click listener, so all three buttons reach onClick, which tells them apart by
 * view id.
 */
public class ResultEndlessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgAvt;

    private TextView tvName, tvTitle, tvGoodJobText, tvTotalPointLabel, tvFunfactLabel;
    private TextView txtTimeTaken, txtFunFact, txtCorrectAnswer, txtTotalPoint,
            questions, txtProgressLevel, tvTimeTaken, tvCorrectAnswer, tvQuestion;

    private Button btnAgain, btnShare, btnEnd;

    private StartUp startUp;

    /**
     * Game mode from the MODE extra. It is -1 when the extra is absent, and -1 matches neither
     * mode branch.
     */
    private int mode;

    private RoundCornerProgressBar progressLevel;
    private LevelUp levelUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_endless);
        startUp = MainActivity.startUp;
        imgAvt = (ImageView) findViewById(R.id.activity_result_endless_avt);

        txtTimeTaken = (TextView) findViewById(R.id.activity_result_endless_txt_time_taken);
        tvGoodJobText = (TextView) findViewById(R.id.good_job_text);
        txtCorrectAnswer = (TextView) findViewById(R.id.activity_result_endless_txt_correct_answer);
        txtTotalPoint = (TextView) findViewById(R.id.activity_result_endless_txt_total_point);
        txtFunFact = (TextView) findViewById(R.id.activity_result_endless_txt_funfact);
        questions = (TextView) findViewById(R.id.activity_result_endless_txt_questions);
        tvName = (TextView) findViewById(R.id.activity_result_endless_txt_user_name);
        tvTitle = (TextView) findViewById(R.id.activity_result_endless_txt_user_title);

        tvTotalPointLabel = (TextView) findViewById(R.id.total_point_label);
        tvFunfactLabel = (TextView) findViewById(R.id.funfact_label);

        txtProgressLevel = (TextView) findViewById(R.id.result_2_players_txt_progress_level);
        progressLevel = (RoundCornerProgressBar) findViewById(R.id.result_2_player_progress_value);
        levelUp = (LevelUp) findViewById(R.id.levelup);

        tvTimeTaken = (TextView) findViewById(R.id.time_taken_label);
        tvCorrectAnswer = (TextView) findViewById(R.id.correct_answer_label);
        tvQuestion = (TextView) findViewById(R.id.question_label);

        Utils.setFontName(this, tvTimeTaken, Constants.FONT_ROBOTO_LIGHT);
        Utils.setFontName(this, tvCorrectAnswer, Constants.FONT_ROBOTO_LIGHT);
        Utils.setFontName(this, tvQuestion, Constants.FONT_ROBOTO_LIGHT);
        Utils.setFontName(this, tvTotalPointLabel, Constants.FONT_ROBOTO_LIGHT);
        Utils.setFontName(this, txtFunFact, Constants.FONT_ROBOTO_LIGHT);
        Utils.setFontName(this, tvFunfactLabel, Constants.FONT_GOTHAM_BOLD);

        btnAgain = (Button) findViewById(R.id.activity_result_endless_btn_again);
        btnShare = (Button) findViewById(R.id.activity_result_endless_btn_share);
        btnEnd = (Button) findViewById(R.id.activity_result_endless_btn_end);

        Utils.setFontName(this, tvGoodJobText, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(this, btnAgain, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(this, btnShare, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(this, btnEnd, Constants.FONT_GOTHAM_BOLD);

        // Registering this activity for every button routes each click to onClick below.
        btnAgain.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnEnd.setOnClickListener(this);

        try {
            // All stats arrive as strings. CORRECT and QUESTIONS are parsed to ints below, so a
            // missing or non-numeric value jumps to the catch. By then the correct-answer and
            // score texts are already set, but no mode-specific label is written.
            mode = getIntent().getIntExtra("MODE", -1);
            String correct = getIntent().getStringExtra("CORRECT");
            String questionAnswer = getIntent().getStringExtra("QUESTIONS");
            String timeTaken = getIntent().getStringExtra("TIME_TAKEN");

            txtCorrectAnswer.setText(getIntent().getStringExtra("CORRECT"));
            txtTotalPoint.setText(getIntent().getStringExtra("SCORE"));

            // Wrong answers are derived: QUESTIONS "20" and CORRECT "14" give 6. Only speed mode
            // displays this value.
            int numberWrongAnswer = Integer.parseInt(questionAnswer) - Integer.parseInt(correct);

            // Endless mode shows time taken and question count. Speed mode reuses the same two
            // views for question count and wrong answers. Any other mode, including the -1 default,
            // leaves the layout's own labels.
            if (mode == Constants.SG_ENDLESS_MODE) {
                tvTimeTaken.setText("Time Taken");
                tvQuestion.setText("Questions");
                txtTimeTaken.setText(timeTaken);
                questions.setText(questionAnswer);
            }

            if (mode == Constants.SG_SPEED_MODE) {
                tvTimeTaken.setText("Questions");
                tvQuestion.setText("Wrong Answer");
                txtTimeTaken.setText(questionAnswer);
                questions.setText(String.valueOf(numberWrongAnswer));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Avatar, name and active title come from the profile stored in AppController. Glide falls
        // back to the bundled avatar drawable if the picture fails to load.
        String avatar = AppController.getInstance(this).getProfilePicture();
        Glide.with(this).load(avatar).centerCrop().fitCenter().error(R.drawable.avatar).into(imgAvt);

        String userName = AppController.getInstance(this).getName();
        tvName.setText(userName);

        String activeTitle = AppController.getInstance(this).getActiveTitle();
        Utils.setFontName(this, tvTitle, Constants.FONT_ROBOTO_LIGHT);
        tvTitle.setText(activeTitle);

        //playing sound
        final MediaPlayer gameWinSound = MediaPlayer.create(this, R.raw.sound_game_win);
        // The player releases itself when playback completes, so the activity keeps no reference
        // that it must free later.
        gameWinSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (gameWinSound != null) {
                    gameWinSound.release();
                }
            }
        });
        gameWinSound.start();

        // Order matters: the run's score is added to playScore and the stored total score first,
        // once (a screen recreated, as on rotation, adds 0). If a later step throws, the level
        // stays as it was.
        try {
            // On first creation the run's SCORE is parsed. A null or non-numeric extra throws
            // here, before anything is stored.
            int score = savedInstanceState == null ? Integer.parseInt(getIntent().getStringExtra("SCORE")) : 0;
            int playScore = score + AppController.getInstance(getApplicationContext()).getPlayScore();
            AppController.getInstance(getApplicationContext()).setPlayScore(playScore);
            // The total score is kept as text in AppController, so it is parsed, summed and
            // written back as a string.
            score = Integer.parseInt(AppController.getInstance(getApplicationContext()).getScore()) + score;
            AppController.getInstance(getApplicationContext()).setScore(score + "");

            // The stored level also indexes the level table. A level past the table's end makes
            // levels.get throw into the catch, leaving the label set but the bar untouched.
            int level = Integer.parseInt(AppController.getInstance(getApplicationContext()).getLevel());
            txtProgressLevel.setText("LEVEL " + level);

            String json = Utils.readAsset(getAssets(), "level.json");
            Gson gson = new Gson();
            Level[] levelArr = gson.fromJson(json, Level[].class);
            List<Level> levels = Arrays.asList(levelArr);

            // The bar's maximum is the point span of the current level's entry.
            int maxProgress = levels.get(level).score;
            progressLevel.setMax(maxProgress);

            // Progress is how far the total has come into this level. For example, score 500,
            // culScore 1500 and total 1200 give 500 - (1500 - 1200) = 200 of 500.
            int progressValue = levels.get(level).score - (levels.get(level).culScore - score);
            progressLevel.setProgress(progressValue);
            // Reaching culScore raises the level by exactly one, even if the total passes several
            // thresholds. The bar and playScore then restart at 0.
            if (score >= levels.get(level).culScore) {
                AppController.getInstance(getApplicationContext()).setLevel((level + 1) + "");
                txtProgressLevel.setText("LEVEL " + (level + 1));
                progressLevel.setProgress(0);
                AppController.getInstance(getApplicationContext()).setPlayScore(0);

                levelUp.setVisibility(View.VISIBLE);
                playSoundLevelUp();
                // A Handler built with no arguments posts to this thread's looper, which is the
                // main thread in onCreate. The banner is therefore hidden on the UI thread after
                // 3000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        levelUp.setVisibility(View.INVISIBLE);
                    }
                }, 3000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the bar in growing steps every 200 ms, starting at one hundredth of the target and
     * doubling each tick. For a target of 800 it sets 8, 16, 32 and so on. The timer is cancelled
     * on the first tick whose value has reached the target, and that tick's value is still
     * applied.
     */
    private void animateProgress(final RoundCornerProgressBar progressLevel, final int progress) {
        final Handler handler = new Handler();
        final Timer timer = new Timer();
        // A one-element array lets the inner Runnable change the counter, since captured locals
        // must be final. Integer division makes the starting step 0 for any target below 100.
        final int[] unitProgress = {progress / 100};
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view update is posted through
                // the Handler created on the calling thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (unitProgress[0] >= progress) {
                            timer.cancel();
                        }
                        progressLevel.setProgress(unitProgress[0]);
                        unitProgress[0] += unitProgress[0];
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(timerTask, 200, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Again and End both only finish this activity, which returns to whatever sits below
            // it in the back stack.
            case R.id.activity_result_endless_btn_again: {
                finish();
                break;
            }

            case R.id.activity_result_endless_btn_share: {
                // Share sends the subject and link as plain text through the system chooser, where
                // the user picks the target app.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Let's play SG Quiz.");
                intent.putExtra(Intent.EXTRA_TEXT, "http://www.triviagame.example");
                startActivity(Intent.createChooser(intent, "Share"));
                break;
            }

            case R.id.activity_result_endless_btn_end: {
                finish();
                break;
            }
        }
    }
}
