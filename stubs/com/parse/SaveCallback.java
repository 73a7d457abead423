// Stand-in for the Parse Android SDK's SaveCallback.
package com.parse;

public interface SaveCallback {

    /** e is null when the save succeeded. */
    void done(ParseException e);
}
