/*
 * Ties a message fragment's menu together: MessageMenuFlags decides which items appear,
 * MenuPopulator adds them and MenuActionDispatcher runs the chosen one. setFlags must be called
 * before any populate method that tests flags, since flags starts null and those methods
 * dereference it. The archive, delete-spam, read-state and placeholder methods add their item
 * without testing flags. The two spam-recovery methods also require SpamClassifier not to be
 * disabled.
 */
package com.elmelia.activity.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.helpers.AppHelper;
import com.elmelia.spam.SpamClassifier;

public class MessageMenuPresenter {

	private boolean saneBoxEnabled;
	private MessageMenuFlags flags;
	private MenuPopulator menuPopulator;
	private MenuActionDispatcher actionDispatcher;

	/**
	 * The host activity serves as the dispatcher's context and the fragment's event source as its
	 * handler pool. saneBoxEnabled is computed once here and later only picks the delete menu's
	 * form.
	 */
	public MessageMenuPresenter(MessageFragment messages, String account, String folder, boolean combinedInbox) {
		Activity activity = CommonHelpers.getHostActivity(messages);
		EventHandler actionPool = messages.getEventSource();
		menuPopulator = new MenuPopulator(activity);
		actionDispatcher = new MenuActionDispatcher(activity, actionPool, account, folder);
		saneBoxEnabled = AppHelper.isSameMailbox(account, folder, combinedInbox);
	}

	public void populateSpamItems(Menu menu) {
		if (flags.canMoveToSpam()) {
			menuPopulator.addSpamItem(menu);
		}
	}

	public boolean handleItemSelected(MenuItem item) {
		// The selection is always empty here, so commands that take uids receive a zero-length
		// array.
		String[] uids = CommonHelpers.arrayOf(new String[0]);
		return actionDispatcher.dispatchMenuItem(item, uids);
	}

	public void setFlags(MessageMenuFlags flags) {
		this.flags = flags;
	}

	public void populateMarkSpam(Menu menu) {
		if (flags.canMove()) {
			menuPopulator.addMarkSpamItem(menu);
		}
	}

	public void populateSaneBox(Menu menu) {
		if (flags.canUseSaneBox()) {
			menuPopulator.addSaneBoxItems(menu, flags);
		}
	}

	public void populateMoveAccounts(Menu menu) {
		if (flags.canMoveToAccount())
			menuPopulator.addMoveAccountItem(menu);
	}

	public void populateCopyAccounts(Menu menu) {
		if (flags.canCopyToAccount())
			menuPopulator.addCopyAccountItem(menu);
	}

	public void populateSeparator(Menu menu) {
		if (flags.hasSeparator())
			menuPopulator.addSeparator(menu);
	}

	public void populateArchive(Menu menu) {
		menuPopulator.addArchiveItem(menu);
	}

	public void populateDeleteSpam(Menu menu) {
		menuPopulator.addDeleteSpamItem(menu);
	}

	public void populateReadState(Menu menu) {
		menuPopulator.addMarkReadItem(menu);
	}

	public MenuItem populateAccountMove(Menu menu) {
		MenuItem accountMoveMenuItem = null;

		// Returns null when deletion is not allowed. Otherwise shouldPromptForDelete decides
		// between the device/server submenu and the single item.
		if (flags.canDelete())
			accountMoveMenuItem = menuPopulator.addAccountMoveItem(menu, AppHelper.shouldPromptForDelete(saneBoxEnabled));

		return accountMoveMenuItem;
	}

	public void populateNotSpam(Menu menu) {
		if (!SpamClassifier.isDisabled()) {
            if (flags.canMarkNotSpam()) {
                menuPopulator.addNotSpamItem(menu);
            }
        }
	}

	public void populateFromSpam(Menu menu) {
		if (!SpamClassifier.isDisabled()) {
            if (flags.canMoveFromSpam()) {
                menuPopulator.addFromSpamItem(menu);
            }
        }
	}

	public void populatePlaceholder(Menu menu) {
		menuPopulator.addPlaceholder(menu);
	}

	public void populateDelete(Menu menu) {
		// The delete item is gated on the archive bit (256), not on the delete bit.
		if (flags.canArchive()) {
			menuPopulator.addDeleteItem(menu);
		}
	}

	public void populateClassifySender(Menu menu) {
		if (flags.canClassifySender()) {
			menuPopulator.addClassifySenderItem(menu);
		}
	}

	public void populateSnooze(Menu menu) {
        if (flags.canSnooze())
            menuPopulator.addSnoozeItem(menu);
	}

}
