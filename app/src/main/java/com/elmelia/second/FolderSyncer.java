/*
 * Synchronizes one folder of one account. It returns early when the network is down or no
 * connector can be built. Otherwise, under an instance lock, it selects the folder, runs the
 * registry's before-sync hook, executes the protocol-specific operation with progress reporting,
 * then records success and clears the stored error. The cleanup hooks run in all cases.
 * Authentication, illegal-state, offline-mode and network-type failures are only tracked, while
 * envelope-load errors and other failures are stored through SyncErrorStore.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.StoreConnectionPool;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.SyncErrorStore;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.sync.SyncProgressReporter;
import com.elmelia.second.imap.ImapSession;
import com.sun.mail.iap.ConnectionException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.mail.AuthenticationFailedException;
import javax.mail.EnvelopeLoadException;
import javax.mail.MessagingException;
import javax.net.ssl.SSLException;

import my.apache.http.NoHttpResponseException;

public class FolderSyncer {
	private final String account;
	private final SyncErrorStore errorReporter;
	private final String protocol;

	/**
	 * The lock belongs to this instance, so separate FolderSyncer objects for the same account do
	 * not block each other.
	 */
	private final Object lock = new Object();

	public FolderSyncer(String account) {
		this.account = account;
		this.protocol = com.elmelia.mailparse.MailUtils.getDisplayNameOf(account);

		this.errorReporter = com.jalnetor.commons.di.ServiceLocator.get(SyncErrorStore.class);
	}

	public void sync(String folder) {
		// When offline, sync returns silently and records no error.
		boolean connected = isConnected();
		if (!connected) {
			return;
		}
		FolderOperation connector;
		// createConnector runs outside the try block, so its exception for an unknown protocol, or
		// a failed session cast, reaches the caller.
		connector = createConnector(protocol);
		if (connector == null) {
			return;
		}

		synchronized (lock) {
			try {
				// The inner finally runs onSync and onAfterSync even when the sync fails, before
				// the outer catches classify the exception; onSyncSuccess and clearError run only
				// on success.
				try {
					connector.onSelect(folder);
					com.jalnetor.commons.di.ServiceLocator.get(SyncRegistry.class).onBeforeSync(account, folder);

					syncPath(connector, folder);

					com.jalnetor.commons.di.ServiceLocator.get(SyncRegistry.class).onSyncSuccess(account, folder);
					errorReporter.clearError(account);
				} finally {
					connector.onSync();
					com.jalnetor.commons.di.ServiceLocator.get(SyncRegistry.class).onAfterSync(account, folder);
				}
			} catch (AuthenticationFailedException e) {
				Track.it(e);
			} catch (IllegalStateException e) {
				Track.it(e);
			} catch (EnvelopeLoadException e) {
				errorReporter.setSyncError(e, account);
			} catch (OfflineModeChangedException e) {
				Track.it(e);
			} catch (MessagingException e) {
				// Failures that count as connection errors, or whose cause chain holds a timeout,
				// IO, no-HTTP-response, SSL or IAP connection exception, are only tracked and
				// leave the stored error as it is; any other messaging failure is stored.
				if (Exceptions.isConnectionError(e)) {
					Track.it(e);
				} else if (Exceptions.containsType(e, SocketTimeoutException.class)) {
					Track.it(e);
				} else if (Exceptions.containsType(e, IOException.class)) {
					Track.it(e);
				} else if (Exceptions.containsType(e, NoHttpResponseException.class)) {
					Track.it(e);
				} else if (Exceptions.containsType(e, SSLException.class)) {
					Track.it(e);
				} else if (Exceptions.containsType(e, ConnectionException.class)) {
					Track.it(e);
				} else {
					errorReporter.setSyncError(e, account);
				}
			} catch (Exception e) {
				Track.it(e);
				errorReporter.setSyncError(e, account);
			}
		}
	}

	private void syncPath(FolderOperation connector, String folder) throws MessagingException {
		Track.it("Path = " + folder, "Sync");

		SyncProgressReporter reporter = new SyncProgressReporter(account, folder);
		try {
			reporter.reportProgress(Strings.syncing());
			connector.execute(folder, reporter);
		} finally {
			// The progress text is reset to empty even when execute throws.
			reporter.reportProgress("");
		}
	}

	private boolean isConnected() {
		return ServiceLocator.get(NetworkStatus.class).isUp();
	}

	private String describeFailure(Exception e) {
		return String.format("Sync failed. %s: %s", e.getClass().getSimpleName(), Exceptions.getErrorMessageChain((Throwable) e));
	}

	private FolderOperation createConnector(String provider) {
		FolderOperation r = null;

		// Returns null when SessionRegistry has no session for the account.
		MailOperations accountData = com.jalnetor.commons.di.ServiceLocator.get(SessionRegistry.class).getSession(account);
		if (accountData == null) {
			return null;
		}

		/**
		 * POP3 Account
		 */
		if (ProtocolTypes.isPop3(provider)) {
			r = new FolderMessagesOperation(account, accountData);

		} else

		/**
		 * IMAP Account
		 */
		if (ProtocolTypes.isImap(provider)) {
			// For IMAP the session must be an ImapSession; its folder cache feeds the sync
			// operation.
			ImapSession imapSession = (ImapSession) accountData;
			StoreConnectionPool o = imapSession.getFolderCache();

			r = new SyncFolderOperation(account, o);
		} else

		if (ProtocolTypes.isWebDav(provider)) {
			r = new WebDavOperation(accountData);
		} else

		if (ProtocolTypes.isEws(provider)) {
			r = new StoreSaveOperation(account);
		} else {
			// A non-null protocol that matches no branch throws; a null one leaves the result
			// null.
			if (provider != null) {
				throw new RuntimeException("Unexpected protocol: " + provider);
			}
		}

		return r;
	}
}
