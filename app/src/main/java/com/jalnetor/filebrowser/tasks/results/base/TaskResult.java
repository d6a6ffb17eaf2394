package com.jalnetor.filebrowser.tasks.results.base;

import com.jalnetor.clouds.exceptions.CloudException;

/**
 * What a cloud task ended with; error is set when it failed.
 */
public class TaskResult {
	public CloudException error;
}
