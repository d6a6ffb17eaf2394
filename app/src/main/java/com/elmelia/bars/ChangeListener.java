/*
 * Callback that ErrorStore fires after it sets or clears its error.
 */
package com.elmelia.bars;

public interface ChangeListener {
	void onChanged();
}
