/*
 * Home screen list modes; BookmarksAdapter uses the mode to decide which trailing row to add.
 */
package com.elmelia.activity.home;

public enum HomeMode {
	Bookmarks, Recent, NewMail;
}
