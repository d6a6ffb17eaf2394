/*
 * Opens an abuse lookup page for the verdict's text. On click it puts viewModel.text into the
 * lookup address and opens it with MailUtils.openUri, using the context given at construction.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.View;

import com.elmelia.parsing.MailUtils;

class AbuseLookupClickListener implements View.OnClickListener {
	private final SpamVerdicts viewModel;
	private final Context v;

	AbuseLookupClickListener(SpamVerdicts viewModel, Context v) {
		this.viewModel = viewModel;
		this.v = v;
	}

	@Override
	public void onClick(View view) {
		// The text goes into the %s slot as it is, so a null text comes out as the four letters
		// null.
		String url = String.format("http://cbl.abuseat.org/lookup.cgi?ip=%s",
				viewModel.text);
		MailUtils.openUri(v, url);
	}
}
