package com.elmelia.events;

/**
 * Told that the options menu must be built again.
 */
public interface MenuRefreshListener {
	void onRefresh();
}
