package org.exjello.mail.methods;

/**
 * Stand-in for exjello's PROPFIND request (exjello is not served).
 */
public class PropFindMethod extends DavMethod {

	public PropFindMethod(String url) {
		super("PROPFIND", url);
	}
}
