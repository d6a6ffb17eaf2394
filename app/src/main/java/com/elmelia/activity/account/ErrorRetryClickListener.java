/*
 * Clickable text span. Tapping it asks AccountSetupActivity to report the exception that was given
 * when the span was created.
 */
package com.elmelia.activity.account;

import android.view.View;

import com.jalnetor.commons.spans.ClickSpan;

class ErrorRetryClickListener extends ClickSpan {
	final AccountSetupActivity activity;
	private final Exception exception;

	ErrorRetryClickListener(AccountSetupActivity activity, Exception e) {
		this.activity = activity;
		exception = e;
	}

	@Override
	public void onClick(View v) {
		activity.reportError(exception);
	}
}
