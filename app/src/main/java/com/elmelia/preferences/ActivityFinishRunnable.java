/*
 * Runnable that finishes the held identity preferences activity each time it runs.
 */
package com.elmelia.preferences;

class ActivityFinishRunnable implements Runnable {
	final IdentityPreferencesActivity activity;

	ActivityFinishRunnable(IdentityPreferencesActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		this.activity.finish();
	}
}
