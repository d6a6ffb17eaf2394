/*
 * Execution loop for one channel. It repeatedly takes a task from the `ChannelTaskQueue`, runs it
 * synchronously through `NotificationHub.request`, and passes the outcome back with `complete`.
 * `complete` then chooses between delivery and rescheduling. The loop never returns, so it
 * occupies the thread it is started on.
 */
package com.elmelia.tasks2;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.dispatch.NotificationLog;

public class TaskWorker {
	private String email;
	private ChannelTaskQueue queue;
	private NotificationHub taskProcessor;

	public TaskWorker(String email, ChannelTaskQueue queue, NotificationHub taskProcessor) {
		this.email = email;
		this.queue = queue;
		this.taskProcessor = taskProcessor;
	}

	private void log(String format, Object... args) {
		// Formatting is skipped entirely when the Channel track is disabled.
		if (!Track.isDisabled("Channel")) {
			format = args.length == 0 ? format : String.format(format, args);
			Track.me("Channel", "[TasksExecutor] %s, email = %s, tid = %s", format, email, Thread.currentThread().getId());
		}
	}

	public void runLoop() {
		while (true) {
			log("Next iteration (%s)", email);

			Task task = queue.take();

			NotificationLog.logNotification("[Take] / [TasksExecutor]", task.folderName, task);

			Task complete = null;
			try {
				log("Task: type = %s", task.type);

				if (task.type == TaskType.EnsureConnection) {
					Track.me("Diagnostic", "Ensure connection is received. %s", task.folderName);
				}

				complete = taskProcessor.request(task);

				log("Task: type = %s, READY", task.type);
			} catch (Exception e) {
				// Any exception from the processor becomes a result task of the same type carrying
				// the error. A `PausedException` therefore reaches `complete`, where it can cause
				// a reschedule, and the loop keeps going.
				complete = new Task();
				complete.type = task.type;
				complete.error = e;
			}

			queue.complete(task, complete);

			log("Task: type = %s, COMPLETED", task.type);
		}
	}
}
