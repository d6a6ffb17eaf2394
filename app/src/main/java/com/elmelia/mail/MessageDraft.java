package com.elmelia.mail;

import com.elmelia.models.Attachment2;

import java.util.ArrayList;
import java.util.List;

/**
 * A message to be built into MIME (MimeBuilder): its body, in the text mode of the preferences (1
 * plain text, 2 HTML), and its attachments.
 */
public class MessageDraft {
	public int format;
	public Body body = new Body();
	public List<Attachment2> attachments = new ArrayList<Attachment2>();

	public static class Body {
		public String text;
	}
}
