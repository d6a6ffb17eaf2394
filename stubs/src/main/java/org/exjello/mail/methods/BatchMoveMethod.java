package org.exjello.mail.methods;

/**
 * Stand-in for exjello's BMOVE request (exjello is not served): the second URL goes in the
 * Destination header.
 */
public class BatchMoveMethod extends DavMethod {

	public BatchMoveMethod(String url, String destination) {
		super("BMOVE", url);
		setHeader("Destination", destination);
	}
}
