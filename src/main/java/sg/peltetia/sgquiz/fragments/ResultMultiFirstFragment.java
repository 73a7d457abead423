/*
 * Shows the outcome of a two-player match and adds the local player's score to saved progress.
 * onViewCreated binds the views, then reads both scores from the host activity's intent to choose
 * a heading, score-box backgrounds and page colour: challenge sent, tie, win or lose. It fills in
 * each side's average answer time, correct answers and points. It loads the local avatar from
 * AppController and the rival's from the AVATAR_OF_RIAL extra. It then adds SCORE_PLAYER1 to the
 * stored totals and updates the level bar from level.json in the same way as the endless result
 * screen, with a 2000 ms overlay.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.Level;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.LevelUp;
import sg.peltetia.sgquiz.view.RoundCornerProgressBar;

public class ResultMultiFirstFragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView imgAvt1, imgAvt2;
	private TextView txtNameUser1, txtNameUser2, txtRequirementUser1,
			txtRequirementUser2, txtCorrectAnswer1, txtCorrectAnswer2, txtTotalPoint1,
			txtTotalPoint2, txtAvgAnswerTime1, txtAvgAnswerTime2, txtProgressLevel;
	private Button btnRematch, btnShare, btnEnd;
	/**
	 * Read from the "MODE" extra, -1 if absent; used only to forward the mode on rematch.
	 */
	private int mode;
	private RoundCornerProgressBar progressLevel;
	/**
	 * The root passed to onViewCreated, kept so setTitleResult can find the heading.
	 */
	private View view;
	private LevelUp levelUp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.result_2_players_atie, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.view = view;

		mode = getActivity().getIntent().getIntExtra("MODE", -1);
		imgAvt1 = (ImageView) view
				.findViewById(R.id.result_2_players_img_avatar_user1);
		imgAvt2 = (ImageView) view
				.findViewById(R.id.result_2_players_img_avatar_user2);

		txtNameUser1 = (TextView) view
				.findViewById(R.id.result_2_players_userName_user1);
		txtNameUser2 = (TextView) view
				.findViewById(R.id.result_2_players_userName_user2);

		txtRequirementUser1 = (TextView) view
				.findViewById(R.id.result_2_players_requirement_user1);
		txtRequirementUser2 = (TextView) view
				.findViewById(R.id.result_2_players_requirement_user2);

		txtCorrectAnswer1 = (TextView) view
				.findViewById(R.id.result_2_players_correct_answer_user1);
		txtCorrectAnswer2 = (TextView) view
				.findViewById(R.id.result_2_players_correct_answer_user2);
		txtTotalPoint1 = (TextView) view
				.findViewById(R.id.result_2_players_total_point_user1);
		txtTotalPoint2 = (TextView) view
				.findViewById(R.id.result_2_players_total_point_user2);

		txtAvgAnswerTime1 = (TextView) view
				.findViewById(R.id.result_2_players_average_answer_time_user1);
		txtAvgAnswerTime2 = (TextView) view
				.findViewById(R.id.result_2_players_average_answer_time_user2);
		
		// Shows the stored level first; it is overwritten if a level is gained below.
		txtProgressLevel = (TextView) view.findViewById(R.id.result_2_players_txt_progress_level);

		btnRematch = (Button) view.findViewById(R.id.result_2_player_btn_rematch);
		btnShare = (Button) view.findViewById(R.id.result_2_player_btn_share);
		btnEnd = (Button) view.findViewById(R.id.result_2_player_btn_end);
		progressLevel = (RoundCornerProgressBar) view.findViewById(R.id.result_2_player_progress_value);
		
		levelUp = (LevelUp) view.findViewById(R.id.levelup);
		
		btnRematch.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnEnd.setOnClickListener(this);

		// Any non-null value takes the challenge branch below, so the score comparison runs only
		// when this extra is absent; a value other than "true" sets no heading or colours at all.
		String isRival = mActivity.getIntent().getStringExtra("START_GAME_WITHOUT_FRIENDS");
		
		try {
			// Both scores are parsed first; if either extra is missing or not numeric, the
			// heading, colours and every stat text in this block are skipped and only the stack
			// trace is logged.
			int score1 = Integer.parseInt(mActivity.getIntent().getStringExtra("SCORE_PLAYER1"));
			int score2 = Integer.parseInt(mActivity.getIntent().getStringExtra("SCORE_PLAYER2"));
			
			if(isRival != null)
			{
				if(isRival.equals("true"))
					{
					// The longer heading is shrunk to 17sp, and a sent challenge reuses the win
					// backgrounds and page colour.
					setTitleResult("YOUR CHALLENGE HAS BEEN SENT!!");
					((TextView) view.findViewById(R.id.result_2_players_txt_title)).setTextSize(17.0f);
					txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
					txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
					
					view.findViewById(R.id.bg_container).setBackgroundColor(0xFFF04A51);
					}
			}
			else if(score1 == score2)
			{
				// Scores are compared as parsed integers, so "50" and "050" count as a tie.
				setTitleResult("A TIE!!");
				view.findViewById(R.id.bg_container).setBackgroundColor(0xFF1E252D);
				txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_draw);
				txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_draw);
			}else if(score1 > score2)
			{
				// Player 1 is the local user, whose avatar and name come from AppController, so a
				// higher first score is shown as a win.
				setTitleResult("YOU WIN!!");
				txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
				txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
				view.findViewById(R.id.bg_container).setBackgroundColor(0xFFF04A51);
			}else
			{
				setTitleResult("YOU LOSE!!");
				txtTotalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_lose);
				txtTotalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_lose);
				view.findViewById(R.id.bg_container).setBackgroundColor(0xFF662E91);
			}
			
			// These texts are the raw extras as received, not the parsed numbers.
			txtAvgAnswerTime1
					.setText(mActivity.getIntent().getStringExtra("AVG_ANSWER_PLAYER1"));
			txtCorrectAnswer1
					.setText(mActivity.getIntent().getStringExtra("NUMBER_CORRECT_ANSWER_PLAYER1"));
			txtTotalPoint1.setText(mActivity.getIntent().getStringExtra("SCORE_PLAYER1"));

			txtAvgAnswerTime2
					.setText(mActivity.getIntent().getStringExtra("AVG_ANSWER_PLAYER2"));
			txtCorrectAnswer2
					.setText(mActivity.getIntent().getStringExtra("NUMBER_CORRECT_ANSWER_PLAYER2"));
			txtTotalPoint2.setText(mActivity.getIntent().getStringExtra("SCORE_PLAYER2"));

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Config of Glide image for participants
		 Glide.with(this).load(AppController.getInstance(mActivity).getProfilePicture())
				.centerCrop().fitCenter().error(R.drawable.avatar)
				.into(imgAvt1);
		// Glide shows the default avatar drawable when the rival's picture fails to load.
		Glide.with(this).load(mActivity.getIntent().getStringExtra("AVATAR_OF_RIAL"))
				.centerCrop().fitCenter().error(R.drawable.avatar)
				.into(imgAvt2);

		txtNameUser1.setText(AppController.getInstance(mActivity.getApplicationContext()).getName());
		txtRequirementUser1.setText(AppController.getInstance(mActivity.getApplicationContext()).getActiveTitle());
		
		// Rival name and title come straight from the intent and show empty when absent.
		txtNameUser2.setText(mActivity.getIntent().getStringExtra("RIVAL_NAME"));
		txtRequirementUser2.setText(mActivity.getIntent().getStringExtra("RIVAL_TITLE")); 
		
		// Save score to sharepreferences
		try {
			// Added once: a page recreated, as on rotation, adds 0.
			String score = savedInstanceState == null ? mActivity.getIntent().getStringExtra("SCORE_PLAYER1") : "0";
			// Only player 1's score counts toward the stored play score and cumulative total.
			int playScore = Integer.parseInt(score) + AppController.getInstance(mActivity.getApplicationContext()).getPlayScore();
			AppController.getInstance(mActivity.getApplicationContext()).setPlayScore(playScore);
			// The total is saved before the level lookup below, which may throw.
			int currentScore = Integer.parseInt(AppController.getInstance(mActivity.getApplicationContext()).getScore()) + Integer.parseInt(score);
			AppController.getInstance(mActivity.getApplicationContext()).setScore("" + currentScore);
			
			// Used as a zero-based index into the level.json entries; an index past the end throws
			// and leaves the bar unset.
			int level = Integer.parseInt(AppController.getInstance(mActivity.getApplicationContext()).getLevel());
			
			txtProgressLevel.setText("LEVEL " + level);
			
			// Set max score for level
			String levelJson = Utils.readAsset(mActivity.getAssets(), "level.json");

			Gson gson = new Gson();
			List<Level> levels = Arrays.asList(gson.fromJson(levelJson, Level[].class));
			
			progressLevel.setMax(levels.get(level).score);
			
			// With score 400, culScore 1000 and a total of 850, the bar shows 400 - 150 = 250 of
			// 400.
			progressLevel.setProgress(levels.get(level).score - (levels.get(level).culScore - currentScore));
			
			// At most one level is gained per result, even if several thresholds are passed.
			if(currentScore >= levels.get(level).culScore)
			{
				// increate level
				
				//Level Up
				AppController.getInstance(mActivity.getApplicationContext()).setLevel("" + (level + 1));
				txtProgressLevel.setText("LEVEL " + (level + 1));
				
				progressLevel.setProgress(0);
				// Resetting play score keeps it to the points earned since the last level-up.
				AppController.getInstance(mActivity.getApplicationContext()).setPlayScore(0);
				
				levelUp.setVisibility(View.VISIBLE);
				
				
				playSoundLevelUp();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Runs on the main thread 2000 ms after the level-up, hiding the overlay
						// again.
						levelUp.setVisibility(View.INVISIBLE);
						
					}
				}, 2000);
				
			}
			
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Sets the result heading in Gotham Bold. It relies on the view saved in onViewCreated.
	 */
	private void setTitleResult(String text)
	{
		TextView title = (TextView) view.findViewById(R.id.result_2_players_txt_title);
		Utils.setFontName(mActivity.getApplicationContext(), title, Constants.FONT_GOTHAM_BOLD);
		title.setText(text);
	}


    @SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Rematch restarts MainActivity with the mode under "mode", the friend to challenge again
		// under "usernameFriend" and an "Again" marker. Share
		// opens a plain-text chooser. End finishes the host activity.
		switch (v.getId()) {
		case R.id.result_2_player_btn_end:
			mActivity.finish();
			
			break;
		case R.id.result_2_player_btn_rematch:

			Bundle bundle = new Bundle();
			bundle.putInt("mode", mode);
			// Copied unchanged from the incoming intent, so it is null when that extra is absent.
			bundle.putString("usernameFriend", mActivity.getIntent().getStringExtra("usernameFriend"));
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("Again", "Again");
			startActivity(intent);
			
			break;
		case R.id.result_2_player_btn_share:
			
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Let's play SG Quiz.");
			i.putExtra(android.content.Intent.EXTRA_TEXT,
					"http://www.playtrivia.example");
			startActivity(Intent.createChooser(i, "Share"));
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * Checks the sound-effects setting before creating the player, which releases itself when the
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
