/*
 * Archive variant of the folder picker. The folder is kept in the account preferences as
 * archiveFolder, so the folder list opens only while none is saved. Because the folder is
 * optional, a pick that returns no intent shows the generic no-folder toast, and the move runs
 * with the spam flag off.
 */
package com.elmelia.foldersel;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.MailboxOperations;
import com.elmelia.preferences.AccountPreferences;

public class ArchiveFolderPicker extends FolderPicker {

	public ArchiveFolderPicker(ActivityCallback activity, String account, MailboxOperations messageMover, EventBus eventBus) {
		super(activity, account, messageMover, eventBus);
	}

	@Override
	protected int getRequestCode() {
		return 35;
	}

	@Override
	protected boolean isFolderRequired() {
		return false;
	}

	@Override
	protected String getFolder() {
		AccountPreferences preferences = AccountPreferences.load(account);
		return preferences.archiveFolder;
	}

	@Override
	protected void setFolder(String folder) {
		AccountPreferences preferences = AccountPreferences.load(account);
		preferences.archiveFolder = folder;
		preferences.save();
	}
}
