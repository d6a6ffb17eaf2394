package com.elmelia.mail;

import javax.mail.MessagingException;

/**
 * New multiparts of the kinds an outgoing message is built from.
 */
public class MultipartFactory {

	public static MultipartBuilder empty() {
		return new MultipartBuilder("mixed");
	}

	public static MultipartBuilder related() {
		return new MultipartBuilder("related");
	}

	public static MultipartBuilder alternative() {
		return new MultipartBuilder("alternative");
	}

	public static MultipartBuilder signed() {
		return new MultipartBuilder("signed");
	}

	/**
	 * PGP/MIME: the protocol parameter names the version part that comes first (RFC 3156).
	 */
	public static MultipartBuilder encrypted() throws MessagingException {
		MultipartBuilder b = new MultipartBuilder("encrypted");
		b.setContentTypeParameter("protocol", "application/pgp-encrypted");
		return b;
	}

	/**
	 * A multipart/report whose report-type is the given one.
	 */
	public static MultipartBuilder report(String reportType) throws MessagingException {
		MultipartBuilder b = new MultipartBuilder("report");
		b.setContentTypeParameter("report-type", reportType);
		return b;
	}
}
