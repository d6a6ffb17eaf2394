/*
 * Click handler for the info view of a signature row. It passes the row's SignatureResult,
 * together with the context the row was built with, to onSignatureClicked. That method hands the
 * result to the message fragment's onNavigationChanged.
 */
package com.elmelia.dispositions;

import android.content.Context;
import android.view.View;

import com.elmelia.crypto2.SignatureResult;

class SignatureClickListener implements View.OnClickListener {
	final SignatureDispositionsView view;

	private final Context context;
	private final SignatureResult signature;

	SignatureClickListener(SignatureDispositionsView view, Context context, SignatureResult signature) {
		this.view = view;
		this.context = context;
		this.signature = signature;
	}

	@Override
	public void onClick(View v) {
		view.onSignatureClicked(context, signature);
	}
}
