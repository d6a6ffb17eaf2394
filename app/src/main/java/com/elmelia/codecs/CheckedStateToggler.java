/*
 * Runnable that flips the checked state of a StateListDrawable and then reports to a callback.
 */
package com.elmelia.codecs;

import android.graphics.drawable.StateListDrawable;

import com.jalnetor.commons.events.BooleanCallback;
import com.jalnetor.commons.utils.StateUtils;

class CheckedStateToggler implements Runnable {
	private final StateListDrawable drawable;
	private final BooleanCallback callback;

	CheckedStateToggler(StateListDrawable drawable, BooleanCallback callback) {
		this.drawable = drawable;
		this.callback = callback;
	}

	@Override
	public void run() {
		boolean doSet = true;
		// A present checked state is removed and an absent one is added; for example, an unchecked
		// drawable gains checked and the callback gets false.
		if (StateUtils.contains(drawable.getState(), android.R.attr.state_checked)) {
			doSet = false;
		}
		if (doSet) {
			StateUtils.add(drawable, android.R.attr.state_checked);
		} else {
			StateUtils.remove(drawable, android.R.attr.state_checked);
		}
		// reports whether the drawable was checked before the toggle
		callback.call(!doSet);
	}
}
