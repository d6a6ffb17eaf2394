/*
 * Runs queued Task objects in batches on one background loop. schedule adds tasks to a priority
 * queue ordered by TaskComparator, and start hands processTasks to BackgroundTasks. Each pass
 * sleeps one second, blocks until a task arrives, then runs it and every task already queued
 * inside one database transaction, which is marked successful only if none throws. Errors are
 * logged and the loop keeps going.
 */
package com.elmelia.background;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.google.inject.ImplementedBy;
import com.google.inject.Inject;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Guice uses BackgroundExecutor when no explicit binding for TaskScheduler is given.
 */
@ImplementedBy(BackgroundExecutor.class)
public class TaskScheduler {

	private BlockingQueue<Task> queue = new PriorityBlockingQueue<Task>(100, new TaskComparator(this));
	private SqlDatabase database;

	@Inject
	public TaskScheduler(
			DatabaseProvider databaseProvider) {
		if (databaseProvider != null) {
			database = databaseProvider.getDatabase();
		}
	}

	public void start() {
		BackgroundTasks.execute(getClass(), new TaskLoopRunnable(this));
	}

	public synchronized void schedule(Task task) {
		Track.it("task scheduled", "Background");
		queue.add(task);
	}

	protected void processTasks() {
		Track.it("started", "Background");

		while (true) {
			try {
				// Sleeping before take lets tasks scheduled during the pause join the same batch
				// and transaction.
				Thread.sleep(1000);

				Task task = queue.take();

				Track.it("Start tasks", "Background");

				// Runs every queued task inside one transaction.
				database.beginTransaction();

				int tasksCompleted = 0;

				try {
					while (true) {

						task.execute();
						++tasksCompleted;

						// poll returns null at once on an empty queue, which ends the batch
						// instead of blocking inside the open transaction.
						task = queue.poll();
						if (task == null) {
							break;
						}

					}

					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
					Track.me("Background", "Tasks completed: %s", tasksCompleted);
				}
			} catch (Exception ex) {
				// The failing task was already dequeued, so it is not run again; tasks still
				// queued wait for the next pass.
				Track.it("error", "Background");
				Track.it(ex);
			}
		}
	}
}
