/*
 * Integer tab ids 0 to 3, the same numbers TabType uses as codes.
 */
package com.elmelia.activity.folderslist;

public interface TabKinds {
	int folders = 0;
	int bookmarks = 1;
	int recentMoveTargets = 2;
	int local = 3;
}
