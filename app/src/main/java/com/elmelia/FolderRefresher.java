/*
 * Invalidates the cached data and views for a folder mask. It also clears the POP3 cache when the
 * mask's display name counts as POP3.
 */
package com.elmelia;

import com.elmelia.folders.FolderUtils;
import com.elmelia.mailparse.MailUtils;

public class FolderRefresher {
	public void refreshFolder(String folderMask) {
		MailUtils.invalidateCache(folderMask);
		MailUtils.invalidateViews(folderMask);
		if (ProtocolTypes.isPop3(FolderUtils.getDisplayNameOf(folderMask))) {
			MailUtils.invalidatePop3Cache(folderMask);
		}
	}
}
