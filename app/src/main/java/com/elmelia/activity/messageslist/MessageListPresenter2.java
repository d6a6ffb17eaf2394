/*
 * Loads more messages for one account and keeps a busy indicator on while loads are outstanding. A
 * progress event from the activity bus calls loadMessage, which shows the indicator, records a
 * fresh token and hands a task built with it to the AccountOperation. onLoadFinished removes an
 * object from the token set and hides the indicator whenever the set is then empty.
 * MessageRemovedListener events reach onLoadFinished, and so does MessageDisplayTask after a
 * failed load.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.Toasts;
import com.google.inject.Inject;
import com.elmelia.Task;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.listeners.ProgressIndicator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.operations.AccountOperation;

import java.util.HashSet;
import java.util.UUID;

public class MessageListPresenter2 {
	private com.jalnetor.activity.ActivityBus activityBus;
	private EventDispatcher eventBus;
	private String accountId;
	private AccountOperation messageLoader;
	MdActivity activity;
	private HashSet<Object> pendingTokens = new HashSet<Object>();
	private EventBus2 eventSource = new EventBus2();

	@Inject
	public MessageListPresenter2(String accountId, MdActivity activity, com.jalnetor.activity.ActivityBus activityBus,
			EventDispatcher eventBus, AccountOperation messageLoader) {
		this.accountId = accountId;
		this.activity = activity;
		this.activityBus = activityBus;
		this.eventBus = eventBus;
		this.messageLoader = messageLoader;
		subscribeEvents();
	}

	private void subscribeEvents() {
		activityBus.subscribe(eventSource, new ProgressListener(this));
		eventBus.subscribe(eventSource, new MessageRemovedListener(this));
	}

	protected void loadMessage(int position) {
		showProgress();
		// A new random UUID for each load keeps concurrent loads apart in the set, so one
		// finishing does not hide the indicator while another is pending.
		UUID token = UUID.randomUUID();
		pendingTokens.add(token);
		Task task = MailTasks.loadMoreFrom(accountId, position, token);
		messageLoader.run(task, new MessageLoadCallback(this));
	}

	protected void logError(Exception e) {
		Toasts.show(Exceptions.getErrorMessageChain(e));
	}

	protected void onLoadFinished(Object message) {
		pendingTokens.remove(message);
		// With two loads outstanding, one removal leaves a size of 1 and the indicator stays busy.
		if (pendingTokens.size() > 0) {
			return;
		}
		hideProgress();
	}

	private void showProgress() {
		ProgressIndicator progressIndicator = activityBus.get(ProgressIndicator.class);
		progressIndicator.setBusy(true);
	}

	private void hideProgress() {
		ProgressIndicator progressIndicator = activityBus.get(ProgressIndicator.class);
		progressIndicator.setBusy(false);
	}

}
