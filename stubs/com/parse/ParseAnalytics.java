// Stand-in for the Parse Android SDK's ParseAnalytics (analytics service, plain stand-in).
package com.parse;

import android.content.Intent;

public final class ParseAnalytics {

    /** Nothing is recorded. */
    public static void trackAppOpened(Intent intent) {
    }
}
