/*
 * Hands doWork to ThreadUtils.startThread when startAsync is called; subclasses override doWork,
 * whose default body does nothing.
 */
package com.elmelia.async;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.threads.ThreadUtils;

public class ActivityTask {
	private UiHost activity;

	public ActivityTask(UiHost activity) {
		this.activity = activity;
	}

	public void startAsync() {
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				doWork();
			}
		});

	}

	protected void doWork() {
	}
}
