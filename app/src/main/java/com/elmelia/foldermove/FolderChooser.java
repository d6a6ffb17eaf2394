/*
 * Picks a destination folder for the array given to startPick and passes it to FolderMover.
 * startPick stores the array, and pickFolder then either uses the subclass's saved folder at once
 * or opens FoldersListActivity with the subclass's request code and waits for onResult. A result
 * with a Path extra is stored through saveChoice and then applied. Subclasses supply the request
 * code, whether the folder is required, and where the choice is kept.
 */
package com.elmelia.foldermove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.UiHost;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ErrorMessages;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.FolderOperations;

public abstract class FolderChooser implements ActivityResultListener {

	private UiHost activity;
	protected String account;
	private FolderMover mover;
	private int requestCode;
	private String[] folders;

	public FolderChooser( UiHost host, String account, FolderOperations accountModel, EventBus eventBus) {
		this.activity = host;
		this.account = account;
		mover = new FolderMover(activity, account, accountModel, eventBus);
		// This runs from the constructor, so a subclass override runs before that subclass's own
		// fields are set; the overrides shown here return constants.
		requestCode = getRequestCode();
	}

	protected Context context() {
		return activity.getContext();
	}

	private void applyFolder(String folder) {
		mover.setFolders(folders);
		// the pick's messages move once: the messages list hands a result to the pick's listener and to its operations
		folders = null;
		mover.moveTo(folder, isRequired());
	}

	private void pickFolder() {
		String folder = getSavedFolder();
		// A null or empty saved folder opens the folder list rooted at "/". Otherwise the move
		// starts with no screen shown.
		if (StringUtils.isNullOrEmpty(folder)) {
			Intent intent = FoldersListActivity.createIntent(requestCode, account, "/", folders);
			activity.startActivityForResult(intent, requestCode, this);
		} else {
			applyFolder(folder);
		}
	}

	protected abstract int getRequestCode();

	@Override
	public void onResult( int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// A result for any other request code does nothing here.
		if (requestCode != this.requestCode) {
			return;
		}

		if (data == null) {
			if (isRequired()) {
				ErrorMessages.show(Strings.requiredFolderNotSelected());
			} else {
				ErrorMessages.show(Strings.folderNotSelected());
			}
		} else {
			String folder = data.getStringExtra("Path");
			String displayName = data.getStringExtra("Name");
			// A result with no Path extra is neither saved nor moved. displayName may be null and
			// is stored as it is.
			if (folder != null) {
				saveChoice(folder, displayName);
				applyFolder(folder);
			}
		}
	}

	protected abstract void saveChoice(String folder, String displayName);

	public void startPick(String[] folders) {
		this.folders = folders;
		pickFolder();
	}

	protected abstract boolean isRequired();

	protected abstract String getSavedFolder();
}
