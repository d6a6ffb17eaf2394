package com.elmelia.events;

import com.elmelia.models.MessageDetails;

/**
 * A message was stored in a folder.
 */
public interface OnMessageAdded {
	void onAdded(MessageDetails message);
}
