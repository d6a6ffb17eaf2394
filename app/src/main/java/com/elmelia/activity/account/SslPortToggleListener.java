/*
 * Keeps the port field in step with the SSL toggle: checking it turns 80 into 443, unchecking it
 * turns 443 into 80, and any other port the user typed stays as it is.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class SslPortToggleListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupEwsActivity activity;

	SslPortToggleListener(AccountManualSetupEwsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean sslChecked) {
		String port = activity.views.fields.port.getText().toString();
		if (sslChecked) {
			if (port.equals("80"))
				port = "443";
		} else {
			if (port.equals("443"))
				port = "80";
		}

		activity.views.fields.port.setText(port);
	}
}
