/*
 * Declares a single cancel operation for work that can be stopped.
 */
package com.elmelia.mbox;

public interface Cancellable {

	void cancel();
}
