/*
 * Builds the folder list for one host view and keeps it current from events. The constructor
 * stores up to four optional contributors and subscribes eight listeners on a private event bus,
 * two of them through the activity dispatcher. reload fills a fresh list from the contributors and
 * hands it to the view. onFolderChanged instead updates one folder's counts and schedules
 * FoldersViewUpdater through runOnUi.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.activity.ActivityEventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.AccountEntry;

import java.util.List;

/*
	Предназначен для подписки на события и последующего обновления UI.
*/
public class FoldersListPresenter3 {
	private EventBus2 eventBus = new EventBus2();
	private FoldersListHost listView;
	private String accountFilter;
	private ActivityEventDispatcher folderStore;
	private FolderListModel listenerA;
	private SystemFolders listenerB;
	/**
	 * Package-private so AccountsChangedListener and ServiceStateListener can check listenerC and
	 * listenerD before they call reload.
	 */
	BookmarkFolderFilter listenerC;
	FolderListLoader listenerD;
	private EventDispatcher eventingService;

	public FoldersListPresenter3(FoldersListHost listView, String accountFilter, String unused, ActivityEventDispatcher folderStore,
							  FolderListModel listenerA, SystemFolders listenerB,
							  BookmarkFolderFilter listenerC,
							 FolderListLoader listenerD) {
		this.listView = listView;
		this.accountFilter = accountFilter;
		this.folderStore = folderStore;
		this.listenerA = listenerA;
		this.listenerB = listenerB;
		this.listenerC = listenerC;
		this.listenerD = listenerD;

		// Fetched before subscribeEvents because that method uses it for six of the eight
		// subscriptions.
		eventingService = ServiceLocator.get(EventDispatcher.class);

		subscribeEvents();
	}

	private void subscribeEvents() {
		eventingService.subscribe(eventBus, new AccountsChangedListener(this));
		eventingService.subscribe(eventBus, new ServiceStateListener(this));
		folderStore.subscribe(eventBus, new FoldersRefreshListener3(this));
		folderStore.subscribe(eventBus, new FoldersRefreshListener(this));
		eventingService.subscribe(eventBus, new FoldersFolderListener(this));
		eventingService.subscribe(eventBus, new FolderCountsListener(this));
		eventingService.subscribe(eventBus, new FolderFlagsListener(this));
		eventingService.subscribe(eventBus, new FoldersSyncListener(this));
	}

	public void reload() {
		// Each reload starts from a new empty list, so results never pile up across reloads.
		List<FolderItem> list = CollectionUtils.newList();
		notifyListeners(list);
		listView.onFoldersLoaded(list);
	}

	/**
	 * Contributors append in the fixed order A, B, C, D, and null ones are skipped. For example,
	 * with only listenerB set, the view receives just the system folders.
	 */
	private void notifyListeners(List<FolderItem> items) {
		if (listenerA != null) {
			listenerA.getFolders(items);
		}
		if (listenerB != null) {
			listenerB.addSystemFolders(items);
		}
		if (listenerC != null) {
			listenerC.addBookmarks(items);
		}
		if (listenerD != null) {
			listenerD.addAccountFolders(items);
		}
	}

	private boolean matchesAccount(String account) {
		return StringUtils.isEqual(account, accountFilter);
	}

	final void refreshView() {
		listView.runOnUi(new FoldersViewUpdater(this));
	}

	/**
	 * Does nothing unless the account matches accountFilter and listenerA exists. In that case the
	 * counts for this path are updated in place and the view is refreshed, without a full reload.
	 */
	protected void onFolderChanged(String account, String path) {
		if (matchesAccount(account)) {
			if (listenerA != null) {
				AccountEntry entry = AccountEntry.find(account, path);
				listenerA.updateFolderCounts(path, entry);
				refreshView();
			}
		}
	}
}
