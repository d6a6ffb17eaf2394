package org.exjello.mail.methods;

/**
 * Stand-in for exjello's X-MS-ENUMATTS request (exjello is not served).
 */
public class EnumAttsMethod extends DavMethod {

	public EnumAttsMethod(String url) {
		super("X-MS-ENUMATTS", url);
	}
}
