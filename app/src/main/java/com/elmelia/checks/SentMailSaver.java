/*
 * Decides what happens to a message after it has been sent, from the account type and two
 * preferences: whether the server has a sent folder and whether sent mail is kept on the phone.
 * Depending on these, the message may be saved to file and stamped with its message ids and
 * thread. It is then moved to the local sent folder, queued through SentMailQueue with
 * SentMailUploader signalled, or left in the outbox with its flags cleared.
 */
package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.AccountTypes;
import com.elmelia.InstanceRegistry;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.threading.ThreadingHelper;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class SentMailSaver {
	private SentMailUploader sentRefresher;
	private LocalFolders modelRegistry;

	@Inject
	public SentMailSaver() {
		sentRefresher = ServiceLocator.resolve(SentMailUploader.class);
		modelRegistry = ServiceLocator.resolve(LocalFolders.class);
	}

	private MessageFolder getFolder(FolderType folder) {
		return modelRegistry.getFolder(folder);
	}

	private boolean isSkipped(String account) {
		return AccountTypes.isEws(account);
	}

	private boolean isIgnored(String account2) {
		return AccountTypes.isWebdav(account2);
	}

	public void onSent(String account, ComposeState msg,
			MimeMessage payload) {
		Track.me("SentMail", "[SentMailSaver] onSent(msg.id = %s)",
				AppHelper.idOrNegativeOne(msg));
		// The encoded name is used only for the account type checks; preferences, threading and
		// the queue all use the raw name.
		String account2 = MailUtils.encodeText(account);
		AccountPreferences accountPreferences = AccountPreferences
				.load(account);
		boolean server = accountPreferences.hasSentFolder();
		boolean phone = accountPreferences.saveSentOnPhone;
		MessageFolder sent = getFolder(FolderType.Sent);
		MessageFolder outbox = getFolder(FolderType.Outbox);

		// Accounts for which neither AccountTypes.isWebdav nor AccountTypes.isEws holds take this
		// path; the other accounts only honour the phone setting.
		if (!isIgnored(account2) && !isSkipped(account2)) {
			if (server || phone) {
				SmtpUtils.saveToFile(msg, payload);

				msg.isSent = true;

				try {
					// The Message-ID, In-Reply-To and References values go into msg.charset,
					// msg.contentType and msg.boundary. A failure is logged, and fields already
					// assigned keep their new values.
					msg.charset = AppHelper.getMessageId(payload);
					msg.contentType = AppHelper.getInReplyTo(payload);
					msg.boundary = AppHelper.getReferences(payload);
					Track.me("MessageIds",
							"onSent / { messageId = %s, inReplyTo = %s, references = %s }",
							msg.charset, msg.contentType, msg.boundary);
				} catch (MessagingException e1) {
					// just skip
					Track.it(e1);
				}

				if (msg.getIndex() == -1) {
					// no thread index yet, allocate a new one
					msg.setIndex(ThreadingHelper.nextThreadId());
				}

				ThreadingHelper.storeThread(account, msg.getIndex(),
						msg.charset);

				Track.me("Disposition", "Sent: %s", msg.charset);
				Track.me("MessageIds", "onSent > updateMessage");
				outbox.expungeMessage(msg);
			}

			SentMailQueue target;
			target = InstanceRegistry.getInstance(account, SentMailQueue.class);

			// Server and phone: moved to the local sent folder and also copied to the queue.
			// Server only: moved straight from the outbox into the queue. Phone only: moved to the
			// local sent folder. Neither: the outbox flags are cleared.
			if (server && phone) {
				Track.it("[SentMailSaver] onSent, server AND phone",
						"SentMail");
				outbox.moveMessage(msg, sent);
				target.copyToQueue(msg);
				sentRefresher.signal();
			} else if (server && !phone) {
				Track.it("[SentMailSaver] onSent, server AND !phone",
						"SentMail");
				target.moveToQueue(msg, outbox);
				sentRefresher.signal();
			} else if (!server && phone) {
				Track.it("[SentMailSaver] onSent, !server AND phone",
						"SentMail");
				outbox.moveMessage(msg, sent);
			} else if (!server && !phone) {
				Track.it("[SentMailSaver] onSent, !server AND !phone",
						"SentMail");
				String messageId = new StringBuilder().append(msg.id).toString();
				outbox.clearFlags(new String[] { messageId });
			}
		} else {
			if (phone) {
				Track.it("[SentMailSaver] onSent, phone", "SentMail");
				// Only accounts matching isWebdav save the file here. The message is expunged from
				// the outbox before it is moved to sent.
				if (isIgnored(account2)) {
					SmtpUtils.saveToFile(msg, payload);
				}
				outbox.expungeMessage(msg);
				outbox.moveMessage(msg, sent);
			} else {
				Track.it("[SentMailSaver] onSent, !phone", "SentMail");
				outbox.clearFlags(new String[] { new StringBuilder()
						.append(msg.id).toString() });
			}
		}
	}
}
