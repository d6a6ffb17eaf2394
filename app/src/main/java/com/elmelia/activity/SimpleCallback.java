/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package com.elmelia.activity;

public interface SimpleCallback {
	void call();
}
