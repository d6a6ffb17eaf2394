package com.elmelia.activity.messagecompose;

/**
 * Mutable holder, so code sharing this object can change the ExpandState it points to.
 */
public class StateHolder {
	public ExpandState state;

	public StateHolder(ExpandState state) {
		this.state = state;
	}
}
