package com.elmelia.concurrent;

import com.elmelia.async.CompletionSignal;

/**
 * Set once by the work it stands for; the CompletionGroup that holds it is told on each set.
 */
public class Signal implements CompletionSignal {
	private boolean isSet;
	private boolean value;
	CompletionGroup group;

	public void set(boolean value) {
		CompletionGroup g;
		synchronized (this) {
			this.value = value;
			this.isSet = true;
			g = group;
		}
		if (g != null) {
			g.check();
		}
	}

	@Override
	public void onComplete(boolean success) {
		set(success);
	}

	synchronized boolean isSet() {
		return isSet;
	}

	synchronized boolean getValue() {
		return value;
	}
}
