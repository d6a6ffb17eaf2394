/*
 * Click handler for the info button of one signature row. It keeps that row's SignatureEntry and
 * the context the row was built with, and forwards both to
 * SignatureStatusView.showSignatureDetails, which passes the entry on to the message viewer
 * fragment.
 */
package com.elmelia.av;

import android.content.Context;
import android.view.View;

class SignatureClickListener implements View.OnClickListener {

	final SignatureStatusView owner;
	private final SignatureEntry info;
	private final Context context;

	SignatureClickListener(SignatureStatusView avStatusBar, Context context, SignatureEntry info) {
		owner = avStatusBar;
		this.context = context;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		owner.showSignatureDetails(context, info);
	}
}
