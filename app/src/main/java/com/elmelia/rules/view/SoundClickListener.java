/*
 * Opens the ringtone picker, passing it the rule's current sound URI.
 */
package com.elmelia.rules.view;

import android.view.View;

class SoundClickListener implements View.OnClickListener {

	final RuleEditorActions actions;

	SoundClickListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void onClick(View v) {
		actions.ringtonePicker.pick(actions.rule.soundUri);
	}
}
