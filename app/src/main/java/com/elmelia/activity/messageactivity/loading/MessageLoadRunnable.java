/*
 * Completes a load in two steps. It hands the message to the MessageLoadListener in the loader's
 * context, then asks the loader to store it, with Track markers before, between and after the
 * steps.
 */
package com.elmelia.activity.messageactivity.loading;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.MessageInfo;
import com.elmelia.activity.messageactivity.callbacks.MessageLoadListener;

import javax.mail.internet.MimeMessage;

class MessageLoadRunnable implements Runnable {
	final MessageLoader loader;
	private final MessageInfo messageInfo;
	private final MimeMessage rfcMessage;

	MessageLoadRunnable(MessageLoader loader, MessageInfo messageInfo, MimeMessage rfcMessage) {
		this.loader = loader;
		this.messageInfo = messageInfo;
		this.rfcMessage = rfcMessage;
	}

	@Override
	public void run() {
		Track.me("MessageLoading", "2 > 1.1");
		// The listener is fetched from the loader's context only when this runs, so it must be
		// registered there by then.
		loader.context.get(MessageLoadListener.class).onMessageLoaded(messageInfo, rfcMessage);
		Track.me("MessageLoading", "2 > 1.2");
		loader.storeMessage(messageInfo);
		Track.me("MessageLoading", "2 > 1.3");
	}
}
