/*
 * Sends load-more requests for an account and keeps a busy indicator up while any of them is
 * outstanding. Each OnLoadMoreListener event starts a task tagged with a fresh UUID held in
 * pendingIds. Keyed events on the event bus remove their session id, and busy is cleared once the
 * set is empty. Task errors reach the user as a short toast.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.ToastHelper;
import com.google.inject.Inject;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.events.OnBusyChangedListener;
import com.elmelia.activity.messageslist.events.OnLoadMoreListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.Task;

import java.util.HashSet;
import java.util.UUID;

public class MessagesListSender {

	private MdActivity activity;
	private ActivityHub eventHub;
	private EventBus2 events = new EventBus2();
	private String accountEmail;
	private com.jalnetor.commons.events.EventBus eventBus;
	private ServiceFacade sender;
	/**
	 * Session ids of load-more tasks not yet finished; busy stays shown while it is non-empty.
	 */
	private HashSet<Object> pendingIds = new HashSet<Object>();

	@Inject
	public MessagesListSender(String accountEmail, MdActivity activity, ActivityHub eventHub,
			com.jalnetor.commons.events.EventBus eventBus, ServiceFacade sender) {
		this.accountEmail = accountEmail;
		this.activity = activity;
		this.eventHub = eventHub;
		this.eventBus = eventBus;
		this.sender = sender;
		subscribe();
	}

	private void subscribe() {
		eventHub.subscribe(events, new OnLoadMoreListener() {
			@Override
			public void onLoadMore(int index) {
				startSend(index);
			}
		});
		eventBus.subscribe(events, new KeyedEventListener() {
			@Override
			public void onKeyedEvent(String event, Object sessionId) {
				onTaskFinished(sessionId);
			}
		});
	}

	private void showBusy() {
		eventHub.get(OnBusyChangedListener.class).onBusyChanged(true);
	}

	private void hideBusy() {
		eventHub.get(OnBusyChangedListener.class).onBusyChanged(false);
	}

	protected void startSend(int index) {
		showBusy();

		UUID sessionId = UUID.randomUUID();
		// The id is recorded before the task is built and queued, so a finish event can never
		// arrive for an id not yet in the set.
		pendingIds.add(sessionId);

		Task packet = CommandFactory.loadMore(accountEmail, index, sessionId);
		packet.isLoadMore = true;
		sender.addTask(packet, new BaseListener() {
			@Override
			public void onNotification(final Task packet) {
				// Notifications without an error are ignored; clearing busy depends only on the
				// keyed finish event.
				if (packet.error == null) {
					return;
				}

				activity.ui(new Runnable() {
					@Override
					public void run() {
						logError(packet.error);
					}

				});
			}
		});
	}

	protected void logError(Exception e) {
		Exception ex = e;
		String s = ExceptionUtils2.getMessage(ex);

		ToastHelper.showShortToast(s);
	}

	protected void onTaskFinished(Object sessionId) {
		// Any keyed event removes its id; unknown ids change nothing, and with the set already
		// empty hideBusy is simply called again.
		pendingIds.remove(sessionId);
		if (pendingIds.size() == 0) {
			hideBusy();
		}
	}
}
