/*
 * Single-method callback interface, onConfirmed, taking no arguments.
 */
package com.elmelia.activity.messagecompose;

public interface ConfirmListener {
	void onConfirmed();
}
