/*
 * Runs scheduled tasks in batches, each inside one database transaction, on a background thread
 * started by start. Each batch blocks for a first task, then drains whatever else is queued
 * without waiting. It commits if every task succeeds; otherwise it rolls back and puts the
 * completed tasks back on the queue. The queue hands out tasks in createdAt order.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class BackgroundTaskRunner {
	/**
	 * 100 is only the initial capacity; the queue grows beyond it. TaskComparator decides the
	 * order.
	 */
	private BlockingQueue<Task> tasks = new PriorityBlockingQueue(100, new TaskComparator(this));
	private Database db;

	@Inject
	public BackgroundTaskRunner(DatabaseProvider p) {
		if (p != null) {
			db = p.get();
		}
	}

	public void start() {
		TaskRunner.start(getClass(), new BackgroundLoop(this));
	}

	public synchronized void schedule(Task task) {
		Track.it("task scheduled", "Background");
		tasks.add(task);
	}

	protected void runTasks() {
		Track.it("started", "Background");
		while (true) {
			try {
				// The one-second pause before each batch lets tasks scheduled meanwhile join the
				// same transaction.
				Thread.sleep(1000);
				Task task = tasks.take();

				Track.it("Start tasks", "Background");
				List<Task> done = new ArrayList<Task>();
				boolean committed = false;
				db.beginTransaction();
				int counter = 0;
				try {
					// poll doesn't block, so the batch ends at the first empty check; with three
					// tasks queued, one take and two polls run them and counter ends at 3.
					do {
						task.execute();
						done.add(task);
						++counter;
						task = tasks.poll();
					} while (task != null);
					db.setTransactionSuccessful();
					committed = true;
				} finally {
					db.endTransaction();
					// The task that threw was never added to done, so it is not among those
					// requeued.
					if (!committed) {
						// The rolled-back tasks go back on the queue to run again in a later batch.
						tasks.addAll(done);
					}
					Track.me("Background", "Tasks completed: %s", counter);
				}
			} catch (Exception e) {
				Track.it("error", "Background");
				Track.it(e);
			}
		}
	}
}
