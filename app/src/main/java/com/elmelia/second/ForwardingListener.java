/*
 * Adapts SyncRegistry to UidListener by passing each uid straight to the owner's handle method.
 */
package com.elmelia.second;

import com.elmelia.UidListener;

class ForwardingListener implements UidListener {
	private final SyncRegistry owner;

	ForwardingListener(SyncRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void handle(String uid) {
		owner.handle(uid);
	}
}
