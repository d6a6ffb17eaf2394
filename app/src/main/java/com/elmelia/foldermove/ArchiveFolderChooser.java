/*
 * Supplies the archive settings that FolderChooser asks for: request code 35, an optional choice,
 * and a saved folder kept in the archive fields of the account's AccountPreferences.
 */
package com.elmelia.foldermove;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.FolderOperations;
import com.elmelia.preferences.AccountPreferences;

public class ArchiveFolderChooser extends FolderChooser {

	public ArchiveFolderChooser(UiHost activity, String account, FolderOperations accountModel, EventBus eventBus) {
		super(activity, account, accountModel, eventBus);
	}

	@Override
	protected int getRequestCode() {
		return 35;
	}

	@Override
	protected void saveChoice(String folder, String displayName) {
		// Loads the preferences, sets both archive fields and saves them, so a later pick that
		// finds a non-empty archiveFolder skips the folder list.
		AccountPreferences preferences = AccountPreferences.load(account);
		preferences.archiveFolder = folder;
		preferences.archiveName = displayName;
		preferences.save();
	}

	@Override
	protected boolean isRequired() {
		return false;
	}

	@Override
	protected String getSavedFolder() {
		AccountPreferences preferences = AccountPreferences.load(account);
		return preferences.archiveFolder;
	}
}
