package com.elmelia;

import android.graphics.drawable.StateListDrawable;

import com.jalnetor.commons.callbacks.BooleanCallback;
import com.jalnetor.commons.utils.StateSets;

class CheckToggleRunnable implements Runnable {
	private final StateListDrawable drawable;
	private final BooleanCallback listener;

	CheckToggleRunnable(StateListDrawable drawable, BooleanCallback listener) {
		this.drawable = drawable;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The listener gets the state from before the toggle. True means the drawable was checked
		// and is now unchecked.
		boolean checkedOn = StateSets.contains(drawable.getState(), android.R.attr.state_checked);
		if (checkedOn) {
			StateSets.removeState(drawable, android.R.attr.state_checked);
		} else {
			StateSets.addState(drawable, android.R.attr.state_checked);
		}
		listener.call(checkedOn);
	}
}
