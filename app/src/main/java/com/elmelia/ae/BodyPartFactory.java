/*
 * Builds MIME body parts either from a URI string or from a byte array, each with a content type.
 */
package com.elmelia.ae;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public interface BodyPartFactory {
	MimeBodyPart createFromUri(String uri, String contentType) throws IOException, MessagingException;

	MimeBodyPart createFromBytes(byte[] content, String contentType) throws IOException, MessagingException;
}
