/*
 * Shows a confirm dialog that invites the user to a survey, using one of two HTML messages.
 * Confirming runs SurveyStarter, which opens SurveyActivity with request code 7. When
 * onSurveyResult receives code 7 with RESULT_OK, it marks the survey completed through the
 * SurveyStatusProvider from the EventBus and shows a short toast.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.Defaults;

public class SurveyInvitation {

	private EventBus registry;

	public SurveyInvitation() {
		// The EventBus is looked up once, at construction, and reused for every later result.
		registry = ServiceLocator.get(EventBus.class);
	}

	public void showSurveyInvitationForFeature(final Activity activity) {
		showInvitation(activity, R.string.survey_invitation_2);
	}

	public void showSurveyInvitation(final Activity activity) {
		showInvitation(activity, R.string.survey_invitation_1);
	}

	private void showInvitation(final Activity activity, int res) {
		final String title = activity.getString(R.string.survey_invitation_title);
		// Html.fromHtml turns the markup in the string resource into styled text for the dialog
		// body.
		final Spanned spanned = Html.fromHtml(activity.getString(res));
		// Confirming starts the survey. Declining runs Defaults.EMPTY_RUNNABLE, so nothing is recorded.
		DialogUtils.confirm(activity, title, spanned, new SurveyStarter(this, activity), Defaults.EMPTY_RUNNABLE);
	}

	public void onSurveyResult(int requestCode, int resultCode, Intent data) {
		// 7 is the request code SurveyActivity is started with
		if (requestCode != 7 || resultCode != Activity.RESULT_OK)
			return;

		// Reached only for request code 7 with RESULT_OK, so a cancelled survey is never marked
		// completed.
		SurveyStatusProvider provider = registry.get(SurveyStatusProvider.class);
		provider.markCompleted();

		ToastHelper.showShort(Strings.surveyCompleted());
	}

}
