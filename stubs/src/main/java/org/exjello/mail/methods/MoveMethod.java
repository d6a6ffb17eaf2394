package org.exjello.mail.methods;

/**
 * Stand-in for exjello's MOVE request (exjello is not served): the second URL goes in the
 * Destination header.
 */
public class MoveMethod extends DavMethod {

	public MoveMethod(String url, String destination) {
		super("MOVE", url);
		setHeader("Destination", destination);
	}
}
