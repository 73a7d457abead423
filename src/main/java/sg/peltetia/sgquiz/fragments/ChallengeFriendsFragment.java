/*
 * Shows a two-tab screen, challenges and friends, each filled from a server call whose JSON is
 * parsed into a list the fragment owns. When the view is created it registers a Facebook login
 * callback. It then loads both lists at once if the stored account type is "facebook", or shows a
 * connect panel otherwise. Logins started from the connect button, the reconnect link or the
 * invalid-token dialog all come back through onActivityResult to that callback. The callback
 * checks the Facebook id against the stored user name, then logs in or links the account, saves
 * the returned profile and reloads both lists.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.adapter.ChallengeAdapter;
import sg.peltetia.sgquiz.adapter.ChallengeFriendAdapter;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.Challenge;
import sg.peltetia.sgquiz.model.Friend;
import sg.peltetia.sgquiz.view.expandablelayout.ExpandableLayoutListView;

/**
 * Acts as its own click listener for the two tabs and the reconnect link; the connect button has
 * its own anonymous listener.
 */
public class ChallengeFriendsFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "ChallengeFriendsFragment";


    private TextView tvTabChallenge;
    private TextView tvTabFriends;
    private LinearLayout layoutChallenges;
    private LinearLayout layoutFriends;
    private ExpandableLayoutListView lv_challenge;
    private ListView lv_challenge_friend;
    /**
     * Both lists are passed by reference into each new adapter, and the parse methods clear and
     * refill them in place, so a fresh adapter is set after each refill.
     */
    private ArrayList<Challenge> listChallenge = new ArrayList<Challenge>();
    private ArrayList<Friend> friendList = new ArrayList<Friend>();
    private LinearLayout lltFb;
    private TextView tvReconnectToFb;
    private CallbackManager mCallbackManager;
    /**
     * Chooses which tab updateChallengeLayout shows; starting as true opens the challenges tab
     * first.
     */
    private Boolean isShowChallenges = true;
    private TextView tvInviteFriends;
    private int cateId = -1;

    /**
     * Read permissions requested by every Facebook login started from this fragment.
     */
    private List<String> permissionNeeds = Arrays.asList("public_profile", "user_friends", "email", "user_birthday");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; a missing CATEGORY_ID key makes
        // getInt return 0, which replaces the -1 default.
        Bundle bundle = getArguments();
        this.cateId = bundle.getInt("CATEGORY_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTabChallenge = (TextView) view.findViewById(R.id.challenge_btnTab_challenge);
        tvTabFriends = (TextView) view.findViewById(R.id.challenge_btnTab_friends);
        layoutChallenges = (LinearLayout) view.findViewById(R.id.challenge_layout_challenge);
        layoutFriends = (LinearLayout) view.findViewById(R.id.challenge_layout_friends);
        lv_challenge_friend = (ListView) view.findViewById(R.id.challenge_friends_lv_list_friend);
        lv_challenge = (ExpandableLayoutListView) view.findViewById(R.id.listview_challenges);
        // Runs before any load, so the challenges tab appears first with whatever listChallenge
        // holds, which is empty on a first creation.
        updateChallengeLayout();

        tvTabChallenge.setOnClickListener(this);
        tvTabFriends.setOnClickListener(this);

        lltFb = (LinearLayout) view.findViewById(R.id.lltFacebook);
        tvReconnectToFb = (TextView) view.findViewById(R.id.tv_reconnect_fb);
        SpannableString content = new SpannableString("Reconnect to Facebook");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvReconnectToFb.setText(content);
        tvReconnectToFb.setOnClickListener(this);
        // Stays hidden until a friends response reports an invalid Facebook token or a reconnect
        // starts.
        tvReconnectToFb.setVisibility(View.GONE);

        tvInviteFriends = (TextView) view.findViewById(R.id.tvInviteFriends);

        mActivity.setToolbarColor(0xFF2887BD);
        // Must run before any login can start, because onActivityResult forwards to
        // mCallbackManager, which is created here.
        registerCallBackFb();

        // Only a stored account type of "facebook" loads data here; other accounts see the connect
        // panel and get lists only after a Facebook login succeeds.
        if (AppController.getInstance(mActivity).getAccType().equals("facebook")) {
            lltFb.setVisibility(View.INVISIBLE);

            loadChallenge();
            loadChallengeFriends();
            tvInviteFriends.setVisibility(View.VISIBLE);
        } else {
            lltFb.setVisibility(View.VISIBLE);
            tvInviteFriends.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_connect_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SUPPRESS_SSO stops the SDK from logging in through the installed Facebook app.
                // Passing the fragment sends the result to this fragment's onActivityResult.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.SUPPRESS_SSO);
                LoginManager.getInstance().logInWithReadPermissions(ChallengeFriendsFragment.this, permissionNeeds);
            }
        });
    }

    private void loadChallenge() {
        APIConnection.getChallenges(mActivity, new OkHttpResponseListener() {
            @Override
            public void onError(final String errString) {
                // A null error string is ignored and the list stays as it was; any other error
                // sends the user back to the login screen.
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
                try {
                    parseDataChallenge(response);
                    // The adapter is replaced on each successful load, so the list shows
                    // what listChallenge now holds.
                    ChallengeAdapter adapter = new ChallengeAdapter(listChallenge, mActivity);
                    lv_challenge.setAdapter(adapter);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.challenge_btnTab_challenge:
                isShowChallenges = true;
                updateChallengeLayout();
                break;
            case R.id.challenge_btnTab_friends:
                isShowChallenges = false;
                updateChallengeLayout();
                break;
            case R.id.tv_reconnect_fb:
                // Logging out first drops the current Facebook session, so the login asks again
                // instead of reusing the old token.
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.SUPPRESS_SSO);
                LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
                break;
            default:
        }
    }


    /**
     * Rebuilds the adapter only for the tab being shown, then swaps layout visibility and tab
     * backgrounds. The active tab is green for challenges or blue for friends, and the other tab
     * is gray. INVISIBLE keeps the hidden layout's space reserved.
     */
    private void updateChallengeLayout() {
        if (isShowChallenges) {
            if (listChallenge != null) {
                ChallengeAdapter adapter =  null;
                adapter = new ChallengeAdapter(listChallenge, mActivity);
                lv_challenge.setAdapter(adapter);
            }
        } else {
            ChallengeFriendAdapter adapter = new ChallengeFriendAdapter(friendList,mActivity);
            lv_challenge_friend.setAdapter(adapter);
        }
        if (isShowChallenges) {
            layoutChallenges.setVisibility(View.VISIBLE);
            layoutFriends.setVisibility(View.INVISIBLE);
            tvTabChallenge.setBackgroundResource(R.drawable.btn_green_selector);
            tvTabFriends.setBackgroundResource(R.drawable.btn_gray_selector);
        } else {
            layoutFriends.setVisibility(View.VISIBLE);
            layoutChallenges.setVisibility(View.INVISIBLE);
            tvTabChallenge.setBackgroundResource(R.drawable.btn_gray_selector);
            tvTabFriends.setBackgroundResource(R.drawable.btn_blue_selector);
        }
    }

    public void loadChallengeFriends() {
        APIConnection.getAllFriends(mActivity, new OkHttpResponseListener() {
            @Override
            public void onError(final String errString) {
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
            public void onSuccess(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The friends list and connect panel change only when the response carries
                    // "invalid_fb_token", whether its value is true or false; a response without
                    // that key changes nothing on screen.
                    if(jsonObject.has("invalid_fb_token")) {
                        boolean invalidToken = jsonObject.getBoolean("invalid_fb_token");
                        // A true value shows the reconnect link and a dialog that back or an
                        // outside touch cannot dismiss. OK logs out and starts a fresh Facebook
                        // login, and Close does nothing. Parsing still goes on below in both
                        // cases.
                        if(invalidToken) {
                            tvReconnectToFb.setVisibility(View.VISIBLE);

                            new AlertDialogWrapper.Builder(mActivity)
                                    .setTitle("")
                                    .setMessage("Unable to retrieve friendlist\nReconnect to Facebook")
                                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            LoginManager.getInstance().logOut();
                                            LoginManager.getInstance().setLoginBehavior(LoginBehavior.SUPPRESS_SSO);
                                            LoginManager.getInstance().logInWithReadPermissions(ChallengeFriendsFragment.this, permissionNeeds);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();

                        }

                        // Reached for both values of the flag, so the connect panel is hidden even
                        // when the token was reported invalid.
                        lltFb.setVisibility(View.INVISIBLE);

                        parseDataChallengeFriends(response);
                        ChallengeFriendAdapter adapter = new ChallengeFriendAdapter(friendList, mActivity);
                        lv_challenge_friend.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Refills friendList with every element of "friends". A parse failure ends the loop at that
     * element, and friends already added stay in the list.
     */
    private void parseDataChallengeFriends(String response) {
        // Clearing first means a response that is not JSON, or that lacks "friends", leaves the
        // list empty rather than stale.
        friendList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("friends");
            int sizeArray = array.length();
            for (int i = 0; i < sizeArray; i++) {
                Friend friend = new Friend();
                friend.parseData(array.getJSONObject(i));
                friendList.add(friend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills listChallenge with every element of "challenges". A malformed element ends the loop
     * there, and earlier elements stay in the list.
     */
    private void parseDataChallenge(String response) {
        // Clearing first means an unparsable response or a missing "challenges" key leaves the
        // challenges tab with an empty list.
        listChallenge.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("challenges");
            int sizeArray = array.length();
            for (int i = 0; i < sizeArray; i++) {
                Challenge challenge = new Challenge();
                challenge.parseData(array.getJSONObject(i));
                listChallenge.add(challenge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the Facebook SDK, which is how the login outcome reaches the
        // callback registered in registerCallBackFb.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void registerCallBackFb() {
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final String accessToken = loginResult.getAccessToken().getToken();
                final String fbId = loginResult.getAccessToken().getUserId();

                String userIdSGQuiz = AppController.getInstance(mActivity).getUserName();
                // This is a substring test, not equality: the login is accepted whenever the
                // stored user name contains the Facebook id, for example a name of "abc42" with an
                // id of "42".
                if (userIdSGQuiz.contains(fbId)) {
                    letMakeAppLoginFacebook(fbId, accessToken);
                    getView().findViewById(R.id.lltFacebook).setVisibility(View.INVISIBLE);
                } else {
                    // A different Facebook account leaves the connect panel visible, and nothing
                    // is saved or reloaded.
                    getView().findViewById(R.id.lltFacebook).setVisibility(View.VISIBLE);
                    new MaterialDialog.Builder(mActivity)
                            .title("Oops")
                            .content("The logged in Facebook account is different than the linked Facebook account. " +
                                    "Please log in with the previous linked Facebook.")
                            .positiveText("Close")
                            .show();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged; the panels and lists stay as they were.
                Log.e("onCancel", "facebook login canceled");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("onError", "facebook login failed error");
            }
        });

    }

    /**
     * Chooses between a direct login, when the stored account is already linked to Facebook, and
     * linking the current account to this token. Both success paths save the response and reload
     * both lists. Errors are dropped silently, so the screen keeps its earlier state.
     */
    private void letMakeAppLoginFacebook(final String fbId, final String fbAccessToken) {
        // Hidden before the server answers, since a new token has just been obtained.
        tvReconnectToFb.setVisibility(View.GONE);
        if (AppController.getInstance(mActivity).checkLinkToFB()) {
            APIConnection.login(fbId, fbAccessToken, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String response) {
                    saveLoginFacebookInfo(response, fbAccessToken);
                    loadChallenge();
                    loadChallengeFriends();
                }

                @Override
                public void onError(String errString) {
                }
            });
        } else {
            linkingToFb(fbAccessToken);
        }
    }

    /**
     * Sets the account type to "facebook" once the response parses as JSON, then overwrites only
     * the profile fields present; absent keys keep their stored values. The Facebook token is
     * saved last, so an exception from titles_list, such as a value that is not an array, skips
     * saving it.
     */
    private void saveLoginFacebookInfo(String response, String fbToken) {
        try {
            JSONObject jsonOjject = new JSONObject(response);
            AppController.getInstance(mActivity).setAccType("facebook");

            if (jsonOjject.has("username"))
                AppController.getInstance(mActivity).setUserName(jsonOjject.optString("username"));
            if (jsonOjject.has("token"))
                AppController.getInstance(mActivity).setToken(jsonOjject.optString("token"));
            if (jsonOjject.has("name"))
                AppController.getInstance(mActivity).setName(jsonOjject.optString("name"));
            if (jsonOjject.has("email"))
                AppController.getInstance(mActivity).setEmail(jsonOjject.optString("email"));
            if (jsonOjject.has("score"))
                AppController.getInstance(mActivity).setScore(jsonOjject.optString("score"));
            if (jsonOjject.has("level"))
                AppController.getInstance(mActivity).setLevel(jsonOjject.optString("level"));
            if (jsonOjject.has("profile_picture"))
                AppController.getInstance(mActivity).setProfilePicture(jsonOjject.optString("profile_picture"));
            if (jsonOjject.has("cover_picture"))
                AppController.getInstance(mActivity).setCoverPicture(jsonOjject.optString("cover_picture"));
            if (jsonOjject.has("active_title"))
                AppController.getInstance(mActivity).setActiveTitle(jsonOjject.optString("active_title"));
            if (jsonOjject.has("titles_list")) {
                JSONArray jsArray = jsonOjject.getJSONArray("titles_list");
                AppController.getInstance(mActivity).setTitlesList(jsArray);
            }

            // Both callers pass the token from the login that just succeeded, so this is skipped
            // only when that token is null.
            if (fbToken != null) {
                AppController.getInstance(mActivity).setFbToken(fbToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the logged-in app account to the Facebook token. On success it follows the same
     * save-and-reload steps as a direct login, and on error nothing happens.
     */
    private void linkingToFb(final String fbAccessToken) {
        APIConnection.linkToFacebook(mActivity, fbAccessToken, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                saveLoginFacebookInfo(response, fbAccessToken);
                loadChallenge();
                loadChallengeFriends();
            }

            @Override
            public void onError(String errString) {
            }
        });
    }

}
