/*
 * Callback with one no-argument method, onRefresh, for refresh notifications.
 */
package com.elmelia.mailparse;

public interface RefreshListener {
	void onRefresh();
}
