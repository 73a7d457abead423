// Stand-in for Flurry Analytics' FlurryAgent (analytics service, plain stand-in): records nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
