/*
 * Base for per-folder jobs, where only execute is required. prepare and finish are hooks that do
 * nothing here; FolderSyncTask relies on prepare running before execute.
 */
package com.elmelia.second;

import com.elmelia.sync.ProgressReporter;

import javax.mail.MessagingException;

public abstract class FolderTask {
	public abstract void execute(String folder, ProgressReporter progressReporter) throws MessagingException;

	public void finish() throws MessagingException {
	}

	public void prepare(String folder) throws MessagingException {
	}
}
