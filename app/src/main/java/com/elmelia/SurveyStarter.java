/*
 * Confirm action of the invitation dialog; it starts SurveyActivity with request code 7, the code
 * onSurveyResult checks.
 */
package com.elmelia;

import android.app.Activity;

import com.elmelia.activity.SurveyActivity;

class SurveyStarter implements Runnable {
	final SurveyInvitation owner;
	private final Activity activity;

	SurveyStarter(SurveyInvitation surveyInvitation, Activity activity) {
		owner = surveyInvitation;
		this.activity = activity;
	}

	@Override
	public void run() {
		SurveyActivity.start(activity, 7);
	}
}
