/*
 * Callback given a loaded message's info together with its parsed MIME message.
 */
package com.elmelia.activity.messageactivity.callbacks;

import com.elmelia.MessageInfo;

import javax.mail.internet.MimeMessage;

public interface MessageLoadListener {
	void onMessageLoaded(MessageInfo messageInfo, MimeMessage message);
}
