/*
 * Hands each broadcast and its context to NotificationClickHandler, the same handler
 * NotificationActivityReceiver calls.
 */
package com.elmelia.newmail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationClickHandler.handle(context, intent);
    }
}
