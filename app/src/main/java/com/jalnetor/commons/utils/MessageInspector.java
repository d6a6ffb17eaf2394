package com.jalnetor.commons.utils;

import com.elmelia.LoadedMessage;
import com.elmelia.MessageInfo;

import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Runs once a loaded message's attachments carry their owner: the inline parts' content-id
 * references in the HTML body are pointed at the parts' embedded uris, as MessageConverter does for
 * a MessageInfo (whose subject is the HTML body); the embedded content provider serves them through
 * the viewer's resolver, downloading a part when the page asks for it.
 */
public class MessageInspector {

	public void inspect(LoadedMessage message) throws IOException, MessagingException {
		MessageInfo info = message;
		info.subject = message.html;
		new MessageConverter().applyInlineParts(info);
		message.html = info.subject;
	}
}
