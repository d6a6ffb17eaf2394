/*
 * Callback for a flag value set on uids in an account folder.
 */
package com.elmelia.offline;

import javax.mail.Flags;

public interface FlagChangeListener {
	void onFlagsChanged(String email, String tag, String[] uids, Flags.Flag flag, boolean value);
}
