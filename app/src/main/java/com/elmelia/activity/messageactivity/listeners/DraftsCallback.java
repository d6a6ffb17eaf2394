/*
 * Called by DraftList after each change to its entries.
 */
package com.elmelia.activity.messageactivity.listeners;

public interface DraftsCallback {
	void onChanged();
}
