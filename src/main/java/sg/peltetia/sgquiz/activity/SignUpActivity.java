/*
 * Reuses SignInActivity's screen, field checks and response handling. It shows the name field so
 * the name check applies, hides the reset link and sends a sign-up request instead of a sign-in.
 */
package sg.peltetia.sgquiz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import sg.peltetia.sgquiz.R;

import sg.peltetia.sgquiz.api.APIConnection;

/**
 * Signs up with name, e-mail and password, then goes on as SignInActivity does.
 */
public class SignUpActivity extends SignInActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etName.setVisibility(View.VISIBLE);
        findViewById(R.id.tvForgotPassword).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnSubmit)).setText("Sign up");
    }

    @Override
    protected void send(String email, String password) {
        // The name is trimmed here just as the field check trims it.
        APIConnection.signUp(etName.getText().toString().trim(), email, password, this);
    }
}
