/*
 * Edits one folder's offline mode and subscription flag in a dialog. onCreate loads the stored
 * FolderOption, or builds a default one, then binds the views and shows the stored state. onStop
 * copies the checked state into a clone and saves it through ApplyOptionsTask. When that newly
 * subscribes the folder while at least maxMessages folders are already subscribed, it first shows
 * SubscribedFoldersDialog. That picker's SubscriptionDismissListener uses the package-visible
 * fields and methods to finish the save.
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
import com.jalnetor.commons.tasks.BackgroundTasks;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.accounts.AccountUtils;
import com.elmelia.models.FolderOption;
import com.elmelia.models.FolderOptionManager;

import java.util.ArrayList;
import java.util.List;

public class FolderOptionsDialog extends Dialog {

	/**
	 * The number of already subscribed folders at which a new subscription opens the picker.
	 */
	private static final int maxMessages = 5;
	String accountName;
	String folderName;
	private String title;
	/**
	 * Fetched from ServiceLocator and passed to applyOptions so offline data can be dropped when a
	 * folder leaves offline mode.
	 */
	FolderOfflineUpdater updater;

	/**
	 * The stored state as loaded, which stays the baseline that saveOptions and applyOptions
	 * compare against. It is null until onCreate sets it.
	 */
	FolderOption folderOptions;
	private final FolderOptionViews viewHolder = new FolderOptionViews();
	private String accountKey;

	public FolderOptionsDialog(Context context, String accountName, String folderName, String title) {
		super(context);

		this.accountName = accountName;
		this.folderName = folderName;
		this.title = title;

		this.updater = ServiceLocator.get(FolderOfflineUpdater.class);
		this.accountKey = AccountUtils.getAccountKey(this.accountName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.folder_options_dialog);
		// Clearing FLAG_DIM_BEHIND leaves the window behind the dialog undimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setTitle(title);

		// An exception from loading or binding is shown through ErrorActivity. folderOptions or
		// the views may then be left null, which the check in onStop guards against.
		try {
			this.folderOptions = loadOptions();
			// When nothing is stored, the default carries this account and folder path so a later
			// save targets this folder.
			if (this.folderOptions == null) {
				this.folderOptions = new FolderOption();
				this.folderOptions.email = this.accountName;
				this.folderOptions.path = this.folderName;
			}

			bindViews();
			initViews();
			bindState();
		} catch (Exception ex) {
			ErrorActivity.show(getContext(), ex);
		}
	}

	private void bindState() {
		if (folderOptions.isOffline) {
			viewHolder.offlineMode.setChecked(true);
		} else {
			viewHolder.onlineMode.setChecked(true);
		}

		viewHolder.isSubscribed.setChecked(this.folderOptions.isSubscribed);

		// The checkbox is shown only when StringChecks.supportsSubscriptions accepts the account
		// key, though its checked state is set either way.
		if (StringChecks.supportsSubscriptions(accountKey)) {
			viewHolder.isSubscribed.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isSubscribed.setVisibility(View.GONE);
		}
	}

	private void initViews() {
	}

	/**
	 * This must run before bindState and collectOptions, which both dereference these views.
	 */
	private void bindViews() {
		viewHolder.onlineMode = (RadioButton) findViewById(R.id.online_mode);
		viewHolder.offlineMode = (RadioButton) findViewById(R.id.offline_mode);
		viewHolder.isSubscribed = (CheckBox) findViewById(R.id.is_subscribed);
	}

	@Override
	public Bundle onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onStop() {
		// Saving here persists the choices however the dialog is closed, once setup has loaded the
		// options and views.
		if (folderOptions != null && viewHolder.offlineMode != null && viewHolder.isSubscribed != null) {
			saveOptions();
		}

		super.onStop();
	}

	private void saveOptions() {
		FolderOption folderOption = collectOptions();

		FolderOptionManager manager = ServiceLocator.get(FolderOptionManager.class);
		ArrayList<FolderOption> subscribed = manager.getSubscribed(this.accountName);
		// Only when a new subscription would exceed maxMessages (5) does the user pick which to
		// keep; otherwise the save is scheduled directly.
		boolean newlySubscribed = folderOption.isSubscribed && !this.folderOptions.isSubscribed;
		// Example: with 4 folders subscribed the save goes ahead (4 < 5), but with 5 the picker
		// opens and the save waits for its dismissal.
		if (!newlySubscribed || subscribed.size() < maxMessages) {
			scheduleSave(folderOption);
		} else {
			showSubscribedDialog(folderOption, subscribed);
		}
	}

	/**
	 * The picker gets the edited folder first and the existing subscriptions as its list. The
	 * listener receives the same FolderOption list so it can unsubscribe the ones left unselected.
	 */
	private void showSubscribedDialog(FolderOption folderOption, ArrayList<FolderOption> subscribed) {
		SearchTerm2 item = toSearchTerm(folderOption);
		List<SearchTerm2> presentations = toPresentations(subscribed);

		SubscribedFoldersDialog subscriptionDialog = new SubscribedFoldersDialog(getContext(), item, presentations);
		subscriptionDialog.setOnDismissListener(new SubscriptionDismissListener(this, subscriptionDialog, folderOption, subscribed));
		subscriptionDialog.show();
	}

	/**
	 * Each option whose path is absent from selected is modified in place and saved in its own
	 * background task.
	 */
	protected void unsubscribeMissing(ArrayList<FolderOption> subscriptions, ArrayList<String> selected) {
		for (FolderOption folderOption : subscriptions) {
			if (!selected.contains(folderOption.path)) {
				folderOption.isSubscribed = false;
				scheduleSave(folderOption);
			}
		}
	}

	/**
	 * Cloning keeps the loaded folderOptions unchanged as the baseline. Path and name come from
	 * the constructor arguments rather than the stored row.
	 */
	private FolderOption collectOptions() {
		FolderOption options = (FolderOption) this.folderOptions.clone();
		options.path = folderName;
		options.name = title;
		options.isOffline = viewHolder.offlineMode.isChecked();
		options.isSubscribed = viewHolder.isSubscribed.isChecked();
		return options;
	}

	/**
	 * This is queued with BackgroundTasks under this class. The task reads this dialog's
	 * folderOptions when it runs.
	 */
	void scheduleSave(final FolderOption folderOption) {
		BackgroundTasks.execute(getClass(), new ApplyOptionsTask(this, folderOption));
	}

	/**
	 * Inside one DbTransaction, turning an offline folder online calls disableOffline before
	 * saving. For example, stored offline true and new false disables offline data, while stored
	 * false and new true only saves. An exception skips setSuccessful, and end always runs.
	 */
	protected static void applyOptions(String accountName, String folderName, FolderOfflineUpdater updater, FolderOption options, FolderOption folderOptions) {
		DbTransaction.begin();
		try {
			if (folderOptions.isOffline && !options.isOffline) {
				updater.disableOffline(accountName, folderName);
			}

			options.save();

			DbTransaction.setSuccessful();
		} finally {
			DbTransaction.end();
		}
	}

	/**
	 * FolderOption.find may return null, which onCreate replaces with a default.
	 */
	private FolderOption loadOptions() {
		FolderOption folderOption = FolderOption.find(this.accountName, this.folderName);
		return folderOption;
	}

	/**
	 * Converts each option to a SearchTerm2 in list order.
	 */
	private List<SearchTerm2> toPresentations(List<FolderOption> options) {
		List<SearchTerm2> result = new ArrayList<SearchTerm2>();
		for (FolderOption option : options) {
			SearchTerm2 item = toSearchTerm(option);
			result.add(item);
		}
		return result;
	}

	/**
	 * Copies only path and name, the two fields the picker receives.
	 */
	private SearchTerm2 toSearchTerm(FolderOption option) {
		SearchTerm2 item = new SearchTerm2();
		item.path = option.path;
		item.name = option.name;
		return item;
	}
}
