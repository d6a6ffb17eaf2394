/*
 * Builds a PendingIntent that opens this activity in a new, cleared task, carrying a notification
 * id. When the activity is created it cancels that notification and finishes straight away.
 */
package com.elmelia.testing.experiments;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TestNotificationActivity extends Activity {
    public static final String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";

    public static PendingIntent createCancelActivityIntent(int messageNumber, Context context) {
        Intent intent = new Intent(context, TestNotificationActivity.class);

        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_NOTIFICATION_ID, messageNumber);
        // Every id uses request code 0, and extras don't count when intents are compared. So each
        // call cancels the previous PendingIntent, and only the newest one still works.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If the extra is missing, -1 is passed to cancel as the id.
        int notificationId = getIntent().getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        notificationManager.cancel(notificationId);
        finish();
    }
}
