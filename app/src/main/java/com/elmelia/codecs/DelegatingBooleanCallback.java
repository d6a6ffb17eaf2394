/*
 * BooleanCallback that forwards every call, value unchanged, to the callback it wraps.
 */
package com.elmelia.codecs;

import com.elmelia.activity.BooleanCallback;

class DelegatingBooleanCallback implements BooleanCallback {
	private final BooleanCallback delegate;

	DelegatingBooleanCallback(BooleanCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void call(boolean isEnabled) {
		delegate.call(isEnabled);
	}
}
