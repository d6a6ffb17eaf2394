/*
 * On click, starts SpamBlacklistActivity from the context captured at construction; the clicked
 * view is ignored.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.View;

class BlacklistClickListener implements View.OnClickListener {
	private final Context v;

	BlacklistClickListener(Context v) {
		this.v = v;
	}

	@Override
	public void onClick(View view) {
		SpamBlacklistActivity.start(v);
	}
}
