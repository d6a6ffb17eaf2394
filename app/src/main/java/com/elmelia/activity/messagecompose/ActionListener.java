/*
 * Callback interface with a single onAction method that takes no arguments.
 */
package com.elmelia.activity.messagecompose;

public interface ActionListener {

	void onAction();

}
