/*
 * Moves focus to the top of the message body while the shared MessageListTheme.focusing flag is
 * set. The finally block clears the flag even if focusing throws.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.activity.messageslist.MessageListTheme;

class FocusBodyClickListener implements View.OnClickListener {
	final MessageComposeViews owner;

	FocusBodyClickListener(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		try {
			MessageListTheme.focusing = true;
			owner.focusBodyTop();
		} finally {
			MessageListTheme.focusing = false;
		}
	}
}
