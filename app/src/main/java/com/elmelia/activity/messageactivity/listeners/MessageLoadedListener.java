/*
 * Callback that receives a loaded message together with its MIME form.
 */
package com.elmelia.activity.messageactivity.listeners;

import com.elmelia.LoadedMessage;

import javax.mail.internet.MimeMessage;

public interface MessageLoadedListener {
	void onMessageLoaded(LoadedMessage message, MimeMessage mime);
}
