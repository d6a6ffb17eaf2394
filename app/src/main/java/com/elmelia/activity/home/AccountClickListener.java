/*
 * Click handler bound to one account's email; it asks the adapter to show that account's
 * certificate error.
 */
package com.elmelia.activity.home;

import android.view.View;

class AccountClickListener implements View.OnClickListener {
	final AccountsAdapter adapter;
	private final String email;

	AccountClickListener(AccountsAdapter adapter, String email) {
		this.adapter = adapter;
		this.email = email;
	}

	@Override
	public void onClick(View v) {
		adapter.showCertificateError(email);
	}
}
