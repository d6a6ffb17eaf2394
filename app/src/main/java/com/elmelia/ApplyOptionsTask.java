/*
 * Carries one edited FolderOption to FolderOptionsDialog.applyOptions when run. The dialog's
 * account, folder, updater and folderOptions are read when run executes, not at construction.
 */
package com.elmelia;

import com.elmelia.models.FolderOption;

class ApplyOptionsTask implements Runnable {
	final FolderOptionsDialog dialog;
	private final FolderOption options;

	ApplyOptionsTask(FolderOptionsDialog dialog, FolderOption options) {
		this.dialog = dialog;
		this.options = options;
	}

	@Override
	public void run() {
		FolderOptionsDialog.applyOptions(dialog.accountName, dialog.folderName, dialog.updater, options, dialog.folderOptions);
	}
}
