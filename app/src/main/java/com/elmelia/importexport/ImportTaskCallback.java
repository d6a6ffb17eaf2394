/*
 * Adapts the activity to ProgressTask: execute forwards the task context and progress listener to
 * importArchive, which writes the settings files and copies them out; runExport schedules it.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.progress.ProgressTask;
import com.jalnetor.commons.tasks.TaskContext;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

class ImportTaskCallback implements ProgressTask {

	final ImportExportActivity activity;

	ImportTaskCallback(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(TaskContext archive, OnProgressListener progress) throws Exception {
		activity.importArchive(archive, progress);
	}

	
}
