/*
 * Declares a single no-argument event callback.
 */
package com.elmelia.spam;

public interface Callback2 {
	void onEvent();
}
