/*
 * Toggles the checked state of a state-list drawable and reports the change to a callback.
 */
package com.elmelia;

import android.graphics.drawable.StateListDrawable;

import com.jalnetor.commons.callbacks.BooleanCallback;
import com.jalnetor.commons.utils.DrawableStates;

class CheckToggleRunnable implements Runnable {
	private final StateListDrawable drawable;
	private final BooleanCallback listener;

	CheckToggleRunnable(StateListDrawable drawable, BooleanCallback listener) {
		this.drawable = drawable;
		this.listener = listener;
	}

	@Override
	public void run() {
		boolean checkedOn = DrawableStates.containsState(drawable.getState(), android.R.attr.state_checked);
		if (checkedOn) {
			DrawableStates.removeDrawableState(drawable, android.R.attr.state_checked);
		} else {
			DrawableStates.addDrawableState(drawable, android.R.attr.state_checked);
		}
		// The listener gets the state from before the flip, so a drawable that was checked becomes
		// unchecked and onResult receives true.
		listener.onResult(checkedOn);
	}
}
