/*
 * Tracks whether the screen is on or off for the widget code. register installs one shared
 * receiver for screen-on and screen-off broadcasts on the Context from ServiceLocator, and
 * unregister removes it and resets the recorded state. Each broadcast updates the static
 * screenState, and a screen-on event is also forwarded to the ScreenOnListener held by the
 * EventDispatcher.
 */
package com.elmelia.widget.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.widget.api.ScreenOnListener;

public class ScreenReceiver extends BroadcastReceiver {

	public static int STATE_ON = 1;
	public static int STATE_OFF = 0;
	public static int STATE_UNKNOWN = -1;
	/**
	 * Holds STATE_UNKNOWN until a broadcast arrives, and again after unregister.
	 */
	public static int screenState = STATE_UNKNOWN;

	private static ScreenReceiver instance;

	public static void register() {
		// The null check makes repeated calls register only one receiver.
		if (instance == null) {
			Track.me("WidgetView", "Start screen receiver");
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);

			instance = new ScreenReceiver();

			Context context = ServiceLocator.get(Context.class);
			context.registerReceiver(instance, filter);
		}
	}

	public static void unregister() {
		screenState = STATE_UNKNOWN;
		if (instance != null) {
			try {
				Track.me("WidgetView", "Stop screen receiver");
				Context context = ServiceLocator.get(Context.class);
				context.unregisterReceiver(instance);
			} finally {
				// Cleared in finally so that even if unregisterReceiver throws, a later register
				// creates and registers a fresh receiver.
				instance = null;
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_SCREEN_OFF)) {
			screenState = STATE_OFF;
		} else if(action.equals(Intent.ACTION_SCREEN_ON)) {
			screenState = STATE_ON;
			ServiceLocator.get(EventDispatcher.class).getListener(ScreenOnListener.class).onScreenOn();
		} else {
			Track.me("WidgetView", "Unknown action: %s", action);
			// Unrecognised actions leave screenState unchanged and skip the state log below.
			return;
		}
		Track.me("WidgetView", "Screen ON: %d", screenState);
	}
}
