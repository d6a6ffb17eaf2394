/*
 * Composite flag that is true only when every child flag is true.
 */
package com.elmelia.flags;

public class AndFlag extends CompositeFlag {
	public AndFlag(ObservableFlag... flags) {
		super(flags);
	}

	@Override
	protected boolean evaluate() {
		// Starts at true, so with no child flags the result is true; every child is read, even
		// after one is false.
		boolean r = true;
		for (ObservableFlag f : flags) {
			r &= f.getValue();
		}
		return r;
	}
}
