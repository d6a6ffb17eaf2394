/*
 * Runs when the survey invitation is confirmed and starts SurveyActivity with request code 7, the
 * code that SurveyPrompt.onSurveyResult checks.
 */
package com.elmelia;

import android.app.Activity;

import com.elmelia.activity.SurveyActivity;

class SurveyLauncher implements Runnable {
	final SurveyPrompt prompt;
	private final Activity activity;

	SurveyLauncher(SurveyPrompt prompt, Activity activity) {
		this.prompt = prompt;
		this.activity = activity;
	}

	@Override
	public void run() {
		SurveyActivity.start(activity, 7);
	}
}
