/*
 * On any notification, ignores both the observable and its data and updates the host status view.
 */
package com.elmelia.activity.messageslist;

import java.util.Observable;
import java.util.Observer;

class DataObserver implements Observer {
	final MessagesListFragment owner;

	DataObserver(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable observable, Object data) {
		owner.hostState.statusView.update();
	}
}
