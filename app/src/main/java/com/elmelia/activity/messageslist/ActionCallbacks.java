/*
 * Adapts menu actions to the messages list fragment. Most callbacks return early while the
 * fragment reports itself busy, and actions that take message uids also return early unless the
 * fragment confirms those uids are selected. Calls that pass the checks go to the fragment, its
 * adapter, its host fragment, its list callbacks, the accounts service or the service locator's
 * sync. openHelp and refreshOnResume skip the busy check, and onClosed does nothing.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.menu.MenuActions;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.jalnetor.commons.di.ServiceLocator;

class ActionCallbacks implements MenuActions {
	final MessagesListFragment owner;

	ActionCallbacks(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void markSeen(String[] uids, boolean flag) {
		// Returning while busy drops the action outright; nothing here keeps it to retry later.
		if (owner.isBusy()) {
			return;
		}

		// Uid-based actions also stop unless the fragment confirms these uids are the current
		// selection.
		if (!owner.hasSelection(uids)) {
			return;
		}

		// The flag is passed through unchanged to onMarkUnseen.
		owner.onMarkUnseen(uids, flag);
	}

	@Override
	public void refresh() {
		if (owner.isBusy()) {
			return;
		}

		owner.onRefresh();
	}

	@Override
	public void moveTo(String folder, String[] uids, Runnable callback) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.moveTo(folder, uids, callback);
	}

	@Override
	public void deleteMessages(String[] uids) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.deleteMessages(uids);
	}

	@Override
	public void archiveMessages(String[] uids) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.archiveMessages(uids);
	}

	@Override
	public void specialAction(String[] uids, SyncPolicy callback) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.confirmSpecialAction(uids, callback);
	}

	@Override
	public void markAsSpam(String[] uids) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.markAsSpam(uids);
	}

	@Override
	public void markNotSpam(String[] uids) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.markNotSpam(uids);
	}

	@Override
	public void onDataChanged() {
		if (owner.isBusy()) {
			return;
		}

		// Redraws the list from the adapter's current data without reloading anything.
		owner.listAdapter.notifyDataSetChanged();
	}

	@Override
	public void syncNow() {
		if (owner.isBusy()) {
			return;
		}

		// Sync goes through the service locator instead of the fragment.
		ServiceLocator.getInstance().sync();
	}

	@Override
	public void openSettings() {
		if (owner.isBusy()) {
			return;
		}

		GlobalPreferencesActivity.start(owner.getActivity());
	}

	@Override
	public void checkMail() {
		if (owner.isBusy()) {
			return;
		}

		owner.accountsService.checkMail();
	}

	@Override
	public void compose() {
		if (owner.isBusy()) {
			return;
		}

		owner.compose();
	}

	@Override
	public void markFlagged(String[] uids, boolean starred) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.onMarkFlagged(uids, starred);
	}

	@Override
	public void showFolders() {
		if (owner.isBusy()) {
			return;
		}

		owner.getFragment().showFolders();
	}

	@Override
	public void showSortOptions() {
		if (owner.isBusy()) {
			return;
		}

		owner.listCallbacks.showSortOptions();
	}

	@Override
	public void openSearch() {
		if (owner.isBusy()) {
			return;
		}

		owner.openSearch();
	}

	@Override
	public void forwardMessages(String[] uids) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.getFragment().forwardMessages(uids);
	}

	@Override
	public void shareMessages(String[] uids) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.getFragment().shareMessages(uids);
	}

	@Override
	public void openHelp() {
		// No busy check, so help is opened even while the fragment is busy.
		owner.openHelp();
	}

	/**
	 * Has no body, so closing the menu triggers nothing here.
	 */
	@Override
	public void onClosed() {
	}

	@Override
	public void runOnFolder(String folder, String[] uids) {
		if (owner.isBusy()) {
			return;
		}

		if (!owner.hasSelection(uids)) {
			return;
		}

		owner.runActionOnFolder(folder, uids);
	}

	@Override
	public void refreshOnResume() {
		// Also unguarded; it is forwarded even while busy.
		owner.refreshOnResume();
	}
}
