/*
 * Keeps the last screen on or off broadcast in the static screenState, using one shared receiver
 * that register adds and unregister removes. A screen-on broadcast also notifies unread-change
 * listeners.
 */
package com.elmelia.widget.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.widget.api.UnreadChangeListener;

public class ScreenReceiver extends BroadcastReceiver {
	public static int SCREEN_ON_STATE = 1;
	public static int SCREEN_OFF_STATE = 0;
	public static int UNKNOWN_STATE = -1;
	
	/**
	 * Starts as UNKNOWN_STATE and goes back to it on each unregister.
	 */
	public static int screenState = UNKNOWN_STATE;

    private static ScreenReceiver receiver;

    /**
     * Registers at most once. Later calls do nothing while a receiver is held.
     */
    public static void register(){
    	if (receiver == null) {
    		Track.me("WidgetView", "Start screen receiver");
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			receiver = new ScreenReceiver();
			ServiceLocator.get(Context.class).registerReceiver(receiver, filter);
		}
    }

    public static void unregister() {
    	// Reset before the null check, so the state reads unknown even when no receiver was held.
    	screenState = UNKNOWN_STATE;
        if (receiver != null) {
        	try {
        		Track.me("WidgetView", "Stop screen receiver");
                ServiceLocator.get(Context.class).unregisterReceiver(receiver);
			} finally {
				// Cleared in finally, so even if unregisterReceiver throws, a later register call
				// can register a new receiver.
				receiver = null;
			}
        }
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        	screenState = SCREEN_OFF_STATE;
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
        	screenState = SCREEN_ON_STATE;
        	// Only screen-on also dispatches onUnreadChanged to listeners.
        	ServiceLocator.get(EventBus.class).getDispatcher(UnreadChangeListener.class).onUnreadChanged();
        } else {
        	Track.me("WidgetView", "Unknown action: %s", action);
            // Unknown actions leave screenState unchanged and skip the state log.
            return;
        }
        // Logs the numeric state: 1 after screen-on, 0 after screen-off.
        Track.me("WidgetView", "Screen ON: %d", screenState);
	}

}
