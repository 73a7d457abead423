/*
 * Entry screen that either forwards an already logged-in user to MainActivity or offers Facebook
 * login, links to sign-up and sign-in, and a skip option that creates a guest account. Both the
 * guest path and the Facebook path copy the fields of a server JSON reply into AppController, set
 * the account type and the isSkip and isLoginSkip flags through SharedPreferenceHelper, then
 * finish and open MainActivity. Facebook results arrive through onActivityResult, which hands them
 * to callbackManager so the callback registered in initialForFacebookLogin can send the Facebook
 * user id and token to the server via APIConnection.login.
 */
package sg.peltetia.sgquiz.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseActivity;
import sg.peltetia.sgquiz.database.SGDBHistory;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Created in initialForFacebookLogin and fed every activity result in onActivityResult; it stays
   * null when onCreate returned early because the user was already logged in.
   */
  CallbackManager callbackManager;
  private LoginButton btnLoginWithFacebook;
  private String avatar = "";
  private TextView tvSkip;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(this);
    // The two flags decide whether the logged-in check runs: isSkip false always checks, isSkip
    // true with isLoginSkip true checks too, and only isSkip true with isLoginSkip false shows
    // this screen without checking.
    boolean isSkip = preferenceHelper.getBool("isSkip", false);
    boolean isLoginSkip = preferenceHelper.getBool("isLoginSkip", false);
    if (!isSkip) {
      // Returning right after checkUserLogged has started MainActivity keeps the SDK setup and
      // layout inflation from running in an activity that is already finishing.
      if (checkUserLogged()) return;
    } else {
      if (isLoginSkip) {
        if (checkUserLogged()) return;
      }
    }
    // The Facebook SDK has to be initialised before the layout holding the LoginButton is
    // inflated.
    FacebookSdk.sdkInitialize(getApplicationContext());
    setContentView(R.layout.activity_login);
    initialForFacebookLogin();
    initialUI();
    setUpEventListener();
    findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivity(intent);
      }
    });
    findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(LoginActivity.this, SignInActivity.class);
        startActivity(intent);
      }
    });
    tvSkip = (TextView) findViewById(R.id.skip);
    // Html.fromHtml lets the or_skip string resource carry markup.
    tvSkip.setText(Html.fromHtml(getString(R.string.or_skip)));
    tvSkip.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The flag is read again at click time rather than reused from onCreate, so a value
        // written after onCreate is seen.
        boolean isSkip = new SharedPreferenceHelper(LoginActivity.this).getBool("isSkip", false);
        if (!isSkip) {
          // First skip: ask the server for a guest account through APIConnection.fakeAccount; the
          // listener below stores what comes back.
          APIConnection.fakeAccount(new OkHttpResponseListener() {
            @Override public void onSuccess(String responseString) {
              try {
                JSONObject response = new JSONObject(responseString);
                // Each field is copied only when present; optString turns non-string values into
                // text, so a score of 120 in the JSON is stored as "120".
                if (response.has("username")) {
                  AppController.getInstance(LoginActivity.this)
                      .setUserName(response.optString("username"));
                }
                if (response.has("token")) {
                  AppController.getInstance(LoginActivity.this).setToken(response.optString("token"));
                }
                if (response.has("name")) {
                  AppController.getInstance(LoginActivity.this).setName(response.optString("name"));
                }
                if (response.has("email")) {
                  AppController.getInstance(LoginActivity.this).setEmail(response.optString("email"));
                }
                if (response.has("score")) {
                  AppController.getInstance(LoginActivity.this).setScore(response.optString("score"));
                }
                if (response.has("level")) {
                  AppController.getInstance(LoginActivity.this).setLevel(response.optString("level"));
                }
                if (response.has("profile_picture")) {
                  AppController.getInstance(LoginActivity.this)
                      .setProfilePicture(response.optString("profile_picture"));
                }
                if (response.has("cover_picture")) {
                  AppController.getInstance(LoginActivity.this)
                      .setCoverPicture(response.optString("cover_picture"));
                }
                if (response.has("active_title")) {
                  AppController.getInstance(LoginActivity.this)
                      .setActiveTitle(response.optString("active_title"));
                }
                // The account type is set to guest whatever fields came back, and before
                // titles_list is read.
                AppController.getInstance(LoginActivity.this).setAccType("guest");
                if (response.has("titles_list")) {
                  // If titles_list is present but not an array, getJSONArray throws, the catch
                  // below only prints it, and the flags stay unset with no navigation, though the
                  // fields above are already stored.
                  JSONArray titleList = response.getJSONArray("titles_list");
                  AppController.getInstance(LoginActivity.this).setTitlesList(titleList);
                }
                SharedPreferenceHelper helper = new SharedPreferenceHelper(LoginActivity.this);
                // With both flags true, later launches run checkUserLogged and a later skip tap
                // goes straight to MainActivity without asking for another guest account.
                helper.putBool("isSkip", true);
                helper.putBool("isLoginSkip", true);
                finish();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            @Override public void onError(String error) {

            }
          });
        } else {
          // Already skipped once: open MainActivity without requesting another guest account.
          finish();
          Intent intent = new Intent(LoginActivity.this, MainActivity.class);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * Logs the Base64 SHA-1 digest of each signing certificate. With Base64.DEFAULT a 20-byte
   * digest gives 28 characters plus a newline.
   */
  private void getHashKey() {
    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.e("SG50>hashkey", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("name not found", e.toString());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only after it has started MainActivity and finished this activity; callers must
   * then stop, as the layout is never set up.
   */
  private boolean checkUserLogged() {
    boolean isUserLogged = AppController.getInstance(this).isLogged();
    if (isUserLogged) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
      return true;
    }
    return false;
  }

  private void initialForFacebookLogin() {

    // Initial for login facebook
    callbackManager = CallbackManager.Factory.create();

    //setup callback with status login
    if (callbackManager != null) {
      // This callback runs only when onActivityResult forwards the login activity's result to
      // callbackManager.
      LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
        @Override public void onSuccess(LoginResult loginResult) {

          //when login success, get accesstoken for request from  SG50 server
          String accessToken = loginResult.getAccessToken().getToken();
          // avatar is built from the Facebook user id as that user's large Graph picture address;
          // the id and token then go to the server.
          avatar = "https://graph.facebook.com/" + loginResult.getAccessToken().getUserId() + "/picture?type=large";
          letMakeAppLoginFacebook(loginResult.getAccessToken().getUserId(), accessToken);
        }

        @Override public void onCancel() {
          showFacebookLoginCancel();
        }

        @Override public void onError(FacebookException e) {
          showFacebookLoginError(e.toString());
        }
      });
    } else {
      Log.e("SG50_QUIZ", "LoginManager callbackManager NULL");
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Without this forwarding the Facebook login result never reaches the registered callback.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  private void initialUI() {
    btnLoginWithFacebook = (LoginButton) findViewById(R.id.btnLoginFacebook);
    // Padding is in pixels: 10 left and right, 25 top and bottom.
    btnLoginWithFacebook.setPadding(10, 25, 10, 25);
  }

  private void setUpEventListener() {

    // The LoginButton runs its own login on click with these read permissions and reports back
    // through the callback registered on LoginManager.
    btnLoginWithFacebook.setReadPermissions(
        Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.btnLoginFacebook) {
      // SSO_WITH_FALLBACK tries the installed Facebook app first and falls back to a web dialog;
      // the permission list matches the one in setUpEventListener.
      LoginManager.getInstance().setLoginBehavior(LoginBehavior.SSO_WITH_FALLBACK);
      LoginManager.getInstance()
          .logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
    }
  }

  private void showFacebookLoginError(String error) {
    Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
  }

  private void showFacebookLoginCancel() {
    Toast.makeText(LoginActivity.this, "Cancel", Toast.LENGTH_LONG).show();
  }

  /**
   * Let make a request for facebook login to our server
   *
   * @param fbUserId the Facebook user id
   * @param fbAccessToken the Facebook access token
   */
  private void letMakeAppLoginFacebook(String fbUserId, final String fbAccessToken) {
    // The raw reply goes to saveLoginFacebookInfoAndStart together with the Facebook token; an
    // error with a null message shows nothing.
    APIConnection.login(fbUserId, fbAccessToken, new OkHttpResponseListener() {
      @Override public void onSuccess(String responseString) {

        Log.i("SG50_QUIZ", responseString);

        saveLoginFacebookInfoAndStart(responseString, fbAccessToken);
      }

      @Override public void onError(String error) {
        if (error != null) {
          showFacebookLoginError(error);
        }
      }
    });
  }

  private void saveLoginFacebookInfoAndStart(String responseString, String fbToken) {
    try {
      SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
      // Flags are cleared and logout() and SGDBHistory.deleteAll() run before the reply is parsed,
      // so they take effect even if parsing then fails; a JSONException skips the remaining
      // fields, the account type and the navigation.
      helper.putBool("isSkip", false);
      helper.putBool("isLoginSkip", false);
      AppController.getInstance(LoginActivity.this).logout();
      new SGDBHistory(this).deleteAll();
      JSONObject response = new JSONObject(responseString);
      if (response.has("username")) {
        AppController.getInstance(LoginActivity.this).setUserName(response.optString("username"));
      }
      if (response.has("token")) {
        AppController.getInstance(LoginActivity.this).setToken(response.optString("token"));
      }
      if (response.has("name")) {
        AppController.getInstance(LoginActivity.this).setName(response.optString("name"));
      }
      if (response.has("email")) {
        AppController.getInstance(LoginActivity.this).setEmail(response.optString("email"));
      }
      if (response.has("score")) {
        AppController.getInstance(LoginActivity.this).setScore(response.optString("score"));
      }
      if (response.has("level")) {
        AppController.getInstance(LoginActivity.this).setLevel(response.optString("level"));
      }
      if (response.has("profile_picture")) {
        AppController.getInstance(LoginActivity.this).setProfilePicture(response.optString("profile_picture"));
      }
      if (response.has("cover_picture")) {
        AppController.getInstance(LoginActivity.this).setCoverPicture(response.optString("cover_picture"));
      }
      if (response.has("active_title")) {
        AppController.getInstance(LoginActivity.this).setActiveTitle(response.optString("active_title"));
      }
      if (response.has("titles_list")) {
        JSONArray titleList = response.getJSONArray("titles_list");
        AppController.getInstance(LoginActivity.this).setTitlesList(titleList);
      }

      // The Facebook token is stored only when non-null.
      if (fbToken != null) {
        AppController.getInstance(this).setFbToken(fbToken);
      }

      // Unlike the guest path, the account type is set after all fields, so a titles_list that is
      // not an array leaves it unset.
      AppController.getInstance(LoginActivity.this).setAccType("facebook");

      // Calling finish() before startActivity still works, because the activity stays usable as a
      // context until it is destroyed.
      finish();
      startActivity(new Intent(this, MainActivity.class));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
