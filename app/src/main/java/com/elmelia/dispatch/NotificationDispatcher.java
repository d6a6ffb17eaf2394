/*
 * Relays tasks keyed by sender name from producers to listeners. enqueue puts each one on an
 * unbounded blocking queue. A worker started by startWorker takes the tasks in order and logs each
 * one. It then hands the listeners registered for that key to the ConnectionHandle, which runs the
 * deliveries. Until startWorker is called, queued items just wait.
 */
package com.elmelia.dispatch;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.elmelia.Task;
import com.elmelia.listeners.KeyedListenerMap;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NotificationDispatcher {
	private BlockingQueue<QueuedNotification> queue = new LinkedBlockingQueue<QueuedNotification>();
	private KeyedListenerMap<String, MailListener> listeners = new KeyedListenerMap<String, MailListener>();
	private ConnectionHandle target;

	public NotificationDispatcher(ConnectionHandle target) {
		super();
		this.target = target;
	}

	private void sendToListeners(QueuedNotification n) {
		Track.it("MailServiceNotificator, => sendToListeners", "Speed");
		// Listeners are looked up when the item is dequeued, so a listener added after enqueue but
		// before processing still receives it.
		final ArrayList<MailListener> matching = listeners.getListeners(n.key);
		final Task task = n.notification;
		target.send(new Runnable() {
			@Override
			public void run() {
				for (MailListener l : matching) {
					// Each listener's exception is caught and tracked so the remaining listeners
					// still get the task.
					try {
						l.onNotification(task);
					} catch (Exception ex) {
						Track.it(ex);
					}
				}
			}
		});
	}

	protected void processQueue() {
		try {
			while (true) {
				// take blocks while the queue is empty; an interrupt ends the loop and leaves
				// queued items undelivered.
				QueuedNotification n = queue.take();
				NotificationLog.logNotification("[OnNotification]", n.key, n.notification);
				sendToListeners(n);
			}
		} catch (InterruptedException ex) {
			// interruption ends the worker loop
		}
	}

	/**
	 * Puts notification into queue for later processing by the worker thread.
	 * 
	 * @param key
	 *            - name of sender
	 * @param notification
	 *            - notification to dispatch.
	 */
	public void enqueue(String key, Task notification) {
		synchronized (queue) {
			QueuedNotification n = new QueuedNotification();
			n.key = key;
			n.notification = notification;
			queue.add(n);
		}
	}

	public void addListener(String key, MailListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		listeners.addListener(key, listener);
	}

	public void startWorker() {
		ThreadUtils.startThread(this.getClass(), new Runnable() {
			@Override
			public void run() {
				processQueue();
			}
		});
	}

	public void removeListener(String senderName, MailListener callback) {
		listeners.removeListener(senderName, callback);
	}

	class QueuedNotification {
		String key;
		Task notification;
	}
}
