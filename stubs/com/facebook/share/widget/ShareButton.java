// Stand-in for the Facebook Android SDK's ShareButton; the app runs its own share on a tap.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ShareButton extends Button {

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
