/*
 * Home screen with a profile header and two mode groups, single-player and multiplayer, that the
 * user switches between by tapping. initialUI loads the picture, name and title from
 * AppController, sets fonts and routes every clickable view to the one onClick. onClick either
 * slides the groups in and out or navigates: profile views open editing, endless and speed go to
 * category choice, and friends and random first send WebSocketService a connect command. onResume
 * restores the toolbar, music and toolbar color, and onStart/onStop open and close a Flurry
 * session.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.service.WebSocketService;
import sg.peltetia.sgquiz.ulti.AppAnimationUtils;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircularImageView;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "HomeFragment";
    private TextView tvName, tvTitle;
    private CircularImageView ivProfilePicture;
    private LinearLayout multiplayerContainer, singleModeContainer, playEndless, playSpeed, playFriends, playRandom;
    private ImageView ivDotOrange, ivDotBlue;
    /**
     * Last mode picked in onClick, -1 until a choice is made, and passed on under the "mode" key.
     */
    private int mode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from openMenuBar is swallowed, so creation goes on even if the menu bar
        // cannot open.
        try {
            mActivity.openMenuBar();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialUI(view);
    }

    private void initialUI(View v) {
        ivProfilePicture = (CircularImageView) v.findViewById(R.id.ivProfilePicture);
        ivDotOrange = (ImageView) v.findViewById(R.id.dot_orange);
        ivDotBlue = (ImageView) v.findViewById(R.id.dot_blue);
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle. On
        // failure the bundled avatar drawable is shown.
        Glide.with(this)
                .load(AppController.getInstance(mActivity).getProfilePicture())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .into(ivProfilePicture);
        ivProfilePicture.setOnClickListener(this);

        playEndless = (LinearLayout) v.findViewById(R.id.play_endless);
        playSpeed = (LinearLayout) v.findViewById(R.id.play_speed);
        playFriends = (LinearLayout) v.findViewById(R.id.play_friends);
        playRandom = (LinearLayout) v.findViewById(R.id.play_random);

        // Two container
        singleModeContainer = (LinearLayout) v.findViewById(R.id.single_mode_container);
        // Both groups start clickable; after the first tap onClick keeps only one of them armed at
        // a time.
        multiplayerContainer = (LinearLayout) v.findViewById(R.id.multiplayer_mode_container);

        playEndless.setOnClickListener(this);
        playSpeed.setOnClickListener(this);
        playFriends.setOnClickListener(this);
        playRandom.setOnClickListener(this);
        singleModeContainer.setOnClickListener(this);
        multiplayerContainer.setOnClickListener(this);

        tvName = (TextView) v.findViewById(R.id.tvName);
        tvName.setText(AppController.getInstance(mActivity).getName());
        tvName.setOnClickListener(this);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        String titleText = AppController.getInstance(mActivity).getActiveTitle();
        // A title stored as the literal text "null" is replaced with a default title. A real null
        // makes equals throw, the empty catch skips setText, and the layout's own text stays.
        try {
            if (!titleText.equals("null")) {
                tvTitle.setText(titleText);
            } else {
                tvTitle.setText("Primary School Student");
            }
        } catch (Exception e) {
        }
        tvTitle.setOnClickListener(this);

        TextView playNowLabel = (TextView) v.findViewById(R.id.play_now_label);
        TextView playWithFriendsLabel = (TextView) v.findViewById(R.id.play_with_friends_label);
        TextView playWithFriendsDesLabel = (TextView) v.findViewById(R.id.play_with_friends_des_label);
        TextView playNowDesLabel = (TextView) v.findViewById(R.id.play_now_des_label);

        TextView subMode0 = (TextView) v.findViewById(R.id.sub_mode0);
        TextView subMode1 = (TextView) v.findViewById(R.id.sub_mode1);
        TextView subMode2 = (TextView) v.findViewById(R.id.sub_mode2);
        TextView subMode3 = (TextView) v.findViewById(R.id.sub_mode3);
        TextView subMode4 = (TextView) v.findViewById(R.id.sub_mode4);
        TextView subMode5 = (TextView) v.findViewById(R.id.sub_mode5);
        TextView subMode6 = (TextView) v.findViewById(R.id.sub_mode6);
        TextView subMode7 = (TextView) v.findViewById(R.id.sub_mode7);

        TextView txtEndless = (TextView) v.findViewById(R.id.txt_endless);
        TextView txtSpeed = (TextView) v.findViewById(R.id.txt_speed);
        TextView txtFriends = (TextView) v.findViewById(R.id.txt_friends);
        TextView txtRandom = (TextView) v.findViewById(R.id.txt_random);
        Utils.setFontName(mActivity, txtEndless, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, txtSpeed, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, txtFriends, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, txtRandom, Constants.FONT_GOTHAM_MEDIUM);

        Utils.setFontName(mActivity, playNowLabel, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, playWithFriendsLabel, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, playWithFriendsDesLabel, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, playNowDesLabel, Constants.FONT_GOTHAM_MEDIUM);

        Utils.setFontName(mActivity, subMode0, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, subMode1, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, subMode2, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, subMode3, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, subMode4, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, subMode5, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, subMode6, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, subMode7, Constants.FONT_GOTHAM_BOOK);
    }

    @Override
    public void onClick(View v) {
        try {
            // Both animations are loaded on every click, even clicks that only navigate. The
            // durations set here replace those in the animation resources.
            Animation slideInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_down);
            slideInAnim.setInterpolator(new DecelerateInterpolator());
            slideInAnim.setDuration(350);

            Animation slideOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_up);
            slideOutAnim.setInterpolator(new DecelerateInterpolator());
            slideOutAnim.setDuration(400);

            switch (v.getId()) {
                case R.id.ivProfilePicture:
                case R.id.tvName:
                case R.id.tvTitle:

                    // All three profile views open profile editing. resetColor is set and the
                    // toolbar color zeroed first; onResume sets this screen's color again when it
                    // returns.
                    mActivity.resetColor = true;
                    mActivity.setToolbarColor(0);
                    mActivity.changeFragment(FragmentEnums.EDIT_PROFILE, false, null);
                    break;
                case R.id.multiplayer_mode_container:
                    // A tapped group drops its own listener and re-arms the other, so the next
                    // toggle must come from the other group.
                    multiplayerContainer.setOnClickListener(null);
                    singleModeContainer.setOnClickListener(this);
                    // Three cases by visibility. With both groups shown, only multiplayer slides
                    // out and the orange dot appears. With single hidden, the groups swap, single
                    // sliding in and multiplayer out, also with the orange dot. Otherwise single
                    // is shown and multiplayer already hidden: multiplayer replays its slide-out,
                    // stays hidden, and the blue dot appears.
                    if (multiplayerContainer.getVisibility() == View.VISIBLE && singleModeContainer.getVisibility() == View.VISIBLE) {
                        ivDotOrange.startAnimation(AppAnimationUtils.inFromTop());
                        ivDotBlue.setVisibility(View.INVISIBLE);
                        ivDotOrange.setVisibility(View.VISIBLE);
                        multiplayerContainer.startAnimation(slideOutAnim);
                        multiplayerContainer.setVisibility(View.INVISIBLE);
                    } else if (singleModeContainer.getVisibility() == View.INVISIBLE) {
                        ivDotOrange.startAnimation(AppAnimationUtils.inFromTop());
                        ivDotBlue.setVisibility(View.INVISIBLE);
                        ivDotOrange.setVisibility(View.VISIBLE);
                        multiplayerContainer.startAnimation(slideOutAnim);
                        singleModeContainer.startAnimation(slideInAnim);
                        singleModeContainer.setVisibility(View.VISIBLE);
                        multiplayerContainer.setVisibility(View.INVISIBLE);
                    } else {
                        ivDotBlue.startAnimation(AppAnimationUtils.inFromTop());
                        ivDotOrange.setVisibility(View.INVISIBLE);
                        ivDotBlue.setVisibility(View.VISIBLE);
                        multiplayerContainer.startAnimation(slideOutAnim);
                        multiplayerContainer.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.single_mode_container:
                    singleModeContainer.setOnClickListener(null);
                    multiplayerContainer.setOnClickListener(this);
                    // Mirror of the multiplayer case with roles and dots swapped. Both shown hides
                    // single with the blue dot, and multiplayer hidden swaps the groups with the
                    // blue dot. Otherwise single replays its slide-out and the orange dot appears.
                    if (multiplayerContainer.getVisibility() == View.VISIBLE && singleModeContainer.getVisibility() == View.VISIBLE) {
                        ivDotBlue.startAnimation(AppAnimationUtils.inFromTop());
                        ivDotOrange.setVisibility(View.INVISIBLE);
                        ivDotBlue.setVisibility(View.VISIBLE);
                        singleModeContainer.startAnimation(slideOutAnim);
                        singleModeContainer.setVisibility(View.INVISIBLE);
                    } else if (multiplayerContainer.getVisibility() == View.INVISIBLE) {
                        ivDotBlue.startAnimation(AppAnimationUtils.inFromTop());
                        ivDotOrange.setVisibility(View.INVISIBLE);
                        ivDotBlue.setVisibility(View.VISIBLE);
                        singleModeContainer.startAnimation(slideOutAnim);
                        multiplayerContainer.startAnimation(slideInAnim);
                        multiplayerContainer.setVisibility(View.VISIBLE);
                        singleModeContainer.setVisibility(View.INVISIBLE);
                    } else {
                        ivDotOrange.startAnimation(AppAnimationUtils.inFromTop());
                        ivDotBlue.setVisibility(View.INVISIBLE);
                        ivDotOrange.setVisibility(View.VISIBLE);
                        singleModeContainer.startAnimation(slideOutAnim);
                        singleModeContainer.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.play_endless:
                    mode = Constants.SG_ENDLESS_MODE;
                    chooseCategory(mode);
                    break;
                case R.id.play_speed:
                    mode = Constants.SG_SPEED_MODE;
                    chooseCategory(mode);
                    break;
                case R.id.play_friends:
                    // Friends mode sends the socket service the connect command, then goes
                    // straight to the challenge screen instead of category choice, still passing
                    // the mode.
                    Intent modeIntent = new Intent(mActivity, WebSocketService.class);
                    modeIntent.putExtra("command", WebSocketService.CONNECT_TO_SERVER);
                    mActivity.startService(modeIntent);
                    mode = Constants.SG_FRIENDS_MODE;
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", mode);
                    mActivity.changeFragment(FragmentEnums.CHALLENGE, false, bundle);
                    break;
                case R.id.play_random:
                    // Random mode also asks the socket service to connect, but then picks a
                    // category like the single-player modes.
                    Intent modeIntent1 = new Intent(mActivity, WebSocketService.class);
                    modeIntent1.putExtra("command", WebSocketService.CONNECT_TO_SERVER);
                    mActivity.startService(modeIntent1);
                    mode = Constants.SG_RANDOM_MODE;
                    chooseCategory(mode);
                    break;
            }
        } catch (Exception e) {
            // A failure in loading animations, toggling or navigating is only printed, so the
            // remaining steps of that click are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Shared by endless, speed and random: opens the category screen with the chosen mode under
     * the "mode" key.
     */
    private void chooseCategory(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        mActivity.changeFragment(FragmentEnums.CATEGORY, false, bundle);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shown only if it is hidden. Then the main background sound starts and the
        // toolbar gets a fixed ARGB color, the value the history result screen uses for a win.
        if (!mActivity.getSupportActionBar().isShowing()) {
            mActivity.showToolbar();
        }
        mActivity.playMainSoundBackground();
        mActivity.setToolbarColor(-1029551);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each start of this screen has a matching session
        // end.
        FlurryAgent.onStartSession(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }
}
