package com.elmelia.events;

import com.elmelia.models.OutgoingMessage;

/**
 * A message went to the outbox and can still be taken back until it is sent.
 */
public interface MessageSentListener {
	void onSent(OutgoingMessage message);
}
