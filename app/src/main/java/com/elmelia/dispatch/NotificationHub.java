/*
 * On construction, connects the located RemoteMailService to a NotificationDispatcher. Every
 * service notification is enqueued under its sender name. The dispatcher's worker then delivers
 * it, through the located ConnectionHandle, to the listeners registered for that name. request
 * bypasses the queue and returns the service's result directly.
 */
package com.elmelia.dispatch;

import com.google.inject.Inject;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.Task;
import com.elmelia.service.RemoteMailService;
import com.elmelia.service.ServiceCallback;

public class NotificationHub {
	private NotificationDispatcher dispatcher;
	private RemoteMailService service;

	@Inject
	public NotificationHub() {

		dispatcher = new NotificationDispatcher(ServiceLocator.get(ConnectionHandle.class));
		service = ServiceLocator.get(RemoteMailService.class);
		ServiceCallback callback = new ServiceCallback() {
			@Override
			public void onNotification(String senderName, Task notification) {
				dispatcher.enqueue(senderName, notification);
			}
		};
		service.addListener(callback);

		// The worker starts after the callback is registered; notifications that arrive sooner
		// simply wait in the queue.
		dispatcher.startWorker();
	}

	public Task request(Task task) {
		return service.dispatch(task);
	}

	public void stop() {
		service.closeAll();
	}

	public void addListener(String key, MailListener listener) {
		dispatcher.addListener(key, listener);
	}

	public void removeListener(String key, MailListener listener) {
		dispatcher.removeListener(key, listener);
	}
}
