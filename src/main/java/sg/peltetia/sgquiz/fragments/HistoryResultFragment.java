/*
 * Shows the saved result of one finished two-player match, taken from the shared HistoryList by
 * the "position" argument in onCreate. onViewCreated binds the views through initialUI. It then
 * works out which player and which summary belong to the local user, and fills the left column
 * from the AppController profile plus the user's summary. The right column comes from the
 * opponent's player entry and summary, and the user's result string sets the title, the container
 * background and the score badges. Share offers a plain-text invite through the system chooser,
 * and end returns to the history list.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.History;
import sg.peltetia.sgquiz.model.HistoryList;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.model.Summary;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.RoundCornerProgressBar;

public class HistoryResultFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "HistoryResultFragment";
    private Button btnShare, btnEnd;
    private ImageView imgAvt1, imgAvt2;
    private TextView txtNameUser1, txtNameUser2, txtRequirementUser1, txtRequirementUser2;
    private TextView txtProgressLevel, correctAnswer1, correctAnswer2, avgAnswerTime1, avgAnswerTime2, txtResult,
            totalPoint1, totalPoint2;

    private RoundCornerProgressBar progressLevel;
    /**
     * The match shown here, set in onCreate before any view work; onViewCreated reads every value
     * from it.
     */
    private History history;

    /**
     * Indices into history.getPlayers() and history.getSummaries(), defaulting to the user at
     * index 0 and flipped to 1/0 in onViewCreated. Both lists are read at indices 0 and 1, so each
     * needs at least two entries.
     */
    int player_me = 0;
    int player_friend = 1;
    int summary_me = 0;
    int summary_friend = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs an arguments bundle whose int "position" indexes HistoryList's histories. A
        // missing key reads as 0, and an out-of-range index throws from get.
        int position = getArguments().getInt("position");
        history = HistoryList.getInstance().getHistories().get(position);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_history_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.hideToolbar();

        initialUI(view);

        // Only the second entry's isMe flag is checked: if it is set, the indices swap, otherwise
        // the first entry is taken as the user.
        if (history.getPlayers().get(1).isMe()) {
            player_me = 1;
            player_friend = 0;
        }
        int userID = history.getPlayers().get(player_me).getId();

        // Summaries may be ordered differently from players
        if (history.getSummaries().get(0).getId() != userID) {
            // Summaries are matched by id, not by place. Example: players [A(me), B] with
            // summaries [B, A] keeps player_me at 0 but sets summary_me to 1, so A's stats come
            // from summaries[1]. If the first summary's id differs for any reason, the second is
            // used for the user.
            summary_me = 1;
            summary_friend = 0;
        }

        // The user's name, title and avatar come from the AppController profile, not from the
        // history's player entry.
        txtNameUser1.setText(AppController.getInstance(mActivity).getName());
        txtRequirementUser1.setText(AppController.getInstance(mActivity).getActiveTitle());

        txtProgressLevel.setText("LEVEL " + AppController.getInstance(mActivity).getLevel());
        // The level string must parse as a float; the same value drives the progress bar directly.
        progressLevel.setProgress(Float.parseFloat(AppController.getInstance(mActivity).getLevel()));

        int correctQuestions1 = history.getSummaries().get(summary_me).getCorrectAnswerCount();
        correctAnswer1.setText(String.valueOf(correctQuestions1));

        // The average is floored to whole seconds and split into minutes and seconds: 125.7 gives
        // 125, shown as "02:05". Minutes are not capped, so 3725 seconds shows as "62:05".
        int time1 = (int) Math.floor(history.getSummaries().get(summary_me).getAvgTime());
        int time1Min = time1 / 60;
        int time1Sec = time1 % 60;

        String str = String.format("%02d:%02d", time1Min, time1Sec);
        avgAnswerTime1.setText(str);

        int totalPoint = history.getSummaries().get(summary_me).getScore();
        totalPoint1.setText(String.valueOf(totalPoint));

        Glide.with(mActivity)
                .load(AppController.getInstance(mActivity).getProfilePicture())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .into(imgAvt1);

        // The opponent column uses only history data: name and title from the player entry, and
        // stats from the matched summary.
        String name2 = history.getPlayers().get(player_friend).getName();
        txtNameUser2.setText(name2);

        String requirement2 = history.getPlayers().get(player_friend).getTitle();
        txtRequirementUser2.setText(requirement2);

        int correctQuestions2 = history.getSummaries().get(summary_friend).getCorrectAnswerCount();
        correctAnswer2.setText(String.valueOf(correctQuestions2));

        int time2 = (int) Math.floor(history.getSummaries().get(summary_friend).getAvgTime());
        int time2Min = time2 / 60;
        int time2Sec = time2 % 60;

        String str2 = String.format("%02d:%02d", time2Min, time2Sec);
        avgAnswerTime2.setText(str2);

        int totalPointFriend = history.getSummaries().get(summary_friend).getScore();
        totalPoint2.setText(String.valueOf(totalPointFriend));

        try {
            // Only the user's summary result decides the styling. A value other than win, lose or
            // draw leaves the layout's title and backgrounds. A null result throws in equals, and
            // the catch skips all styling in the same way.
            String result = history.getSummaries().get(summary_me).getResult();
            if (result.equals("win")) {
                txtResult.setText("YOU WIN!");
                // Each outcome pairs a fixed ARGB background for the result container with
                // matching badge drawables on both score views.
                getView().findViewById(R.id.result_container_history).setBackgroundColor(-1029551);
                totalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
                totalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_win);
            }
            if (result.equals("lose")) {
                txtResult.setText("YOU LOSE!");
                totalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_lose);
                totalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_lose);
                getView().findViewById(R.id.result_container_history).setBackgroundColor(-10080623);
            }
            if (result.equals("draw")) {
                txtResult.setText("A TIE!");
                getView().findViewById(R.id.result_container_history).setBackgroundColor(-14801619);
                totalPoint1.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_draw);
                totalPoint2.setBackgroundResource(R.drawable.result_2_players_atie_orange_round_rectangle_background_draw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the opponent's avatar fails to load, the bundled avatar drawable is shown instead.
        Glide.with(mActivity)
                .load(history.getPlayers().get(player_friend).getAvatar())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .into(imgAvt2);

        btnShare.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
    }

    /**
     * Binds the result views and applies fonts. The Constants font code passed to Utils.setFontName
     * selects the typeface.
     */
    private void initialUI(View v) {
        imgAvt1 = (ImageView) v.findViewById(R.id.result_2_players_img_avatar_user1);
        imgAvt2 = (ImageView) v.findViewById(R.id.result_2_players_img_avatar_user2);
        txtNameUser1 = (TextView) v.findViewById(R.id.result_2_players_userName_user1);
        txtNameUser2 = (TextView) v.findViewById(R.id.result_2_players_userName_user2);
        txtRequirementUser1 = (TextView) v.findViewById(R.id.result_2_players_requirement_user1);
        txtRequirementUser2 = (TextView) v.findViewById(R.id.result_2_players_requirement_user2);

        correctAnswer1 = (TextView) v.findViewById(R.id.result_2_players_correct_answer_user1);
        correctAnswer2 = (TextView) v.findViewById(R.id.result_2_players_correct_answer_user2);

        totalPoint1 = (TextView) v.findViewById(R.id.result_2_players_total_point_user1);
        totalPoint2 = (TextView) v.findViewById(R.id.result_2_players_total_point_user2);

        avgAnswerTime1 = (TextView) v.findViewById(R.id.result_2_players_average_answer_time_user1);
        avgAnswerTime2 = (TextView) v.findViewById(R.id.result_2_players_average_answer_time_user2);

        txtProgressLevel = (TextView) v.findViewById(R.id.result_2_players_txt_progress_level);

        txtResult = (TextView) v.findViewById(R.id.result_2_players_txt_title);
        btnShare = (Button) v.findViewById(R.id.result_2_player_btn_share);
        btnEnd = (Button) v.findViewById(R.id.result_2_player_btn_end);

        progressLevel = (RoundCornerProgressBar) v.findViewById(R.id.result_2_player_progress_value);


        TextView txtScore = (TextView) v.findViewById(R.id.result_2_player_atie_txt_score);
        Utils.setFontName(mActivity, txtScore, Constants.FONT_GOTHAM_BOLD);

        Utils.setFontName(mActivity, txtProgressLevel, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtNameUser1, Constants.FONT_ROBOTO_BOLD);
        Utils.setFontName(mActivity, txtRequirementUser1, Constants.FONT_ROBOTO_LIGHT);

        Utils.setFontName(mActivity, txtNameUser2, Constants.FONT_ROBOTO_BOLD);
        Utils.setFontName(mActivity, txtRequirementUser2, Constants.FONT_ROBOTO_LIGHT);


        Utils.setFontName(mActivity, btnEnd, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, btnShare, Constants.FONT_GOTHAM_BOLD);

        Utils.setFontName(mActivity, correctAnswer1, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, correctAnswer2, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, avgAnswerTime1, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, avgAnswerTime2, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, totalPoint1, Constants.FONT_ROBOTO_BOLD);
        Utils.setFontName(mActivity, totalPoint2, Constants.FONT_ROBOTO_BOLD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_2_player_btn_share:
                // Builds a text/plain ACTION_SEND with a fixed subject and text, wrapped in a
                // chooser so the user picks the target app each time.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Let's play SG Quiz.");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://www.sgquiz.sg");

                startActivity(Intent.createChooser(shareIntent, "Share"));

                break;

            case R.id.result_2_player_btn_end:
                // Stores "show_toolbar" as the string "false" in shared preferences, then replaces
                // this screen with the history list.
                SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(mActivity);
                sharedPreferenceHelper.putString("show_toolbar", "false");
                mActivity.changeFragment(FragmentEnums.HISTORY, false, null);

                break;
        }
    }
}
