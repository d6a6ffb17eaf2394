/*
 * Declares one no-argument reset operation for implementers to provide.
 */
package com.elmelia.activity.messageslist;

public interface Resettable {
	void reset();
}
