/*
 * Callback that receives one PrefixedUid when a message is set.
 */
package com.elmelia.offline;

import com.elmelia.PrefixedUid;

public interface MessageSetListener {
	void onMessageSet(PrefixedUid uid);
}
