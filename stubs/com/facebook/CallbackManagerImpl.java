// Stand-in for the Facebook Android SDK's CallbackManager implementation.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.lang.reflect.Method;

public class CallbackManagerImpl implements CallbackManager {

    /** Turns an activity result into a call on a FacebookCallback. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler != null) {
            handler.onActivityResult(resultCode, data);
        }
        return handler != null;
    }

    /**
     * Posts a result to onActivityResult of the activity or support fragment that started the
     * request, as the SDK's own screen does when it closes.
     */
    public static void returnResult(final Object caller, final int requestCode, final int resultCode,
            final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (caller instanceof Fragment) {
                    ((Fragment) caller).onActivityResult(requestCode, resultCode, data);
                    return;
                }
                try {
                    // Activity.onActivityResult is protected.
                    Method method = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(caller, requestCode, resultCode, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
