/*
 * Holds a related part with its position name until it is parsed.
 */
package com.elmelia.mailparse;

import javax.mail.internet.MimeBodyPart;

class PartEntry {
	public MimeBodyPart part;
	public String location;

	public PartEntry(MimeBodyPart part, String location) {
		this.part = part;
		this.location = location;
	}
}
