/*
 * Builds per-message menu items for a MessageFragment and routes their clicks to a
 * MenuClickHandler for the same account. Each add method either always adds its item or first
 * checks the FolderFlags given through setFlags. Spam-related items also require the spam
 * classifier to be enabled. setFlags must be called before any add method that checks flags.
 */
package com.elmelia.activity.menu;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.EventSource;
import com.elmelia.Protocols;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.AccountUtils;
import com.elmelia.helpers.FolderNames;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamClassifier;

public class MessageMenu {
	private FolderFlags flags;
	private MenuClickHandler clickHandler;
	private boolean deleteOptionsEnabled;
	private MenuItems menuItems;
	private String accountKey;

	public MessageMenu(MessageFragment messageFragment, String uid, String folderName, boolean combinedInbox) {
		FragmentActivity activity = messageFragment.getActivity();
		EventSource eventSource = messageFragment.getEventSource();

		menuItems = new MenuItems(activity);
		clickHandler = new MenuClickHandler(activity, eventSource, uid);

		accountKey = AccountUtils.getProtocol(uid);

		// True when FolderNames allows delete options for this folder or the account protocol is
		// special. It takes effect only together with the prompt preference in
		// shouldPromptForDelete.
		deleteOptionsEnabled = FolderNames.supportsDeleteOptions(uid, folderName, combinedInbox)
				|| Protocols.isSpecial(accountKey);
	}

	public boolean handleItemClick(MenuItem item) {
		String[] uids = CollectionUtils.toArray(new String[0]);
		return clickHandler.onItemClick(item, uids);
	}

	public void addSpamItems(Menu menu) {
		if (flags.canMarkSpam())
			menuItems.addMoveToSpamItem(menu);

	}

	public void addNotSpamItems(Menu menu) {
		if (!SpamClassifier.isDisabled()) {
			// In a spam folder, computeFlags clears FLAG_FORWARD and sets FLAG_SNOOZE, so there
			// this item is hidden and the from-spam item below is shown.
			if (flags.canForward())
				menuItems.addNotSpamItem(menu);
		}
	}

	public void addFromSpamItems(Menu menu) {
		if (!SpamClassifier.isDisabled()) {
			if (flags.canSnooze())
				menuItems.addFromSpamItem(menu);
		}
	}

	public void addEmptyItems(Menu menu) {
		menuItems.addEmptyItem(menu);
	}

	public void addMoveItems(Menu menu) {
		if (flags.canMove())
			menuItems.addFolderItem(menu);
	}

	public void addUnreadItems(Menu menu) {
		menuItems.addMarkUnreadItem(menu);
	}

	public void addReadItems(Menu menu) {
		menuItems.addMarkReadItem(menu);
	}

	public void addSpamFilterItems(Menu menu) {
		if (flags.canShowHeaders())
			menuItems.addSpamFilterItem(menu);
	}

	public void addUnstarItems(Menu menu) {
		menuItems.addUnstarItem(menu);
	}

	public void setFlags(FolderFlags flags) {
		this.flags = flags;
	}

	public MenuItem addDeleteItem(Menu menu) {
		return flags.canDelete() ? menuItems.addSyncItem(menu,
				shouldPromptForDelete()) : null;
	}

	/**
	 * True only when delete options are enabled and the promptForDeleteOptions preference is set;
	 * true makes addSyncItem build the device and device-and-server submenu.
	 */
	private boolean shouldPromptForDelete() {
		return deleteOptionsEnabled ? Preferences.load().promptForDeleteOptions
				: false;
	}

}
