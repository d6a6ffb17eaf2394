/*
 * Callback for a flag set or cleared on messages in a folder.
 */
package com.elmelia.offline;

import javax.mail.Flags;

public interface FlagChangeListener {
	void onFlagsChanged(String accountKey, String folderPath,
			String[] prefixedUids, Flags.Flag flag, boolean b);
}
