/*
 * Shows a versus intro before a random or AI match, then hands over to the game screen. onCreate
 * reads the match-start JSON and the mode from the arguments. onViewCreated binds the views and,
 * for those two modes only, fills a panel for each of two players and starts runAnimate.
 * runAnimate slides both panels in, zooms the vs badge, then switches screens after a delay. The
 * raw response string is passed on unchanged, so the next screen parses the same data. In any
 * other mode the views are bound but nothing is filled or animated.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.MatchUpStart;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircularImageView;

public class AnimateVsMultiplayerFragment extends BaseFragment {
    public static final String TAG = "AnimateVsMultiplayerFragment";
    /**
     * Raw match-start JSON from the "responseString" argument; it is parsed here and also
     * forwarded as-is to the next fragment.
     */
    private String questionListString = "";
    private String ChallengeUserInfoString = "";
    /**
     * Mode constant from the arguments; it decides whether the panels are filled here and which
     * screen follows the animation.
     */
    private int mode;
    private ImageView cover1, cover2;
    private CircularImageView ivProfilePicture1, ivProfilePicture2;
    private RelativeLayout top_container1, top_container2;
    private CircularImageView circularImageView;
    private TextView tvName1, tvName2, tvTitle1, tvTitle2;
    private String matchupId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a non-null arguments Bundle; the fragment must be created with "responseString"
        // and "mode" set.
        questionListString = getArguments().getString("responseString");
        mode = getArguments().getInt("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_for_multiplayer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cover1 = (ImageView) view.findViewById(R.id.cover1);
        cover2 = (ImageView) view.findViewById(R.id.cover2);
        ivProfilePicture1 = (CircularImageView) view.findViewById(R.id.ivProfilePicture1);
        ivProfilePicture2 = (CircularImageView) view.findViewById(R.id.ivProfilePicture2);
        tvName1 = (TextView) view.findViewById(R.id.tvName1);
        tvName2 = (TextView) view.findViewById(R.id.tvName2);
        tvTitle1 = (TextView) view.findViewById(R.id.tvTitle1);
        tvTitle2 = (TextView) view.findViewById(R.id.tvTitle2);
        top_container1 = (RelativeLayout) view.findViewById(R.id.top_container1);
        top_container2 = (RelativeLayout) view.findViewById(R.id.top_container2);
        circularImageView = (CircularImageView) view.findViewById(R.id.vs);
        // Only random and AI modes parse the response and animate; every other mode leaves the
        // layout as inflated.
        if (mode == Constants.SG_RANDOM_MODE || mode == Constants.SG_AI_MODE) {
            MatchUpStart matchUpStart = Utils.parseJsonMatchUpStart(questionListString);

            // Expects at least two players. The one whose channel is the user name goes on the left,
            // as on the game screen: a match relayed by the opponent marks the opponent as "me".
            boolean first = matchUpStart.getLstPlayers().get(0).getChannel().equals(AppController.getInstance(mActivity).getUserName());
            Player player = first ? matchUpStart.getLstPlayers().get(0) : matchUpStart.getLstPlayers().get(1);
            Player playerVs = first ? matchUpStart.getLstPlayers().get(1) : matchUpStart.getLstPlayers().get(0);

            // The local player's cover and avatar are loaded without an empty-value check, so only
            // error() supplies a fallback for them.
            Glide.with(this)
                    .load(player.getCover())
                    .centerCrop()
                    .crossFade()
                    .error(R.drawable.defaut_cover)
                    .into(cover1);
            Glide.with(this)
                    .load(player.getAvatar())
                    .centerCrop()
                    .crossFade()
                    .error(R.drawable.avatar)
                    .into(ivProfilePicture1);

            // A null, blank or literal "null" opponent cover loads the bundled default drawable
            // instead of a URL; error() still covers URLs that fail to load.
            Glide.with(this)
                    .load((playerVs.getCover() == null || playerVs.getCover().trim().equals("") || playerVs.getCover().equals("null")) ? R.drawable.defaut_cover : playerVs.getCover())//vs user cover
                    .centerCrop()
                    .crossFade()
                    .error(R.drawable.defaut_cover)
                    .into(cover2);
            Glide.with(this)
                    .load((playerVs.getAvatar() == null || playerVs.getAvatar().trim().equals("") || playerVs.getAvatar().equals("null") ? R.drawable.avatar : playerVs.getAvatar()))//vs user avatar
                    .centerCrop()
                    .crossFade()
                    .error(R.drawable.avatar)
                    .into(ivProfilePicture2);

            tvName1.setText(player.getName());
            tvTitle1.setText(player.getTitle());

            tvName2.setText(playerVs.getName());
            // The same null, blank or "null" rule as for the images; such a title is shown as
            // empty text.
            tvTitle2.setText(playerVs.getTitle() == null || playerVs.getTitle().trim().equals("") || playerVs.getTitle().equals("null") ? "" : playerVs.getTitle());

            runAnimate();
        }
    }

    /**
     * Both panel slides start together at 400 ms each. When the second panel's slide ends, the vs
     * badge zooms in. When the zoom ends, the badge is shown and, 1000 ms later, the screen
     * switches. Total runtime is about 400 ms, plus the zoom's XML duration, plus 1 s.
     */
    private void runAnimate() {
        final Animation zoomIn = AnimationUtils.loadAnimation(mActivity, R.anim.vs_animation);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                circularImageView.setVisibility(View.VISIBLE);
                // Created inside an animation callback on the main thread, so the delayed switch
                // also runs there, unless the screen has been left by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The fragment may have been detached during the one-second delay; without
                        // this check mActivity would be used after leaving the screen.
                        if (!isAdded()) return;
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("responseString", questionListString);
                            bundle.putInt("mode", mode);
                            // Friends or random mode goes to MULTI and AI mode to AI; any other
                            // mode matches neither branch, and the fragment stays on screen.
                            if (mode == Constants.SG_FRIENDS_MODE || mode == Constants.SG_RANDOM_MODE) {
                                mActivity.changeFragment(FragmentEnums.MULTI, false, bundle);
                            } else if (mode == Constants.SG_AI_MODE) {
                                mActivity.changeFragment(FragmentEnums.AI, false, bundle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation animationUP = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_down);
        // This overrides the duration in the animation XML so that both slides last 400 ms and
        // finish at the same moment.
        animationUP.setDuration(400);
        animationUP.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                top_container1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        top_container1.startAnimation(animationUP);

        Animation animationDown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_up);
        animationDown.setDuration(400);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                top_container2.setVisibility(View.VISIBLE);
                // The zoom is chained only to this panel's slide; because both slides last 400 ms,
                // the first panel has landed by then too.
                circularImageView.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        top_container2.startAnimation(animationDown);
    }
}
