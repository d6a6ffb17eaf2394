/*
 * Fetches a further batch of messages for one folder of the session's account, choosing the path
 * by the provider behind the session. WebDAV and EWS sessions load through their own
 * synchronizers. IMAP and POP3 sessions resume after the last known uid and collect the loaded
 * messages. The task's result is reported to the OnEventListener service at the end in every case.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.Task;
import com.elmelia.activity.messageslist.OnEventListener;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.AccountTarget;
import com.elmelia.offline2.ExchangeTarget;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.offline2.MessageLookup;
import com.elmelia.offline2.OfflineTarget;
import com.elmelia.second.EwsMailProvider;
import com.elmelia.second.ExchangeProvider;
import com.elmelia.second.MailOperations;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.EwsFolderSync;
import com.elmelia.sync.MessageLoader;
import com.elmelia.sync.WebDavSynchronizer;

import java.util.List;

import javax.mail.MessagingException;

/**
 * Loads one more batch of messages for the folder named by task.tag, choosing the loader by
 * the unwrapped provider type; task.retryCount is passed to every loader as its count.
 */
public class MoreSynchronizer extends OfflineSessionHandler {
	
	public MoreSynchronizer( OfflineSession session ) {
		super( session );
	}

	public void syncMore( Task task ) throws MessagingException {
		try {
			Track.it( "[syncrhonizer] more: " + task.tag + ", count = " + task.retryCount, "Sync" );
			List<MessageInfo> list = CoreUtils.emptyList();
			MailOperations mailOperations = getSession();
			// Checks run in order: Exchange, EWS, then IMAP or POP3. Any other session type loads
			// nothing, and only the synced uid is recorded.
			if ( AppHelper.isInstanceUnwrapped( mailOperations, ExchangeProvider.class ) ) {
				try {
					// Failures here and in the EWS branch are wrapped in a MessagingException.
					// Both branches leave list empty, so the folder is not reset afterwards.
					new WebDavSynchronizer( account, task.tag, ((ExchangeProvider) mailOperations).getClient() ).loadRecent( task.retryCount );
				} catch (Exception e) {
					throw new MessagingException( null, e );
				}
			} else if ( AppHelper.isInstanceUnwrapped( mailOperations, EwsMailProvider.class ) ) {
				try {
					new EwsFolderSync( account, task.tag, ((EwsMailProvider) mailOperations).getService() ).fetchMissing( task.retryCount );
				} catch (Exception e) {
					throw new MessagingException( null, e );
				}
			} else if ( AppHelper.isInstanceUnwrapped( mailOperations, ImapSession.class ) || AppHelper.isInstanceUnwrapped( mailOperations, Pop3Channel.class ) ) {
				String subject = task.tag;
				// POP3 sessions store into an ExchangeTarget, and IMAP sessions into an
				// AccountTarget for the folder.
				OfflineTarget target = AppHelper.isInstanceUnwrapped( mailOperations, Pop3Channel.class ) ? new ExchangeTarget( account ) : new AccountTarget( account, subject );
				MessageLookup lookup = new MessageLookup( mailOperations, subject );

				// Walk the stored uids from the last one back and resume right after the first one found.
				List<String> uids = mailboxService.loadUids( task.folderName, subject );
				int start = -1;
				int count = uids.size();
				// Example: with stored uids [a, b, c], if c is not found and b sits at position 5,
				// start becomes 6. If no uid is found or none are stored, start stays -1 and is
				// reset to 0 below.
				for ( int i = 0; i < count; i++ ) {
					String uid = uids.get( count - i - 1 );
					start = lookup.findUid( uid );
					if ( start != -1 ) {
						start++;
						break;
					}
				}

				try {
					if ( start == -1 ) {
						start = 0;
					}
					MessageLoader loader = new MessageLoader( target, lookup );
					loader.loadMessages( start, task.retryCount );
					list = loader.getMessages();
				} catch (MessagingException e) {
					Track.it( e );
					throw e;
				} catch (ObjectIsGoneException e) {
					// Wrapped so this failure also leaves the method as a MessagingException.
					Track.it( e );
					throw new MessagingException( null, e );
				}
			}
			// The reset and the tracking of added messages run under FolderCounter.LOCK, so other
			// code synchronizing on that lock never runs between them.
			if ( CoreUtils.isNotEmptyList( list ) ) {
				synchronized (FolderCounter.LOCK) {
					mailboxService.resetFolder( account, task.tag );
					TrackingOperations.onAddBySync( account, task.tag, list );
				}
			}
			// Reached only when nothing above threw.
			AppHelper.markSyncedUid( account, task.tag, task.uid );
		} finally {
			// Runs on failure too, so the listener hears the task's result either way.
			services.getService( OnEventListener.class ).onEvent( account, task.result );
		}
	}

}
