package com.elmelia.background;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.elmelia.database.DatabaseProvider;

/**
 * The TaskScheduler under the name the drafts, compose and dispositions code look it up by: one
 * instance, whose loop starts when it is created; execute queues a task as schedule does.
 */
@Singleton
public class BackgroundExecutor extends TaskScheduler {

	@Inject
	public BackgroundExecutor(DatabaseProvider databaseProvider) {
		super(databaseProvider);
		start();
	}

	public void execute(Task task) {
		schedule(task);
	}
}
