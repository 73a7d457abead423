/*
 * Collects an e-mail, a password and, when shown, a name, then either asks the server to reset the
 * password or sends the form through the overridable send hook. The activity is its own response
 * listener. onSuccess turns any server error string into a toast. Otherwise it parses the profile
 * JSON, wipes the previous account and its local history, stores the new account in AppController
 * and replaces the task with MainActivity. onError only toasts non-null errors, and the reset
 * listener routes its failures there too.
 */
package sg.peltetia.sgquiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseActivity;
import sg.peltetia.sgquiz.database.SGDBHistory;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;

/**
 * Signs in with e-mail and password, sent only when the e-mail is valid and the password (and a
 * shown name) not empty. On success the profile is stored as LoginActivity stores a
 * login and MainActivity opens; otherwise the server's error is shown.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, OkHttpResponseListener {
    /**
     * Protected so SignUpActivity can show the name field and read it when sending.
     */
    protected EditText etName;
    protected EditText etEmail;
    protected EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String email = etEmail.getText().toString().trim();
        // The reset request uses the trimmed e-mail as typed, and it is sent before the field
        // checks of the next branch are reached.
        if (v.getId() == R.id.tvForgotPassword) {
            APIConnection.resetPassword(email, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String response) {
                    // A successful HTTP reply can still carry server errors; getErrorString yields
                    // an empty string when there are none, and that picks the confirmation text.
                    String errors = Utils.getErrorString(response);
                    show(errors.equals("") ? "Check your e-mail to reset your password." : errors);
                }

                @Override
                public void onError(String error) {
                    SignInActivity.this.onError(error);
                }
            });
        } else if (!Utils.isValidEmail(email) || etPassword.length() == 0
                || etName.getVisibility() == View.VISIBLE && etName.getText().toString().trim().isEmpty()) {
            // Reached when the e-mail is invalid, the password is empty or the name field is shown
            // and blank. Only the password's length is tested, so spaces count. Because && binds
            // tighter than ||, a hidden name field is never checked.
            Toast.makeText(this, "Fill in each field, with a valid e-mail.", Toast.LENGTH_SHORT).show();
        } else {
            // The password goes out untrimmed, unlike the e-mail.
            send(email, etPassword.getText().toString());
        }
    }

    /**
     * Hook for the request: SignUpActivity overrides it to call signUp, and the response handling
     * below stays shared.
     */
    protected void send(String email, String password) {
        APIConnection.signIn(email, password, this);
    }

    @Override
    public void onSuccess(String response) {
        String errors = Utils.getErrorString(response);
        if (!errors.equals("")) {
            show(errors);
            return;
        }
        try {
            JSONObject profile = new JSONObject(response);
            SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
            helper.putBool("isSkip", false);
            helper.putBool("isLoginSkip", false);
            AppController app = AppController.getInstance(this);
            // logout and deleteAll run before any new value is written, so nothing of the previous
            // account, its local match history included, remains next to the new one.
            app.logout();
            new SGDBHistory(this).deleteAll();
            // optString stores an empty string for any missing key rather than failing.
            app.setUserName(profile.optString("username"));
            app.setToken(profile.optString("token"));
            app.setName(profile.optString("name"));
            app.setEmail(profile.optString("email"));
            app.setScore(profile.optString("score"));
            app.setLevel(profile.optString("level"));
            app.setProfilePicture(profile.optString("profile_picture"));
            app.setCoverPicture(profile.optString("cover_picture"));
            app.setActiveTitle(profile.optString("active_title"));
            // Without titles_list the titles read as empty, since logout already removed them.
            if (profile.has("titles_list")) {
                // If a title item lacks id or name this throws. The fields above stay stored,
                // MainActivity is not opened and the parser's message is shown.
                app.setTitlesList(profile.getJSONArray("titles_list"));
            }
            app.setAccType("email");
            // Clearing the task means Back from MainActivity cannot return to this screen.
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } catch (JSONException e) {
            show(e.getMessage());
        }
    }

    @Override
    public void onError(String error) {
        if (error != null) {
            show(error);
        }
    }

    private void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
