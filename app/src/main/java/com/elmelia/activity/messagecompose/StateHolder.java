package com.elmelia.activity.messagecompose;

/**
 * Mutable holder, so code sharing this object can change the LoadMoreState it points to.
 */
public class StateHolder {
	public LoadMoreState state;

	public StateHolder(LoadMoreState state) {
		this.state = state;
	}
}
