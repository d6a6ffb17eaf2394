/*
 * Single-consumer queue between `Channel` and `TaskWorker`. `enqueue` adds to a
 * `PriorityTaskQueue` and wakes a waiting `take` through a one-shot latch. `take` hands out a
 * clone of the next task whose break flag also trips when a newly queued task should preempt it.
 * `complete` either reschedules a preempted task or delivers its result.
 */
package com.elmelia.tasks2;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.flags.CompositeBreakFlag;
import com.elmelia.Task;
import com.elmelia.checks.MailUtils;
import com.elmelia.dispatch.NotificationLog;
import com.elmelia.helpers.AppHelper;

import java.util.concurrent.CountDownLatch;

public class ChannelTaskQueue {
	private boolean paused;
	private Task currentTask;
	private PriorityTaskQueue pending = new PriorityTaskQueue();
	private CountDownLatch latch = new CountDownLatch(1);
	private CancelFlag pauser = new CancelFlag();
	private String email;
	private String key;

	public ChannelTaskQueue(String email) {
		this.email = email;
		// `key` is the encoded email that `enqueue` passes to `shouldYieldTo`.
		key = MailUtils.encodeText(this.email);
	}

	private void log(String format, Object... args) {
		Track.me("TasksQueue", format, args);
	}

	private Task takeNext() {
		synchronized (this) {
			Task task = pending.poll();

			if (task == null) {
				// On an empty queue, a fresh latch is armed so the following `take` blocks until
				// `enqueue` adds the next task.
				latch = newLatch();
				return null;
			}

			currentTask = task;

			paused = false;

			pauser.reset();

			// The worker gets a clone whose break flag combines the task's own flag with `pauser`.
			// Cancelling `pauser` stops only this run, while the original stays in `currentTask`
			// for rescheduling.
			Task clone = (Task) task.clone();

			clone.breakFlag = new CompositeBreakFlag(task.breakFlag, pauser);

			return clone;
		}
	}

	private void awaitLatch() {
		AppHelper.awaitLatch(latch);
	}

	private void releaseLatch() {
		latch.countDown();
	}

	private CountDownLatch newLatch() {
		return new CountDownLatch(1);
	}

	public Task take() {
		Task task;

		task = takeNext();

		if (task != null) {
			return task;
		}

		// After the latch opens, `takeNext` is tried once more. Its result is returned as is.
		awaitLatch();

		task = takeNext();

		return task;
	}

	public void enqueue(Task task) {
		boolean newTask = false;

		synchronized (this) {
			NotificationLog.logNotification("[Queue]", task.folderName, task);

			// `shouldYieldTo` decides whether the incoming task preempts the running one. If it
			// does, the run is interrupted through `pauser`, and `paused` records that this queue
			// caused the interruption.
			if (currentTask != null && currentTask.shouldYieldTo(task, key)) {
				log("Pausing '%s' on behalf of '%s'", currentTask.type, task.type);

				paused = true;
				pauser.cancel();
			}

			pending.add(task);

			// The latch is released only on the empty-to-one transition, the only case in which
			// `take` can be waiting.
			newTask = pending.size() == 1;

			if (newTask) {
				releaseLatch();
			}
		}
	}

	public void complete(Task task, Task complete) {
		Task task2 = null;

		synchronized (this) {
			boolean paused = complete.error instanceof PausedException;

			// A `PausedException` means a reschedule only if this queue paused the task. Then the
			// original `currentTask` goes back in, re-stamped by the add, and no result is
			// delivered yet.
			if (paused) {
				if (this.paused) {
					log("Reschedule paused task '%s'", currentTask.type);

					enqueue(currentTask);
				} else {
					task2 = task;
				}
			} else {
				task2 = task;
			}
		}

		// Delivery happens after the lock is released.
		if (task2 != null) {
			task2.deliverResultTo(complete);
		}
	}
}
