/*
 * Selects the Outlook 365 protocol on the protocol-choice screen when the bound view is clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class Outlook365ProtocolClickListener implements View.OnClickListener {
	final AccountChooseProtocolActivity activity;

	Outlook365ProtocolClickListener(AccountChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectProtocol(ProtocolType.Outlook365);
	}
}
