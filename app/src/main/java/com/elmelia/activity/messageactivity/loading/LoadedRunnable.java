/*
 * Delivers a finished load in two ordered steps. First the activity's MessageLoadedListener
 * receives the built message and its MIME form, then the loader applies the message. Track
 * checkpoints are logged before, between and after the two steps.
 */
package com.elmelia.activity.messageactivity.loading;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.LoadedMessage;
import com.elmelia.activity.messageactivity.listeners.MessageLoadedListener;

import javax.mail.internet.MimeMessage;

class LoadedRunnable implements Runnable {

	final MessageLoader loader;
	private final LoadedMessage loaded;
	private final MimeMessage message;

	LoadedRunnable(MessageLoader loader, LoadedMessage loaded, MimeMessage message) {
		this.loader = loader;
		this.loaded = loaded;
		this.message = message;
	}

	@Override
	public void run() {
		Track.me("MessageLoading", "2 > 1.1");
		loader.activity.get(MessageLoadedListener.class).onMessageLoaded(loaded, message);

		Track.me("MessageLoading", "2 > 1.2");
		loader.applyMessage(loaded);
		Track.me("MessageLoading", "2 > 1.3");
	}

}
