/*
 * Callback with no arguments, fired after some watched state has changed.
 */
package com.elmelia.activity.messageactivity.callbacks;

public interface ChangeListener {
	void onChanged();
}
