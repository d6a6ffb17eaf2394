/*
 * Implements BodyPartFactory2 by building an AttachmentBodyPart. createFromUri parses the text
 * into a Uri and wraps it in a UriDataSource, which opens the stream only when the part's content
 * is requested. createFromBytes attaches the array with the given content type.
 */
package com.elmelia.mime;

import android.net.Uri;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class BodyPartFactory implements BodyPartFactory2 {
	@Override
	public MimeBodyPart createFromUri(String uriText, String contentType) throws IOException, MessagingException {
		Uri uri = Uri.parse(uriText);

		// contentType may be null here. UriDataSource then uses the type reported for the URI, or
		// "application/octet-stream" if none is reported.
		UriDataSource ds = new UriDataSource(uri, contentType);

		AttachmentBodyPart bp = new AttachmentBodyPart();
		bp.attachSource(ds);
		return bp;
	}

	@Override
	public MimeBodyPart createFromBytes(byte[] bytes, String contentType) throws IOException, MessagingException {
		AttachmentBodyPart bp = new AttachmentBodyPart();
		bp.attachBytes(bytes, contentType);
		return bp;
	}
}
