/*
 * MIME body part whose content comes either from a URI data source or from an in-memory byte
 * array, each wrapped in a DataHandler. A later attach call replaces the handler set by an earlier
 * one.
 */
package com.elmelia.mime;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import my.javax.activation.DataHandler;

public class AttachmentBodyPart extends MimeBodyPart {
	public void attachSource(UriDataSource source) throws IOException, MessagingException {
		DataHandler dataHandler = new DataHandler(source);
		setDataHandler(dataHandler);
	}

	public void attachBytes(byte[] bytes, String contentType) throws IOException, MessagingException {
		DataHandler dataHandler = new DataHandler(bytes, contentType);
		setDataHandler(dataHandler);
	}
}
