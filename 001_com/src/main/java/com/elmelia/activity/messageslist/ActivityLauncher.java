package com.elmelia.activity.messageslist;

import com.elmelia.ActivityRequestListener;
import com.elmelia.activity.messageslist.ActivityStarter;

class ActivityLauncher implements ActivityRequestListener {
	final MessagesListFragment owner;

	ActivityLauncher(MessagesListFragment owner) {
		this.owner = owner;
	}

	/**
	 * The requested activity class is started through ActivityStarter, with this fragment passed
	 * as the starter.
	 */
	@Override
	public void onStart(Class<?> to) {
		ActivityStarter.start(owner, to);
	}
}
