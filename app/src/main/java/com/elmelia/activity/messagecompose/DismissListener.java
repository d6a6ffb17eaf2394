/*
 * Single-method callback interface, onDismissed, taking no arguments.
 */
package com.elmelia.activity.messagecompose;

public interface DismissListener {
	void onDismissed();
}
