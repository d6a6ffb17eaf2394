/*
 * Base flow for moving messages to a per-account folder saved in preferences. start stores the
 * uids; if a folder is already saved, the move happens at once, otherwise the folder list opens
 * and the chosen path is saved and used. Subclasses supply the request code, where the folder is
 * stored, and whether it is required. The move itself is delegated to an inner FolderChooser.
 */
package com.elmelia.foldersel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.MailboxOperations;

public abstract class FolderPicker implements ActivityResultListener {

	private ActivityCallback activity;
	protected String account;
	private String[] uids;
	private int requestCode;
	private FolderChooser chooser;

	public FolderPicker(ActivityCallback activity, String account, MailboxOperations messageMover, EventBus eventBus) {
		this.activity = activity;
		this.account = account;
		chooser = new FolderChooser(activity, account, messageMover, eventBus);
		// getRequestCode runs inside this constructor, before subclass fields are set, so
		// overrides must return a value that needs no instance state.
		requestCode = getRequestCode();
	}

	protected abstract int getRequestCode();

	public void start(String[] uids) {
		this.uids = uids;
		pickFolder();
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// Results carrying other request codes belong to other listeners and are ignored here.
		if (requestCode != this.requestCode) {
			return;
		}

		if (data == null) {
			if (isFolderRequired()) {
				Toaster.showToast(Strings.noSpamFolderSelected());
			} else {
				Toaster.showToast(Strings.noFolderSelected());
			}
			return;
		}

		String path = data.getStringExtra("Path");
		if (path == null) {
			return;
		}

		// Saving before moving means the next start skips the folder list.
		setFolder(path);

		applyFolder(path);
	}

	private void pickFolder() {
		String path = getFolder();
		if (StringUtils.isNullOrEmpty(path)) {
			Intent intent = FoldersListActivity.createIntent(requestCode, account, "/", uids);
			activity.startActivityForResult(intent, requestCode, this);
		} else {
			applyFolder(path);
		}
	}

	private void applyFolder(String path) {
		chooser.setUids(uids);
		// the pick's messages move once: the message view hands a result to the pick's listener and to its pickers
		uids = null;
		chooser.moveMessages(path, isFolderRequired());
	}

	protected abstract boolean isFolderRequired();

	protected abstract void setFolder(String folder);

	protected abstract String getFolder();

	protected Context getContext() {
		return activity.getContext();
	}

}
