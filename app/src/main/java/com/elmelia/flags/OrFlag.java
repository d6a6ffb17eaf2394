/*
 * Composite flag that is true when any child flag is true.
 */
package com.elmelia.flags;

public class OrFlag extends CompositeFlag {
	public OrFlag(ObservableFlag... flags) {
		super(flags);
	}

	@Override
	protected boolean evaluate() {
		// Starts at false, so with no child flags the result is false.
		boolean r = false;
		for (ObservableFlag f : flags) {
			r |= f.getValue();
		}
		return r;
	}
}
