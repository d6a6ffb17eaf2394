/*
 * Declares one callback that receives a MessageInfo result.
 */
package com.elmelia.crypto;

import com.elmelia.MessageInfo;

public interface ResultCallback {
	void onResult(MessageInfo messageInfo);
}
