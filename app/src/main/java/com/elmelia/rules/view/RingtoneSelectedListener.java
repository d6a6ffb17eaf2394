/*
 * Forwards a URI delivered through the callback to the rule editor actions' setSound.
 */
package com.elmelia.rules.view;

import android.net.Uri;

import com.elmelia.preferences.UriCallback;

class RingtoneSelectedListener implements UriCallback {
	final RuleEditorActions actions;

	RingtoneSelectedListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void accept(Uri uri) {
		actions.setSound(uri);
	}

}
