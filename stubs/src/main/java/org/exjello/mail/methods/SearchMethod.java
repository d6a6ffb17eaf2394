package org.exjello.mail.methods;

/**
 * Stand-in for exjello's SEARCH request (exjello is not served).
 */
public class SearchMethod extends DavMethod {

	public SearchMethod(String url) {
		super("SEARCH", url);
	}
}
