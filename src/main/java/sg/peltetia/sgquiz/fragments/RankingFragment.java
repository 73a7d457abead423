/*
 * Builds the ranking screen: a header with the user's name, title, pictures, score, rank and
 * level, and a list that switches between All mode and Friends mode. In All mode the list shows
 * one leaderboard category, chosen from tabs created at run time; in Friends mode it shows the
 * friends ranking. onViewCreated starts four separate requests, and their callbacks fill shared
 * fields such as currUserRanking, arrRankingFriends, lstLeaderBoard and lstTextView.
 * updateRankingList rebuilds the list from whatever has loaded so far and checks for null data, so
 * the responses may arrive in any order. isShowRakingAll and index carry the current mode and the
 * selected category between calls. An error with a message from any of the three user-specific
 * requests is passed to mActivity.backToLogin.
 */
package sg.peltetia.sgquiz.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.adapter.RankingAdapter;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.LeaderBoard;
import sg.peltetia.sgquiz.model.Ranking;
import sg.peltetia.sgquiz.model.UserLeaderBoard;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircularImageView;

public class RankingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "RankingFragment";
    private TextView tvName, tvTitle,tvScore, tvLvl, tvRanking,txtTapNext;
    private ImageView ivCoverPicture;
    private CircularImageView ivProfilePicture;
    private LinearLayout lltScoreList;
    private TextView btnTabAll, btnTabFriends;

    private ArrayList<Ranking> arrRankingAll, arrRankingFriends;
    private Ranking currUserRanking;
    private RankingAdapter otherRankingAdapter;
    private ListView listViewOtherPrices;

    /**
     * True means All mode, which shows leaderboard categories; false means Friends mode. The
     * screen starts in All mode.
     */
    private boolean isShowRakingAll = true;
    /**
     * Kept in step with lstTextView: tab j shows category j. Both lists stay null until the
     * leaderboard response is parsed.
     */
    private ArrayList<LeaderBoard> lstLeaderBoard;
    private List<TextView> lstTextView;
    /**
     * The category last chosen in All mode, with -1 meaning none. Friends mode leaves it
     * unchanged, so returning to All shows the same category again.
     */
    private int index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialUI must run before the requests, because their callbacks write into the views it
        // looks up.
        initialUI(view);
        loadRankingIndividual();
        loadRankingAll();
        loadRankingFriends();
        loadLeaderBoard();
    }

    private void initialUI(View view) {

        ivProfilePicture = (CircularImageView) view.findViewById(R.id.ivProfilePicture);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvScore = (TextView) view.findViewById(R.id.tvScore);
        tvLvl = (TextView) view.findViewById(R.id.tvLvl);
        tvRanking = (TextView) view.findViewById(R.id.tvRanking);
        txtTapNext = (TextView) view.findViewById(R.id.txtTapText);

        lltScoreList = (LinearLayout) view.findViewById(R.id.layout_score_list);

        btnTabAll = (TextView) view.findViewById(R.id.btnTabAll);
        btnTabAll.setOnClickListener(this);
        btnTabFriends = (TextView) view.findViewById(R.id.btnTabFriends);
        btnTabFriends.setOnClickListener(this);

        listViewOtherPrices = (ListView) view.findViewById(R.id.listViewOtherPrices);
        // Runs before any data exists: it shows an empty list with the All tab highlighted and
        // sets index to -1.
        updateRankingList(-1);

        ivCoverPicture = (ImageView) view.findViewById(R.id.ivCoverPicture);

        // The header is first filled from values stored in AppController; loadRankingIndividual
        // later fills in score, rank and level.
        tvName.setText(AppController.getInstance(mActivity).getName());

        Glide.with(mActivity).load(AppController.getInstance(mActivity).getProfilePicture())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .into(ivProfilePicture);
        Glide.with(mActivity).load(AppController.getInstance(mActivity).getCoverPicture())
                .centerCrop().crossFade()
                .into(ivCoverPicture);
        tvTitle.setText(AppController.getInstance(mActivity).getActiveTitle());
        Utils.setFontName(mActivity,txtTapNext,Constants.FONT_GOTHAM_BOLD);
    }

    private void loadRankingIndividual() {

        String token = AppController.getInstance(mActivity).getToken();
        String userName = AppController.getInstance(mActivity).getUserName();

        APIConnection.getRankingIndividual(mActivity, userName, token, new OkHttpResponseListener() {
            @Override
            public void onError(final String errmsg) {
                // A null message is ignored. Otherwise the message goes to mActivity.backToLogin
                // on the UI thread through runOnUiThread.
                if (errmsg != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.backToLogin(errmsg);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String result) {
                // The response must be a JSON object that Ranking can read. Score, rank and level
                // are shown with a leading space, so a rank of 5 reads " 5". A parse failure is
                // only printed, and the header keeps its stored values.
                try {
                    JSONObject jsonRanking = new JSONObject(result);
                    currUserRanking = new Ranking(jsonRanking);
                    tvScore.setText(" " + currUserRanking.getScore());
                    tvRanking.setText(" " + currUserRanking.getRank());
                    tvLvl.setText(" " + currUserRanking.getLevel());

                    Glide.with(mActivity).load(AppController.getInstance(mActivity).getProfilePicture())
                            .centerCrop()
                            .fitCenter()
                            .error(R.drawable.avatar)
                            .into(ivProfilePicture);
                    Glide.with(mActivity).load(AppController.getInstance(mActivity).getCoverPicture())
                            .centerCrop().crossFade()
                            .into(ivCoverPicture);


                    Glide.with(mActivity).load(AppController.getInstance(mActivity).getProfilePicture())
                            .centerCrop()
                            .fitCenter()
                            .error(R.drawable.avatar)
                            .into(ivProfilePicture);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void loadRankingAll() {

        String token = AppController.getInstance(mActivity).getToken();
        String userName = AppController.getInstance(mActivity).getUserName();

        APIConnection.getRankingAll(mActivity, userName, token, new OkHttpResponseListener() {
            @Override
            public void onError(final String errmsg) {
                if (errmsg != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.backToLogin(errmsg);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The score list is made visible before parsing, so it shows even if the
                    // response fails to parse.
                    lltScoreList.setVisibility(View.VISIBLE);
                    JSONObject jsonRanking = new JSONObject(result);
                    JSONArray jsonArray = jsonRanking.getJSONArray("ranking");
                    arrRankingAll = Ranking.parseJsonArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadLeaderBoard() {
        // A failed leaderboard request is ignored: no tabs are created and All mode keeps an empty
        // list.
        APIConnection.getLeaderboard(mActivity, new OkHttpResponseListener() {
            @Override
            public void onError(final String errmsg) {
            }


            @Override
            public void onSuccess(String response) {
                try {
                    // The response is a JSON array of categories. Each has c_id, c_name and a
                    // users array, and every user field is read as a string. A JSONException
                    // part-way through keeps the categories and tabs already added but skips the
                    // final updateRankingList(0).
                    JSONArray jsonArray = new JSONArray(response);
                    // Both lists are created fresh here, and the tab click handlers read these
                    // fields rather than copies, so they always see the complete lists.
                    lstTextView = new ArrayList<>();
                    lstLeaderBoard = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        LeaderBoard leaderBoard = new LeaderBoard();
                        leaderBoard.setC_id(jsonObject.getString("c_id"));
                        leaderBoard.setC_name(jsonObject.getString("c_name"));
                        JSONArray jsonUsers = jsonObject.getJSONArray("users");
                        ArrayList<UserLeaderBoard> lstUsers = new ArrayList<>();
                        for (int j = 0; j < jsonUsers.length(); j++) {
                            JSONObject jsonUser = jsonUsers.getJSONObject(j);
                            UserLeaderBoard userLeaderBoard = new UserLeaderBoard();
                            userLeaderBoard.setC_rank(jsonUser.getString("c_rank"));
                            userLeaderBoard.setC_score(jsonUser.getString("c_score"));
                            userLeaderBoard.setU_name(jsonUser.getString("u_name"));
                            userLeaderBoard.setU_avatar(jsonUser.getString("u_avatar"));
                            userLeaderBoard.setU_score(jsonUser.getString("u_score"));
                            userLeaderBoard.setU_level(jsonUser.getString("u_level"));
                            lstUsers.add(userLeaderBoard);
                        }
                        leaderBoard.setUsers(lstUsers);
                        lstLeaderBoard.add(leaderBoard);

                        // One tab per leaderboard category
                        final TextView tv = new TextView(mActivity);
                        // Each tab is 100dp wide and as tall as the score list, with 8dp padding
                        // on every side.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2pixel(mActivity, 100), ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(jsonObject.getString("c_name"));
                        int padding = Utils.dp2pixel(mActivity, 8);
                        tv.setPadding(padding, padding, padding, padding);
                        tv.setTextColor(Color.WHITE);
                        tv.setTextSize(12);
                        tv.setBackgroundResource(R.drawable.btn_gray_selector);
                        lltScoreList.addView(tv, params);
                        lstTextView.add(tv);
                        // A click resets every tab to gray, then looks up the category at this
                        // tab's position, so two categories of the same name each keep their own.
                        // updateRankingList then paints the selected tab yellow.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int j = 0; j < lstTextView.size(); j++) {
                                    lstTextView.get(j).setBackgroundResource(R.drawable.btn_gray_selector);
                                }
                                // The tab for category j is added right after category j, so
                                // lstLeaderBoard.size() and lstTextView.size() match and j is a
                                // valid index into both.
                                for (int j = 0; j < lstLeaderBoard.size(); j++) {
                                    if (lstTextView.get(j) == tv) {
                                        updateRankingList(j);
                                        break;
                                    }

                                }
                            }
                        });
                    }
                    // Selects the first category once all tabs exist. With no category in the
                    // response, the list stays empty.
                    updateRankingList(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void loadRankingFriends() {

        String userName = AppController.getInstance(mActivity).getUserName();
        String token = AppController.getInstance(mActivity).getToken();
        APIConnection.getRankingFriends(mActivity, userName, token, new OkHttpResponseListener() {
            @Override
            public void onError(final String errmsg) {
                if (errmsg != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.backToLogin(errmsg);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonRanking = new JSONObject(result);
                    JSONArray jsonArray = jsonRanking.getJSONArray("ranking");
                    // The friends list is stored for Friends mode; the later redraw uses whichever
                    // mode is active.
                    arrRankingFriends = Ranking.parseJsonArray(jsonArray);

                    // Redraws with the stored index. In All mode this repaints the current
                    // category, so a friends response does not reset the user's tab choice. Before
                    // the leaderboard arrives, index is -1 and All mode stays empty.
                    updateRankingList(index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The index is a position among the leaderboard categories and is used and stored only in All
     * mode. Friends mode ignores the argument, so the last All-tab selection is kept. An index
     * outside the loaded categories (none chosen yet, or a leaderboard that is empty or stopped
     * parsing early) shows an empty list.
     */
    private void updateRankingList(int index) {
        // Entries are rebuilt from the chosen category: rank comes from c_rank and score from the
        // category score c_score, not the user's overall u_score.
        ArrayList<Ranking> lstRanking = new ArrayList<>();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lltScoreList.getLayoutParams();
        if (isShowRakingAll) {
            this.index = index;
            if (lstLeaderBoard != null && index >= 0 && index < lstLeaderBoard.size()) {
                for (int i = 0; i < lstLeaderBoard.get(index).getUsers().size(); i++) {
                    UserLeaderBoard userLeaderBoard = lstLeaderBoard.get(index).getUsers().get(i);
                    Ranking ranking = new Ranking();
                    ranking.setRank(userLeaderBoard.getC_rank());
                    ranking.setName(userLeaderBoard.getU_name());
                    ranking.setScore(userLeaderBoard.getC_score());
                    ranking.setLevel(userLeaderBoard.getU_level());
                    ranking.setThumbnail(userLeaderBoard.getU_avatar());
                    lstRanking.add(ranking);
                }
            }
            // All mode highlights the All tab in red, greys the Friends tab and anchors the score
            // list to the left, centred vertically.
            btnTabAll.setBackgroundResource(R.drawable.btn_red_selector);
            btnTabFriends.setBackgroundResource(R.drawable.btn_gray_selector);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            lltScoreList.setLayoutParams(params);
            txtTapNext.setVisibility(View.GONE);
            if (lstTextView != null) {
                // The click handler greys every tab before calling here, so the only yellow tab is
                // the selected one.
                if (index >= 0 && index < lstTextView.size())
                    lstTextView.get(index).setBackgroundResource(R.drawable.btn_yellow);
                for (int j = 0; j < lstTextView.size(); j++) {
                    lstTextView.get(j).setVisibility(View.VISIBLE);
                }
            }
            lltScoreList.setVisibility(View.VISIBLE);
        } else {
            // Shows the friends ranking, or an empty list if it has not loaded yet. Friends mode
            // also hides the category tabs and the whole score list.
            if (arrRankingFriends != null) lstRanking.addAll(arrRankingFriends);
            txtTapNext.setVisibility(View.GONE);
            if (lstTextView != null) {
                for (int j = 0; j < lstTextView.size(); j++) {
                    lstTextView.get(j).setVisibility(View.GONE);
                }
            }
            btnTabAll.setBackgroundResource(R.drawable.btn_gray_selector);
            btnTabFriends.setBackgroundResource(R.drawable.btn_red_selector);
            params.gravity = Gravity.CENTER;
            lltScoreList.setLayoutParams(params);
            lltScoreList.setVisibility(View.GONE);
        }

        // Each call builds a new list and a new RankingAdapter, so the ListView never shares its
        // data with an earlier adapter.
        final ArrayList<Ranking> dataArray = new ArrayList<Ranking>();
        for (int i = 0; i < lstRanking.size(); i++) {
            dataArray.add(lstRanking.get(i));
        }

        otherRankingAdapter = new RankingAdapter(dataArray, mActivity);
        listViewOtherPrices.setAdapter(otherRankingAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTabAll:
                isShowRakingAll = true;
                // Turns a stored -1 into 0, so opening All with no category chosen selects the
                // first one. If the leaderboard has not loaded yet, the list stays empty until
                // loadLeaderBoard calls updateRankingList(0).
                if (index<0)
                    index = 0;
                updateRankingList(index);
                break;
            case R.id.btnTabFriends:
                isShowRakingAll = false;
                // Friends mode ignores the -1, so the stored index is kept for the next switch
                // back to All.
                updateRankingList(-1);
                break;
        }
    }
}
