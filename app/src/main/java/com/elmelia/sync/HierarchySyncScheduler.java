/*
 * Decides when one account's folder hierarchy is mirrored into the local store, using
 * RemoteHierarchySync one level deep. POP3 accounts never sync, and connections that unwrap to an
 * OfflineFolder get no syncer. onConnect starts a background sync only when the recorded sync date
 * is missing or too old. The folder and store event handlers sync on the calling thread every time
 * they are called.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.di.ServiceLocator.service;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.AccountTypes;
import com.elmelia.MailActions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offlinecache.OfflineFolder;
import com.elmelia.offline2.FolderDao;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.MailOperations;

import javax.mail.MessagingException;

public class HierarchySyncScheduler {
	private String account;
	private boolean noSync;
	private FolderDao store;
	
	public HierarchySyncScheduler( String account, String protocol ) {
		MailActions.requireNonNull( (Object)account );
		MailActions.requireNonNull( (Object)protocol );
		this.account = account;

		this.store = service( FolderDao.class );
		
		if ( AccountTypes.isPop3( protocol ) ) {
			noSync = true;
		} else {
			noSync = false;
		}
	}
	
	/**
	 * Due when no sync date is recorded or the stored date is earlier than
	 * DateUtils.certainDaysEarlier(1).
	 */
	private boolean isSyncDue() {
		AccountPreferences pref = AccountPreferences.load( account );
		return pref.hierarchySyncDate == null || pref.hierarchySyncDate.getTime() < DateUtils.certainDaysEarlier( 1 ).getTime();
	}

	/**
	 * The sync date is stored only after sync returns. Any exception from the sync or the
	 * preference save is wrapped in a MessagingException, so a failed run stays due.
	 */
	private void syncHierarchy( MailOperations connection ) throws MessagingException {
		HierarchySync syncer = createSyncer( connection );

		if ( syncer != null ) {
			try {
				syncer.sync( 1 );
				AccountPreferences pref = AccountPreferences.load( account );
				pref.hierarchySyncDate = DateUtils.now();
				pref.save();
			} catch ( Exception ex ) {
				throw new MessagingException( null, ex );
			}
		}
	}

	private HierarchySync createSyncer( MailOperations connection ) {
		if ( noSync || isIgnoredFolder( connection ) ) {
			return null;
		}
		
		HierarchySync hierarchySync = new RemoteHierarchySync( account, connection );
		return hierarchySync;
	}
	
	private boolean isIgnoredFolder( MailOperations connection ) {
		if ( AppHelper.isInstanceUnwrapped( connection, OfflineFolder.class ) ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The runnable hands a MessagingException from syncHierarchy to Track.it, so a failed
	 * background sync never reaches onConnect's caller.
	 */
	private void syncInBackground( final MailOperations mailOperations ) {
		ThreadUtils.startThread( getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					syncHierarchy( mailOperations );
				} catch ( MessagingException ex ) {
					Track.it( ex );
				}
			}
		} );
	}

	public void onConnect( MailOperations connection ) {
		if ( noSync || isIgnoredFolder( connection ) ) {
			return;
		}
		
		if ( isSyncDue() ) {
			syncInBackground( connection );
		}
	}
	
	/**
	 * Unlike onConnect, the due date is not checked here. An ignored connection still does
	 * nothing, because createSyncer returns null for it.
	 */
	public void onFolderChanged( MailOperations connection, String folder ) throws MessagingException {
		if ( noSync ) {
			return;
		}
		
		syncHierarchy( connection );
	}

	public void onStoreChanged( MailOperations connection ) throws MessagingException {
		if ( noSync ) {
			return;
		}
		
		syncHierarchy( connection );
	}

	public void onFolderUpdated( MailOperations connection, String folder) throws MessagingException {
		if ( noSync ) {
			return;
		}
		
		syncHierarchy( connection );
	}

	public void onFolderClosed( MailOperations connection ) throws MessagingException {
		if ( noSync ) {
			return;
		}
		
		syncHierarchy( connection );
	}
}
