/*
 * Asks the user to take a survey in a confirm dialog with HTML-formatted text; confirming starts
 * SurveyActivity with request code 7, and cancelling does nothing. The host activity must forward
 * onActivityResult. An OK result for code 7 takes a Finisher from the EventBus obtained through
 * ServiceLocator, calls finish on it, and then shows a thank-you message.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.elmelia.activity.SurveyActivity;

public class SurveyPrompt {

	private EventBus services = ServiceLocator.get(EventBus.class);

	private void showSurvey(final Activity activity, String text) {
		AlertUtils.showConfirm(activity, Strings.surveyTitle(), Html.fromHtml(text), new Runnable() {
			@Override
			public void run() {
				SurveyActivity.start(activity, 7);
			}
		}, UiDefaults.noOpRunnable);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 7 && resultCode == Activity.RESULT_OK) {

			services.get(Finisher.class).finish();

			ErrorMessages.showMessage(Strings.surveyThanks());
		}

	}

	public void showSurveyPrompt(Activity activity) {
		showSurvey(activity, Strings.surveyPromptText());
	}

	public void showSurveyReminder(Activity activity) {
		showSurvey(activity, Strings.surveyReminderText());
	}

}
