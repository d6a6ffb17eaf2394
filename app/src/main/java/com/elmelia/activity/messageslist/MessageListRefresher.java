/*
 * Loads one page of a folder listing through an AccountOperation and hands the result to a shared
 * MessageLoadState. It then reloads whenever a folder-change, search or reload event on the shared
 * EventDispatcher matches this list. Each event goes through refreshIfMatches, which checks
 * disposal and then matching before calling load again. dispose only sets a flag: the
 * subscriptions stay, but later events and late results are ignored.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.AccountDescriptor;
import com.elmelia.Task;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderFactory;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;

public class MessageListRefresher {
	/**
	 * Set by the caller before load; it is copied into every request as its folderCache.
	 */
	public AccountDescriptor sort;

	private String folder;
	private String account;
	private boolean onlyUnread;
	private int pageNo;
	private AccountOperation loader;
	private EventDispatcher bus;

	private boolean disposed;
	private MessageLoadState state;
	private boolean preview;

	private EventBus2 events = new EventBus2();

	public MessageListRefresher(String folder, String account, boolean onlyUnread, int pageNo, MessageLoadState state,
			AccountOperation loader, boolean preview) {
		this.folder = folder;
		this.account = account;
		this.onlyUnread = onlyUnread;
		this.pageNo = pageNo;
		this.state = state;
		this.loader = loader;
		this.preview = preview;

		this.bus = ServiceLocator.get(EventDispatcher.class);

		subscribe();
	}

	private void subscribe() {
		bus.subscribe(events, new RefreshOnChangeForwarder(this));
		bus.subscribe(events, new SearchChangeForwarder(this));
		bus.subscribe(events, new ReloadForwarder(this));
	}

	public void load() {
		Task request = MailTasks.openFolderWithOptions(account, onlyUnread, pageNo);
		request.folderCache = sort;
		request.isSynced = preview;
		loader.execute(request, new LoadedForwarder(this));
	}

	final void onLoaded(Task task) {
		// Results that arrive after dispose are dropped, so the shared MessageLoadState is no
		// longer touched.
		if (disposed) {
			return;
		}

		state.onLoaded(task);
	}

	protected void onSearchChanged(String sender, String subject) {
		refreshIfMatches(sender, subject);
	}

	protected void onRefresh() {
		// A plain reload passes null as the first argument and the default folder name as the
		// second. matches compares that second argument with the account field.
		refreshIfMatches(null, FolderFactory.defaultFolderName());
	}

	final void refreshIfMatches(String email, String message) {
		if (disposed) {
			return;
		}

		if (!matches(email, message)) {
			return;
		}

		load();
	}

	public void dispose() {
		disposed = true;
	}

	/**
	 * Both checks must pass. First, the second argument must equal the account field. Then either
	 * the folder is a combined inbox, which accepts any first argument, or the first argument must
	 * equal the folder. For example, with account "a" and a combined inbox, matches(anything, "a")
	 * is true.
	 */
	protected boolean matches(String email, String message) {
		if (!StringUtils.equals(message, this.account)) {
			return false;
		}

		if (MailUtils.isCombinedInbox(this.folder)) {
			return true;
		}

		return StringUtils.equals(email, this.folder);
	}

}
