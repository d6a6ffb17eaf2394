package com.elmelia.service;

import javax.mail.Flags;

/**
 * Called by setFlags after the local cache update, outside FolderCounter.LOCK.
 */
public interface FlagUpdater {

	void updateFlags(String folderName, String[] inUids, Flags.Flag flag, boolean value);

}
