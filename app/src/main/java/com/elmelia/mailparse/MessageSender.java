/*
 * Sends outgoing mail over three routes: SMTP through a transport opened from account and provider
 * settings, WebDAV for a serialized MimeMessage, and an Exchange helper for a serialized stored
 * message.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.dsn.DsnParser;
import com.elmelia.exchange.webdav.WebDavRequests;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.exceptions.PleaseSpecifyRecipients;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPTransport;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageSender {

	public static void send(Account account, ProviderSettings providerSettings, SMTPMessage message) throws MessagingException {
		SMTPTransport transport = (SMTPTransport) MailUtils.openTransport(providerSettings, account);
		try {
			Address[] allRecipients = message.getAllRecipients();
			if (allRecipients == null)
				throw new PleaseSpecifyRecipients();

			transport.sendMessage(message, allRecipients);

			// When delivery status notifications were requested but the server lacks the DSN
			// extension, this is recorded for the message after sending.
			int notifyOptions = message.getNotifyOptions();
			if (notifyOptions != 0) {
				if (!transport.supportsExtension("DSN")) {
					DsnParser.recordNotSupported(message);
				}
			}
		} catch (MessagingException e) {
			// On a messaging failure the transport is closed before the original error is
			// rethrown; both errors are tracked only if closing also fails.
			try {
				transport.close();
			} catch (Exception e2) {
				Track.it(e);
				Track.it(e2);
			}
			throw e;
		}

		transport.close();
	}

	public static void sendExchange(String account, MimeMessage message) throws MessagingException {
		WebDavRequests.send(account, MailTasks.serialize(message));
	}

	public static void sendStored(String account, OutgoingMessage outgoingMessage) throws MessagingException {
		try {
			ExchangeHelper.send(account, MailTasks.serializeOutgoing(outgoingMessage));
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

}
