package org.exjello.mail.methods;

/**
 * Stand-in for exjello's MKCOL request (exjello is not served).
 */
public class MkColMethod extends DavMethod {

	public MkColMethod(String url) {
		super("MKCOL", url);
	}
}
