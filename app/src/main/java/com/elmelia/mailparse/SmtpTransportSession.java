/*
 * Implements the ConnectorBase open and close hooks with JavaMail Transport objects for one
 * account. openConnection builds a Session from the given properties, gets a Transport for the
 * inherited protocol field and connects with the account email and password. closeConnection casts
 * the opaque handle back to Transport and closes it.
 */
package com.elmelia.mailparse;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

public class SmtpTransportSession extends ConnectorBase {

	@Override
	protected Object openConnection(Properties properties, String accountEmail, String password) throws MessagingException {
		return connect(properties, accountEmail, password);
	}

	@Override
	protected void closeConnection(Object session) throws MessagingException {
		// The cast expects the handle that openConnection returned.
		closeTransport((Transport) session);
	}

	public SmtpTransportSession(String accountEmail) {
		super(accountEmail);
	}

	protected Transport connect(Properties properties, String accountEmail, String password) throws MessagingException {
		Session mailSession = Session.getInstance(properties);
		mailSession.setDebug(false);
		Transport session = mailSession.getTransport(protocol);
		try {
			session.connect(accountEmail, password);
			return session;
		} catch (MessagingException e) {
			// After a failed connect the transport is closed, and any close error is dropped so
			// the original exception is the one rethrown.
			try {
				session.close();
			} catch (MessagingException ignored) {
			}

			throw e;
		}
	}

	protected void closeTransport(Transport transport) throws MessagingException {
		transport.close();
	}

}
