/*
 * Supplies the spam settings that FolderChooser asks for: request code 8, a required choice, and
 * the spam fields of AccountPreferences. startPick first shows a one-time prompt, controlled by a
 * global Preferences flag, and then continues with the inherited pick.
 */
package com.elmelia.foldermove;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.utils.AlertUtils;
import com.elmelia.Strings;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.FolderOperations;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class SpamFolderChooser extends FolderChooser {

	public SpamFolderChooser(UiHost activity, String account, FolderOperations accountModel, EventBus eventBus) {
		super(activity, account, accountModel, eventBus);
	}

	private void pickWithoutPrompt(final String[] uids) {
		// Calls the base startPick directly, which skips this class's override and its prompt
		// check.
		super.startPick(uids);
	}

	@Override
	protected int getRequestCode() {
		return 8;
	}

	@Override
	protected void saveChoice(String folder, String displayName) {
		AccountPreferences preferences = AccountPreferences.load(account);
		preferences.spamFolder = folder;
		preferences.spamName = displayName;
		preferences.save();
	}

	@Override
	public void startPick( final String[] uids) {
		final Preferences preferences = Preferences.get();
		if (preferences.isSpamPluginAdvertised) {
			pickWithoutPrompt(uids);
		} else {
			// The spam plugin prompt is shown once, before the first pick
			AlertUtils.showTitledMessage(context(), Strings.spamPluginPrompt(), new Runnable() {
				@Override
				public void run() {
					// The flag is saved before the pick starts, so the prompt is not shown again
					// even if this pick is then cancelled.
					preferences.isSpamPluginAdvertised = true;
					preferences.save();
					pickWithoutPrompt(uids);
				}
			});
		}
	}

	public void onPickComplete( String[] uids, Runnable onDone) {

	}

	@Override
	protected boolean isRequired() {
		return true;
	}

	@Override
	protected String getSavedFolder() {
		AccountPreferences preferences = AccountPreferences.load(account);
		return preferences.spamFolder;
	}

}
