/*
 * Callback interface with a single method that takes no arguments and returns nothing.
 */
package com.elmelia.mbox;

public interface Listener {
	void execute();
}
