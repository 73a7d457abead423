// Stand-in for the Facebook Android SDK's FacebookSdk (sign-in service, not rebuilt).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** The stand-in needs no set-up. */
    public static void sdkInitialize(Context context) {
    }
}
