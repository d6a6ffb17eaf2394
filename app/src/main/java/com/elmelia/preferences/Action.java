/*
 * Defines a single callback method taking no arguments and returning nothing.
 */
package com.elmelia.preferences;

public interface Action {
	void perform();
}
