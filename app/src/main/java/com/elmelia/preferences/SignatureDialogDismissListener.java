/*
 * Writes an edited signature back when its dialog closes. The edited text is converted from spans
 * into the identity, and the identity is saved before summaries are refreshed.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;
import android.text.Spanned;

import com.jalnetor.commons.spans.SpanUtils;

class SignatureDialogDismissListener implements DialogInterface.OnDismissListener {
	final SignaturePreferenceClickListener parent;
	private final QuickResponseDialog dialog;

	SignatureDialogDismissListener(SignaturePreferenceClickListener signaturePreferenceClickListener, QuickResponseDialog dialog) {
		this.parent = signaturePreferenceClickListener;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Dismissal fires whenever the dialog closes, so a zero result leaves the stored signature
		// unchanged.
		if (dialog.getResult() != 0) {
			Spanned value = dialog.getEditedText();
			IdentityPreferencesActivity activity = parent.activity;
			activity.identity.signature = SpanUtils.fromSpanned(value);
			activity.saveIdentity();
			activity.refreshSummaries();
		}
	}
}
