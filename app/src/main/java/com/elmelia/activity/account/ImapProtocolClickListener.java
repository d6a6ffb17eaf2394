/*
 * Click handler for the IMAP choice on the protocol picker. It opens setup for the Imap protocol.
 */
package com.elmelia.activity.account;

import android.view.View;

class ImapProtocolClickListener implements View.OnClickListener {
	final AccountSetupChooseProtocolActivity activity;

	ImapProtocolClickListener(AccountSetupChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openProtocolSetup(AccountSetupChooseProtocolActivity.Protocol2.Imap);
	}
}
