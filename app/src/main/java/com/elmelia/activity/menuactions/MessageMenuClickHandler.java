/*
 * Turns a chosen message menu item into an action: the item id selects a case, most cases call a
 * method on the MessageMenuActions looked up from the service locator, and several then stop the
 * Stoppable service or reset the Resettable one. Compose and the folders list are launched
 * directly with the stored folder name. Any exception from a case is shown through the error
 * activity instead of propagating.
 */
package com.elmelia.activity.menuactions;

import android.content.Context;
import android.view.MenuItem;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.SyncPolicy;
import com.elmelia.ServiceLocator;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.messagecompose.ComposeLauncher;
import com.elmelia.activity.messageslist.Resettable;
import com.elmelia.activity.messageslist.Stoppable;

public class MessageMenuClickHandler {
	private Context context;
	private ServiceLocator provider;
    private String folderName;

    public MessageMenuClickHandler(Context context, ServiceLocator provider, String folderName) {
		this.context = context;
		this.provider = provider;
        this.folderName = folderName;
    }

	/**
	 * Returns true when a case handled the id, and false for unknown ids or when the action threw;
	 * selectedList is passed unchanged to the key-taking actions.
	 */
	public boolean handleMenuItem(MenuItem item, String[] selectedList) {
		try {
			switch (item.getItemId()) {
			case MessageMenuItems.MENU_OPEN:
                getActions().checkMail();
                return true;

			case MessageMenuItems.MENU_SYNC:
                getActions().sync();
                return true;

			case MessageMenuItems.MENU_REPLY:
				openCompose();
				return true;
				
			// The three save variants differ only in the SyncPolicy passed; each saves before
			// stopping the Stoppable service.
			case MessageMenuItems.MENU_MOVE_TO:
                getActions().saveMessages(selectedList, SyncPolicy.BasedOnPreferences);
				showFolderListAction();
				return true;
				
			case MessageMenuItems.MENU_SAVE_DEVICE_AND_SERVER:
				getActions().saveMessages(selectedList, SyncPolicy.DeviceAndServer);
				showFolderListAction();
				return true;
				
			case MessageMenuItems.MENU_SAVE_DEVICE_ONLY:
				getActions().saveMessages(selectedList, SyncPolicy.DeviceOnly);
				showFolderListAction();
				return true;
				
			case MessageMenuItems.MENU_MARK_READ:
				getActions().setRead(selectedList, true);
				return true;
				
			case MessageMenuItems.MENU_RENAME:
				getActions().markRead(selectedList);
				return true;
				
			case MessageMenuItems.MENU_MARK_UNREAD:
				getActions().setRead(selectedList, false);
				return true;
				
			// Delete calls no action; it opens the folders list for the stored folder name.
			case MessageMenuItems.MENU_DELETE:
                openFoldersList();
				return true;
				
			// Archive only stops the Stoppable service.
			case MessageMenuItems.MENU_ARCHIVE:
                showFolderListAction();
				return true;
				
			case MessageMenuItems.MENU_STAR:
				getActions().markUnread(selectedList);
				return true;
				
			case MessageMenuItems.MENU_FLAG:
				getActions().setFlagged(selectedList, true);
				return true;
				
			case MessageMenuItems.MENU_UNFLAG:
				getActions().setFlagged(selectedList, false);
				return true;
				
			case MessageMenuItems.MENU_FORWARD:
				getActions().clearAll();
				return true;
				
			case MessageMenuItems.MENU_SELECT_ALL:
				getActions().selectAll();
				return true;
				
			// showMessageListAction resets the Resettable service; no action method is called.
			case MessageMenuItems.MENU_SAVE:
				showMessageListAction();
				return true;
				
			case MessageMenuItems.MENU_SEARCH:
				getActions().search();
				return true;
				
			case MessageMenuItems.MENU_MARK_SPAM:
				getActions().openSearch();
				return true;
				
			case MessageMenuItems.MENU_DOWNLOAD:
				getActions().archive(selectedList);
				showFolderListAction();
				return true;
				
			case MessageMenuItems.MENU_SETTINGS:
				getActions().toggleStar(selectedList);
				showFolderListAction();
				return true;
				
			case MessageMenuItems.MENU_CONFIGURE:
				getActions().markSpam(selectedList);
				return true;
				
			case MessageMenuItems.MENU_HELP:
				getActions().showHelp();
				return true;
				
			case MessageMenuItems.MENU_ABOUT:
				getActions().showAbout();
				return true;
				
			case MessageMenuItems.MENU_REMOVE_ATTACHMENTS:
                getActions().removeAttachments(selectedList);
                return true;

            case MessageMenuItems.MENU_SHOW_HEADERS:
                getActions().showHeaders();
                return true;

            // 51 is the id that MessageMenuItems.addFaqItem gives its item, so the two literals
            // must stay equal.
            case 51:
                getActions().showFaq();
                return true;

            case MessageMenuItems.MENU_SHARE:
                getActions().share(selectedList);
                return true;

			default:
				break;
			}
		} catch (Exception ex) {
			ErrorActivity.show(context, ex);
		}
		return false;
	}

	/**
	 * Resolved on each call rather than cached, so each click uses whatever the locator returns at
	 * that moment.
	 */
	private MessageMenuActions getActions() {
		return provider.get(MessageMenuActions.class);
	}
	
	private void openCompose() {
        // MessageMenuController passes the message account as folderName, so that value is what
        // compose receives.
        ComposeLauncher.startComposeTo(context, folderName);
	}

	private void openFoldersList() {
		FoldersListActivity.launch(context, folderName, "/");
	}

	private void showMessageListAction() {
		Resettable resettable = provider.get(Resettable.class);
		resettable.reset();
	}

	private void showFolderListAction() {
		Stoppable stoppable = provider.get(Stoppable.class);
		stoppable.stop();
	}

}
