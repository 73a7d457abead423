/*
 * Lets the user toggle music, sound effects and vibration, link a Facebook account, and log out.
 * Each toggle flips its OnOffSettingView and writes the new state to the AppController singleton,
 * which also seeds the switches when the view is built. Linking runs in steps: onCreateView
 * initialises the Facebook SDK and registers a login callback, a tap on the link row starts a
 * Facebook login, and onActivityResult passes the result to the callback manager. On success the
 * access token goes to the server through APIConnection, and the reply drives the status label and
 * is stored in AppController.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.LoginActivity;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.database.SGDBHistory;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.OnOffSettingView;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SettingsFragment";

    private TextView btnLogout;

    private RelativeLayout fbConnectLink;
    private TextView txtConnectStatus;

    private TextView txtTileVersion;
    private TextView versionValue;
    private TextView txtGeneralSection;
    private TextView txtMusic;
    private TextView txtSoundEffect;
    private TextView txtVibration;

    private OnOffSettingView musicSwitcher;
    private OnOffSettingView soundEffectsSwitcher;
    private OnOffSettingView vibrationSwitcher;

    /**
     * Created in registerCallBackFb. onActivityResult relies on it being set, which holds because
     * onCreateView runs before any click can start a login.
     */
    private CallbackManager mCallbackManager;
    /**
     * Read permissions requested from Facebook when the link row is tapped.
     */
    private List<String> permissionNeeds = Arrays.asList("public_profile", "user_friends", "email", "user_birthday");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The SDK is initialised before registerCallBackFb so that LoginManager and
        // CallbackManager can be used; this runs each time the view is created.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        registerCallBackFb();
        return view;
    }

    private boolean isLogged() {
        return AppController.getInstance(mActivity).isLogged();
    }

    private boolean checkLinkToFB() {
        return AppController.getInstance(mActivity).checkLinkToFB();
    }

    /**
     * Binds views, applies fonts, seeds the switches from stored settings and sets the Facebook
     * status label. It needs the inflated view, which is why onViewCreated calls it.
     */
    private void initialUI(View view) {
        btnLogout = (TextView) view.findViewById(R.id.btnLogout);
        txtTileVersion = (TextView) view.findViewById(R.id.settings_title_version);
        versionValue = (TextView) view.findViewById(R.id.settings_version_value);
        txtGeneralSection = (TextView) view.findViewById(R.id.general_section);
        txtMusic = (TextView) view.findViewById(R.id.music);
        txtSoundEffect = (TextView) view.findViewById(R.id.sound_effects);
        txtVibration = (TextView) view.findViewById(R.id.vibration);
        txtConnectStatus = (TextView) view.findViewById(R.id.txt_connect_status);
        fbConnectLink = (RelativeLayout) view.findViewById(R.id.layoutFbConnected);

        Utils.setFontName(mActivity, txtTileVersion, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, versionValue, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, txtGeneralSection, Constants.FONT_GOTHAM_MEDIUM);
        Utils.setFontName(mActivity, txtMusic, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, txtSoundEffect, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, txtVibration, Constants.FONT_ROBOTO_REGULAR);

        btnLogout.setOnClickListener(this);

        musicSwitcher = (OnOffSettingView) view.findViewById(R.id.musicSwitcher);
        musicSwitcher.setOn(AppController.getInstance(mActivity).isMusicOn());
        musicSwitcher.setOnClickListener(this);

        // Registered in every case, then removed below when the account is already linked.
        fbConnectLink.setOnClickListener(this);

        soundEffectsSwitcher = (OnOffSettingView) view.findViewById(R.id.soundEffectsSwitcher);
        soundEffectsSwitcher.setOn(AppController.getInstance(mActivity).isSoundEffectsOn());
        soundEffectsSwitcher.setOnClickListener(this);

        vibrationSwitcher = (OnOffSettingView) view.findViewById(R.id.vibrationSwitcher);
        vibrationSwitcher.setOn(AppController.getInstance(mActivity).isVibrationOn());
        vibrationSwitcher.setOnClickListener(this);

        versionValue.setText(Utils.getAppVersion(mActivity));

        if (checkLinkToFB()) {
            txtConnectStatus.setText("Connected");
            txtConnectStatus.setBackgroundResource(R.drawable.btn_green_corners);
            // Once linked, the row no longer responds, so tapping it cannot start a second login.
            fbConnectLink.setOnClickListener(null);
        } else {
            txtConnectStatus.setText("Disconnected");
            txtConnectStatus.setBackgroundResource(R.drawable.btn_red_corners);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialUI(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogout:
                // Logout order: the Facebook session is cleared, LoginActivity is opened and this
                // activity is finished, then local state is reset; the remaining lines still run
                // because finish() only schedules the activity's teardown.
                LoginManager.getInstance().logOut();
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();

                SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(mActivity);
                // Stored account data and the history database are cleared only when "isSkip" is
                // false, while "isLoginSkip" is reset either way. For example, with isSkip true
                // only isLoginSkip is written.
                boolean isSkip = preferenceHelper.getBool("isSkip", false);
                preferenceHelper.putBool("isLoginSkip", false);
                if (!isSkip) {
                    AppController.getInstance(mActivity).logout();
                    new SGDBHistory(mActivity).deleteAll();
                }
                break;

            case R.id.layoutFbConnected:
                // SSO_WITH_FALLBACK tries the installed Facebook app first and falls back to a web
                // login dialog.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.SSO_WITH_FALLBACK);
                LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
                break;

            case R.id.musicSwitcher:
                // Each switch case flips the view first and then stores the view's new state, so
                // the stored value matches what is shown.
                musicSwitcher.setOn(!musicSwitcher.isOn());
                AppController.getInstance(mActivity).setMusicOn(musicSwitcher.isOn());
                // Background music starts or stops at once rather than on the next screen.
                if (musicSwitcher.isOn()) {
                    mActivity.playMainSoundBackground();
                } else {
                    mActivity.stopMainSoundBackground();
                }
                break;

            case R.id.soundEffectsSwitcher:
                soundEffectsSwitcher.setOn(!soundEffectsSwitcher.isOn());
                AppController.getInstance(mActivity).setSoundEffectsOn(soundEffectsSwitcher.isOn());
                break;

            case R.id.vibrationSwitcher:
                vibrationSwitcher.setOn(!vibrationSwitcher.isOn());
                AppController.getInstance(mActivity).setVibrationOn(vibrationSwitcher.isOn());

                // A 500 ms vibration runs on every tap of this switch, whether it was just turned
                // on or off.
                Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login screen's result to the callback manager; without this the callback
        // registered in registerCallBackFb is never invoked.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

    }

    private void registerCallBackFb() {
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // The token and user id come from the same access token; the token is what
                        // the server link call receives.
                        String facebook_token = loginResult.getAccessToken().getToken();
                        String facebook_id = loginResult.getAccessToken()
                                .getUserId();

                        letMakeAppLoginFacebook(facebook_id, facebook_token);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error only log, so the status label keeps its previous text.
                        Log.e("onCancel", "facebook login canceled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("onError", "facebook login failed error");
                    }
                });
    }

    private void letMakeAppLoginFacebook(String facebook_id, final String facebook_token) {
        APIConnection.linkToFacebook(mActivity, facebook_token, new OkHttpResponseListener() {
            @Override
            public void onError(String message) {
                // A null message leaves the label unchanged; any other failure shows
                // "Disconnected" in red.
                if (message != null) {
                    txtConnectStatus.setText("Disconnected");
                    txtConnectStatus.setBackgroundResource(R.drawable.btn_red_corners);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    // A reply that has an "errors" key counts as a failure even though the request
                    // itself succeeded, and the label is left as it was.
                    if (jobject.has("errors")) {
                        // The errors value is read as a string and parsed again as an array. Each
                        // entry gets a trailing newline, so ["a","b"] becomes "a\nb\n" in the
                        // dialog.
                        JSONArray jsonArray = new JSONArray(jobject.getString("errors"));
                        String errors = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            errors += jsonArray.getString(i) + "\n";
                        }
                        new MaterialDialog.Builder(mActivity)
                                .title("")
                                .content(errors)
                                .positiveText("Close")
                                .show();

                    } else {
                        // Only a reply without "errors" counts as linked: the label turns green
                        // and the reply is stored.
                        txtConnectStatus.setText("Connected");
                        txtConnectStatus.setBackgroundResource(R.drawable.btn_green_corners);
                        saveLoginFacebookInfo(result, facebook_token);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so the label and stored data stay unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the server reply into AppController. The account type becomes "facebook" once the
     * reply parses, and every other field is written only when its key is present, so a missing
     * key keeps the old stored value.
     */
    private void saveLoginFacebookInfo(String result, String fbToken) {
        try {
            JSONObject jobject = new JSONObject(result);

            AppController.getInstance(mActivity).setAccType("facebook");
            if (jobject.has("username")) {
                AppController.getInstance(mActivity).setUserName(
                        jobject.optString("username"));
            }
            if (jobject.has("token")) {
                AppController.getInstance(mActivity).setToken(
                        jobject.optString("token"));
            }

            if (jobject.has("name")) {
                AppController.getInstance(mActivity).setName(
                        jobject.optString("name"));
            }

            if (jobject.has("email")) {
                AppController.getInstance(mActivity).setEmail(
                        jobject.optString("email"));
            }

            if (jobject.has("score")) {
                AppController.getInstance(mActivity).setScore(
                        jobject.optString("score"));
            }

            if (jobject.has("level")) {
                AppController.getInstance(mActivity).setLevel(
                        jobject.optString("level"));
            }

            if (jobject.has("profile_picture")) {
                AppController.getInstance(mActivity).setProfilePicture(
                        jobject.optString("profile_picture"));
            }

            if (jobject.has("cover_picture")) {
                AppController.getInstance(mActivity).setCoverPicture(
                        jobject.optString("cover_picture"));
            }

            if (jobject.has("active_title")) {
                AppController.getInstance(mActivity).setActiveTitle(
                        jobject.optString("active_title"));
            }

            if (jobject.has("titles_list")) {
                // getJSONArray throws if titles_list is not an array, which also skips the
                // Facebook token write below.
                JSONArray jsonArray = jobject.getJSONArray("titles_list");
                AppController.getInstance(mActivity).setTitlesList(jsonArray);
            }

            if (fbToken != null) {
                AppController.getInstance(mActivity).setFbToken(fbToken);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
