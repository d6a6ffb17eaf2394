/*
 * Receives loaded MessageInfo with its MimeMessage; the MimeMessage may be null.
 */
package com.elmelia.activity.messageactivity.events;

import com.elmelia.MessageInfo;

import javax.mail.internet.MimeMessage;

public interface OnMessageLoadedListener {

	void onMessageLoaded(MessageInfo info, MimeMessage message);

}
