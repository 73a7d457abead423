/*
 * Shows the result of a single-player round and adds its score to the player's saved progress.
 * onViewCreated binds the views and reads the round's extras from the host activity's intent. It
 * fills in the stats and takes the profile picture, name and title from AppController, then plays
 * a win sound. It next adds the round score to the stored play score and cumulative score, and
 * picks a random fun fact from MainActivity's start-up data. Finally it sizes the level bar from
 * the level.json asset, raising the stored level and showing a level-up overlay once the total
 * reaches the level's threshold.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.Level;
import sg.peltetia.sgquiz.model.StartUp;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.LevelUp;
import sg.peltetia.sgquiz.view.RoundCornerProgressBar;

public class ResultEndlessFirstFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView imgAvt;
	private TextView txtTimeTaken, txtCorrectAnswer, txtTotalPoint, txtFunFact,
			questions, tvName, tvTitle, tvTotalPointLabel, tvFunfactLabel,
			tvGoodJobText, tvTimeTaken, tvCorrectAnswer, tvQuestion;
	private Button btnAgain, btnShare, btnEnd;
	/**
	 * Game mode from the intent's "MODE" extra, -1 when absent; it chooses the stat labels and is
	 * passed back to MainActivity on replay.
	 */
	private int mode;
	private TextView txtProgressLevel;

	private RoundCornerProgressBar progressLevel;
	/**
	 * Read from MainActivity's static field when the view is built; its fun-fact list supplies the
	 * text under the fun-fact label.
	 */
	private StartUp startUp;
	/**
	 * Overlay made visible on level-up and hidden again by a delayed Handler callback.
	 */
	private LevelUp levelUp;

	public static Fragment newInstance() {
		return new ResultEndlessFirstFragment();
	}

	public ResultEndlessFirstFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_result_endless,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startUp = MainActivity.startUp;

		imgAvt = (ImageView) view
				.findViewById(R.id.activity_result_endless_avt);
		txtTimeTaken = (TextView) view
				.findViewById(R.id.activity_result_endless_txt_time_taken);
		
		tvGoodJobText = (TextView) view.findViewById(R.id.good_job_text);
		txtCorrectAnswer = (TextView) view
				.findViewById(R.id.activity_result_endless_txt_correct_answer);
		txtTotalPoint = (TextView) view
				.findViewById(R.id.activity_result_endless_txt_total_point);
		txtFunFact = (TextView) view
				.findViewById(R.id.activity_result_endless_txt_funfact);
		questions = (TextView) view.findViewById(R.id.activity_result_endless_txt_questions);
		tvName = (TextView) view
				.findViewById(R.id.activity_result_endless_txt_user_name);
		tvTitle = (TextView) view
				.findViewById(R.id.activity_result_endless_txt_user_title);
		tvTotalPointLabel = (TextView) view
				.findViewById(R.id.total_point_label);
		tvFunfactLabel = (TextView) view.findViewById(R.id.funfact_label);
		
		
		txtProgressLevel = (TextView) view.findViewById(R.id.result_2_players_txt_progress_level);
		progressLevel = (RoundCornerProgressBar) view.findViewById(R.id.result_2_player_progress_value);
		levelUp = (LevelUp) view.findViewById(R.id.levelup);
		
		tvTimeTaken = (TextView) view.findViewById(R.id.time_taken_label);
		tvCorrectAnswer = (TextView) view.findViewById(R.id.correct_answer_label);
		tvQuestion = (TextView) view.findViewById(R.id.question_label);

		Utils.setFontName(mActivity, tvTimeTaken, Constants.FONT_ROBOTO_LIGHT);
		Utils.setFontName(mActivity, tvCorrectAnswer, Constants.FONT_ROBOTO_LIGHT);
		Utils.setFontName(mActivity, tvQuestion, Constants.FONT_ROBOTO_LIGHT);
		Utils.setFontName(mActivity, tvTotalPointLabel, Constants.FONT_ROBOTO_LIGHT);
		Utils.setFontName(mActivity, txtFunFact, Constants.FONT_ROBOTO_LIGHT);
		Utils.setFontName(mActivity, tvFunfactLabel, Constants.FONT_GOTHAM_BOLD);

		btnAgain = (Button) view
				.findViewById(R.id.activity_result_endless_btn_again);
		btnShare = (Button) view
				.findViewById(R.id.activity_result_endless_btn_share);
		btnEnd = (Button) view
				.findViewById(R.id.activity_result_endless_btn_end);

		Utils.setFontName(mActivity, tvGoodJobText, Constants.FONT_GOTHAM_BOLD);
		Utils.setFontName(mActivity, btnAgain, Constants.FONT_GOTHAM_BOLD);
		Utils.setFontName(mActivity, btnShare, Constants.FONT_GOTHAM_BOLD);
		Utils.setFontName(mActivity, btnEnd, Constants.FONT_GOTHAM_BOLD);

		mode = mActivity.getIntent().getIntExtra("MODE", -1);

		btnAgain.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnEnd.setOnClickListener(this);

		// All counts arrive as string extras. If CORRECT or QUESTIONS is missing or not numeric,
		// parseInt throws, so the mode-specific labels below are skipped and the error is only
		// logged. The correct-answer and score texts set just before stay shown.
		try {
			mode = mActivity.getIntent().getIntExtra("MODE", -1);
			String correcX = mActivity.getIntent().getStringExtra(
					"CORRECT");
			String questionX = mActivity.getIntent().getStringExtra(
					"QUESTIONS");
			String timetakenX = mActivity.getIntent().getStringExtra(
					"TIME_TAKEN");

			txtCorrectAnswer.setText(mActivity.getIntent().getStringExtra(
					"CORRECT"));
			txtTotalPoint.setText(mActivity.getIntent().getStringExtra(
					"SCORE"));
			int wrongAns = 0;

			// With QUESTIONS "20" and CORRECT "14", wrongAns is 6.
			wrongAns = Integer.parseInt(questionX)
					- Integer.parseInt(correcX);

			// Endless mode shows time taken and question count; any mode other than endless or
			// speed keeps the layout's own labels and values.
			if (mode == Constants.SG_ENDLESS_MODE) {

				tvTimeTaken.setText("Time Taken");
				tvQuestion.setText("Questions");
				txtTimeTaken.setText(timetakenX);
				questions.setText(questionX);

			}
			// Speed mode reuses the same two slots: the time slot shows the question count and the
			// question slot shows the wrong answers.
			if (mode == Constants.SG_SPEED_MODE) {

				tvTimeTaken.setText("Questions");
				tvQuestion.setText("Wrong Answer");
				txtTimeTaken.setText(questionX);
				questions.setText(String.valueOf(wrongAns));
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		Glide.with(this).load(AppController.getInstance(mActivity).getProfilePicture())
				.centerCrop().fitCenter().error(R.drawable.avatar)
				.into(imgAvt);

		String name = AppController.getInstance(mActivity).getName();
		tvName.setText(name);

		String active_title = AppController.getInstance(mActivity)
				.getActiveTitle();
		Utils.setFontName(mActivity, tvTitle, Constants.FONT_ROBOTO_LIGHT);
		tvTitle.setText(active_title);

		// Played whatever the sound-effects setting; the completion listener frees the player once
		// the clip ends, and the local is final so the listener can reach it.
		final MediaPlayer gameWinSound = MediaPlayer.create(mActivity,
				R.raw.sound_game_win);
		gameWinSound
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (gameWinSound != null) {
							gameWinSound.release();
						}
					}

				});
		gameWinSound.start();

		// Save score to sharepreferences
		try {
			// Added once: a page recreated, as on rotation, adds 0.
			String score = savedInstanceState == null ? mActivity.getIntent().getStringExtra("SCORE") : "0";
			
			
			// playScore counts points since the last level-up; it is reset to 0 when a level is
			// gained below.
			int playScore = Integer.parseInt(score) + AppController.getInstance(mActivity.getApplicationContext()).getPlayScore();
			AppController.getInstance(mActivity.getApplicationContext()).setPlayScore(playScore);
			
			// The stored total is cumulative across all rounds and levels and is kept as a string.
			// It is saved before the lookups below, which may throw.
			int currentScore = Integer.parseInt(AppController.getInstance(mActivity.getApplicationContext()).getScore()) + Integer.parseInt(score);
			AppController.getInstance(mActivity.getApplicationContext()).setScore("" + currentScore);
			
			// The stored level is a string used directly as a zero-based index into the level
			// list, so level 3 reads the fourth entry; an index past the end throws and leaves the
			// bar unset.
			int level = Integer.parseInt(AppController.getInstance(mActivity.getApplicationContext()).getLevel());
			
			txtProgressLevel.setText("LEVEL " + level);
			
			// Set Fun Fact 
			Random rand = new Random();
			// Picked uniformly from the start-up fun facts. An empty list makes nextInt throw,
			// which skips the progress and level-up steps after it in this block.
			int _index = rand.nextInt(startUp.getFunFact().size());
			txtFunFact.setText(startUp.getFunFact().get(_index));
			
			
			// Set max score for level
			String levelJson = Utils.readAsset(mActivity.getAssets(), "level.json");

			Gson gson = new Gson();
			// Of each entry, score serves as the bar's maximum and culScore as the cumulative
			// total that triggers a level-up.
			List<Level> levels = Arrays.asList(gson.fromJson(levelJson, Level[].class));

			
			progressLevel.setMax(levels.get(level).score);
			
			
			// Progress is score minus the points still missing to culScore: with score 500,
			// culScore 1500 and a total of 1200, the bar shows 500 - 300 = 200 of 500.
			progressLevel.setProgress(levels.get(level).score - (levels.get(level).culScore - currentScore));
			
			// Each call raises the level by at most one, even if the total passes several
			// thresholds; the bar and play score then restart from 0.
			if(currentScore >= levels.get(level).culScore)
			{
				// increate level
				
				//Level Up
				AppController.getInstance(mActivity.getApplicationContext()).setLevel("" + (level + 1));
				txtProgressLevel.setText("LEVEL " + (level + 1));
				
				progressLevel.setProgress(0);
				AppController.getInstance(mActivity.getApplicationContext()).setPlayScore(0);
				
				levelUp.setVisibility(View.VISIBLE);
				
				
				
				playSoundLevelUp();
				
				// The Handler is created on the main thread here, so the overlay is hidden on the
				// UI thread after 3000 ms.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						levelUp.setVisibility(View.INVISIBLE);
						
					}
				}, 3000);
				
			}
			
			
			

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Timer ticks run on a background thread, so each tick posts to a Handler created on the
	 * calling thread, and the bar is updated there. With a target of 400 the values set are 4, 8,
	 * 16 and so on up to 256, then 512, after which the timer is cancelled.
	 */
	private void animateProgress(final RoundCornerProgressBar progressBar, final int progress) {
		final Handler handler = new Handler();
		final Timer timer = new Timer();

		int delay = 200;

		int period = 200;
		// Progress doubles on every tick until it reaches the target
		final int[] soFar = {progress / 100};

		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if (soFar[0] >= progress) {
							timer.cancel();
						}
						progressBar.setProgress(soFar[0]);
						soFar[0] += soFar[0];
					}
				});
			}
		}, delay, period);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_result_endless_btn_again:

			// The bundle key "mode" is lowercase, unlike the "MODE" extra read in onViewCreated;
			// the "Again" extra marks the start as a replay.
			Bundle bundle = new Bundle();
			bundle.putInt("mode", mode);
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("Again", "Again");
			startActivity(intent);

			break;
		case R.id.activity_result_endless_btn_share:

			// Sends a fixed subject and link as plain text through the system chooser.
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Let's play SG Quiz.");
			i.putExtra(android.content.Intent.EXTRA_TEXT,
					"http://www.playtrivia.example");
			startActivity(Intent.createChooser(i, "Share"));

			break;
		case R.id.activity_result_endless_btn_end:

			// Only finishes the host activity; score and level were already stored in
			// onViewCreated.
			mActivity.finish();

			break;
		default:
			break;
		}

	}
	
	/**
	 * Plays only when AppController reports sound effects on; the player releases itself when the
	 * clip ends.
	 */
	protected void playSoundLevelUp() {
		if(AppController.getInstance(mActivity).isSoundEffectsOn())
		{
			final MediaPlayer mediaPlayerForLevelup = MediaPlayer.create(mActivity, R.raw.sound_level_up);
			
			mediaPlayerForLevelup.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(mediaPlayerForLevelup != null)
						mediaPlayerForLevelup.release();
				}
			});
			
			mediaPlayerForLevelup.start();
		}
		
	}

}
