/*
 * Click handler for the WebDAV choice on the protocol picker. It opens setup for the WebDav
 * protocol.
 */
package com.elmelia.activity.account;

import android.view.View;

class WebDavProtocolClickListener implements View.OnClickListener {
	final AccountSetupChooseProtocolActivity activity;

	WebDavProtocolClickListener(AccountSetupChooseProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openProtocolSetup(AccountSetupChooseProtocolActivity.Protocol2.WebDav);
	}
}
