/*
 * Selects the WebDAV protocol on the protocol-choice screen when the bound view is clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class WebDavProtocolClickListener implements View.OnClickListener {
	final AccountChooseProtocolActivity activity;

	WebDavProtocolClickListener(AccountChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectProtocol(ProtocolType.WebDav);
	}
}
