/*
 * Keeps one folder's message list in step with the mail service. The constructor subscribes to
 * folder-sync requests on the given source bus, and to status, pair and drafts events on the bus
 * found through ServiceLocator. Matching events lead to load, which runs an open-folder task
 * through AppHelper.runTask and feeds the result to MessageSelection.update. dispose only sets a
 * flag that the handlers check. After disposal, results are dropped and reloads stop, but a sync
 * request still runs its continuation at once. setCallback must come before load for its
 * descriptor to reach the task.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.FolderSyncRequest;
import com.elmelia.EventHandler;
import com.elmelia.AccountDescriptor;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.drafts.DraftsListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.LocalFolders;
import com.elmelia.second.PairListener;
import com.elmelia.second.StatusListener;

public class MessageListController {
	private String folderName;
	private String accountName;
	private boolean useThreads;
	private int accountId;
	private MessageSelection state;
	private EventBus source;
	private ServiceFacade connection;
	private boolean showDetails;

	private EventBus notifier;

	public MessageListController(String folder, String account, boolean threaded, int accountId, MessageSelection model, ServiceFacade connection, boolean details, EventBus source) {
		this.folderName = folder;
		this.accountName = account;
		this.useThreads = threaded;
		this.accountId = accountId;
		this.state = model;
		this.connection = connection;
		this.showDetails = details;
		this.source = source;
		notifier = ServiceLocator.get(EventBus.class);
		registerListeners();
	}

	/**
	 * Results that arrive after dispose are dropped.
	 */
	private void onLoaded(Task task) {
		if (!disposed) {
			state.update(task);
		}
	}

	/**
	 * When disposed, next runs at once; otherwise it runs only after the reload finishes. The
	 * requester's continuation runs in both cases.
	 */
	private void dispatch(String accountName, String account, Runnable next) {
		if (disposed) {
			next.run();
		} else {
			load(next);
		}
	}

	private void refreshIfMatch(String accountName, String account) {
		if (!disposed && matches(accountName, account)) {
			refresh();
		}
	}

	/**
	 * Field initializers run before the constructor body, so this bus already exists when
	 * registerListeners is called from the constructor; disposed likewise starts false.
	 */
	private EventBus2 events = new EventBus2();

	private void registerListeners() {
		source.subscribe(events, new FolderSyncRequest() {
			@Override
			public void request(String accountName, String account, Runnable next) {
				if (matches(accountName, account)) {
					dispatch(accountName, account, next);
				}
			}
		});
		notifier.subscribe(events, new StatusListener() {
			@Override
			public void onReset() {
				// A reset reloads regardless of account or folder.
				onRefresh();
			}

			@Override
			public void onStatus(String accountName, String account) {
				refreshIfMatch(accountName, account);
			}
		});
		notifier.subscribe(events, new PairListener() {

			@Override
			public void onPair(String accountName, String account) {
				onChanged(accountName, account);
			}
		});
		notifier.subscribe(events, new DraftsListener() {
			@Override
			public void onChanged() {
				onRefreshAll();
			}
		});
	}

	private void onRefresh() {
		if (!disposed) {
			refresh();
		}
	}

	public void refresh() {
		load(UiDefaults.EMPTY_RUNNABLE);
	}

	public AccountDescriptor callback;

	public void setCallback(AccountDescriptor callback) {
		this.callback = callback;
	}

	/**
	 * The callback descriptor and the showDetails flag are copied onto the task before it runs, so
	 * a callback set later only affects later loads.
	 */
	public void load(final Runnable next) {
		final Task task = CommandFactory.openFolder(accountName, useThreads, accountId);
		task.folderCache = callback;
		task.isRetry = showDetails;

		AppHelper.runTask(connection, task, new BaseListener() {
			@Override
			public void onNotification(Task task_) {
				try {
					onLoaded(task_);
				} finally {
					// This sits in finally, so the continuation runs even if onLoaded throws.
					next.run();
				}
			}
		});
	}

	protected void onChanged(String accountName, String account) {
		refreshIfMatch(accountName, account);
	}

	protected void onRefreshAll() {
		// Drafts changes pass null as the first argument. With a non-combined folder, the match
		// then depends on comparing null with folderName, so the combined inbox is the usual case
		// that matches.
		refreshIfMatch(null, LocalFolders.getDraftsId());
	}

	/**
	 * The second argument is compared with this list's accountName and the first with folderName;
	 * a combined inbox accepts any first argument. Example for accountName "a", folderName
	 * "Inbox": ("Inbox","a") matches, while ("Sent","a") and ("Inbox","b") do not.
	 */
	protected boolean matches(String accountName, String account) {
		boolean matching = false;

		if (StringUtils.equals(account, this.accountName)) {
			if (AppHelper.isCombinedInbox(folderName)) {
				matching = true;
			} else if (StringUtils.equals(accountName, folderName)) {
				matching = true;
			}
		}

		return matching;
	}

	private boolean disposed;

	public void dispose() {
		disposed = true;
	}
}
