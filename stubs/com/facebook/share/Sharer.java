// Stand-in for the Facebook Android SDK's Sharer.
package com.facebook.share;

public interface Sharer {

    /** Result of a finished share. */
    final class Result {
    }
}
