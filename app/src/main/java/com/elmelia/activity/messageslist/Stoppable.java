/*
 * Declares one no-argument stop operation for implementers to provide.
 */
package com.elmelia.activity.messageslist;

public interface Stoppable {
	void stop();
}
