/*
 * Forwards flag events to its CachedMessage, which ignores events for other message ids.
 */
package com.elmelia.tracking;

import javax.mail.Flags.Flag;

class FlagChangeAdapter implements FlagListener {
	final CachedMessage message;

	FlagChangeAdapter(CachedMessage message) {
		this.message = message;
	}

	@Override
	public void onFlagChanged(String messageId, Flag flag, boolean set) {
		message.onFlagChanged(messageId, flag, set);
	}
}
