/*
 * Shows options for one account folder: online and offline radio buttons plus a subscribed
 * checkbox. The dialog loads the folder's stored entry on create and writes the user's choices
 * back when it stops. Offline maps to the entry's deleted field and the checkbox to its hidden
 * field. Saving clones the loaded entry with the current view state and hands it to TaskRunner
 * through FolderOptionsSaveRunnable, which calls saveFolder under the DataLock write lock. In one
 * case the save first passes through SubscribedFoldersDialog, whose dismiss listener decides which
 * folders keep their hidden flag.
 */
package com.elmelia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.RecordStore;

import java.util.ArrayList;
import java.util.List;

public class FolderOptionsDialog extends Dialog {
	String accountName;
	String folderName;
	/**
	 * The loaded entry, or a fresh one for a folder with no stored entry. Edits never touch it, so
	 * saveFolder can compare it with the edited copy.
	 */
	AccountEntry folderOptions;
	/**
	 * Display form of the account name, used only to decide whether the checkbox is shown.
	 */
	private String normalizedAccountName;
	MessageCacheUpdater folderService;
	private final FolderOptionsViews views = new FolderOptionsViews();
	private String folderTitle;

	public FolderOptionsDialog(Context context, String accountName, String folderName, String folderTitle) {
		super(context);

		this.accountName = accountName;
		this.folderName = folderName;
		this.folderTitle = folderTitle;

		folderService = ServiceLocator.get(MessageCacheUpdater.class);

		normalizedAccountName = MailUtils.getDisplayNameOf(this.accountName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.folder_options_dialog);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setTitle(folderTitle);

		try {
			// If this fails before the options and views are set, onStop finds nothing to save.
			folderOptions = loadOptions();
			if (folderOptions == null) {
				// A folder with no stored entry starts from a new one carrying the account email
				// and folder path, so there is still an entry to write.
				folderOptions = new AccountEntry();
				folderOptions.email = accountName;
				folderOptions.path = folderName;
			}

			findViews();
			setupListeners();
			applyViewState();
		} catch (Exception e) {
			ErrorActivity.show(getContext(), e);
		}
	}

	private void applyViewState() {
		// deleted selects the offline button; otherwise the online button is checked.
		if (folderOptions.deleted) {
			views.offlineModeButton.setChecked(true);
		} else {
			views.onlineModeButton.setChecked(true);
		}

		views.subscribedCheckBox.setChecked(folderOptions.hidden);

		// isSecondaryProtocol is true only when ProtocolTypes.isImap matches. An unknown protocol
		// throws here, and onCreate's catch shows the error activity.
		if (ProtocolChecks.isSecondaryProtocol(normalizedAccountName)) {
			views.subscribedCheckBox.setVisibility(View.VISIBLE);
		} else {
			views.subscribedCheckBox.setVisibility(View.GONE);
		}
	}

	private void setupListeners() {
	}

	private void findViews() {
		// Must run after setContentView, since findViewById searches the inflated
		// folder_options_dialog layout.
		views.onlineModeButton = (RadioButton) findViewById(ViewIds.online_mode);
		views.offlineModeButton = (RadioButton) findViewById(ViewIds.offline_mode);
		views.subscribedCheckBox = (CheckBox) findViewById(ViewIds.is_subscribed);
	}

	@Override
	public Bundle onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onStop() {
		// Saving on stop covers every way the dialog can close once setup has loaded the options and views.
		if (folderOptions != null && views.offlineModeButton != null && views.subscribedCheckBox != null) {
			saveFolderOptions();
		}
		super.onStop();
	}

	private void saveFolderOptions() {
		// The clone holds the edited state, while folderOptions keeps the loaded state that
		// saveFolder compares against.
		final AccountEntry copy = collectOptions();
		ArrayList<AccountEntry> flaggedFolders = ServiceLocator.get(RecordStore.class).findFlaggedRecords(accountName);

		// Only a new subscription beside exactly five flagged folders (the count that
		// SubscribedFoldersDialog takes) lets the user choose which to keep. Else it saves directly.
		if (copy.hidden && !folderOptions.hidden && flaggedFolders.size() == 5) {
			showMoveDialog(copy, flaggedFolders);
		} else {
			saveAsync(copy);
		}
	}

	private void showMoveDialog(final AccountEntry copy, final ArrayList<AccountEntry> flaggedFolders) {
		// The edited folder and the flagged folders become folder id and display name pairs for
		// the choice dialog.
		FolderOption displayItem = toDisplayItem(copy);
		List<FolderOption> displayItems = toDisplayItems(flaggedFolders);

		SubscribedFoldersDialog dialog = new SubscribedFoldersDialog(getContext(), displayItem, displayItems);
		// Saving is left to the dismiss listener, which runs however the choice dialog closes.
		dialog.setOnDismissListener(new FolderOptionsDismissListener(this, dialog, copy, flaggedFolders));
		dialog.show();
	}

	/**
	 * Each flagged folder whose path is not among the kept selections has its hidden flag cleared
	 * and is saved separately; kept folders are left as they are.
	 */
	protected void disableUnchecked(ArrayList<AccountEntry> flaggedFolders, ArrayList<String> selectedFolders) {
		for (AccountEntry folder : flaggedFolders) {
			if (selectedFolders.contains(folder.path)) {
			} else {
				folder.hidden = false;
				saveAsync(folder);
			}
		}
	}

	private AccountEntry collectOptions() {
		// Cloned so the loaded entry stays unchanged for comparison; the cast expects clone to
		// return an AccountEntry.
		AccountEntry copy = (AccountEntry) folderOptions.clone();

		// Path and name come from the constructor arguments and override whatever the stored entry
		// held.
		copy.path = folderName;
		copy.name = folderTitle;
		copy.deleted = views.offlineModeButton.isChecked();
		copy.hidden = views.subscribedCheckBox.isChecked();

		return copy;
	}

	void saveAsync(final AccountEntry options) {
		// The runnable reads account, folder and loaded options from this dialog when it runs, not
		// when it is queued.
		TaskRunner.run(getClass(), new FolderOptionsSaveRunnable(this, options));
	}

	protected static void saveFolder(String accountName, String folderName, MessageCacheUpdater folderService, AccountEntry copy, AccountEntry folderOptions) {
		// The write lock covers the whole check and save, and finally releases it even if the save
		// throws.
		DataLock.acquireWrite();
		try {
			// Only a switch from offline to online, loaded deleted=true and edited deleted=false,
			// calls deleteOlderThanId before the save; every other combination just saves.
			if (folderOptions.deleted && !copy.deleted) {
				folderService.deleteOlderThanId(accountName, folderName);
			}

			copy.save();
			// The counter is bumped only after save returns, and still inside the lock.
			DataLock.incrementCounter();
		} finally {
			DataLock.releaseWrite();
		}
	}

	private AccountEntry loadOptions() {
		// onCreate replaces a null result with a new entry.
		return AccountEntry.find(accountName, folderName);
	}

	private List<FolderOption> toDisplayItems(List<AccountEntry> folders) {
		List<FolderOption> r = new ArrayList<FolderOption>();
		for (AccountEntry option : folders) {
			r.add(toDisplayItem(option));
		}
		return r;
	}

	private FolderOption toDisplayItem(AccountEntry copy) {
		FolderOption options = new FolderOption();
		// path becomes folderId, and the choice dialog's selections are later matched against that
		// path.
		options.folderId = copy.path;
		options.displayName = copy.name;
		return options;
	}
}
