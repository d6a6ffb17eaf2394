/*
 * Mutable holder for one LoadMoreState value, set at construction and changeable afterwards.
 */
package com.elmelia.activity.messagecompose;

public class ExpandState {
	public LoadMoreState state;

	public ExpandState(LoadMoreState state) {
		this.state = state;
	}
}
