/*
 * Adds the folders screen's option items for the current tab and turns their selection into events
 * on the shared EventBus. The item ids 16, 17 and 25 must match in both methods.
 */
package com.elmelia.activity.folderslist;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.ProtocolChecker;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.jalnetor.commons.events.EventBus;

public class FoldersListMenu {
	private String accountEmail;
	private ThemeIcons iconSet;
	private EventBus eventBus;

	public FoldersListMenu(EventBus eventBus, String accountEmail, MdActivity activity) {
		this.eventBus = eventBus;
		this.accountEmail = accountEmail;
		iconSet = UiHelper.getIconTheme(activity);
	}

	private boolean isAccountSupported() {
		return ProtocolChecker.validate(accountEmail);
	}

	/**
	 * Refresh is always added. Add folder needs the Folders or Local tab and an account that
	 * ProtocolChecker accepts, and recent targets appears only on its own tab. The method always
	 * returns true.
	 */
	public boolean addMenuItems(Menu menu, TabType tab) {
		MenuItemUtils.addMenuItem(menu, 16, Strings.menuRefresh(), iconSet.refreshIcon, 2);
		if ((tab == TabType.Folders || tab == TabType.Local) && isAccountSupported()) {
			MenuItemUtils.addMenuItem(menu, 17, Strings.menuAddFolder(), iconSet.addFolderIcon, 2);
		}
		if (tab == TabType.RecentMoveTargets) {
			MenuItemUtils.addMenuItem(menu, 25, Strings.menuRecentTargets(), -1, 0);
		}
		return true;
	}

	/**
	 * Each known id fires its event and returns true. Any other id returns false.
	 */
	public boolean onMenuItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean handled = false;
		switch (itemId) {
		case 16:
			eventBus.fire(OnRefresh.class).onRefresh();
			handled = true;
			break;
		case 17:
			eventBus.fire(OnAddFolder.class).onAddFolder();
			handled = true;
			break;

		case 25:
			eventBus.fire(OnRecentTargetsAction.class).onAction();
			handled = true;
			break;
		}
		return handled;
	}
}
