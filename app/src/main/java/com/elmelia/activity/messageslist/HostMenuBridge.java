package com.elmelia.activity.messageslist;

import com.elmelia.activity.menu.MenuCommands;
import com.elmelia.activity.messageslist.callbacks.SearchRequestedListener;

/**
 * The search key opens or closes the search of the list that is shown, as its menu command does.
 */
class HostMenuBridge implements SearchRequestedListener {
	final MessagesHostActivity host;

	HostMenuBridge(MessagesHostActivity host) {
		this.host = host;
	}

	@Override
	public void onEvent() {
		MessagesListFragment fragment = host.getActiveListFragment();
		if (fragment != null) {
			fragment.getEvents().fire(MenuCommands.class).onSearch();
		}
	}
}
