// Stand-in for the Facebook Android SDK's CallbackManager.
package com.facebook;

import android.content.Intent;

/** Takes the activity results of logins and shares to the callbacks registered with it. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
