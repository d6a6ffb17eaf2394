package com.elmelia.models;

/**
 * Called with no arguments to signal a refresh.
 */
public interface RefreshCallback {
	void onRefresh();
}
