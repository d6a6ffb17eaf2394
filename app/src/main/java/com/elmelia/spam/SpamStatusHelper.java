/*
 * Fills a message's spam panel from its verdicts. The panel shows only for an overall Spam
 * verdict. The first Spam among sender, subject, body and attachment, checked in that order,
 * chooses the text. The sender and subject cases also show the link view, wired either to an abuse
 * lookup or to an OpenBlacklistActivityListener.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmelia.Strings;

public class SpamStatusHelper {

	public static void bind(SpamVerdicts viewModel, View spamPanel, TextView tv, View tvLink) {
		// Hiding the panel first resets views that are being reused, so a null view model or a
		// non-spam verdict leaves the panel gone.
		spamPanel.setVisibility(View.GONE);
		if (viewModel == null || viewModel.overallVerdict != SpamVerdict.Spam) {
			return;
		}
		Context v = spamPanel.getContext();
		spamPanel.setVisibility(View.VISIBLE);
		tvLink.setVisibility(View.GONE);

		String text;

		if (viewModel.senderVerdict == SpamVerdict.Spam) {
			text = Strings.spamBySender();
			tvLink.setVisibility(View.VISIBLE);
			tvLink.setOnClickListener(new AbuseLookupClickListener(viewModel, v));
		} else if (viewModel.subjectVerdict == SpamVerdict.Spam) {
			text = Strings.spamBySubject();
			tvLink.setVisibility(View.VISIBLE);
			tvLink.setOnClickListener(new OpenBlacklistActivityListener(v));
		} else if (viewModel.bodyVerdict == SpamVerdict.Spam) {
			text = Strings.spamByBody();
		} else if (viewModel.attachmentVerdict == SpamVerdict.Spam) {
			text = Strings.spamByAttachment();
		} else {
			text = "Spam message";
		}

		tv.setText(text);
	}
}
