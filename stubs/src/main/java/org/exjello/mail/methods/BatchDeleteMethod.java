package org.exjello.mail.methods;

/**
 * Stand-in for exjello's BDELETE request (exjello is not served).
 */
public class BatchDeleteMethod extends DavMethod {

	public BatchDeleteMethod(String url) {
		super("BDELETE", url);
	}
}
