package org.exjello.mail.methods;

/**
 * Stand-in for exjello's BPROPPATCH request (exjello is not served).
 */
public class BatchPropPatchMethod extends DavMethod {

	public BatchPropPatchMethod(String url) {
		super("BPROPPATCH", url);
	}
}
