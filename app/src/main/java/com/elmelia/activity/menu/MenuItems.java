/*
 * Adds single menu items to an Android Menu, each with a fixed id, a localized title and an
 * optional icon. Icons come from whichever of two IconAttributes sets is current: the theme set by
 * default, or the context set after setIconSet(true). An item's icon therefore depends on that
 * state at the moment it is added. Every id here except items_export has a matching case in
 * MenuClickHandler.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.IconAttributes;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ViewHelpers;

public class MenuItems {
	/**
	 * Icon set read by the add methods; it is assigned only to one of the two sets below.
	 */
	private IconAttributes icons;
	private IconAttributes themeIcons;
	private IconAttributes contextIcons;

	public MenuItems(Context context) {
		themeIcons = ViewHelpers.iconsTheme(context);
		contextIcons = ViewHelpers.iconContext(context);
		// Starts on the theme icons, so the add methods have a set before any setIconSet call.
		setIconSet(false);
	}

	public void setIconSet(boolean context) {
		if (context) {
			this.icons = contextIcons;
		} else {
			this.icons = themeIcons;
		}
	}

	public void addMoveToSpamItem(Menu menu) {
		createItem(menu, R.id.items_move_to_spam, Strings.moveToSpam(), icons.spamIcon);
	}

	public void addFolderItem(Menu menu) {
		createItem(menu, R.id.items_move_to_folder, Strings.moveToFolder(), icons.moveIcon);
	}

	public void addMarkUnreadItem(Menu menu) {
		createItem(menu, R.id.items_unread, Strings.markUnread(), icons.unreadIcon);
	}

	public void addMarkReadItem(Menu menu) {
		createItem(menu, R.id.items_read, Strings.markRead(), icons.readIcon);
	}

	public MenuItem addUnstarItem(Menu menu) {
		return createItem(menu, R.id.items_unstar, Strings.unstar(), icons.unstarIcon);
	}

	/**
	 * With useSubmenu, adds a Delete submenu that carries the delete icon and two plain entries,
	 * device only and device and server, and returns the submenu's own item. Otherwise it adds one
	 * Delete item, which MenuClickHandler handles with SyncPolicy.BasedOnPreferences. The submenu
	 * itself is added with id Menu.NONE, so only its two children carry delete ids.
	 */
	public MenuItem addSyncItem(Menu menu, boolean useSubmenu) {
		if (useSubmenu) {
			SubMenu sub = menu.addSubMenu(Menu.NONE, Menu.NONE, Menu.NONE, Strings.delete());
			sub.setIcon(icons.deleteIcon);
			sub.add(Menu.NONE, R.id.items_delete_device, Menu.NONE, Strings.deleteFromDevice());
			sub.add(Menu.NONE, R.id.items_delete_device_and_server, Menu.NONE, Strings.deleteFromDeviceAndServer());
			return sub.getItem();
		} else {
			return createItem(menu, R.id.items_delete, Strings.delete(), icons.deleteIcon);
		}
	}

	public void addSearchItem(Menu menu) {
		createItem(menu, R.id.items_search, Strings.search());
	}

	private MenuItem createItem(Menu menu, int itemId, String title) {
		return MenuItemUtils.addMenuItem(menu, itemId, title);
	}

	public void addRefreshItem(Menu menu) {
		createItem(menu, R.id.items_refresh, Strings.refresh(), icons.refreshIcon);
	}

	public void addOptionsItem(Menu menu) {
		createItem(menu, R.id.items_options, Strings.options());
	}

	public void addHideItem(Menu menu) {
		createItem(menu, R.id.items_history_clear, Strings.clearHistory());
	}

	public void addDownloadItem(Menu menu) {
		// Shares the refresh icon with addRefreshItem.
		createItem(menu, R.id.items_download_all, Strings.downloadAll(), icons.refreshIcon);
	}

	public void addSyncAllItem(Menu menu) {
		createItem(menu, R.id.items_sync_all_messages, Strings.syncAllMessages(), icons.syncIcon);
	}

	public MenuItem addBlockItem(Menu menu) {
		return createItem(menu, R.id.items_block_images, Strings.blockImages());
	}

	public void addFoldersItem(Menu menu) {
		createItem(menu, R.id.items_folders, Strings.folders(), icons.foldersIcon);
	}

	public MenuItem addComposeItem(Menu menu) {
		return createItem(menu, R.id.items_compose_message, Strings.compose(), icons.composeIcon);
	}

	public void addArchiveItem(Menu menu) {
		createItem(menu, R.id.items_archive, Strings.archive(), icons.archiveIcon);
	}

	public void addRemoveItem(Menu menu) {
		createItem(menu, R.id.items_remove_message, Strings.localize("Remove"));
	}

	public MenuItem addStarItem(Menu menu) {
		return createItem(menu, R.id.items_star, Strings.star(), icons.starIcon);
	}

	public MenuItem addSelectItem(Menu menu) {
		return createItem(menu, R.id.items_select, Strings.select(), icons.selectIcon);
	}

	/**
	 * Uses the same select icon as addSelectItem.
	 */
	public MenuItem addUnselectItem(Menu menu) {
		return createItem(menu, R.id.items_unselect, Strings.unselect(), icons.selectIcon);
	}

	public MenuItem addToggleItem(Menu menu) {
		return createItem(menu, R.id.items_toggle, Strings.toggle(), icons.toggleIcon);
	}

	private MenuItem createItem(Menu menu, int itemId, String title, int icon) {
		return MenuItemUtils.addMenuItem(menu, itemId, title, icon);
	}

	public void addNotSpamItem(Menu menu) {
		createItem(menu, R.id.items_not_spam, Strings.notSpam());
	}

	/**
	 * Same title as addNotSpamItem but a different id: MenuClickHandler routes items_from_spam to
	 * moveFromSpam and items_not_spam to markNotSpam.
	 */
	public void addFromSpamItem(Menu menu) {
		createItem(menu, R.id.items_from_spam, Strings.notSpam());
	}

	public void addEmptyItem(Menu menu) {
	}

	public void addDiagnosticsItem(Menu menu) {
		createItem(menu, R.id.items_diagnostics, Strings.diagnostics());
	}

	public void addTestItem(Menu menu) {
		createItem(menu, R.id.items_test, Strings.localize("Test"));
	}

	public void addSpamFilterItem(Menu menu) {
		createItem(menu, R.id.items_spam_filter, Strings.spamFilter());
	}

	public void addExportItem(Menu menu) {
		createItem(menu, R.id.items_export, Strings.export());
	}

}
