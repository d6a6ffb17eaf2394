/*
 * Bundles the three per-folder controllers; the fields are public and are assigned by whoever
 * builds the set.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.foldermove.ArchiveFolderChooser;
import com.elmelia.foldermove.FolderMover;
import com.elmelia.foldermove.SpamFolderChooser;

public class ListControllerSet {
	public FolderMover styleController;
	public ArchiveFolderChooser textController;
	public SpamFolderChooser colorController;
}
