/*
 * Builds the long-press menu for a folder row and turns the chosen entry into an event on the
 * tab's event bus. Which entries appear depends on the tab, on whether the item is special, and on
 * protocol checks against the account. setItems must be given the same list the adapter shows
 * before any menu is built or handled, because both methods look up the row by the adapter
 * position.
 */
package com.elmelia.activity.folderslist;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.ProtocolChecks;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.mailparse.FolderNames;

import java.util.List;

public class FolderContextMenu {
	private EventBus events;
	private FolderTab tab;
	private String email;
	private List<FolderItem> items;

	public FolderContextMenu(EventBus events, String email, FolderTab folderTab) {
		this.events = events;
		this.email = email;
		this.tab = folderTab;
	}

	public void setItems(List<FolderItem> items) {
		this.items = items;
	}

	/**
	 * Every tab gets the extra entry whenever addExtraItems allows it. Entries that change a
	 * folder need a non-special item and a known protocol. Any tab other than the three handled
	 * ones throws.
	 */
	public void buildContextMenu(ContextMenu m, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		FolderItem item = items.get(info.position);

		// The Bookmarks tab offers open rather than rename, create, delete or details.
		if (tab == FolderTab.Bookmarks) {
			addOpenItem(m);
			if (!item.isSpecial && canModify()) {
				addActionItem(m, item);
			}
			addExtraItems(m, item);
		} else if (tab == FolderTab.RecentMoveTargets) {
			// RecentMoveTargets matches Folders except that it never offers delete.
			if (!item.isSpecial && canModify()) {
				addRenameItem(m);
				addCreateItem(m);
				addActionItem(m, item);
			}

			addDetailsItem(m);
			addExtraItems(m, item);
		} else if (tab == FolderTab.Folders) {
			if (!item.isSpecial && canModify()) {
				addDeleteItem(m);
				addRenameItem(m);
				addCreateItem(m);
				addActionItem(m, item);
			}

			addDetailsItem(m);
			addExtraItems(m, item);
		} else {
			throw new RuntimeException();
		}
	}

	private void addOpenItem(ContextMenu m) {
		// The numbers 20 to 26 are the menu item ids, and handleMenuItem switches on them, so the
		// two places must stay in step.
		m.add(0, 26, 0, Strings.openLabel());
	}

	private void addActionItem(ContextMenu m, FolderItem item) {
		// Added only when the folder path belongs to the primary protocol of the account, so some
		// non-special folders still lack this entry.
		if (ProtocolChecks.isPrimaryProtocolFor(email, item.path)) {
			m.add(0, 24, 0, Strings.actionLabel());
		}
	}

	private void addExtraItems(ContextMenu m, FolderItem item) {
		// Shown for local or special paths, or for any item when the account is POP3.
		if (FolderNames.isLocalOrSpecial(item.path) || ProtocolTypes.isPop3(email)) {
			m.add(0, 25, 0, Strings.extraLabel());
		}
	}

	private void addCreateItem(ContextMenu m) {
		m.add(0, 21, 0, Strings.createLabel());
	}

	private void addRenameItem(ContextMenu m) {
		m.add(0, 20, 0, Strings.renameLabel());
	}

	private void addDeleteItem(ContextMenu m) {
		m.add(0, 22, 0, Strings.deleteLabel());
	}

	private void addDetailsItem(ContextMenu m) {
		m.add(0, 23, 0, Strings.detailsLabel());
	}

	/**
	 * Looks the row up from the menu's adapter position and publishes one synchronous event per
	 * id. It returns false for ids this menu did not add, so the caller can pass them on.
	 */
	public boolean handleMenuItem(MenuItem item2) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item2.getMenuInfo();
		FolderItem item = items.get(info.position);
		boolean processed = false;
		switch (item2.getItemId()) {
		case 26: {
			events.getSyncPublisher(FolderClickListener.class).onFolderClick(item);
			processed = true;
			break;
		}
		case 24: {
			events.getSyncPublisher(FolderSelectListener.class).onFolderSelected(item);
			processed = true;
			break;
		}
		case 20: {
			events.getSyncPublisher(FolderNameCallback.class).onFolderNamed(item.name);
			processed = true;
			break;
		}
		case 22: {
			events.getSyncPublisher(FolderDeleteRequest.class).onRequest(item.path);
			processed = true;
			break;
		}
		case 23: {
			events.getSyncPublisher(FolderRenameListener2.class).onRenamed(item.path, item.name);
			processed = true;
			break;
		}
		case 21: {
			events.getSyncPublisher(FolderMoveRequest.class).onRequest(item.path);
			processed = true;
			break;
		}
		case 25: {
			events.getSyncPublisher(FolderPairListener.class).onFolderPair(item.account, item.path);
			processed = true;
			break;
		}
		}
		return processed;
	}

	/**
	 * Decides whether the rename, create, delete and action entries may appear, based on the
	 * account's protocol.
	 */
	private boolean canModify() {
		return ProtocolChecks.requireKnownProtocol(email);
	}
}
