package com.elmelia.spam;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

public class SpamInfoBinder {
	/**
	 * The view is hidden first and shown only for a Spam overall verdict. Reasons are checked as
	 * sender, subject, body, attachment. Only the first two get a link, and the subject case shows the IP
	 * text.
	 */
	public static void bindSpamInfo(final SpamVerdicts result, View view, TextView spamText, View spamLink) {
		view.setVisibility(View.GONE);
		if (result == null) {
			return;
		}
		if (result.overallVerdict == SpamVerdict.Spam){
			final Context context = view.getContext();
			String text;
			view.setVisibility(View.VISIBLE);
			spamLink.setVisibility(View.GONE);

			if (result.senderVerdict == SpamVerdict.Spam) {
				text = Strings.getIpSpamText();
				spamLink.setVisibility(View.VISIBLE);
				spamLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = String.format("http://cbl.abuseat.org/lookup.cgi?ip=%s", result.text);
						AppHelper.openUrl(context, url);
					}
				});
			} else if (result.subjectVerdict == SpamVerdict.Spam) {
				text = Strings.getBlacklistSpamText();
				spamLink.setVisibility(View.VISIBLE);
				spamLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SpamBlacklistActivity.start(context);
					}
				});
			} else if (result.bodyVerdict == SpamVerdict.Spam) {
				text = Strings.getFromSpamText();
			} else if (result.attachmentVerdict == SpamVerdict.Spam) {
				text = Strings.getToSpamText();
			} else {
				text = "Spam message";
			}

			spamText.setText(text);
		}
	}
}
