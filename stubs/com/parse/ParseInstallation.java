// Stand-in for the Parse Android SDK's ParseInstallation (push service, plain stand-in).
package com.parse;

import android.os.Handler;
import android.os.Looper;

/** This device's installation. Nothing is sent to a server, so every save succeeds. */
public class ParseInstallation {
    private static final ParseInstallation CURRENT = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public void put(String key, Object value) {
    }

    /** Reports success on the main thread. */
    public void saveInBackground(final SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
