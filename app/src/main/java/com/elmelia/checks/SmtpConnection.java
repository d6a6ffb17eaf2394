/*
 * Connects a JavaMail transport for the configured protocol through the MailConnector base,
 * building a new Session from the given properties with debug output off. onConnected closes the
 * transport straight away.
 */
package com.elmelia.checks;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

import com.elmelia.holder.ValueHolder;

public class SmtpConnection extends MailConnector<Transport> {
	public SmtpConnection(String protocol) {
		super(protocol);
	}

	@Override
	protected void configure(Properties properties, String serverName,
			String serverPort, ValueHolder<Transport> transport)
			throws MessagingException {
		Session session = Session.getInstance(properties);
		session.setDebug(false);

		Transport socket = session.getTransport(protocol);

		// The holder is filled before connect, so the caller sees the transport even when connect
		// throws; by then the transport has already been closed.
		if (transport != null) {
			transport.value = socket;
		}

		try {
			socket.connect(serverName, serverPort);
		} catch (MessagingException e) {
			try {
				socket.close();
			} catch (MessagingException e2) {
				// ignore failure to close
			}

			throw e;
		}
	}

	@Override
	protected void onConnected(Transport socket) throws MessagingException {
		socket.close();
	}
}
