/*
 * Connects sync and preload events for one account and folder to the list screen. The constructor
 * subscribes three forwarders to the shared EventDispatcher. postStatus and postException drop
 * events for any other account or folder, then post a ShowStatusTask or ShowErrorTask through the
 * activity. isForAccount checks the account alone.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;

public class MessageListEvents {

	private String accountName;
	private String folderName;
	private MdActivity activity;
	private EventDispatcher bus;
	MessageListPresenter status;

	private EventBus2 events = new EventBus2();

	public MessageListEvents(String accountName, String folderName, MdActivity activity, MessageListPresenter status) {
		this.accountName = accountName;
		this.folderName = folderName;
		this.activity = activity;
		this.bus = ServiceLocator.get(EventDispatcher.class);
		this.status = status;

		registerListeners();
	}

	private void registerListeners() {
		bus.subscribe(events, new ErrorEventForwarder(this));
		bus.subscribe(events, new RelevantEventForwarder(this));
		bus.subscribe(events, new AttachmentsEventForwarder(this));
	}

	/**
	 * Both names must match; for example, an event for the right account but another folder is
	 * dropped.
	 */
	protected void postStatus(String accountName, String folderName, String status) {
		if (!isRelevant(accountName, folderName)) {
			return;
		}

		post(new ShowStatusTask(this, status));
	}

	protected void postException(String accountName, String folderName, Exception ex) {
		if (!isRelevant(accountName, folderName)) {
			return;
		}

		post(new ShowErrorTask(this, ex));
	}

	private boolean isRelevant(String accountName, String folderName) {
		return StringUtils.equals(this.folderName, folderName) && StringUtils.isSame(accountName, this.accountName);
	}

	boolean isForAccount(String accountName) {
		return StringUtils.isSame(accountName, this.accountName);
	}

	/**
	 * Every status and error task from this class goes through this single call to the activity's
	 * post.
	 */
	protected void post(Runnable runnable) {
		activity.post(runnable);
	}
}
