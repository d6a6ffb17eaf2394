/*
 * Supplies HierarchySync with folder records from a live connection. fetchFolders lists one path's
 * subfolders through MailOperations.listFolders and copies each entry into a new FolderRecord
 * tagged with the base class's folderPath.
 */
package com.elmelia.sync;

import com.elmelia.Task;
import com.elmelia.MessageSummary;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.second.MailOperations;

import java.util.ArrayList;

public class RemoteHierarchySync extends HierarchySync {
	private MailOperations connection;

	public RemoteHierarchySync( String folderPath, MailOperations connection ) {
		super( folderPath );
		this.connection = connection;
	}
	
	@Override
	protected ArrayList<FolderRecord> fetchFolders( String path ) throws Exception {
		ArrayList<FolderRecord> result = new ArrayList<FolderRecord>();
		// Each field is copied as is: label becomes the path, value the name, and checked, enabled
		// and visible fill the three capability flags.
		for ( MessageSummary folder : connection.listFolders( path, new Task() ).parts ) {
			FolderRecord f = new FolderRecord();
			f.email = super.folderPath;
			f.path = folder.label;
			f.name = folder.value;
			f.canHoldFolders = folder.checked;
			f.canHoldMessages = folder.enabled;
			f.hasFolders = folder.visible;
			result.add( f );
		}
		return result;
	}
}
