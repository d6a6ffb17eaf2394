/*
 * A Cancellable whose isCancelled returns false on every call, whatever module it holds.
 */
package com.elmelia.injection;

import com.elmelia.download.Cancellable;

class FalseCondition implements Cancellable {
	final AppModule module;

	FalseCondition(AppModule module) {

		this.module = module;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}
}
