/*
 * Contract for building MIME body parts either from a URI string or from raw bytes, each with a
 * content type; BodyPartFactory implements it.
 */
package com.elmelia.mime;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public interface BodyPartFactory2 {
	MimeBodyPart createFromUri(String uriText, String contentType) throws IOException, MessagingException;

	MimeBodyPart createFromBytes(byte[] bytes, String contentType) throws IOException, MessagingException;
}
