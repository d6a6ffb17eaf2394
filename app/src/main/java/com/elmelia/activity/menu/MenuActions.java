/*
 * Declares the operations MenuClickHandler fetches from the EventSource on each click and forwards
 * to, passing message ids, a delete SyncPolicy or the account uid as each item needs.
 */
package com.elmelia.activity.menu;

import com.elmelia.SyncPolicy;

public interface MenuActions {

	void downloadAll();

	void runForAccount(String uid, String[] fullUids);

	void moveToFolder(String uid, String[] ids, Runnable runnable);

	void moveToSpam(String[] ids);

	/**
	 * Receives the SyncPolicy matching whichever delete menu item was tapped.
	 */
	void setDeleteMode(String[] ids, SyncPolicy deviceOnly);

	void setStarred(String[] ids, boolean starred);

	void refresh();

	void moveFromSpam(String[] uids);

	void setRead(String[] uids, boolean b);

	void composeNew();

	void archive(String[] uids);

	void selectAll();

	void deleteMessages(String[] uids);

	void clearFilters();

	void markNotSpam(String[] fullIds);

	void openFilters();

	void markAsSpam(String[] ids);

	void toggleStatus();

	void clearHistory();

	void showDetails();

	void runDiagnostics();

	void showDebugInfo();

	void runTest();
}
