package com.elmelia.taskqueue;

import com.google.inject.Inject;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.Task;
import com.elmelia.helpers.AppHelper;
import com.elmelia.tasks2.TaskQueue;

/**
 * Drains the queue that ServiceFacade fills with the tasks for the device's own store (folders kept
 * on the device, database-thread runnables): one at a time, on this worker's thread, each runs on
 * the account's local service and its result goes back through the task's listener, as a direct
 * call on the caller's thread does.
 */
public class TaskQueueWorker implements TaskConsumer {
	private final TaskQueue queue;

	@Inject
	public TaskQueueWorker(TaskQueue queue) {
		this.queue = queue;
		ThreadUtils.startThread(getClass(), new ConsumerTask(this));
	}

	@Override
	public void consume() {
		while (true) {
			Task task;
			try {
				task = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			Task result;
			try {
				result = AppHelper.getServiceOperation(task).execute(task);
			} catch (Exception e) {
				result = CommandFactory.copyWithError(task, e);
			}
			task.deliverResultTo(result);
		}
	}
}
