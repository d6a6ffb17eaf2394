/*
 * Runnable that, when run, passes the message list given at construction to the owning listener's
 * fragment through closeIfRemoved.
 */
package com.elmelia.activity.messageactivity;

import java.util.List;

class MessageListRefresher implements Runnable {
	final MessageListListener owner;
	
	private final List messages;

    MessageListRefresher(MessageListListener owner, List messages) {
		this.owner = owner;
		
		this.messages = messages;
	}

	@Override
	public void run() {
		owner.fragment.closeIfRemoved(messages);
    }
}
