/*
 * Handles folder-menu events for one tab. The constructor subscribes three listeners on the tab
 * hub's bus. The protected callbacks either refresh a folder through the account service or submit
 * a folder-creation job to the mailbox store. The job's result shows an error or success toast
 * and, on success, raises FoldersChangedListener.onChanged on the same bus. While suspended is
 * set, creation results are dropped.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.FolderJobs;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.DownloadJob;
import com.elmelia.Strings;
import com.elmelia.ToastHelper;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailbox.MailboxLocator;

public class FolderMenuState {
	private EventBus eventSource;

	FolderMenuConfig config;
	boolean suspended;
	private MailboxLocator folderStore;
	/**
	 * Initialised inline, so it already exists when the constructor calls subscribe(); it is
	 * passed along with each listener.
	 */
	private EventBus2 subscriptions = new EventBus2();
	private TabEventHub tabPage;
	private AccountService accountService;

	public FolderMenuState(TabEventHub tabPage, AccountService accountService, FolderMenuConfig config, MailboxLocator folderStore) {
		this.tabPage = tabPage;
		this.accountService = accountService;
		// tabPage must be non-null here, since its bus becomes the event source for every
		// subscription and raise.
		this.eventSource = this.tabPage.getBus();
		this.config = config;
		this.folderStore = folderStore;
		// Runs last so that eventSource is already set from tabPage; calling it earlier would
		// subscribe on a null bus.
		subscribe();
	}

	private void subscribe() {
		eventSource.subscribe(subscriptions, new ReloadFlagListener(this));
		eventSource.subscribe(subscriptions, new FolderNameListener(this));
		eventSource.subscribe(subscriptions, new FolderOperationListener(this));
	}

	protected void onItemPicked(String path) {
		refreshFolder(path);
	}

	protected void onFolderNamed(String value, String path) {
		if (StringUtils.isNullOrEmpty(path))
			ToastHelper.showShort(Strings.emptyFolderName());
		else
			createFolder(value, path);
	}

	protected void onOperationResult(DownloadJob job) {
		// A suspended state ignores the job result entirely: no toast and no change event.
		if (suspended)
			return;

		if (job.error != null)
			ToastHelper.showError(Strings.createFolderFailed(), job.error);
		else {
			ToastHelper.showShort(Strings.folderCreated());
			notifyFolderListChanged();
		}
	}

	private void createFolder(String path, String value) {
		DownloadJob job = FolderJobs.create(path, value);
		folderStore.submit(job, new CreateFolderCallback(this));
	}

	private void refreshFolder(String path) {
		// The first argument to load is null; the callback carries the path of the folder to
		// refresh.
		accountService.load(null, new RefreshFolderCallback(this, path));
	}

	private void notifyFolderListChanged() {
		// Raised on the tab's bus so other subscribers to that hub can reload their folder lists.
		eventSource.raise(FoldersChangedListener.class).onChanged();
	}
}
