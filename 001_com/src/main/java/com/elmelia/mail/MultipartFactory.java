package com.elmelia.mail;

import javax.mail.MessagingException;

/**
 * The multiparts an outgoing message is made of, by their MIME subtype.
 */
public class MultipartFactory {

	/** multipart/mixed: the body and the regular attachments. */
	public static MultipartBuilder empty() {
		return new MultipartBuilder("mixed");
	}

	/** multipart/related: an HTML body and the parts it refers to by cid. */
	public static MultipartBuilder related() {
		return new MultipartBuilder("related");
	}

	public static MultipartBuilder alternative() {
		return new MultipartBuilder("alternative");
	}

	/** multipart/signed; the caller sets protocol and micalg. */
	public static MultipartBuilder signed() {
		return new MultipartBuilder("signed");
	}

	/** multipart/encrypted; the caller sets the protocol. */
	public static MultipartBuilder encrypted() {
		return new MultipartBuilder("encrypted");
	}

	/** multipart/report of the given report-type (a delivery or disposition notification). */
	public static MultipartBuilder report(String reportType) throws MessagingException {
		MultipartBuilder report = new MultipartBuilder("report");
		report.setContentTypeParameter("report-type", reportType);
		return report;
	}
}
