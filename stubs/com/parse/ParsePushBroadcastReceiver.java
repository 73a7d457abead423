// Stand-in for the Parse Android SDK's ParsePushBroadcastReceiver (push service, plain stand-in).
package com.parse;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands push broadcasts to onPushReceive / onPushOpen. */
public class ParsePushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.parse.push.intent.RECEIVE".equals(intent.getAction())) {
            onPushReceive(context, intent);
        } else if ("com.parse.push.intent.OPEN".equals(intent.getAction())) {
            onPushOpen(context, intent);
        }
    }

    /** Shows the notification getNotification gives, if any. */
    protected void onPushReceive(Context context, Intent intent) {
        Notification notification = getNotification(context, intent);
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
        }
    }

    /** The stand-in opens nothing. */
    protected void onPushOpen(Context context, Intent intent) {
    }

    /** The stand-in builds no notification of its own. */
    protected Notification getNotification(Context context, Intent intent) {
        return null;
    }
}
