package org.exjello.mail.methods;

/**
 * Stand-in for exjello's BPROPFIND request (exjello is not served).
 */
public class BatchPropFindMethod extends DavMethod {

	public BatchPropFindMethod(String url) {
		super("BPROPFIND", url);
	}
}
