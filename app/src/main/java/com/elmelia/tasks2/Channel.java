/*
 * Per-account task channel. `send` stamps each task with the shared connection handle and an
 * optional listener, then pushes it into a `ChannelTaskQueue`. A single `TaskWorker` drains that
 * queue on its own thread. The constructor only wires the queue, worker and thread together.
 * Nothing runs until `start` is called, and tasks sent before then wait in the queue.
 */
package com.elmelia.tasks2;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.dispatch.NotificationHub;

public class Channel {
	private boolean started;
	private String email;
	private ConnectionHandle account;
	private ChannelTaskQueue taskQueue;
	private TaskWorker taskWorker;
	private WorkerThread workerThread;

	@Inject
	public Channel(String email, ConnectionHandle account, NotificationHub taskProcessor) {
		this.email = email;
		this.account = account;

		taskQueue = new ChannelTaskQueue(email);

		taskWorker = new TaskWorker(email, taskQueue, taskProcessor);

		workerThread = new WorkerThread(taskWorker);

		log("Channel was started");
	}

	private void log(String format, Object... args) {
		// The message is formatted only when arguments are given, so a message with a literal
		// percent sign and no arguments passes through unchanged.
		format = args.length == 0 ? format : String.format(format, args);
		Track.me("Channel", "%s, email = %s, tid = %s", format, email, Thread.currentThread().getId());
	}

	private void queueTask(Task task) {
		if (task.type == TaskType.EnsureConnection) {
			Track.me("Diagnostic", "Ensure connection is scheduled. %s", email);
		}

		log("queue, type = %s", task.type);

		taskQueue.enqueue(task);
	}

	public void start() {
		// Locking on `workerThread` keeps two callers from launching two loops. `started` is set
		// in `finally`, so even if starting the thread throws, later calls do not try again.
		synchronized (workerThread) {
			if (!started) {
				try {
					workerThread.start();
				} finally {
					started = true;
				}
			}
		}
	}

	public void send(Task task) {
		send(task, null);
	}

	public void send(Task task, BaseListener taskListener) {
		// Every task sent through this channel runs against the same connection handle. The
		// one-argument `send` leaves the listener null.
		task.dispatcher = account;
		task.listener = taskListener;

		queueTask(task);
	}
}
