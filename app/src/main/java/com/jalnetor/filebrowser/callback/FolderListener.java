package com.jalnetor.filebrowser.callback;

import com.jalnetor.filebrowser.tasks.results.base.TaskResult;

/**
 * Gets the result of a cloud task on the UI thread.
 */
public interface FolderListener {
	void onTaskResult(TaskResult result);
}
