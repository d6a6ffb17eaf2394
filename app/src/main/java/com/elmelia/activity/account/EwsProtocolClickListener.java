/*
 * Click handler for the EWS choice on the protocol picker. It opens setup for the Ews protocol.
 */
package com.elmelia.activity.account;

import android.view.View;

class EwsProtocolClickListener implements View.OnClickListener {
	final AccountSetupChooseProtocolActivity activity;

	EwsProtocolClickListener(AccountSetupChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openProtocolSetup(AccountSetupChooseProtocolActivity.Protocol2.Ews);
	}
}
