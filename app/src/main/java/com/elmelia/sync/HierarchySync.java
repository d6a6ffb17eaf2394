/*
 * Mirrors a remote folder tree into the local folder store, one level at a time. sync saves a root
 * record at "/" and then calls syncLevel. syncLevel gets a level's children from the subclass's
 * fetchFolders and loads the stored children. It matches the two lists, deletes stored-only
 * folders, saves fetched-only ones and re-inserts those listed in differingKeys, then recurses
 * into each fetched folder. The folderPath field keys every store call and is not the parent path
 * that syncLevel passes down under the same name.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.di.ServiceLocator.service;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageCleaner;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.FolderDao;
import com.elmelia.offline2.FolderRecord;

import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

public abstract class HierarchySync {
	protected String folderPath;
	protected FolderDao store;

	private MessageCleaner listener;

	public HierarchySync( String folderPath ) {
		this.folderPath = folderPath;
		this.store = service( FolderDao.class );
		this.listener = service( MessageCleaner.class );
	}

	/**
	 * Returns the first record whose path equals name, or null when none does.
	 */
	private FolderRecord findByName( List<FolderRecord> items, String name ) {
		for( FolderRecord item : items ) {
			if ( !StringUtils.equals( item.path, name ) ) {
				continue;
			}
			return item;
		}
		return null;
	}

	protected abstract ArrayList<FolderRecord> fetchFolders( String path ) throws Exception;

	private void prepareSync( int depth ) {
	}

	private void createRoot() {
		FolderRecord folder = new FolderRecord();
		folder.email = folderPath;
		folder.path = "/";
		folder.name = null;
		folder.hasFolders = true;
		store.save( null, folder );
	}

	/**
	 * loadFolders is passed first to matchMessages, so for each key the leftMap record is the
	 * stored one and the rightMap record the fetched one. The stored id and parentId are copied
	 * onto the fetched record before it is inserted.
	 */
	private void applyChanges( MatchResult<FolderRecord, FolderRecord> diff ) {
		for( String key : diff.differingKeys ) {
			FolderRecord newItem = diff.leftMap.get( key );
			FolderRecord oldItem = diff.rightMap.get( key );

			oldItem.id = newItem.id;
			oldItem.parentId = newItem.parentId;

			store.insert( oldItem );
		}
	}

	/**
	 * depth counts the levels still to visit. sync(1) fetches only the children of "/", and the
	 * recursive calls for them get depth 0 and return at once. Fetched-only folders get level + 1,
	 * so children of the root are stored at level 1.
	 */
	private void syncLevel( String folderPath, int level, int depth ) throws Exception {
		if ( depth > 0 ) {
			Iterable<FolderRecord> newFolders = fetchFolders( folderPath );
			Iterable<FolderRecord> oldFolders = loadFolders( folderPath );
			MatchResult<FolderRecord, FolderRecord> diff = MessageMatcher.matchMessages( oldFolders, newFolders );

			for ( FolderRecord f : diff.rightOnly ) {
				f.level = level + 1;
			}

			// the folder with this path is never removed
			diff.leftOnly.remove( findByName( diff.leftOnly, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}" ) );

			{
				storeChildren( diff.leftOnly );
			}

			saveFolders( folderPath, diff.rightOnly );

			{
				applyChanges( diff );
			}

			for ( FolderRecord f : newFolders ) {
				syncLevel( f.path, level + 1, depth - 1 );
			}
		}
	}

	/**
	 * Each new folder is saved under the parent path given here, not under the folderPath field
	 * that this parameter shadows.
	 */
	private void saveFolders( String folderPath, ArrayList<FolderRecord> diff2 ) {
		for( FolderRecord folder : diff2 ) {
			store.save( folderPath, folder );
		}
	}

	/**
	 * An empty list returns before the store is touched. Otherwise all records are deleted in one
	 * call, then each removed path has its message batches deleted and an account setting written
	 * for it.
	 */
	private void storeChildren( ArrayList<FolderRecord> removedChildren ) {
		if ( removedChildren.size() == 0 ) {
			return;
		}
		store.deleteByIds( folderPath, removedChildren );
		
		for ( FolderRecord removedChild : removedChildren ) {
			listener.deleteBatches( folderPath, removedChild.path );
			AppHelper.saveAccountSetting( folderPath, removedChild.path );
		}
		
	}

	private List<FolderRecord> loadFolders( String folderPath ) throws MessagingException {
		return store.getChildren( this.folderPath, folderPath );
	}

	public void sync( int depth ) throws Exception {
		Track.it( "Sync hierarchy", "Sync" );

		// The root record is saved with a null parent on every run, before the first level is
		// read.
		createRoot();
		prepareSync( depth );
		syncLevel( "/", 0, depth  );
	}
}
