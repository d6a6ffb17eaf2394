/*
 * Forwards invalidation events to its CachedMessage, which marks itself only for its own id.
 */
package com.elmelia.tracking;

class MessageInvalidator implements InvalidationListener {
	final CachedMessage message;

	MessageInvalidator(CachedMessage message) {
		this.message = message;
	}

	@Override
	public void onInvalidated(String messageId) {
		message.onMessageChanged(messageId);
	}
}
