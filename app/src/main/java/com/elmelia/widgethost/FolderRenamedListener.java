/*
 * Forwards each message-id event's email to the host's onAccountNicknameChanged.
 */
package com.elmelia.widgethost;

import com.elmelia.MessageIdListener;

class FolderRenamedListener implements MessageIdListener {
	final WidgetHostImpl host;

	FolderRenamedListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onMessageId(String email) {
		host.onAccountNicknameChanged(email);
	}
}
