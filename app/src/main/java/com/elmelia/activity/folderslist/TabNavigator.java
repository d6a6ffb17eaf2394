/*
 * What TabRouter drives: show a folder for the given arguments, or close once the history is
 * empty.
 */
package com.elmelia.activity.folderslist;

public interface TabNavigator {
	void navigateTo(FoldersListArgs args);

    void finish();
}
