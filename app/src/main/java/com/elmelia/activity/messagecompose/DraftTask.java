/*
 * PreambleBuilder subclass that, on each update, reads composeState.getState() and reapplies that
 * state through the activity's applyComposeState.
 */
package com.elmelia.activity.messagecompose;

class DraftTask extends PreambleBuilder {
	final MessageComposeActivity activity;

	DraftTask(MessageComposeActivity activity, ComposeFlags flags) {
		super(flags);
		this.activity = activity;
	}

	@Override
	protected void onUpdate() {
		activity.applyComposeState(activity.composeState.getState());
	}
}
