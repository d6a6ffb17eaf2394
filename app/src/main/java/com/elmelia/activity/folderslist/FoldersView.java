/*
 * Operations the presenter calls on the folders screen to show toasts, errors, loading state and
 * scroll position.
 */
package com.elmelia.activity.folderslist;

public interface FoldersView {
	void showToast(String text);

	void reloadFolders();

	void reportError(Exception error);

	void scrollToPosition(int lastSelectedFolder);
}
