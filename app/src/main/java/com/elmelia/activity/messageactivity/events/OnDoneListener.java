/*
 * No-argument completion callback; DraftsList calls it after each list change.
 */
package com.elmelia.activity.messageactivity.events;

public interface OnDoneListener {

	void onDone();

}
