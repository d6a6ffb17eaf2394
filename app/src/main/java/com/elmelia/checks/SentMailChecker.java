package com.elmelia.checks;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.google.inject.Inject;
import com.elmelia.AccountTypes;
import com.elmelia.di.AppContext;
import com.elmelia.drafts.LatchLoop;
import com.elmelia.errors.ErrorContext;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderSelectedCallback;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.ProviderSettingsTable;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.smtp.SMTPMessage;

/**
 * Sends what stands in the outbox (the compose screen's Send puts it there) through the account's
 * SMTP server, and through its backup SMTP servers (smtpbackup) in turn when that one fails. A sent
 * message goes on to SentMailSaver (Sent); a failed one stays in the outbox with its error in
 * ConnectionRegistry, which the outbox list shows, until a retry clears it. Each change of the
 * outbox wakes the loop. An Exchange account's message goes out through its server instead (EWS:
 * saved to Drafts and sent; WebDAV: handed to the mail submission URI).
 */
public class SentMailChecker extends LatchLoop {
	private EventBus2 events = new EventBus2();

	@Inject
	public SentMailChecker() {
		ServiceLocator.get(EventBus.class).subscribe(events, new FolderSelectedCallback() {
			@Override
			public void onFolderSelected(FolderType folder) {
				if (folder == FolderType.Outbox) {
					signal();
				}
			}
		});
		start();
	}

	@Override
	public void step() {
		MessageFolder outbox = LocalFolders.getOutboxFolder();
		for (int id : outbox.getMessageIds()) {
			ComposeState message = outbox.getMessageByUid("" + id);
			if (message != null && !ConnectionRegistry.contains(id)) {
				send(message);
			}
		}
	}

	private void send(ComposeState message) {
		String account = message.toList[0];
		try {
			OutgoingParams params = SmtpUtils.buildMessage(message);
			SMTPMessage payload = SmtpUtils.toSmtpMessage(params);
			if (message.isRead) {
				SmtpUtils.requestReadReceipt(message, payload);
			}
			String protocol = MailUtils.encodeText(account);
			if (AccountTypes.isEws(protocol)) {
				SmtpSender.sendRaw(account, params);
			} else if (AccountTypes.isWebdav(protocol)) {
				SmtpSender.appendToExchange(account, payload);
			} else {
				AccountRecord record = AppContext.getAccountStore().getAccountByEmail(account);
				ProviderSettings main = ServiceLocator.get(ProviderRegistry.class).findSettingsPair(account).outgoing;
				try {
					SmtpSender.sendMessage(record, main, payload);
				} catch (Exception e) {
					sendThroughBackup(record, main, payload, e);
				}
			}
			ServiceLocator.get(SentMailSaver.class).onSent(account, message, payload);
		} catch (Exception e) {
			Track.it(e);
			ConnectionRegistry.put(message.id, new ErrorContext(e));
		}
	}

	/**
	 * The backup servers in their stored order; the main server's error stands when all fail.
	 */
	private void sendThroughBackup(AccountRecord record, ProviderSettings main, SMTPMessage payload, Exception error)
			throws Exception {
		for (ProviderSettings backup : ServiceLocator.get(ProviderSettingsTable.class).getByAccount(record)) {
			if (backup.id == main.id) {
				continue;
			}
			try {
				SmtpSender.sendMessage(record, backup, payload);
				return;
			} catch (Exception e) {
				Track.it(e);
			}
		}
		throw error;
	}
}
