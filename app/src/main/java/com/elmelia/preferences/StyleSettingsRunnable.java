/*
 * Runnable that calls refreshPreview on the given StyleSettingsActivity each time it runs.
 */
package com.elmelia.preferences;

class StyleSettingsRunnable implements Runnable {
	final StyleSettingsActivity activity;

	StyleSettingsRunnable(StyleSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.refreshPreview();
	}
}
