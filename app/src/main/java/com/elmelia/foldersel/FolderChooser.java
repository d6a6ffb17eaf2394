/*
 * Moves a set of message uids to a folder through MailboxOperations. The folder is either given
 * directly or picked by the user in the folder list activity. The uids are held in a field between
 * launching the picker and receiving its result, and moveMessages reads that field. Completion
 * arrives on a callback, is forwarded to postResult, and is shown on the UI thread by
 * ShowResultTask.
 */
package com.elmelia.foldersel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.Toaster;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.MailboxOperations;
import com.elmelia.recentfolders.RecentFolderCache;

public class FolderChooser implements ActivityResultListener {

	private String[] uids;
	private ActivityCallback activity;
	private String account;
	private MailboxOperations messageMover;
	EventBus eventBus;

	public FolderChooser(ActivityCallback activity, String account, MailboxOperations messageMover, EventBus eventBus) {
		this.activity = activity;
		this.account = account;
		this.messageMover = messageMover;
		this.eventBus = eventBus;
	}

	public void setUids(String[] uids) {
		this.uids = uids;
	}

	/**
	 * Does nothing when no uids are set or the array is empty. An exception thrown during the call
	 * opens the error screen, while later results arrive through ResultForwarder.
	 */
	public void moveMessages(String toFolder, boolean isSpam) {
		String[] uids = this.uids;
		if (CollectionUtils.isEmpty(uids)) {
			return;
		}
		try {
			Toaster.showToast(Strings.movingMessages());
			messageMover.copyMessages(uids, toFolder, isSpam, new ResultForwarder(this));
		}
		catch (Exception e) {
			ErrorActivity.showWithDetails(getContext(), e, "Move messages.");
		}
	}

	final Context getContext() {
		return activity.getContext();
	}

	/**
	 * Uses request code 19 and starts the listing at "/"; handleResult acts only on this code.
	 */
	public void chooseFolder(String[] uids) {
		this.uids = uids;
		Intent intent = FoldersListActivity.createIntent(19, account, "/", uids);
		activity.startActivityForResult(intent, 19, this);
	}

	public void moveTo(String[] uids, String toFolder) {
		this.uids = uids;
		moveMessages(toFolder, false);
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		handleResult(requestCode, resultCode, data);
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick moves nothing, and the stored uids stay in place.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 19: {

			if (data == null) {
				Toaster.showToast(Strings.noFolderSelected());
				return;
			}

			data.getStringArrayExtra("Uids");
			String path = data.getStringExtra("Path");
			String name = data.getStringExtra("Name");
			// A result without a path is dropped silently, unlike a missing intent, which shows a
			// toast.
			if (path == null) {
				return;
			}

			// The chosen folder is recorded as the most recent one before the move starts.
			ServiceLocator.get(RecentFolderCache.class).addOrMoveToTop(account, path, name);

			moveMessages(path, false);
			break;
		}
		}
	}

	void postResult(Task task) {
		runOnUi(new ShowResultTask(this, task));
	}

	private void runOnUi(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

}
