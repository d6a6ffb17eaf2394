/*
 * Picks the account's spam folder and moves messages there with the spam flag set, storing the
 * choice in the account preferences as spamFolder. Until the plugin notice has been marked as
 * shown, start first shows that notice and continues only from its OK callback.
 */
package com.elmelia.foldersel;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Strings;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.MailboxOperations;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class SpamFolderPicker extends FolderPicker {

	public SpamFolderPicker(ActivityCallback activity, String account, MailboxOperations messageMover, EventBus eventBus) {
		super(activity, account, messageMover, eventBus);
	}

	@Override
	public void start(String[] uids) {
		Preferences preferences = Preferences.loadCopy();
		if (preferences.isSpamPluginAdvertised) {
			startPicking(uids);
		} else {
			// The loaded preferences copy is handed to the task, which sets the advertised flag on
			// it and saves it.
			MessageDialogs.showOkMessage(getContext(), Strings.spamPluginAdvertisement(), new SpamAdvertiseTask(this, preferences, uids));
		}
	}

	/**
	 * Bypasses the notice check; SpamAdvertiseTask calls this after the notice.
	 */
	final void startPicking(String[] uids) {
		super.start(uids);
	}

	@Override
	protected boolean isFolderRequired() {
		return true;
	}

	@Override
	protected String getFolder() {
		AccountPreferences preferences = AccountPreferences.load(account);
		return preferences.spamFolder;
	}

	@Override
	protected void setFolder(String folder) {
		AccountPreferences preferences = AccountPreferences.load(account);
		preferences.spamFolder = folder;
		preferences.save();
	}

	@Override
	protected int getRequestCode() {
		return 8;
	}

}
