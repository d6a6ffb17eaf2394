/*
 * Runs one sync pass for a single account and folder, and turns each failure into either a Track
 * entry or a stored sync error. sync checks isOnline, builds a FolderTask through createSyncer,
 * and then, under a per-instance lock, calls prepare, SyncRegistry.onBeforeSync, syncFolder,
 * onSyncSuccess and clearError in that order. Once prepare has been entered, finish and
 * onAfterSync run in a finally block. Authentication, IllegalState and OfflineModeChanged
 * failures, and MessagingExceptions with a matching connection-type cause, are only tracked.
 * EnvelopeLoadException, any other MessagingException and any other Exception are recorded in
 * SyncErrors for the account.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.AccountTypes;
import com.elmelia.helpers.AppHelper;
import com.elmelia.StoreConnectionPool;
import com.elmelia.Strings;
import com.elmelia.SyncErrors;
import com.elmelia.checks.MailUtils;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.ProgressReporter;
import com.sun.mail.iap.ConnectionException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.mail.AuthenticationFailedException;
import javax.mail.EnvelopeLoadException;
import javax.mail.MessagingException;
import javax.net.ssl.SSLException;

import my.apache.http.NoHttpResponseException;

public class AccountSync {
	private final String accountId;
	private final String accountKey;
	private final SyncErrors status;
	/**
	 * Serializes sync calls made on the same AccountSync instance; separate instances for one
	 * account each have their own lock.
	 */
	private final Object lock = new Object();

	public AccountSync(String accountId) {
		this.accountId = accountId;
		// Computed once from accountId by MailUtils.encodeText; sync passes this value to
		// createSyncer.
		this.accountKey = MailUtils.encodeText(accountId);
		this.status = ServiceLocator.get(SyncErrors.class);
	}

	/**
	 * Produces text such as "Sync failed. SSLException: <description>", with the simple class name
	 * followed by ExceptionUtils2's description of the exception.
	 */
	private String buildFailureMessage(Exception e) {
		return String.format("Sync failed. %s: %s", e.getClass().getSimpleName(), ExceptionUtils2.describeException(e));
	}

	private void syncFolder(FolderTask syncer, String folder) throws MessagingException {
		Track.it("Path = " + folder, "Sync");

		ProgressReporter progressReporter = new ProgressReporter(accountId, folder);
		try {
			progressReporter.logMessage(Strings.syncProgressText());
			syncer.execute(folder, progressReporter);
		} finally {
			// Resetting the progress text in finally keeps a failed execute from leaving the
			// progress message on screen.
			progressReporter.logMessage("");
		}
	}

	private boolean isOnline() {
		return AppHelper.isLicensed(accountId);
	}

	/**
	 * Returns null when SessionRegistry has no session for the account, and also when protocol is
	 * null. A non-null protocol that matches none of the four types throws RuntimeException. For
	 * IMAP the session is cast to ImapSession to reach its folder cache.
	 */
	private FolderTask createSyncer(String protocol) {
		FolderTask syncer = null;
		MailOperations session = ServiceLocator.get(SessionRegistry.class).getSession(accountId);
		if (session != null) {
			if (AccountTypes.isPop3(protocol)) {
				syncer = new FolderDownloadTask(accountId, session);
			} else if (AccountTypes.isImap(protocol)) {
				ImapSession imapSession = (ImapSession) session;
				StoreConnectionPool cacheFactory = imapSession.getFolderCache();
				syncer = new FolderSyncTask(accountId, cacheFactory);
			} else if (AccountTypes.isWebdav(protocol)) {
				syncer = new AccountSyncTask(session);
			} else if (AccountTypes.isEws(protocol)) {
				syncer = new ExpungeTask(accountId);
			} else {
				if (protocol != null) {
					throw new RuntimeException("Unexpected protocol: " + protocol);
				}
			}
		}
		return syncer;
	}

	public void sync(String folder) {
		if (!isOnline()) {
			return;
		}

		// A null syncer ends the call quietly, without touching SyncRegistry or SyncErrors.
		FolderTask syncer = createSyncer(accountKey);
		if (syncer == null) {
			return;
		}

		synchronized (lock) {
			// The inner try/finally clears the registry's syncing state through onAfterSync, even
			// when a step throws, before the outer catches decide how to record the exception.
			try {
				try {
					syncer.prepare(folder);
					ServiceLocator.get(SyncRegistry.class).onBeforeSync(accountId, folder);

					syncFolder(syncer, folder);

					ServiceLocator.get(SyncRegistry.class).onSyncSuccess(accountId, folder);
					// The stored error is cleared only after a fully successful pass.
					status.clearError(accountId);
				} finally {
					syncer.finish();
					ServiceLocator.get(SyncRegistry.class).onAfterSync(accountId, folder);
				}
			} catch (AuthenticationFailedException e) {
				Track.it(e);
			} catch (IllegalStateException e) {
				Track.it(e);
			} catch (EnvelopeLoadException e) {
				status.setSyncError(e, accountId);
			} catch (OfflineModeChangedException e) {
				Track.it(e);
			} catch (MessagingException e) {
				// The cause checks run top to bottom, and the first match only tracks the
				// exception. A MessagingException that matches none of them is stored as a sync
				// error.
				if (ExceptionUtils2.isConnectionError(e)) {
					Track.it(e);
				} else if (ExceptionUtils2.hasCauseOfType(e, SocketTimeoutException.class)) {
					Track.it(e);
				} else if (ExceptionUtils2.hasCauseOfType(e, IOException.class)) {
					Track.it(e);
				} else if (ExceptionUtils2.hasCauseOfType(e, NoHttpResponseException.class)) {
					Track.it(e);
				} else if (ExceptionUtils2.hasCauseOfType(e, SSLException.class)) {
					Track.it(e);
				} else if (ExceptionUtils2.hasCauseOfType(e, ConnectionException.class)) {
					Track.it(e);
				} else {
					status.setSyncError(e, accountId);
				}
			} catch (Exception e) {
				Track.it(e);
				status.setSyncError(e, accountId);
			}
		}
	}
}
