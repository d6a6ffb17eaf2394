/*
 * Boolean value that can be read and observed for changes.
 */
package com.elmelia.flags;

public interface ObservableFlag {
	boolean getValue();

	void addListener(FlagListener l);
}
