/*
 * Declares one no-argument refresh operation for implementers to provide.
 */
package com.elmelia.activity.messageslist;

public interface Refreshable {
	void refresh();
}
