// Stand-in for the Parse Android SDK's ParsePushBroadcastReceiver: turns push intents into notifications and opens.
package com.parse;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * RECEIVE builds the notification with getNotification() and posts it (null posts nothing); OPEN calls onPushOpen();
 * DELETE (the notification was dismissed) does nothing.
 */
public class ParsePushBroadcastReceiver extends BroadcastReceiver {

    private static final String ACTION_RECEIVE = "com.parse.push.intent.RECEIVE";
    private static final String ACTION_OPEN = "com.parse.push.intent.OPEN";

    private static int notificationId = (int) (System.currentTimeMillis() & 0xffff);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            Notification notification = getNotification(context, intent);
            if (notification != null) {
                NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(nextId(), notification);
            }
        } else if (ACTION_OPEN.equals(action)) {
            onPushOpen(context, intent);
        }
    }

    private static synchronized int nextId() {
        return ++notificationId;
    }

    /** Starts the app's launcher activity with the push's extras. */
    protected void onPushOpen(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) return;
        if (intent.getExtras() != null) launch.putExtras(intent.getExtras());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    /** The notification to show for a push; null shows none. */
    protected Notification getNotification(Context context, Intent intent) {
        // Always null here, so a RECEIVE push never posts anything, whereas the SDK's version
        // builds a notification from the push's alert and title.
        return null;
    }
}
