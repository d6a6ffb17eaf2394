/*
 * Declares one no-argument clear operation for implementers to provide.
 */
package com.elmelia.activity.messageslist;

public interface Clearable {
	void clear();
}
