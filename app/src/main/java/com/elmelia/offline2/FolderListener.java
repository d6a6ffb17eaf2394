/*
 * Callbacks that take a subject together with either one folder name or a from/to pair of folder
 * names.
 */
package com.elmelia.offline2;

public interface FolderListener {
	void notifyFolder(final String subject, final String folderName);
	void notifyFolderMoved(final String subject, final String fromFolderName, final String toFolderName);
}
