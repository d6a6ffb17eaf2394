/*
 * Callback with no arguments and no error detail, invoked through onError.
 */
package com.elmelia.activity.messageactivity.events;

public interface OnErrorListener {

	void onError();

}
