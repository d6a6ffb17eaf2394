/*
 * Receives a broadcast with a NotificationId extra, logs it, and cancels that notification through
 * NewMailFacade. A missing extra passes -1 to cancelNotification.
 */
package com.elmelia.newmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("NotificationId", -1);
		Track.me("Navigation", "[notification] onReceive, id = %s", id);
		NewMailFacade.cancelNotification(id);
	}

}
