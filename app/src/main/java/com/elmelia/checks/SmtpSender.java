/*
 * Sends outgoing mail in three ways: over SMTP with a transport from MailUtils.openTransport, or
 * as commands built by CommandFactory and passed to ExchangeHelper or ExchangeHttp.
 */
package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.exceptions.PleaseSpecifyRecipients;
import com.elmelia.exchange.dav.ExchangeHttp;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.receipts.DispositionReports;
import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPTransport;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class SmtpSender {
	public static void sendMessage(AccountRecord account,
			ProviderSettings serverInfo, SMTPMessage message)
			throws MessagingException {
		SMTPTransport transport = (SMTPTransport) MailUtils.openTransport(
				serverInfo, account);

		try {
			Address[] addresses = message.getAllRecipients();

			// getAllRecipients returns null when the message has no recipient headers; that case
			// is reported as PleaseSpecifyRecipients before anything is sent.
			if (addresses == null)
				throw new PleaseSpecifyRecipients();

			transport.sendMessage(message, addresses);

			int notifyOptions = message.getNotifyOptions();

			// Checked after sending: when notify options are set but the server lacks the DSN
			// extension, the message is marked through DispositionReports.
			if (notifyOptions != 0 && !transport.supportsExtension("DSN")) {
				DispositionReports.markUnsupported(message);
			}
		} catch (MessagingException e) {
			// On failure the transport is closed before the exception is rethrown. If closing also
			// fails, both errors are logged and the original is still thrown.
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

	public static void sendRaw(String account, OutgoingParams params)
			throws MessagingException {
		try {
			ExchangeHelper.saveDraftForAccount(account,
					CommandFactory.send(params));
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	public static void appendToExchange(String account, MimeMessage mm)
			throws MessagingException {
		ExchangeHttp.sendMessage(account, CommandFactory.sendMime(mm));
	}
}
