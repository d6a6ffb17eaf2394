/*
 * Result listener for MessageListRefresher.load; it hands the finished task to onLoaded, which
 * ignores it once the refresher is disposed.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class LoadedForwarder implements ResultListener {
	final MessageListRefresher owner;

	LoadedForwarder(MessageListRefresher owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Task callback) {
		owner.onLoaded(callback);
	}
}
