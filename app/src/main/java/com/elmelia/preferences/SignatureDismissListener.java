/*
 * Runs when the signature dialog closes. Unless the dialog's result is 0, it converts the edited
 * text back to HTML, stores it as the default signature, saves and refreshes the summaries.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;
import android.text.Spanned;

import com.jalnetor.commons.utils.HtmlSpannables;

class SignatureDismissListener implements DialogInterface.OnDismissListener {
	final SignatureClickListener listener;

	private final QuickResponseDialog selector;

	SignatureDismissListener(SignatureClickListener listener, QuickResponseDialog selector) {
		this.listener = listener;
		this.selector = selector;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A result of 0 returns early and leaves the stored signature unchanged.
		if (selector.getResult() == 0) {
			return;
		}

		Spanned html = selector.getEditedText();
		listener.owner.preferences.defaultSignature = HtmlSpannables.toHtml(html);
		listener.owner.preferences.save();
		listener.owner.updateSummaries();
	}
}
