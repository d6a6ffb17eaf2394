/*
 * Builds AttachmentBodyPart instances. A URI string is parsed and wrapped in a UriDataSource, so
 * its content is read later through that source, while bytes go straight into the part with the
 * given content type.
 */
package com.elmelia.ae;

import android.net.Uri;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class DefaultBodyPartFactory implements BodyPartFactory {
	public MimeBodyPart createFromUri(String rawUri, String contentType) throws IOException, MessagingException {
		Uri uri = Uri.parse(rawUri);
		// A null contentType is accepted here, because UriDataSource falls back to the type
		// reported for the URI and then to application/octet-stream.
		UriDataSource ds = new UriDataSource(uri, contentType);

		AttachmentBodyPart part = new AttachmentBodyPart();
		part.setDataSource(ds);
		return part;
	}

	public MimeBodyPart createFromBytes(byte[] content, String contentType) throws IOException, MessagingException {
		AttachmentBodyPart part = new AttachmentBodyPart();
		part.setBytes(content, contentType);
		return part;
	}
}
