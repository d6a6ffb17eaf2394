package com.elmelia.activity.menu;

import android.view.MenuItem;

import com.elmelia.SyncPolicy;

/**
 * The message list's menu and action bar commands, each carried out by the list of the current
 * folder.
 */
public interface MenuCommands {
	void onRetryUploads();

	void onCustomAction(int actionId, String account, String[] uids, MenuItem item);

	void onFolderOptions(String account, String path);

	void onMarkSpam(String account, String[] uids);

	void onRemove(String account, String[] uids, Runnable after, boolean notify, boolean clone);

	void onMoveToSmartInbox(String[] uids);

	/** Deletes the messages as the policy says (device only, device and server, or as the settings say). */
	void onMove(String[] uids, SyncPolicy target);

	void onSetSeen(String[] uids, boolean seen);

	void onRetrySent();

	void onMoveToSpam(String account, String[] uids);

	void onSecondaryAction(String[] uids);

	void onSetFlagged(String[] uids, boolean flagged);

	void onRefresh();

	void onForwardAsAttachments(String[] uids);

	void onFilter();

	void onSave(String[] uids);

	void onInvalidate();

	void onNotSpam(String[] uids);

	void onSettings();

	void onSpam(String[] uids);

	void onOpenThread();

	void onCategorize(String[] uids);

	void onSearch();

	void onSort();

	void onHelp();

	void onFeedback();

	void onDebug();
}
