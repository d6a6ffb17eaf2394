package com.elmelia.operations;

import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;

/**
 * An account's (or one of its folders') service, as the screens and stores run tasks on it:
 * execute(task) waits for the result, the forms with a ResultListener hand it over when done, run
 * and connect queue a task without a listener.
 */
public class AccountOperation extends ServiceFacade {

	public AccountOperation(String accountName) {
		super(accountName);
	}

	public AccountOperation(String accountName, String folderName) {
		super(accountName, folderName);
	}

	public Task execute(Task task) throws InterruptedException {
		return syncCall(task);
	}

	public void execute(Task task, final ResultListener listener) {
		addTask(task, listener == null ? null : new BaseListener() {
			@Override
			public void onNotification(Task result) {
				listener.onResult(result);
			}
		});
	}

	public void run(Task task) {
		addTaskNoCallback(task);
	}

	public void run(Task task, ResultListener listener) {
		execute(task, listener);
	}

	public void enqueue(Task task, ResultListener listener) {
		execute(task, listener);
	}

	public void connect(Task task) {
		addTaskNoCallback(task);
	}
}
