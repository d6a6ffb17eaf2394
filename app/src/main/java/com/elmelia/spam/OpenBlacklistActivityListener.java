/*
 * Click listener that opens the spam blacklist screen, using the context captured at construction.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.View;

class OpenBlacklistActivityListener implements View.OnClickListener {
	private final Context context;

	OpenBlacklistActivityListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		SpamBlacklistActivity.start(context);
	}
}
