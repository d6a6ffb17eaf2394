/*
 * Forwards a URI delivered through the preference callback to the rule editor's setSoundUri.
 */
package com.elmelia.rules.view;

import android.net.Uri;

import com.elmelia.preferences.UriCallback;

class RingtoneListener implements UriCallback {
	final RuleEditorActivity activity;

	RingtoneListener(RuleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Uri uri) {
		activity.setSoundUri(uri);
	}
}
