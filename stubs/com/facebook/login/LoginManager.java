// Stand-in for the Facebook Android SDK's LoginManager (sign-in service, not rebuilt).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Logs in with the account given by the system properties facebook.user_id and facebook.token,
 * or cancels when they are not set. The result reaches the caller's onActivityResult.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 0xFACE;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Login results handed to callbackManager go to callback. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new LoginResult(new AccessToken(
                                    data.getStringExtra("token"), data.getStringExtra("user_id"))));
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    /** There is no Facebook app or web dialog to choose between. */
    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment);
    }

    /** No session is kept. */
    public void logOut() {
    }

    private void logIn(Object caller) {
        String userId = System.getProperty("facebook.user_id");
        String token = System.getProperty("facebook.token");
        if (userId == null || token == null) {
            CallbackManagerImpl.returnResult(caller, REQUEST_CODE, Activity.RESULT_CANCELED, null);
        } else {
            CallbackManagerImpl.returnResult(caller, REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra("user_id", userId).putExtra("token", token));
        }
    }
}
