package com.elmelia.activity.messageslist;

/**
 * A changed configuration changes the screen's layout, so the list shown lays out its padding
 * again.
 */
class HostLayoutBridge implements ConfigurationChangedListener {
	final MessagesHostActivity host;

	HostLayoutBridge(MessagesHostActivity host) {
		this.host = host;
	}

	@Override
	public void onEvent() {
		MessagesListFragment fragment = host.getActiveListFragment();
		if (fragment != null) {
			fragment.getEvents().fire(PaddingChangedListener.class).onChanged();
		}
	}
}
