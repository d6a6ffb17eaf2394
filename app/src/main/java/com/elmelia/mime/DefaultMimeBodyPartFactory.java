/*
 * Builds attachment MIME parts either from a URI string, through a UriDataSource, or from an
 * in-memory byte array with its content type.
 */
package com.elmelia.mime;

import android.net.Uri;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class DefaultMimeBodyPartFactory implements MimeBodyPartFactory {

	@Override
	public MimeBodyPart createFromUri(String uri, String contentType) throws IOException, MessagingException {
		// A null contentType is allowed here, because UriDataSource then falls back to the URI's
		// own type or to application/octet-stream.
		Uri u = Uri.parse(uri);
		UriDataSource dataSource = new UriDataSource(u, contentType);

		AttachmentBodyPart attachments = new AttachmentBodyPart();
		attachments.attachSource(dataSource);

		return attachments;
	}

	@Override
	public MimeBodyPart createFromBytes(byte[] bytes, String contentType) throws IOException,
			MessagingException {
		AttachmentBodyPart attachments = new AttachmentBodyPart();
		attachments.attachBytes(bytes, contentType);
		return attachments;
	}
}
