/*
 * Declares one no-argument dispose operation for implementers to provide.
 */
package com.elmelia.activity.messageslist;

public interface Disposable {
	void dispose();
}
