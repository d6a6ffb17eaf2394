/*
 * Builds a broadcast PendingIntent carrying a notification id, and cancels that notification when
 * the broadcast arrives, with no UI involved.
 */
package com.elmelia.testing.experiments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TestNotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";

    public static PendingIntent createCancelBroadcastIntent(int messageNumber, Context context) {
        Intent intent = new Intent(context, TestNotificationBroadcastReceiver.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, messageNumber);
        // Request code 0 is shared by every id, so FLAG_CANCEL_CURRENT voids any earlier
        // PendingIntent made here.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra falls back to -1, which is then cancelled as an id.
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        notificationManager.cancel(notificationId);
    }
}
