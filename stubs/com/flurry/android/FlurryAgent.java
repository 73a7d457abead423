// Stand-in for Flurry Analytics' FlurryAgent (analytics service, plain stand-in): only counts open sessions.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    /** Sessions started and not yet ended. */
    public static int openSessions;

    public static void onStartSession(Context context) {
        openSessions++;
    }

    public static void onEndSession(Context context) {
        openSessions--;
    }
}
