/*
 * Selects the EWS protocol on the protocol-choice screen when the bound view is clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class EwsProtocolClickListener implements View.OnClickListener {
	final AccountChooseProtocolActivity activity;

	EwsProtocolClickListener(AccountChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectProtocol(ProtocolType.Ews);
	}
}
