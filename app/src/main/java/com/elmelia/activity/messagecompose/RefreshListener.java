/*
 * Single-method callback interface for a refresh notice with no arguments.
 */
package com.elmelia.activity.messagecompose;

public interface RefreshListener {
	public void onRefresh();
}
