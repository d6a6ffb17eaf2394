/*
 * Lists four expand states: None, More, Loading and Less.
 */
package com.elmelia.activity.messagecompose;

public enum ExpandState {
	None,

	More,

	Loading,

	Less,
}
