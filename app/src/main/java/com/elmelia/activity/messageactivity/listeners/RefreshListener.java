/*
 * Callback with no arguments that asks the listener to refresh.
 */
package com.elmelia.activity.messageactivity.listeners;

public interface RefreshListener {
	void onRefresh();
}
