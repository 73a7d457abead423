// Stand-in for the Facebook Android SDK's LoginBehavior.
package com.facebook.login;

public enum LoginBehavior {
    SSO_WITH_FALLBACK,
    SUPPRESS_SSO
}
