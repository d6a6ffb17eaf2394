/*
 * Creates a new ImapService for each e-mail address passed to create.
 */
package com.elmelia.models;

public class DefaultMailServiceFactory implements MailServiceFactory {
	@Override
	public MailService create(String email) {
		return new ImapService(email);
	}

}
