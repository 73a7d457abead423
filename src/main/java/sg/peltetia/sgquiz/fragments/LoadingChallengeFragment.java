/*
 * Runs the waiting screen before a two-player quiz match, showing the current user in one panel
 * and, once the match is set up, the opponent in a second panel. The arguments read in onCreate
 * pick the path. With a "Challenge" flag of 1, a given question list is shown straight away.
 * Otherwise the fragment either starts a matchup through APIConnection or sends an accept message.
 * Messages to the friend go out as intents to WebSocketService, and replies come back through
 * EventBus as PlayerEvent into onEvent, which branches on the JSON "state" field. The shared state
 * is questionListResponse, which is filled by the API reply, by an event or by the arguments, and
 * read whenever the screen or the next fragment needs the match.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.ImageDownloader;
import sg.peltetia.sgquiz.model.MatchUpStart;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.model.PlayerEvent;
import sg.peltetia.sgquiz.service.WebSocketService;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircularImageView;

/**
 * Registered on the default EventBus in onCreate, so each PlayerEvent posted there reaches onEvent
 * for as long as the registration lasts.
 */
public class LoadingChallengeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LoadingChallengeFragment.class.getSimpleName();
    private TextView tvName, tvTitle,tvName1, tvTitle1;
    private CircularImageView ivAvatar, ivAvatar1;
    private ImageView ivCover, ivCover1;
    private LinearLayout llStartNow;
    private EventBus bus = EventBus.getDefault();
    private RelativeLayout firstContaner, secondContaner, topContainer, bottomContainer;
    /**
     * Comes from the arguments on the challenge path and is fixed to SG_FRIENDS_MODE otherwise;
     * startGame uses it to choose between the AI and MULTI fragments.
     */
    private int mode;
    /**
     * Match JSON kept as text and parsed again with Utils.parseJsonMatchUpStart each time it is
     * used; it stays the empty string until the API reply, an event or the "responseString"
     * argument sets it.
     */
    private String questionListResponse = "";
    /**
     * cateId keeps -1 on the challenge path; isChallenge becomes 1 only when the "Challenge"
     * argument is 1.
     */
    private int cateId = -1, isChallenge = 0;
    private Button btnStart;
    /**
     * The channel that every send method addresses; it is set only on the non-challenge path.
     */
    private String usernameFriend = null;
    /**
     * The id the cancel button sends; it is set by the API success callback or copied in
     * sendAcceptResponse, and stays "" otherwise.
     */
    private String matchupId = "";
    /**
     * Null marks this user as the one who starts the matchup; any non-null value makes
     * onViewCreated reply with an accept instead.
     */
    private String have_challenge = null;
    private String matchup_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register event bus
        bus.register(this);
        // A missing "Challenge" key reads as 0 from the Bundle, so any value other than 1 takes
        // the friends path; getArguments() must not be null here.
        if(getArguments().getInt("Challenge") == 1){
            isChallenge = getArguments().getInt("Challenge") ;
            mode = getArguments().getInt("mode");
            questionListResponse = getArguments().getString("responseString");
        }else{
            have_challenge = getArguments().getString("have_challenge");
            usernameFriend = getArguments().getString("usernameFriend");
            matchup_id = getArguments().getString("matchup_id");
            cateId = getArguments().getInt("CATEGORY_ID");
            mode = Constants.SG_FRIENDS_MODE;
        }

        mActivity.hideToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_challenge, container, false);
    }

    /**
     * EventBus finds this handler by its onEvent name and PlayerEvent parameter and calls it on
     * the posting thread, which is why the UI work below goes through runOnUiThread.
     */
    public void onEvent(PlayerEvent event) {
        try {
            // Malformed JSON or a missing "state" key throws, and the catch only prints it, so no
            // reply is sent for that event.
            JSONObject jsonE = new JSONObject(event.getJson());
            // 2. UNIVITED user accept and send their questions to INVITER
            if (jsonE.getString("state").equals("accept")) {
                MatchUpStart matchUpStart = Utils.parseJsonMatchUpStart(questionListResponse);
                Intent callWebSocket = new Intent(mActivity, WebSocketService.class).putExtra("command", WebSocketService.PUSH_DATA_ORTHER_CHANNEL);
                // *** SEND QUESTIONS TO INVITER ***
                sendUser1ReadyResponse();

            } else if (jsonE.getString("state").equals("Ready")) {
                displayChallengeUser();

            // 4. UNIVITED user waiting for starting
            } else {
                // Any other state is treated as the full match JSON, so the whole event text
                // replaces the stored question list.
                questionListResponse = event.getJson();
                MatchUpStart matchUpStart = Utils.parseJsonMatchUpStart(questionListResponse);

                ImageDownloader imageCache = new ImageDownloader(mActivity);
                // Question images with a non-empty path are cached ahead of play; a null path
                // makes equals throw, and then neither the ready reply nor the display runs.
                for (int i = 0, size = matchUpStart.getLstQuestions().size(); i < size; i++) {
                    if (!matchUpStart.getLstQuestions().get(i).getImage().equals("")) {
                        imageCache.download(matchUpStart.getLstQuestions().get(i).getImage());
                    }
                }

                // The ready reply is sent before the display, whose slide-in animation then starts
                // the game timer.
                sendReadyResponse();
                displayChallengeUser();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from onEvent, or straight from onViewCreated on the challenge path; the end of its
     * animation is the only place that calls startGame.
     */
    private void displayChallengeUser() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation transOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
                    firstContaner.startAnimation(transOut);
                    firstContaner.setVisibility(View.INVISIBLE);

                    // Parsed again from the current text, so it reflects whatever the most recent
                    // event or reply stored.
                    MatchUpStart matchUpStart = Utils.parseJsonMatchUpStart(questionListResponse);

                    // Pick the opponent: the player whose channel is not the current user
                    int myIndex = 0;
                    // This assumes exactly two players. If player 0's channel equals the user
                    // name, myIndex stays 0 and player 1 is shown; otherwise player 0 is shown. A
                    // list shorter than two throws and is only printed.
                    if (!AppController.getInstance(mActivity).getUserName().equals(matchUpStart.getLstPlayers().get(0).getChannel())) {
                        myIndex = 1;
                    }
                    Player player = matchUpStart.getLstPlayers().get(1-myIndex);

                    // Glide is bound to the activity here, and a failed avatar or cover load falls
                    // back to the default drawables.
                    Glide
                            .with(mActivity)
                            .load(player.getAvatar())
                            .centerCrop()
                            .fitCenter()
                            .error(R.drawable.avatar)
                            .into(ivAvatar1);
                    Glide
                            .with(mActivity)
                            .load(player.getCover())
                            .centerCrop()
                            .error(R.drawable.defaut_cover)
                            .into(ivCover1);
                    tvName1.setText(player.getName());
                    tvTitle1.setText(player.getTitle());


                    Animation transIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_up);
                    transIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            secondContaner.setVisibility(View.VISIBLE);

                            // startGame runs only once the slide-in has finished, so its delay
                            // counts from the end of the animation.
                            startGame();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    secondContaner.startAnimation(transIn);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Schedules the move into the game fragment, passing the mode and the stored question list in
     * a bundle.
     */
    private void startGame() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so it binds to the main looper. The
                // fragment switch fires 8000 ms later, unless the screen has been left by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", mode);
                            bundle.putString("responseString", questionListResponse);

                            // Only SG_AI_MODE adds Challenge 1 to the bundle; every other mode,
                            // the friends mode included, goes to MULTI.
                            if (mode == Constants.SG_AI_MODE) {
                                bundle.putInt("Challenge", 1);
                                mActivity.changeFragment(BaseFragment.FragmentEnums.AI,
                                        false, bundle);
                            } else {
                                mActivity.changeFragment(FragmentEnums.MULTI, false, bundle);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 8000);
            }
        });
    }

    //3. *** SEND READY TO CHALLENGER ***
    private void sendReadyResponse() {
        try {
            // The question list goes in as a string value, so it arrives as escaped text inside
            // this JSON and must be parsed a second time.
            JSONObject jsonE = new JSONObject();
            jsonE.put("state", "Ready");
            jsonE.put("questions", questionListResponse);

            // Each send is a startService call; the service reads the command, channel,
            // message_body and what extras from the intent.
            Intent callWebSocket1 = new Intent(mActivity, WebSocketService.class);
            callWebSocket1.putExtra("command", WebSocketService.PUSH_DATA_ORTHER_CHANNEL);
            callWebSocket1.putExtra("channel", usernameFriend);
            callWebSocket1.putExtra("message_body", jsonE.toString());
            callWebSocket1.putExtra("what", WebSocketService.VALUE_READY);
            mActivity.startService(callWebSocket1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //4. *** SEND Questions of USER 1 Again TO USER 2 ***
    private void sendUser1ReadyResponse() {
        // Called only from the accept branch of onEvent, so if the API reply has not arrived yet
        // the message body is still the empty string.
        try {
            Intent callWebSocket2 = new Intent(mActivity, WebSocketService.class);
            callWebSocket2.putExtra("command", WebSocketService.PUSH_DATA_ORTHER_CHANNEL);
            callWebSocket2.putExtra("channel", usernameFriend);
            // The raw questionListResponse goes as "what" 1, which WebSocketService sends on
            // with the state "User1Ready": the final else branch of onEvent takes it.
            callWebSocket2.putExtra("message_body", questionListResponse);
            callWebSocket2.putExtra("what", WebSocketService.VALUE_ACCEPT);
            mActivity.startService(callWebSocket2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //2. *** SEND STATE ACCEPT TO CHALLENGER ***
    private void sendAcceptResponse() {
        // Called from onViewCreated when have_challenge is set, so no API matchup is started on
        // this device.
        try {
            JSONObject jsonE = new JSONObject();
            // This sends matchup_id from the arguments, which the cancel button then sends too.
            matchupId = matchup_id;
            jsonE.put("matchup_id",matchup_id);
            // "accept" is the same state string that onEvent tests for in its first branch.
            jsonE.put("state", "accept");


            Intent callWebSocket = new Intent(mActivity, WebSocketService.class);
            callWebSocket.putExtra("command", WebSocketService.PUSH_DATA_ORTHER_CHANNEL);
            callWebSocket.putExtra("channel", usernameFriend);
            callWebSocket.putExtra("message_body", jsonE.toString());
            callWebSocket.putExtra("what", WebSocketService.VALUE_ACCEPT_CHALLENGE);
            mActivity.startService(callWebSocket);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the views, fills in the user's own panel, then takes one of three paths: start a
     * matchup, send an accept, or show the opponent at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivAvatar = (CircularImageView) view.findViewById(R.id.ivProfilePicture);
        ivCover = (ImageView) view.findViewById(R.id.cover);

        tvName1 = (TextView) view.findViewById(R.id.tvName1);
        tvTitle1 = (TextView) view.findViewById(R.id.tvTitle1);
        ivAvatar1 = (CircularImageView) view.findViewById(R.id.ivProfilePicture1);
        ivCover1 = (ImageView) view.findViewById(R.id.cover1);

        llStartNow = (LinearLayout) view.findViewById(R.id.start_now);

        btnStart = (Button) view.findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);

        firstContaner = (RelativeLayout) view.findViewById(R.id.first_container);
        secondContaner = (RelativeLayout) view.findViewById(R.id.second_container);

        topContainer = (RelativeLayout) view.findViewById(R.id.top_container);
        bottomContainer = (RelativeLayout) view.findViewById(R.id.bottom_container);

        tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(AppController.getInstance(mActivity).getName());

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        String activeTitle = AppController.getInstance(mActivity).getActiveTitle();
        try{

            // The title is compared with the text "null"; a real null throws, the empty catch
            // swallows it, and the title view keeps its layout text.
            if(!activeTitle.equals("null")){
                tvTitle.setText(activeTitle);
            }else{
                tvTitle.setText("Primary School Student");
            }

        }catch(Exception ex){

        }

        Glide
                .with(this)
                .load(AppController.getInstance(mActivity).getProfilePicture())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .into(ivAvatar);

        Glide
                .with(this)
                .load(AppController.getInstance(mActivity).getCoverPicture())
                .centerCrop()
                .into(ivCover);

        // Both paths that wait for a friend share the 7000 ms reveal of the start-now panel below.
        if(isChallenge != 1) {
            if(have_challenge == null){

//                 1. Invite player to battle
                APIConnection.matchUpsStart(mActivity, "", "", cateId + "", usernameFriend, new OkHttpResponseListener() {
                    @Override
                    public void onError(String error) {
                        // A null error is ignored; any other error is passed to backToLogin on the
                        // UI thread.
                        if (error != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.backToLogin(error);
                                }
                            });

                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        questionListResponse = response;
                        Object o = new Object();
                        synchronized (o) {
                            MatchUpStart matchUpStart = Utils.parseJsonMatchUpStart(questionListResponse);
                            // From here on the cancel button sends this matchup id instead of "".
                            matchupId = matchUpStart.getMatchup_id();

                            ImageDownloader imageCache = new ImageDownloader(mActivity);
                            for (int i = 0, size = matchUpStart.getLstQuestions().size(); i < size; i++) {
                                if ((!matchUpStart.getLstQuestions().get(i).getImage().equals(""))) {
                                    imageCache.download(matchUpStart.getLstQuestions().get(i).getImage());
                                }
                            }
                        }
                    }
                });
            }else{
                sendAcceptResponse();
            }

            // The Handler is made on the main thread during onViewCreated; after 7000 ms the
            // start-now panel fades in over 1000 ms and is made visible when the fade ends,
            // whether or not the friend has answered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation transIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
                    transIn.setDuration(1000);
                    transIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llStartNow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    llStartNow.startAnimation(transIn);
                }
            }, 7000);

        }else{
            // With the questions already in the arguments, the opponent is shown at once, and the
            // 8000 ms game timer starts after the slide-in.
            displayChallengeUser();
        }

        // The top and bottom panels slide in over 1000 ms on every path.
        Animation animationT = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_down);
        animationT.setDuration(1000);
        topContainer.startAnimation(animationT);

        Animation animationB = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_up);
        animationB.setDuration(1000);
        bottomContainer.startAnimation(animationB);

        view.findViewById(R.id.cancle_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                2. API CANCEL BATTLE
                APIConnection.cancelChallenge(mActivity, matchupId, new OkHttpResponseListener() {
                    @Override
                    public void onError(String error) {
                        if(error != null) {
                            Log.d("ERROR : ", error);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {

                    }
                });
                mActivity.changeFragment(BaseFragment.FragmentEnums.HOME, false, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The start button skips the opponent flow and opens ENDLESS in friends mode with the
        // current question list, after storing "true" under the key "false".
        if (v.getId() == R.id.btn_start) {
            Bundle bundle = new Bundle();
            bundle.putInt("mode", Constants.SG_FRIENDS_MODE);
            bundle.putString("responseString", questionListResponse);
            new SharedPreferenceHelper(mActivity).putString("false","true");

            mActivity.changeFragment(BaseFragment.FragmentEnums.ENDLESS, false, bundle);
        }
    }
}
