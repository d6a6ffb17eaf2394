/*
 * Shows a confirm dialog inviting the user to a survey, using one of two HTML-formatted messages.
 * Confirming runs SurveyLauncher, which starts SurveyActivity with request code 7, and
 * onSurveyResult handles the result that comes back for that code.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MessageDialogs;

public class SurveyPrompt {
	private EventDispatcher service = ServiceLocator.get(EventDispatcher.class);

	public void showSurveyInvitationForFeature(Activity activity) {
		showInvitation(activity, StringIds.survey_invitation_2);
	}

	public void showSurveyInvitation(Activity activity) {
		showInvitation(activity, StringIds.survey_invitation_1);
	}

	private void showInvitation(Activity activity, int messageId) {
		MessageDialogs.showConfirm(
				activity,
				activity.getString(StringIds.survey_invitation_title),
				Html.fromHtml(activity.getString(messageId)),
				new SurveyLauncher(this, activity), MailConstants.noAction);
	}

	/**
	 * Only a RESULT_OK answer for request code 7 raises DismissCallback through the dispatcher and
	 * shows a completion toast. Cancelled or other results are ignored.
	 */
	public void onSurveyResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 7) {
			if (resultCode == Activity.RESULT_OK) {
				service.raise(DismissCallback.class).onDismiss();
				Toaster.showToast(Strings.surveyCompleted());
			}
		}
	}
}
