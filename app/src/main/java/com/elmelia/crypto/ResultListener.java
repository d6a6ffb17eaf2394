package com.elmelia.crypto;

import com.elmelia.MessageInfo;

/**
 * Callback that receives a processed MessageInfo.
 */
public interface ResultListener {
	void onResult(MessageInfo data);
}
