/*
 * Click handler tied to one account's email, captured at construction, that asks the accounts
 * adapter to show that account's certificate error.
 */
package com.elmelia.activity.home;

import android.view.View;

class CertificateClickListener implements View.OnClickListener {
	private final String email;
	final AccountsAdapter adapter;

	CertificateClickListener(AccountsAdapter adapter, String email) {
		this.adapter = adapter;
		this.email = email;
	}

	@Override
	public void onClick(View v) {
		adapter.showCertificateError(email);
	}
}
