/*
 * Shows the spam status layout only for classifications whose final result is Spam. It picks a
 * status string from the first sub-result that is Spam and wires the explain button in the first
 * two cases.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmelia.Strings;

public class SpamStatusViews {
	public static void update(ClassificationSet classification, View spamLayout, TextView statusText,
			View whySpamButton) {
		// Hidden first, so a null or non-spam classification leaves the layout gone even if an
		// earlier call showed it.
		spamLayout.setVisibility(View.GONE);

		if (classification == null) {
			return;
		}

		if (classification.finalResult != SpamVerdict.Spam) {
			return;
		}

		Context context = spamLayout.getContext();

		spamLayout.setVisibility(View.VISIBLE);
		whySpamButton.setVisibility(View.GONE);

		String statusString;
		// Order matters: result, htmlResult, bayesResult, then dnsResult, and the first that is
		// Spam decides. Only the first two show the button.
		if (classification.result == SpamVerdict.Spam) {
			statusString = Strings.spamStatusIp();
			whySpamButton.setVisibility(View.VISIBLE);
			whySpamButton.setOnClickListener(new OpenBlacklistLookupListener(classification, context));
		} else if (classification.htmlResult == SpamVerdict.Spam) {
			statusString = Strings.spamStatusSender();
			whySpamButton.setVisibility(View.VISIBLE);
			whySpamButton.setOnClickListener(new OpenBlacklistActivityListener(context));
		} else if (classification.bayesResult == SpamVerdict.Spam) {
			statusString = Strings.spamStatusContent();
		} else if (classification.dnsResult == SpamVerdict.Spam) {
			statusString = Strings.spamStatusDns();
		} else {
			statusString = "Spam message";
		}

		statusText.setText(statusString);
	}
}
