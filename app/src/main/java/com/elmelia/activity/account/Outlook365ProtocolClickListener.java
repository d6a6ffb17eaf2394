/*
 * Click handler for the Outlook 365 choice on the protocol picker. It opens setup for the
 * Outlook365 protocol.
 */
package com.elmelia.activity.account;

import android.view.View;

class Outlook365ProtocolClickListener implements View.OnClickListener {
	final AccountSetupChooseProtocolActivity activity;

	Outlook365ProtocolClickListener(AccountSetupChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openProtocolSetup(AccountSetupChooseProtocolActivity.Protocol2.Outlook365);
	}
}
