/*
 * Supplies the owning MessageParser's message subject as the default attachment file name.
 */
package com.elmelia.mailparse;

import com.elmelia.download.AttachmentFileNamer;

class SubjectPartParser extends AttachmentFileNamer {

	final MessageParser parser;

	SubjectPartParser(MessageParser parser) {
		this.parser = parser;
	}

	@Override
	public String getDefaultName() {
		return parser.getSubject();
	}

}
