/*
 * Callback for one flag on a message id being set or cleared.
 */
package com.elmelia.tracking;

import javax.mail.Flags.Flag;

public interface FlagListener {
	void onFlagChanged(String id, Flag flag, boolean set);
}
