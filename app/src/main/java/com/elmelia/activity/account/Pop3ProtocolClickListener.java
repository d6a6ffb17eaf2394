/*
 * Click handler for the POP3 choice on the protocol picker. It opens setup for the Pop3 protocol.
 */
package com.elmelia.activity.account;

import android.view.View;

class Pop3ProtocolClickListener implements View.OnClickListener {
	final AccountSetupChooseProtocolActivity activity;

	Pop3ProtocolClickListener(AccountSetupChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openProtocolSetup(AccountSetupChooseProtocolActivity.Protocol2.Pop3);
	}
}
