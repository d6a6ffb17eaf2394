/*
 * Defines the numeric ids that MessageMenuClickHandler switches on and adds menu items carrying
 * them, each with a label from Strings and often an icon from an IconSet built from the context.
 * Items added through addMenuItem take a show-as-action value, and the others go through
 * addMenuItemTitle. The id, not the method name or the label, decides which action a click runs,
 * so the notes below trace each item to its handler case.
 */
package com.elmelia.activity.menuactions;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.jalnetor.commons.utils.MenuItemHelper;
import com.elmelia.IconSet;
import com.elmelia.Strings;

public class MessageMenuItems {
	private IconSet settings;

	/**
	 * Ids must stay distinct, since the handler's switch matches on the value alone.
	 */
	static final int MENU_REMOVE_ATTACHMENTS = 30;
    static final int MENU_SHARE = 31;

	static final int MENU_OPEN = 1;
	static final int MENU_REPLY = 2;
	static final int MENU_MOVE_TO = 3;
	static final int MENU_MARK_READ = 4;
	static final int MENU_MARK_UNREAD = 5;
	static final int MENU_DELETE = 6;
	static final int MENU_ARCHIVE = 8;
	static final int MENU_STAR = 9;
	static final int MENU_FLAG = 10;
	static final int MENU_UNFLAG = 11;
	static final int MENU_FORWARD = 12;
	static final int MENU_SELECT_ALL = 13;
	static final int MENU_SEARCH = 14;
	static final int MENU_MARK_SPAM = 15;
	static final int MENU_SAVE = 16;
	static final int MENU_RENAME = 17;
	static final int MENU_COPY_TO = 19;
	static final int MENU_SETTINGS = 20;
	static final int MENU_SHOW_HEADERS = 21;
	static final int MENU_HELP = 23;
	static final int MENU_ABOUT = 24;
	static final int MENU_SYNC = 25;
	static final int MENU_SAVE_DEVICE_ONLY = 26;
	static final int MENU_SAVE_DEVICE_AND_SERVER = 27;
	static final int MENU_DOWNLOAD = 28;
	static final int MENU_CONFIGURE = 29;
	
	public MessageMenuItems(Context context) {
		settings = new IconSet(context);
    }

	/**
	 * Uses MENU_RENAME, which the handler routes to markRead.
	 */
	public void addRenameItem(Menu menu) {
		int icon = settings.renameIcon;
		MenuItemHelper.addMenuItemTitle(menu, MENU_RENAME, Strings.renameLabel(), icon);
	}

	/**
	 * MENU_STAR is routed to markUnread.
	 */
	public void addStarItem(Menu menu) {
		int icon = settings.starIcon;
		MenuItemHelper.addMenuItemTitle(menu, MENU_STAR, Strings.starLabel(), icon);
	}

	/**
	 * Registered under MENU_UNFLAG, so a click calls setFlagged(keys, false).
	 */
	public void addMoveItem(Menu menu) {
		int icon = settings.moveIcon;
		MenuItemHelper.addMenuItemTitle(menu, MENU_UNFLAG, Strings.moveToLabel(), icon);
	}

	/**
	 * Registered under MENU_FLAG, so a click calls setFlagged(keys, true).
	 */
	public void addCopyItem(Menu menu) {
		int icon = settings.copyIcon;
		MenuItemHelper.addMenuItemTitle(menu, MENU_FLAG, Strings.copyToLabel(), icon);
	}

	public void addMarkUnreadItem(Menu menu, int align) {
		int icon = settings.markUnreadIcon;
		MenuItemHelper.addMenuItem(menu, MENU_MARK_UNREAD, Strings.markUnreadLabel(), icon, align);
	}

	/**
	 * With submenu true, a parent at id 0 holds the device-only and device-and-server entries.
	 * Only those two ids reach a handler case; the parent id 0 matches none, so the handler
	 * returns false for it.
	 */
	public void addForwardSubmenu(Menu menu, boolean submenu) {
		int icon = settings.forwardIcon;
		if (submenu) {
			SubMenu subMenu = menu.addSubMenu(0, 0, 0, Strings.saveToLabel());
			subMenu.setIcon(icon);
			MenuItem item = subMenu.getItem();
			MenuItemHelper.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
			subMenu.add(0, MENU_SAVE_DEVICE_ONLY, 0, Strings.saveDeviceOnlyLabel());
			subMenu.add(0, MENU_SAVE_DEVICE_AND_SERVER, 0, Strings.saveDeviceAndServerLabel());
		} else {
			// MENU_MOVE_TO makes the handler save with SyncPolicy.BasedOnPreferences.
			MenuItemHelper.addMenuItem(menu, MENU_MOVE_TO, Strings.saveToLabel(), icon, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * MENU_SHOW_HEADERS routes to showHeaders.
	 */
	public void addSelectAllItem(Menu menu) {
		addItem(menu, MENU_SHOW_HEADERS, Strings.selectAllLabel());
	}

	/**
	 * The two addItem overloads differ only in the icon; neither sets a show-as-action value.
	 */
	private MenuItem addItem(Menu menu, int item, String title) {
		return MenuItemHelper.addMenuItemTitle(menu, item, title);
	}

	/**
	 * MENU_SELECT_ALL routes to selectAll.
	 */
	public void addSearchItem(Menu menu) {
		addItem(menu, MENU_SELECT_ALL, Strings.searchLabel());
	}

	/**
	 * MENU_SEARCH routes to search.
	 */
	public void addMarkSpamItem(Menu menu) {
		int icon = settings.markIcon;
		addItem(menu, MENU_SEARCH, Strings.markSpamLabel(), icon);
	}

    public void addHelpItem(Menu menu) {
		MenuItemHelper.addMenuItemTitle(menu, MENU_HELP, Strings.helpLabel());
    }

    public void addAboutItem(Menu menu) {
		MenuItemHelper.addMenuItemTitle(menu, MENU_ABOUT, Strings.aboutLabel());
    }

    /**
     * MENU_FORWARD routes to clearAll.
     */
    public void addFlagItem(Menu menu) {
		addItem(menu, MENU_FORWARD, Strings.flagLabel(), settings.markIcon);
    }

	/**
	 * MENU_OPEN routes to checkMail.
	 */
	public void addOpenItem(Menu menu) {
		int icon = settings.openIcon;
		addItem(menu, MENU_OPEN, Strings.openLabel(), icon);
	}

	public MenuItem addSyncItem(Menu menu) {
		return MenuItemHelper.addMenuItemTitle(menu, MENU_SYNC, Strings.syncLabel());
	}

	/**
	 * Always shown as an action; MENU_DELETE opens the folders list rather than calling an action.
	 */
	public void addDeleteItem(Menu menu) {
		int icon = settings.deleteIcon;
		MenuItemHelper.addMenuItem(menu, MENU_DELETE, Strings.deleteLabel(), icon, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	public void addDeleteItemDefault(Menu menu) {
		int icon = settings.deleteIcon;
		addItem(menu, MENU_DELETE, Strings.deleteLabel(), icon);
	}

    public void addReplyItem(Menu menu) {
		int icon = settings.replyIcon;
		MenuItemHelper.addMenuItem(menu, MENU_REPLY, Strings.replyLabel(), icon, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * MENU_SETTINGS runs toggleStar and then stops the Stoppable service.
	 */
	public void addSettingsItem(Menu menu) {
		int icon = settings.settingsIcon;
		addItem(menu, MENU_SETTINGS, Strings.settingsLabel(), icon);
	}

	/**
	 * Labelled with the forward string; MENU_DOWNLOAD archives the keys and then stops the
	 * Stoppable service.
	 */
	public void addDownloadItem(Menu menu) {
		MenuItemHelper.addMenuItemTitle(menu, MENU_DOWNLOAD, Strings.forward());
	}

	public void addMarkAsReadItem(Menu menu, int align) {
		int icon = settings.markReadIcon;
		MenuItemHelper.addMenuItem(menu, MENU_MARK_READ, Strings.markReadLabel(), icon, align);
	}

	/**
	 * MENU_SAVE resets the Resettable service.
	 */
	public void addSaveItem(Menu menu, int align) {
		int icon = settings.saveIcon;
		MenuItemHelper.addMenuItem(menu, MENU_SAVE, Strings.saveLabel(), icon, align);
	}

	/**
	 * MENU_MARK_SPAM routes to openSearch.
	 */
	public MenuItem addReportSpamItem(Menu menu) {
		return MenuItemHelper.addMenuItem(menu, MENU_MARK_SPAM, Strings.reportSpamLabel(), settings.reportSpamIcon, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

	private MenuItem addItem(Menu menu, int item, String title, int icon) {
		return MenuItemHelper.addMenuItemTitle(menu, item, title, icon);
	}

	/**
	 * MENU_CONFIGURE routes to markSpam.
	 */
	public void addConfigureItem(Menu menu) {
		MenuItemHelper.addMenuItemTitle(menu, MENU_CONFIGURE, Strings.configureLabel());
	}

    /**
     * Adds nothing, so prepareHelpMenu leaves the menu unchanged.
     */
    public void addNoOpItem(Menu menu) {
    }

    /**
     * The literal 51 must match the handler's case 51, which calls showFaq.
     */
    public void addFaqItem(Menu menu) {
        int icon = settings.faqIcon;
        MenuItemHelper.addMenuItemTitle(menu, 51, Strings.label("FAQ"), icon);
    }

    /**
     * MENU_SHARE passes the selected keys to share.
     */
    public void addShareItem(Menu menu) {
		MenuItemHelper.addMenuItemTitle(menu, MENU_SHARE, Strings.shareLabel());
    }
}
