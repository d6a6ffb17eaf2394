/*
 * MIME body part for attachments whose content comes either from a URI-backed data source or from
 * a byte array with a content type. Each setter wraps its input in a DataHandler and installs it
 * on the part.
 */
package com.elmelia.ae;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import my.javax.activation.DataHandler;

public class AttachmentBodyPart extends MimeBodyPart {

	public void setDataSource(UriDataSource dataSource) throws IOException, MessagingException {
		DataHandler dh = new DataHandler(dataSource);
		setDataHandler(dh);
	}

	public void setBytes(byte[] content, String contentType) throws IOException, MessagingException {
		DataHandler dh = new DataHandler(content, contentType);
		setDataHandler(dh);

	}
}
