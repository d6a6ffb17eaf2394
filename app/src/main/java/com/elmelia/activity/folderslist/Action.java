/*
 * A single no-argument callback, run by FoldersListDialogs once the user confirms.
 */
package com.elmelia.activity.folderslist;

public interface Action {
	void run();
}
