/*
 * Builds and handles the file browser's options menu for whichever adapter page the navigator
 * shows at the moment. buildMenu adds items by the page's exact class. updateMenuVisibility shows
 * or hides the cloud items depending on whether the cloud page can be used. onMenuItemSelected
 * sends each item id to the listener, an operation, the page's storage or logout call, or a
 * selection restore. No page is stored here; each method asks the navigator for the current page
 * when it runs.
 */
package com.jalnetor.filebrowser.view;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.R;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.filebrowser.FileBrowserConfig;
import com.jalnetor.filebrowser.adapter.CloudBrowserAdapter;
import com.jalnetor.filebrowser.adapter.FileAdapter;
import com.jalnetor.filebrowser.adapter.LocalBrowserAdapter;
import com.jalnetor.filebrowser.adapter.SubmenuAdapter;
import com.jalnetor.filebrowser.cloud.BrowserNavigator;
import com.jalnetor.filebrowser.login.listeners.ActionListener;
import com.jalnetor.filebrowser.operations.OperationFactory;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.util.StringResolver;

import java.util.Set;

public class FileBrowserMenu {
	/**
	 * Receives the done (1) and discard (0) codes from onMenuItemSelected.
	 */
	private final ActionListener listener;
	/**
	 * Supplies the current page and the activity that operations run in.
	 */
	private final BrowserNavigator navigator;

	public FileBrowserMenu(BrowserNavigator navigator, ActionListener listener) {
		this.navigator = navigator;
		this.listener = listener;
	}

	/**
	 * Returns the page without caching it, so the menu follows navigation.
	 */
	private FileAdapter getCurrentMode() {
		return navigator.getCurrentPage();
	}

	private void setDoneMenuItems(Menu menu, String doneLabel) {
		// A null label falls back to the stock done string, so the browse state's okButtonText may
		// be left null.
		doneLabel = doneLabel == null ? StringResolver.getString(R.string.fbrowse_action_done) : doneLabel;
		MenuItemUtils.addMenuItem(menu, R.id.fbrowse_action_done, doneLabel, -1, MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Both done and discard are shown as actions with no icon (-1); discard uses the platform
		// cancel label.
		MenuItemUtils.addMenuItem(menu, R.id.fbrowse_action_discard, StringResolver.getString(android.R.string.cancel), -1, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	// operation 3 creates a folder, 4 refreshes the page
	private void runOperation(FileAdapter mode, int operation, Object userObject) {
		// A new operation is built on each call and run with the user object and the navigator's
		// activity; create-folder passes page.getCurrent() as that object.
		OperationFactory.create(operation, mode).execute(userObject, navigator.getActivity());
	}

	private void addFolderMenuItems(Menu menu) {
		MenuItemUtils.addMenuItem(menu, R.id.fbrowse_oper_create_folder, StringResolver.getString(R.string.fbrowse_oper_create_folder), -1, MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItemUtils.addMenuItem(menu, R.id.fbrowse_oper_refresh, StringResolver.getString(R.string.fbrowse_oper_refresh), -1, MenuItem.SHOW_AS_ACTION_NEVER);
	}

	private void addSelectMenuItems(Menu menu) {
		MenuItemUtils.addMenuItem(menu, R.id.fbrowse_select_all, StringResolver.getString(R.string.fbrowse_show_file_select_all_in_folder), R.drawable.fbrowse_select_all_folder, MenuItem.SHOW_AS_ACTION_NEVER);

		MenuItemUtils.addMenuItem(menu, R.id.fbrowse_select_clear_in_folder, StringResolver.getString(R.string.fbrowse_show_file_select_clear_all_in_folder), R.drawable.fbrowse_clear_in_folder, MenuItem.SHOW_AS_ACTION_NEVER);
		MenuItemUtils.addMenuItem(menu, R.id.fbrowse_select_clear_all, StringResolver.getString(R.string.fbrowse_show_file_select_clear_all), R.drawable.fbrowse_clear_all, MenuItem.SHOW_AS_ACTION_NEVER);
	}

	public void updateMenuVisibility(Menu menu) {
		FileAdapter page = navigator.getCurrentPage();
		if (page instanceof CloudBrowserAdapter) {
			// On a cloud page, buildMenu adds all three ids below, so findItem finds each of them
			// when the menu was built for that page. refreshSelection's result decides whether
			// they are visible. Other page types leave the menu untouched.
			boolean canUse = ((CloudBrowserAdapter) page).refreshSelection();
			int[] ids = {
					R.id.fbrowse_logout,//
					R.id.fbrowse_oper_refresh,//
					R.id.fbrowse_oper_create_folder};
			for (int id : ids)
				menu.findItem(id).setVisible(canUse);
		}
	}

	public void onMenuItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		FileAdapter page = getCurrentMode();
		// Only a cloud page gets the logout item from buildMenu, so the cast matches the page the
		// menu was built for.
		if (id == R.id.fbrowse_logout)
			((CloudBrowserAdapter) page).logout();
		else if (id == R.id.fbrowse_action_done)
			listener.onAction(1);
		else if (id == R.id.fbrowse_action_discard)
			listener.onAction(0);
		else if (id == R.id.fbrowse_oper_create_folder)
			runOperation(page, 3, page.getCurrent());
		else if (id == R.id.fbrowse_oper_refresh) {
			// Refresh runs with no user object.
			runOperation(page, 4, null);
		} else if (id == R.id.fbrowse_open_sdcard || id == R.id.fbrowse_open_internal_memory) {
			// buildMenu adds the storage items only when the page class is exactly
			// LocalBrowserAdapter.
			LocalBrowserAdapter adapter = (LocalBrowserAdapter) page;
			adapter.onStorageSelected(id);
		} else {
			// Selection items map to restorePosition codes: select all gives 1, clear in folder
			// gives 2, clear all gives 3. Any other id returns without doing anything.
			int position;
			if (id == R.id.fbrowse_select_all)
				position = 1;
			else if (id == R.id.fbrowse_select_clear_in_folder)
				position = 2;
			else if (id == R.id.fbrowse_select_clear_all)
				position = 3;
			else
				return;
			navigator.getCurrentPage().restorePosition(position);
		}
	}

	public void buildMenu(Menu menu) {
		// Uses exact class equality, so a subclass of these adapters matches none of the branches
		// below.
		Class<? extends FileAdapter> adapterClass = navigator.getCurrentPage().getClass();
		// A SubmenuAdapter page gets no items at all, not even done or discard.
		if (adapterClass.equals(SubmenuAdapter.class)) {
			return;
		}
		// The storage items need sdcard support switched on in the config and a local page.
		if (FileBrowserConfig.sdcardEnabled && adapterClass.equals(LocalBrowserAdapter.class)) {
			//The internal memory item is only offered when secondary storage paths are known
			Set<String> storagePaths = FileBrowserPreferences.getInstance().getStoragePaths();
			if (storagePaths != null) {
				MenuItemUtils.addMenuItem(menu, R.id.fbrowse_open_internal_memory, StringResolver.getString(R.string.fbrowse_open_internal_memory), -1, MenuItem.SHOW_AS_ACTION_NEVER);
			}
			MenuItemUtils.addMenuItem(menu, R.id.fbrowse_open_sdcard, StringResolver.getString(R.string.fbrowse_open_sdcard), -1, MenuItem.SHOW_AS_ACTION_NEVER);
		}
		// Items are added in a fixed order: storage items, done and discard, selection, folder
		// operations, then logout for cloud pages.
		setDoneMenuItems(menu, FileAdapter.getBrowseState().okButtonText);
		addSelectMenuItems(menu);
		addFolderMenuItems(menu);
		if (adapterClass.equals(CloudBrowserAdapter.class))
			MenuItemUtils.addMenuItem(menu, R.id.fbrowse_logout, StringResolver.getString(R.string.fbrowse_button_logout), R.drawable.fbrowse_logging, MenuItem.SHOW_AS_ACTION_NEVER);
	}
}
