package com.elmelia.operations;

import com.elmelia.Task;

/**
 * Receives a finished task: the result an account operation, a channel or a task queue hands back.
 */
public interface ResultListener {
	void onResult(Task task);
}
