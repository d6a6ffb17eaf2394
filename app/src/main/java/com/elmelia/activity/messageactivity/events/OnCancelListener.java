/*
 * Callback with no arguments, invoked through onCancel.
 */
package com.elmelia.activity.messageactivity.events;

public interface OnCancelListener {

	void onCancel();

}
