/*
 * Handles an alarm broadcast. Only when the sleepMode preference equals 2 does it take the shared
 * wake lock and start AppService; that service's onHandleIntent releases the hold once its work
 * ends. Any other mode just logs entry and exit.
 */
package com.elmelia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.preferences.Preferences;

public class OnAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Track.write("OnAlarmReceiver.onReceive =>", "Dev", "Wake");

		Preferences pref = Preferences.get();
		if (pref.sleepMode == 2) {
			WakefulIntentService.acquireWakeLock(context);
			Intent serviceIntent = new Intent(context, AppService.class);
			context.startService(serviceIntent);
		}

		Track.write("OnAlarmReceiver.onReceive <=", "Dev", "Wake");
	}
}
