/*
 * Turns menu item clicks into actions. onItemClick switches on the item id and mostly forwards to
 * the MenuActions implementation the EventSource returns, passing the given ids. A few ids open an
 * activity or notify reload, refresh or status listeners looked up the same way. Delete, archive
 * and remove are each followed by a reload. Any exception is shown through ErrorActivity and the
 * click is reported as not handled.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.view.MenuItem;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.Defaults;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.EventSource;
import com.elmelia.R;
import com.elmelia.SyncPolicy;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.activity.messageslist.MessageListRefreshListener;
import com.elmelia.activity.messageslist.MessagesReloadListener;

/**
 * Holds the context used for launches and errors, the event source used for lookups, and the
 * account uid passed to compose, folders, move and spam-filter actions.
 */
public class MenuClickHandler {
	private Context context;
	private EventSource eventSource;
	private String uid;

	public MenuClickHandler(Context context, EventSource eventSource, String uid) {
		this.context = context;
		this.eventSource = eventSource;
		this.uid = uid;
	}

	/**
	 * Returns true when the id is recognised and its action completes, and false for unknown ids
	 * or when an action throws. Cases ending in break reach the shared return true after the
	 * switch, so they behave like the cases that return directly.
	 */
	public boolean onItemClick(MenuItem item, String[] ids) {
		try {
			switch (item.getItemId()) {
			case R.id.items_compose_message:
				openCompose();
				return true;
			case R.id.items_download_all:
				getActions().downloadAll();
				return true;
			case R.id.items_sync_all_messages:
				getActions().composeNew();
				return true;
			case R.id.items_test:
				getActions().runTest();
				return true;
			case R.id.items_diagnostics:
				getActions().runDiagnostics();
				return true;
			// The three delete ids differ only in the SyncPolicy passed; each reloads the
			// message list afterwards.
			case R.id.items_delete_device:
				getActions().setDeleteMode(ids, SyncPolicy.DeviceOnly);
				reloadMessages();
				return true;
			case R.id.items_delete_device_and_server:
				getActions().setDeleteMode(ids, SyncPolicy.DeviceAndServer);
				reloadMessages();
				return true;
			case R.id.items_delete:
				getActions().setDeleteMode(ids, SyncPolicy.BasedOnPreferences);
				reloadMessages();
				return true;
			case R.id.items_star:
				getActions().setStarred(ids, true);
				return true;
			case R.id.items_unstar:
				getActions().setStarred(ids, false);
				return true;
			case R.id.items_folders:
				openFolders();
				return true;
			case R.id.items_refresh_folders:
				reloadMessages();
				return true;
			case R.id.items_move_to_folder:
				// Passes the account uid along with a no-op Runnable as the callback.
				getActions().moveToFolder(uid, ids, Defaults.EMPTY_RUNNABLE);
				return true;
			case R.id.items_read:
				getActions().setRead(ids, true);
				return true;
			case R.id.items_unread:
				getActions().setRead(ids, false);
				return true;
			case R.id.items_refresh:
				getActions().refresh();
				return true;
			case R.id.items_toggle:
				getActions().selectAll();
				return true;
			case R.id.items_select:
				refreshMessageList();
				return true;
			case R.id.items_move_to_spam:
				// The isEnabled check keeps the id array from being formatted when spam tracking
				// is off.
				if (Track.isEnabled("Spam")) {
					Track.me("Spam", "Menu move to spam: %s",
							com.jalnetor.commons.text.ArrayFormat.format(ids));
				}
				getActions().moveToSpam(ids);
				break;
			case R.id.items_not_spam:
				if (Track.isEnabled("Spam")) {
					Track.me("Spam", "Menu not spam: %s",
							com.jalnetor.commons.text.ArrayFormat.format(ids));
				}
				getActions().markNotSpam(ids);
				break;
			case R.id.items_is_spam:
				if (Track.isEnabled("Spam")) {
					Track.me("Spam", "Menu is spam: %s",
							com.jalnetor.commons.text.ArrayFormat.format(ids));
				}
				getActions().markAsSpam(ids);
				break;
			case R.id.items_from_spam:
				if (Track.isEnabled("Spam")) {
					Track.me("Spam", "Menu move from spam: %s",
							com.jalnetor.commons.text.ArrayFormat.format(ids));
				}
				getActions().moveFromSpam(ids);
				break;
			case R.id.items_archive:
				getActions().archive(ids);
				reloadMessages();
				break;
			case R.id.items_options:
				getActions().toggleStatus();
				break;
			case R.id.items_unselect:
				notifyStatusChanged();
				break;
			case R.id.items_search:
				getActions().openFilters();
				break;
			case R.id.items_history_clear:
				getActions().clearHistory();
				break;
			case R.id.items_block_images:
				getActions().showDetails();
				break;
			case R.id.items_remove_message:
				getActions().deleteMessages(ids);
				reloadMessages();
				break;
			case R.id.items_spam_filter:
				getActions().runForAccount(uid, ids);
				break;
			default:
				return false;
			}
			return true;
		} catch (Exception e) {
			ErrorActivity.show(context, e);
		}
		return false;
	}

	/**
	 * Looked up on every call rather than stored in a field.
	 */
	private MenuActions getActions() {
		return eventSource.get(MenuActions.class);
	}

	private void openCompose() {
		MessageComposeLauncher.startWithEmail(context, uid);
	}

	private void openFolders() {
		// Opens the folder list for this account at the root path "/".
		FoldersListActivity.launch(context, uid, "/");
	}

	private void refreshMessageList() {
		eventSource.get(MessageListRefreshListener.class).onRefresh();
	}

	private void notifyStatusChanged() {
		eventSource.get(MenuStatusListener.class).onStatusChanged();
	}

	/**
	 * Called after delete, archive and remove, and by the refresh-folders item.
	 */
	private void reloadMessages() {
		eventSource.get(MessagesReloadListener.class).onReload();
	}

}
