/*
 * MIME body part whose content comes from a DataHandler set either over a UriDataSource or over a
 * byte array with its content type.
 */
package com.elmelia.mime;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import my.javax.activation.DataHandler;

public class AttachmentBodyPart extends MimeBodyPart {

	public void setSource(UriDataSource source) throws IOException, MessagingException {
		setDataHandler(new DataHandler(source));
	}

	public void setBytes(byte[] bytes, String contentType) throws IOException, MessagingException {
		setDataHandler(new DataHandler(bytes, contentType));
	}
}
