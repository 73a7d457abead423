/*
 * Lists the user's achievements from the server and opens a detail dialog for a tapped row.
 * onViewCreated starts a statistics sync, then requests achievements with the username and token
 * kept in shared preferences. On success, parseDataAchievement refills the shared AchievementList
 * singleton, and the callback sets the adapter, wires row taps and shows the overall percentage. A
 * row tap builds a dialog whose progress comes from Achievement.getProgress on the statistics
 * singleton. Completed entries get a Facebook share button, and the others get a button that
 * starts MainActivity. onActivityResult forwards results to the CallbackManager created at share
 * time, so the share dialog's callback can fire.
 */
package sg.peltetia.sgquiz.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.adapter.AchievementAdapter;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.ImageDownloader;
import sg.peltetia.sgquiz.model.Achievement;
import sg.peltetia.sgquiz.model.AchievementList;
import sg.peltetia.sgquiz.model.AchievementStatistics;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.RoundCornerProgressBar;

public class AchievementsFragment extends BaseFragment {
    public static final String TAG = "AchievementsFragment";
    /**
     * Shared list from AchievementList.getInstance(). parseDataAchievement refills it with the
     * server entries, and the adapter and the dialogs index into it by row position.
     */
    ArrayList<Achievement> achievementList = AchievementList.getInstance();
    /**
     * Shared statistics passed to Achievement.getProgress and AchievementList.getTotalProgress;
     * the values they return are scaled by 100 here to give percentages.
     */
    AchievementStatistics achStat = AchievementStatistics.getInstance();
    /**
     * Null until the first share tap, after which it is replaced on every tap; onActivityResult
     * forwards results only once it is set.
     */
    CallbackManager callbackManager;

    private ListView lvAchievements;
    /**
     * Shows the overall completion percent that is also printed in achievementProgress.
     */
    RoundCornerProgressBar progressBar;

    TextView achievementProgress;
    boolean clickedAchievement = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_achievements, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started before the achievements request; the statistics object it fills is read later,
        // when a dialog opens and when the total is shown.
        achStat.syncFromServer(mActivity);

        lvAchievements = (ListView) view.findViewById(R.id.listview_achievements);
        achievementProgress = (TextView) view.findViewById(R.id.achievement_progress);
        progressBar = (RoundCornerProgressBar) view.findViewById(R.id.progress_value);

        // Both credentials come from shared preferences, and a missing key yields the empty
        // default, which is still sent with the request.
        SharedPreferenceHelper helper = new SharedPreferenceHelper(mActivity);

        String username = helper.getString("username", "");
        String token = helper.getString("token", "");

        // onError switches to the UI thread with runOnUiThread before sending the user back to the
        // login screen with the error text.
        APIConnection.getAchievements(mActivity, username, token, new OkHttpResponseListener() {
            @Override
            public void onError(final String errString) {
                // A null error string is ignored, so there is no redirect and the list stays
                // without an adapter.
                if (errString != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.backToLogin(errString);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                // Refills achievementList in place before the adapter is built, so the adapter and
                // the dialogs index the new entries.
                parseDataAchievement(response);

                try {
                    // Only adapter creation and setAdapter are guarded. A failure there is logged,
                    // and the item listener and the total progress below are still set up.
                    AchievementAdapter adapter = new AchievementAdapter(mActivity, achievementList);
                    lvAchievements.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lvAchievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // Guards against stacking a second dialog from repeated taps. The flag is
                        // cleared when the dialog goes, by Close or Back.
                        if (!clickedAchievement) {
                            clickedAchievement = true;
                            final Dialog dialogAchievement = new Dialog(mActivity);
                            dialogAchievement.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            WindowManager wm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            @SuppressWarnings("deprecation")
                            int screenHeight = display.getHeight();
                            @SuppressWarnings("deprecation")
                            int screenWidth = display.getWidth();
                            // Progress for this row is looked up by the entry's id against the
                            // shared statistics.
                            Achievement achievement = achievementList.get(position);
                            float dueProgress = Achievement.getProgress(achStat, achievementList.get(position).getId());
                            // Scaled into the dialog bar's units: a value of 0.375 becomes 37.5
                            // and shows as 37 after the int cast below.
                            dueProgress *= 100;
                            dialogAchievement.setContentView(R.layout.dialog_achievement);

                            dialogAchievement.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialogAchievement.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // With outside touches ignored, the dialog closes only through Close
                            // or Back, and both of those reach the dismiss listener.
                            dialogAchievement.setCanceledOnTouchOutside(false);
                            dialogAchievement.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    clickedAchievement = false;
                                }
                            });
                            TextView achievementName = (TextView) dialogAchievement.findViewById(R.id.achievement_name);
                            TextView achievementStatus = (TextView) dialogAchievement.findViewById(R.id.achievement_status);
                            ImageView imageAchievement = (ImageView) dialogAchievement.findViewById(R.id.image_achievement);
                            TextView achievementDescription = (TextView) dialogAchievement.findViewById(R.id.achievement_description);
                            TextView achievementDialogDescription = (TextView) dialogAchievement.findViewById(R.id.achievement_dialog_txt_description);
                            ImageButton imgbtnClose = (ImageButton) dialogAchievement.findViewById(R.id.achievement_btn_close);
                            Button btnShare = (Button) dialogAchievement.findViewById(R.id.achievement_btn_share);
                            Button btnPlay = (Button) dialogAchievement.findViewById(R.id.achivement_btn_play);

                            ProgressBar progressDialog = (ProgressBar) dialogAchievement.findViewById(R.id.achievement_dialog_progress);

                            Utils.setFontName(mActivity, achievementName, Constants.FONT_GOTHAM_BOLD);
                            Utils.setFontName(mActivity, achievementStatus, Constants.FONT_GOTHAM_BOLD);
                            Utils.setFontName(mActivity, achievementDialogDescription, Constants.FONT_ROBOTO_REGULAR);
                            Utils.setFontName(mActivity, btnShare, Constants.FONT_GOTHAM_BOLD);
                            Utils.setFontName(mActivity, btnPlay, Constants.FONT_GOTHAM_BOLD);

                            // Status 1 marks a completed entry here; its bar is set full whatever
                            // the computed progress is.
                            if (achievementList.get(position).getStatus() == 1) {
                                progressDialog.setProgress(100);
                            } else {
                                progressDialog.setProgress((int) dueProgress);
                            }


                            achievementName.setText(achievementList.get(position).getName());
                            if (achievementList.get(position).getStatus() == 1) {
                                achievementStatus.setText("COMPLETED");
                                btnShare.setVisibility(View.VISIBLE);
                                btnPlay.setVisibility(View.GONE);
                                // The same id as btnShare, cast to the share widget type; its
                                // click listener is replaced with one that builds the link content
                                // at tap time.
                                ShareButton shareButton = (ShareButton) dialogAchievement.findViewById(R.id.achievement_btn_share);
                                shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A new CallbackManager is made per tap, and the field
                                        // keeps only the latest one, which onActivityResult then
                                        // uses.
                                        callbackManager = CallbackManager.Factory.create();
                                        // The title, description and image come from the tapped
                                        // entry; the description is the untrimmed requirement
                                        // text.
                                        ShareLinkContent content = new ShareLinkContent.Builder()
                                                .setContentTitle(achievementList.get(position).getName())
                                                .setContentDescription(
                                                        achievementList.get(position).getRequirement())
                                                .setImageUrl(Uri.parse(achievementList.get(position).getIcon()))
                                                .setContentUrl(Uri.parse("http://www.trivia.example")).build();
                                        // The dialog is built from the fragment, so its result
                                        // comes back through this fragment's onActivityResult.
                                        ShareDialog shareDialog = new ShareDialog(AchievementsFragment.this);

                                        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                            @Override
                                            public void onSuccess(Sharer.Result result) {
                                                Toast.makeText(mActivity, "Success", Toast.LENGTH_SHORT).show();

                                            }

                                            @Override
                                            public void onCancel() {
                                                Toast.makeText(mActivity, "Cancel", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onError(FacebookException error) {
                                                Toast.makeText(mActivity, "Error", Toast.LENGTH_SHORT).show();

                                            }
                                        });

                                        // Mode.FEED asks for the feed-style share dialog rather
                                        // than letting the SDK pick one.
                                        shareDialog.show(content, ShareDialog.Mode.FEED);
                                    }
                                });

                            } else {
                                achievementStatus.setText("UNCOMPLETED");
                                btnShare.setVisibility(View.GONE);
                                btnPlay.setVisibility(View.VISIBLE);
                                btnPlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Starts MainActivity as a new activity; this dialog is
                                        // not dismissed first.
                                        Intent intent = new Intent(mActivity, MainActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            imgbtnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // cancel() also dismisses the dialog, which runs the dismiss
                                    // listener that clears clickedAchievement.
                                    dialogAchievement.cancel();
                                }
                            });

                            // Surrounding whitespace is trimmed for display only.
                            achievementDescription.setText(achievementList.get(position).getRequirement().trim());
                            // If the icon fails to load, the avatar drawable is shown instead.
                            Glide.with(mActivity).load(achievementList.get(position).getIcon())
                                    .centerCrop()
                                    .fitCenter().error(R.drawable.avatar)
                                    .into(imageAchievement);

                            dialogAchievement.show();

                        }
                    }
                });

                // The total is scaled and truncated, so 0.666 becomes 66.6 and then 66, shown as
                // "66 % completed" and as the bar's value.
                float achProgress = AchievementList.getTotalProgress(achStat);
                achProgress *= 100;
                int pointCompleted = (int) achProgress;
                achievementProgress.setText(Integer.toString(pointCompleted) + " % completed");
                Utils.setFontName(mActivity, achievementProgress, Constants.FONT_GOTHAM_BOOK);
                progressBar.setProgress(pointCompleted);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until a share has started; before that, results go only to super.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the shared list only after the achievement array is found, so a response without that
     * array leaves the previous entries in place. A failure partway through keeps the entries
     * parsed so far, since the catch wraps the whole loop and only logs.
     */
    private void parseDataAchievement(String result) {
        try {
            ImageDownloader imgDownloader = new ImageDownloader(mActivity);
            JSONObject resObj = new JSONObject(result);
            JSONArray achArray = resObj.getJSONArray("achievement");
            achievementList.clear();

            for (int i = 0, count = achArray.length(); i < count; i++) {
                Achievement ach = new Achievement();
                JSONObject achObj = achArray.getJSONObject(i);

                // getInt and getString throw on a missing key or a wrong type, ending the loop at
                // that entry.
                ach.setId(achObj.getInt("id"));
                ach.setName(achObj.getString("name"));
                ach.setStatus(achObj.getInt("status"));
                ach.setRequirement(achObj.getString("requirement"));
                achObj.getString("icon").equals("");
                // Each icon address is handed to the downloader as its entry is parsed, and the
                // same address is stored on the entry for Glide and for sharing.
                imgDownloader.download(achObj.getString("icon"));
                ach.setIcon(achObj.getString("icon"));
                achievementList.add(ach);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
