/*
 * Message operations a view registers in its EventHandler under this interface.
 * MenuActionDispatcher fetches it there and, of these methods, calls only printMessages,
 * moveFromSpam and snoozeMessages. Messages are identified by uid arrays, with account and folder
 * given as separate strings where an operation takes them.
 */
package com.elmelia.activity.menu;

import android.view.MenuItem;

import com.elmelia.SyncPolicy;

public interface MessageActions {
	void openFullMessage();

	void dispatchAction(int actionId, String account, String[] messageUids, MenuItem item);

	void saveAttachment(String account, String folder);

	void deleteMessages(String[] uids);

	void markUnread(String[] uids);

	void labelMessages();

	void markSpam(String account, String[] uids);

	void replyAll();

	void snoozeMessages(String[] uids);

	void hideMessages();

	void classifySender(String[] uids);

	void showTrackingInfo();

	void unflagMessages();

	void markNotSpam(String[] uids);

	void setStarred(String[] uids, boolean value);

	void setSpamState(String[] uids, boolean isSpam);

	void setSyncMode(String[] uids, SyncPolicy value);

	void markAsRead();

	void clearSelection();

	void flagMessages();

	void transferMessages(String account, String[] uids, Runnable runOnCompleted, boolean removeFromSource, boolean isCopy);

	void printMessages();

	void runTest();

	void moveToFolder(String account, String[] uids);

	void reloadMessages();

	void forwardAsAttachment(String[] messageUids);

	void moveFromSpam(String[] uids);
}
