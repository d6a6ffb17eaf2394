package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.callbacks.ActionListener;

/**
 * Once the host's panes are initialised, its menu is built again for them.
 */
class DoneListener implements ActionListener {
	final MessagesHostActivity host;

	DoneListener(MessagesHostActivity host) {
		this.host = host;
	}

	@Override
	public void onAction() {
		host.invalidateMenu();
	}
}
