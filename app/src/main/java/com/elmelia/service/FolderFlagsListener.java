package com.elmelia.service;

import javax.mail.Flags;

/**
 * Messages of a folder had one flag set or cleared.
 */
public interface FolderFlagsListener {
	void onFlagsChanged(String folder, String[] messageIds, Flags.Flag flag, boolean value);
}
