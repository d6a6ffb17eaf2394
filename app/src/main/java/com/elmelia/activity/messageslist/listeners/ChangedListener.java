/*
 * Callback contract with a single no-argument method, invoked to signal that something changed.
 */
package com.elmelia.activity.messageslist.listeners;

public interface ChangedListener {
	void onChanged();
}
