package com.elmelia.activity.messageslist;

import com.elmelia.ActivityRequestListener;
import com.elmelia.FragmentStarter;

class ActivityLauncher implements ActivityRequestListener {
	final MessagesListFragment owner;

	ActivityLauncher(MessagesListFragment owner) {
		this.owner = owner;
	}

	/**
	 * The requested activity class is started through FragmentStarter, with this fragment passed
	 * as the starter.
	 */
	@Override
	public void onActivityRequested(Class<?> to) {
		FragmentStarter.start(owner, to);
	}
}
