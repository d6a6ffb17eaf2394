/*
 * Runnable that runs Cleaner.clean, then attaches a lifecycle handler that carries the completion
 * text.
 */
package com.elmelia.codecs;

import com.jalnetor.activity.ActivityWrapper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ErrorUtils;
import com.elmelia.Strings;
import com.elmelia.cleanup.Cleaner;

class BackgroundLoader implements Runnable {
	private final ActivityWrapper activity;

	BackgroundLoader(ActivityWrapper activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        try {
			Cleaner.clean();
			CommonHelper.attachLifecycleHandler(activity, Strings.operationCompleted());
		} catch (Exception e) {
			Track.it(e);
			// If cleaning throws, the exception is tracked and its text replaces the completion
			// text.
			CommonHelper.attachLifecycleHandler(activity, ErrorUtils.toText(e));
		} finally {
			// Reset in finally, so the flag reads false after every run, whether it succeeded or
			// failed.
			CommonHelper.cleanupRunning.value = false;
		}
	}
}
