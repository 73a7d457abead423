// Stand-in for the Facebook Android SDK's ShareDialog (sharing service, not rebuilt).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** Reports every share as done; the result reaches the fragment's onActivityResult. */
public class ShareDialog {
    private static final int REQUEST_CODE = 0xFACF;
    private final Fragment fragment;

    public enum Mode {
        FEED
    }

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Share results handed to callbackManager go to callback. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        callback.onSuccess(new Sharer.Result());
                    }
                });
    }

    public void show(ShareLinkContent content, Mode mode) {
        CallbackManagerImpl.returnResult(fragment, REQUEST_CODE, Activity.RESULT_OK, null);
    }
}
