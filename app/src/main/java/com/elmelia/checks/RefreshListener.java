/*
 * Callback that ConnectionRegistry resolves and calls after each registry change.
 */
package com.elmelia.checks;

public interface RefreshListener {
	void onRefresh();
}
