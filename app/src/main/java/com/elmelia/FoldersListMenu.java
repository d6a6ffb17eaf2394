/*
 * Builds the context menu for one folder entry and carries out the chosen item. The constructor
 * wires an event hub to rename, account, delete and fetch presenters made for the folder's
 * account. addMenuItems adds items by numeric id, and onMenuItemSelected maps the same ids (18,
 * 19, 20, 22 and 118) to actions, so the two must agree. Actions go out either through
 * eventHub.dispatch or as direct activity and dialog calls.
 */
package com.elmelia;

import android.app.Activity;
import android.view.Menu;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.activity.folderslist.FolderItem;
import com.jalnetor.navdrawer.FolderType;
import com.jalnetor.navdrawer.TextCallback;
import com.elmelia.activity.ManageBookmarksActivity2;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.folderslist.AccountPresenter;
import com.elmelia.activity.folderslist.ChangeFolderAction;
import com.elmelia.activity.folderslist.EditFolderAction;
import com.elmelia.activity.folderslist.FolderDeleter;
import com.elmelia.activity.folderslist.FolderFetcher;
import com.elmelia.activity.folderslist.FolderName;
import com.elmelia.activity.folderslist.FolderRenamer;
import com.elmelia.activity.folderslist.FolderSelectListener;
import com.elmelia.activity.folderslist.FoldersListDialogs;
import com.elmelia.activity.folderslist.OpenFolderAction;
import com.elmelia.activity.folderslist.ShowFolderInfoAction;
import com.elmelia.checks.FolderNames;
import com.elmelia.dispatch.ServiceFacade;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;

public class FoldersListMenu {

	private EventBus2 events;
	private MdActivity activity;
	private EventBus eventHub;
	private FolderRenamer folderPresenter;
	private AccountPresenter accountPresenter;
	private FolderDeleter bookmarkPresenter;
	private FolderFetcher syncPresenter;

	public FoldersListMenu(Activity activity, FolderItem folder) {

		events = CommonHelpers.newEventBus();

		// The cast requires the passed Activity to be an MdActivity; any other type throws
		// ClassCastException here.
		this.activity = (MdActivity) activity;
		eventHub = new EventBus();
		FoldersListDialogs dialogs = new FoldersListDialogs(this.activity);

		FolderName folderName = new FolderName();
		folderName.setName(folder.path);

		ServiceFacade service = new ServiceFacade(folder.email);
		folderPresenter = new FolderRenamer(eventHub, dialogs, folderName, service, folder.email);
		accountPresenter = new AccountPresenter(eventHub, dialogs, folderName, service, folder.email);
		bookmarkPresenter = new FolderDeleter(eventHub, dialogs, folderName, service, folder.email);
		syncPresenter = new FolderFetcher(eventHub, dialogs);

		// A folder picked through the hub's select event has its path passed straight to the
		// TextCallback service.
		eventHub.register(events, new FolderSelectListener() {
			@Override
			public void onFolderSelected(String path) {
				CommonHelpers.getService(TextCallback.class).onText(path);
			}
		});

	}

	private String getHierarchyDelimiter(String email) {
		AccountPreferences prefs = AccountPreferences.load(email);
		return prefs.hierarchyDelimiter;
	}

	private void addBookmarkItem(Menu menu) {
		menu.add(0, 118, 0, Strings.manageBookmarks());
	}

	private void addAccountItem(Menu menu) {
		menu.add(0, 19, 0, Strings.openFolder());
	}

	private void addOpenItem(Menu menu, FolderItem item) {
		// The folder's defaultPath is passed as the protocol argument. Root and inbox ids get no
		// item 22, and for any other id a protocol that isSelectable does not list makes it throw.
		if (ProtocolChecker.isSelectable(item.defaultPath, item.path)) {
			menu.add(0, 22, 0, Strings.syncOptions());
		}
	}

	private void showFolderChooser(FolderItem item) {
		String protocol = AccountTypes.toCanonical(item.email);
		String oldFolder;
		String newFolder;
		// EWS and POP3 accounts pass the folder's full name as the old value. Other accounts pass
		// the path cut at its last hierarchy delimiter, which is read fresh from the account
		// preferences on each call.
		if (AccountTypes.isEws(protocol) || AccountTypes.isPop3(protocol)) {
			oldFolder = item.fullName;
			newFolder = item.name;
		} else {
			String hd = getHierarchyDelimiter(item.email);
			oldFolder = AppHelper.substringBeforeLast(item.path, hd);
			newFolder = item.name;
		}
		eventHub.dispatch(EditFolderAction.class).onEditFolder(oldFolder, newFolder);
	}

	private void addSettingsItem(Menu menu) {
		menu.add(0, 18, 0, Strings.editFolder());
	}

	private void openBookmarks(FolderItem item) {
		ManageBookmarksActivity2.start(activity, item.email);
	}

	private void addCreateItem(Menu menu) {
		menu.add(0, 20, 0, Strings.changeFolder());
	}

	private void showDialogIfAlive(FolderItem folder) {
		// Once the activity reports it is finalized nothing is shown, although item 22 still
		// returns true as consumed.
		if (activity.isFinalized()) {
			return;
		}
		showDialog(folder);
	}

	private boolean isValidFolder(FolderItem folder) {
		return ProtocolChecker.validate(folder.defaultPath);
	}

	public void addMenuItems(Menu menu, FolderItem folder) {

		String protocol = AccountTypes.toCanonical(folder.email);

		if (folder.type == FolderType.Folder) {
			// isValidFolder either returns true or throws, so an unknown protocol reaches the
			// caller as an exception rather than as an empty menu.
			if (isValidFolder(folder)) {
				// POP3 outbox and root folders get only item 20. Every other valid folder gets 20,
				// 18 and 19, plus 22 when selectable and 118 when bookmarked.
				if (AccountTypes.isPop3(protocol)
						&& (FolderNames.isOutboxFolder(folder.fallbackName) || FolderNames.isRootFolderId(folder.fallbackName))) {
					addCreateItem(menu);
				} else {
					addCreateItem(menu);
					addSettingsItem(menu);
					addAccountItem(menu);
					addOpenItem(menu, folder);
					if (folder.bookmarked) {
						addBookmarkItem(menu);
					}
				}
			}
		} else if (folder.visible) {
			if (isValidFolder(folder)) {
				addCreateItem(menu);
			}
		}
	}

	protected void showDialog(FolderItem folder) {
		SyncOptionsDialog dialog = new SyncOptionsDialog(activity, folder.email, folder.resolveDisplayName(), folder.name);
		dialog.show();
	}

	/**
	 * Returns whether we've consumed the menu event.
	 */
	public boolean onMenuItemSelected(int menuItemId, FolderItem folder) {

		String protocol = AccountTypes.toCanonical(folder.email);

		// Ids not listed fall through to false, telling the caller the event was not consumed.
		switch (menuItemId) {

		case 18: {
			showFolderChooser(folder);
			return true;
		}
		case 19: {
			if (AccountTypes.isEws(protocol) || AccountTypes.isPop3(protocol)) {
				eventHub.dispatch(OpenFolderAction.class).onOpenFolder(folder.fallbackName);
			} else {
				eventHub.dispatch(OpenFolderAction.class).onOpenFolder(folder.path);
			}
			return true;
		}
		case 20: {
			String path;
			if (AccountTypes.isPop3(protocol)) {
				// POP3 falls back to "/" when fallbackName is null, while EWS passes fallbackName
				// as is, null included. For example, a POP3 folder with no fallback name changes
				// to "/".
				path = folder.fallbackName == null ? "/" : folder.fallbackName;
			} else if (AccountTypes.isEws(protocol)) {
				path = folder.fallbackName;
			} else {
				path = folder.path;
			}
			eventHub.dispatch(ChangeFolderAction.class).onChangeFolder(path);
			return true;
		}
		case 118: {
			openBookmarks(folder);
			return true;
		}
		case 22: {
			showDialogIfAlive(folder);
			return true;
		}
		case 23: {
			eventHub.dispatch(ShowFolderInfoAction.class).onShowFolderInfo(folder.email, folder.path);
			return true;
		}

		}

		return false;
	}
}
