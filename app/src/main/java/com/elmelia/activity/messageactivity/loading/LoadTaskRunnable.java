/*
 * Background body of a load: runs doLoad and sends any Exception that escapes it to the loader's
 * onCancelError.
 */
package com.elmelia.activity.messageactivity.loading;

class LoadTaskRunnable implements Runnable {

	final MessageLoadTask task;

	LoadTaskRunnable(MessageLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.doLoad();
		} catch (Exception e) {
			task.loader.onCancelError(e);
		}
	}

}
