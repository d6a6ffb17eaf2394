/*
 * Four values, None, More, Loading and Less, which ExpandState wraps.
 */
package com.elmelia.activity.messagecompose;

public enum LoadMoreState {
	None,
	More,
	Loading,
	Less;
}
