/*
 * When decoding completes, asks the viewer fragment to refresh the displayed message.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.av.DecodeListener;

class MessageActionListener2 implements DecodeListener {
	final MessageViewerFragment activity;

	MessageActionListener2(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onDecode() {
		activity.refreshMessage();
	}
}
