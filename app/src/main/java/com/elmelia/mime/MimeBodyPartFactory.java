/*
 * Creates MIME body parts from a URI string or raw bytes plus a content type, throwing IO or
 * messaging errors.
 */
package com.elmelia.mime;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public interface MimeBodyPartFactory {

		MimeBodyPart createFromUri(String uri, String contentType)
				throws IOException, MessagingException;

		MimeBodyPart createFromBytes(byte[] bytes, String contentType) throws IOException,
				MessagingException;
}
