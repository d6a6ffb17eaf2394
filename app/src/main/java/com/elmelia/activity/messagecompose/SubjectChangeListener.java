/*
 * Forwards each text chosen through onSelected to the activity's setReplyTo method.
 */
package com.elmelia.activity.messagecompose;

class SubjectChangeListener implements SelectionListener {
	final MessageComposeActivity owner;

	SubjectChangeListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected(String text) {
		owner.setReplyTo(text);
	}
}
