/*
 * Single-method callback with no arguments or result.
 */
package com.elmelia.drafts;

public interface SyncCallback {
	void execute();
}
