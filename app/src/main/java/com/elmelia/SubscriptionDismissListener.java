/*
 * Finishes a subscription choice when the subscribed-folders picker closes. It saves the edited
 * folder's options, then unsubscribes each earlier folder the user left unselected, with every
 * save scheduled separately through the dialog.
 */
package com.elmelia;

import android.content.DialogInterface;

import com.elmelia.models.FolderOption;

import java.util.ArrayList;

class SubscriptionDismissListener implements DialogInterface.OnDismissListener {
	final FolderOptionsDialog dialog;
	private final SubscribedFoldersDialog subscriptionDialog;
	private final FolderOption options;
	private final ArrayList subscriptions;

	SubscriptionDismissListener(FolderOptionsDialog dialog, SubscribedFoldersDialog subscriptionDialog, FolderOption options, ArrayList subscriptions) {
		this.dialog = dialog;
		this.subscriptionDialog = subscriptionDialog;
		this.options = options;
		this.subscriptions = subscriptions;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		ArrayList<String> selected = subscriptionDialog.getSelectedFolders();
		// Example: with A through E subscribed and F being added, keeping B through F saves F
		// subscribed and then A unsubscribed. If F itself is dropped, F is saved unsubscribed
		// instead.
		if (!selected.contains(this.dialog.folderName)) {
			options.isSubscribed = false;
		}
		this.dialog.scheduleSave(options);
		this.dialog.unsubscribeMissing(subscriptions, selected);
	}
}
